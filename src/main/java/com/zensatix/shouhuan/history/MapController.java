/*
 * Shows the newest recorded position of the current bracelet as a marker on the host activity's
 * Baidu map, and centers on the phone's own location when there are no bracelets. init must run
 * before refresh or updateMarker, because it takes the map from the activity and installs the
 * listeners and the geocoder. updateMarker reads the newest point, centers the map there and
 * starts a reverse geocode. The reply arrives in onGetReverseGeoCodeResult, which trims the
 * address and, while needAddress is set, posts message 1000 to MapHandler so the info panel is
 * filled on the handler's thread. latestPoint also stores time, battery and location type in
 * fields that MapHandler reads back.
 */
package com.zensatix.shouhuan.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.PopupGuide;
import com.zensatix.shouhuan.view.StateTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 类描述：位置地图显示控制器
 */
@SuppressLint({"HandlerLeak", "ValidFragment"}) @TargetApi(Build.VERSION_CODES.HONEYCOMB) public class MapController implements OnGetGeoCoderResultListener {
	private GeoCoder geoCoder = null;
	LookAroundActivity activity;//宿主activity
	MapView mapView;
	BaiduMap baiduMap;
	// Time, battery level and location type of the newest point, overwritten by latestPoint; a key
	// missing from the record leaves the old value in place.
	long lastTime = 0;
	int battery = 0;
	int locType;
	// Position of the current marker, after any latitude/longitude swap in updateMarker.
	LatLng currentPoint;
	// Last reverse-geocoded address with everything up to and including "省" cut off; null after a
	// failed lookup.
	String address;
	boolean ready;
	// Set by refresh to true when the app has no bracelets and false otherwise; resetFlags clears
	// it.
	boolean showDefault;
	// When true, the next successful reverse geocode posts message 1000 and then clears the flag,
	// so a request yields at most one panel update.
	boolean needAddress;
	Marker currentMarker;
	LocationClient locationClient;
	private BitmapDescriptor locationIcon;
	private MyLocationConfiguration.LocationMode locationMode;
	private BaiduMap.OnMapClickListener mapClickListener = new LocationMapClickListener(this); //点击地图事件监听器
	MyApplication app;
	boolean awaitingAddress = false; // 记录是否由用户点击触发，只有此时才弹toast显示无位置信息
	private BaiduMap.OnMarkerClickListener markerClickListener = new LocationMarkerClickListener(this); //标记点击监听器
	public MapLocationListener locationListener; //百度地图定位监听器
	PopupGuide guideOverlay;

	Timer timer;
	StateTextView infoPanel;
	InfoWindow infoWindow;
	// Applies this controller's fields to the UI for message codes 1000 and 400.
	Handler handler = new MapHandler(this);
	private NoticeRefreshReceiver refreshReceiver;
    
    // The context must be a LookAroundActivity, or the cast throws ClassCastException; the guide
    // gets the five images from guideImages under the key "MyMapFragment.guide".
    public MapController(Context context) {
        activity = (LookAroundActivity) context;// 获得宿主activity
        app = (MyApplication) activity.getApplication();//获得全局application
        guideOverlay = new PopupGuide(activity, guideImages(), "MyMapFragment.guide");
	}

	/**
	 * 
	 * 方法描述：根据定位类型得到地图标记的图片
	 * @param locType 定位类型
	 * @return int 对应图片的id
	 */
    private int getIconRes(int locType) {
        // Type 0 picks the GPS icon; any other value, including an unset 0-default from an unknown
        // source, picks the LBS icon.
        return locType == 0 ? R.drawable.icon_gps : R.drawable.icon_lbs;
    }

    /**
     * 
     * 方法描述：初始化参数的默认值
     */
	private void resetFlags() {
	    ready = true;
		showDefault = false;
	}

	/**
	 * 
	 * 方法描述：得到手环中最新一条记录的位置
	 * @return LatLng 位置对象
	 */
	final LatLng latestPoint() {
		// The last entry in the bracelet's point list is taken as the newest; coordinates come
		// from "latfix"/"lonfix" and pass through floatValue, so they keep about seven significant
		// digits.
		Bracelet bracelet = app.getCurrentBracelet();
		if (bracelet != null) {
			List<HashMap<String, Object>> points = bracelet.getPoints();
			if (points != null && points.size() != 0) {
				HashMap<String, Object> latest = points.get(points.size() - 1);
				if (latest != null) {
				    
					Number time = (Number) latest.get("t");
					Number battery = (Number) latest.get("ele");
					Number ltype = (Number) latest.get("ltype");
					Number lon = (Number) latest.get("lonfix");
					Number lat = (Number) latest.get("latfix");
					if (time != null) {
                        this.lastTime = time.longValue();
                    }

                    if (battery != null) {
                        this.battery = battery.intValue();
                    }

					if (ltype != null) {
						this.locType = ltype.intValue();
					}

					// A missing or negative coordinate yields null, e.g. lonfix -1 gives no
					// marker, although time, battery and type have already been stored.
					if (lon == null || lon.floatValue() < 0
                            || lat == null || lat.floatValue() < 0) {
                        return null;
                    } else {
                        return new LatLng(lat.floatValue(), lon.floatValue());
                    }
				}
			}
		}

		return null;
	}

    private int[] guideImages() {
        return new int[] { R.drawable.dialog_location_guid_show_info,
				R.drawable.dialog_location_guid_selecet,
				R.drawable.dialog_location_guid_dial,
				R.drawable.dialog_location_guid_monitor,
				R.drawable.dialog_location_guid_ble

		};
	}

	/**
	 * 
	 * 方法描述：注册接收刷新地图信息的广播接收器
	 */
    public void registerRefreshReceiver() {
        refreshReceiver = new NoticeRefreshReceiver(this);

        // Listens for this action until unregisterRefreshReceiver is called with the same
        // receiver.
        IntentFilter intentFilter = new IntentFilter("com.zensatix.shouhuan.view.addbra.noticeRefresh");
        activity.registerReceiver(refreshReceiver, intentFilter);
    }
    // Broadcasts action "MyMapFragment" with the boolean extra "notice"; this is not the action
    // registerRefreshReceiver listens for.
    public void sendNotice(Context context, boolean show) {
        Intent intent = new Intent("MyMapFragment");
        intent.putExtra("notice", show);
        context.sendBroadcast(intent);
    }
    
	/**
	 * 
	 * 方法描述：反向地理编码
	 * @param p 要查询的坐标
	 */
	public void reverseGeocode(LatLng p) {
	    // Resetting pendingIndex to 0 lets a failed lookup show its toast;
	    // onGetReverseGeoCodeResult shows it only if pendingIndex is still 0 when the reply
	    // arrives.
	    activity.pendingIndex = 0;
		// Creating the geocoder on demand lets this method work even before init has run.
		if (geoCoder == null) {
		    geoCoder = GeoCoder.newInstance();
		    geoCoder.setOnGetGeoCodeResultListener(this);
		}
		
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(p));
	}

	/**
	 * 
	 * 方法描述：初始化界面
	 */
	public void init() {
		resetFlags();
		mapView = activity.mapView;
		baiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		baiduMap.setMapStatus(msu);
		baiduMap.setOnMapClickListener(mapClickListener);
		baiduMap.setOnMarkerClickListener(markerClickListener);
		
		geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // The guide is started after a 100 ms delay on a Timer and only if PopupGuide says it
        // should still be shown.
        if(guideOverlay.shouldShow()){
        	timer = new Timer();
        	timer.schedule(new LocationGuideTask(this), 100);
        }
		
	}

	/**
	 * 
	 * 方法描述：刷新地图界面
	 */
	public void refresh() {
	    // Location tracking starts only while the app has no own position yet; the marker is
	    // redrawn on every call.
	    if (app.myLocation == null) {
	        if (app.bracelets == null || app.bracelets.size() == 0) {
                this.showDefault = true;
            } else {
                this.showDefault = false;
            }
            startLocation();
        }	    
		updateMarker();
	}

    public void startLocation() {
		baiduMap.setMyLocationEnabled(true); //开始定位，显示定位图标

        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));

		// The client and its listener are built once and reused; start is called on every pass.
		if (locationClient == null) {
		    if (locationListener == null) {
            	locationListener = new MapLocationListener(this);
            }
		    locationClient = new LocationClient(activity);
		    locationClient.registerLocationListener(locationListener);
		    
		    LocationClientOption option = new LocationClientOption();
    		option.setOpenGps(true);//打开gps
            option.setCoorType("bd09ll"); //设置坐标类型
            // Requests a fix every 1000 ms in bd09ll coordinates, the type the Baidu map uses.
            option.setScanSpan(1 * 1000);
            locationClient.setLocOption(option);
		}

		locationClient.start();


    }

	/**
	 * 
	 * 方法描述：更新地图上的marker
	 */
	public void updateMarker() {
		List bracelets = app.bracelets;
		// Clearing the map removes every overlay, so the marker is rebuilt on each call and
		// currentMarker is replaced.
		mapView.getMap().clear();
		if (bracelets != null && bracelets.size() != 0) {
			currentPoint = latestPoint();
			if (currentPoint != null) {
			    //纬度大于经度时交换两者
			    if (currentPoint.latitude > currentPoint.longitude) {
                    currentPoint = new LatLng(currentPoint.longitude, currentPoint.latitude);
                }

                OverlayOptions option = new MarkerOptions().position(currentPoint)
                        .icon(BitmapDescriptorFactory.fromResource(getIconRes(locType))); //在地图上添加Marker，并显示  
                currentMarker = (Marker) baiduMap.addOverlay(option);

				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentPoint);
				baiduMap.setMapStatus(msu);
				reverseGeocode(currentPoint);
				// The geocode reply is asynchronous, so clearing the flag here keeps automatic
				// refreshes from showing the "no location" toast.
				awaitingAddress = false;      
			}
		} else if(app.myLocation != null) {
			// 无地图数据的时候直接定位到当前位置
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(app.myLocation);
			baiduMap.setMapStatus(msu);
		}
	}

	public void unregisterRefreshReceiver() {
	    // Android throws IllegalArgumentException if this runs without a matching
	    // registerRefreshReceiver.
	    activity.unregisterReceiver(refreshReceiver);
	}

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    // Runs when the Baidu search reply arrives; failure or a reply without a location leaves
    // address null and posts nothing.
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            address = null;
            // The toast appears only for a user-triggered lookup on the first page with no other
            // pending index.
            if (awaitingAddress && activity.currentPage == 0 && activity.pendingIndex == 0) {
                ToastUtil.showToast(activity, "未搜索到位置信息");
            }
            return;
        } else {
            LatLng point = result.getLocation();
            if (point == null) {
                address = null;
                return;
            }
        }

        address = result.getAddress();
        if (address != null) {
        	// indexOf returns -1 when "省" is absent, so the whole string is kept; "广东省深圳市" becomes
        	// "深圳市".
        	address = address.substring(address.indexOf("省") + 1);
        	if(needAddress){
        		// The panel update is handed to MapHandler so the views are touched on the
        		// handler's thread.
        		Message msg = handler.obtainMessage();
    			msg.obj = address;
    			msg.what = 1000;
            	handler.sendMessage(msg);
        	}
        	needAddress = false;
        }
    }
}
