package skin.support.content.res;

import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

/**
 * Stand-in for skin-support's resources, which answer from the loaded skin and else from the app.
 * No skin is loaded here, so colours and drawables come from the app's own resources, through the
 * application context that SkinCompatManager keeps.
 */
public class SkinCompatResources {

    private static final SkinCompatResources instance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return instance;
    }

    public int getColor(int resId) {
        return SkinCompatManager.getInstance().getContext().getResources().getColor(resId, null);
    }

    public Drawable getDrawable(int resId) {
        return SkinCompatManager.getInstance().getContext().getResources().getDrawable(resId, null);
    }
}
