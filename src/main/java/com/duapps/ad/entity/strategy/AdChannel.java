package com.duapps.ad.entity.strategy;

import android.content.Context;

public abstract class AdChannel {
    public abstract int getChannelCount();

    public abstract int getFilledCount();

    public abstract void load(Context context, int count, AdLoadCallback callback);
}
