/*
 * Keeps one shared Resources object for the app, built from a skin APK file when one can be
 * loaded. loadSkin must run before resources is set; until then it is null. A missing path, a path
 * that is not a regular file, or a failure building the AssetManager all fall back to the given
 * context's own resources.
 */
package com.dordatra.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Method;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.storage.SharedPrefs;

public class SkinManager {
    public static final String SKIN_FILE_NAME = "skin.apk";
    private static final String SKIN_PACKAGE = "com.example.skin";
    private Context context;
    private Resources resources;

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * guarantees that INSTANCE is built once.
     */
    private static class SkinManagerHolder{
        private final static SkinManager INSTANCE = new SkinManager();
    }

    private SkinManager() {

    }

    public static SkinManager getInstance() {
        return SkinManagerHolder.INSTANCE;
    }

    public void loadSkin(Context context, String mResPath) {
        // The context is stored because createResources reads its display metrics and
        // configuration.
        this.context = context;

        File file = new File(mResPath);
        if (file.exists() && file.isFile()) {
            AssetManager mAssetManager = createAssetManager(mResPath);
            resources = mAssetManager != null ? createResources(mAssetManager) : context.getResources();
        } else {
            resources = context.getResources();
        }
    }

    private AssetManager createAssetManager(String mResPath) {
        AssetManager assetManager = null;
        try {
            // Any failure in creating the AssetManager or adding the path is caught and turned
            // into null, which makes loadSkin fall back to the app's resources.
            assetManager = AssetManager.class.newInstance();
            // addAssetPath is hidden, so it is called by reflection
            Method mAssertMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
            mAssertMethod.invoke(assetManager, mResPath);
        } catch (Exception e) {
            e.printStackTrace();
            assetManager = null;
        }

        return assetManager;
    }

    private Resources createResources(AssetManager mAssetManager) {
        Resources superResources = context.getResources();
        // Sharing the app's display metrics and configuration makes the skin's resources resolve
        // for the current screen density and locale.
        return new Resources(mAssetManager, superResources.getDisplayMetrics(), superResources.getConfiguration());
    }

    public void init(Context context) {
    }

    private void downloadSkin(String p, final Context context, final String skinId) {
        String path = ImageUtils.getSkinDirectory(context) + "temp.apk";
        RequestParams params = new RequestParams("https://fs2.files.example/" + p);
        params.setSaveFilePath(path);
        params.setExecutor(ApiClient.sharedExecutor);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (file != null && file.exists()) {
                    Logger.verbose("download skin success:---------->" + file.getAbsolutePath());
                    String path = ImageUtils.getSkinDirectory(context) + SKIN_FILE_NAME;
                    File temp = new File(path);
                    if (temp.exists()) {
                        temp.delete();
                    }

                    file.renameTo(temp);
                    SharedPrefs.getInstance().putString(context, "skin_id" + CommonUtils.getVersionName(context), skinId);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                Logger.verbose("download skin finish");
            }
        });
    }
}
