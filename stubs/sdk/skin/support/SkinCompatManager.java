package skin.support;

import android.content.Context;
import android.util.SparseArray;

import skin.support.load.SkinSDCardLoader;

/**
 * Stand-in for skin-support's manager, which swaps the app's colours and drawables for those of
 * a skin file. It keeps the loaders by type.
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

    public SkinCompatManager addStrategy(SkinSDCardLoader strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }
}
