/*
 * Shows one of the user's help-buy records, chosen by the recordId extra, together with a product
 * list, and lets the user invite friends through a share dialog at the bottom of the screen. The
 * record is fetched on create and on each pull-to-refresh, while the product list is fetched only
 * once. The invite dialog opens from the adapter's help button, and also once per launch after the
 * first successful record load when the startShare extra is true. The dialog runs a countdown
 * until it is dismissed. Each callback that touches views first checks isFinishing.
 */
package com.dordatra.android.view.activity.helpbuy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.HelpService;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.MyHelpBuyInfoBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CountdownTimer;
import com.dordatra.android.view.adapter.HelpBuyAdapter;

import java.util.List;

public class MyHBInfoActivity extends BaseActivity
{
    private RefreshListView listView;
    private HelpService infoApi;
    private CommodityModel productApi;
    private HelpBuyAdapter adapter;

    private ShareHelper shareHelper;

    /**
     * One-shot flag taken from the startShare extra. It is cleared on the first successful load,
     * so later refreshes don't reopen the dialog.
     */
    private boolean shareOnOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hb_info);

        shareOnOpen = getIntent().getBooleanExtra("startShare", false);
        infoApi = new HelpApi();
        productApi = new CommodityApi2();

        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.my_help_buy);
        shareHelper = new ShareHelper(this);

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadRecordInfo();
            }

            @Override
            public void onLoadMore()
            {
            }
        });
        // The second pull flag is false, matching the empty onLoadMore, since only one record is
        // shown.
        listView.setPullEnabled(true, false);
        adapter = new HelpBuyAdapter(this);
        adapter.setOnHelpButtonClickListener(new HelpBuyAdapter.OnHelpButtonClickListener()
        {
            @Override
            public void onHelpButtonClick(MyHelpBuyInfoBean info)
            {
                showInviteDialog(info);
            }
        });
        listView.setAdapter(adapter);
        // Every outcome of loadRecordInfo clears this indicator with resetHeadView, including no
        // response.
        listView.showRefreshing();

        loadRecordInfo();
        loadProductList();
    }

    private void loadRecordInfo()
    {
        // Read from the intent on each call, so a refresh always reloads the same record. A
        // missing extra is passed on as null.
        String recordId = getIntent().getStringExtra("recordId");
        infoApi.getUserHelpDetail(SharedPrefs.getInstance().getLoginToken(this),
                SharedPrefs.getInstance().getUserId(this),
                recordId, new RefundCallback()
                {
                    @Override
                    public void onSuccess(JsonResponse response)
                    {
                        if (!isFinishing())
                        {
                            listView.resetHeadView();
                            MyHelpBuyInfoBean info = new Gson().fromJson(response.getString("data"), MyHelpBuyInfoBean.class);
                            adapter.setHelpBuyInfo(info);

                            if (shareOnOpen)
                            {
                                shareOnOpen = false;
                                showInviteDialog(info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JsonResponse response)
                    {
                        if (!isFinishing())
                        {
                            listView.resetHeadView();
                            Toast.makeText(MyHBInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNoResponse()
                    {
                        if (!isFinishing())
                        {
                            listView.resetHeadView();
                        }
                    }
                });
    }

    private void loadProductList()
    {
        // Sends the stored token and user id with fixed arguments, and empty strings fill the
        // remaining positions. On success the data is parsed as a list of ProductBean that
        // replaces the adapter's products. A missing response is ignored.
        productApi.getProductList(
                SharedPrefs.getInstance().getLoginToken(this),
                SharedPrefs.getInstance().getUserId(this),
                "", "", "", "", "3", "1", "",
                new ResultCallback()
                {
                    @Override
                    public void onSuccess(JsonResponse response)
                    {
                        if (!isFinishing())
                        {
                            List<ProductBean> products = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<List<ProductBean>>()
                                    {
                                    }.getType()
                            );

                            adapter.setProducts(products);
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        if (!isFinishing())
                        {
                            Toast.makeText(MyHBInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNoResponse()
                    {
                    }
                }
        );
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch(v.getId())
        {
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    private void showInviteDialog(final MyHelpBuyInfoBean info)
    {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_help_buy_invite, null);
        dialog.setContentView(view);

        TextView inviteCount = (TextView) view.findViewById(R.id.tv_invite_count);
        TextView seconds = (TextView) view.findViewById(R.id.tv_seconds);

        // A help price of exactly 0 selects the free-invite text. Both texts are HTML formatted
        // with the number of people still needed.
        if (info.getHelpPrice() == 0)
        {
            inviteCount.setText(Html.fromHtml(
                    String.format(getString(R.string.help_free_invite_count), info.getShortOfPeople())
            ));
        }
        else
        {
            inviteCount.setText(Html.fromHtml(
                    String.format(getString(R.string.help_buy_invite_count), info.getShortOfPeople())
            ));
        }
        // Time left is the record's remaining milliseconds minus the time since creation, which
        // assumes getCreateTime is in the same epoch milliseconds as the device clock. Example:
        // 3,600,000 remaining, created 600,000 ms ago, leaves 3,000,000 ms to count down.
        long remainingTime = info.getRemainingMilliseconds() - (System.currentTimeMillis() - info.getCreateTime());
        final CountdownTimer timer = new CountdownTimer(seconds);
        timer.start(remainingTime);

        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Title, content and link always come from the record, while the image is set only
                // when the icon is non-empty.
                shareHelper.setShareTitle(info.getShareTitle());
                shareHelper.setShareContent(info.getShareContent());
                shareHelper.setShareUrl(info.getShareUrl());

                // Example: an icon value of "a/b.png" becomes the server base followed by
                // "a/b.png", while a value starting with "http" is used unchanged.
                String shareIcon = info.getShareIcon();
                // relative icon paths are resolved against the image server
                if (!TextUtils.isEmpty(shareIcon) && !shareIcon.startsWith("http"))
                {
                    shareIcon = "https://fs2.images.example/" + shareIcon;
                }
                if (!TextUtils.isEmpty(shareIcon))
                {
                    shareHelper.setShareImageUrl(shareIcon);
                }

                shareHelper.shareToWechat();
                dialog.dismiss();
            }
        });

        // Cancelling the timer here covers every way the dialog closes, whether after sharing or
        // by a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                timer.cancel();
            }
        });

        dialog.show();

        // Window attributes are applied after show(), stretching the dialog to the full screen
        // width and placing it at the bottom.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            // Stops the countdowns the adapter runs for the record.
            adapter.cancelCountDowns();
        }
    }
}
