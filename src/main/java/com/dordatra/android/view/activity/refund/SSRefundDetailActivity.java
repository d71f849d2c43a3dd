/*
 * Shows one after-sales record, chosen by the "id" extra. The presenter loads the record, and
 * onRefundInfoLoaded binds its fields. The record's return state controls the status text and
 * colour, the countdown tip, the return-address block, the description and the three bottom
 * buttons. Button taps open the edit, platform-appeal, return-info or logistics screens, or
 * confirm a revoke through the presenter. Edit, appeal and return-info are started with request
 * code 211, and a RESULT_OK reply reloads the detail, as a successful revoke does. refundInfo
 * stays null until a record arrives, and every handler that needs it does nothing while it is
 * null.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.refund.RefundInfoPresenter;
import com.dordatra.android.refund.RefundInfoPresenterImpl;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.NoticeDialog;
import com.dordatra.android.model.response.RefundInfoBean;
import com.dordatra.android.utils.CommonUtils;

/**
 * 退货详情页面
 */
public class SSRefundDetailActivity
        extends BaseActivity
        implements
        RefundDetailView {

    /**
     * View fields are looked up once in initViews and rewritten by bindRefundInfo on every load,
     * so a reload updates the page in place.
     */
    private LinearLayout statusLayout;
    private TextView statusText;
    private TextView statusTipsText;
    private TextView descriptionText;
    private LinearLayout addressLayout;
    private TextView returnAddressText;
    private TextView receiverText;
    private TextView mobileText;
    private TextView shopMsgText;
    private TextView shopNameText;
    private TextView productNameText;
    private TextView refundTypeText;
    private TextView refundReasonText;
    private TextView refundMoneyText;
    private TextView orderNumberText;
    private TextView refundNumberText;
    private TextView applyTimeText;
    private LinearLayout buttonsLayout;
    private TextView leftButton;
    private TextView centerButton;
    private TextView rightButton;

    /**
     * Holds the latest presenter reply. It is null before the first reply and again after any null
     * reply, and the button handlers test it before use.
     */
    private RefundInfoBean refundInfo;
    /**
     * Comes from the "id" extra and defaults to 0 when the extra is missing, in which case
     * loadDetail sends no request at all.
     */
    private int refundId;

    private RefundInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);

        // initViews must run before initData because the load reply binds into the fields it
        // fills, and onClick expects its listeners to be set.
        initViews();
        initData();
    }

    private void initViews() {
        this.setTitleText(getString(R.string.refund_return_info));
        setLeftBar(R.drawable.consume_back_btn, "", true);
        statusLayout = findViewById(R.id.layout_status_bg);
        statusText = findViewById(R.id.tv_status);
        statusTipsText = findViewById(R.id.tv_status_tips);
        descriptionText = findViewById(R.id.tv_description);
        addressLayout = findViewById(R.id.layout_address);
        returnAddressText = findViewById(R.id.tv_return_address);
        receiverText = findViewById(R.id.tv_receiver);
        mobileText = findViewById(R.id.tv_mobile_number);
        shopMsgText = findViewById(R.id.tv_shop_msg);
        // The consult and contact rows are only made clickable. onClick tells them apart by id, so
        // they are not kept as fields.
        findViewById(R.id.tv_consult).setOnClickListener(this);
        shopNameText = findViewById(R.id.tv_shop_name);
        findViewById(R.id.tv_contact).setOnClickListener(this);
        productNameText = findViewById(R.id.tv_product_name);
        refundTypeText = findViewById(R.id.tv_refund_type);
        refundReasonText = findViewById(R.id.tv_refund_reason);
        refundMoneyText = findViewById(R.id.tv_refund_money);
        orderNumberText = findViewById(R.id.tv_order_number);
        refundNumberText = findViewById(R.id.tv_refund_number);
        applyTimeText = findViewById(R.id.tv_apply_time);
        buttonsLayout = findViewById(R.id.layout_buttons);
        leftButton = findViewById(R.id.tv_btn_left);
        leftButton.setOnClickListener(this);
        centerButton = findViewById(R.id.tv_btn_center);
        centerButton.setOnClickListener(this);
        rightButton = findViewById(R.id.tv_btn_right);
        rightButton.setOnClickListener(this);
    }

    private void initData() {
        refundId = getIntent().getIntExtra("id", 0);

        // The presenter answers through the RefundDetailView methods onRefundInfoLoaded and
        // onRevokeResult.
        presenter = new RefundInfoPresenterImpl(this, this);
        loadDetail();
    }

    private void loadDetail() {
        // The loading overlay is shown only when a request is really sent. The callbacks hide it,
        // so a zero id never leaves it stuck on screen.
        if (refundId > 0) {
            showLoading(null);
            // The id is sent as a string, so 42 becomes "42".
            presenter.loadRefundInfo("" + refundId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.tv_btn_left:
                if (refundInfo == null) {
                    break;
                }
                // Edit application: the whole loaded bean goes to SSApplyActivity under
                // "refundInfoBean" with request code 211, so a saved edit reloads this page.
                Intent intent = new Intent(this, SSApplyActivity.class);
                intent.putExtra("refundInfoBean", refundInfo);
                startActivityForResult(intent, 211);
                break;

            case R.id.tv_btn_center:
                if (refundInfo == null) {
                    break;
                }
                showRevokeDialog();
                break;

            case R.id.tv_btn_right:
                if (refundInfo == null) {
                    break;
                }
                // The right button's action follows the same state groups as its label in
                // updateButtons. State 15 revokes, 13 appeals, 4/5/16/17 enter return info,
                // 1/11/12 show a notice, and any other state shows logistics.
                int state = refundInfo.getReturnState();
                // State 15 labels this button close_refund_apply, so it opens the same revoke
                // dialog as the center button.
                if (state == 15) {
                    showRevokeDialog();

                } else if (state == 13) {
                    // Only state 13 reaches the appeal screen. It gets the after-sales id under
                    // "orderReturnId".
                    intent = new Intent(this, ApplyPlatformActivity.class);
                    intent.putExtra("orderReturnId", refundInfo.getOrderReturnId()); //售后id
                    startActivityForResult(intent, 211);

                } else if (state == 4
                        || state == 5
                        || state == 16
                        || state == 17) {
                    // States 4, 5, 16 and 17 need a return address before return info can be entered.
                    if (TextUtils.isEmpty(refundInfo.getReturnAddress())) {
                        // 没有退货地址，弹出提示框，联系平台
                        showNoAddressDialog();
                    } else {
                        intent = new Intent(this, InputRefundInfoActivity.class);
                        // The return-info screen reads the same getOrderReturnId value, but under
                        // the key "orderRefundId".
                        intent.putExtra("orderRefundId", refundInfo.getOrderReturnId());
                        startActivityForResult(intent, 211);
                    }

                } else if (state == 1
                        || state == 11
                        || state == 12) {
                    // States 1, 11 and 12 also carry the apply_company_in label, but a tap here
                    // only shows the platform notice.
                    showPlatformNotice();

                } else {
                    // Fallback: the logistics screen opens only when a tracking number exists, and
                    // otherwise the tap does nothing. It is not started for result because viewing
                    // logistics changes nothing to reload.
                    if (!TextUtils.isEmpty(refundInfo.getLogisticsNum())) {
                        intent = new Intent(this, LogisticInfoActivity.class);
                        intent.putExtra("logisticNum", refundInfo.getLogisticsNum());
                        intent.putExtra("productIcon", refundInfo.getProductIcon());
                        intent.putExtra("productNum", refundInfo.getNum());
                        startActivity(intent);
                    }
                }
                break;

            case R.id.tv_consult:
                if (refundInfo == null) {
                    break;
                }
                // The consult history is looked up by the after-sales number, not the numeric id.
                // The shop phone is passed along for contact from that screen.
                intent = new Intent(this, ConsultListActivity.class);
                intent.putExtra("orderReturnNo", refundInfo.getOrderReturnNo());
                intent.putExtra("phone", refundInfo.getShopPhone());
                startActivity(intent);
                break;

            case R.id.tv_contact:
                // The call dialog is offered only when a shop phone exists, because its title and
                // tel: URI are both built from it.
                if (refundInfo != null && !TextUtils.isEmpty(refundInfo.getShopPhone())) {
                    showCallDialog();
                }
                break;
        }
    }

    /**
     * The title shows the shop phone. ACTION_CALL dials directly instead of opening the dialer,
     * and this requires the CALL_PHONE permission; without it, the dialer opens with the number.
     */
    private void showCallDialog() {
        IosStyleDialog dialog = new IosStyleDialog(this);
        dialog.setTitleText(refundInfo.getShopPhone());
        dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.call_seller), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + refundInfo.getShopPhone()));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refundInfo.getShopPhone())));
                }
            }
        });
        dialog.show();
    }

    /**
     * This is called by the presenter for both the first load and every reload. hideLoading pairs
     * with showLoading in loadDetail and in the revoke confirm.
     */
    @Override
    public void onRefundInfoLoaded(RefundInfoBean bean) {
        hideLoading();
        // A null bean is still stored, which disables the buttons, while the views keep whatever
        // the previous bind wrote.
        refundInfo = bean;
        if (bean != null) {
            bindRefundInfo(bean);
        }
    }

    private void bindRefundInfo(RefundInfoBean bean) {
        // Status-dependent parts are bound first. The plain fields follow, and the buttons come
        // last.
        bindStatus(bean);

        // 商户名称
        shopNameText.setText(bean.getShopName());
        // 售后商品
        productNameText.setText(bean.getProductName());
        // 售后原因
        refundReasonText.setText(bean.getRefundReason());
        // 售后金额
        if (bean.getOrderType() == 2) {
            refundMoneyText.setText(CommonUtils.scalePrice(bean.getKbRefundAmount() + "")
                    + getString(R.string.kb_cn));
        } else {
            refundMoneyText.setText(getString(R.string.rmb)
                    + CommonUtils.scalePrice(bean.getRefundAmount() + ""));
        }
        // 订单号
        orderNumberText.setText(bean.getOrderNo());
        // 售后单号
        refundNumberText.setText(bean.getOrderReturnNo());
        // 申请时间
        applyTimeText.setText(CommonUtils.formatDateTimeSeconds(bean.getApplyTime()));
        // 按钮
        updateButtons(bean.getReturnState());
    }

    /**
     * States -1, 2, 3, 6, 14, 18, 19 and 20 hide the whole button row. For any other state, the
     * left and center buttons are shown or hidden one by one, and the right button only gets a new
     * label. For example, state 4 hides the left button, shows "close" in the center, and labels
     * the right button input_return_info.
     */
    private void updateButtons(int returnState) {
        if (returnState == -1
                || returnState == 2
                || returnState == 3
                || returnState == 6
                || returnState == 14
                || returnState == 18
                || returnState == 19
                || returnState == 20) {
            buttonsLayout.setVisibility(View.GONE);

        } else {
            // rightButton's visibility is never set here, so it keeps its layout value whenever
            // the row is visible.
            buttonsLayout.setVisibility(View.VISIBLE);
            //修改申请
            if (returnState == 1
                    || returnState == 11
                    || returnState == 12) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.edit_refund_apply);
            } else {
                leftButton.setVisibility(View.GONE);
            }
            //取消申请
            if (returnState == 1
                    || returnState == 4
                    || returnState == 5
                    || returnState == 11
                    || returnState == 12
                    || returnState == 13
                    || returnState == 16
                    || returnState == 17
                    ) {
                centerButton.setVisibility(View.VISIBLE);
                centerButton.setText(R.string.close_refund_apply);
            } else {
                centerButton.setVisibility(View.GONE);
            }

            //查看物流/申请平台介入
            if (returnState == 1
                    || returnState == 11
                    || returnState == 12
                    || returnState == 13
                    ) {
                rightButton.setText(R.string.apply_company_in);
            } else if (returnState == 4
                    || returnState == 5
                    || returnState == 16
                    || returnState == 17
                    ) {
                rightButton.setText(R.string.input_return_info);
            } else if (returnState == 15) {
                rightButton.setText(R.string.close_refund_apply);
            } else {
                // This catches every shown state not listed above. For example, state 7 is
                // labelled watch_logistics.
                rightButton.setText(R.string.watch_logistics);
            }
        }
    }

    /**
     * bindStatus sets the status title, background, countdown tip, address block, description and
     * refund-type label, all from the return state and return type.
     */
    private void bindStatus(RefundInfoBean bean) {
        int returnState = bean.getReturnState();
        long duration = bean.getRemainingSeconds();
        // The status array is indexed by state minus one, so state 1 reads element 0 and state 20
        // reads element 19. The array must have an entry for every non-negative state the server
        // sends.
        String[] statusArray = getResources().getStringArray(R.array.detail_return_status);
        if (returnState == -1) {
            // The cancelled state -1 has no array entry. Its title and description are set here,
            // and the later description step skips -1 so this text stays.
            statusText.setText(R.string.refund_apply_cancel);
            descriptionText.setText(R.string.refund_apply_cancel_tips);
        } else {
            statusText.setText(statusArray[returnState - 1]);
        }

        // State -1 gets a flat colour, states 2/3/9/19/20 the green gradient, and states 6/8/10/18
        // the red one. Every other state gets the default refund background.
        if (returnState == -1) {
            statusLayout.setBackgroundColor(getResources().getColor(R.color.color_goods_add_cart));
        } else if (returnState == 2
                || returnState == 3
                || returnState == 9
                || returnState == 19
                || returnState == 20
                ) {
            statusLayout.setBackgroundResource(R.drawable.gradient_status_green);
        } else if (returnState == 6
                || returnState == 8
                || returnState == 10
                || returnState == 18
                ) {
            statusLayout.setBackgroundResource(R.drawable.gradient_status_red);
        } else {
            statusLayout.setBackgroundResource(R.drawable.refund_status_bg);
        }

        // Only these eight pending states show the remaining time. remainingSeconds is passed as a
        // string to formatDuration, after the remiander prefix.
        if (returnState == 1
                || returnState == 4
                || returnState == 5
                || returnState == 11
                || returnState == 12
                || returnState == 13
                || returnState == 16
                || returnState == 17
                ) {
            statusTipsText.setText(getString(R.string.remiander) + CommonUtils.formatDuration(duration + "", this));
        } else {
            // Other states clear the tip, so a reload after leaving a pending state does not keep
            // a stale countdown.
            statusTipsText.setText("");
        }

        // The return address block shows for 4, 5, 7, 16 and 17.
        if (returnState == 4
                || returnState == 5
                || returnState == 7
                || returnState == 16
                || returnState == 17) {
            addressLayout.setVisibility(View.VISIBLE);
            // Each field is written only when non-empty. An empty value leaves the earlier text,
            // whether from the layout or a previous load.
            if (!TextUtils.isEmpty(bean.getReturnAddress()))
                returnAddressText.setText(bean.getReturnAddress());
            if (!TextUtils.isEmpty(bean.getReturnReceiver()))
                receiverText.setText(bean.getReturnReceiver());
            if (!TextUtils.isEmpty(bean.getPhone()))
                mobileText.setText(bean.getPhone());
            if (!TextUtils.isEmpty(bean.getSellerMsg()))
                shopMsgText.setText(bean.getSellerMsg());

        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // 描述文字提示
        if (returnState == 4
                || returnState == 5
                || returnState == 7
                || returnState == 16
                ) {
            descriptionText.setVisibility(View.GONE);

        } else {
            descriptionText.setVisibility(View.VISIBLE);
            String[] statusTips;
            // Return type 1 uses the refund-only tips, and any other type uses the return tips.
            // Both arrays are indexed by state minus one, like the status array.
            if (bean.getReturnType() == 1) {
                statusTips = getResources().getStringArray(R.array.refund_status_tips);
            } else {
                statusTips = getResources().getStringArray(R.array.return_status_tips);
            }

            if (returnState != -1) {
                descriptionText.setText(statusTips[returnState - 1]);
            }
        }

        // The same return-type test picks the type label: 1 is refund only, and anything else is
        // refund with return.
        if (bean.getReturnType() == 1) {
            refundTypeText.setText(R.string.refund_only);
        } else {
            refundTypeText.setText(R.string.refund_return);
        }
    }

    /**
     * The left button confirms and sends the after-sales id, not refundId, to cancelRefund. The
     * right button only closes the dialog. The outcome comes back through onRevokeResult.
     */
    private void showRevokeDialog() {
        IosStyleDialog dialog = new IosStyleDialog(this);
        dialog.setTitleText(getString(R.string.revoke_notice));
        dialog.setContentText(getString(R.string.invoke_refund_tips));
        dialog.setLeftButton(getString(R.string.confitm_invoke), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
                showLoading(null);
                presenter.cancelRefund("" + refundInfo.getOrderReturnId());
            }
        });
        dialog.setRightButton(R.string.let_me_see, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showPlatformNotice() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitleText(getString(R.string.apply_platform_notice));
        // NoticeDialog takes a content view, so the tip is built here as a full-width, centered
        // TextView.
        TextView tips = new TextView(this);
        tips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tips.setGravity(Gravity.CENTER);
        tips.setText(R.string.apply_platform_tips);
        dialog.setContentView(tips);
        dialog.setConfirmButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shown when a return-info tap finds no return address. It offers cancel and contact-platform
     * buttons.
     */
    private void showNoAddressDialog() {
        IosStyleDialog dialog = new IosStyleDialog(this);
        dialog.setContentText(getString(R.string.no_shop_receiver_address_tips));
        dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.contact_platform), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRevokeResult(boolean success) {
        hideLoading();
        // A failed revoke only removes the overlay. On success a toast is shown and the page is
        // reloaded, which puts the overlay back up until the new data arrives.
        if (success) {
            Toast.makeText(this, getString(R.string.revoke_success), Toast.LENGTH_SHORT).show();
            loadDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 211 is shared by the edit, appeal and return-info screens. An OK from any
        // of them reloads, and a cancelled result leaves the page as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 211) {
            loadDetail();
        }
    }
}
