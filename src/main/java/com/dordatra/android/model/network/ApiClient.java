/*
 * Wraps the xUtils HTTP and image APIs for the app. The instance request methods copy a sorted
 * parameter map into a signed request, send it, and report to the ResultCallback given to the
 * constructor: a parsed JsonResponse on success, or null on error. On success, if the API is
 * outside isLoginApi's list and the reply carries code 1001, 1002 or 1003, they also send a
 * login_error_action broadcast. Most of them store the request handle in cancelable, which
 * cancel() uses. The static image helpers turn a relative path into a full URL with host() and
 * either bind it to an ImageView or load a Drawable for a callback, some checking ImageUtils'
 * bitmap cache first. trackData posts unsigned to a full URL on its own thread pool and reports
 * nothing back.
 */
package com.dordatra.android.model.network;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.MyApplication;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One instance serves one ResultCallback. postForm, postObject, getForm, getObject, uploadFiles
 * and uploadSingleFile each overwrite the same cancelable field, so when requests overlap on one
 * instance, only the latest of these can be cancelled.
 */
public class ApiClient {

    /**
     * Executor for the signed API calls and the multi-file and single-file uploads. It is public
     * and not final, so any code can replace it; each of these methods checks it for null before
     * setting it on a request.
     */
    public static Executor sharedExecutor;
    /**
     * Pool used only by trackData, so tracking posts run on threads apart from those of
     * sharedExecutor.
     */
    private static Executor syncExecutor;
    static {
        // Cached pools create threads on demand and reuse idle ones, with no upper bound on the
        // thread count.
        sharedExecutor = Executors.newCachedThreadPool();
        syncExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Receives every API outcome of this instance and is set only in the constructor. When it is
     * null, results are dropped and the login-code check in onSuccess is skipped too, because that
     * check sits inside the null test.
     */
    private ResultCallback callback;

    /**
     * Handle of the most recent request that stored itself here; it is null until one of the
     * storing methods has run.
     */
    private Callback.Cancelable cancelable;

    /**
     * The host as written, or the shop server that the setting "shop.server" names (a base URL
     * such as http://127.0.0.1:8123/); the start and the tests set it.
     */
    public static String host(String written) {
        return System.getProperty("shop.server", written);
    }

    //post提交
    public void postForm(TreeMap<String, String> params, final String api) {
        //加入版本
        params.put("sysType", "1");
        // These two entries are put into the caller's own map before signing, so the map comes
        // back changed and both values fall under the signature.
        String versionName = CommonUtils.getVersionName(MyApplication.appContext);
        params.put("sysVersion", versionName);
        //签名
        String sign = CommonUtils.signParams(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // TreeMap iterates in ascending key order, so parameters are added sorted by key. An
            // entry with a null value is left out of the request.
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // The sign is added after the loop and was computed before the loop, so it is not part of
        // its own signed input.
        rp.addParameter("sign", sign);
        // 30000 ms is a 30 second connect timeout. With zero retries, a failed attempt goes to
        // onError once and is not sent again.
        rp.setConnectTimeout(30000);
        rp.setMaxRetryCount(0);
        // When sharedExecutor has been set to null, no executor is set on the request, and the
        // library picks its own.
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        Logger.verbose("sign-->" + sign + ",api:" + api);
        //开始请求接口
        cancelable = x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose("api:" + api + ",result" + result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    // The caller gets the parsed response first. The broadcast below is sent only
                    // after onResult returns.
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        // The three codes trigger the broadcast for any API except those
                        // isLoginApi matches. Replies from those three APIs with these codes reach
                        // only the caller.
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // ex is checked only for the log line. The callback and the toast follow in every
                // case.
                if (ex != null) {
                    Logger.error("api:" + api + "," + ex.toString());
                }
                if (callback != null) {
                    // null is how a caller learns that the request failed with no reply, so every
                    // ResultCallback must handle a null response.
                    callback.onResult(null);
                }
                // The network error toast is shown even when there is no callback, and it uses the
                // application context from x.app().
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Reached after cancel(). The cancellation is only logged and the callback is not
                // called, so a cancelled request gives the caller no result at all.
                Logger.error(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same flow as postForm, except that values may be arrays and are signed with
     * signParamsWithArrays. Array values are expanded into repeated body parameters, while other
     * values are added as objects.
     */
    public void postObject(TreeMap<String, Object> params, final String api) {
        //加入版本
        params.put("sysType", "1");
        String versionName = CommonUtils.getVersionName(MyApplication.appContext);
        params.put("sysVersion", versionName);
        //签名
        String sign = CommonUtils.signParamsWithArrays(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry != null) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // A String[] becomes one body entry per element under the key plus []. For
                // example, ids with {"3","5"} sends ids[]=3 and ids[]=5. An empty array sends
                // nothing for that key.
                if (value instanceof String[]) {
                    String[] arrs = (String[]) value;
                    for (String s : arrs) {
                        rp.addBodyParameter(entry.getKey() + "[]", s);
                    }
                } else if (value instanceof int[]) {
                    int[] arrs = (int[]) value;
                    for (int i : arrs) {
                        // Each int is turned into its decimal text by i + "", so {7,8} sends
                        // ids[]=7 and ids[]=8.
                        rp.addBodyParameter(entry.getKey() + "[]", i + "");
                    }
                } else {
                    // Any other non-null value is handed to the library as an object. How it
                    // becomes text depends on the library.
                    rp.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        rp.addParameter("sign", sign);
        rp.setConnectTimeout(30000);
        rp.setMaxRetryCount(0);
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        Logger.verbose("sign-->" + sign + ",api:" + api);
        //开始请求接口
        cancelable = x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose("api:" + api + ",result" + result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Logger.error("api:" + api + "," + ex.toString());
                }
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.error(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //get提交
    public void getForm(TreeMap<String, String> params, final String api) {
        //加入版本
        params.put("sysType", "1");
        // Same steps as postForm, including the two version entries written into the caller's map,
        // but the request is sent with GET.
        String versionName = CommonUtils.getVersionName(MyApplication.appContext);
        params.put("sysVersion", versionName);
        //签名
        final String sign = CommonUtils.signParams(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }
        rp.addParameter("sign", sign);
        rp.setConnectTimeout(30000);
        rp.setMaxRetryCount(0);
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        Logger.verbose("sign-->" + sign + ",api:" + api);
        // A GET request is stored in cancelable like a POST, so cancel() treats both the same.
        cancelable = x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose("api:" + api + ",result" + result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Logger.error("api:" + api + "," + ex.toString());
                }
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.error(cex.getMessage());

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Unlike the other object and form senders, this method puts no sysType or sysVersion into the
     * map, so only the caller's own entries are signed and sent.
     */
    public void getObject(TreeMap<String, Object> params, final String api) {
        //签名
        final String sign = CommonUtils.signParamsWithArrays(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry != null) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Only String[] values are expanded into key[] entries here. Any other value,
                // arrays of other types included, goes to addParameter as a single object.
                if (value instanceof String[]) {
                    String[] arrs = (String[]) value;
                    for (String s : arrs) {
                        rp.addBodyParameter(entry.getKey() + "[]", s);
                    }
                } else {
                    rp.addParameter(entry.getKey(), entry.getValue());
                }

            }
        }
        rp.addParameter("sign", sign);
        rp.setConnectTimeout(30000);
        rp.setMaxRetryCount(0);
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        Logger.verbose("sign-->" + sign + ",api:" + api);
        cancelable = x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the result is logged here, without the api name that the other senders put
                // in front of it.
                Logger.verbose(result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Logger.error("api:" + api + "," + ex.toString());
                }
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.error(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Does nothing when no request has been stored or the stored one is already cancelled.
     * Otherwise that request's onCancelled runs, which only logs.
     */
    public void cancel() {
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    //判断是否为登录接口
    private boolean isLoginApi(String api) {
        // An exact, case-sensitive match against three API paths. The api passed to a request must
        // not be null, because equals is called on it when a reply arrives.
        if (api.equals("userCenter/v4.0/login")
                || api.equals("userCenter/v4.0/userAutoLogin")
                || api.equals("userCenter/user/v4.0/getAddressByUserId")) {
            return true;
        }
        return false;
    }


    /**
     * For a null or empty url, nothing is loaded and the view keeps its current image. A url not
     * starting with http is joined to the file host, so img/a.jpg becomes the file base followed
     * by img/a.jpg. The goods placeholder is shown while loading and on failure.
     */
    public static void loadImage(int width, int height, ImageView iv, ImageView.ScaleType scaleType, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, height)
                .setImageScaleType(scaleType)
                .setPlaceholderScaleType(scaleType)
                .setLoadingDrawableId(R.drawable.placeholder_goods_icon)
                .setFailureDrawableId(R.drawable.placeholder_goods_icon)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv, url, options);
    }

    /**
     * radius is given in dp, and DensityUtil.dip2px turns it into pixels for the current screen
     * before the corners are rounded. The loading and failure drawables are resource ids supplied
     * by the caller.
     */
    public static void loadImageWithRadius(int width, int height,int radius, ImageView iv, ImageView.ScaleType scaleType, String url, int loadingImg, int failurImg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, height)
                .setRadius(DensityUtil.dip2px(radius))
                .setImageScaleType(scaleType)
                .setPlaceholderScaleType(scaleType)
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv, url, options);
    }

    /**
     * No loading or failure drawable is set, so while loading and after a failure, the view shows
     * whatever the library leaves in it.
     */
    public static void loadImageSized(int width, int height, ImageView iv, ImageView.ScaleType scaleType, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, height)
                .setImageScaleType(scaleType)
                .setPlaceholderScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv, url, options);
    }

    /**
     * Placeholders are scaled with FIT_XY, stretched to fill the view, while the loaded image uses
     * the given scaleType.
     */
    public static void loadImageWithPlaceholder(int width, int height, ImageView iv, ImageView.ScaleType scaleType, String url, int loadingImg, int failurImg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv, url, options);
    }

    /**
     * Same as loadImageWithPlaceholder, but the image is decoded at width by height.
     */
    public static void loadImageSizedWithPlaceholder(int width, int height, ImageView iv, ImageView.ScaleType scaleType, String url, int loadingImg, int failurImg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, height)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv, url, options);
    }

    /**
     * The cache lookup runs before the empty check and uses url exactly as passed, so a relative
     * path is looked up in its relative form, before the host is added.
     */
    public static void loadImageWithCallback(final ImageView iv, final ImageView.ScaleType scaleType, String url, int loadingImg, final int failurImg, final LoadedCallback callback) {
        Bitmap b = ImageUtils.getBitmapFromCache(url);
        if (b != null && !b.isRecycled()) {
            iv.setScaleType(scaleType);
            iv.setImageBitmap(b);
            // On a cache hit the image is set synchronously, and callback.onLoaded is called at once.
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        // Reached only on a cache miss. An empty url then returns without calling the callback, so
        // the caller gets no onLoaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        // loadDrawable does not bind to the view, so the onSuccess and onError handlers below are
        // what update iv.
        x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // onLoaded runs before the drawable is set on the view here. On the cache path,
                // the bitmap is already set when onLoaded runs.
                if (callback != null){
                    callback.onLoaded();
                }
                if (iv != null) {
                    iv.setScaleType(scaleType);
                    iv.setImageDrawable(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure, the failure resource is set directly and the callback is not called.
                iv.setImageResource(failurImg);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Hands the drawable to the callback together with iv instead of setting it on the view,
     * whether it came from the cache or from a network load. The caller decides what to do with
     * the view.
     */
    public static void loadDrawable(final ImageView iv, final ImageView.ScaleType scaleType, String url, final DrawableCallback callback){
        Bitmap b = ImageUtils.getBitmapFromCache(url);
        if (b != null && !b.isRecycled()) {
            if (callback != null) {
                // A cache hit wraps the cached bitmap in a new BitmapDrawable for each call.
                callback.onDrawableLoaded(iv, new BitmapDrawable(b));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(!url.startsWith("http")){
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (callback != null) {
                    callback.onDrawableLoaded(iv, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Resource id 0 leaves the view with no image. The callback is not told about the
                // failure.
                iv.setImageResource(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Like loadDrawable, but with loading and failure drawables in the options, and a failed load
     * does nothing: onError changes neither the view nor the callback.
     */
    public static void loadDrawableWithPlaceholder(final ImageView iv, final ImageView.ScaleType scaleType, String url, int loadingImg, int failurImg, final DrawableCallback callback){
        Bitmap b = ImageUtils.getBitmapFromCache(url);
        if (b != null && !b.isRecycled()) {
            Log.d("load picture", "cache has img " + url);
            if (callback != null) {
                callback.onDrawableLoaded(iv, new BitmapDrawable(b));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(!url.startsWith("http")){
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (callback != null) {
                    callback.onDrawableLoaded(iv, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * After loading, the view's height is set so that, at the given width, it matches the image's
     * aspect ratio; the image is then set on the view and the callback is told.
     */
    public static void loadImageScaledHeight(final int width, final int height, final ImageView iv, final ImageView.ScaleType scaleType, String url, final int loadingImg, final int failurImg, final LoadedCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = host("https://files.example/") + url;
        }
        Logger.verbose("imgUrl---->" + url);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(width, height)
                .setPlaceholderScaleType(scaleType)
                .setLoadingDrawableId(loadingImg)
                .setFailureDrawableId(failurImg)
                .setImageScaleType(scaleType)
                .setUseMemCache(true)
                .build();
        x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // A null drawable counts as a failure and shows failurImg without calling the
                // callback.
                if (result != null) {
                    // 按图片宽高比调整控件高度
                    int w = result.getIntrinsicWidth();
                    int h = result.getIntrinsicHeight();
                    // The multiplication comes first so that integer division keeps precision. For
                    // example, with width 300 and an image of 600 by 400, h is 300 * 400 / 600 =
                    // 200.
                    h = width * h / w;
                    // iv must already have layout params. Setting them again makes the view lay
                    // itself out with the new height.
                    ViewGroup.LayoutParams params = iv.getLayoutParams();
                    params.height = h;
                    iv.setLayoutParams(params);
                    iv.setImageDrawable(result);
                    // onLoaded runs only after the view has both its new height and its image.
                    if (callback != null){
                        callback.onLoaded();
                    }
                } else {
                    iv.setImageResource(failurImg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                iv.setImageResource(failurImg);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Used by loadDrawable and loadDrawableWithPlaceholder. It receives the view the load was
     * requested for together with the drawable, on a cache hit as well as after a network load.
     */
    public static interface DrawableCallback{
        public void onDrawableLoaded(ImageView iv, Drawable d);
    }

    /**
     * Used by loadImageWithCallback and loadImageScaledHeight. It is called only after a
     * successful load and never on failure.
     */
    public static interface LoadedCallback{
        public void onLoaded();
    }

    //文件上传
    public void uploadFile(String url, final String api, TreeMap<String, String> params) {
        //签名
        String sign = CommonUtils.signParams(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // In uploadFile, url is a local file path that is sent as the body part named file.
            // params are signed and sent as given, with no version entries. This method sets no
            // timeout or executor, and its request is not stored in cancelable, so cancel() does
            // not reach it.
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }

        //添加文件参数
        rp.addBodyParameter("file", new File(url));
        // Multipart encoding is what lets the file travel as its own part next to the text fields.
        rp.setMultipart(true);
        rp.addParameter("sign", sign);
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose(result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // ex is not null-checked here. Its message is logged, and the toast is the short
                // one.
                Logger.error(ex.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //文件组上传
    public void uploadFiles(TreeMap<String, String> params, File[] files, final String api) {
        //加入版本
        params.put("sysType", "1");
        // Same signing as postForm. The files are added as multipart parts after the signature is
        // computed, so only the text entries are signed.
        String versionName = CommonUtils.getVersionName(MyApplication.appContext);
        params.put("sysVersion", versionName);
        //签名
        String sign = CommonUtils.signParams(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }

        //添加文件参数
        if (files != null && files.length > 0) {
            // Every file goes under the same key, files, so three files make three parts named
            // files. A null or empty array sends only the text fields.
            for (File file : files) {
                rp.addBodyParameter("files", file);
            }
        }
        rp.setMultipart(true);
        rp.addParameter("sign", sign);
        // 180000 ms is three minutes, six times the 30 second timeout of the plain API calls.
        rp.setConnectTimeout(180000);
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        cancelable = x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose(result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.error(ex.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.error(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //上传单个文件
    public void uploadSingleFile(TreeMap<String, String> params, File file, final String api) {
        //加入版本
        params.put("sysType", "1");
        // Same as uploadFiles with a single part named file.
        String versionName = CommonUtils.getVersionName(MyApplication.appContext);
        params.put("sysVersion", versionName);
        //签名
        String sign = CommonUtils.signParams(params);
        //新建一个请求实体
        RequestParams rp = new RequestParams(host("https://api.example/") + api);
        //添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }

        //添加文件参数
        if (file != null) {
            // With a null file, the request is still multipart and carries only the signed text
            // fields.
            rp.addBodyParameter("file", file);
        }
        rp.setMultipart(true);
        rp.addParameter("sign", sign);
        rp.setConnectTimeout(180000);
        if (sharedExecutor != null) {
            rp.setExecutor(sharedExecutor);
        }
        cancelable = x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.verbose(result);
                if (callback != null) {
                    JsonResponse response = new JsonResponse(result);
                    callback.onResult(response);

                    //验证用户是否登录
                    if (!isLoginApi(api)) {
                        if (response != null && (response.getCode().equals("1001")
                                || response.getCode().equals("1002")
                                || response.getCode().equals("1003"))) {
                            x.app().sendBroadcast(new Intent("login_error_action"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.error(ex.getMessage());
                if (callback != null) {
                    callback.onResult(null);
                }
                Toast.makeText(x.app(), R.string.net_work_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.error(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //回调
    public interface ResultCallback {
        /**
         * response is null when the request failed. Otherwise it is the JsonResponse built from
         * the reply body.
         */
        public void onResult(JsonResponse response);

    }

    /**
     * callback may be null. Requests still run and show the error toast, but results and login
     * checks are skipped.
     */
    public ApiClient(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * url is used as given, without host(). Nothing is signed, no version entries are added, and
     * no ResultCallback is called.
     */
    public void trackData(TreeMap<String, String> params, String url) {
        RequestParams rp = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                rp.addParameter(entry.getKey(), entry.getValue());
            }
        }
        rp.setConnectTimeout(30000);
        rp.setMaxRetryCount(0);
        // The fixed User-Agent header is set only on tracking posts.
        rp.addHeader("User-Agent", "example-client");
        // syncExecutor is private and set once in the static block, so unlike sharedExecutor it is
        // never null here.
        rp.setExecutor(syncExecutor);
        // This is not stored in cancelable, so a later cancel() still stops the API call started
        // before it.
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    // Failures are logged at verbose level only, with no toast and no callback.
                    Logger.verbose("dataTrack:" + ex.toString());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
