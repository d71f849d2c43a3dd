package skin.support.load;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for skin-support's loader of a skin file on storage: it names where a skin lies, and
 * tells the manager whether a skin file is there.
 */
public abstract class SkinSDCardLoader {

    protected abstract String getSkinPath(Context context, String skinName);

    public abstract int getType();

    public boolean skinFileExists(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        return path != null && new File(path).isFile();
    }
}
