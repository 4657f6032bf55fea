/*
 * Shows a full-screen weather view over a blurred, darkened copy of the wallpaper, fed by a
 * location lookup and a weather download whose raw response, rendered values and update time are
 * kept in one private preferences file. loadWeather picks the path. With no stored timestamp it
 * locates the device, resolves that to a place and then requests weather. With a timestamp older
 * than the refresh window it requests weather for the stored place, and otherwise it starts
 * ActivityWeatherFetcher on a new thread. Every finished weather download is saved and parsed by
 * ForecastTask, which fills the views, writes the timestamp and saves the place with its rendered
 * temperature and icon ids. LocationPanel drives the settings and search panels and shares
 * currentLocation, unit and the preferences editor with the activity, while ConnectivityReceiver
 * reruns loadWeather when a mobile or Wi-Fi connection comes up.
 */
package com.weather.widget;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.galtanix.views.LockScreenView;
import com.weather.widget.util.TimeUtil;
import blur.ImageBlur;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own listener for both WeatherTask results and LocationFinder events, so
 * onTaskComplete uses the task id to tell a place lookup from a weather download.
 */
public class WidgetWeatherActivity extends Activity  implements
        WeatherTask.TaskListener, LocationFinder.LocationListener {
    /**
     * Only tasks given this activity as listener carry these ids; LocationPanel's tasks report to
     * the panel, so its reuse of 101 does not collide here.
     */
    private static final int TASK_WEATHER = 102;
    private static final int TASK_BY_PLACE = 101;
    /**
     * Held as weak references so a registered listener can be collected; onDestroy skips any
     * reference that has already been cleared.
     */
    public static ArrayList<WeakReference<WeatherListener>> listeners =
            new ArrayList<>();
    View spinnerView;
    TextView temperatureText;
    TextView conditionText;
    TextView localityText;
    TextView updatedText;
    LinearLayout dayLayout;
    LinearLayout dayIconLayout;
    LinearLayout detailLayout;
    ImageView iconView;
    FrameLayout errorLayout;
    LinearLayout noNetworkLayout;
    /**
     * Null until showLoading first runs; ForecastTask cancels it only when it is non-null.
     */
    ScaleAnimation loadingAnimation = null;
    TextView statusText;
    ScrollView scrollView;
    LineChartView chartView;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    /**
     * Becomes "C" or "F" once loadWeather has run; ForecastTask and LocationPanel.show compare
     * against it with equals, so they rely on loadWeather having set it first.
     */
    String unit = null;
    public Handler handler;
    public LocationFinder locationFinder;
    public BDLocation location;
    /**
     * Shared with LocationPanel, which replaces it after a city lookup or a tapped search result;
     * ForecastTask then fills its display fields before saving it.
     */
    WeatherParser.WeatherLocation currentLocation;
    SharedPreferences preferences;
    /**
     * One editor per loadWeather call; unit changes made through it are committed only when a
     * later commit() on the same editor flushes all pending puts.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Only the latest weather download is tracked, so requestWeather can cancel it before starting
     * a new one.
     */
    private WeatherTask weatherTask;
    LocationPanel panel;
    private View locateButton, refreshView;
    private LinearLayout rootLayout;
    Animation fadeAnimation;
    /**
     * Stays null if onCreate never reaches registration, so onDestroy unregisters only when it is
     * set.
     */
    private ConnectivityReceiver connectivityReceiver = null;

    /**
     * Same file name as the one loadWeather opens, so static helpers and the activity read and
     * write the same values.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("widget_weather_preference",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns null unless a woeid and both non-zero icon ids are stored, so a place counts as
     * saved only after ForecastTask has rendered it at least once and saveLocation has run.
     */
    public static WeatherParser.WeatherLocation loadLocation(
            SharedPreferences preferences) {
        WeatherParser.WeatherLocation location = null;

        if (preferences.getString("woeid", null) != null
                && preferences.getInt("icon", 0) != 0
                && preferences.getInt("s8Icon", 0) != 0) {
            location = new WeatherParser.WeatherLocation();
            location.setName(preferences.getString("locality", null));
            location.setWoeid(preferences.getString("woeid", null));
            location.setCountry(preferences.getString("country", null));
            // The "icon" and "s8Icon" keys hold the day and night icon resource ids that
            // ForecastTask puts into placeType and matchScore, and "temperature" holds the
            // rendered temperature label.
            location.setPlaceType(preferences.getInt("icon", 0));
            location.setDisplayName(preferences.getString("temperature", null));
            location.setMatchScore(preferences.getInt("s8Icon", 0));
        }

        return location;
    }

    /**
     * Expects a whole-number Fahrenheit string and truncates toward zero: "75" gives 43 / 1.8 =
     * 23.88, so "23"; "20" gives -6.67, so "-6". A non-numeric string throws
     * NumberFormatException.
     */
    public static String toCelsius(String temperatureString) {
        return String.valueOf((int) ((Integer.parseInt(temperatureString) - 32) / 1.8));
    }

    /**
     * A zero time is never written, because getTimestamp returns 0 to mean never updated and
     * loadWeather then starts locating from scratch.
     */
    public static void saveTimestamp(long updateTime, SharedPreferences.Editor editor) {
        if (editor != null && updateTime != 0) {
            editor.putLong("time_stamp", updateTime).commit();
        }
    }

    /**
     * Listeners are only added, never removed here; onDestroy calls each live one with null.
     */
    public static void addListener(WeatherListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Each put is committed on its own; a null editor or location writes nothing.
     */
    public static void saveLocation(WeatherParser.WeatherLocation location,
                                    SharedPreferences.Editor editor) {

        if (editor != null && location != null) {
            editor.putString("locality", location.getName()).commit();
            editor.putString("woeid", location.getWoeid()).commit();
            editor.putString("country", location.getCountry()).commit();
            editor.putInt("icon", location.getPlaceType()).commit();
            editor.putString("temperature", location.getDisplayName()).commit();
            editor.putInt("s8Icon", location.getMatchScore()).commit();
        }
    }

    /**
     * A null forecast is skipped, so the previous stored response stays for onResume to redraw.
     */
    public static void saveForecast(String forecast, SharedPreferences.Editor editor) {
        if (editor != null && forecast != null) {
            editor.putString("last_weather_forecast", forecast).commit();
        }

    }

    public static String loadForecast(SharedPreferences preferences) {
        return preferences.getString("last_weather_forecast", null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as a widget or
     * service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WidgetWeatherActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static long getTimestamp(SharedPreferences preferences) {
        return preferences.getLong("time_stamp", 0);
    }

    /**
     * The overlays are hidden even when location is null; in that case no request starts and the
     * loading view stays as it is.
     */
    void requestWeather(WeatherParser.WeatherLocation location,
                                WeatherTask.TaskListener listener) {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }

        if (noNetworkLayout.getVisibility() == View.VISIBLE) {
            noNetworkLayout.setVisibility(View.GONE);
        }

        if (location != null) {
            String weatherApiUrl = WeatherParser.buildWeatherQueryUrl(location);
            // Any earlier weather download is cancelled first, so only the newest response reaches
            // onTaskComplete through this field.
            if (weatherTask != null) {
                weatherTask.cancel(!weatherTask.isCancelled());
            }

            weatherTask = new WeatherTask();
            weatherTask.setListener(listener);
            weatherTask.setTaskId(TASK_WEATHER);
            weatherTask.execute(new String[]{weatherApiUrl});
        }
    }

    // Load the stored location and refresh the weather when needed
    void loadWeather() {
        // Reloads preferences and creates a fresh editor on every call, including calls from
        // ConnectivityReceiver.
        preferences = this.getSharedPreferences("widget_weather_preference",
                Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        unit = preferences.getString("unit", "");

        // The first run picks a unit from the SIM country: "us" gives Fahrenheit, anything else,
        // including no SIM country, gives Celsius.
        if (TextUtils.isEmpty(unit)) {
            String country = LockScreenView.getSimCountry(getApplicationContext());

            if (TextUtils.equals(country, "us")) {
                unit = "F";
            } else {
                unit = "C";
            }

            // Not committed here; it is written when any later commit() on prefsEditor runs, for
            // example in saveTimestamp or saveLocation.
            prefsEditor.putString("unit", unit);
        }

        // May be null on a first run or before any forecast has been rendered; the timestamp check
        // below decides whether that matters.
        currentLocation = loadLocation(preferences);
        // Check if network is alive
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Without an available active network, only the error layout is shown and no task starts
        // until ConnectivityReceiver calls this again.
        if (info != null && info.isAvailable()) {
            long current = TimeUtil.now();
            long updated = preferences.getLong("time_stamp", 0);

            // A zero timestamp means no weather was ever saved, so the place is found from the
            // device location rather than from currentLocation.
            if (updated == 0) { // If never updated
                showLoading();
                locationFinder = LocationFinder.getInstance(this);
                locationFinder.start();
                locationFinder.setListener(this);
            } else {
                long interval = current - updated;
                // Integer division floors the age to whole hours: 2 h 59 min gives 2 and is still
                // fresh, while 10 800 000 ms gives 3 and triggers a download.
                long hours = interval / 1000 / 60 / 60;

                if (hours > 2) {
                    // Updated too far, request updated weather info from
                    // internet
                    showLoading();
                    // Uses the stored place; if currentLocation is null here, requestWeather
                    // starts nothing and the loading view remains.
                    requestWeather(currentLocation, this);
                } else {
                    // Recent enough, show the stored forecast
                    new Thread(new ActivityWeatherFetcher(this)).start();
                }
            }
        } else {
            scrollView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLocationFailed() {
        if (panel != null) {
            runOnUiThread(new HideProgressRunnable(this));
        } else {
            Toast.makeText(this, "Please set the city manually", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public final void onLocationReceived(BDLocation location) {
        // The device position is first turned into a place query; its result comes back to
        // onTaskComplete as TASK_BY_PLACE.
        String queryUrl = WeatherParser.buildLocationQueryUrl(location);
        this.location = location;
        fetchForecast(this, queryUrl);
    }

    /**
     * Any task error ends the loading state in the no-network overlay, whose tap loads again.
     */
    @Override
    public final void onError(Exception e) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onTaskComplete(String responseText, int task) {
        // TASK_BY_PLACE resolves a place and chains into a weather request; TASK_WEATHER stores
        // and renders the forecast.
        switch (task) {
            case TASK_BY_PLACE:
                try {
                    // Request the forecast immediately
                    currentLocation = WeatherParser.parsePlaceListJson(responseText).get(0);
                    requestWeather(currentLocation, this);
                } catch (Exception e) {
                    Log.e("", e.toString());
                }

                break;
            case TASK_WEATHER:
                if (spinnerView != null) {
                    spinnerView.clearAnimation();
                }

                // The raw response is stored before parsing so onResume can redraw it later, even
                // though ForecastTask may still reject it.
                saveForecast(responseText, prefsEditor);
                // Passes the current time rather than the stored one, since this data has just
                // arrived.
                new ForecastTask(currentLocation, TimeUtil.now()).execute(new String[]{responseText});
                break;
        }
    }

    /**
     * Hides the forecast and status views and shows the progress bar with a 700 ms
     * grow-from-centre scale; ForecastTask later cancels the animation and swaps the views back.
     */
    public final void showLoading() {
        // Show progress bar
        statusText.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Scales bar from 0 - 100%
        loadingAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(700);
        progressBar.setAnimation(loadingAnimation);
    }

    // === Activity lifecycle callbacks === //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view below is looked up in this layout, so it must contain all of these ids.
        setContentView(R.layout.d);
        // 沉浸式状体栏的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        rootLayout = findViewById(R.id.z);
        noNetworkLayout = findViewById(R.id.B);
        errorLayout = findViewById(R.id.A);
        scrollView = findViewById(R.id.w);
        progressBar  = findViewById(R.id.R);
        refreshView = findViewById(R.id.b);
        contentLayout = findViewById(R.id.s);
        spinnerView = findViewById(R.id.c);
        localityText = findViewById(R.id.n);
        iconView = findViewById(R.id.k);
        temperatureText = findViewById(R.id.o);
        conditionText = findViewById(R.id.q);
        dayLayout = findViewById(R.id.v);
        dayIconLayout = findViewById(R.id.t);
        detailLayout = findViewById(R.id.u);
        updatedText = findViewById(R.id.p);
        locateButton = findViewById(R.id.a);
        chartView = findViewById(R.id.j);
        statusText = findViewById(R.id.T);
        // The panel is built before loadWeather so that onLocationFailed finds it non-null.
        panel = new LocationPanel (this);
        // Used by onError to send an empty message 0 from whichever thread the task reports on.
        handler = new ActivityHandler(this);

        // Try to restore weather info from SharedPreferences
        loadWeather();

        // Loaded here but not used anywhere in this class.
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.a);

        // Dynamic blurring
        View windowGroup = findViewById(R.id.r);

        // The blur is built from the system wallpaper so the window appears to sit over the home
        // screen.
        Context context = getApplicationContext();
        WallpaperManager wallMan = WallpaperManager.getInstance(context);
        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        // Any failure while reading the wallpaper leaves the drawable null and the background is
        // left unchanged.
        Drawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = wallMan.getDrawable();
        } catch (Exception e) {
            // Log and ignore this exception
        }

        // Assumes the wallpaper drawable is a BitmapDrawable; the cast sits outside the try below.
        if (wallpaperDrawable != null) {
            Bitmap wallpaper = ((BitmapDrawable) wallpaperDrawable)
                    .getBitmap();
            try {
                // Works at one eighth of the wallpaper size to keep the blur cheap: a 1080 x 1920
                // wallpaper gives a 135 x 240 bitmap.
                Bitmap viewport = Bitmap.createBitmap(
                        (int) (wallpaper.getWidth() / 8F),
                        (int) (wallpaper.getHeight() / 8F),
                        Bitmap.Config.ARGB_8888);
                Canvas wallpaperCanvas = new Canvas(viewport);

                // Shifts by the window group's offset, scaled by the same 1/8, so the blurred
                // slice lines up with where the view sits on screen.
                wallpaperCanvas.translate(-windowGroup.getLeft() / 8F,
                        -windowGroup.getTop() / 8F);
                wallpaperCanvas.scale(1 / 8F, 1 / 8F);
                Paint paint = new Paint();

                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                wallpaperCanvas.drawBitmap(wallpaper, 0, 0, paint);
                // Lays a translucent black wash over the scaled wallpaper to darken it before
                // blurring.
                wallpaperCanvas.drawColor(0x33000000);
                viewport = ImageBlur.blur(viewport);

                // setBackground exists from Jelly Bean on; older releases need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    windowGroup.setBackground(new BitmapDrawable(
                            context.getResources(), viewport));
                } else {
                    windowGroup.setBackgroundDrawable(new BitmapDrawable(
                            context.getResources(), viewport));
                }
            } catch (Exception e) {
                // Fall back to a black background
                windowGroup.setBackgroundDrawable(wallpaperDrawable);
                windowGroup.setBackgroundColor(Color.BLACK);
            }

            try {
                // Releases the wallpaper bitmap held by WallpaperManager once the small blurred
                // copy is made; errors here are ignored.
                wallMan.forgetLoadedWallpaper();
            } catch (Exception e) {
            }
        }

        // Each listener receives the activity, so clicks can reach the panel and the loading
        // methods.
        contentLayout.setOnClickListener(new LocateClickListener(this));
        locateButton.setOnClickListener(new CloseClickListener(this));
        refreshView.setOnClickListener(new RefreshClickListener(this));
        noNetworkLayout.setOnClickListener(new RetryClickListener(this));
        // On a first run the timestamp is 0, so the label shows the time formatted from zero until
        // ForecastTask replaces it.
        updatedText.setText(" Updated in "
                + TimeUtil.format("HH:mm a", getTimestamp(preferences)));

        // Registered at the end of onCreate and unregistered in onDestroy, so the receiver lives
        // as long as this activity.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Each listener still alive is told the weather changed with a null location as the
        // activity goes away.
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                final WeakReference<WeatherListener> currentListener = listeners.get(i);
                if (currentListener != null && currentListener.get() != null) {
                    currentListener.get().onWeatherChanged(null);
                }
            }
        }

        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true when Back only closes the search or settings panel, so the activity itself is
        // not finished.
        boolean processed = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (panel.isSearchShowing()) {
                    panel.hideSearch();
                    break;
                }

                if (panel.isShowing()) {
                    panel.hide();
                    break;
                }
                // No panel open, let the system handle the key
            default:
                processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the stored response with its stored time each time the activity resumes; nothing
        // is drawn until a place has been loaded or resolved.
        if (currentLocation != null) {
            new ForecastTask(currentLocation, getTimestamp(preferences)).execute(new String[]{loadForecast(preferences)});
        }
    }

    /**
     * Starts a place lookup whose result arrives in onTaskComplete as TASK_BY_PLACE, with the
     * activity as listener.
     */
    final void fetchForecast(WidgetWeatherActivity activity, String queryUrl) {
        WeatherTask task = new WeatherTask();
        task.setListener(activity);
        task.setTaskId(TASK_BY_PLACE);
        task.execute(new String[]{queryUrl});
        // The TimeoutWatcher runs on its own thread alongside the task it is given.
        new Thread(new TimeoutWatcher(this, task)).start();
    }

    // Utility task for parsing the XML weather forecast
    final class ForecastTask extends AsyncTask {
        /**
         * Captured at construction so a later change to currentLocation does not affect this
         * render.
         */
        private WeatherParser.WeatherLocation location;
        private long timestamp;

        public ForecastTask(WeatherParser.WeatherLocation location, long timestamp) {
            this.location = location;
            this.timestamp = timestamp;
        }

        /**
         * A parse or I/O failure yields null, and onPostExecute then changes nothing on screen.
         */
        private Forecast parse(String... params) {
            Forecast forecast = null;
            try {
                forecast = WeatherParser.parseWeatherXml(params[0]);
            } catch (XmlPullParserException | IOException e) {
            }
            return forecast;
        }

        /**
         * The task is raw-typed, so the Object array is cast back to the String array that execute
         * was given.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return parse((String[]) params);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread, so it may touch the views directly.
            Forecast forecast = (Forecast) result;
            WeatherParser.WeatherLocation currentLocation = this.location;
            long updateTimestamp = this.timestamp;
            if (forecast != null) {
                if (currentLocation != null) {
                    StringBuilder temperature = new StringBuilder();
                    // Celsius or Fahrenheit?
                    if (unit.equals("C")) {
                        // In Celsius mode a missing current temperature stops the render before
                        // any view is updated.
                        if (forecast.getCondition().temperature == null) {
                            return;
                        }

                        temperature.append(toCelsius(forecast.getCondition().temperature));
                        temperature.append("\u00B0C");
                        chartView.setUnit("\u00B0C");
                        panel.setUnitChecked(true);
                    } else {
                        temperature.append(forecast.getCondition().temperature);
                        temperature.append("\u00B0F");
                        chartView.setUnit("\u00B0F");
                        panel.setUnitChecked(false);
                    }

                    temperatureText.setText(temperature.toString());
                    conditionText.setText(forecast.getCondition().text);
                    // Day icons are shown on screen; the matching night ids are only saved with
                    // the location for other readers.
                    int[] iconIds = Forecast.getDayIconIds();
                    int[] backgroundIds = Forecast.getNightIconIds();
                    // Clamps the condition code to the last index 48: a code of 3200 shows icon
                    // 48. The code must parse as an integer.
                    int forecastCode =
                            Math.min(48,
                                    Integer.parseInt(forecast.getCondition().code));
                    iconView.setImageResource(iconIds[forecastCode]);
                    // Sized for five days; when fewer days or day views exist, the remaining slots
                    // stay 0 for the chart.
                    int[] highList = new int[5];
                    int[] lowList = new int[5];

                    // Stops at whichever runs out first, the day views or the forecast days, so
                    // neither list is read past its end.
                    for (int ii = 0; (ii < dayLayout.getChildCount()) && (ii < forecast.getForecasts().size()); ++ii) {
                        Forecast.DayForecast dayForecast = forecast.getForecasts().get(ii);
                        ((TextView) dayLayout.getChildAt(ii)).setText(dayForecast.day);

                        int iconIndex = Integer.parseInt(dayForecast.code);

                        // A code of 60 with 49 icons becomes index 48; codes inside the range are
                        // used as they are.
                        if ((iconIndex > 0) && (iconIndex >= iconIds.length)) {
                            iconIndex = iconIds.length - 1;
                        }

                        ImageView dayIcon = (ImageView) dayIconLayout.getChildAt(ii);
                        dayIcon.setImageResource(iconIds[iconIndex]);

                        // A day without high or low ends the whole render, so the chart, details,
                        // timestamp and saved location are not updated.
                        if ((dayForecast.high == null) || (dayForecast.low == null)) {
                            return;
                        }

                        String dayHigh = dayForecast.high;
                        String dayLow = dayForecast.low;

                        // Converted per day in Celsius mode; in Fahrenheit mode the strings are
                        // parsed as they come.
                        if (unit.equals("C")) {
                            dayHigh = toCelsius(dayForecast.high);
                            dayLow = toCelsius(dayForecast.low);
                        }

                        highList[ii] = Integer.parseInt(dayHigh);
                        lowList[ii] = Integer.parseInt(dayLow);
                    }

                    // The detail views are filled by position: sunset, sunrise, wind speed, wind
                    // direction, visibility and humidity.
                    chartView.setTemperatures(highList, lowList);
                    ((TextView) detailLayout.getChildAt(0)).setText(forecast.getAstronomy().sunset);
                    ((TextView) detailLayout.getChildAt(1)).setText(forecast.getAstronomy().sunrise);
                    ((TextView) detailLayout.getChildAt(2)).setText(forecast.getWind().speed + " " + forecast.getUnits().speed);
                    ((TextView) detailLayout.getChildAt(3)).setText(forecast.getWind().direction + "\u00B0");
                    ((TextView) detailLayout.getChildAt(4)).setText(forecast.getAtmosphere().visibility + " m");
                    ((TextView) detailLayout.getChildAt(5)).setText(forecast.getAtmosphere().humidity + "%");

                    // A zero time, as from onResume before anything was stored, is replaced with
                    // now so saveTimestamp will accept it.
                    if (updateTimestamp == 0) {
                        updateTimestamp = TimeUtil.now();
                    }
                    updatedText.setText(" Updated in " + TimeUtil.format("HH:mm a", updateTimestamp));
                    saveTimestamp(updateTimestamp, prefsEditor);

                    // These rendered values are what saveLocation stores and loadLocation later
                    // requires to be non-zero.
                    currentLocation.setDisplayName(temperature.toString());
                    currentLocation.setPlaceType(iconIds[forecastCode]);
                    currentLocation.setMatchScore(backgroundIds[forecastCode]);
                    localityText.setText(currentLocation.getName());
                    panel.setCurrentLocation(currentLocation.getName());
                    saveLocation(currentLocation, prefsEditor);

                    // Stop the loading animation and show the forecast
                    if (loadingAnimation != null) {
                        loadingAnimation.cancel();
                    }

                    // The progress bar is hidden and the overlays cleared only after a complete
                    // render.
                    progressBar.setVisibility(View.GONE);

                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }

                    if (noNetworkLayout.getVisibility() == View.VISIBLE) {
                        noNetworkLayout.setVisibility(View.GONE);
                    }

                    scrollView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * Called from onDestroy with null; a listener has to accept a null location.
     */
    public interface WeatherListener {
        void onWeatherChanged(WeatherParser.WeatherLocation location);
    }

    /**
     * One object serves as click, text, checkbox, editor, task and location listener for the
     * settings and search panels, so each callback branches on a view id or task id.
     */
    final class LocationPanel implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, WeatherTask.TaskListener, LocationFinder.LocationListener {
        /**
         * Both ids apply only to tasks whose listener is this panel, so 101 does not clash with
         * the activity's TASK_BY_PLACE.
         */
        private static final int TASK_PLACE_SEARCH = 104;
        private static final int TASK_LOCATE_CITY = 101;
        // === Fields === //
        private final Context context;
        private final LinearLayout settingsPanel;
        private final View settingsCloseButton;
        private final CheckBox unitCheck;
        private TextView currentText;
        private final LinearLayout searchOpenButton;
        private final LinearLayout searchPanel;
        private final View searchCloseButton;
        private final EditText searchField;
        private final View clearButton;
        private final ListView resultList;
        private final ResultAdapter resultAdapter;
        private final LinearLayout locateLayout;
        private final View locateIcon;
        /**
         * Snapshot of the unit when the panel opens; hide compares it with the checkbox to see
         * whether the view must be redrawn.
         */
        private boolean celsius = true;
        private WeatherTask searchTask;
        /**
         * A new Timer per locate tap; cancelTimers and onLocationReceived stop it before it times
         * out.
         */
        private Timer locateTimer;
        private ProgressBar searchProgress;
        /**
         * Shared with ResultAdapter, whose constructor creates it if null, and replaced by each
         * completed search.
         */
        private List<WeatherParser.WeatherLocation> results;
        private LocationFinder locationFinder;
        /**
         * Bound to the main looper so failure handling posted to it runs on the UI thread.
         */
        Handler uiHandler;

        public LocationPanel(Context context) {
            this.context = context;
            // The settings and search panels are outer-activity views, so the activity layout must
            // be set before this constructor runs.
            settingsPanel = findViewById(R.id.x);
            settingsCloseButton = settingsPanel.findViewById(R.id.C);
            settingsCloseButton.setOnClickListener(this);
            unitCheck = settingsPanel.findViewById(R.id.N);
            unitCheck.setOnCheckedChangeListener(this);
            currentText = settingsPanel.findViewById(R.id.E);
            searchOpenButton = settingsPanel.findViewById(R.id.G);
            searchOpenButton.setOnClickListener(this);
            searchPanel = findViewById(R.id.y);
            searchCloseButton = searchPanel.findViewById(R.id.H);
            searchCloseButton.setOnClickListener(this);
            searchField = searchPanel.findViewById(R.id.M);
            // Loads the font from the app assets each time a panel is constructed.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/HelveticaNeueLTPro-Th.otf");
            searchField.setTypeface(typeFace);
            searchField.setOnEditorActionListener(this);
            searchField.addTextChangedListener(this);
            clearButton = searchPanel.findViewById(R.id.I);
            clearButton.setOnClickListener(this);
            resultList = searchPanel.findViewById(R.id.L);
            resultAdapter = new ResultAdapter();
            resultList.setAdapter(resultAdapter);
            locateLayout = findViewById(R.id.F);
            locateLayout.setOnClickListener(this);
            locateIcon = findViewById(R.id.D);
            uiHandler = new LocationFailureHandler(this,
                    Looper.getMainLooper(), WidgetWeatherActivity.this);
        }

        /**
         * The argument is a full search URL built by the caller; any running search is cancelled
         * so only the newest query returns results.
         */
        private void search(String name) {
            if (searchTask != null) {
                searchTask.cancel(!searchTask.isCancelled());
            }

            searchTask = new WeatherTask();
            searchTask.setListener(this);
            searchTask.setTaskId(TASK_PLACE_SEARCH);
            searchTask.execute(new String[]{name});
        }

        // Cancel all pending UI tasks, for example, timer tasks and UI
        // animations
        final void cancelTimers() {
            // Also called when the search panel opens or the settings panel closes, so a pending
            // locate timeout does not fire after the user moves on.
            if (locateTimer != null) {
                locateTimer.cancel();
            }

            if (locateIcon != null) {
                locateIcon.clearAnimation();
            }
        }

        /**
         * The progress view is looked up lazily the first time a search starts.
         */
        private void showProgress() {
            if (searchProgress == null) {
                searchProgress = findViewById(R.id.J);
            }

            searchProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing before showProgress has ever run.
         */
        private void hideProgress() {
            if (searchProgress != null) {
                searchProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Clearing the text fires onTextChanged with an empty string, which starts no search.
         */
        private void clearResults() {
            // The results list is cleared in place, so the adapter sees the empty list right away.
            searchField.setText(null);
            results.clear();
            resultAdapter.notifyDataSetChanged();

            if (searchTask != null) {
                searchTask.cancel(!searchTask.isCancelled());
            }

            hideProgress();
        }

        // === Location callbacks & utility methods === //
        @Override
        public final void onLocationFailed() {
            // Locating failed
            WidgetWeatherActivity.this.runOnUiThread(new LocationFailedRunnable(this));
        }

        /**
         * Stops the timeout first so the timer task cannot report failure after a fix has arrived.
         */
        @Override
        public final void onLocationReceived(BDLocation location) {
            if (locateTimer != null) {
                locateTimer.cancel();
                locateTimer.purge();
            }

            // Stops the locating animation on the UI thread, since this callback may arrive on
            // another thread.
            WidgetWeatherActivity.this.runOnUiThread(new LocationReadyRunnable(this));
            String url = WeatherParser.buildLocationQueryUrl(location);

            // The place lookup reports back to this panel as TASK_LOCATE_CITY, not to the
            // activity.
            WeatherTask task = new WeatherTask();
            task.setListener(this);
            task.setTaskId(TASK_LOCATE_CITY);
            task.execute(new String[]{url});
        }

        @Override
        public final void onError(Exception e) {
            // Task failed, most likely connection error
            hideProgress();
            // Shows the exception's message directly as a short toast.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        public final void setCurrentLocation(String label) {
            currentText.setText(label);
        }

        // === WeatherTaskListener callbacks === //
        @Override
        public final void onTaskComplete(String responseText, int task) {
            // A located city feeds straight into a weather request; a search result only refreshes
            // the list.
            switch (task) {
                case TASK_LOCATE_CITY:
                    try {
                        locateIcon.clearAnimation();
                        // Replaces the shared currentLocation; a parse failure is printed and no
                        // weather is requested.
                        currentLocation = WeatherParser.parsePlaceJson(responseText);

                        requestWeather(currentLocation, WidgetWeatherActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case TASK_PLACE_SEARCH:
                    try {
                        // On success the list holds the parsed places; it is logged at error level
                        // either way.
                        results = WeatherParser.parsePlacesXml(responseText);
                        Log.e("weather", results.toString());
                    } catch (Exception e) {
                        // Most likely network error
                        results = new ArrayList<>(1);
                        // On failure the list shows a single row whose name is the error message,
                        // so the user sees why there are no places.
                        WeatherParser.WeatherLocation error = new WeatherParser.WeatherLocation();
                        error.setName(e.getMessage());
                        results.add(error);
                        Log.e("weather", e.getMessage() + ">>>>>");
                    }

                    hideProgress();
                    resultAdapter.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Calling setChecked also fires onCheckedChanged, which writes the same unit back.
         */
        public final void setUnitChecked(boolean checked) {
            unitCheck.setChecked(checked);
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }

        public final Context getContext() {
            return context;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Syncs the checkbox with the current unit so hide can detect a change.
         */
        public final void show() {
            settingsPanel.setVisibility(View.VISIBLE);
            celsius = unit.equals("C");
            unitCheck.setChecked(celsius);
        }

        /**
         * Cancels locating, then redraws in a new thread only if the unit changed and a place and
         * preferences exist.
         */
        public final void hide() {
            settingsPanel.setVisibility(View.GONE);
            cancelTimers();

            if (celsius != unitCheck.isChecked()) {
                //Refresh UI
                if ((preferences != null) && (currentLocation != null)) {
                    new Thread(new LocatedWeatherFetcher(this)).start();
                }
            }
        }

        public final boolean isShowing() {
            return settingsPanel.getVisibility() == View.VISIBLE;
        }

        /**
         * Clears the results, cancels the search and closes the keyboard, so reopening starts
         * empty.
         */
        public final void hideSearch() {
            searchPanel.setVisibility(View.GONE);
            hideProgress();

            if (searchTask != null) {
                searchTask.cancel(!searchTask.isCancelled());
            }

            clearResults();
            // Close IME
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchPanel.getWindowToken(), 0);
        }

        public final boolean isSearchShowing() {
            return searchPanel.getVisibility() == View.VISIBLE;
        }

        /**
         * Changes the unit in memory right away; the preference put waits for a later commit on
         * prefsEditor.
         */
        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                                           boolean isChecked) {
            if (isChecked) {
                prefsEditor.putString("unit", "C");
                unit = "C";
            } else {
                prefsEditor.putString("unit", "F");
                unit = "F";
            }
        }

        /**
         * The tapped view's id picks the action, including R.id.K for result rows wired up in
         * ResultAdapter.getView.
         */
        @Override
        public final void onClick(View v) {

            int key = v.getId();

            if (key == R.id.C) {
                hide();
            } else if (key == R.id.G) {
                searchPanel.setVisibility(View.VISIBLE);
                cancelTimers();
            } else if (key == R.id.H) {
                hideSearch();
            } else if (key == R.id.I) {
                clearResults();
            } else if (key == R.id.K) {
                // The row carries its place as the tag set in getView; both panels close before
                // the loading view appears and the weather is requested.
                currentLocation = (WeatherParser.WeatherLocation) v.getTag();
                setCurrentLocation(currentLocation.getName());
                hideSearch();
                hide();
                showLoading();
                requestWeather(currentLocation, WidgetWeatherActivity.this);
            } else if (key == R.id.F) {
                // From Android M both location permissions must be granted at runtime; without
                // them it asks with request code 123 and returns without locating on this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean granted = true;
                    int perFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    int perCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

                    granted = granted && (perFine == PackageManager.PERMISSION_GRANTED);
                    granted = granted && (perCoarse == PackageManager.PERMISSION_GRANTED);
                    if (!granted) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
                        return;
                    }
                }

                // Find the current city
                Animation rotation = AnimationUtils.loadAnimation(context, R.anim.b);
                locateIcon.startAnimation(rotation);
                // The finder reports to this panel, so success and failure come back to its
                // location callbacks rather than the activity's.
                locationFinder = LocationFinder.getInstance(context);
                locationFinder.start();
                locationFinder.setListener(this);
                // A new Timer on every tap, the previous one cancelled. onLocationReceived cancels
                // it, otherwise LocationTimerTask fires after 10 000 ms.
                if (locateTimer != null) {
                    locateTimer.cancel();
                }
                locateTimer = new Timer();
                // Schedule a timeout for locating after 10 seconds
                locateTimer.schedule(new LocationTimerTask(this), 10000);
            }
        }

        /**
         * Searches only on the IME search action; returning false leaves the default keyboard
         * handling in place.
         */
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    showProgress();
                    search(WeatherParser.buildPlaceSearchUrl(v.getText().toString()));
                    break;
            }

            return false;
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 1) {
                // Start search when user has typed two or more characters
                showProgress();
                // Every further keystroke cancels the previous search inside search, so only the
                // latest text produces results.
                search(WeatherParser.buildPlaceSearchUrl(s.toString()));
            }
        }

        // === UI adapters === //
        private final class ResultAdapter extends BaseAdapter {
            // === Constructors === //
            public ResultAdapter() {
                // Guarantees a non-null list before the first search so getCount works on an empty
                // panel.
                if (results == null) {
                    results = new ArrayList<>(1);
                }
            }

            // === Base implementations === //
            @Override
            public final int getCount() {
                return results.size();
            }

            @Override
            public final Object getItem(int position) {
                return results.get(position);
            }

            @Override
            public final long getItemId(int position) {
                return position;
            }

            /**
             * Rows are recycled through convertView; the text, tag and listener are reset for each
             * position so a reused row never keeps old data.
             */
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                // Create the view if the view is not reusable
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(LocationPanel.this.getContext());
                    view = inflater.inflate(R.layout.e, parent, false);
                }

                // Fill data into the view
                WeatherParser.WeatherLocation location = results.get(position);
                // The label joins name and country with a comma; the error row from a failed
                // search shows its message followed by ",null".
                TextView placeView = view.findViewById(R.id.K);
                placeView.setText(location.getName() + "," + location.getCountry());
                // Data
                placeView.setTag(location);
                // Row clicks go to LocationPanel.onClick, which matches this view's id to select
                // the place.
                placeView.setOnClickListener(LocationPanel.this);
                return view;
            }
        }
    }

    /**
     * Reacts to connectivity broadcasts while the activity is alive, rerunning the normal load
     * once a link is up.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // Needs an active network and a connected mobile or Wi-Fi link; other link
                    // types do not trigger a reload.
                    if (connectivityManager.getActiveNetworkInfo() != null &&
                            ((mobileInfo != null && mobileInfo.isConnected()) ||
                                    (wifiInfo != null && wifiInfo.isConnected()))) {
                        // Hides the error layout before loadWeather, which may show loading or
                        // start a fetch.
                        errorLayout.setVisibility(View.INVISIBLE);
                        loadWeather();
                    }
                }
            } catch (Exception e) {
                // Any failure in the receiver is printed and ignored so a broadcast cannot crash
                // the activity.
                e.printStackTrace();
            }
        }
    }
}
