/*
 * Stand-in for the Facebook Audience Network ad-choices view, not the real SDK: an "i" mark that
 * an expandable view widens to "AdChoices" on a tap.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        final TextView mark = new TextView(context);
        mark.setText("i");
        if (expandable) {
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark.setText("AdChoices");
                }
            });
        }
        addView(mark);
    }
}
