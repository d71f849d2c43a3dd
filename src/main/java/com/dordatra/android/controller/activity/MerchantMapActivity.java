/*
 * Shows one merchant's position on a Baidu map, built from the "lat", "lng" and "address" intent
 * extras, and offers driving directions in the Baidu Maps app. onCreate binds the MapView and
 * calls showLocation, which adds a marker, centres and zooms the map, and opens an info window
 * holding the address and a navigation button. Tapping that button shows loading and asks
 * MyApplication for the device position. The LocationCallback methods then hide loading and either
 * call navigateToBaidu with the current coordinates or show a failure toast. MapView lifecycle
 * calls are forwarded from onResume, onPause and onDestroy, and the marker bitmap is recycled on
 * destroy.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dordatra.android.R;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

/**
 * 商家地图Activity
 *
 */
public class MerchantMapActivity extends BaseActivity implements MyApplication.LocationCallback{
	
	public static final String EXCHANGE_TYPE = "exchange";
	public static final String SEC_KILL_TYPE = "sec_kill";
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Merchant coordinates, assigned only in showLocation.
	 */
	private LatLng location;
	/**
	 * Kept so onDestroy can recycle it; it stays null if showLocation returned early.
	 */
	private BitmapDescriptor markerIcon;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_merchant_map);
		
		mapView = (MapView) findViewById(R.id.map_view);
		baiduMap = mapView.getMap();
		
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitleColor(R.color.black);
		setTitle(R.string.navigation);
		setTitleColor(R.color.black);
		
		showLocation();
	}
	
	/**
	 * 显示位置数据
	 */
	private void showLocation(){
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");
		
		// If either coordinate is missing, a toast is shown and the screen closes; the return is
		// needed because finish does not stop the rest of this method. A non-numeric value makes
		// parseDouble throw, and nothing here catches it.
		if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)){
			Toast.makeText(MerchantMapActivity.this, R.string.no_location, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}else{
			location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		}
		
		// The cast requires DrawableLoader to return a BitmapDrawable for this name.
		markerIcon = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) DrawableLoader.getInstance().getDrawable("elements")).getBitmap());
		MarkerOptions option = new MarkerOptions().position(location).icon(markerIcon);
		baiduMap.addOverlay(option);

		// Centring and zooming are applied as two separate status updates, ending at zoom level
		// 14.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(location);
		baiduMap.setMapStatus(mapStatusUpdate);
		mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(mapStatusUpdate);
		
		View view = LayoutInflater.from(this).inflate(R.layout.map_info_window, null);
		view.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_navigate_bg"));
		TextView text_address = (TextView) view.findViewById(R.id.text_address);
		TextView text_navigation = (TextView) view.findViewById(R.id.text_navigation);
		
		Drawable drawable = DrawableLoader.getInstance().getDrawable("consume_navigate_gps");
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		text_navigation.setCompoundDrawables(drawable, null, null, null);
		
		String address = getIntent().getStringExtra("address");
		// A null address becomes empty. Beyond 15 characters, one newline is inserted after the
		// 15th, so a 20-character address shows as 15 characters, a line break, then 5.
		StringBuffer sb = new StringBuffer(address == null ? "" : address);
		if(sb.length() > 15){
			sb.insert(15, "\n");
		}
		text_address.setText(sb.toString());
		
		// The window is lifted by -47 dp converted to pixels; at density 2.0 that is -94 px above
		// the marker point.
		InfoWindow infoWindow = new InfoWindow(view, location, (int) (-47 * getResources().getDisplayMetrics().density));
		baiduMap.showInfoWindow(infoWindow);

		text_navigation.setOnClickListener(this);
	}
	
	/**
	 * 跳转至百度地图中进行导航
	 * @param lat 当前位置的纬度
	 * @param lng 当前位置的经度
	 */
	public void navigateToBaidu(double lat, double lng){
		try {
			// The URI sets the origin to the device coordinates, labelled with the
			// current_location string, and the destination to the raw address extra. It uses
			// driving mode, with company and app names as the source, and the package limits it to
			// the Baidu Maps app. Any exception from parsing or starting it becomes a toast.
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + lat + "," + lng + "|name:" + getString(R.string.current_location) +
					"&destination=" + getIntent().getStringExtra("address") +
					"&mode=driving&src=" + getString(R.string.company_name) + "|" + getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(MerchantMapActivity.this, R.string.bd_navigation_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLocated(BDLocation location) {
		hideLoading();
		// Both callbacks hide the loading indicator that onClick showed before requesting the
		// location.
		navigateToBaidu(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onLocateFailed(BDLocation location) {
		hideLoading();
		Toast.makeText(MerchantMapActivity.this, R.string.location_failed_notice, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
			case R.id.layout_bar_left:
				finish();
				break;
			case R.id.text_navigation:
				showLoading(null);
				((MyApplication) getApplication()).startLocation(this);
				break;
		}
	}

	@Override
	protected void onResume() {
		// The map view is resumed and paused before the base class steps.
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The map is destroyed before the marker bitmap is recycled.
		mapView.onDestroy();
		super.onDestroy();
		
		if(markerIcon != null){
			markerIcon.recycle();
		}
	}
	
}
