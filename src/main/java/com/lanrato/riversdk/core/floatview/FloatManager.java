/*
 * Abstract base for float-view managers. It holds a FloatViewModel that subclasses read through
 * the protected field, and it declares init, attach and the activity resume and pause hooks that
 * each subclass implements.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.model.FloatViewModel;

public abstract class FloatManager {
    public static final String TAG = "IManager";
    /**
     * Null until setModel is called; this class does no null checks.
     */
    protected FloatViewModel model;

    public void setModel(FloatViewModel model) {
        this.model = model;
    }

    public FloatViewModel getModel() {
        return model;
    }


    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 附加Context
     */
    public abstract void attach(Context context);

    /**
     * activity onResumed时调用
     */
    public abstract void onActivityResumed(Activity activity);

    /**
     * activity onPause时调用
     */
    public abstract void onActivityPaused(Activity activity);
}
