/*
 * Shows a list of orders filtered by one status in a RefreshListView, and lets the user cancel,
 * delete, pay for, confirm receipt of or track each order. OrderListAdapter2 reports each row
 * action with its OrderBean, which is stored in selectedOrder. The dialogs then send the request
 * through OrderPresenter, and the result callbacks update or remove that same object and refresh
 * the adapter. Loading is page based: loadOrders asks for the current page, and onOrdersLoaded
 * decides the next one. setStatus must be called before the view is first created, because the
 * status goes into the adapter and into every page request.
 */
package com.dordatra.android.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.presenter.OrderPresenter;
import com.dordatra.android.presenter.OrderPresenterContract;
import com.dordatra.android.view.activity.CashierDeskActivity;
import com.dordatra.android.view.activity.OrderListView;
import com.dordatra.android.view.activity.dialog.EarnKbDialog;
import com.dordatra.android.view.activity.refund.LogisticInfoActivity;
import com.dordatra.android.view.adapter.OrderListAdapter2;
import com.dordatra.android.utils.CommonUtils;

import java.util.List;

public class OrderAllFragment extends Fragment implements OrderListView {
    private String status;
    private RefreshListView listView;
    private OrderListAdapter2 orderAdapter;
    /**
     * Stays true until the first onResume loads. After that, reloadWhenVisible may reload from
     * page one.
     */
    private boolean loaded = true;
    /**
     * The next page to request. It is reset to 1 for refreshes and advanced by onOrdersLoaded.
     */
    private int page = 1;
    /**
     * The order of the latest row action. Dialogs, result callbacks and onActivityResult all act
     * on it, so it must be set before any of them run.
     */
    private OrderBean selectedOrder;
    private OrderPresenterContract orderPresenter;
    private View rootView;

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once and then reused, so returning to this fragment keeps the
        // same list and adapter instead of building new ones.
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        rootView = mInflater.inflate(R.layout.fragment_order_list, null);
        orderPresenter = new OrderPresenter(getActivity());
        orderPresenter.setView(this);
        // status is read here, so a later setStatus call does not change the adapter.
        orderAdapter = new OrderListAdapter2(getActivity(), status);
        orderAdapter.setActionListener(new OrderListAdapter2.OrderActionListener() {
            @Override
            public void onCancelOrder(OrderBean orderBean) {
                selectedOrder = orderBean;
                showCancelDialog();
            }

            @Override
            public void onViewLogistics(OrderBean orderBean) {
                // Sums the quantities of all items for the count shown on the logistics screen,
                // and passes the first item's icon when there are items. For example, items with 2
                // and 3 pieces give productNum 5.
                if (orderBean != null) {
                    List<OrderItemListBean> itemListBeans = orderBean.getItemList();
                    int productNum = 0;
                    if (itemListBeans != null && itemListBeans.size() > 0) {
                        for (OrderItemListBean itemListBean : itemListBeans) {
                            productNum = productNum + itemListBean.getNum();
                        }
                    }
                    Intent intent = new Intent(getActivity(), LogisticInfoActivity.class);
                    intent.putExtra("logisticNum", orderBean.getLogisticsNum());
                    if (itemListBeans != null && itemListBeans.size() > 0) {
                        intent.putExtra("productIcon", itemListBeans.get(0).getProductIcon());
                    }
                    intent.putExtra("productNum", productNum);
                    startActivity(intent);
                }
            }

            @Override
            public void onDeleteOrder(OrderBean orderBean) {
                selectedOrder = orderBean;
                showDeleteDialog();
            }

            @Override
            public void onPayOrder(OrderBean orderBean) {
                // Repacks the order as a single-order CreateOrderResult for the cashier. A
                // successful return on request 985 sets the order's status to 2.
                selectedOrder = orderBean;
                CreateOrderResult createOrderResult = new CreateOrderResult();
                createOrderResult.setOrderNos(new String[]{orderBean.getOrderNo()});
                createOrderResult.setPayAmount(orderBean.getOrderAmount());
                createOrderResult.setReturnKbs(orderBean.getReturnKbs());
                Intent intent = new Intent(getActivity(), CashierDeskActivity.class);
                intent.putExtra("createOrderResult", createOrderResult);
                startActivityForResult(intent, 985);
            }

            @Override
            public void onConfirmReceipt(OrderBean orderBean) {   //确认收货
                selectedOrder = orderBean;
                showReceiptDialog();
            }
        });
        listView = (RefreshListView) rootView.findViewById(R.id.list_view);
        listView.initSupportFun(true, true);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });
        listView.setAdapter(orderAdapter);
    }

    private void showCancelDialog() {
        IosStyleDialog confirmDialog = new IosStyleDialog(getActivity());
        confirmDialog.setTitleText(R.string.confirm_cancel_order);
        confirmDialog.setContentText(R.string.order_cancle_tips);

        // The left button sends the request for selectedOrder behind a loading indicator, which
        // needs the host activity to be a BaseActivity; the right button only closes the dialog.
        confirmDialog.setLeftButton(getString(R.string.confirm_cancel), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                ((BaseActivity) getActivity()).showLoading(null);
                orderPresenter.confirmReceipt(selectedOrder.getOrderId() + "");
            }
        });
        confirmDialog.setRightButton(getString(R.string.let_me_see), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showOrder(OrderBean order) {
    }

    @Override
    public void onCancelResult(boolean success) {
        ((BaseActivity) getActivity()).hideLoading();
        // On success the shared order object is set to status 6 in place and the list is redrawn,
        // so no reload is needed.
        if (success) {
            Toast.makeText(getActivity(), getString(R.string.order_cancel_success), Toast.LENGTH_SHORT).show();
            selectedOrder.setOrderStatus(6);
            orderAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), getString(R.string.order_cancel_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads. Later loads come from reloadWhenVisible, a refresh gesture
        // or onActivityResult.
        if (loaded) {
            loaded = false;
            loadOrders();
        }
    }

    public void reloadWhenVisible(boolean visible) {
        // Does nothing before onResume has loaded once. After that, becoming visible reloads from
        // page 1.
        if (loaded == false && visible) {
            page = 1;
            loadOrders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadOrders() {
        // Page 1 scrolls to the top and shows the header spinner. Later pages keep the current
        // position.
        if (page == 1) {
            listView.setSelection(0);
            listView.startHeaderRefreshing();
        }
        orderPresenter.loadOrderPage(status, page + "");
    }

    @Override
    public void onOrdersLoaded(List<OrderBean> orders, int page) {
        listView.stopRefreshing();
        this.page = page;
        if (page == 1) {
            orderAdapter.setOrders(orders);
        } else {
            orderAdapter.addOrders(orders);
        }
        if (orders != null && orders.size() > 0) {
            this.page++;
        }
    }

    private void showDeleteDialog() {
        IosStyleDialog confirmDialog = new IosStyleDialog(getActivity());
        confirmDialog.setTitleText(R.string.confirm_delete_order);
        confirmDialog.setContentText(getString(R.string.order_delete_tips));

        // The left button deletes selectedOrder behind a loading indicator, and onDeleteResult
        // hides it again.
        confirmDialog.setLeftButton(getString(R.string.confirm_delete), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                ((BaseActivity) getActivity()).showLoading(null);
                orderPresenter.deleteOrder(selectedOrder.getOrderId() + "");
            }
        });
        confirmDialog.setRightButton(R.string.let_me_see, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showReceiptDialog() {  //确认收货
        IosStyleDialog confirmDialog = new IosStyleDialog(getActivity());
        confirmDialog.setTitleText(R.string.is_receipt);

        confirmDialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
            }
        });
        confirmDialog.setRightButton(R.string.verify_receipt, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                ((BaseActivity) getActivity()).showLoading(null);
                orderPresenter.refundOrder(selectedOrder.getOrderId() + "", "1");
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onDeleteResult(boolean success, String errorCode) {
        ((BaseActivity) getActivity()).hideLoading();
        if (success) {
            Toast.makeText(getActivity(), getString(R.string.order_delete_success), Toast.LENGTH_SHORT).show();
            // On success the same object that was stored when the row action fired is removed from
            // the adapter.
            orderAdapter.removeOrder(selectedOrder);
        } else {
            Toast.makeText(getActivity(), R.string.order_delete_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfirmResult(boolean success) {
        ((BaseActivity) getActivity()).hideLoading();
        if (success) {
            // An order with rewards shows a dialog with the amount formatted by
            // CommonUtils.scalePrice; otherwise a short toast appears. Either way the order is set
            // to status 4 in place.
            if (selectedOrder.getReturnKbs() > 0) {    //显示返现温馨提示
                EarnKbDialog dialog = new EarnKbDialog(getActivity());
                dialog.setTitleText(getString(R.string.kb_in_account));
                dialog.setContentText(String.format(getString(R.string.kb_in_account_message), CommonUtils.scalePrice(selectedOrder.getReturnKbs() + "")));
                dialog.show();
            } else {
                Toast.makeText(getActivity(), R.string.order_confirm_success, Toast.LENGTH_SHORT).show();
            }
            selectedOrder.setOrderStatus(4);
            orderAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), getString(R.string.order_confirm_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showConfirmAgainDialog() {
        IosStyleDialog confirmDialog = new IosStyleDialog(getActivity());
        confirmDialog.setContentText(getString(R.string.confirm_order_again_tips));
        confirmDialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
            }
        });
        confirmDialog.setRightButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                ((BaseActivity) getActivity()).showLoading(null);
                // Sends the same request as the receipt dialog, but with the second flag value
                // instead of the first.
                orderPresenter.refundOrder(selectedOrder.getOrderId() + "", "2");
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 985 comes from onPayOrder. Request 211 triggers a full reload from page 1.
            if (requestCode == 985) {
                selectedOrder.setOrderStatus(2);
                orderAdapter.notifyDataSetChanged();
            }
            if (requestCode == 211) {
                page = 1;
                loadOrders();
            }
        }
    }
}
