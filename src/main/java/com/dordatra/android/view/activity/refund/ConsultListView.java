/*
 * View contract through which the consult history list is delivered to its screen.
 */
package com.dordatra.android.view.activity.refund;

import com.dordatra.android.model.response.ConsultListBean;

import java.util.List;

public interface ConsultListView {
    void onConsultListLoaded(List<ConsultListBean> list);
}
