/*
 * Shows the detail of one system-deduction account entry. onCreate sets the layout and title, and
 * loadHistory takes the UserAccountBean from the "accountBean" extra, shows the loading state and
 * posts token, user id, bean id, bean type and an orderType of "1" to the account history detail
 * endpoint, with SysDeductionBillResponseHandler receiving the reply. showDetail is
 * package-private and writes a bean into the views, reusing the sys_award view ids. Only the back
 * bar click is handled.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

public class MyInfoSysDeductionBillActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_account_deduction);
        setTitleText(getResources().getString(R.string.info));

        loadHistory();
        setLeftBar(R.drawable.consume_back_btn, "", true);
        applyTitleLine();
    }

    /**
     * Applies the title underline drawable that DrawableLoader finds under "title_bottom_line".
     */
    private void applyTitleLine() {
        View titleLine = findViewById(R.id.title_line);
        titleLine.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
    }

    @Override
    public void onClick(final View v) {
        // The switch has no default case, so clicks on any other id fall through with no effect.
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

        }
    }

    private void loadHistory() {
        showLoading(null);
        Intent intent = getIntent();
        // A missing "accountBean" extra leaves accountBean null, and the getId call below then
        // throws a NullPointerException.
        UserAccountBean accountBean = intent.getParcelableExtra("accountBean");
        ApiRequest request = new ApiRequest(new SysDeductionBillResponseHandler(this));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("id", accountBean.getId());
        params.put("changeType", accountBean.getType());
        // orderType here is "1", while the award screen sends "-1" to the same endpoint.
        params.put("orderType", "1");
        request.send(params, "financeMaster/finance/getUserAccountHisDetail");
    }

    void showDetail(UserAccountBean bean) {
        // szType "1" adds the plus sign and "2" the minus sign before the formatted money; other
        // values leave the number text untouched.
        if ("1".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.plus) + FormatUtils.formatMoney(bean.getMoney()));

        } else if ("2".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.minus) + FormatUtils.formatMoney(bean.getMoney()));


        }
        ((TextView) findViewById(R.id.type)).setText(bean.getRemark());
        ((TextView) findViewById(R.id.sys_award_reason)).setText(bean.getDetailName());
        ((TextView) findViewById(R.id.sys_award_serial_number)).setText(bean.getOrderNo());
        ((TextView) findViewById(R.id.sys_award_time)).setText(FormatUtils.formatTime(bean.getCTime()));
    }
}
