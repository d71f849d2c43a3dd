/*
 * Hosts the main screen. Four tab fragments share one container and are switched by hiding all of
 * them and showing one, with page-start and page-end tracking. The unicorn tab loads data instead
 * of showing a fragment. The launch intent and later intents both pass through onNewIntent, which
 * can close the activity, pick a tab by number or open an activity described by JSON. Tabs behind
 * a login check use request codes 9001 to 9003, and onActivityResult answers these by rerunning
 * the matching selector. A broadcast receiver and stored preference flags drive the dot on the me
 * tab, and the static unicornState lets onResume show a one-off dialog.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.presenter.SearchPresenterImpl;
import com.dordatra.android.presenter.home.HomePresenter;
import com.dordatra.android.presenter.home.HomePresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.fragment.HintView;
import com.dordatra.android.view.fragment.NavCategoryFragment;
import com.dordatra.android.view.fragment.NavHomeFragment;
import com.dordatra.android.view.fragment.NavMeFragment;
import com.dordatra.android.view.fragment.NavShoppingCarFragment;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends BaseActivity implements SearchHistoryView, HintView {
    /**
     * Action string the MessageReceiver is registered for; broadcasts carrying any other action
     * are dropped in onReceive.
     */
    public static final String messageReceiverAction = "message_receiver_action";
    public static final int initialFlag = 1;
    /**
     * Static, so it is shared across instances. onResume treats the value 2 as a request to show
     * the get-unicorn dialog and resets it to initialFlag, and selectUnicornTab also resets it.
     */
    public static int unicornState = initialFlag;

    private TextView homeTab;
    private TextView categoryTab;
    private ImageView unicornTab;
    private TextView shoppingCarTab;
    private TextView meTab;
    private ImageView mePoint;
    private RelativeLayout bootLayout;

    private String skinId;
    private NavHomeFragment homeFragment;
    private NavShoppingCarFragment shoppingCarFragment;
    private NavMeFragment meFragment;
    private NavCategoryFragment categoryFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;
    private HomePresenter presenter;
    private MessageReceiver messageReceiver;
    private View rootView;
    /**
     * Only the get-unicorn dialog is kept in a field, so that selectUnicornTab can dismiss it if
     * it is still showing.
     */
    private Dialog unicornDialog;
    private String pendingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "close" flag finishes the activity before any layout is inflated, so none of the
        // fields below are set for that instance.
        String isClose = getIntent().getStringExtra("flag");
        if ("close".equals(isClose)) finish();
        else {
            presenter = new HomePresenterImpl(this, this);
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_new_main, null);
            setContentView(rootView);
            StatusBarUtils.setStatusBarTransparent(this);
            bindViews();
            setupTabs();
            // Routes the launch intent through the same handling as later intents, so the tab and
            // dataString extras work on first start too. It runs after setupTabs because tab
            // selection needs the fragments to exist.
            onNewIntent(getIntent());
        }
    }

    /**
     * colorId is a color resource id, which is resolved to a color before being applied to the
     * inflated root view.
     */
    public void setRootBackground(int colorId) {
        rootView.setBackgroundColor(getResources().getColor(colorId));
    }

    private void bindViews() {
        homeTab = (TextView) findViewById(R.id.tv_home);
        categoryTab = (TextView) findViewById(R.id.tv_category);
        unicornTab = (ImageView) findViewById(R.id.img_unicorn);
        shoppingCarTab = (TextView) findViewById(R.id.img_shopping_car);
        meTab = (TextView) findViewById(R.id.tv_me);
        mePoint = (ImageView) findViewById(R.id.img_me_point);
        bootLayout = (RelativeLayout) findViewById(R.id.layout_boot);
        // The me tab listens on its surrounding layout rather than on meTab itself, so taps on the
        // dot image also count; onClick matches R.id.layout_me.
        findViewById(R.id.layout_me).setOnClickListener(this);
    }

    private void setupTabs() {
        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        unicornTab.setOnClickListener(this);
        shoppingCarTab.setOnClickListener(this);
        // The key includes the version name, so each app version reads its own stored skin id.
        skinId = SharedPrefs.getInstance().getString(this, "skin_id" + CommonUtils.getVersionName(this));
        homeFragment = new NavHomeFragment();
        shoppingCarFragment = new NavShoppingCarFragment();
        meFragment = new NavMeFragment();
        categoryFragment=new NavCategoryFragment();

        // All four fragments are added in one transaction and start visible; the selectHomeTab
        // call right after hides the other three.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.content_fragment, homeFragment);
        transaction.add(R.id.content_fragment, categoryFragment);
        transaction.add(R.id.content_fragment, shoppingCarFragment);
        transaction.add(R.id.content_fragment, meFragment);
        transaction.commit();
        selectHomeTab();

        // The home page start is tracked here because showFragment only tracks when its target is
        // hidden. The freshly added home fragment is not hidden, so the first selectHomeTab
        // records no page start.
        com.dordatra.android.model.tracking.EventTracker.trackPageStartNamed(this,homeFragment.getClass().getName(),"");

        messageReceiver = new MessageReceiver();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(messageReceiver, new IntentFilter(messageReceiverAction));
        // The default search text arrives later through setSearchText.
        new SearchPresenterImpl(this, this).loadSearchHints();

        // An empty value means the intro dialog has not been shown yet. showUnicornDialog stores
        // "open" under the same key, so the dialog appears only until that value is saved.
        if (TextUtils.isEmpty(SharedPrefs.getInstance().getString(this, "key_open_unicorn_dialog"))) {
            showUnicornDialog();
        }
    }

    private void showUnicornDialog() {
        SharedPrefs.getInstance().putString(this, "key_open_unicorn_dialog", "open");
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_unicorn, null);
        // A tap anywhere on the dialog view dismisses it, and so does a touch outside.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Gravity is changed through the window attributes after show, which places the dialog at
        // the bottom centre.
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        w.setAttributes(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // finish() does not return from this method, so the tab and dataString extras below are
        // still processed.
        String isClose = intent.getStringExtra("flag");
        if ("close".equals(isClose)) finish();
        boolean showHome = intent.getBooleanExtra("showHome", false);
        if (showHome) selectHomeTab();
        // Tab numbers map 1 home, 2 category, 3 unicorn, 4 shopping car and 5 me; any other value
        // leaves the selection as it is.
        String tab = intent.getStringExtra("tab");
        if("1".equals(tab)){
            selectHomeTab();
        }else if("2".equals(tab)){
            selectCategoryTab();
        }else if("3".equals(tab)){
            selectUnicornTab();
        }else if("4".equals(tab)){
            selectShoppingCarTab();
        }else if("5".equals(tab)){
            selectMeTab();
        }

        String dataString = intent.getStringExtra("dataString");
        if(!TextUtils.isEmpty(dataString)){
            try {
                JSONObject jsonObject=new JSONObject(dataString);
                String pageName = jsonObject.getString("pageName");
                // pageName must be a fully qualified class name. An unknown name is logged, and
                // nothing starts.
                Class<?> aClass = getClassLoader().loadClass(pageName);
                Intent targetIntent = new Intent(this, aClass);
                // Every key, pageName included, is copied as a string extra. For
                // {"pageName":"a.B","id":"7"} the target gets the extras pageName="a.B" and
                // id="7"; getString also turns a number such as 7 into "7".
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                  String key= iterator.next();
                   String value= jsonObject.getString(key);
                   targetIntent.putExtra(key,value);
                }
                startActivity(targetIntent);
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            } catch (ClassNotFoundException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each listed tab id selects its tab and then logs a tab-specific tracking event; other
        // ids do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_shopping_car:
                selectShoppingCarTab();
                EventTracker.trackEvent(this,"shopCarID",null);
                break;
            case R.id.img_unicorn:
                selectUnicornTab();
                EventTracker.trackEvent(this,"petID",null);
                break;
            case R.id.layout_me:
                selectMeTab();
                EventTracker.trackEvent(this,"myID",null);
                break;
            case R.id.tv_category:
                selectCategoryTab();
                EventTracker.trackEvent(this,"classifyID",null);
                break;
            case R.id.tv_home:
                selectHomeTab();
                EventTracker.trackEvent(this,"homePageID",null);
                break;
        }
    }

    private void selectUnicornTab() {
        // checkLoginOrRedirect decides whether to proceed. 9001 is the request code that
        // onActivityResult maps back to this method.
        if (checkLoginOrRedirect(9001)) {
            unicornState = initialFlag;
            if (unicornDialog != null && unicornDialog.isShowing()) unicornDialog.dismiss();
            // The tab stays unclickable until showMessage re-enables it, which blocks repeated
            // loads. No fragment is shown, and the tab selection states are left untouched.
            unicornTab.setClickable(false);
            presenter.loadHomeData();
        }
    }

    /**
     * Home and category switch without a login check. showFragment itself skips tracking when the
     * fragment is already visible.
     */
    private void selectHomeTab() {
        homeTab.setSelected(true);
        categoryTab.setSelected(false);
        unicornTab.setSelected(false);
        shoppingCarTab.setSelected(false);
        meTab.setSelected(false);
        showFragment(homeFragment);
    }

    private void selectCategoryTab() {
        homeTab.setSelected(false);
        categoryTab.setSelected(true);
        unicornTab.setSelected(false);
        shoppingCarTab.setSelected(false);
        meTab.setSelected(false);
       showFragment(categoryFragment);
    }

    private void selectShoppingCarTab() {
        if (checkLoginOrRedirect(9002)) {
            // Acts only when the fragment is hidden, so tapping the current tab again changes
            // nothing.
            if (shoppingCarFragment.isHidden()) {
                homeTab.setSelected(false);
                categoryTab.setSelected(false);
                unicornTab.setSelected(false);
                shoppingCarTab.setSelected(true);
                meTab.setSelected(false);

                showFragment(shoppingCarFragment);
            }
        }
    }

    private void selectMeTab() {
        if (checkLoginOrRedirect(9003)) {
            if (meFragment.isHidden()) {
                homeTab.setSelected(false);
                categoryTab.setSelected(false);
                unicornTab.setSelected(false);
                shoppingCarTab.setSelected(false);
                meTab.setSelected(true);

                showFragment(meFragment);
            }
        }
    }

    /**
     * When the target is hidden, tracking ends for whichever fragments are visible and starts for
     * the target. A tap on the already visible tab still commits the transaction but tracks
     * nothing.
     */
    private void showFragment(Fragment fragment){
        String className = fragment.getClass().getName();
        if(fragment.isHidden()) {
            if (!homeFragment.isHidden()) {
                com.dordatra.android.model.tracking.EventTracker.trackPageEndNamed(this, homeFragment.getClass().getName(), "");
            }
            if (!categoryFragment.isHidden()) {
                com.dordatra.android.model.tracking.EventTracker.trackPageEndNamed(this, categoryFragment.getClass().getName(), "");
            }
            if (!shoppingCarFragment.isHidden()) {
                com.dordatra.android.model.tracking.EventTracker.trackPageEndNamed(this, shoppingCarFragment.getClass().getName(), "");
            }
            if (!meFragment.isHidden()) {
                com.dordatra.android.model.tracking.EventTracker.trackPageEndNamed(this, meFragment.getClass().getName(), "");
            }
            com.dordatra.android.model.tracking.EventTracker.trackPageStartNamed(this, className, "");
        }
        // Hiding all four before showing the target leaves exactly one visible.
        // commitAllowingStateLoss lets this run when state may already be saved, for example from
        // onActivityResult or onNewIntent.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(homeFragment);
        transaction.hide(categoryFragment);
        transaction.hide(shoppingCarFragment);
        transaction.hide(meFragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Skips super, so nothing is written to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Skips super, so no instance state is written, including the fragment manager's. A recreated
     * activity therefore builds its four fragments from scratch in setupTabs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * On API 23 and above, a top padding equal to the status bar height keeps bootLayout below the
     * transparent status bar set in onCreate.
     */
    private void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            bootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void clearStatusBarPadding() {
        bootLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each login request code that returns RESULT_OK reruns its selector. Any other result,
        // including a non-OK result for these codes, is passed to all four fragments.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            selectUnicornTab();
        } else if (requestCode == 9002 && resultCode == RESULT_OK) {
            selectShoppingCarTab();
        } else if (requestCode == 9003 && resultCode == RESULT_OK) {
            selectMeTab();
        } else {
            if (homeFragment != null)
                homeFragment.onActivityResult(requestCode, resultCode, data);
            if(categoryFragment!=null)
                categoryFragment.onActivityResult(requestCode, resultCode, data);
            if (shoppingCarFragment != null)
                shoppingCarFragment.onActivityResult(requestCode, resultCode, data);
            if (meFragment != null)
                meFragment.onActivityResult(requestCode, resultCode, data);


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String messageOrder = SharedPrefs.getInstance().getString(this, "message_order");
        String messageExchange = SharedPrefs.getInstance().getString(this, "message_exchange");
        // && binds tighter than ||, so the dot shows when either value is non-empty and not "0".
        // For example, order "0" with exchange "3" shows it, while both empty hides it.
        if (!TextUtils.isEmpty(messageOrder) && !messageOrder.equals("0")
                || !TextUtils.isEmpty(messageExchange) && !messageExchange.equals("0")) {
            mePoint.setVisibility(View.VISIBLE);
        } else {
            mePoint.setVisibility(View.INVISIBLE);
        }
        // Resetting before showing makes the dialog appear once for each change to 2.
        if (unicornState == 2) {
            unicornState = initialFlag;
            showGetUnicornDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate finished early for a "close" intent, in which case
        // nothing was registered.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Both buttons dismiss the dialog; the get button then runs selectUnicornTab, which dismisses
     * it again through unicornDialog if it is still showing.
     */
    private void showGetUnicornDialog() {
        unicornDialog = new Dialog(this, R.style.dialog_transparent);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_get_unicorn, null);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unicornDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unicornDialog.dismiss();
                selectUnicornTab();
            }
        });
        unicornDialog.setContentView(view);
        unicornDialog.show();
        Window w = unicornDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The width is two thirds of the screen in pixels, multiplied before dividing; a
        // 1080-pixel screen gives 720.
        lp.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        w.setAttributes(lp);
    }

    @Override
    public void showMessage(String htmlUrl) {
        pendingUrl = htmlUrl;
        unicornTab.setClickable(true);
        if (!TextUtils.isEmpty(pendingUrl)) {
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("url", pendingUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onHistoryItemClick(String keyword) {

    }

    @Override
    public void onSuggestionsLoaded(String[] suggestions) {

    }

    @Override
    public void setSearchText(String defaultText) {
        // The default search text goes to both fragments that show a search box.
        homeFragment.setSearchHint(defaultText);
        categoryFragment.setSearchText(defaultText);
    }

    @Override
    public void onProductsFound(String keyword, List<ProductBean> products) {

    }

    class MessageReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Ignores other actions, logged-out users and empty messages. Malformed JSON is
            // dropped by the empty catch below.
            if (intent == null || !intent.getAction().equals(messageReceiverAction))
                return;

            String loginToken = SharedPrefs.getInstance().getLoginToken(NewMainActivity.this);
            if (TextUtils.isEmpty(loginToken)) return;

            String message = intent.getStringExtra("message");
            if (TextUtils.isEmpty(message)) return;

            try {
                JSONObject object = new JSONObject(message);
                String msgType = JsonUtils.getString(object, "msgType");
                if (!TextUtils.isEmpty(msgType)) {
                    // Type 1 stores an unread count and tells the home fragment. Type 2 stores
                    // message_order as "1", which also keeps the me dot visible on the next
                    // onResume.
                    if (msgType.equals("1")) {//home page icon point show logic
                        SharedPrefs.getInstance().putString(NewMainActivity.this, "unread_count", "1");
                        homeFragment.showNewMessage();
                    } else if (msgType.equals("2")) {
                        SharedPrefs.getInstance().putString(NewMainActivity.this, "message_order", "1");
                        if (mePoint != null) mePoint.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled here; other keys and the back release go
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back from any other tab returns to home first instead of leaving.
            if(homeFragment.isHidden()){
                selectHomeTab();
            }else {
                // A second press within 2000 ms of the toast passes the event to super; otherwise
                // the toast shows and the time is recorded. Presses at t=0 and t=1500 reach super,
                // while presses at t=0 and t=2500 show the toast twice.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key in every handled case.
        return true;
    }

}
