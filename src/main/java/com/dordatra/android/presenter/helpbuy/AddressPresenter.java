/*
 * Runs the help-buy address flow on top of a BaseActivity. It loads the user's saved addresses,
 * lets the user pick one from a bottom sheet or add a new one, asks for confirmation and then
 * submits the help-buy request. onAddressSelectStart is the entry point; it stores the product id
 * and business type that the later requests reuse. selectedAddress is the shared state that each
 * dialog reads or replaces, and the confirm dialog's confirm button is the only place that calls
 * submitHelpBuy. A server reply asking for another address sends the user back to the start of the
 * flow.
 */
package com.dordatra.android.presenter.helpbuy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.CityPicker;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.api.AddressService;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.HelpService;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.helpbuy.MyHBInfoActivity;
import com.dordatra.android.view.adapter.AddressListAdapter;

import java.util.List;

public class AddressPresenter implements AddressSelectCallback {

    /**
     * Cast to BaseActivity for showLoading and hideLoading, so it has to be a BaseActivity or
     * those calls throw ClassCastException.
     */
    private Context context;
    /**
     * Product id from onAddressSelectStart, sent with the help request and the delivery check.
     */
    private String bizId;
    private String bizType;
    /**
     * Set to the first loaded address, to a tapped list row, or to a freshly saved address; the
     * confirm dialog and submitHelpBuy read it.
     */
    private UserAddress selectedAddress;

    private AddressService addressModel;
    private CommodityModel cityModel;
    private HelpService helpBuyModel;

    public AddressPresenter(Context context) {
        this.context = context;
        addressModel = new AddressServiceImpl();
        cityModel = new CommodityApi2();
        helpBuyModel = new HelpApi();
    }

    @Override
    public void onAddressSelectStart(String productId, String bizType) {
        this.bizId = productId;
        this.bizType = bizType;
        ((BaseActivity)context).showLoading(null);
        addressModel.getAddressByUserId(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        ((BaseActivity)context).hideLoading();
                        Gson gson = new Gson();
                        // The "data" field is read as a string and parsed into UserAddress
                        // objects.
                        List<UserAddress> list = gson.fromJson(data.getString("data"),
                                new TypeToken<List<UserAddress>>(){}.getType());
                        // Each load re-selects the first address, replacing an earlier pick; an
                        // empty or null list leaves the previous selection and still opens the
                        // dialog.
                        if(list != null && list.size() > 0){
                            selectedAddress = list.get(0);
                        }
                        showAddressList(list);
                    }

                    @Override
                    public void onFailure(String error) {
                        ((BaseActivity)context).hideLoading();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoResponse() {
                        ((BaseActivity)context).hideLoading();
                    }
                });
    }

    /**
     * Built once on first use and reused, so later loads only refresh the adapter data.
     */
    private Dialog addressListDialog;
    private AddressListAdapter addressAdapter;

    public void showAddressList(List<UserAddress> addressList){
        if(addressListDialog == null){
            addressListDialog = new Dialog(context,R.style.dialog_transparent);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_list,null);
            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the list ends the flow without any request.
                    addressListDialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the new-address form; after a successful save the flow continues at
                    // confirmation.
                    addressListDialog.dismiss();
                    showAddAddressDialog();
                }
            });
            addressAdapter = new AddressListAdapter(context);
            ListView listView = view.findViewById(R.id.list_view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // The list is half the screen height, for example 960 px on a 1920 px screen; the cast
            // needs list_view to sit in a LinearLayout.
            lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            listView.setLayoutParams(lp);
            listView.setAdapter(addressAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tapped row becomes the selection and goes straight to the confirmation
                    // dialog.
                    selectedAddress = addressAdapter.getAddress(i);
                    addressListDialog.dismiss();
                    confirmAddress();
                }
            });
            addressListDialog.setContentView(view);
        }
        // The current selection is passed along with the data on each show.
        addressAdapter.setData(addressList,selectedAddress);
        addressListDialog.show();
        // Window attributes are applied after show(): full screen width, anchored to the bottom.
        Window window = addressListDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    private EditText nameInput,phoneInput,addressDetailInput;
    private TextView cityInfoView;
    private Dialog addAddressDialog;

    private void showAddAddressDialog() {
        // A new dialog is built on every call, and the input fields are rebound to its views.
        addAddressDialog = new Dialog(context,R.style.dialog_transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_address, null);
        addAddressDialog.setContentView(view);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddressDialog.dismiss();
            }
        });
        nameInput = view.findViewById(R.id.edt_receiver_name);
        phoneInput = view.findViewById(R.id.edt_receiver_phone);
        addressDetailInput = view.findViewById(R.id.edt_address_detail);
        cityInfoView = view.findViewById(R.id.tv_city_info);
        // Clearing the chosen city means a city from an earlier dialog cannot be saved with new
        // input.
        selectedCityName = null;
        selectedCityCode = null;
        cityInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭键盘
                hideKeyboard();
                // A second tap on the city row closes an open picker instead of stacking another.
                if (cityPickerDialog != null && cityPickerDialog.isShowing()) {
                    cityPickerDialog.dismiss();
                } else {
                    // A stored "true" under "sql_success" sets the static CityPicker.sqlSuccess
                    // before the picker is built; nothing here sets it back to false.
                    String sqlSuccess = SharedPrefs.getInstance().getString(context,"sql_success");
                    if("true".equals(sqlSuccess)){
                        CityPicker.sqlSuccess = true;
                    }
                    showCityPicker();
                }
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });

        addAddressDialog.show();
        Window window = addAddressDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        window.setAttributes(layoutParams);
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the phone field's window token, so it depends on showAddAddressDialog having bound
        // phoneInput.
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    private Dialog cityPickerDialog;
    private String selectedCityName,selectedCityCode;
    /**
     * The pending values follow the picker as it scrolls and become the selected city only when
     * the confirm button is tapped; both close buttons discard them.
     */
    private String pendingCityName,pendingCityCode;

    private void showCityPicker() {
        View installView = View.inflate(context, R.layout.dialog_selected_city, null);
        CityPicker cityPicker = (CityPicker) installView.findViewById(R.id.citypicker);
        // Starts from the picker's defaults, so confirming without scrolling saves the default
        // place.
        pendingCityName = cityPicker.getDefaultStr();
        pendingCityCode = cityPicker.getDefaultCode();
        cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void onSelecting(boolean invoke, String province, String city, String county,String placeCode) {
                // Province, city and county are joined with single spaces for display; placeCode
                // is what gets saved.
                pendingCityName = province +" "+city+" "+county;
                pendingCityCode = placeCode;
            }
        });
        installView.findViewById(R.id.selected_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCityName = pendingCityName;
                selectedCityCode = pendingCityCode;
                cityInfoView.setText(selectedCityName);
                cityPickerDialog.dismiss();
            }
        });
        installView.findViewById(R.id.close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityPickerDialog.dismiss();
            }
        });
        installView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityPickerDialog.dismiss();
            }
        });
        cityPickerDialog = new Dialog(context,R.style.dialog_transparent);
        cityPickerDialog.setContentView(installView);
        // Outside touches are ignored, so only the three buttons close the picker.
        cityPickerDialog.setCanceledOnTouchOutside(false);
        cityPickerDialog.show();
        Window window = cityPickerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    private void saveAddress() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String detail = addressDetailInput.getText().toString();
        // The checks run in this order: name, phone, detail, city code. The first empty one shows
        // its message and stops the save.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(context, R.string.user_receiver_name,Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(context, R.string.user_phone_none,Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(detail)){
            Toast.makeText(context, R.string.user_address_none,Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(selectedCityCode)){
            Toast.makeText(context, R.string.ple_input_card_address,Toast.LENGTH_SHORT).show();
            return;
        }
        ((BaseActivity)context).showLoading(null);
        // Sends the picked city code with the typed fields and an empty final argument; on success
        // the saved address becomes the selection and goes to confirmation.
        addressModel.insertOrUpdateAddress(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context),
                name, phone, selectedCityCode, detail, "", new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        ((BaseActivity)context).hideLoading();
                        addAddressDialog.dismiss();
                        // The address in the reply replaces the selection, so the confirm dialog
                        // shows what was stored.
                        selectedAddress = data.getObject("data",new UserAddress());
                        confirmAddress();
                    }

                    @Override
                    public void onFailure(String error) {
                        ((BaseActivity)context).hideLoading();
                        Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoResponse() {
                        ((BaseActivity)context).hideLoading();
                    }
                });
    }

    private void verifyAddressCity(){
        // String.replace swaps every space, so a city name like "A B C" becomes "A,B,C" before the
        // delivery check.
        String placeCode = selectedAddress.getCityName().replace(" ",",");
        // Asks whether product bizId can be delivered to that place.
        cityModel.valiSupportDelivery(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                bizId, placeCode, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse data) {
                ((BaseActivity)context).hideLoading();
                // A true "data" flag leads to confirmation, false to the reselect prompt; failures
                // only hide the loading.
                boolean result = data.getBoolean("data");
                if(result){
                    confirmAddress();
                }else{
                    promptReselectAddress();
                }
            }

            @Override
            public void onFailure(String error) {
                ((BaseActivity)context).hideLoading();
            }

            @Override
            public void onNoResponse() {
                ((BaseActivity)context).hideLoading();
            }
        });
    }

    private void confirmAddress(){
        IosStyleDialog dialog = new IosStyleDialog(context);
        dialog.setTitleText(context.getString(R.string.ple_confirm_address));
        // Receiver, phone, city and detail are joined with commas into one line.
        dialog.setContentText(selectedAddress.getReceiver() + ","+selectedAddress.getPhoneNum()+","
                +selectedAddress.getCityName()+","+selectedAddress.getAddrDetail());
        dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        // Only the confirm button goes on to submitHelpBuy; cancel just closes and keeps the
        // selection.
        dialog.setRightButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
                submitHelpBuy();
            }
        });
        dialog.show();
    }

    private void promptReselectAddress(){
        IosStyleDialog dialog = new IosStyleDialog(context);
        dialog.setTitleText(context.getString(R.string.ple_select_address));
        dialog.setContentText(context.getString(R.string.reselect_address_tip));
        dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(context.getString(R.string.reselect), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
                // Restarts the whole flow with the stored ids, reloading the address list from the
                // server.
                onAddressSelectStart(bizId,bizType);
            }
        });
        dialog.show();
    }

    private void submitHelpBuy() {
        ((BaseActivity)context).showLoading(null);
        helpBuyModel.createHelpRequest(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                bizId, selectedAddress.getId(), bizType, new RefundCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        ((BaseActivity)context).hideLoading();
                        // The reply's "data" string is the new record id, passed with startShare =
                        // true to MyHBInfoActivity.
                        String recordId = data.getString("data");
                        Intent intent = new Intent(context, MyHBInfoActivity.class);
                        intent.putExtra("recordId",recordId);
                        intent.putExtra("startShare",true);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(JsonResponse data) {
                        ((BaseActivity)context).hideLoading();
                        //收货地址重选
                        if("10038".equals(data.getCode())){
                            promptReselectAddress();
                        }else{
                            // Any other failure code shows the server message.
                            Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        ((BaseActivity)context).hideLoading();
                    }
                });
    }

}
