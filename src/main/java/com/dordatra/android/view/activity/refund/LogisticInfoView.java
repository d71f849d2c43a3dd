/*
 * View contract that receives one logistics tracking record once it is loaded.
 */
package com.dordatra.android.view.activity.refund;

import com.dordatra.android.model.response.LogisticInfoBean;

/**
 * 物流状态
 */
public interface LogisticInfoView {
    void onLogisticInfoLoaded(LogisticInfoBean bean);
}
