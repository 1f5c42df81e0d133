/*
 * Edits one safe zone on a Baidu map: a centre point, a radius of 500, 1000 or 1500, and a name. A
 * "data" bundle from SafeZoneActivity puts the screen in update mode with the zone's id, radius,
 * name and point; without it zoneId stays null. Points come from map taps, handed to
 * SafeZoneSetMapClickListener, or from SearchAddress, whose city and address are geocoded and
 * drawn by drawZone. drawZone and showLocation both start a reverse geocode, and its address is
 * stored and posted to responseHandler. The OK button opens a naming dialog, and buildAddRequest
 * (code 203) and buildUpdateRequest (code 204) encode the zone into a request URL.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.SafeZone;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 设置安全区域的界面
 * 
 * @see android.app.Activity, OnGetGeoCoderResultListener
 * 
 */
public class SafeZoneSetActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetGeoCoderResultListener
{
	private static final String logTag = SafeZoneSetActivity.class.getSimpleName();

	BaiduMap baiduMap;

	InfoWindow infoWindow;

	TextView infoText;

	private GeoCoder geoCoder = null;

	private String address, city;

	private RadioButton radio500, radio1000, radio1500;

	/**
	 * Zero until a geocode result sets them; buildAddRequest treats zero in either as no point
	 * chosen.
	 */
	double latitude = 0, longitude = 0;

	/**
	 * Stays null for a new zone; in update mode it is set from the bundle's int id.
	 */
	String zoneId;

	/**
	 * Metres of the drawn circle, sent as rad; onCreate sets it to 1000.
	 */
	int radius;

	Dialog dialog;

	LoadingDialog loadingDialog;

	String zoneName;

	String addressText;

	/**
	 * Point used for drawing, for radius changes and by buildUpdateRequest; it keeps full double
	 * precision, unlike latitude and longitude.
	 */
	LatLng location = null;

	private MapView mapView;

	/**
	 * Id chosen by the last buildAddRequest call.
	 */
	int newZoneId;

	SafeZoneSetHandler responseHandler;

	View.OnClickListener clickListener = new SafeZoneSetClickListener(this);

	private void highlightRadius(int radius)
	{
		// The chosen radius turns red and the other two black; any other value leaves the colours
		// unchanged.
		switch (radius)
		{
		case 500:
			radio500.setTextColor(Color.rgb(250, 0, 0));
			radio1000.setTextColor(Color.rgb(0, 0, 0));
			radio1500.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 1000:
			radio500.setTextColor(Color.rgb(0, 0, 0));
			radio1000.setTextColor(Color.rgb(250, 0, 0));
			radio1500.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 1500:
			radio500.setTextColor(Color.rgb(0, 0, 0));
			radio1000.setTextColor(Color.rgb(0, 0, 0));
			radio1500.setTextColor(Color.rgb(250, 0, 0));
			break;
		}
	}

	private void drawZone(LatLng position, int zoneRadius)
	{
		if (position != null)
		{
			// 清除之前的标记
			baiduMap.clear();

			// The lookup is asynchronous and its address arrives in onGetReverseGeoCodeResult, so
			// addressText below still holds the last completed result, if any.
			this.reverseGeocode(position);

			// 设置新的标记
			OverlayOptions options = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
			baiduMap.addOverlay(options);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(position);
			baiduMap.setMapStatus(update);

			// 设置安全区域的显示
			OverlayOptions circleOverlay = new CircleOptions().fillColor(Color.argb(90, 0, 180, 0)).center(position).stroke(new Stroke(7, Color.rgb(60, 186, 192)))
					.radius(zoneRadius);
			baiduMap.addOverlay(circleOverlay);

			// 地图标注样式
			infoText = new TextView(this);
			infoText.setBackgroundResource(R.drawable.window_info_safezone);
			infoText.setTextColor(Color.RED);
			infoText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infoText.setPadding(20, 20, 20, 0);

			infoWindow = new InfoWindow(infoText, position, 0);

			// 设置显示的地址
			if (addressText != null)
			{
				infoText.setText(addressText);
				baiduMap.showInfoWindow(infoWindow);
			}
		}
	}

	private void showNameDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		this.dialog = dialog;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		title.setPadding(0, 25, 0, 25);
		title.setText(getResources().getString(R.string.safezone_name));
		title.setTextSize(18);
		dialog.setCustomTitle(title);

		dialog.setCustomTitle(title);

		EditText name = new EditText(this);
		name.setGravity(Gravity.CENTER);
		name.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		name.setPadding(50, 25, 50, 25);
		name.setTextSize(16);
		name.setText(zoneName);
		dialog.setView(name);

		// The OK listener receives the EditText so it can read the entered name.
		dialog.setButton(getResources().getString(R.string.cancel), new SafeZoneSetCancelListener(this));
		dialog.setButton2(getResources().getString(R.string.ok), new SafeZoneSetOkListener(this, name));

		dialog.show();
	}

	/**
	 * Works like drawZone but uses the radius field, a thinner stroke of another colour, and
	 * builds the info window without showing it.
	 */
	final void showLocation(LatLng location)
	{
		if (location != null)
		{
			// 清除之前的标记
			baiduMap.clear();

			this.reverseGeocode(location);

			// 设置新的标记
			OverlayOptions options = new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
			baiduMap.addOverlay(options);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(location);
			baiduMap.setMapStatus(update);

			// 设置安全区域的显示
			OverlayOptions circleOverlay = new CircleOptions().fillColor(Color.argb(90, 0, 180, 0)).center(location).stroke(new Stroke(5, Color.rgb(0, 250, 00)))
					.radius(radius);
			baiduMap.addOverlay(circleOverlay);

			// 地图标注样式
			infoText = new TextView(this);
			infoText.setBackgroundResource(R.drawable.window_info_safezone);
			infoText.setTextColor(Color.RED);
			infoText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infoText.setPadding(20, 20, 20, 0);
			infoWindow = new InfoWindow(infoText, location, 0);
		}
	}

	final String buildUpdateRequest()
	{
		String url = null;
		// Update mode needs a name and a non-empty zone id. The point comes from location, so a
		// query like "uid=7&eid=12&id=2&name=…&lon=116.4&lat=39.9&rad=1000" is encrypted with code
		// 204.
		if (zoneName != null && !zoneId.equals(""))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=").append(MyApplication.instance.getCurrentBracelet().getEid());
			sb.append("&id=").append(zoneId).append("&name=").append(ToastUtil.urlEncode(zoneName)).append("&lon=").append(location.longitude).append("&lat=")
					.append(location.latitude).append("&rad=").append(radius);
			url = HttpUtil.buildUrl(204, DeviceCalculator.encryptString(sb.toString(), 204));
		}
		return url;
	}

	final String buildAddRequest()
	{
		String url = null;
		// A zero latitude or longitude means nothing has been located yet, so null is returned.
		if (longitude != 0 && latitude != 0 && zoneName != null)
		{
			Bracelet info = ((MyApplication) (this.getApplication())).getCurrentBracelet();
			ArrayList zones = info.getSafeZones();

			int zoneNumber = 0;
			if (zones != null && zones.size() != 0)
			{
				// the next id after the highest in use: after a delete the list size may be taken
				for (Object zone : zones)
					zoneNumber = Math.max(zoneNumber, ((SafeZone) zone).getFenceId() + 1);
			}
			newZoneId = zoneNumber;

			StringBuffer sb = new StringBuffer();
			sb.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=").append(MyApplication.instance.getCurrentBracelet().getEid());
			// Unlike updates, this sends the float-rounded latitude and longitude fields rather
			// than location.
			sb.append("&id=").append(zoneNumber + "").append("&name=").append(ToastUtil.urlEncode(zoneName)).append("&lon=").append(longitude + "");
			sb.append("&lat=").append(latitude + "").append("&rad=").append(radius + "");
			url = HttpUtil.buildUrl(203, DeviceCalculator.encryptString(sb.toString(), 203));
		}
		return url;
	}

	/**
	 * 发起反向地理编码请求
	 */
	public void reverseGeocode(LatLng point)
	{
		// The result arrives in onGetReverseGeoCodeResult, because onCreate registers this
		// activity as the listener.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	public void geocode(String city, String address)
	{
		// The result arrives in onGetGeoCodeResult.
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the SearchAddress launch. It returns code 0 (numerically
		// RESULT_CANCELED) only when it carries city and address, and -1 otherwise.
		if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED)
		{
			city = data.getStringExtra("city");
			address = data.getStringExtra("address");
			this.geocode(city, address);
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.cb500:
			// Each case stores the radius first so drawZone and later requests use it; drawZone
			// draws nothing while location is null.
			radius = 500;
			drawZone(location, radius);
			break;
		case R.id.cb1000:
			radius = 1000;
			drawZone(location, radius);
			break;
		case R.id.cb1500:
			radius = 1500;
			drawZone(location, radius);
			break;
		default:
			break;
		}
		// Runs on every change, even when no point has been drawn yet.
		highlightRadius(radius);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.safe_zone_set_ok:
			int role = ((MyApplication) this.getApplication()).getCurrentBracelet().getAdmin();
			// Any admin value other than 0 may name the zone; 0 gets a refusal toast.
			if (role != 0)
			{
				showNameDialog();
			}
			else
			{
				ToastUtil.showToast(this, this.getResources().getString(R.string.admin_not));
			}
			break;
		case R.id.safe_zone_set_serch:
			Intent intent = new Intent(this, SearchAddress.class);
			// Request code 0 is matched in onActivityResult.
			startActivityForResult(intent, 0);

			break;
		case R.id.safe_zone_set_Return:
			// SafeZoneActivity finished itself when it opened this screen, so it is started again
			// before this one closes.
			Intent show = new Intent(this, SafeZoneActivity.class);
			startActivity(show);
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safety_zone_set);

		app = (MyApplication) SafeZoneSetActivity.this.getApplication();
		// Default used before the bundle is read; a radius in the bundle overrides it.
		radius = 1000;

		mapView = (MapView) this.findViewById(R.id.safe_set_bmapView);
		mapView.setFadingEdgeLength(10);
		baiduMap = mapView.getMap();

		ToastUtil.hideZoomControls(mapView);

		// 设置地图放缩级别
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		baiduMap.setMaxAndMinZoomLevel(10, 20);

		// 跳转到当前位置
		if (app.myLocation != null)
		{
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(app.myLocation);
			baiduMap.animateMapStatus(update);
		}

		baiduMap.setOnMapClickListener(new SafeZoneSetMapClickListener(this));

		// 初始化搜索模块
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		Intent intent = getIntent();
		Bundle extras = intent.getBundleExtra("data");
		if (extras != null)
		{
			// The int id becomes a string, for example 2 gives "2", so buildUpdateRequest can
			// compare it with "".
			zoneId = extras.getInt("id") + "";
			radius = extras.getInt("radius", radius);
			zoneName = extras.getString("name");
			((RadioButton) findViewById(radius == 500 ? R.id.cb500 : radius == 1500 ? R.id.cb1500 : R.id.cb1000)).setChecked(true);
			double data[] = extras.getDoubleArray("data");
			if (data != null)
			{
				// The bundle packs longitude at index 0 and latitude at index 1, while LatLng
				// takes latitude first.
				location = new LatLng(data[1], data[0]);
				this.showLocation(location);
			}
		}

		responseHandler = new SafeZoneSetHandler(this);

		radio500 = (RadioButton) this.findViewById(R.id.cb500);
		// Sets the initial highlight for whichever button is checked, since highlightRadius hasn't
		// run yet.
		if (radio500.isChecked())
		{
			radio500.setTextColor(Color.rgb(250, 0, 0));
		}
		radio1000 = (RadioButton) this.findViewById(R.id.cb1000);
		if (radio1000.isChecked())
		{
			radio1000.setTextColor(Color.rgb(250, 0, 0));
		}
		radio1500 = (RadioButton) this.findViewById(R.id.cb1500);
		if (radio1500.isChecked())
		{
			radio1500.setTextColor(Color.rgb(250, 0, 0));
		}
		findViewById(R.id.safe_zone_set_serch).setOnClickListener(this);
		findViewById(R.id.safe_zone_set_ok).setOnClickListener(this);
		findViewById(R.id.safe_zone_set_Return).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.safe_zone_add_radio)).setOnCheckedChangeListener(this);

	}

	protected void onDestroy()
	{
		if (dialog != null)
		{
			if (dialog.isShowing())
			{
				dialog.cancel();
			}
			dialog = null;
		}

		// Releases the MapView and GeoCoder along with any open dialog.
		mapView.onDestroy();
		geoCoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		// A missing result or an error shows a toast and leaves the current point unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			ToastUtil.showToast(this, "\u672a\u641c\u7d22\u5230\u4f4d\u7f6e\u4fe1\u606f");
			return;
		}
		// The float casts keep about seven significant digits, so a longitude near 116 keeps
		// roughly five decimal places; location keeps the full value.
		latitude = (float) result.getLocation().latitude;
		longitude = (float) result.getLocation().longitude;
		location = result.getLocation();
		// Redraws with the current radius, which also starts a reverse geocode of the new point.
		drawZone(location, radius);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// Failed lookups are ignored, and addressText keeps its previous value.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			addressText = result.getAddress();
			Message msg = responseHandler.obtainMessage();
			msg.obj = addressText;
			// Message code 1000 carries the address string as obj to responseHandler.
			msg.what = 1000;
			responseHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Same as the return button: start the list screen again, then close.
			Intent show = new Intent(this, SafeZoneActivity.class);
			startActivity(show);
			finish();
			break;
		}
		return false;
	}

	private MyApplication app;

	@Override
	protected void onPause()
	{
		ToastUtil.resetState();
		// Passes the activity's pause and resume on to the MapView.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
	}
}
