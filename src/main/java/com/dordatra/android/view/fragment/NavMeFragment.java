/*
 * Shows the signed-in user's profile page as a fragment: avatar, name, masked phone, four
 * order-status count badges, and entries that open other screens or a rating dialog. A presenter
 * built in onCreate does the loading. refreshData asks it for order counts and user info when the
 * fragment resumes while visible or becomes shown again. The presenter answers through
 * showUserInfo and setPadding, which write into the views found in onCreateView. The last user
 * info received is kept so the verification and invitation click handlers can read it, and most
 * clicks also send an analytics event.
 */
package com.dordatra.android.view.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.presenter.UserCenterContract;
import com.dordatra.android.presenter.UserCenterPresenter;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.MyInfoPersonalActivity;
import com.dordatra.android.controller.activity.MyInfoUserAddressActivity;
import com.dordatra.android.controller.activity.SuggestActivity;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.entity.UserInfoBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.AppSettingActivity;
import com.dordatra.android.view.activity.MyCollectionActivity;
import com.dordatra.android.view.activity.MyOrderActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.refund.SSRefundListActivity;
import com.dordatra.android.view.activity.user.NameAuthActivity;
import com.dordatra.android.view.activity.user.NameAuthedActivity;

/**
 * Serves as its own click listener for every clickable entry, and as the view side the presenter
 * reports into.
 */
public class NavMeFragment extends Fragment implements View.OnClickListener,
        UserInfoView {
    /**
     * Created in onCreate with this fragment as its view. Loading starts only from refreshData,
     * which runs from onResume or onHiddenChanged, both of which follow onCreateView, so the view
     * fields are set before results arrive.
     */
    private UserCenterContract presenter;

    private ImageView headImage;
    private TextView userNameView;
    private TextView phoneView;
    /**
     * Count badges that setPadding shows only for nonzero counts.
     */
    private TextView unPayCountView;
    private TextView unSendCountView;
    private TextView unReceiverCountView;
    private TextView unRefundCountView;

    /**
     * Static, so the flag is shared by every instance of this fragment and outlives any one of
     * them within the process. When it is true, refreshData hides all four badges before asking
     * for new counts.
     */
    public static boolean countsHidden = false;

    /**
     * The last value passed to showUserInfo, possibly null. While it is null, the verification and
     * invite clicks open nothing.
     */
    private UserInfoBean userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserCenterPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout attributes are not resolved against
        // the container. The framework attaches the returned view.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nav_me, null);
        headImage = ((ImageView) root.findViewById(R.id.img_user_head));
        headImage.setOnClickListener(this);
        userNameView = (TextView) root.findViewById(R.id.tv_user_name);
        phoneView = (TextView) root.findViewById(R.id.tv_phone);
        root.findViewById(R.id.layout_kb_detail).setOnClickListener(this);
        root.findViewById(R.id.online_order).setOnClickListener(this);
        root.findViewById(R.id.offline_order).setOnClickListener(this);
        root.findViewById(R.id.address).setOnClickListener(this);
        root.findViewById(R.id.layout_recommend).setOnClickListener(this);
        root.findViewById(R.id.question).setOnClickListener(this);
        root.findViewById(R.id.suggest).setOnClickListener(this);
        root.findViewById(R.id.img_setting).setOnClickListener(this);
        root.findViewById(R.id.layout_un_pay_order).setOnClickListener(this);
        root.findViewById(R.id.layout_finish_order).setOnClickListener(this);
        root.findViewById(R.id.layout_un_receiver).setOnClickListener(this);
        root.findViewById(R.id.layout_un_send).setOnClickListener(this);
        //退款
        root.findViewById(R.id.layout_refund).setOnClickListener(this);
        root.findViewById(R.id.good_reputation).setOnClickListener(this);
        root.findViewById(R.id.layout_true_name).setOnClickListener(this);

        // Kept as fields because setPadding and refreshData change their text and visibility
        // later.
        unPayCountView = (TextView) root.findViewById(R.id.tv_un_pay_count);
        unReceiverCountView = (TextView) root.findViewById(R.id.tv_un_receiver_count);
        unSendCountView = (TextView) root.findViewById(R.id.tv_un_send_count);
        unRefundCountView = (TextView) root.findViewById(R.id.tv_un_refund_count);

        // From API 23 up, the header gets a top margin equal to the status bar height, so its
        // content starts below the status bar. setMargins also resets the left, right and bottom
        // margins to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LinearLayout head = (LinearLayout) root.findViewById(R.id.head);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) head.getLayoutParams();
            params.setMargins(0, CommonUtils.getStatusBarHeight(getContext()), 0, 0);
            head.setLayoutParams(params);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is skipped here. When it is shown later, onHiddenChanged does the
        // refresh instead, so each path loads once.
        if (!isHidden()) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fully qualified because the simple name EventTracker is already taken by the imported
        // utils class. The page name passed is this class's full name.
        com.dordatra.android.model.tracking.EventTracker.trackPageEndNamed(getActivity(), "com.dordatra.android.view.fragment.NavMeFragment", "");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on becoming visible. The host must be a NewMainActivity or the cast throws. It
        // sets the root background and status bar style for this tab, then reloads.
        if (!hidden) {
            ((NewMainActivity) getActivity()).setRootBackground(R.color.color_skin_title);
            StatusBarUtils.applyStatusBarStyle(getActivity());
            refreshData();
        }
    }

    /**
     * Nothing loads without a stored login token, so the views keep whatever they last showed.
     * With a token, both loads start, and their results come back through setPadding and
     * showUserInfo.
     */
    private void refreshData(){
        //刷新数据
        if(this.countsHidden){
            this.countsHidden = true;
            unSendCountView.setVisibility(View.GONE);
            unRefundCountView.setVisibility(View.GONE);
            unReceiverCountView.setVisibility(View.GONE);
            unPayCountView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(getActivity()))) {
            presenter.loadOrderCounts();
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both loading callbacks assume the host activity extends BaseActivity; any other host makes
     * the cast throw a ClassCastException.
     */
    @Override
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading(null);
    }

    @Override
    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by view id. Ids with no case, and layout_kb_detail, do nothing.
        switch (v.getId()) {
            //个人资料
            case R.id.img_user_head:
                intent = new Intent(getActivity(), MyInfoPersonalActivity.class);
                startActivity(intent);
                EventTracker.trackEvent(getActivity(),"headID",null);
                break;
            //暂无操作
            case R.id.layout_kb_detail:
                break;
            //收藏
            case R.id.online_order:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                EventTracker.trackEvent(getActivity(),"collection_GoodsID",null);
                break;
            case R.id.offline_order:
                // Writes "0" under message_order before opening the order list with no page extra,
                // unlike the status entries below, which pass a page number.
                SharedPrefs.getInstance().putString(getActivity(), "message_order", "0");
                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_true_name:
                // With no user info yet, the click opens nothing, but the event below is still
                // recorded. A hasAuth of exactly 2 opens NameAuthActivity. Any other value opens
                // NameAuthedActivity, carrying the stored real name and ID card number as "name"
                // and "id".
                if (userInfo != null) {
                    if (userInfo.getHasAuth() == 2) {
                        startActivity(new Intent(getActivity(), NameAuthActivity.class));
                    } else {
                        intent = new Intent(getActivity(), NameAuthedActivity.class);
                        intent.putExtra("name", userInfo.getRealName());
                        intent.putExtra("id", userInfo.getIdCardNo());
                        startActivity(intent);
                    }
                }
                EventTracker.trackEvent(getActivity(),"certificationID",null);
                break;
            //地址管理
            case R.id.address:
                startActivity(new Intent(getActivity(), MyInfoUserAddressActivity.class));
                EventTracker.trackEvent(getActivity(),"addressID",null);
                break;
            //邀请好友
            case R.id.layout_recommend:
                // Opens HtmlActivity with the invite URL from the cached info and no title extra.
                // Skipped when the info is null.
                if (userInfo != null) {
                    intent = new Intent(getActivity(), HtmlActivity.class);
                    intent.putExtra("url", userInfo.getInviteFriendUrl());
                    startActivity(intent);
                }
                EventTracker.trackEvent(getActivity(),"inviteFriendsID",null);
                break;
            //常见问题
            case R.id.question:
                ((MyApplication) getActivity().getApplication()).getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity uce) {
                        // The application supplies the constants through this callback. A null
                        // entity opens nothing.
                        if (uce != null) {
                            Intent intent = new Intent(getActivity(), HtmlActivity.class);
                            intent.putExtra("title", getString(R.string.common_problem));
                            intent.putExtra("url", uce.getFaqUrl());
                            startActivity(intent);
                        }
                    }
                });
                // Sent at click time, whether or not the callback later opens the page.
                EventTracker.trackEvent(getActivity(),"commonProblemID",null);
                break;
            //意见反馈
            case R.id.suggest:
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                EventTracker.trackEvent(getActivity(),"ComplaintID",null);
                break;
            //系统设置
            case R.id.img_setting:
                intent = new Intent(getActivity(), AppSettingActivity.class);
                startActivity(intent);
                EventTracker.trackEvent(getActivity(),"settingID",null);
                break;

            // The four status entries open MyOrderActivity with "page" 1 to 4, in the order pay,
            // send, receive, finished. Refund goes to its own list activity instead.
            case R.id.layout_un_pay_order://待付款
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
                break;
            case R.id.layout_un_send://待发货
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("page", 2);
                startActivity(intent);
                break;
            case R.id.layout_un_receiver://待收货
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("page", 3);
                startActivity(intent);
                break;
            case R.id.layout_refund://申请退款/售后
                intent = new Intent(getActivity(), SSRefundListActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_finish_order://已完成
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("page", 4);
                startActivity(intent);
                break;
            case R.id.good_reputation:
                showCommentDialog();
                EventTracker.trackEvent(getActivity(),"PraiseID",null);
                break;
        }
    }

    @Override
    public void showUserInfo(UserInfoBean info) {
        // Stored before the null check, so a null argument also clears the cached info that
        // onClick reads.
        userInfo = info;
        if (info != null) {
            if (TextUtils.isEmpty(info.getIcon())) {
                headImage.setImageResource(R.drawable.default_head_icon);
            } else {
                // The radius is half the view width, so a square view gets a round avatar; for
                // example, 120 px wide gives a radius of 60.
                ApiClient.loadImageWithRadius(headImage.getWidth(),
                        headImage.getHeight(), headImage.getWidth() / 2,
                        headImage, ImageView.ScaleType.FIT_XY, info.getIcon(), 0, 0);
            }
            if (!TextUtils.isEmpty(info.getName())) {
                userNameView.setText(info.getName());
            } else {
                userNameView.setText(R.string.user_nickname);
            }
            // The phone number is shown only in the form CommonUtils.maskPhoneNumber returns.
            phoneView.setText(CommonUtils.maskPhoneNumber(info.getPhone()));
        } else {
            // Resource id 0 clears the image rather than showing the default icon.
            headImage.setImageResource(0);
            userNameView.setText(R.string.user_nickname);
            phoneView.setText("");
        }
    }

    /**
     * Each of the four counts is handled alike: zero hides its badge, and any other value,
     * negative included, shows it as text. For example, (3, 0, 1, 0) shows "3" on pay and "1" on
     * receive and hides the other two. "" + count turns the int into its decimal string.
     */
    @Override
    public void setPadding(int unPayCount,int unSendCount, int unReceiverCount, int unRefundCount) {
        if(unPayCount != 0){
            unPayCountView.setText("" + unPayCount);
            unPayCountView.setVisibility(View.VISIBLE);
        }else {
            unPayCountView.setVisibility(View.GONE);
        }

        if(unSendCount != 0){
            unSendCountView.setText("" + unSendCount);
            unSendCountView.setVisibility(View.VISIBLE);
        }else {
            unSendCountView.setVisibility(View.GONE);
        }

        if (unReceiverCount != 0) {
            unReceiverCountView.setText("" + unReceiverCount);
            unReceiverCountView.setVisibility(View.VISIBLE);
        } else {
            unReceiverCountView.setVisibility(View.GONE);
        }

        if(unRefundCount != 0){
            unRefundCountView.setText(""+ unRefundCount);
            unRefundCountView.setVisibility(View.VISIBLE);
        } else {
            unRefundCountView.setVisibility(View.GONE);
        }
    }

    private void showCommentDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_transparent);
        // Touching outside does not close the dialog. Each of the four buttons below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        view.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The market scheme asks an installed store app to open this app's page, looked up
                // by the running package name.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles market links, so no store page is opened.
                }
                // Both reports run after the try, so they are sent even when no store app handled
                // the link.
                EventReporter.onEvent(getActivity(), getString(R.string.event_id_evaluation),getString(R.string.event_label_go_evaluation), null);
                com.dordatra.android.model.tracking.EventTracker.trackEvent(getActivity(), getString(R.string.event_me_comment));
            }
        });
        view.findViewById(R.id.tv_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens first, and the dialog is dismissed after.
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // Window attributes are changed after show and override the layout's size. The dialog is
        // centered at 70% of screen width, truncated by the cast; for example, 1080 px wide gives
        // 756 px.
        final Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        win.setAttributes(params);
    }
}
