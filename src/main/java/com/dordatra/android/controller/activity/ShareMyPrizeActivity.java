/*
 * Builds a prize share post: the user picks one of their winning lottery numbers, writes a
 * message, attaches up to three photos, then submits. Photos come from the gallery or camera, are
 * recompressed into JPEG copies, and fill three fixed slots from the front. A preview screen can
 * delete some photos and returns the remaining paths, which refill the slots. Submit uploads the
 * filled slots one after another, joins the returned URLs with semicolons, and posts them with the
 * number and message; success shows a dialog whose OK closes the screen.
 */
package com.dordatra.android.controller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.PhotoChooserDialog;
import com.dordatra.android.model.entity.WinRecordBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.ApiResponseListener;
import com.dordatra.android.model.network.Response;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.BarcodeEncoder;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public class ShareMyPrizeActivity extends BaseActivity {
    TextView lotteryNoView;
    private EditText messageEdit;

    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;
    private TextView countView;
    private ImageView addButton;

    /**
     * Paths of the compressed copies, in slot order. Slots are filled from the front, so an empty
     * slot has only empty slots after it; getPicPaths and the upload chain rely on this.
     */
    String picPath1;
    String picPath2;
    String picPath3;

    /**
     * Semicolon-joined URLs from the uploads of the current submit. It is reset to null at each
     * submit so a retry starts fresh.
     */
    String picsJoined;

    /**
     * Thumbnails decoded for the slot views, kept so the gallery result can recycle them before
     * replacing them.
     */
    private Bitmap picBitmap1;
    private Bitmap picBitmap2;
    private Bitmap picBitmap3;

    List<WinRecordBean> winRecords;

    /**
     * Created in onCreate, so runnables posted to it run on the main thread.
     */
    Handler handler;

    /**
     * File the camera is told to write its photo to; onActivityResult reads it back.
     */
    String cameraPath;
    /**
     * Request codes that onActivityResult uses to tell the three result sources apart.
     */
    private final int pickImageRequest = 101;
    private final int galleryRequest = 102;
    private final int cameraRequest = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_my_prize);

        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.share_order);
        setRightBar(0, R.string.submit, true);

        handler = new Handler();
        // cameraPath is restored here so that a camera result delivered to a recreated activity
        // can still find the captured file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }

        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_code).setOnClickListener(this);

        ImageView img_arrow = (ImageView) findViewById(R.id.img_arrow);
        img_arrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));

        lotteryNoView = (TextView) findViewById(R.id.tv_code);
        messageEdit = (EditText) findViewById(R.id.edt_message);

        picView1 = (ImageView) findViewById(R.id.img_one);
        picView1.setOnClickListener(this);

        picView2 = (ImageView) findViewById(R.id.img_two);
        picView2.setOnClickListener(this);

        picView3 = (ImageView) findViewById(R.id.img_three);
        picView3.setOnClickListener(this);

        countView = (TextView) findViewById(R.id.tv_txt_count);

        addButton = (ImageView) findViewById(R.id.img_add);
        addButton.setOnClickListener(this);
        addButton.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_add_btn"));

        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Draws the counter for the initial, empty text before any edit happens.
        updateCount();
    }

    /**
     * Shows the length as "n/140" and colours only the n part: the span ends four characters
     * before the end, leaving "/140" uncoloured. For example, 12 characters give "12/140", length
     * 6, so the span covers 0..2. The 140 is only displayed; nothing here limits the length.
     */
    final void updateCount() {
        String text = messageEdit.getText().toString().length() + "/140";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.btn_disable));

        spannableStringBuilder.setSpan(foregroundColorSpan, 0, text.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        countView.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_right:
                // 提交
                if (checkInputs()) {
                    // Loading stays up across the whole upload chain. Only submitOrder's result or
                    // an upload failure with a message hides it.
                    showLoading(null);
                    // picsJoined is cleared so URLs from an earlier attempt are not sent again.
                    picsJoined = null;
                    // Starts the chain at slot 1; with no photos it goes straight to submitOrder.
                    uploadPic(picPath1);
                }
                break;
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.img_add:
                // 添加图片
                showAddPicDialog();
                break;
            case R.id.layout_code:
                // 选择开奖号
                fetchWinRecords();
                break;
            case R.id.img_one:
                // Opens the preview at the tapped slot. Positions match the array from getPicPaths
                // because filled paths always form a prefix.
                previewImage(0);
                break;
            case R.id.img_two:
                previewImage(1);
                break;
            case R.id.img_three:
                previewImage(2);
                break;
        }
    }

    private void showAddPicDialog() {
        PhotoChooserDialog dialog = new PhotoChooserDialog(this);
        dialog.setTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                cameraPath = BarcodeEncoder.getImageDir(ShareMyPrizeActivity.this) + BarcodeEncoder.newFileName();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                startActivityForResult(intent, cameraRequest);
            }
        });
        dialog.setPickPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back as a content URI in the result intent.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, pickImageRequest);
            }
        });
        dialog.show();
    }

    /**
     * The preview is launched with delete enabled. The galleryRequest branch of onActivityResult
     * reads the kept paths back from the "images" extra.
     */
    private void previewImage(int position) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("images", getPicPaths());
        intent.putExtra("delete", true);
        intent.putExtra("position", position);
        startActivityForResult(intent, galleryRequest);
    }

    /**
     * Counts the non-empty slots, then writes each one at its own slot index. Because slots fill
     * from the front, two photos give size 2 and fill indexes 0 and 1.
     */
    private String[] getPicPaths() {
        int size = 0;
        if (!TextUtils.isEmpty(picPath1)) {
            size++;
        }
        if (!TextUtils.isEmpty(picPath2)) {
            size++;
        }
        if (!TextUtils.isEmpty(picPath3)) {
            size++;
        }
        String[] paths = new String[size];

        if (!TextUtils.isEmpty(picPath1)) {
            paths[0] = picPath1;
        }
        if (!TextUtils.isEmpty(picPath2)) {
            paths[1] = picPath2;
        }
        if (!TextUtils.isEmpty(picPath3)) {
            paths[2] = picPath3;
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing here, though super still runs below.
        if (resultCode == Activity.RESULT_OK) {

            // Thumbnail target, 60dp in pixels, used as the longest side when sampling.
            int size = FormatUtils.dpToPx(60f, this);

            if (requestCode == pickImageRequest) {
                // The picked image is copied into a new compressed file rather than referenced, so
                // each slot has its own file.
                Uri uriPath = data.getData();
                String real_path = BarcodeEncoder.getPath(this, uriPath);
                String target = BarcodeEncoder.getImageDir(this) + BarcodeEncoder.newFileName();
                compressAndSave(real_path, target);
                if (!new File(target).exists()) {
                    // Nothing was written, so no slot is filled.
                } else if (TextUtils.isEmpty(picPath1)) {
                    picPath1 = target;

                    picView1.setVisibility(View.VISIBLE);
                    picBitmap1 = decodeSampledBitmap(picPath1, size);
                    picView1.setImageBitmap(picBitmap1);
                } else if (TextUtils.isEmpty(picPath2)) {
                    picPath2 = target;
                    picView2.setVisibility(View.VISIBLE);
                    picBitmap2 = decodeSampledBitmap(picPath2, size);
                    picView2.setImageBitmap(picBitmap2);
                } else if (TextUtils.isEmpty(picPath3)) {
                    picPath3 = target;
                    picView3.setVisibility(View.VISIBLE);
                    picBitmap3 = decodeSampledBitmap(picPath3, size);
                    picView3.setImageBitmap(picBitmap3);
                    // With the third slot full, the add button is hidden, so no fourth photo can
                    // be requested.
                    addButton.setVisibility(View.GONE);
                }
            } else if (requestCode == galleryRequest) {
                if (data != null) {
                    // The returned array is the set of photos to keep, in order. A null extra or
                    // null data leaves the slots unchanged.
                    String[] paths = data.getStringArrayExtra("images");
                    if (paths != null) {
                        int count = 0;
                        // All slots are emptied and every old thumbnail is recycled first. Each
                        // view drops its bitmap before recycle, so it never draws a recycled one.
                        picPath1 = "";
                        picPath2 = "";
                        picPath3 = "";
                        if (picBitmap1 != null && !picBitmap1.isRecycled()) {
                            picView1.setImageBitmap(null);
                            picBitmap1.recycle();
                        }
                        if (picBitmap2 != null && !picBitmap2.isRecycled()) {
                            picView2.setImageBitmap(null);
                            picBitmap2.recycle();
                        }
                        if (picBitmap3 != null && !picBitmap3.isRecycled()) {
                            picView3.setImageBitmap(null);
                            picBitmap3.recycle();
                        }
                        picView1.setVisibility(View.GONE);
                        picView2.setVisibility(View.GONE);
                        picView3.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);


                        // Slots are refilled from index 0 upward, capped at three. For example,
                        // two kept paths fill slots 1 and 2 and leave the add button visible.
                        if (paths.length > count) {
                            picPath1 = paths[count];
                            picBitmap1 = decodeSampledBitmap(picPath1, size);
                            picView1.setVisibility(View.VISIBLE);
                            picView1.setImageBitmap(picBitmap1);
                            count++;
                        }
                        if (paths.length > count) {
                            picPath2 = paths[count];
                            picBitmap2 = decodeSampledBitmap(picPath2, size);
                            picView2.setVisibility(View.VISIBLE);
                            picView2.setImageBitmap(picBitmap2);
                            count++;
                        }
                        if (paths.length > count) {
                            picPath3 = paths[count];
                            picBitmap3 = decodeSampledBitmap(picPath3, size);
                            picView3.setVisibility(View.VISIBLE);
                            picView3.setImageBitmap(picBitmap3);
                            addButton.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (requestCode == cameraRequest) {
                // cameraPath was set before the camera launched, or restored in onCreate after
                // recreation.
                File camera = new File(cameraPath);
                if (camera.exists()) {
                    String real_path = BarcodeEncoder.getImageDir(this) + BarcodeEncoder.newFileName();
                    // The full-size capture is compressed into a new file named like picked
                    // images. The capture itself is deleted below whether or not the copy
                    // succeeded.
                    compressAndSave(cameraPath, real_path);

                    if (!new File(real_path).exists()) {
                        // Nothing was written, so no slot is filled.
                    } else if (TextUtils.isEmpty(picPath1)) {
                        picPath1 = real_path;
                        picView1.setVisibility(View.VISIBLE);
                        picBitmap1 = decodeSampledBitmap(picPath1, size);
                        picView1.setImageBitmap(picBitmap1);
                    } else if (TextUtils.isEmpty(picPath2)) {
                        picPath2 = real_path;
                        picView2.setVisibility(View.VISIBLE);
                        picBitmap2 = decodeSampledBitmap(picPath2, size);
                        picView2.setImageBitmap(picBitmap2);
                    } else if (TextUtils.isEmpty(picPath3)) {
                        picPath3 = real_path;
                        picView3.setVisibility(View.VISIBLE);
                        picBitmap3 = decodeSampledBitmap(picPath3, size);
                        picView3.setImageBitmap(picBitmap3);
                        addButton.setVisibility(View.GONE);
                    }

                    camera.delete();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes the bounds first, then samples by the longer side divided by reqSize, with a minimum
     * of 1. For example, a 3000x2000 file with reqSize 180 gives 3000/180 = 16, about 187x125.
     * Returns null for an empty path or a missing file.
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqSize) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                int sampleSize;
                if (options.outWidth > options.outHeight) {
                    sampleSize = options.outWidth / reqSize;
                } else {
                    sampleSize = options.outHeight / reqSize;
                }

                if (sampleSize < 1) {
                    sampleSize = 1;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(filePath, options);
            }
        }

        return null;
    }

    /**
     * Posts the request before showing the loading dialog, and cancelling that dialog does not
     * abort the request. A successful response replaces winRecords and opens the chooser.
     */
    private void fetchWinRecords() {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("loginToken", UserSession.getInstance().getLoginToken(this));
        requestParams.put("userId", UserSession.getInstance().getUserId(this));

        ApiRequest<Response<List<WinRecordBean>>> request
                = new ApiRequest<>(new ApiResponseListener<Response<List<WinRecordBean>>>() {
            @Override
            public void onComplete(Response<List<WinRecordBean>> response) {
                hideLoading();
                if (response.isSuccess()) {
                    winRecords = response.getData();
                    showWinRecords(winRecords);
                }
            }
        });

        request.post(requestParams, "lotteryMaster/lottery/getUserWinRecords");

        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * 显示中奖记录
     *
     * @param dataSet 中奖记录
     */
    private void showWinRecords(List<WinRecordBean> dataSet) {
        if (dataSet == null || dataSet.size() == 0) {
            Toast.makeText(this, R.string.have_none_award, Toast.LENGTH_SHORT).show();
        } else {
            // Each item is a record's win lottery number. Picking one only sets the text that
            // checkInputs and submitOrder read.
            final String[] items = new String[dataSet.size()];
            for (int i = 0; i < dataSet.size(); i++) {
                items[i] = dataSet.get(i).getWinLotteryNo();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ShareMyPrizeActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lotteryNoView.setText(items[which]);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Requires a chosen number, then a non-empty message, and toasts the first gap; photos are
     * optional. The message is not trimmed, so whitespace alone passes.
     */
    private boolean checkInputs() {
        boolean verified = false;
        if (TextUtils.isEmpty(lotteryNoView.getText().toString())) {
            Toast.makeText(this, R.string.ple_select_win_no, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(messageEdit.getText().toString())) {
            Toast.makeText(this, R.string.ple_input_message, Toast.LENGTH_SHORT).show();
        } else {
            verified = true;
        }

        return verified;
    }

    /**
     * Writes a JPEG at quality 70 of the source, sampled down by width: sample = width / 600,
     * minimum 1. For example, 4000 wide gives 6, about 666 wide. Callers detect success only by
     * whether the target exists, so a false compress or any exception deletes it. That includes
     * the exception compress throws when the decode returned null. An empty or missing source
     * writes nothing.
     */
    private void compressAndSave(String srcPath, String dsrPath) {
        if (!TextUtils.isEmpty(srcPath)) {
            File file = new File(srcPath);
            if (file.exists() && file.isFile()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(srcPath, options);

                final int reqWidth = 600;

                int sampleSize = options.outWidth / reqWidth;

                if (sampleSize < 1) {
                    sampleSize = 1;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;

                Bitmap workingBitmap = BitmapFactory.decodeFile(srcPath, options);

                FileOutputStream out = null;
                try {
                    File target = new File(dsrPath);
                    if (!target.exists()) {
                        target.createNewFile();
                    }
                    out = new FileOutputStream(target);

                    if (!workingBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                        target.delete();
                    }
                    out.flush();
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    new File(dsrPath).delete();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Logger.d(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one slot and, on success, moves on to the next slot, chosen by comparing the path
     * with picPath1 and picPath2. An empty path ends the chain with submitOrder. For example, with
     * two photos it uploads 1, then 2, then uploadPic(picPath3) is empty and submits with
     * picsJoined "u1;u2".
     */
    private void uploadPic(final String path) {
        if (TextUtils.isEmpty(path)) {
            submitOrder();
        } else {
            TreeMap<String, String> requestParams = new TreeMap<String, String>();
            requestParams.put("loginToken", UserSession.getInstance().getLoginToken(this));
            requestParams.put("userId", UserSession.getInstance().getUserId(this));

            ApiRequest<Response<String>> request
                    = new ApiRequest<>(new ApiResponseListener<Response<String>>() {
                @Override
                public void onComplete(Response<String> response) {
                    if (response != null && response.isSuccess()) {
                        String url = response.getData();
                        if (!TextUtils.isEmpty(url)) {
                            // Empty URLs are skipped, so the joined string never gains empty
                            // entries.
                            picsJoined = picsJoined == null ? url : picsJoined + ";" + url;
                        }
                        if (path.equals(picPath1)) {
                            uploadPic(picPath2);
                        } else if (path.equals(picPath2)) {
                            uploadPic(picPath3);
                        } else {
                            submitOrder();
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        // A failure with a message hides loading and stops the chain, so nothing
                        // is submitted.
                        hideLoading();
                        Toast.makeText(ShareMyPrizeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            request.upload(path, "userMaster/uploadFile", requestParams);
        }
    }

    /**
     * pics is sent only when at least one upload returned a URL.
     */
    private void submitOrder() {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("loginToken", UserSession.getInstance().getLoginToken(this));
        requestParams.put("userId", UserSession.getInstance().getUserId(this));
        requestParams.put("lotteryNo", lotteryNoView.getText().toString());
        requestParams.put("messageContent", messageEdit.getText().toString());
        if (!TextUtils.isEmpty(picsJoined)) {
            requestParams.put("pics", picsJoined);
        }

        ApiRequest<Response<Object>> request = new ApiRequest<>(new ApiResponseListener<Response<Object>>() {
            @Override
            public void onComplete(Response<Object> response) {
                if (response != null && response.isSuccess()) {
                    hideLoading();
                    // The success dialog is posted through handler rather than shown directly from
                    // the callback.
                    handler.post(refreshRunnable);
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    hideLoading();
                    Toast.makeText(ShareMyPrizeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        request.post(requestParams, "lotteryMaster/lottery/showLotteryOrder");
    }

    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            uploadPic(picPath1);
        }
    };

    /**
     * The dialog is not cancelable, so the only way out is OK, which finishes the activity.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AlertDialog alertDialog = new AlertDialog.Builder(ShareMyPrizeActivity.this).
                    setMessage(R.string.show_lottery_order_success).
                    setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).
                    setCancelable(false).
                    create();
            alertDialog.show();
        }
    };
}
