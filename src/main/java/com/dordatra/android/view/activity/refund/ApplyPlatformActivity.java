/*
 * Lets a user escalate a refund to the platform by writing an explanation and attaching photos,
 * then hands both to an upload presenter. Photos come from a gallery pick or a camera capture
 * launched through an ImagePickDialog. Each result is compressed into a fresh file in the upload
 * directory, added to the picture adapter, and the grid is resized to fit. The camera target path
 * is kept in a field and in the saved instance state, so the capture result can still be found
 * after the activity is recreated. Submitting shows a loading dialog, and onApplyResult hides it
 * and closes the screen with RESULT_OK only on success.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.ImagePickDialog;
import com.dordatra.android.refund.RefundUploadPresenter;
import com.dordatra.android.refund.RefundUploadPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.adapter.RefundPictureAdapter;

import java.io.File;

/**
 * 平台申请
 */

public class ApplyPlatformActivity extends BaseActivity implements LoadingCallback {

    private EditText explainInput;
    private TextView textCountView;
    private GridView imageGrid;
    private RefundPictureAdapter imageAdapter;
    private RefundUploadPresenter presenter;
    /**
     * Refund-return id from the launching intent's orderReturnId extra. It is 0 when the extra is
     * absent, and it is sent to the presenter as a string.
     */
    private int orderReturnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result arrives, because the activity may be destroyed and recreated
        // while the camera app is in front, before onActivityResult runs.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.activity_apply_platform);
        initView();
    }

    private void initView() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitleText(getString(R.string.platform_apply));
        orderReturnId = getIntent().getIntExtra("orderReturnId", 0);
        presenter = new RefundUploadPresenterImpl(this, this);
        explainInput = (EditText) findViewById(R.id.edt_explain);
        // The watcher uses textCountView, which is assigned a few lines below. That works because
        // the watcher runs only on later edits, by which time initView has finished.
        explainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, so 37 characters read as 37/200.
                textCountView.setText(explainInput.getText().toString().length() + "/200");
            }
        });
        textCountView = (TextView) findViewById(R.id.tv_text_count);
        imageGrid = (GridView) findViewById(R.id.grid_view);
        imageAdapter = new RefundPictureAdapter(this, 1);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setOnPictureListener(new RefundPictureAdapter.PictureListener() {
            @Override
            public void onAddClicked() {
                showImageChooser();
            }

            @Override
            public void onPicturesChanged() {
                updateGridHeight();
            }
        });
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_apply:
                submit();
                break;
        }
    }

    private void submit() {
        String explain = explainInput.getText().toString();
        File[] files = imageAdapter.getPictureFiles();
        // Only the explanation is checked; the picture files are passed along as the adapter
        // returns them.
        if (TextUtils.isEmpty(explain)) {
            Toast.makeText(this, R.string.ple_input_apply_explain, Toast.LENGTH_SHORT).show();
        } else {
            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
            // The outcome comes back through onApplyResult, which hides the loading dialog opened
            // just above.
            presenter.uploadRefundImages(orderReturnId + "", explain, files);
        }
    }

    @Override
    public void onApplyResult(boolean success) {
        hideLoading();
        // On failure the dialog is hidden and the screen stays open, so the user can submit again.
        if (success) {
            Toast.makeText(this, R.string.refund_apply_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Distinct request codes route each returned intent to its own branch in onActivityResult.
     */
    private final int pickRequestCode = 101;
    private final int captureRequestCode = 103;

    private void showImageChooser() {
        ImagePickDialog imagePickDialog = new ImagePickDialog(this);
        imagePickDialog.setGalleryListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, pickRequestCode);
                dialog.dismiss();
            }
        });
        imagePickDialog.setCameraListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each capture gets a new file name, stored in capturePath so onActivityResult
                // knows where the camera was told to write the photo.
                capturePath = ImageUtils.getUploadDirectory(ApplyPlatformActivity.this) + ImageUtils.generateImageName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                startActivityForResult(intent, captureRequestCode);
                dialog.dismiss();
            }
        });
        imagePickDialog.show();
    }

    private String capturePath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same key.
        outState.putString("capturePath", capturePath);
    }

    private void updateGridHeight() {
        int imageCount = imageAdapter.getCount();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageGrid
                .getLayoutParams();
        // Fewer than four items get one row of column-width height; otherwise the grid gets two
        // rows plus an 8dp gap. For example, a 200px column width with five items gives 400px plus
        // dpToPx(8).
        if (imageCount < 4) {
            params.height = imageAdapter.getColumnWidth();
        } else {
            params.height = imageAdapter.getColumnWidth() * 2 + CommonUtils.dpToPx(8.0F, this);
        }
        // Setting the params again applies the changed height.
        imageGrid.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    String originPath = ImageUtils.getPathFromUri(this, data.getData());
                    String targetPath = ImageUtils.getUploadDirectory(ApplyPlatformActivity.this) + ImageUtils.generateImageName();
                    // The picked image is compressed into a new file rather than used in place, so
                    // the adapter gets a copy in the upload directory.
                    ImageUtils.compressImage(originPath, targetPath, 0);
                    imageAdapter.addPicture(targetPath);
                    updateGridHeight();
                    break;
                case captureRequestCode:
                    File file = new File(capturePath);
                    // Only a file actually present at capturePath is compressed and added;
                    // otherwise the result is dropped.
                    if (file.exists()) {
                        String targetPath2 = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
                        ImageUtils.compressImage(capturePath, targetPath2, 0);
                        imageAdapter.addPicture(targetPath2);
                        updateGridHeight();
                    }
                    break;
            }
        }
    }
}
