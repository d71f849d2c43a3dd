package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.PayResultBean;

import java.util.List;

/**
 * desc: 支付接口
 */
public interface PayView {

    /**
     * 支付结果回调
     * @param resultBean 支付结果
     */
    public void onPayResult(PayResultBean resultBean);

    /**
     * 订单列表获取回调
     * @param beans 订单列表
     */
    public void onOrdersLoaded(List<OrderBean> beans);

    /**
     * 更新钱包余额数据
     * @param canIntegral 可支付积分
     * @param balance 余额
     * @param freezingMoney 冻结金额
     */
    public void onBalanceUpdated(int canIntegral, double balance, double freezingMoney);
}
