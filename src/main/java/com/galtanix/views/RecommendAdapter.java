/*
 * Feeds the lock screen's list: position 0 is the charging header and any later position hosts an
 * extra view, in practice one ad, inside a container row. View types are layout resource ids, so
 * onCreateViewHolder inflates the type directly and picks the holder by it. Binding the header
 * stores its holder, which the lock screen reads to drive the stage indicators; it stays null
 * until that first bind. addExtraView keeps only the newest view, so the item count is 1 or 2.
 */
package com.galtanix.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.charginscreen.R;

import java.util.ArrayList;
import java.util.List;

public final class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private long lastBindTime;
    /**
     * Holds at most one view, since addExtraView clears before adding.
     */
    private List<View> extraViews = new ArrayList<View>(1);//得到一个新view集合的实例

    /**
     * Rows before the extra views; the count is this plus the extras, e.g. 1 + 1 = 2 once an ad is
     * set.
     */
    private int headerCount = 1;

    private ContainerHolder containerHolder;
    private ChargingHolder chargingHolder;


    /**
     * 获取充电开关的ViewHolder
     *
     * @return
     */
    public final ChargingHolder getChargingHolder() {
        return chargingHolder;
    }

    /**
     * add extra view only display one
     */
    public final void addExtraView(View v) {
        // Clearing first makes each call replace the previous ad; the caller must notify the list
        // to show it.
        extraViews.clear();
        extraViews.add(v);
    }

    /**
     * indicate extra view added
     *
     * @return
     */
    public final boolean hasExtraViews() {
        return extraViews != null && extraViews.size() > 0;
    }

    @Override
    public final int getItemCount() {
        return headerCount + extraViews.size();
    }

    @Override
    public final int getItemViewType(int position) {//以布局id作为布局类型
        switch (position) {
            case 0://即用于第一个开始的时候使用
                // With no header the first row would also be a container.
                return headerCount != 0 ? R.layout.charging_header : R.layout.ad_container;
            default:
                return R.layout.ad_container;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == R.layout.charging_header) {//显示充电开关页面
            // Kept so the lock screen can drive the stage views; it is replaced whenever the
            // header is bound again.
            chargingHolder = (ChargingHolder) holder;
        } else {//显示广告
            // Maps list positions to extra views, e.g. position 1 with one header row gives index
            // 0.
            int index = position - headerCount;
            containerHolder = (ContainerHolder) holder;//ContainerHolder
            if (index < extraViews.size()) {
                View current = containerHolder.child;
                // The view the holder showed before is detached from wherever it now sits before
                // the new one goes in.
                if (current != null) {
                    if (current.getParent() != null) {
                        ((ViewGroup) current.getParent()).removeView(current);
                    } else {
                        containerHolder.container.removeView(current);
                    }
                }

                View view = extraViews.get(index);
                /*添加前先把view从原来的父布局中移除，避免重复添加*/
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The view was detached from any earlier parent above, because adding a view that
                // still has a parent throws.
                containerHolder.container.addView(view);
                containerHolder.child = view;

                lastBindTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        //按布局类型inflate出对应的布局
        View v = LayoutInflater.from(context).inflate(viewType, viewGroup, false);
        // Every type other than the header layout gets a container holder.
        return viewType == R.layout.charging_header ? new ChargingHolder(v) : new ContainerHolder(v);
    }


    /**
     * 非首部的view holder，用来放置广告view
     */
    final class ContainerHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public View child;
        public View hiddenView;

        public ContainerHolder(View itemView) {
            super(itemView);
            // The ad_container root must be a ViewGroup with a hidden_view child, or this cast or
            // the next line throws.
            container = (ViewGroup) itemView;
            hiddenView = container.findViewById(R.id.hidden_view);
            hiddenView.setVisibility(View.GONE);
        }
    }

    /**
     * 充电开关的首部holder
     */
    public final class ChargingHolder extends RecyclerView.ViewHolder {

        public ChargingView chargingView;
        public ChargingView leftView;
        public ChargingView rightView;
        public View frameView;
        public View footerView;

        public ChargingHolder(View itemView) {
            super(itemView);
            chargingView = itemView.findViewById(R.id.charging_view);
            frameView = itemView.findViewById(R.id.frame_view);
            leftView = itemView.findViewById(R.id.left_view);
            rightView = itemView.findViewById(R.id.right_view);
            footerView = itemView.findViewById(R.id.footer_view);

            leftView.setIcon(R.mipmap.left_charging_icon);
            rightView.setIcon(R.mipmap.right_charging_icon);
            // The first stage starts active until a charging state is applied.
            chargingView.activate();
        }
    }

}
