/*
 * Scans QR codes with the camera, or decodes one from a gallery image, and then either returns the
 * text to the caller or acts on it. When the launching intent carries a "scanId" extra, the
 * decoded text goes back as a result along with that id, and the screen closes. Otherwise, camera
 * text containing "isAnalyze=" is handled locally, as a web link or as URL-encoded JSON link
 * parameters. All other text is posted to the server, and its reply picks the screen to open.
 * Empty scans, unreadable link parameters and failed server replies restart the preview after a
 * delay, so scanning can go on.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.gson.Gson;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.controller.custom.WhiteAlertDialog;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.SecKillActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;

import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeActivity extends BaseActivity {
    /**
     * Request code that ties the gallery picker launched in onClick to its result in
     * onActivityResult.
     */
    private final int galleryRequestCode = 101;
    private ScannerView scanView;
    private ImageView flashSwitch;
    /**
     * Torch state flipped by the flash button; it starts false to match the toggleLight(false)
     * call in onCreate.
     */
    private boolean flashOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        // The camera probe runs before the scanner is set up; if it fails, only a notice is shown
        // and setup still continues.
        if (!isCameraAvailable()){
            WhiteAlertDialog alertDialog=new WhiteAlertDialog(this);
            alertDialog.setTitle(R.string.open_camera_failed);
            alertDialog.setMessage(R.string.open_camera_failed_info);
            alertDialog.setCenterButton(R.string.confirm, new WhiteAlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.sweep);
        // The right bar entry is the gallery button, handled in onClick under layout_bar_right.
        setRightBar(0, R.string.photo_gallery, true);

        scanView=(ScannerView)findViewById(R.id.scan_view);
        // Start with the light off so the view agrees with flashOn.
        scanView.toggleLight(false);

        flashSwitch=(ImageView)findViewById(R.id.btn_flash_switch);
        flashSwitch.setOnClickListener(this);
        // Scanner options: beep sound and primary theme color
        ScannerOptions.Builder options = new ScannerOptions.Builder();
        options.setLaserFrameTopMargin(100);
        options.setTipText("");
        options.setMediaResId(R.raw.beep);
        options.setLaserFrameCornerColor(getResources().getColor(R.color.color_primary));
        options.setLaserLineColor(getResources().getColor(R.color.color_primary));
        scanView.setScannerOptions(options.build());
        // Every completed scan vibrates first and then goes through handleScanResult.
        scanView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult resultPoints, final Bitmap barcode) {
                vibrate();
                handleScanResult(rawResult, resultPoints, barcode);
            }
        });
    }

    /**
     * Probes the camera by opening it and writing its own parameters back; any exception during
     * open or setup counts as unavailable. Release sits in a separate try, so a release failure is
     * only logged and does not change the answer, and the camera is no longer held when the
     * scanner view opens it.
     */
    private boolean isCameraAvailable(){
        Camera camera=null;
        boolean isCameraAvailable=false;
        try {
            camera=Camera.open();
            Camera.Parameters mParameters;
            mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            isCameraAvailable=true;
        }catch (Exception e){
            isCameraAvailable=false;
        }
        try{
            if (camera!=null){
                camera.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isCameraAvailable;
    }

    private void vibrate(){
        // Vibrates for 300 milliseconds as scan feedback.
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, galleryRequestCode);
                EventTracker.trackClick(this, getString(R.string.event_id_scan_gallery));
                break;
            case R.id.btn_flash_switch:
                // Flag, torch and icon are changed together so they stay in step; shineed marks
                // the on state and shine the off state.
                if (flashOn){
                    flashOn=false;
                    scanView.toggleLight(false);
                    flashSwitch.setImageResource(R.drawable.shine);
                }else {
                    flashOn=true;
                    scanView.toggleLight(true);
                    flashSwitch.setImageResource(R.drawable.shineed);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the scanner view so its preview runs only while the activity
        // is resumed.
        scanView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //处理二维码扫描结果
    public void handleScanResult(Result rawResult, ParsedResult resultPoints, final Bitmap barcode) {
        // A null result only restarts the preview; empty text also shows a toast.
        if(rawResult != null){
            String resultContent = rawResult.getText();
            if(null == resultContent || resultContent.equals("")){
                restartScanning();
                Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            }else{
                // Without a scanId extra the code is acted on here; with one, the raw text goes
                // back to the caller in the else branch.
                if(TextUtils.isEmpty(getIntent().getStringExtra("scanId"))){
                    if(resultContent.contains("isAnalyze=")){
                        String temp = "isAnalyze=";
                        int beginIndex = resultContent.indexOf(temp);
                        String isAnalyze = resultContent.substring(beginIndex + temp.length(), Math.min(resultContent.length(), beginIndex + temp.length() + 1));
                        //isAnalyze为2时按外链打开，否则解析analyzeParams
                        if ("2".equals(isAnalyze)){
                            String url = resultContent.substring(0, beginIndex);
                            Intent mainIntent = new Intent(ScanQRCodeActivity.this,
                                    HtmlActivity.class);
                            mainIntent.putExtra("url", url);
                            startActivity(mainIntent);
                        }else {
                            // Takes everything after "analyzeParams=", a 14-character marker. If
                            // the marker is absent, indexOf returns -1 and the substring starts at
                            // index 13. Math.min turns a text shorter than that into an empty
                            // string.
                            String params = resultContent.substring(Math.min(resultContent.length(), resultContent.indexOf("analyzeParams=") + 14));
                            handleLinkParams(params);
                        }

                    } else {
                        // Text without the marker is resolved by the server.
                        requestScanCode(resultContent);
                    }
                }else{
                    // Return mode: the scanId is passed back unchanged with the decoded text, so
                    // the caller can match the answer to its request.
                    Intent data = new Intent();
                    data.putExtra("scanId", getIntent().getStringExtra("scanId"));
                    data.putExtra("code", resultContent);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }else{
            restartScanning();
        }
    }

    /**
     * URL-decodes the text, parses it as JSON and forwards linkType, h5Url, android_type and
     * android_pageOrId to LinkNavigator, with absent optional keys passed as empty strings. JSON
     * without linkType does nothing and does not restart the preview. Malformed JSON, or a bad
     * percent escape that makes the decoder throw IllegalArgumentException, shows a toast and
     * restarts scanning.
     */
    private void handleLinkParams(String params){
        try{
            String jsonStr = java.net.URLDecoder.decode(params);
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("linkType")){
                String linkType = json.getString("linkType");
                String h5Url = "";
                if(json.has("h5Url")){
                    h5Url = json.getString("h5Url");
                }
                String robType = "";
                if(json.has("android_type")){
                    robType = json.getString("android_type");
                }
                String robPage = "";
                if(json.has("android_pageOrId")){
                    robPage = json.getString("android_pageOrId");
                }
                LinkNavigator linkNavigator = new LinkNavigator(this);
                linkNavigator.openLinkByType(linkType, h5Url, robType, robPage);
            }
        }catch (JSONException | IllegalArgumentException e){
            Toast.makeText(ScanQRCodeActivity.this, R.string.cant_invoke_code, Toast.LENGTH_SHORT).show();
            restartScanning();
        }
    }

    /**
     * Every retry path in this class goes through here, so the one-second delay is set in one
     * place.
     */
    private void restartScanning(){
        scanView.restartPreviewAfterDelay(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the gallery launched in onClick is decoded; the returned Uri
        // is turned into a file path first.
        if (resultCode == RESULT_OK && requestCode == galleryRequestCode) {
            String imagePath = ImageUtils.getPathFromUri(this, data.getData());
            decodeGalleryImage(imagePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void decodeGalleryImage(String imagePath){
        // Each gallery decode runs on a newly created cached thread pool rather than AsyncTask's
        // default serial executor.
        new DecodeTask(imagePath).executeOnExecutor(Executors.newCachedThreadPool());
    }

    // Decodes a QR code from a gallery image off the main thread
    class DecodeTask extends AsyncTask<Void, Void, String>{
        private String imagePath;
        public DecodeTask(String path){
            imagePath = path;
        }

        @Override
        protected void onPreExecute() {
            // Cancelling the loading dialog cancels the task without interrupting the decode
            // thread. AsyncTask then calls onCancelled instead of onPostExecute, so the result is
            // dropped.
            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(false);
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            return ImageUtils.decodeQrCode(imagePath);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Uses the same scanId return mode as handleScanResult, but gallery text never takes the
         * "isAnalyze=" path: it is either returned to the caller or sent to the server. An empty
         * decode only shows a toast and leaves the preview as it is.
         */
        protected void handleResult(String result){
            hideLoading();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(ScanQRCodeActivity.this, R.string.not_find_code,
                        Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(getIntent().getStringExtra("scanId"))) {
                requestScanCode(result);
            } else {
                Intent data = new Intent();
                data.putExtra("scanId", getIntent().getStringExtra("scanId"));
                data.putExtra("code", result);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Posts the scanned text, the stored login token and the user id as a form; the TreeMap keeps
     * the parameters sorted by key. The loading dialog is shown before the post, and cancelling it
     * cancels the request and restarts scanning.
     */
    private void requestScanCode(final String content){
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        paramMap.put("userId", SharedPrefs.getInstance().getUserId(this));
        paramMap.put("content", content);
        final ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                if (response != null){
                    if (response.isSuccess()){
                        // The "data" field is parsed into a HomePageBean whose linkType picks the
                        // screen: 1 goods detail, 2 shop home, 3 and 4 SecKillActivity with a
                        // group or category id, 5 a web page, 6 a page opened through
                        // LinkNavigator. Any other linkType opens nothing and does not restart
                        // scanning.
                        String json = response.getString("data");
                        HomePageBean bean = new Gson().fromJson(json, HomePageBean.class);
                        switch (bean.getLinkType()){
                            case 1:
                                Intent mainIntent = new Intent(ScanQRCodeActivity.this,
                                        GoodsInfoActivity.class);
                                // Cases 1 and 4 pass the id as a string, while cases 2 and 3 put
                                // getDetailId's value as it is.
                                mainIntent.putExtra("id", bean.getDetailId() + "");
                                startActivity(mainIntent);
                                break;
                            case 2:
                                Intent shopHomeIntent = new Intent(ScanQRCodeActivity.this,
                                        ShopHomeActivity.class);
                                shopHomeIntent.putExtra("id", bean.getDetailId());
                                startActivity(shopHomeIntent);
                                break;
                            case 3:
                                Intent spikesActivity = new Intent(ScanQRCodeActivity.this,
                                        SecKillActivity.class);
                                spikesActivity.putExtra("shopGroupId", bean.getDetailId());
                                spikesActivity.putExtra("category", bean.getDetailName());
                                startActivity(spikesActivity);
                                break;
                            case 4:
                                Intent src = new Intent(ScanQRCodeActivity.this,
                                        SecKillActivity.class);
                                src.putExtra("categoryId", bean.getDetailId() + "");
                                src.putExtra("category", bean.getDetailName());
                                startActivity(src);
                                break;
                            case 5:
                                Intent webViewActivity = new Intent(ScanQRCodeActivity.this, HtmlActivity.class);
                                webViewActivity.putExtra("url", bean.getH5Url());
                                startActivity(webViewActivity);
                                break;
                            case 6:
                                // Case 6 needs a non-empty originalPage, which is opened as
                                // linkType "2" with android_type "4".
                                if (!TextUtils.isEmpty(bean.getOriginalPage())){
                                    LinkNavigator linkNavigator = new LinkNavigator(ScanQRCodeActivity.this);
                                    linkNavigator.openLinkByType("2", "", "4", bean.getOriginalPage());
                                }
                                break;
                        }
                    }else{
                        // A server failure shows its message and restarts scanning; a null
                        // response only restarts.
                        Toast.makeText(ScanQRCodeActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        restartScanning();
                    }
                }else{
                    restartScanning();
                }
            }
        });
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiClient.cancel();
                restartScanning();
            }
        });
        apiClient.postForm(paramMap, "userCenter/user/v4.0/scanQrCode");
    }
}
