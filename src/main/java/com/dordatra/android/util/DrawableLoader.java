package com.dordatra.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dordatra.android.view.MyApplication;

/**
 * Looks up the app's drawables by their resource name, as the skinned screens name them.
 */
public class DrawableLoader {

    private static final DrawableLoader INSTANCE = new DrawableLoader();

    private DrawableLoader() {
    }

    public static DrawableLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The drawable named name, or null when the app has none by that name.
     */
    public Drawable getDrawable(String name) {
        Context context = MyApplication.appContext;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public Drawable load(String name) {
        return getDrawable(name);
    }

    public Drawable loadDrawable(String name) {
        return getDrawable(name);
    }
}
