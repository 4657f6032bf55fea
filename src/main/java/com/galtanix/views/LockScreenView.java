/*
 * Builds the full-screen charging lock screen: a slidable content layer with a chosen background
 * style, a battery gauge with a percentage, and a list whose first row shows three charging-stage
 * indicators and whose optional second row holds one ad. ChargingManager pushes battery level,
 * charging state and texts into it, and the adapter must bind the header row before any state can
 * be applied. The ad methods all insert their view through addExtraView, so only the newest ad row
 * stays. resume() and pause() start and stop the animations and the delayed ad load, and keep the
 * shown flag that decides whether the stage animations run. Attaching hides the system bars and
 * starts charging monitoring, detaching undoes both, and a completed slide ends the charging
 * session.
 */
package com.galtanix.views;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.galtanix.components.LockScreenReceiver;
import com.galtanix.model.AdOffer;
import com.galtanix.model.AdOfferParser;
import com.galtanix.model.ChargingState;
import com.galtanix.model.MobiOfferService;
import com.galtanix.monitor.ChargingListener;
import com.galtanix.monitor.ChargingManager;
import com.galtanix.session.ChargingSession;
import com.galtanix.util.BitmapUtil;
import com.galtanix.util.StatsLogger;
import com.example.charginscreen.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;

/**
 * 锁屏主界面
 */
public class LockScreenView extends FrameLayout implements View.OnClickListener, IAdListener, ChargingListener, SlideLayout.SlideListener {

    private TextView titleView, subtitleView;
    /**
     * Holds the most recently inflated Facebook-layout ad view; every ad method that uses that
     * layout overwrites it.
     */
    FacebookAdRecommendView facebookAdView;
    private RecyclerView recyclerView;
    RecommendAdapter adapter;
    Context context;

    /**
     * True between resume() and pause(); setChargingState reads it to decide whether the stage
     * animations run or stay paused.
     */
    boolean shown = false;

    private View rootView;
    private BubblesView bubblesView;
    private BatteryView batteryView;
    private TextView percentView;
    /**
     * Last native ad delivered by the BatMobi SDK; onAdLoadFinish keeps the previous value when
     * the callback object is of another type.
     */
    private BatNativeAd batNativeAd;

    /**
     * record the current charging state
     */
    private ChargingState chargingState = null;

    private View backgroundView;


    /**
     * A Handler built with no Looper binds to the constructing thread, normally the UI thread, so
     * the ad load posted by resume() runs there.
     */
    private Handler handler = new Handler();


    /**
     * Builds only the adapter; the layout, child views, listeners and background style are set up
     * by the Context-only constructor.
     */
    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new RecommendAdapter();
    }

    /**
     * constructor, init
     *
     * @param context
     */
    public LockScreenView(Context context) {
        super(context);
        adapter = new RecommendAdapter();
        if (rootView == null) {
            //inflate the rootView, we'll never remove it from its parent
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.lock_screen, this, false);
            //由这里获取RootView的布局内的控件等
            // The root element of lock_screen must be a SlideLayout, or this cast throws.
            SlideLayout slideLayout = (SlideLayout) rootView;
            // Lets the slide layout call onSlideComplete once its slide-out animation has ended.
            slideLayout.listener = this;

            this.context = getContext();
            titleView = rootView.findViewById(R.id.title_text);
            subtitleView = rootView.findViewById(R.id.subtitle_text);
            backgroundView = rootView.findViewById(R.id.background_view);
            ImageButton menuBtn = rootView.findViewById(R.id.menu_button);
            menuBtn.setOnClickListener(this);

            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));//setLayoutManager()决定RecyclerView是以纵向还是横向放置数据
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // With no extra views yet, the adapter holds one item, the charging header; ad rows
            // are added later by the ad methods.
            adapter.notifyDataSetChanged();

            // Both helpers keep a reference to this view; resume() posts the runnable and
            // registers the receiver, while pause() and detaching remove them again.
            updateReceiver = new AdUpdateReceiver(this);

            adRunnable = new AdLoadRunnable(this);

            batteryView = rootView.findViewById(R.id.battery_view);
            percentView = rootView.findViewById(R.id.percent_text);//显示电池百分比的地方
            bubblesView = rootView.findViewById(R.id.bubbles_view);//加入泡泡

            // Registers this object with the shared ChargingManager as a ChargingListener.
            ChargingManager.getInstance().addListener(this);

            // The root was inflated without attaching, so it is added here as the single child of
            // this frame.
            addView(rootView);

            //set background according to current charging style
            Context ctx = getContext();
            // A value outside 0 to 2 matches no case and leaves the layout's own background and
            // bubble visibility.
            int type = ChargingVersionService.getChargingStyle(ctx);//获取充电界面样式
            switch (type) {//0-bubble模式  、1-image模式 、 2-glow模式(呼吸)
                case 0://泡泡
                    bubblesView.setVisibility(View.VISIBLE);
                    backgroundView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.lock_background));
                    break;
                case 1://图片模糊
                    bubblesView.setVisibility(View.GONE);
                    WallpaperManager wm = WallpaperManager.getInstance(ctx);
                    BitmapDrawable wallpaper = null;
                    boolean blurred = false;
                    if (wm != null) {
                        try {
                            // A wallpaper drawable that is not a BitmapDrawable makes this cast
                            // throw, and the catch below turns that into the plain-colour
                            // fallback.
                            wallpaper = (BitmapDrawable) wm.getDrawable();
                            if (wallpaper != null && wallpaper.getBitmap() != null) {
                                Bitmap wallpaperBM = wallpaper.getBitmap();
                                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                                // Crops from the top-left corner to the screen size, bounded by
                                // the bitmap. This view has no width yet, so the display size
                                // decides: a 2160x1920 wallpaper on a 1080x1920 screen keeps its
                                // left 1080x1920.
                                wallpaperBM = Bitmap.createBitmap(wallpaperBM, 0, 0, Math.min(Math.max(getWidth(), dm.widthPixels), wallpaperBM.getWidth()), Math.min(Math.max(dm.heightPixels, getHeight()), wallpaperBM.getHeight()));
                                //lower quality for performance
                                // Blurring a 1/16-size copy is much cheaper. For example,
                                // 1080x1920 becomes 67x120. A wallpaper under 16 px in either side
                                // gives a zero size, which throws and is caught below.
                                final float scaleFactor = 16.0f;
                                Bitmap scaled = Bitmap.createBitmap((int) (wallpaperBM.getWidth() / scaleFactor), (int) (wallpaperBM.getHeight()
                                        / scaleFactor), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(scaled);
                                // Left and top are still 0 before layout, so the translation is
                                // zero here; the scale then maps the whole crop onto the small
                                // bitmap.
                                canvas.translate(-backgroundView.getLeft() / scaleFactor, -backgroundView.getTop() / scaleFactor);
                                canvas.scale(1 / scaleFactor, 1 / scaleFactor);
                                Paint paint = new Paint();
                                // Bitmap filtering smooths the 16x downscale before the blur.
                                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(wallpaperBM, 0, 0, paint);

                                // The blurred small bitmap becomes the background drawable and is
                                // stretched to fill the view.
                                wallpaperBM = BitmapUtil.blur(scaled);
                                // setBackground exists from API 16; older platforms need the
                                // deprecated setBackgroundDrawable.
                                if (Build
                                        .VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    backgroundView.setBackground(new BitmapDrawable(wallpaperBM));
                                } else {
                                    backgroundView.setBackgroundDrawable(new BitmapDrawable(wallpaperBM));
                                }
                                blurred = true;//已用模糊壁纸作背景，不显示泡泡
                            }
                        } catch (Exception ex) {
                            blurred = false;
                        }

                    }

                    // No wallpaper, no bitmap or any exception above ends here and gives the same
                    // look as style 0: plain lock colour with bubbles.
                    if (!blurred) {
                        backgroundView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.lock_background));
                        bubblesView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://呼吸
                    bubblesView.setVisibility(View.GONE);
                    // The battery view gets its style before setup(), and setup() runs before the
                    // glow starts.
                    batteryView.setStyle(type);
                    batteryView.setup();
                    batteryView.startGlow();//启动BatterView
                    break;
            }
        }

        //使能硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    /**
     * 判断充电屏是否显示Kk广告：
     * 当前国家不在配置的国家列表中时显示；在列表中时按配置的次数随机显示；出错时显示
     */
    public static boolean shouldShowKkAd(Context context) {
        // Starts from false but any exception in the outer block returns true. An unlisted country
        // returns true; a listed one goes on to the random draw.
        boolean result = false;

        try {
            String country = MobiOfferService.getCountry(context);
            //如果没有就使用SIM卡号获取当前国家
            country = (TextUtils.isEmpty(country) ? getSimCountry(context).toUpperCase() : country);
            result = true;
            // Codes are joined by underscores, so a setting of US_GB lists two countries.
            String[] cc = ChargingVersionService.getPrefKkBatAdvCountry(context).split("_");//获取配置的国家代码列表
            if (cc.length > 0) {
                for (String value : cc) {
                    if (TextUtils.equals(country, value)) {
                        result = false;
                        break;
                    }
                }

                if (!result) {
                    try {
                        // nextInt(n) gives 0 to n-1, so a listed country is shown with chance 1 in
                        // n, e.g. 25% for n = 4; a non-positive n throws and gives false.
                        result = (new Random().nextInt(ChargingVersionService.getKKBatAdtimes(context)) == 0);
                    } catch (Exception e) {
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }


    /**
     * obtain current SIM card's country
     *
     * @param context
     * @return
     */
    public static String getSimCountry(Context context) {
        // Returns the SIM's ISO code when there is one, otherwise the default locale's country in
        // lower case, which can itself be empty.
        String country = null;
        Locale defaultLocale = Locale.getDefault();

        // First try at getting the country using the simcard
        try {
            // A missing telephony service or any throwable here is logged and handled like an
            // empty SIM value.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }


        if (TextUtils.isEmpty(country)) {
            // If it's null try with the lang preference
            country = defaultLocale.getCountry().toLowerCase();
        }

        if (country == null) {
            country = "error";
        }

        return country;
    }

    /**
     * 展示Facebook原生广告
     */
    static boolean showFacebookAd(LockScreenView view) {
        // Returns true only when the manager had an ad that was bound into a new row; false when
        // no manager exists or none is ready.
        NativeAdsManager adsManager = FacebookAdManager.getInstance(view.context).getAdsManager();
        boolean result;
        if (adsManager != null) {
            // Runs whenever a manager exists, before it is known whether an ad is available.
            ChargingVersionService.charingUseMulti(view.context);
            NativeAd nativeAd = adsManager.nextNativeAd();
            if (nativeAd != null) {
                StatsLogger.logEventParam(view.context, "charging_locker_ad_show_para", "ad_show");
                view.facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(view.context).inflate(R.layout.facebook_ad_recommend, view, false);
                view.facebookAdView.bindNativeAd(nativeAd, view.context);
                view.facebookAdView.setPadding((int) view.getResources().getDimension(R.dimen.ad_horizontal_padding), 0,
                        (int) view.getResources().getDimension(R.dimen.ad_horizontal_padding), 0);
                view.facebookAdView.prepare();
                view.facebookAdView.setTextColor(Color.WHITE);
                StatsLogger.logEventParam(view.context, "fbad_charging_action_para", "show_1");
                // Replaces any earlier ad row; notifying makes the list rebind row 1 with this
                // view.
                view.adapter.addExtraView(view.facebookAdView);
                view.adapter.notifyDataSetChanged();
                result = true;
            } else {
                result = false;
            }
        } else {
            // The show_0 events are logged only when no manager exists; a manager with no ad logs
            // nothing.
            StatsLogger.logEventParam(view.context, "charging_locker_ad_show_para", "show_0");
            StatsLogger.logEventParam(view.context, "fbad_charging_action_para", "show_0");
            result = false;
        }
        return result;
    }

    /**
     * 添加未绑定数据的Facebook广告视图
     */
    static boolean addFacebookAdView(LockScreenView view) {
        FacebookAdManager.getInstance(view.context).getAdsManager();
        // Inserts a Facebook-layout row with no ad bound to it, and returns true in every case.
        view.facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(view.context).inflate(R.layout.facebook_ad_recommend, view, false);
        view.facebookAdView.setPadding((int) view.getResources().getDimension(R.dimen.ad_horizontal_padding), 0,
                (int) view.getResources().getDimension(R.dimen.ad_horizontal_padding), 0);
        view.facebookAdView.prepare();
        view.facebookAdView.setTextColor(Color.WHITE);
        StatsLogger.logEventParam(view.context, "fbad_charging_action_para", "show_1");
        view.adapter.addExtraView(view.facebookAdView);
        view.adapter.notifyDataSetChanged();
        return true;
    }


    /**
     * 暂停界面动画并停止广告加载
     */
    public final void pause() {
        // Cancels a load posted by resume() that has not run yet, so no ad row is added while
        // hidden.
        if (adRunnable != null) {
            handler.removeCallbacks(adRunnable);
        }


        if (bubblesView != null) {
            //停止泡泡
            bubblesView.pause();
        }
        if (batteryView != null) {
            //停止光圈
            batteryView.pause();
        }

        // The header holder stays null until the list has bound row 0.
        if (adapter != null && adapter.getChargingHolder() != null) {
            //停止开关动画
            adapter.getChargingHolder().chargingView.pauseAnimation();
            adapter.getChargingHolder().leftView.pauseAnimation();
            adapter.getChargingHolder().rightView.pauseAnimation();
        }
        //标记为不可见
        shown = false;
    }

    @Override
    public final void setBatteryPercent(int percent) {
        // Converts a 0 to 100 percent into the 0 to 1 fraction the gauge draws, e.g. 57 becomes
        // 0.57 and the label reads 57%.
        batteryView.setLevel(percent / 100.0f);//以百分比的形式来设置当前电量，用于绘制
        percentView.setText(percent + "%");
    }

    @Override
    public final void setChargingState(ChargingState state) {
        // Repeated identical states are ignored. The state is recorded only once the header is
        // bound, so a state that arrives before that is applied on a repeat.
        if (adapter.getChargingHolder() == null) {
            return;
        }

        if (chargingState != state) {
            chargingState = state;   //记录当前的充电状态
        } else {
            return;
        }

        // Bubbles, and in glow style the battery glow, restart on every change of state; FULL and
        // STOP stop them again below.
        bubblesView.start();//启动泡泡动画
        if (ChargingVersionService.getChargingStyle(context) == 2) {//2-glow模式(呼吸)
            batteryView.startGlow();//启动BatterView
        }
        // The three indicators form a progression: SPEED works on the first, CONTINUOUS marks it
        // done and works on the left one, TRICKLE marks two done and works on the right one, FULL
        // marks all three done, and STOP resets them.
        switch (state) {
            case SPEED://加速充电

                adapter.getChargingHolder().chargingView.setCompleted(false);
                adapter.getChargingHolder().chargingView.activate();
                adapter.getChargingHolder().frameView.setBackgroundColor(0x50FFFFFF);//半透明白色区域
                adapter.getChargingHolder().leftView.setCompleted(false);
                adapter.getChargingHolder().footerView.setBackgroundColor(0x50FFFFFF);
                adapter.getChargingHolder().rightView.setCompleted(false);
                break;
            case CONTINUOUS://连续充电状态

                adapter.getChargingHolder().chargingView.setCompleted(true);
                // frameView turns opaque white once the first stage is done, footerView once the
                // left stage is done; before that both use the translucent white.
                adapter.getChargingHolder().frameView.setBackgroundColor(Color.WHITE);//白色背景区域
                adapter.getChargingHolder().leftView.setCompleted(false);
                adapter.getChargingHolder().leftView.activate();
                adapter.getChargingHolder().footerView.setBackgroundColor(0x50FFFFFF);
                adapter.getChargingHolder().rightView.setCompleted(false);
                break;
            case TRICKLE://涓流充电
                adapter.getChargingHolder().chargingView.setCompleted(true);
                //白色背景
                adapter.getChargingHolder().frameView.setBackgroundColor(Color.WHITE);
                adapter.getChargingHolder().leftView.setCompleted(true);
                //白色背景
                adapter.getChargingHolder().footerView.setBackgroundColor(Color.WHITE);
                adapter.getChargingHolder().rightView.setCompleted(false);
                adapter.getChargingHolder().rightView.activate();
                break;
            case FULL://充满电
                adapter.getChargingHolder().chargingView.setCompleted(true);
                adapter.getChargingHolder().frameView.setBackgroundColor(Color.WHITE);//白色背景区域
                adapter.getChargingHolder().leftView.setCompleted(true);
                adapter.getChargingHolder().footerView.setBackgroundColor(Color.WHITE);
                adapter.getChargingHolder().rightView.setCompleted(true);
                //泡泡
                bubblesView.stop();
                batteryView.stopGlow();
                break;
            case STOP://未充电

                adapter.getChargingHolder().chargingView.reset();
                adapter.getChargingHolder().leftView.reset();
                adapter.getChargingHolder().rightView.reset();
                bubblesView.stop();
                batteryView.stopGlow();
                break;
        }

        // Applies the visibility recorded by resume() and pause(), so a change that arrives while
        // hidden leaves the animations paused; any failure here is ignored.
        try {//多个开关的动画设置
            if (shown) {
                adapter.getChargingHolder().chargingView.resumeAnimation();
                adapter.getChargingHolder().leftView.resumeAnimation();
                adapter.getChargingHolder().rightView.resumeAnimation();
            } else {
                adapter.getChargingHolder().chargingView.pauseAnimation();
                adapter.getChargingHolder().leftView.pauseAnimation();
                adapter.getChargingHolder().rightView.pauseAnimation();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * setup status bar: show system ui, or hide it in sticky immersive mode
     *
     * @param show
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void showSystemUi(boolean show) {
        // Hiding uses sticky immersive mode: a swipe from the edge shows the bars briefly and they
        // hide again by themselves, and layout-fullscreen lets content extend under the status
        // bar.
        final int vis;

        if (show) {
            // Clears every flag and brings the status and navigation bars back.
            vis = View.SYSTEM_UI_FLAG_VISIBLE;

        } else {
            vis = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        }

        // Below API 19 the flags are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(vis);
        }

    }

    @Override
    public final void setTexts(CharSequence... texts) {
        // Needs at least two texts, the first for the title and the second for the subtitle; fewer
        // throws ArrayIndexOutOfBoundsException.
        titleView.setText(texts[0]);
        subtitleView.setText(texts[1]);
    }

    /**
     * 广告显示和广播注册
     */
    public final void resume() {

        // Ad loading and the update receiver are set up only when ads are enabled for the charging
        // screen.
        if (ChargingVersionService.shouldChargingShowAd(getContext())) {
            // Removing first keeps repeated resume() calls from queuing more than one load.
            handler.removeCallbacks(adRunnable);
            handler.postDelayed(adRunnable, 200);
            //注册广告更新的广播接收器
            try {
                // Listens for an action scoped by the package name; a failed registration is
                // ignored, and detaching unregisters the receiver.
                context.registerReceiver(updateReceiver, new IntentFilter(context.getPackageName() + ".UPDATE_FACEBOOK_AD.ACTION"));

            } catch (Exception ignored) {
            }
        }

        if (bubblesView != null) {
            bubblesView.resume();
        }
        if (batteryView != null) {
            batteryView.resume();
        }

        // Set before the stage animations resume; later calls to setChargingState read it.
        shown = true;
        if (adapter != null && adapter.getChargingHolder() != null) {
            adapter.getChargingHolder().chargingView.resumeAnimation();
            adapter.getChargingHolder().leftView.resumeAnimation();
            adapter.getChargingHolder().rightView.resumeAnimation();

        }

    }

    @Override
    public final void onSlideComplete() {//滑动解锁时统计并关闭锁屏
        // Called by SlideLayout once the content has slid fully off; the charging session ends and
        // the system bars come back.
        StatsLogger.logEvent(context, "charging_locker_swipe_unlock");
        ChargingSession.getInstance(getContext()).finish();
        showSystemUi(true);
    }

    /**
     * load bat native ad if a placement id is configured
     */
    public final boolean showBatAd() {
        // True means a request was sent, not that an ad is shown; the outcome arrives later
        // through onAdLoadFinish or onAdError on this object.
        boolean result = false;

        String pid = ChargingVersionService.getChargingBatPid(context);
        // An empty placement id or one equal to 0 disables this route, as does the SDK switch.
        if (!TextUtils.equals(pid, "0") && !TextUtils.isEmpty(pid) && ChargingVersionService.isUseBatSDK(context)) {
            BatmobiLib.load(new BatAdBuild.Builder(getContext(), pid, BatAdType.NATIVE.getType(), this).setCreatives(Ad
                    .AD_CREATIVE_SIZE_320X200).build());
            result = true;
        }
        return result;
    }

    /**
     * 展示充电屏的推荐广告,即Mobi广告展示
     */
    public final boolean showKkOffer() {
        boolean result = false;

        //总开关：检查是否允许充电界面展示广告
        if (!ChargingVersionService.isChargingAllowKKAd(context)) {
            return false;
        }

        // A JSON error leaves this list empty, so nothing is added and the method returns false.
        ArrayList<AdOffer> offers = new ArrayList<AdOffer>();
        try {//获取能展示在充电界面的广告
            offers = MobiOfferService.getOffers(getContext());


        } catch (JSONException e) {
            //ignore
        }

        if (offers.size() > 0) {//假如取得到广告的话
            // One offer is picked uniformly at random, e.g. index 0, 1 or 2 out of three offers.
            AdOffer offer = offers.get(new Random().nextInt(offers.size()));
            MobiAdRecommendView view;
            // Offers without a Facebook id use the plain layout with MobiAdClickListener; the rest
            // use the Facebook layout filled from the offer with KkOfferClickListener. Either view
            // replaces any earlier ad row.
            if (TextUtils.isEmpty(offer.facebookId)) {//非facebook广告
                result = true;
                //正常广告展示
                view = (MobiAdRecommendView) LayoutInflater.from(context).inflate(R.layout.mobi_ad_recommend, this, false);
                //设定适配器
                adapter.addExtraView(view);
                adapter.notifyDataSetChanged();
                view.bind(offer);
                view.setTag(offer);
                view.setOnClickListener(new MobiAdClickListener(this));
            } else {//facebook广告
                result = true;
                facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(context).inflate(R.layout.facebook_ad_recommend, this, false);
                facebookAdView.bindOffer(offer);//为广告视图绑定数据
                adapter.addExtraView(facebookAdView);
                facebookAdView.prepare();
                facebookAdView.showContent();
                adapter.notifyDataSetChanged();
                facebookAdView.setTag(offer);
                facebookAdView.setOnClickListener(new KkOfferClickListener(this));
            }
            //公布统计数据
            StatsLogger.logEvent(context, "kkoffer_show");
        }
        return result;
    }


    /**
     * BatMobi SDK的广告回调
     */
    @Override
    public void onAdClicked() {
        // Clicking a BatMobi ad ends the charging session before the click is logged.
        ChargingSession.getInstance(getContext()).finish();
        StatsLogger.logEventParam(getContext(), "ad_bat_sdk_click_para", "charging");
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdError(AdError adError) {
        // Errors are only logged; no other ad route is tried from here.
        StatsLogger.logEventParam(getContext(), "ad_bat_sdk_request_para", "fail");
    }

    @Override
    public void onAdLoadFinish(Object o) {
        // A callback object of another type leaves batNativeAd unchanged, so parsing then works on
        // the previous ad or on null.
        if (o instanceof BatNativeAd) {
            batNativeAd = (BatNativeAd) o;
        }
        ArrayList<AdOffer> offers = new ArrayList<AdOffer>();
        AdOfferParser.parse(batNativeAd, offers);//把请求到的广告转换为AdOffer
        // An empty parse result adds no row and logs no success.
        if (offers.size() > 0) {
            StatsLogger.logEventParam(context, "ad_bat_sdk_request_para", "succ");
            AdOffer offer = offers.get(new Random().nextInt(offers.size()));
            facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(context).inflate(R.layout.facebook_ad_recommend, this, false);
            facebookAdView.bindBatOffer(offer);
            adapter.addExtraView(facebookAdView);
            facebookAdView.prepare();
            facebookAdView.showContent();
            adapter.notifyDataSetChanged();
            facebookAdView.setTag(offer);
            // Registers the shown view with the native ad together with the chosen offer's ad
            // data.
            batNativeAd.registerView(facebookAdView, offer.adData);
        }
    }

    @Override
    public void onAdShowed() {
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChargingManager.getInstance();
        // ACTION_TIME_TICK is sent once a minute; charging monitoring then runs while the screen
        // is attached and is unregistered on detach.
        LockScreenReceiver.registerAction(context, Intent.ACTION_TIME_TICK);
        ChargingManager.getInstance().register(context);

        // Hides the status and navigation bars while the lock screen is attached.
        showSystemUi(false);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_button) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View menuView = inflater.inflate(R.layout.lock_screen_menu, this, false);
            // measure(0, 0) passes UNSPECIFIED specs, so the menu reports its natural size, which
            // then sizes the popup.
            menuView.measure(0, 0);
            PopupWindow popupWindow = new PopupWindow(menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
            popupWindow.setContentView(menuView);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is needed for outside touches to dismiss the popup on older
            // platforms. A transparent one shows nothing.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With TOP and LEFT gravity the offsets count from the window's top-left: x is the
            // button's left minus its width, y is its height.
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, v.getLeft() - v.getMeasuredWidth(), v
                    .getMeasuredHeight());

            menuView.setOnClickListener(new PopupClickListener(this, popupWindow));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors attaching and resume(): monitoring stops, a pending ad load is dropped and the
        // system bars return.
        ChargingManager.getInstance().unregister(context);
        //这里不是必须的(insurance)
        handler.removeCallbacks(adRunnable);
        showSystemUi(true);
        try {
            // Unregistering a receiver that was never registered throws, which is ignored here.
            context.unregisterReceiver(updateReceiver);
        } catch (Exception ignored) {
        }
    }


    /**
     * AD Load Runnable
     */
    private Runnable adRunnable;

    /**
     * 处理广告的广播
     */
    private BroadcastReceiver updateReceiver;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML, and keeps the container itself
        // transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }
}
