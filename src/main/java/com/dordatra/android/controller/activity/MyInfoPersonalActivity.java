/*
 * Lets the signed-in user view and edit their profile: name, email, sex, city and address, avatar,
 * phone binding, real-name verification, and QQ or WeChat account links. On creation it fetches
 * the user record from the server, fills the views, and copies the phone, kid and binding ids into
 * SharedPrefs. refreshBindIcons, the click handlers and the bind callbacks then read those
 * preference keys, not the fetched object. Pickers stage choices in fields (addressValue,
 * pickedCityCode, sexValue, headFile), which saveProfile and submitProfile turn into one update
 * request carrying the cropped avatar file when there is one. The avatar goes from gallery or
 * camera to crop to display, chained through request codes in onActivityResult.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.presenter.ThirdPartyLoginPresenter;
import com.dordatra.android.presenter.AccountContract;
import com.dordatra.android.presenter.AccountPresenter;
import com.dordatra.android.presenter.QqShareCallback;
import com.dordatra.android.controller.custom.BindAccountDialog;
import com.dordatra.android.controller.custom.CityPicker;
import com.dordatra.android.controller.custom.ImagePickDialog;
import com.dordatra.android.model.entity.UserInfoBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.activity.BindPhoneNumberActivity;
import com.dordatra.android.view.activity.LoginView;
import com.dordatra.android.view.activity.ApiResultView;
import com.dordatra.android.view.activity.user.NameAuthActivity;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.TreeMap;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import skin.support.content.res.SkinCompatResources;

/**
 * 个人资料修改页面
 */
public class MyInfoPersonalActivity extends BaseActivity implements LoginView, ApiResultView {

    private TextView phoneText, sexText, addressText, kidText, nameAuthStatusText;
    private EditText emailEdit, nameEdit;
    private PopupWindow cityPopup;
    private ImageView headImage, weixinImage, qqImage;
    /**
     * Cropped avatar picked in this session. It is set only by the crop result, is null when no
     * crop output exists, and is passed as the file of the update request.
     */
    private File headFile;
    /**
     * Output paths for the cropper and the camera. Both are written to the saved-instance bundle
     * and restored in onCreate, so a result that arrives after the activity is recreated can still
     * find its file.
     */
    private String cropPath;
    private String capturePath;
    private QqShareCallback loginHelper;
    /**
     * Created on the first bind callback and reused after that; unbinding builds a fresh
     * AccountPresenter on each confirm instead.
     */
    private AccountContract bindPresenter;
    /**
     * Built once by showUnbindDialog; the four views declared below belong to it and are cached
     * along with it.
     */
    private Dialog bindDialog;
    private UserInfoBean userInfo;
    private Button leftButton, rightButton;
    private TextView titleText, contentText;

    /**
     * Request codes for the avatar flow. Both lead to the crop request 985, whose result sets
     * headFile.
     */
    private final int pickImageRequestCode = 101;
    private final int captureRequestCode = 103;
    /**
     * addressValue and sexValue hold picker state until saveProfile overwrites them with the
     * values to submit. cityCode is the committed code sent with the address: first the server's
     * value, later a confirmed city pick.
     */
    private String addressValue, sexValue, cityCode;
    /**
     * Code of the city currently shown in the open picker; it is copied to cityCode only when the
     * selection is confirmed.
     */
    private String pickedCityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paths are restored before initViews so that a pending camera or crop result can
        // still resolve its file.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
            cropPath = savedInstanceState.getString("cropPath");
        }
        // Closes the activity when a touch lands outside its window, which matters only if the
        // theme makes the window float.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.myinfo_personal_activity);
        initViews();
    }

    private void initViews() {
        // The loader stays up until the getUserInfo callback hides it, on success and on an error
        // response alike.
        showLoading(null);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.myinfo);
        setRightBar(0, R.string.save, true);

        // These clicks, along with those from the popup and the bar, are all routed to onClick
        // below.
        findViewById(R.id.select_sex).setOnClickListener(this);
        findViewById(R.id.selected_city).setOnClickListener(this);
        findViewById(R.id.layout_name_auth).setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.phone);
        nameEdit = (EditText) findViewById(R.id.user_name);
        sexText = (TextView) findViewById(R.id.user_sex);
        addressText = (TextView) findViewById(R.id.address);
        nameAuthStatusText = (TextView) findViewById(R.id.name_auth_status);
        kidText = (TextView) findViewById(R.id.tv_kid);
        findViewById(R.id.layout_select_head).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.img_user_head);
        emailEdit = (EditText) findViewById(R.id.user_email);
        weixinImage = (ImageView) findViewById(R.id.img_weixin);
        qqImage = (ImageView) findViewById(R.id.img_qq);
        findViewById(R.id.layout_phone_number).setOnClickListener(this);
        weixinImage.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        // Draws the icons and the masked phone from values cached in preferences by an earlier
        // fill, before the network answer arrives; fillUserInfo repeats this with fresh values.
        refreshBindIcons();
        loadUserInfo();
    }

    private void loadUserInfo() {
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                // A null response only hides the loader, and the views keep their cached or empty
                // values.
                if (null != response) {
                    if (response.isSuccess()) {
                        fillUserInfo(response);
                    } else {
                        Toast.makeText(MyInfoPersonalActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        params.put("userId", SharedPrefs.getInstance().getUserId(this));
        client.getForm(params, "userCenter/user/v4.0/getUserInfo");
    }

    private void fillUserInfo(JsonResponse response) {
        // If Gson yields null, nothing below runs and userInfo stays null, which also keeps the
        // name-auth row from opening verification.
        userInfo = new Gson().fromJson(response.getString("data"), UserInfoBean.class);
        if (null != userInfo) {
            // A corner radius of half the current width gives a round avatar when the view is
            // square.
            ApiClient.loadImageWithRadius(headImage.getWidth(), headImage.getHeight(), headImage.getWidth() / 2,
                    headImage, ImageView.ScaleType.FIT_XY, userInfo.getIcon(), 0, 0);

            emailEdit.setText(userInfo.getEmail());
            String phone = userInfo.getPhone();
            String kid=userInfo.getKid();
            // refreshBindIcons and the QQ, WeChat and phone click handlers read these preference
            // writes; they do not look at the fetched object.
            SharedPrefs.getInstance().putString(this, "user_kid", kid);
            SharedPrefs.getInstance().putString(this, "mobile_number", phone);
            String wx = userInfo.getWechatId();
            String qq = userInfo.getQqId();
            SharedPrefs.getInstance().putString(this, "bind_wx", wx);
            SharedPrefs.getInstance().putString(this, "bind_qq", qq);
            nameEdit.setText(userInfo.getName());
            // Puts the cursor after the last character of the filled name.
            if (!TextUtils.isEmpty(userInfo.getName())) {
                nameEdit.setSelection(userInfo.getName().length());
            }
            kidText.setText(kid);
            int sex = userInfo.getSex();
            // A value of 0 leaves the label as laid out, 1 shows 男, and any value above 1 shows 女.
            // saveProfile maps these labels back to "1" and "2".
            if (sex != 0) sexText.setText(sex > 1 ? "女" : "男");
            addressText.setText(userInfo.getAddrDetail());
            // Concatenating an empty string turns the numeric id into text, so 42 becomes "42".
            cityCode = userInfo.getCityId() + "";
            // hasAuth 1 shows the verified label and removes the row's compound drawables, and any
            // other value blanks the label. Only the value 2 lets the row open NameAuthActivity.
            if (userInfo.getHasAuth() == 1) {
                nameAuthStatusText.setText(R.string.has_name_auth);
                nameAuthStatusText.setCompoundDrawables(null, null, null, null);
            }else{
                nameAuthStatusText.setText("");
            }
            refreshBindIcons();
        }
    }

    private void refreshBindIcons() {
        String wx = SharedPrefs.getInstance().getString(this, "bind_wx");
        String qq = SharedPrefs.getInstance().getString(this, "bind_qq");
        String phone = SharedPrefs.getInstance().getString(this, "mobile_number");
        // An empty or missing id shows the g_b drawable and a stored id shows d_k; the QQ icon
        // below follows the same rule.
        if (TextUtils.isEmpty(wx)) {
            weixinImage.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.g_b));
        } else {
            weixinImage.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.d_k));
        }
        if (TextUtils.isEmpty(qq)) {
            qqImage.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.g_b));
        } else {
            qqImage.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.d_k));
        }
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText(R.string.not_bind);
            phoneText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
        } else {
            // Keeps the first three characters, inserts four stars, then keeps everything from
            // index 7, so "13812345678" shows as "138****5678".
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
            phoneText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.hint_gray));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Besides the bar buttons, the popup's selected_address and close_pop ids also come to
            // this handler.
            case R.id.layout_bar_left: // 返回
                finish();
                break;

            case R.id.selected_city: // 省市区选择
                hideKeyboard();
                // A tap while the popup is open closes it instead of building a new one.
                if (null != cityPopup && cityPopup.isShowing()) {
                    cityPopup.dismiss();
                    break;
                } else {
                    // The static flag is shared by all CityPicker instances, and this path only
                    // ever raises it, from the "sql_success" preference.
                    if ("true".equals(SharedPrefs.getInstance().getString(this, "sql_success"))) {
                        CityPicker.sqlSuccess = true;
                    }
                    showCityPicker();
                }
                break;

            case R.id.selected_address: // 地址选中
                // Confirming commits the staged picker values. Closing through close_pop or close
                // discards them, so the address and cityCode stay as they were.
                addressText.setText(addressValue);
                cityCode = pickedCityCode;
                cityPopup.dismiss();
                break;

            case R.id.close_pop: // 取消选择省市区
                cityPopup.dismiss();
                break;

            case R.id.layout_select_head:
                showHeadPicker();
                break;

            case R.id.select_sex: // 选择性别
                showSexPicker();
                break;

            case R.id.img_qq:
                String qq = SharedPrefs.getInstance().getString(this, "bind_qq");
                // With no QQ id cached, this starts QQ login through the helper, and its result
                // returns through onActivityResult to the helper's listener. With an id cached, it
                // asks to unbind with type "1".
                if (TextUtils.isEmpty(qq)) {
                    if (null == loginHelper) {
                        loginHelper = new ThirdPartyLoginPresenter(this, this);
                    }
                    loginHelper.loginWithQq();
                } else {
                    showUnbindDialog(getString(R.string.share_qq), "1");
                }

                break;

            case R.id.img_weixin:
                String wx = SharedPrefs.getInstance().getString(this, "bind_wx");
                // Same rule as the QQ case: an empty WeChat id starts login, and a stored one asks
                // to unbind with type "2".
                if (TextUtils.isEmpty(wx)) {
                    if (null == loginHelper) {
                        loginHelper = new ThirdPartyLoginPresenter(this, this);
                    }
                    loginHelper.loginWithWechat();

                } else {
                    showUnbindDialog(getString(R.string.wechat), "2");
                }
                break;

            case R.id.layout_bar_right: // 保存
                saveProfile();
                break;

            case R.id.layout_name_auth: // 实名认证
                // Only hasAuth 2 opens verification. Value 1, any other value, or a null userInfo
                // before the fetch completes all ignore the tap.
                if (null != userInfo && userInfo.getHasAuth() == 2) {
                    startActivityForResult(new Intent(this, NameAuthActivity.class), 211);
                }
                break;

            case R.id.layout_phone_number: // 绑定手机号
                String phone = SharedPrefs.getInstance().getString(this, "mobile_number");
                // A phone can be bound here only while none is cached; once one is bound, the tap
                // just shows the need_help_call toast.
                if (TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(this, BindPhoneNumberActivity.class);
                    startActivityForResult(intent, BindPhoneNumberActivity.REQUEST_BIND_PHONE);
                }else{
                    Toast.makeText(MyInfoPersonalActivity.this, R.string.need_help_call, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 选择头像
     */
    private void showHeadPicker() {
        final ImagePickDialog dialog = new ImagePickDialog(MyInfoPersonalActivity.this);
        dialog.setGalleryListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                // Opens any app that can return an openable image; the result comes back under
                // pickImageRequestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, pickImageRequestCode);
                dialog.dismiss();
            }
        });
        dialog.setCameraListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fresh file in the upload directory, and its path is kept
                // in capturePath because the capture result is read from that file, not from the
                // returned intent.
                capturePath = ImageUtils.getUploadDirectory(MyInfoPersonalActivity.this)
                        + ImageUtils.generateImageName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                startActivityForResult(intent, captureRequestCode);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示解绑账号
     * @param api 平台名称
     * @param type 解绑的平台 1 = QQ, 2 = 微信
     */
    private void showUnbindDialog(String api, final String type) {
        // The dialog and its views are built on the first call only, and later calls reuse them.
        if (null == bindDialog) {
            bindDialog = new Dialog(this, R.style.dialog_transparent);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_green_white, null);
            bindDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindDialog.dismiss();
                }
            });
            titleText = (TextView) dialogView.findViewById(R.id.tv_title);
            contentText = (TextView) dialogView.findViewById(R.id.tv_content);
            leftButton = (Button) dialogView.findViewById(R.id.btn_left);
            rightButton = (Button) dialogView.findViewById(R.id.btn_right);
        }
        titleText.setText(R.string.comfortable_notice);
        // The platform name fills both placeholders of the notice format.
        contentText.setText(String.format(getString(R.string.account_unbind_notice), api, api));
        leftButton.setText(R.string.cancel);
        // Listeners are set again on every call so that the confirm button captures the current
        // type, not the one from the first call.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
        rightButton.setText(R.string.confirm);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
                //执行解绑操作
                showLoading(null);
                // The outcome arrives in onUnbindResult, which hides the loader shown here.
                new AccountPresenter(MyInfoPersonalActivity.this, MyInfoPersonalActivity.this).unbindAccount(type);
            }
        });
        bindDialog.show();

        // The width is applied after show; for example, a 1080-pixel-wide screen gives an
        // 810-pixel dialog.
        WindowManager.LayoutParams params = bindDialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bindDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onUnbindResult(boolean success, String errMsg) {
        // A failed unbind only hides the loader; errMsg is not shown and the icons stay as they
        // were.
        hideProgress();
        if (success) {
            // Re-reads the preference keys, so the icons change only as far as those keys have
            // changed.
            refreshBindIcons();
        }
    }

    @Override
    public void showErrorMessage(String msg, String code) {
        // Codes 1001, 1002 and 1003 give a short toast; any other code, null included, opens a
        // BindAccountDialog with the message.
        if ("1001".equals(code) || "1002".equals(code) || "1003".equals(code)) {
            Toast.makeText(MyInfoPersonalActivity.this, msg, Toast.LENGTH_SHORT).show();
        }else {
            BindAccountDialog dialog = new BindAccountDialog(this);
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    @Override
    public void bindWechat(String openId) {
        showLoading(null);
        if (null == bindPresenter) {
            bindPresenter = new AccountPresenter(this, this);
        }
        // Type "2" matches the WeChat value used for unbinding, and the third argument is passed
        // empty. Outcomes come back through onBindSuccess or onBindError.
        bindPresenter.bindAccount("2", openId, "");
    }

    @Override
    public void bindQq(String openId) {
        showLoading(null);
        if (null == bindPresenter) {
            bindPresenter = new AccountPresenter(this, this);
        }
        // Type "1" matches the QQ value used for unbinding.
        bindPresenter.bindAccount("1", openId, "");
    }

    /**
     * This screen takes bind outcomes from onBindSuccess and onBindError, so nothing happens here.
     */
    @Override
    public void onBindFinished(boolean unbindResult) {
    }

    @Override
    public void hideProgress() {
        // Both loading hide paths end in hideLoading.
        hideLoading();
    }

    @Override
    public void onBindSuccess() {
        // After the success toast, the icons and phone are redrawn from preferences.
        hideProgress();
        Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
        refreshBindIcons();
    }

    @Override
    public void onBindError() {
        // Hides the loader with no message and no icon refresh.
        hideLoading();
    }

    /**
     * 隐藏输入法键盘
     */
    private void hideKeyboard() {
        // Uses the focused view's window token to dismiss the soft keyboard before the full-screen
        // popup opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 城市选择
     */
    private void showCityPicker() {
        View vPop = View.inflate(this, R.layout.dialog_selected_city, null);
        CityPicker cityPicker = (CityPicker) vPop.findViewById(R.id.citypicker);
        // The picker's defaults are taken up front, so confirming without scrolling still yields
        // an address and a code. The address text and cityCode change only on confirm.
        addressValue = cityPicker.getDefaultStr();
        pickedCityCode = cityPicker.getDefaultCode();
        // Each scroll re-stages the selection; for example, "A", "B" and "C" become the address "A
        // B C" along with that district's code.
        cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void onSelecting(boolean selected, String prov, String city, String dist, String code) {
                addressValue = prov + " " + city + " " + dist;
                pickedCityCode = code;
            }
        });
        // Confirm and cancel go through this activity's onClick, while close dismisses the popup
        // directly.
        vPop.findViewById(R.id.selected_address).setOnClickListener(this);
        vPop.findViewById(R.id.close_pop).setOnClickListener(this);
        vPop.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPopup.dismiss();
            }
        });

        // A new popup replaces the field's previous value on each open; it fills the screen and
        // drops below layout_bar.
        cityPopup = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cityPopup.setAnimationStyle(R.style.pop_anim_style);
        // A background drawable together with outside-touch and focus lets taps outside and the
        // back key dismiss the popup.
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        cityPopup.setOutsideTouchable(true);
        cityPopup.setFocusable(true);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_bar);
        cityPopup.showAsDropDown(relativeLayout);
    }

    /**
     * 性别选择
     */
    private void showSexPicker() {
        // Reset to 男 on each open. The listener fires only on a change, so confirming without
        // switching writes 男 whatever the label showed before.
        sexValue = "男";
        final Dialog sexDialog = new Dialog(this, R.style.dialog_transparent);
        View vSex = View.inflate(this, R.layout.dialog_selected_sex, null);
        RadioGroup checkGroup = (RadioGroup) vSex.findViewById(R.id.rg_sex);
        checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sexValue = "男";
                        break;
                    case R.id.rb_woman:
                        sexValue = "女";
                        break;
                }
            }
        });
        vSex.findViewById(R.id.sex_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });
        vSex.findViewById(R.id.selected_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming writes the label; closing or cancelling leaves it unchanged.
                sexText.setText(sexValue);
                sexDialog.dismiss();
            }
        });
        sexDialog.setContentView(vSex);
        sexDialog.setCancelable(true);
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.show();
    }

    private void saveProfile() {
        // The label texts become the submitted values: 男 maps to "1", 女 to "2", and anything else,
        // such as the untouched layout text, maps to "", which leaves sex out of the request.
        sexValue = sexText.getText().toString();
        addressValue = addressText.getText().toString();
        if ("男".equals(sexValue)) {
            sexValue = "1";
        } else if ("女".equals(sexValue)) {
            sexValue = "2";
        } else {
            sexValue = "";
        }
        // An empty name blocks the save and shows the personal_name string as a toast. A name of
        // only spaces is not empty and passes.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.personal_name), Toast.LENGTH_SHORT).show();
        } else {
            submitProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101 is handed to the Tencent SDK with the login helper's listener. REQUEST_BIND_PHONE refreshes the
        // phone and binding display from preferences. 211 marks the auth locally on success. Only
        // the 211 branch calls super. The image switch below runs for every request code.
        if (requestCode == 11101) { // QQ授权返回
            // The helper is created when absent, for example after this activity was rebuilt while
            // the QQ screen was open, so the SDK always gets a listener.
            if (null == loginHelper) {
                loginHelper = new ThirdPartyLoginPresenter(this, this);
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, loginHelper.getUiListener());
        }else if(requestCode == BindPhoneNumberActivity.REQUEST_BIND_PHONE){ //绑定手机号返回
            refreshBindIcons();
        }else if(requestCode == 211){ //实名认证返回
            if(resultCode == RESULT_OK){
                userInfo.setHasAuth(1);
                nameAuthStatusText.setText(R.string.has_name_auth);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Only RESULT_OK results are handled here, and request codes not listed fall through
        // untouched.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case pickImageRequestCode: // 选择头像
                    // Resolves the gallery Uri to a file path, then crops from that file into a
                    // new cropPath at 200 by 200, returning under 985.
                    uri = data.getData();
                    String destination = ImageUtils.getPathFromUri(this, uri);
                    cropPath = ImageUtils.getUploadDirectory(MyInfoPersonalActivity.this)
                            + ImageUtils.generateImageName();
                    Intent cropIntent = ImageUtils.createCropIntent(Uri.fromFile(new File(destination)),
                            Uri.fromFile(new File(cropPath)), 200, 200);
                    startActivityForResult(cropIntent, 985);
                    break;
                case captureRequestCode: // 拍照
                    File file = new File(capturePath);
                    // If the camera left no file, no crop starts and headFile keeps its previous
                    // value.
                    if (file.exists()) {
                        cropPath = ImageUtils.getUploadDirectory(MyInfoPersonalActivity.this)
                                + ImageUtils.generateImageName();
                        Intent intent = ImageUtils.createCropIntent(Uri.fromFile(file), Uri.fromFile(new File(cropPath)), 200, 200);
                        startActivityForResult(intent, 985);
                    }
                    break;

                case 985: // 裁剪
                    // headFile is set only when the crop output exists; otherwise it becomes null,
                    // so a later save sends no avatar even if an earlier crop succeeded.
                    headFile = new File(cropPath);
                    if (headFile.exists()) {
                        // The view's half-width is passed through dip2px as the corner radius, and
                        // the bitmap may be served from the memory cache.
                        ImageOptions imageOptions = new ImageOptions.Builder().setSize(headImage.getWidth(), headImage.getHeight())
                                .setRadius(DensityUtil.dip2px(headImage.getWidth() / 2))
                                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true)
                                .build();
                        org.xutils.x.image().bind(headImage, cropPath, imageOptions);
                    } else {
                        headFile = null;
                    }
                    break;
            }

        }
    }

    /**
     * 提交个人资料
     */
    private void submitProfile() {
        // The loader is hidden in the callback whatever the outcome.
        showLoading(null);
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {

            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                if (null != response) {
                    if (response.isSuccess()) {
                        Toast.makeText(MyInfoPersonalActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
                        // Success closes the screen; an error response shows the server message
                        // and keeps the screen open.
                        finish();
                    } else {
                        Toast.makeText(MyInfoPersonalActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        params.put("userId", SharedPrefs.getInstance().getUserId(this));
        params.put("name", nameEdit.getText().toString());
        // An empty sex is omitted. An empty address omits both cityId and addrDetail, otherwise
        // the two are sent together. The name and email are always sent, even when the email is
        // empty.
        if (!"".equals(sexValue)) params.put("sex", sexValue);
        if (!"".equals(addressValue)) {
            params.put("cityId", cityCode);
            params.put("addrDetail", addressValue);
        }
        params.put("email", emailEdit.getText().toString());
        // headFile is null when no new avatar was cropped in this session.
        client.uploadSingleFile(params, headFile, "userCenter/user/v4.0/updateUserInfo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate so that camera and crop paths survive recreation.
        outState.putString("capturePath", capturePath);
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Results of this screen's own requests arrive in their ApiClient callbacks, so this
     * ApiResultView hook does nothing.
     */
    @Override
    public void onApiResponse(JsonResponse response) {}

    @Override
    public void onCodeVerified(boolean successful, String errMsg) {

    }

}
