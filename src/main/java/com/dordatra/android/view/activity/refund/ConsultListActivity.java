/*
 * Shows the negotiation history for one refund, loaded through a presenter keyed by the
 * orderReturnNo intent extra. It also offers to call the seller at the number passed in the phone
 * extra. The list starts refreshing on creation and on each pull-down, and onConsultListLoaded
 * ends the refresh and hands the entries to the adapter.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.response.ConsultListBean;
import com.dordatra.android.refund.ConsultPresenter;
import com.dordatra.android.refund.ConsultPresenterImpl;
import com.dordatra.android.view.adapter.ConsultAdapter;

import java.util.List;

/**
 * 协商列表
 */

public class ConsultListActivity extends BaseActivity implements ConsultListView {

    private RefreshListView refreshListView;
    private ConsultAdapter adapter;
    private ConsultPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        setTitle(R.string.consult_detail);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        findViewById(R.id.btn_call).setOnClickListener(this);
        presenter = new ConsultPresenterImpl(this, this);
        refreshListView = (RefreshListView) findViewById(R.id.list_view);
        // Pull-down refresh reloads the list; onLoadMore below is empty, so no further pages are
        // fetched.
        refreshListView.setPullToRefresh(true, false);
        refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadConsultList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new ConsultAdapter(this);
        refreshListView.setAdapter(adapter);
        // Puts the list into its refreshing state before the first load, so the finishRefresh in
        // the callback has a refresh to end.
        refreshListView.startRefresh();
        loadConsultList();
    }

    /**
     * Reads the refund number from the intent on every call, so each refresh queries the same
     * refund.
     */
    private void loadConsultList() {
        Intent intent = getIntent();
        String refundNo = intent.getStringExtra("orderReturnNo");
        presenter.loadConsults(refundNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_call:
                showCallDialog();
                break;
        }
    }

    private void showCallDialog() {
        Intent intent = getIntent();
        // Final so the button listener below can use it. The dialog title shows this number before
        // any call is made.
        final String phone = intent.getStringExtra("phone");
        IosStyleDialog dialog = new IosStyleDialog(this);
        dialog.setTitleText(phone);
        // Cancel only dismisses the dialog; nothing is dialed.
        dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.call_seller), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                // ACTION_CALL dials without further confirmation and needs the CALL_PHONE
                // permission. With the permission, this dialog is the only confirmation step
                // before the call; without it, the dialer opens with the number instead.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // If the phone extra is missing, string concatenation produces the text tel:null.
                intent.setData(Uri.parse("tel:" + phone));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onConsultListLoaded(List<ConsultListBean> list) {
        refreshListView.finishRefresh();
        adapter.setConsults(list);
    }
}
