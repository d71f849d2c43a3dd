/*
 * Collects an after-sale request for one order item and submits it through the refund presenter.
 * With a "refundInfoBean" extra, the form is prefilled from that existing request and sent with
 * submitRefundFiles. Otherwise it is built from the order and order item extras and sent with
 * submitRefund. Goods status, reason and a non-blank explanation must be given before sending.
 * Pictures from the gallery or camera are compressed into the upload directory and added to the
 * picture grid, whose height is then recalculated. The presenter reports back through onFinished
 * or onRefreshed, which close the screen with RESULT_OK on success.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.ImagePickDialog;
import com.dordatra.android.controller.custom.SingleSelectDialog;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.RefundInfoBean;
import com.dordatra.android.refund.RefundActionPresenter;
import com.dordatra.android.refund.RefundActionPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.adapter.RefundPictureAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 申请售后
 */
public class SSApplyActivity extends BaseActivity implements ResultCallback{

    private ImageView productImage;
    private TextView productNameText;
    private TextView skuInfoText;
    private TextView numText,priceText,awardText,goodsStatusText,applyReasonText,returnMoneyText,returnKbText;
    private EditText explainEdit;
    private TextView textCountText;
    private GridView gridView;

    private SingleSelectDialog goodsStatusDialog,applyReasonDialog;

    private OrderBean order;
    private OrderItemListBean orderItem;
    /**
     * Request type from the intent, passed to submitRefund as is.
     */
    private String type;
    /**
     * 0 means no status has been chosen yet. The status dialog sets 2 for the first entry of
     * product_status and 1 for any other, and edit mode seeds it from the request's receive state.
     */
    private int goodsStatus;
    private RefundActionPresenter presenter;
    private RefundPictureAdapter imageAdapter;
    private RefundInfoBean refundInfo;


    /**
     * Where the camera app is told to write its photo. It is kept in the instance state because
     * the activity can be recreated while the camera app is in front, and onActivityResult needs
     * this path.
     */
    private String capturePath;
    /**
     * Request codes that tell gallery and camera results apart in onActivityResult.
     */
    private final int REQUEST_GALLERY = 101;
    private final int REQUEST_CAMERA = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target path saved in onSaveInstanceState.
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.activity_ss_apply);
        initViews();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", capturePath);
    }

    private void initViews(){
        setLeftBar(R.drawable.consume_back_btn,"",true);
        setTitle(R.string.apply_service);
        productImage = (ImageView) findViewById(R.id.img_icon);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        skuInfoText = (TextView) findViewById(R.id.tv_sku_info);
        numText = (TextView) findViewById(R.id.tv_num);
        priceText = (TextView) findViewById(R.id.tv_price);
        awardText = (TextView) findViewById(R.id.tv_award);

        findViewById(R.id.layout_goods_status).setOnClickListener(this);
        goodsStatusText = (TextView) findViewById(R.id.tv_goods_status);

        findViewById(R.id.layout_apply_reason).setOnClickListener(this);
        applyReasonText = (TextView) findViewById(R.id.tv_apply_reason);

        returnMoneyText = (TextView) findViewById(R.id.tv_return_money);

        findViewById(R.id.layout_return_kb).setOnClickListener(this);
        returnKbText = (TextView) findViewById(R.id.tv_return_kb);

        explainEdit = (EditText) findViewById(R.id.edt_explain);
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter view is looked up further down in initViews. That works because the
                // watcher first fires when loadData sets the text, after initViews has returned.
                textCountText.setText(explainEdit.getText().toString().length() + "/200");
            }
        });

        textCountText = (TextView) findViewById(R.id.tv_text_count);
        gridView = (GridView) findViewById(R.id.grid_view);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    private void loadData(){
        order = getIntent().getParcelableExtra("orderBean");
        orderItem = getIntent().getParcelableExtra("orderItemListBean");
        type = getIntent().getStringExtra("type");
        refundInfo = getIntent().getParcelableExtra("refundInfoBean");

        // The activity serves as both context and result callback; results arrive in onFinished or
        // onRefreshed.
        presenter = new RefundActionPresenterImpl(this,this);

        // An existing request takes priority over order data; with neither, nothing on the form is
        // filled in.
        if(refundInfo != null) {
            ApiClient.loadImage(productImage.getWidth(), productImage.getHeight(), productImage, ImageView.ScaleType.FIT_XY, refundInfo.getProductIcon());
            productNameText.setText(refundInfo.getProductName());
            Map<String,String> sku = refundInfo.getSpecMap();
            StringBuilder sb = new StringBuilder();
            if(sku!=null){
                for(Map.Entry<String,String> entry : sku.entrySet()){
                    // Builds "key:value" pairs joined by ";", so color=red and size=L give
                    // "color:red;size:L". The separator is added only once the builder is
                    // non-empty, so there is no leading ";".
                    if(!TextUtils.isEmpty(sb.toString())){
                        sb.append(";");
                    }
                    sb.append(entry.getKey()+":"+entry.getValue());
                }
            }
            skuInfoText.setText(sb.toString());
            int productCount = refundInfo.getNum();
            numText.setText("x"+productCount);
            BigDecimal itemWorth;

            // Order type 2 is priced in kb from kbPrice, and any other type from sellPrice. Both
            // are rounded half up to two places, so 12.345 shows as 12.35.
            if(refundInfo.getOrderType() == 2){
                itemWorth = new BigDecimal(refundInfo.getKbPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
            }else{
                itemWorth = new BigDecimal(refundInfo.getSellPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
            }

            if(refundInfo.getOrderType() == 2){
                priceText.setText(CommonUtils.scalePrice(itemWorth.toPlainString()) + getString(R.string.kb_cn));
                // In edit mode the refund amount comes from the request's own refund fields, in kb
                // for type 2 and in rmb otherwise.
                returnMoneyText.setText(CommonUtils.scalePrice(refundInfo.getKbRefundAmount() + "")+getString(R.string.kb_cn));
                awardText.setText("");
            }else {
                priceText.setText(getString(R.string.rmb) + itemWorth.toPlainString());
                returnMoneyText.setText(getString(R.string.rmb)+CommonUtils.scalePrice(refundInfo.getRefundAmount() + ""));

                BigDecimal rewardKb = new BigDecimal(refundInfo.getReturnKb()).setScale(2,BigDecimal.ROUND_HALF_UP);
                // A reward that rounds to zero leaves the award text blank instead of showing a
                // zero.
                if(rewardKb.doubleValue() == 0){
                    awardText.setText("");
                }
                else {
                    awardText.setText(String.format(getString(R.string.award_kb),CommonUtils.scalePrice(rewardKb.toPlainString())));
                }
            }

            String[] receiveStates = getResources().getStringArray(R.array.product_status);
            goodsStatus = refundInfo.getReceiveState();
            // Receive state 1 shows the second product_status label, and anything else shows the
            // first. This matches the dialog, where the first entry means 2.
            if(refundInfo.getReceiveState() == 1){
                goodsStatusText.setText(receiveStates[1]);
            }else {
                goodsStatusText.setText(receiveStates[0]);
            }

            applyReasonText.setText(refundInfo.getRefundReason());
            explainEdit.setText(refundInfo.getApplyExplain());

            // In edit mode the adapter is built with 2 and filled with the request's existing
            // pictures; its removed pictures are sent along on submit.
            imageAdapter = new RefundPictureAdapter(this,2);
            imageAdapter.setOnPictureListener(new RefundPictureAdapter.PictureListener() {
                @Override
                public void onAddClicked() {
                    showImagePicker();
                }

                @Override
                public void onPicturesChanged() {
                    refreshGridHeight();
                }
            });

            gridView.setAdapter(imageAdapter);
            imageAdapter.setPictures(refundInfo.getReturnIcon());
        }
        else if(order != null && orderItem != null){
            ApiClient.loadImage(productImage.getWidth(), productImage.getHeight(), productImage, ImageView.ScaleType.FIT_XY, orderItem.getProductIcon());
            productNameText.setText(orderItem.getProductName());
            Map<String,String> sku = orderItem.getSpecMap();
            StringBuilder sb = new StringBuilder();
            if(sku!=null){
                for(Map.Entry<String,String> entry : sku.entrySet()){
                    if(!TextUtils.isEmpty(sb.toString())){
                        sb.append(";");
                    }
                    sb.append(entry.getKey()+":"+entry.getValue());
                }
            }
            skuInfoText.setText(sb.toString());
            int productCount = orderItem.getNum();
            numText.setText("x"+productCount);
            BigDecimal itemWorth;

            if(order.getOrderType() == 2){
                itemWorth = new BigDecimal(orderItem.getKbPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
            }else{
                itemWorth = new BigDecimal(orderItem.getSellPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
            }

            // Only new requests strip trailing zeros: 12.50 becomes 12.5 and 12.00 becomes 12.
            // toPlainString then prints 100 rather than 1E+2.
            itemWorth = itemWorth.stripTrailingZeros();

            if(order.getOrderType() == 2){
                priceText.setText(CommonUtils.scalePrice(itemWorth.toPlainString()) + getString(R.string.kb_cn));
                // The refund amount shown here is the whole order's payment, kbPayAmount or
                // orderAmount, not the item's price.
                returnMoneyText.setText(CommonUtils.scalePrice(order.getKbPayAmount() + "")+getString(R.string.kb_cn));
                awardText.setText("");
            }else {
                priceText.setText(getString(R.string.rmb) + CommonUtils.scalePrice(itemWorth.toPlainString()));
                returnMoneyText.setText(getString(R.string.rmb)+CommonUtils.scalePrice(order.getOrderAmount() + ""));

                BigDecimal rewardKb = new BigDecimal(orderItem.getReturnKb()).setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
                if(rewardKb.doubleValue() == 0){
                    awardText.setText("");
                }
                else {
                    awardText.setText(String.format(getString(R.string.award_kb),CommonUtils.scalePrice(rewardKb.toPlainString())));
                }
            }

            // New requests start with an empty picture adapter built with 1.
            imageAdapter = new RefundPictureAdapter(this,1);
            imageAdapter.setOnPictureListener(new RefundPictureAdapter.PictureListener() {
                @Override
                public void onAddClicked() {
                    showImagePicker();
                }

                @Override
                public void onPicturesChanged() {
                    refreshGridHeight();
                }
            });

            gridView.setAdapter(imageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_apply_reason:
                showApplyReasonDialog();
                break;
            case R.id.layout_goods_status:
                showGoodsStatusDialog();
                break;
            case R.id.btn_apply:
                submitApply();
                break;
        }
    }

    private void submitApply(){
        // goodsStatus is still 0 when no status was chosen and none came with an existing request.
        if(goodsStatus==0){
            Toast.makeText(this,R.string.ple_select_product_status, Toast.LENGTH_SHORT).show();
            return;
        }
        String applyReason = applyReasonText.getText().toString();
        if(TextUtils.isEmpty(applyReason)){
            Toast.makeText(this,R.string.ple_select_apply_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed first, so an explanation of only spaces is rejected.
        String applyExplain = explainEdit.getText().toString().trim();
        if(TextUtils.isEmpty(applyExplain)){
            Toast.makeText(this,R.string.ple_input_apply_explain, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is hidden again in onFinished or onRefreshed.
        showLoading(null);
        if(refundInfo!=null){
            // Edit mode sends the return id, explanation, current picture files, removed pictures,
            // status and reason.
            presenter.submitRefundFiles("" + refundInfo.getOrderReturnId(), applyExplain, this.imageAdapter.getPictureFiles(), imageAdapter.getRemovedPicturesString(), goodsStatus+"", applyReason);
        }
        else{
            // New requests send the order id, sku id, type, status, reason, an empty string, the
            // explanation and the picture files.
            presenter.submitRefund("" + order.getOrderId(), "" + orderItem.getSkuId(), type, goodsStatus + "", applyReason, "", applyExplain, this.imageAdapter.getPictureFiles());
        }
    }

    @Override
    public void onFinished(boolean isSuccessful) {
        // On failure only the dialog closes, so the form stays filled for another try.
        hideLoading();

        if(isSuccessful){
            Toast.makeText(this,R.string.refund_apply_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRefreshed(boolean isSuccessful) {
        // Same handling as onFinished, but success shows the edit message.
        hideLoading();
        if(isSuccessful){
            Toast.makeText(this,R.string.edit_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showImagePicker(){
        ImagePickDialog imagePickDialog = new ImagePickDialog(this);
        imagePickDialog.setGalleryListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                // Asks for any openable image; the returned Uri is turned into a file path in
                // onActivityResult.
                Intent intent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
                dialog.dismiss();
            }
        });

        imagePickDialog.setCameraListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The path is fixed before launch because the camera writes to EXTRA_OUTPUT, and
                // the result is matched to this file later.
                capturePath = ImageUtils.getUploadDirectory(SSApplyActivity.this) + ImageUtils.generateImageName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                startActivityForResult(intent, REQUEST_CAMERA);
                dialog.dismiss();
            }
        });

        imagePickDialog.show();
    }

    private void showGoodsStatusDialog(){
        // Dialogs are built on first use and reused, so a later open keeps the same items and
        // listener.
        if(goodsStatusDialog==null) {
            goodsStatusDialog = new SingleSelectDialog(this);
            goodsStatusDialog.setTitleRes(R.string.goods_status);
            List<String> states = Arrays.asList(getResources().getStringArray(R.array.product_status));
            goodsStatusDialog.setItems(states);

            goodsStatusDialog.setOnItemSelectedListener(new SingleSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    // The first product_status entry maps to 2 and any other to 1, the same
                    // pairing used when prefilling.
                    if (position == 0) {
                        goodsStatus = 2;
                    } else {
                        goodsStatus = 1;
                    }
                    goodsStatusText.setText(item);
                }
            });
        }

        goodsStatusDialog.show();
    }

    private void showApplyReasonDialog(){
        if(applyReasonDialog==null) {
            applyReasonDialog = new SingleSelectDialog(this);
            applyReasonDialog.setTitleRes(R.string.refund_reason);
            List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.apply_reason));
            applyReasonDialog.setItems(reasons);

            applyReasonDialog.setOnItemSelectedListener(new SingleSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    applyReasonText.setText(item);
                }
            });
        }

        applyReasonDialog.show();
    }

    /**
     * Fewer than 4 cells fit one row of column width; 4 or more get two rows plus an 8dp gap. For
     * example, 200 px columns at 2x density give 200 or 416 px. Setting the adapter again makes
     * the grid lay out with the new height.
     */
    public void refreshGridHeight(){
        int count = imageAdapter.getCount();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        if(count < 4){
            layoutParams.height = imageAdapter.getColumnWidth();
        }
        else {
            layoutParams.height = imageAdapter.getColumnWidth()* 2 + CommonUtils.dpToPx(8,this);
        }

        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(RESULT_OK == resultCode){
            switch (requestCode){
                case REQUEST_GALLERY:
                    // The picked image is compressed into a new file under the upload directory,
                    // and that copy, not the source, is added to the grid.
                    String sourcePath = ImageUtils.getPathFromUri(this, data.getData());
                    String uploadPath = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
                    ImageUtils.compressImage(sourcePath,uploadPath,0);

                    imageAdapter.addPicture(uploadPath);
                    refreshGridHeight();
                    break;
                case REQUEST_CAMERA:
                    // Only a photo actually written at capturePath is used. It is compressed into
                    // a fresh upload file, and that copy is added to the grid.
                    if (new File(capturePath).exists()) {
                        String uploadPath2 = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
                        ImageUtils.compressImage(capturePath,uploadPath2,0);
                        imageAdapter.addPicture(uploadPath2);
                        refreshGridHeight();
                    }
                    break;
            }
        }
    }
}
