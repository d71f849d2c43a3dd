package skin.support.load;

import android.content.Context;

/**
 * Stand-in for skin-support's loader of a skin file on storage: it names where a skin lies.
 */
public abstract class SkinSDCardLoader {

    protected abstract String getSkinPath(Context context, String skinName);

    public abstract int getType();
}
