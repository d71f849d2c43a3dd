/*
 * Home screen. It wires up the entry buttons, loads their images through DrawableLoader, and on
 * each resume shows or hides badges from values stored in UserSession. onCreate builds the views
 * and registers a receiver for pushed messages, then resolves the city: first from the stored
 * "city_code", then by fetching the city list and starting location, whose callbacks lead to a
 * server lookup or the city picker. The chosen city lives in the static MyApplication.currentCity,
 * which the exchange, seckill and activity entries require. Features that need login check for a
 * non-empty token and open the login screen otherwise.
 */
package com.dordatra.android.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.util.JsonFieldReader;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <功能详细描述>首页 主界面
 */

public class MainActivity extends BaseActivity implements MyApplication.LocationCallback, BaseActivity.SecurityCallback {
    /**
     * messageReceiver用于接收推送过来的信息
     */
    private MessageReceiver messageReceiver;

    /**
     * Action matched by the receiver registered in initViews and checked again inside
     * MessageReceiver.onReceive.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "message_receiver_action";

    private TextView cityNameView;

    private ImageView newMessageIcon;

    private ImageView zeroBuyIcon;

    private ImageView pointInfoIcon;

    private LinearLayout raffleEntry;

    /**
     * Shared by both city picker launches, openCityPicker and onLocateFailed, so onActivityResult
     * handles a result from either one.
     */
    private static final int REQUEST_CODE_CITY = 100;

    private int tabIndex = 1;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    private long lastBackPressTime = 0;

    public MainActivity() {
        // Reference to the hot-fix hook class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initViews must run first, since loadCityInfo writes cityNameView.
        initViews();
        loadCityInfo();
    }

    private void initViews()
    {
        newMessageIcon = (ImageView)findViewById(R.id.img_new_message);
        pointInfoIcon = (ImageView)findViewById(R.id.img_point_info);
        zeroBuyIcon = (ImageView)findViewById(R.id.img_zero_buy);
        findViewById(R.id.home_myinfo).setOnClickListener(this);
        findViewById(R.id.layout_pay).setOnClickListener(this);
        findViewById(R.id.layout_earn).setOnClickListener(this);
        raffleEntry = (LinearLayout)findViewById(R.id.home_raffle);
        raffleEntry.setOnClickListener(this);
        cityNameView = (TextView)findViewById(R.id.text_city_name);
        findViewById(R.id.layout_location).setOnClickListener(this);

        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MESSAGE_RECEIVED);
        // Registered once per onCreate and unregistered in onDestroy, so the two calls stay
        // paired.
        registerReceiver(messageReceiver, filter);

        ImageView locationIcon = (ImageView)findViewById(R.id.icon_location);
        locationIcon.setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
        final ImageView sweepView = (ImageView)findViewById(R.id.img_sweep);
        sweepView.setOnClickListener(this);
        sweepView.setImageDrawable(DrawableLoader.getInstance().getDrawable("qrcode_btn"));

        LinearLayout messageLayout = (LinearLayout)findViewById(R.id.layout_notify);
        messageLayout.setOnClickListener(this);
        messageLayout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("notice_btn"));

        final ImageView exchangeView = (ImageView)findViewById(R.id.img_exchange);
        exchangeView.setOnClickListener(this);
        exchangeView.setImageDrawable(DrawableLoader.getInstance().getDrawable("exchange_img"));
        final ImageView consumeView = (ImageView)findViewById(R.id.img_consume);
        consumeView.setOnClickListener(this);
        consumeView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_img"));
        final ImageView activityView = (ImageView)findViewById(R.id.img_activity);
        activityView.setOnClickListener(this);
        activityView.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_img"));

        // A negative attribute matches only when that state is absent, so each button shows its
        // normal image at rest and its pressed image while touched.
        final StateListDrawable payDrawable = new StateListDrawable();
        payDrawable.addState(new int[] {
                -android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("pay_btn"));
        payDrawable.addState(new int[] {
                android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("pay_pressed_btn"));
        ((ImageView)findViewById(R.id.img_selector_pay)).setImageDrawable(payDrawable);

        final StateListDrawable earnDrawable = new StateListDrawable();
        earnDrawable.addState(new int[] {
                -android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("earn_btn"));
        earnDrawable.addState(new int[] {
                android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("earn_pressed_btn"));
        ((ImageView)findViewById(R.id.img_selector_earn)).setImageDrawable(earnDrawable);

        final StateListDrawable raffleDrawable = new StateListDrawable();
        raffleDrawable.addState(new int[] {
                -android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("raffle_btn"));
        raffleDrawable.addState(new int[] {
                android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("raffle_pressed_btn"));
        ((ImageView)findViewById(R.id.img_selector_raffle)).setImageDrawable(raffleDrawable);

        final StateListDrawable userDrawable = new StateListDrawable();
        userDrawable.addState(new int[] {
                -android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("mine_btn"));
        userDrawable.addState(new int[] {
                android.R.attr.state_pressed
        }, DrawableLoader.getInstance().getDrawable("mine_pressed_btn"));
        ((ImageView)findViewById(R.id.img_selector_mine)).setImageDrawable(userDrawable);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Badges are computed only with a login token; the else branch hides all three without
        // reading any stored flags.
        if (!TextUtils.isEmpty(UserSession.getInstance().getLoginToken(this)))
        {
            String unreadCount = UserSession.getInstance().getValue(this, "unread_count");
            // Empty or "0" hides the dot; any other value, such as the "1" written by
            // MessageReceiver, shows it.
            if (TextUtils.isEmpty(unreadCount) || unreadCount.equals("0"))
            {
                newMessageIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                newMessageIcon.setVisibility(View.VISIBLE);
            }

            final String switchString = UserSession.getInstance().getValue(this, "smallMoneyLotteryState");
            // Only "1" shows the raffle entry; any other stored value removes it from the layout
            // with GONE.
            if (switchString.equals("1"))
            {
                raffleEntry.setVisibility(View.VISIBLE);
            }
            else
            {
                raffleEntry.setVisibility(View.GONE);
            }

            // 兑换或购物有新消息时显示点的图标
            String messageOrder = UserSession.getInstance().getValue(this, "message_order");
            String messageExchange = UserSession.getInstance().getValue(this, "message_exchange");
            // The dot shows if either flag holds a value other than empty or "0". For example,
            // order "" and exchange "1" gives VISIBLE.
            if (!(TextUtils.isEmpty(messageOrder) || messageOrder.equals("0"))
                    || !(TextUtils.isEmpty(messageExchange) || messageExchange.equals("0")))
            {
                pointInfoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                pointInfoIcon.setVisibility(View.INVISIBLE);
            }

            String zeroBuyMark = UserSession.getInstance().getValue(this, "zero_buy");
            // The click listener is attached only here, so the zero-buy icon is clickable only
            // after a logged-in resume with this flag at "0".
            if (zeroBuyMark.equals("0")) {
                zeroBuyIcon.setVisibility(View.VISIBLE);
                zeroBuyIcon.setImageDrawable(DrawableLoader.getInstance().getDrawable("monneybag"));
                zeroBuyIcon.setOnClickListener(this);
            } else {
                zeroBuyIcon.setVisibility(View.GONE);
            }

        }
        else
        {
            newMessageIcon.setVisibility(View.INVISIBLE);
            raffleEntry.setVisibility(View.GONE);
            zeroBuyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stored city's name, or the "locating" text when no code is stored. If a code is
     * stored but missing from the database, the label is left unchanged. With city data already on
     * the device, it refreshes the list quietly and starts location right away behind a loading
     * indicator. Without that data, it fetches the list with a progress indicator and does not
     * start location itself.
     */
    private void loadCityInfo()
    {
        final String cityCode = UserSession.getInstance().getValue(this, "city_code");
        DBCityManager cityDao = new DBCityManager(this);

        if (TextUtils.isEmpty(cityCode))
        {
            cityNameView.setText(R.string.location_now);
        }
        else
        {
            // Can set the global city to null when the stored code has no matching row; the
            // city-only entries then send the user to the picker.
            MyApplication.currentCity = cityDao.selectCityByCode(cityCode);
            if (MyApplication.currentCity != null)
            {
                cityNameView.setText(MyApplication.currentCity.getCityName());
            }
        }

        // 加载省市信息
        if (cityDao.hasCityData())
        {
            loadAllCities(false);
            showLoading(null);
            ((MyApplication)getApplication()).startLocation(this);
        }
        else
        {
            loadAllCities(true);
        }

        // Reached on every path, whatever the city state.
        checkSysVersion();
    }

    /**
     * Runs only when there is no login token. It sends sysType "1" and this build's version name.
     */
    private void checkSysVersion()
    {
        final String token = UserSession.getInstance().getLoginToken(this);
        if (TextUtils.isEmpty(token))
        {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("sysType", "1");
            map.put("sysVersion", FormatUtils.getVersionName(this));
            ApiRequest request = new ApiRequest(new SysVersionCallback(this));
            request.post(map, "userMaster/checkSysVersion");
        }
    }

    /**
     * The dialog cannot be dismissed with back, so the user must press one of its buttons or close
     * it; each listener gets its own parameter string.
     */
    void showSysVersionDialog(String intro, String cancelParam, String confirmParam)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dilaog_sysversion, null);
        ((TextView)view.findViewById(R.id.text_intro)).setText(intro);
        ActionDialog versionDialog = new ActionDialog(this);
        versionDialog.setContentView(view);
        versionDialog.setNegativeButton(R.string.cancel, new VersionCancelListener(this, cancelParam));
        versionDialog.setPositiveButton(R.string.confirm, new VersionConfirmListener(this, confirmParam));
        versionDialog.setOnCloseListener(new VersionCloseListener(this));
        versionDialog.setCancelable(false);
        versionDialog.show();
    }

    /**
     * Parses the "data" list from a city response off the main thread, caches it in MyApplication
     * and writes it to the database in two passes. The first pass inserts child rows, then
     * publishProgress lets onProgressUpdate run on the UI thread before the second pass inserts
     * each entry with its children. onPostExecute records success and drops the cache.
     */
    class CityLoadTask extends AsyncTask<Void, Void, Void> {
        private int cityCount;

        private JsonResponse cityRequest;

        private boolean showProgress;

        public CityLoadTask(JsonResponse request, boolean showProgressFlag)
        {
            cityRequest = request;
            showProgress = showProgressFlag;
            // Reference to the hot-fix hook class
            Class<Hack> hackClass = Hack.class;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            List<CityInfoEntity> cityList = cityRequest.getList("data", new CityInfoEntity());
            cityCount = cityList.size();

            // 存缓存
            MyApplication.setCityList(cityList);

            // 先插入子集节点
            DBCityManager dao = new DBCityManager(MainActivity.this);
            for (int i = 0; i < cityList.size(); i++)
            {
                cityList.get(i).insertChild(dao);
            }

            // Placed between the passes, so location can begin once the child rows exist, without
            // waiting for the full insert.
            publishProgress();

            // 再插入全部
            for (int i = 0; i < cityList.size(); i++)
            {
                cityList.get(i).insertSelfAndChild(dao);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            // With the flag true, it hides the indicator shown by loadAllCities and starts
            // location. The first-download path in loadCityInfo leaves both steps for this point.
            if (showProgress)
            {
                hideLoading();
                ((MyApplication)getApplication()).startLocation(MainActivity.this);
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // 保存成功信息
            UserSession.getInstance().putValue(MainActivity.this, "sql_success", "true");
            // Clears the in-memory list once the rows are in the database.
            MyApplication.setCityList(null);
        }
    }

    /**
     * Sends an empty parameter map. showProgress both shows the indicator now and is handed to the
     * callback.
     */
    private void loadAllCities(boolean showProgress)
    {
        TreeMap<String, String> map = new TreeMap<String, String>();
        ApiRequest request = new ApiRequest(new CitiesCallback(this, showProgress));
        if (showProgress)
        {
            showLoading(null);
        }
        request.post(map, "userMaster/getAllCities");
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class can handle shared views before the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_location: {
                openCityPicker();
                break;
            }

            case R.id.layout_notify: {
                final String token = UserSession.getInstance().getLoginToken(this);
                if (TextUtils.isEmpty(token))
                {
                    openLogin();
                }
                else
                {
                    startActivity(new Intent(MainActivity.this, MessageActivity.class));
                    // Storing "" makes the next onResume treat the count as empty and hide the
                    // new-message dot.
                    UserSession.getInstance().putValue(this, "unread_count", "");
                }
                break;
            }

            case R.id.img_sweep: {
                final String token = UserSession.getInstance().getLoginToken(this);
                if (TextUtils.isEmpty(token))
                {
                    openLogin();
                }
                else
                {
                    startActivity(new Intent(MainActivity.this, ScanQRCodeActivity.class));
                }
                break;
            }

            case R.id.img_exchange: {
                // This entry and the next two need a city; without one they show a toast and open
                // the picker instead.
                if (MyApplication.currentCity != null)
                {
                    startActivity(new Intent(MainActivity.this, ExchangeActivity.class));
                }
                else
                {
                    Toast.makeText(this, R.string.ple_select_city, Toast.LENGTH_SHORT).show();
                    openCityPicker();
                }
                break;
            }

            case R.id.img_consume: {
                if (MyApplication.currentCity != null)
                {
                    startActivity(new Intent(MainActivity.this, SecKillActivity.class));
                }
                else
                {
                    Toast.makeText(this, R.string.ple_select_city, Toast.LENGTH_SHORT).show();
                    openCityPicker();
                }
                break;
            }

            case R.id.img_activity: {
                if (MyApplication.currentCity != null)
                {
                    startActivity(new Intent(MainActivity.this, ActivitiesActivity.class));
                }
                else
                {
                    Toast.makeText(this, R.string.ple_select_city, Toast.LENGTH_SHORT).show();
                    openCityPicker();
                }
                break;
            }

            // No token check here: the listener is attached only in onResume's logged-in branch,
            // and the logged-out branch sets the icon to GONE.
            case R.id.img_zero_buy:
                startActivity(new Intent(MainActivity.this, ZeroBuyActivity.class));
                break;

            case R.id.layout_pay: {
                String token = UserSession.getInstance().getLoginToken(this);
                if (TextUtils.isEmpty(token))
                {
                    openLogin();
                }
                else
                {
                    String hasPayPwd = UserSession.getInstance().getValue(MainActivity.this, "has_pay_pwd");
                    // Only the exact value "true" opens the password dialog; any other stored
                    // value sends the user to SetPayPwdActivity.
                    if (hasPayPwd.equals("true"))
                    {
                        // 输入密码
                        showPayPwdDialog("");
                    }
                    else
                    {
                        // 提示去设置密码
                        Intent setPwdIntent = new Intent(MainActivity.this, SetPayPwdActivity.class);
                        startActivity(setPwdIntent);
                    }
                }
                break;
            }

            case R.id.layout_earn: {
                String token = UserSession.getInstance().getLoginToken(this);
                if (TextUtils.isEmpty(token))
                {
                    openLogin();
                }
                else
                {
                    startActivity(new Intent(MainActivity.this, HomeEarnActivity.class));
                }
                break;
            }

            case R.id.home_raffle: {
                String token = UserSession.getInstance().getLoginToken(this);
                if (TextUtils.isEmpty(token))
                {
                    openLogin();
                }
                else
                {
                    startActivity(new Intent(MainActivity.this, RaffleActivity.class));
                }
                break;
            }
            // My-info opens without a login check, unlike the other user entries.
            case R.id.home_myinfo: {
                startActivity(new Intent(MainActivity.this, MyInfoActivity.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 未登录时跳转到登录页
     */
    private void openLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the location indicator, then asks the server for the city code matching the located
     * city and province names.
     */
    @Override
    public void onLocated(BDLocation location)
    {
        hideLoading();
        requestLocalCity(location.getCity(), location.getProvince());
    }

    @Override
    public void onLocateFailed(BDLocation location)
    {
        hideLoading();
        // The picker opens only when no city is set yet. Its result is applied in
        // onActivityResult.
        if (MyApplication.currentCity == null)
        {
            Intent intent = new Intent(this, CityListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CITY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Acts on pushes only when a login token exists and the action matches. The "message" extra is
     * parsed as JSON and its msgType picks the flag: "1" sets unread_count and shows the
     * new-message dot; "2" and "3" set the order and exchange flags and show the point dot. The
     * flags are also stored, so onResume shows the same state later. Unparsable JSON and other
     * types are ignored.
     */
    class MessageReceiver extends BroadcastReceiver {
        MessageReceiver() {
            // Reference to the hot-fix hook class
            Class<Hack> hackClass = Hack.class;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String token = UserSession.getInstance().getLoginToken(MainActivity.this);
            if (!TextUtils.isEmpty(token) && intent != null) {
                if (intent.getAction().equals(ACTION_MESSAGE_RECEIVED)) {
                    String message = intent.getStringExtra("message");
                    try {
                        JSONObject messageObject = new JSONObject(message);
                        String msgType = JsonFieldReader.getString(messageObject, "msgType");
                        if (!TextUtils.isEmpty(msgType)) {
                            if (msgType.equals("1")) {
                                UserSession.getInstance().putValue(MainActivity.this, "unread_count", "1");
                                newMessageIcon.setVisibility(View.VISIBLE);
                            } else if (msgType.equals("2")) {
                                UserSession.getInstance().putValue(MainActivity.this, "message_order", "1");
                                pointInfoIcon.setVisibility(View.VISIBLE);
                            } else if (msgType.equals("3")) {
                                UserSession.getInstance().putValue(MainActivity.this, "message_exchange", "1");
                                pointInfoIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (JSONException e) {}
                }
            }
        }
    }

    /**
     * Picks the format string by whether a current city name was passed, and fills it with the
     * name found for cityCode in the local database. If no row matches, no dialog is shown and the
     * picker opens instead.
     */
    final void showCityConfirmDialog(String cityCode, String currentCity)
    {
        ActionDialog cityDialog = new ActionDialog(this);
        String format = TextUtils.isEmpty(currentCity) ? getString(R.string.select_default_city)
                : getString(R.string.select_city_change);
        CityInfoEntity entity = new DBCityManager(this).selectCityByCode(cityCode);
        if (entity != null)
        {
            cityDialog.setMessageText(String.format(format, entity.getCityName()));
            cityDialog.setNegativeButton(R.string.cancel, new CityCancelListener(this, currentCity));
            cityDialog.setPositiveButton(R.string.confirm, new CityConfirmListener(this, entity));
            cityDialog.setOnCancelListener(new CityDialogCancelListener(this));
            cityDialog.setOnCloseListener(new CityCloseListener(this));
            cityDialog.show();
        }
        else
        {
            openCityPicker();
        }
    }

    final void openCityPicker()
    {
        Intent intent = new Intent(this, CityListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that are not RESULT_OK or use another code are ignored here, but
        // super.onActivityResult is still called for every result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CITY)
        {
            if (data != null)
            {
                CityInfoEntity result = data.getParcelableExtra("cityInfo");
                setCity(result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The province is sent under the key "pCityName"; a TreeMap keeps the keys in order: cityName,
     * then pCityName.
     */
    private void requestLocalCity(String cityName, String provinceName)
    {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("cityName", cityName);
        map.put("pCityName", provinceName);
        ApiRequest request = new ApiRequest(new LocalCityCallback(this));
        request.post(map, "userMaster/getLocalCityCode");
    }

    /**
     * A null result is ignored. Otherwise it updates the global city and the label, and stores the
     * code that loadCityInfo reads on the next start.
     */
    void setCity(CityInfoEntity result)
    {
        if (result != null)
        {
            MyApplication.currentCity = result;
            cityNameView.setText(MyApplication.currentCity.getCityName());
            UserSession.getInstance().putValue(this, "city_code", result.getCityCode());
        }
    }

    /**
     * Double back to exit. A back press more than 2000 ms after the last toast shows the toast
     * again, records the time and swallows the key. A second press within 2000 ms goes to super
     * for normal back handling. For example, a press at 10000 ms shows the toast, and one at 11500
     * ms (1500 ≤ 2000) passes to super. Back always returns true; other keys return super's value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the down event of the back key is counted, so one press is not handled twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
            if((System.currentTimeMillis() - lastBackPressTime)>2000){ 
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show(); 
                lastBackPressTime = System.currentTimeMillis();
            }else{ 
                super.onKeyDown(keyCode, event);
            } 
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Passing an empty message shows the dialog without one; PayPwdConfirmListener receives the
     * entered password.
     */
    final void showPayPwdDialog(String message)
    {
        PayPwdDialog dialog = new PayPwdDialog(this, new PayPwdConfirmListener(this));
        dialog.setTitleWithColor(R.string.ple_input_pay_pwd, R.color.black);
        dialog.setCloseIcon("login_close");
        if (!TextUtils.isEmpty(message))
        {
            dialog.setMessage(message);
        }
        dialog.show();
    }

    /**
     * Posts the token, user id and password to the check endpoint. It then shows loading with a
     * callback that holds both the request and the dialog.
     */
    void verifyPayPwd(PayPwdDialog dialog, String pwd)
    {
        TreeMap<String, String> map = new TreeMap<String, String>();
        final String token = UserSession.getInstance().getLoginToken(this);
        map.put("loginToken", token);
        final String userId = UserSession.getInstance().getUserId(this);
        map.put("userId", userId);
        map.put("payPwd", pwd);
        ApiRequest request = new ApiRequest(new CheckPayPwdCallback(this, dialog));
        request.post(map, "financeMaster/finance/checkUserPayPwd");
        showLoading(new PayPwdVerifyCallback(this, request, dialog));
    }

    /**
     * The retry listener keeps the entered password; the forget-password listener opens the reset
     * path.
     */
    public void showPwdError(final String pwd)
    {
        ActionDialog errorTip = new ActionDialog(this);
        errorTip.setMessage(R.string.pwd_error);
        errorTip.setNegativeButton(R.string.retry, new PwdErrorRetryListener(this, pwd));
        errorTip.setPositiveButton(R.string.forget_pwd, new PwdErrorForgetListener(this));
        errorTip.show();
    }

    /**
     * Ignores the pwd argument and reopens an empty password dialog.
     */
    @Override
    public void onPayPwdRequested(String pwd)
    {
        showPayPwdDialog("");
    }

}
