/*
 * Collects return-shipment details for a refund and submits them through a logistics presenter:
 * carrier, tracking number, contact phone, an explanation and photos. The carrier list is parsed
 * from a bundled JSON asset on a background thread into logisticsList. A carrier becomes
 * selectedCompany either when the user picks one in LogicCnListActivity, or when the presenter's
 * lookup of the typed tracking number returns a code matching an entry. Submitting needs a
 * tracking number and selectedCompany, and setLogisticsLoading ends it, closing the screen with
 * RESULT_OK on success. Photos are picked, captured, compressed and counted the same way as in
 * ApplyPlatformActivity.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.ImagePickDialog;
import com.dordatra.android.controller.custom.SingleSelectDialog;
import com.dordatra.android.model.entity.LogisticsCompanyBean;
import com.dordatra.android.model.response.AutomaticLogisticsBean;
import com.dordatra.android.refund.LogisticsPresenter;
import com.dordatra.android.refund.LogisticsPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.adapter.RefundPictureAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 录入物流信息
 */

public class InputRefundInfoActivity extends BaseActivity implements LogisticsListView {

    private final String LOG_TAG = "RefundInfoActivity";
    private TextView companyText;
    private EditText logisticNumberEdit;
    private EditText mobileEdit;
    private EditText explainEdit;
    private TextView textCountView;
    private GridView imageGrid;
    private RefundPictureAdapter imageAdapter;
    private LogisticsPresenter presenter;
    /**
     * From the orderRefundId intent extra, 0 when absent; sent to the presenter as a string.
     */
    private int orderRefundId;

    /**
     * Null until the background parse finishes. Before then the carrier screen can receive null,
     * and onLogisticsListLoaded checks for null before matching.
     */
    private ArrayList<LogisticsCompanyBean> logisticsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path, so a capture result can still be resolved after the
        // activity is recreated.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.activity_input_refund_info);
        initView();
        loadLogisticsData();
    }

    private void initView() {
        orderRefundId = getIntent().getIntExtra("orderRefundId", 0);
        setTitle(R.string.input_return_info);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        findViewById(R.id.layout_company).setOnClickListener(this);
        companyText = (TextView) findViewById(R.id.tv_company);
        logisticNumberEdit = (EditText) findViewById(R.id.edt_logistic_number);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile_number);
        // Every edit that leaves a non-blank tracking number asks the presenter to recognise its
        // carrier, so typing a 12-character number sends up to 12 lookups. The presenter field is
        // assigned later in initView, before any user edit can fire this.
        logisticNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that a number made only of spaces triggers no lookup and also fails
                // the check in submit.
                String number = logisticNumberEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(number)) {
                    presenter.loadAutomaticLogistics(number);
                }
            }
        });
        explainEdit = (EditText) findViewById(R.id.edt_explain);
        textCountView = (TextView) findViewById(R.id.tv_text_count);
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the explanation length against 200, for example 0/200 once the field is
                // cleared.
                textCountView.setText(explainEdit.getText().toString().length() + "/200");
            }
        });
        imageGrid = (GridView) findViewById(R.id.grid_view);
        imageAdapter = new RefundPictureAdapter(this, 1);
        imageGrid.setAdapter(imageAdapter);
        presenter = new LogisticsPresenterImpl(this, this);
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

    private void loadLogisticsData() {
        // The cancel listener does nothing, so dismissing the dialog leaves the load running.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The asset is read off the UI thread. hideLoading is posted back with runOnUiThread
        // because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = getAssets().open("logistics.txt");
                    // The buffer is sized from available() and filled by a single read, then
                    // decoded as UTF-8.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    String result = new String(buffer, "UTF-8");
                    is.close();
                    Gson gson = new Gson();
                    // Gson turns the JSON array into an ArrayList for a List type, which is what
                    // the ArrayList field receives. The field is written from this worker thread.
                    logisticsList = gson.fromJson(result, new TypeToken<List<LogisticsCompanyBean>>(){}.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                } catch (IOException e) {
                    if (e != null) {
                        Log.d(LOG_TAG, e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Returns a one-character index key for a name: the pinyin initial from CommonUtils when it
     * gives one, else the first Latin letter lowercased, else #. So empty text gives #, and text
     * starting with B gives b when no initial is found.
     */
    private String getFirstLetter(String text) {
        String o1Letter;
        if (TextUtils.isEmpty(text)) {
            o1Letter = "#";
        } else {
            o1Letter = CommonUtils.getPinyinInitial(text);
            if (TextUtils.isEmpty(o1Letter)) {
                char letter = text.charAt(0);
                if ((letter >= 'A' && letter <= 'Z') || (letter >= 'a' && letter <= 'z')) {
                    o1Letter = ("" + letter).toLowerCase();
                } else {
                    o1Letter = "#";
                }
            }
        }
        Log.d(LOG_TAG, "text:" + text + ",o1Letter:" + o1Letter);
        return o1Letter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_company:
                // The parsed carrier list goes to the picker screen. Its choice comes back under
                // request code 211 as the entity extra.
                Intent intent = new Intent(this, LogicCnListActivity.class);
                intent.putParcelableArrayListExtra("list", logisticsList);
                startActivityForResult(intent, 211);
                break;
            case R.id.btn_apply:
                submit();
                break;
        }
    }

    private void submit() {
        // The label text is sent as the company name, while the carrier code comes from
        // selectedCompany.
        String company = companyText.getText().toString();
        String number = logisticNumberEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString();
        String explain = explainEdit.getText().toString();
        // Checks run in order, tracking number first and then carrier, so an empty form reports
        // only the missing number.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, R.string.ple_input_logistic_number, Toast.LENGTH_SHORT).show();
        } else if (selectedCompany == null) {
            Toast.makeText(this, R.string.ple_select_logistics_company, Toast.LENGTH_SHORT).show();
        } else {
            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            File[] files = imageAdapter.getPictureFiles();
            // Arguments go in this order: refund id, photos, tracking number, company name, phone,
            // explanation, then carrier code.
            presenter.submitLogistics("" + orderRefundId, files, number, company, mobile, explain,
                    selectedCompany.getL_code());
        }
    }

    /**
     * The flag acts as the submit outcome. True shows success, sets RESULT_OK and closes the
     * screen; false only hides the loading dialog.
     */
    @Override
    public void setLogisticsLoading(boolean loading) {
        hideLoading();
        if (loading) {
            Toast.makeText(this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    private SingleSelectDialog logisticsDialog;
    /**
     * Builds the dialog once from the company_logistic string array and reuses it afterwards. A
     * choice only sets the label text and leaves selectedCompany unchanged.
     */
    private void showCompanyPicker() {
        if (logisticsDialog == null) {
            logisticsDialog = new SingleSelectDialog(this);
            logisticsDialog.setTitleText(getString(R.string.kuaidi_company));
            String[] items = getResources().getStringArray(R.array.company_logistic);
            List<String> logisList = Arrays.asList(items);
            logisticsDialog.setItems(logisList);
            logisticsDialog.setOnItemSelectedListener(new SingleSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    companyText.setText(item);
                }
            });
        }
        logisticsDialog.show();
    }

    /**
     * Request codes for gallery and camera. The carrier picker uses the literal 211, so all three
     * stay distinct in onActivityResult.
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
                // Each capture gets a new name in the upload directory, kept in capturePath for
                // the result branch and for onSaveInstanceState.
                capturePath = ImageUtils.getUploadDirectory(InputRefundInfoActivity.this) + ImageUtils.generateImageName();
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
        outState.putString("capturePath", capturePath);
    }

    public void updateGridHeight() {
        int imageCount = imageAdapter.getCount();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageGrid
                .getLayoutParams();
        // Under four items the grid is one column width tall; from four up it is two column widths
        // plus 8dp. For example, 180px columns give 360px plus dpToPx(8).
        if (imageCount < 4) {
            params.height = imageAdapter.getColumnWidth();
        } else {
            params.height = imageAdapter.getColumnWidth() * 2 + CommonUtils.dpToPx(8.0F, this);
        }
        // 重新设置适配器，使修改后的高度生效
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * The carrier used by submit. It is set from the picker result or from the automatic match,
     * and nothing in this activity clears it.
     */
    private LogisticsCompanyBean selectedCompany;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, including a cancelled carrier pick, leave the pictures and the carrier
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    // A picked image is compressed into a new upload-directory file, and that copy
                    // is what the adapter stores.
                    String originPath = ImageUtils.getPathFromUri(this, data.getData());
                    String targetPath = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
                    ImageUtils.compressImage(originPath, targetPath, 0);
                    imageAdapter.addPicture(targetPath);
                    updateGridHeight();
                    break;
                case captureRequestCode:
                    File file = new File(capturePath);
                    // Only a capture that produced a file at capturePath is compressed and added.
                    if (file.exists()) {
                        String targetPath2 = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
                        ImageUtils.compressImage(capturePath, targetPath2, 0);
                        imageAdapter.addPicture(targetPath2);
                        updateGridHeight();
                    }
                    break;
                case 211:
                    // A null entity leaves the earlier carrier and label in place.
                    selectedCompany = data.getParcelableExtra("entity");
                    if (selectedCompany != null) {
                        companyText.setText(selectedCompany.getL_name());
                    }
                    break;
            }
        }
    }

    @Override
    public void onLogisticsListLoaded(List<AutomaticLogisticsBean> list) {
        // Only the first recognised code is used. It is matched against l_code in logisticsList,
        // and the first matching entry becomes the carrier and the label. With no match, or before
        // the list is loaded, the current selection stays.
        if (list != null && list.size() > 0) {
            String logisticsCode = list.get(0).getComCode();
            if (logisticsList != null) {
                for (LogisticsCompanyBean bean : logisticsList) {
                    if (bean.getL_code().equals(logisticsCode)) {
                        selectedCompany = bean;
                        companyText.setText(selectedCompany.getL_name());
                        break;
                    }
                }
            }
        }
    }
}
