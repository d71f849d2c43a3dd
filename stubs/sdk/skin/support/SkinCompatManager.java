package skin.support;

import android.content.Context;
import android.util.SparseArray;

import skin.support.load.SkinSDCardLoader;

/**
 * Stand-in for skin-support's manager, which swaps the app's colours and drawables for those of
 * a skin file. It keeps the application context and the loaders by type. No skin file is loaded
 * here: the app's own resources stay in use (SkinCompatResources serves them), loadSkin reports
 * failure, and restoreDefaultTheme has nothing to undo.
 */
public class SkinCompatManager {

    private static SkinCompatManager instance;

    private final Context context;
    private final SparseArray<SkinSDCardLoader> strategies = new SparseArray<>();

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SkinCompatManager init(Context context) {
        instance = new SkinCompatManager(context);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public SkinCompatManager addStrategy(SkinSDCardLoader strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        SkinSDCardLoader loader = strategies.get(strategy);
        String message;
        if (loader == null) {
            message = "no loader for type " + strategy;
        } else if (!loader.skinFileExists(context, skinName)) {
            message = "skin file not found: " + skinName;
        } else {
            message = "skin files are not loaded by this stand-in: " + skinName;
        }
        if (listener != null) {
            listener.onFailed(message);
        }
    }

    public void restoreDefaultTheme() {
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }
}
