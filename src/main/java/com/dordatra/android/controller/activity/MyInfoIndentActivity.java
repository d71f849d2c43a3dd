/*
 * Lists the user's online orders in two pull-to-refresh lists: one for orders still being handled
 * (TYPE_DISPOSE) and one for finished orders (TYPE_OVER), with only one list visible at a time.
 * initViews wires the adapters and listener objects to both lists and to the type radio group,
 * requests the current type's page, and registers a refund listener. Each getOnlineOrders request
 * carries the shared pageNum and the type, while updateOrder sends a type "1" update for a single
 * order. When an order detail screen returns a removal result, onActivityResult drops that row
 * from the matching adapter.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.DisposeOrderAdapter;
import com.dordatra.android.controller.adapter.OverOrderAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;

import java.util.TreeMap;

/**
 * 订单列表页
 */
public class MyInfoIndentActivity extends BaseActivity {

	/**
	 * Page number sent with every list request; starts at 1.
	 */
	int pageNum = 1;
	/**
	 * Starts as TYPE_DISPOSE, so initViews shows the dispose list and loads that type first.
	 */
	int currentType = TYPE_DISPOSE;
	
	public static final int TYPE_DISPOSE = 1;
	public static final int TYPE_OVER = 2;

    /**
     * Result codes from the detail screen: 200 removes a row from the dispose list and 100 from
     * the finished list. RESULT_REMOVE_OVER and REQUEST_ORDER_DETAIL share the value 100, but one
     * is matched against resultCode and the other against requestCode.
     */
    public static final int RESULT_REMOVE_DISPOSE = 200;
    public static final int RESULT_REMOVE_OVER = 100;
    public static final int REQUEST_ORDER_DETAIL = 100;

    private ImageView backButton;
    RefreshListView disposeListView;
	RefreshListView overListView;
	DisposeOrderAdapter disposeAdapter;
	OverOrderAdapter overAdapter;
    private MyInfoIndentActivity.OrderUpdateCallback updateCallback;

    public MyInfoIndentActivity() {
        // Keeps a reference to the Rocoo hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_indent);
        initViews();
        applyTheme();
	}

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        findViewById(R.id.refund).setOnClickListener(this);

        disposeListView = (RefreshListView) findViewById(R.id.listDispose);
        overListView = (RefreshListView) findViewById(R.id.listOver);

        disposeAdapter = new DisposeOrderAdapter(this);
        overAdapter = new OverOrderAdapter(this);

        disposeListView.setAdapter(disposeAdapter);
        overListView.setAdapter(overAdapter);

        if (currentType == TYPE_DISPOSE) {
            disposeListView.setVisibility(View.VISIBLE);
            overListView.setVisibility(View.GONE);
        } else if (currentType == TYPE_OVER) {
            overListView.setVisibility(View.VISIBLE);
            disposeListView.setVisibility(View.GONE);
        }
        disposeAdapter.setOrderActionListener(new OrderAdapterListener(this));

        ((RadioGroup) findViewById(R.id.order_group)).setOnCheckedChangeListener(new TypeCheckedListener(this));
        disposeListView.setOnRefreshListener(new DisposeRefreshListener(this));
        overListView.setOnRefreshListener(new OverRefreshListener(this));
        disposeListView.setOnItemClickListener(new DisposeItemClickListener(this));
        overListView.setOnItemClickListener(new OverItemClickListener(this));
        loadOrders(currentType);
        showLoading(null);

        // Hands a RefundResultListener to MyInfoRefundActivity through a static setter, before
        // that screen is opened from the refund button.
        MyInfoRefundActivity.setRefundCallback(new RefundResultListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases each adapter once the activity is destroyed.
        disposeAdapter.release();
        overAdapter.release();
    }

    private void applyTheme() {
    	findViewById(R.id.title_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
    	backButton.setImageDrawable(
                DrawableLoader.getInstance().getDrawable("consume_back_btn"));
    }

    /**
     * Marks one order through updateOrderById with type "1", while the award detail screen's
     * deleteOrder uses the same endpoint with type "2". The response goes to OrderUpdateResponse
     * along with the order bean.
     */
    void updateOrder(final OnlineOrderBean orderBean, final DisposeOrderAdapter adapter) {
        showLoading(null);
        ApiRequest tmpApiRequest = new ApiRequest(new OrderUpdateResponse(this, orderBean));
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", orderBean.getId());
        param.put("type", "1");
        tmpApiRequest.request(param, "orderMaster/order/updateOrderById");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.refund: {
                Intent intent = new Intent(MyInfoIndentActivity.this,
                        MyInfoRefundActivity.class);
                startActivity(intent);
            }
                break;

            default:
                break;
        }
    }

    final void loadOrders(int type) {
        ApiRequest apiRequest = new ApiRequest(new OrderListResponse(this, type));
        // A raw TreeMap sorts the parameters by key. type and pageNum are sent as decimal strings,
        // for example "1" and "1" for the first dispose page.
        TreeMap tmpParam = new TreeMap();
        tmpParam.put("loginToken", UserSession.getInstance().getLoginToken(this));
        tmpParam.put("userId", UserSession.getInstance().getUserId(this));
        tmpParam.put("type", "" + type);
        tmpParam.put("pageNum", "" + pageNum);
        apiRequest.request(tmpParam, "orderMaster/order/getOnlineOrders");
    }

    /**
     * 与监听器相对应的回调函数
     */
    public interface OrderUpdateCallback{
        void onOrderUpdate(OnlineOrderBean orderBean, DisposeOrderAdapter adapter);
    }

    public void setUpdateCallback(MyInfoIndentActivity.OrderUpdateCallback callback){
        this.updateCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that have no data or come from other requests; a missing "position"
        // extra passes -1 to removeItem.
        if (data != null && requestCode == REQUEST_ORDER_DETAIL) {
            if (resultCode == RESULT_REMOVE_DISPOSE) {
                disposeAdapter.removeItem(data.getIntExtra("position", -1));
            } else if (resultCode == RESULT_REMOVE_OVER) {
                overAdapter.removeItem(data.getIntExtra("position", -1));
            }
        }
    }

}
