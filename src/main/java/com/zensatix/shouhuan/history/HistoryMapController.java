/*
 * Drives the history map on a LookAroundActivity: it turns location records (maps holding latfix,
 * lonfix, ltype and t) into LatLng lists, draws them with markers and safe-zone circles, zooms to
 * fit, plays a route back on a Timer, filters it by time of day, and looks up street addresses for
 * tapped points. refresh() must run first, because initMap() there sets mapView and baiduMap,
 * which showTrack, drawHistoryTrack and startPlayback use. The parallel lists points and
 * pointAttributes are the shared state. mergeNearbyPoints, message 1001, reverse geocoding and
 * message 1000 hand work to messageHandler.
 */
package com.zensatix.shouhuan.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.SafeZone;
import com.zensatix.shouhuan.manager.MapScaleHelper;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.PopupGuide;
import com.zensatix.shouhuan.view.StateTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@TargetApi(11)
public class HistoryMapController implements OnGetGeoCoderResultListener {
	MyApplication app;
	/**
	 * Cleared nowhere in this class; onTrackLoaded sets it back to true. When true,
	 * drawHistoryTrack first centres on the last point, before the zoom-to-fit centring overrides
	 * it.
	 */
	boolean followLatest = true;// 判断是否跟随滚动
	private MapStatusReceiver refreshReceiver;
	private GeoCoder geoCoder = null; // 搜索模块，地理编码
	/*************************************************查询地址**********************************************/
	long selectedTime = 0;// 所点标记的时间
	int selectedBattery = 0;// 所点标记的电量
	/**
	 * When false, onGetReverseGeoCodeResult clears address on failure without showing a toast.
	 */
	boolean errorToastEnabled = false;// 是否提示无法获取地址的错误
	// 显示对话框时的图片引导
	PopupGuide guideView;
	private MapView mapView;// 地图控件
	BaiduMap baiduMap;// 百度地图对象
	InfoWindow infoWindow;

	private BaiduMap.OnMapClickListener mapClickListener = new MapClickListener(this);
	private BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);

	// 播放轨迹
	Timer playbackTimer;// 定时器
	int playIndex = 0;// 播放进度
	StateTextView popupDialog;// 轨迹播放暂停时显示的对话框
	private int playInterval;// 播放间隔
	int selectedLocType;// 所点标记的定位类型
	String address;// 要显示的地址
	boolean addressPending;// 是否需要输出地址
	LookAroundActivity activity;

	/*****************************************画轨迹线********************************************/
	private int lineWidth;// 轨迹线宽度
	private int lineColor;// 轨迹线颜色
	Timer guideTimer;// 加载引导图
	boolean showLine;// 播放时画轨迹线
	/************************************************轨迹筛选******************************************/
	private boolean showLbs;// 播放时保留基站定位点
	private int startHour;// 开始时间的小时
	int startMinute;// 开始时间的分钟
	int endHour;// 结束时间的小时
	int endMinute;// 结束时间的分钟
	
	/**
	 * Parallel to pointAttributes: entry k is the position of record k. showTrack and
	 * mergeNearbyPoints replace both lists together, and filterByTimeRange reads points by the
	 * index of pointAttributes.
	 */
	List points = null;
	List pointAttributes = null;
	/**
	 * Set by drawHistoryTrack when it draws the end marker. It is never reset, so it keeps the
	 * last drawn track's end point.
	 */
	LatLng endPoint = null;
	/**
	 * When true, showTrack keeps existing overlays instead of clearing, and drawHistoryTrack draws
	 * only fences. stopPlayback resets it to false.
	 */
	boolean liveMode;//是否实时的轨迹
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new MapMessageHandler(this);
	private Calendar calendar;

	/**
	 * The context is cast to LookAroundActivity, so any other Context throws ClassCastException.
	 * The defaults play one point per 1000 ms, draw magenta 7-pixel lines, keep base-station
	 * points, and cover the whole day from 00:00 to 23:59.
	 */
	public HistoryMapController(Context context) {
		activity = (LookAroundActivity) context;
		playInterval = 1000;
		lineWidth = 7;
		lineColor = Color.MAGENTA;
		showLine = true;
		showLbs = true;
		startHour = 0;
		startMinute = 0;
		endHour = 23;
		endMinute = 59;
		liveMode = false;
		app = (MyApplication) context.getApplicationContext();
		guideView = new PopupGuide(activity, getGuideImages(), "HistoryMapFragment.guide");
	}

	/**
	 * 根据自己实际距离与比例尺距离的比计算百度地图层级
	 * 
	 * @param realDistance
	 *            实际距离 单位：m
	 * @return 地图层级
	 */
	private int computeZoomLevel(float realDistance, double ratio, BaiduMap map, Context context) {
		// Level 16 is returned unchanged when there is no map or the ratio is 0, so division by
		// zero cannot happen.
		int zoomLevel = 16;
		// 换算过程 1.首先得到比例尺的高度值 即 单位长度（在比例尺上的）对应的 实际地面距离
		if (map == null || ratio == 0) {
			return zoomLevel;
		}
		// realDistance is in metres and ratio is the screen width in centimetres, so distance is
		// ground metres per screen centimetre. The +1 moves exact boundaries up a band. For
		// example, 3000 m / 6 cm = 500, plus 1 gives 501, which falls in [500, 1000) and gives
		// level 14.
		double distance = realDistance / ratio;
		// 2.由 高度值 折算出 层级
		distance += 1;
		if (distance < 50) {
			zoomLevel = 18;
		} else if (distance >= 50 && distance < 100) {
			zoomLevel = 17;
		} else if (distance >= 100 && distance < 200) {
			zoomLevel = 16;
		} else if (distance >= 200 && distance < 500) {
			zoomLevel = 15;
		} else if (distance >= 500 && distance < 1000) {
			zoomLevel = 14;
		} else if (distance >= 1000 && distance < 2000) {
			zoomLevel = 13;
		} else if (distance >= 2000 && distance < 5000) {
			zoomLevel = 12;
		} else if (distance >= 5000 && distance < 10000) {
			zoomLevel = 11;
		} else if (distance >= 10000 && distance < 20000) {
			zoomLevel = 10;
		} else if (distance >= 20000 && distance < 25000) {
			zoomLevel = 9;
		} else if (distance >= 25000 && distance < 50000) {
			zoomLevel = 8;
		} else if (distance >= 50000 && distance < 100000) {
			zoomLevel = 7;
		} else if (distance >= 100000 && distance < 200000) {
			zoomLevel = 6;
		} else if (distance >= 200000 && distance < 500000) {
			zoomLevel = 5;
		} else if (distance >= 500000 && distance < 1000000) {
			zoomLevel = 4;
		} else if (distance >= 1000000 && distance > 2000000) {
			zoomLevel = 3;
		} else
			zoomLevel = 3;
		return zoomLevel;
	}

	/** 将历史信息列表转换为百地图的经纬度列表，所取的记录依次加入kept，与之一一对应 */
	private List toLatLngList(List records, List kept) {
		// Every record kept is appended to kept at the same moment as its LatLng, so the two lists
		// stay parallel. Records missing either coordinate, or with a coordinate of 0 or below,
		// are dropped from both.
		List list = new ArrayList();
		if (records == null) {
			return list;
		}
		double lat, lon;
		for (int i = 0; i < records.size(); i++) {
			HashMap record = (HashMap) records.get(i);
			if (record.get("latfix") == null || record.get("lonfix") == null) {
				continue;
			}
			// Values go through float, so coordinates keep only about seven significant digits.
			lat = ((Number) record.get("latfix")).floatValue();
			lon = ((Number) record.get("lonfix")).floatValue();
			if (lat > 0 && lon > 0) {
				// The smaller value is taken as latitude, so swapped fields are corrected. For
				// example, latfix 116.4 and lonfix 39.9 become LatLng(39.9, 116.4).
				if (lat < lon) {
					list.add(new LatLng(lat, lon));
				} else {
					list.add(new LatLng(lon, lat));
				}
				kept.add(record);
			}

		}
		return list;
	}

	/** 显示播放路线 */
	final void drawPlaybackStep(int index, boolean drawSegment, List points) {
		// Index 0 has no previous point, so playback draws nothing for the first tick. An
		// out-of-range index is also ignored instead of throwing.
		if (index <= 0 || index >= points.size()) {
			return;
		}
		// 从上一点到当前位置画一条线,由记录连接成一条路线
		if (drawSegment) {
			List segment = new ArrayList();
			segment.add(points.get(index - 1));
			segment.add(points.get(index));
			// 定义 polyline 的属性
			OverlayOptions polylineOption = new PolylineOptions().width(lineWidth).color(lineColor).points(segment);
			// 添加到地图中
			baiduMap.addOverlay(polylineOption);
		}
		// The camera move is posted to the UI thread because this runs from the playback Timer's
		// thread.
		activity.runOnUiThread(new MapAnimateRunnable(this, points, index));
	}

	/**
	 * 计算行程中相距最远的两点间距离及其中心点
	 * 
	 * @param trackData
	 *            轨迹点列表
	 * @return distance 两点间距离，单位：m；center_lat 中心点纬度；center_lon 中心点经度
	 */
	private HashMap computeTrackSummary(List trackData) {
		// Returns null for fewer than two points. drawHistoryTrack then skips zoom-to-fit.
		if (trackData == null || trackData.size() < 2) {
			return null;
		}
		HashMap summary = new HashMap();
		double distance = 0;
		int indexLat = 0;
		int indexLon = 1;
		if (trackData.size() == 2) {
			distance = DistanceUtil.getDistance((LatLng) trackData.get(0), (LatLng) trackData.get(1));
			indexLat = 0;
			indexLon = 1;
		} else if (trackData.size() >= 3) {
			// Compares every pair, which is O(n²) distance calls. For 1000 points that is about
			// 500,000 calls. The farthest pair wins, and a tie keeps the first pair found.
			for (int index = 0; index < trackData.size() - 1; index++) {
				for (int i = index + 1; i < trackData.size(); i++) {
					double tempDistance = DistanceUtil.getDistance((LatLng) trackData.get(index),
							(LatLng) trackData.get(i));
					if (distance < tempDistance) {
						distance = tempDistance;
						indexLat = index;
						indexLon = i;
					}
				}
			}
		}

		summary.put("distance", distance);
		// The centre is the plain average of the two far points' coordinates, not a point on the
		// track.
		summary.put("center_lat", (((LatLng) trackData.get(indexLat)).latitude + ((LatLng) trackData.get(indexLon)).latitude) / 2);
		summary.put("center_lon", (((LatLng) trackData.get(indexLat)).longitude + ((LatLng) trackData.get(indexLon)).longitude) / 2);

		return summary;
	}

	

	/**
	 * Walks consecutive points and collects runs whose steps stay under 0.001° in both latitude
	 * and longitude (about 111 m of latitude). When a step breaks a run of two or more points,
	 * their float average is stored as one point. A lone point, or an average that lands within
	 * 0.001° of an already merged point, updates that point and appends a copy of record i-1 at
	 * the resulting position. The last input point is always appended. Nothing is done for one
	 * point or fewer.
	 */
	final void mergeNearbyPoints(List points, List pointAttributes) {
		 boolean tempLtypeChanged=false;
		 float newLons,newLats;
		 int newltypes;

			 
			 // A single point skips merging, so the fields are not replaced and message 1001 is
			 // not sent.
			 if(points.size()>1)
			 {
				 //o:原始数据，n:进行合并后的数据
				 List tempoPA=new ArrayList();
				 List tempnPA=new ArrayList();
				 List tempoP=new ArrayList();
				 List tempnP=new ArrayList();
 				 boolean added=true;
					 
				 // The first point seeds the merged lists, so later points can match it. The map
				 // stored here is the caller's own record, so the put calls below can change it in
				 // place.
				 tempnPA.add(pointAttributes.get(0));
				 tempnP.add(points.get(0));
					 
					 //合并,不含最后一点
					 for(int i=1;i<points.size();i++){
						 	//上一组处理完后从前一点开始新的一组
							if(added){
								tempoPA.add(pointAttributes.get(i-1));
								tempoP.add(points.get(i-1));
							}
							
							if(Math.abs(((LatLng) points.get(i)).latitude-((LatLng) points.get(i-1)).latitude)<0.001
									&&(Math.abs(((LatLng) points.get(i)).longitude-((LatLng) points.get(i-1)).longitude)<0.001)){
								//移动范围很小时将点依次加入临时列表进行合并
								tempoPA.add(pointAttributes.get(i));
								tempoP.add(points.get(i));
								added=false;//未加入新点
							}else{
								//针对之前的点进行合并
								if(tempoPA!=null&&tempoP!=null){
									int tempSize=tempoPA.size();
									int tempSize2=tempoP.size();
									 //每组合并最少包含两个点
									if(tempSize>1&&tempSize2>1){
										newLons=0;
										newLats=0;
											for(int m=0;m<tempSize;m++){
												newLons+=((LatLng) tempoP.get(m)).longitude;
												newLats+=((LatLng) tempoP.get(m)).latitude;
											}
											
										newLons=newLons/tempSize;
										newLats=newLats/tempSize;
										
										//与已有点相近时更新该点，否则作为新点加入
										boolean newPoint=true;
										int mergedCount=tempnP.size();
											for(int j=0;j<mergedCount;j++){
												if(Math.abs(((LatLng) tempnP.get(j)).latitude-newLats)<0.001
														&&(Math.abs(((LatLng) tempnP.get(j)).longitude-newLons)<0.001)){
													// The record at i-1 decides the type. If the matched
													// merged point has a nonzero ltype that differs from
													// it, that point's own stored latfix and lonfix are
													// used and its ltype becomes 1. Otherwise it keeps
													// its current position.
													int pointLtype=((Number) ((HashMap) pointAttributes.get(i-1)).get("ltype")).intValue();
													Number existingLtype=tempnPA.get(j)==null?null:(Number) ((HashMap) tempnPA.get(j)).get("ltype");
													newltypes=existingLtype==null?0:existingLtype.intValue();
													tempLtypeChanged=pointLtype!=newltypes&&0!=newltypes;
													if(tempLtypeChanged){
														newLons=((Number) ((HashMap) tempnPA.get(j)).get("lonfix")).floatValue();
														newLats=((Number) ((HashMap) tempnPA.get(j)).get("latfix")).floatValue();
														newltypes=1;
													}else{
														newLons=(float) ((LatLng) tempnP.get(j)).longitude;
														newLats=(float) ((LatLng) tempnP.get(j)).latitude;
													}
													((HashMap) tempnPA.get(j)).put("lonfix", newLons);
													((HashMap) tempnPA.get(j)).put("latfix", newLats);
													((HashMap) tempnPA.get(j)).put("ltype",
															newltypes);
													tempnP.set(j, new LatLng(newLats,
															newLons));
													
													HashMap mergedRecord = new HashMap();
													mergedRecord.putAll((Map) pointAttributes.get(i-1));
													mergedRecord.put("latfix", newLats);
													mergedRecord.put("lonfix", newLons);
													tempnPA.add(mergedRecord);
													tempnP.add(new LatLng(newLats, newLons));
													newPoint=false;
													break;
												}
											}
											
											if(newPoint){
												HashMap mergedRecord = new HashMap();
												mergedRecord.putAll((Map) pointAttributes.get(i-1));
												mergedRecord.put("latfix", newLats);
												mergedRecord.put("lonfix", newLons);
												tempnPA.add(mergedRecord);
												tempnP.add(new LatLng(newLats, newLons));
											}
										// Clearing both run lists lets the next step start a new
										// run.
										tempoPA.removeAll(tempoPA);
										tempoP.removeAll(tempoP);
									}else if(tempSize==1){//不足两个不进行合并
										tempoPA.removeAll(tempoPA);
										tempoP.removeAll(tempoP);
									}
								}
								 
								// Reached only when the previous step also broke, so point i-1 was
								// not part of any run and is added on its own unless it lies
								// within 0.001° of a merged point.
								if(added){
									//normal方式添加
									int tempSize=tempnPA.size();
									boolean newPoint=true;
										for(int j=0;j<tempSize;j++){
											if(Math.abs(((LatLng) tempnP.get(j)).latitude-((LatLng) points.get(i-1)).latitude)<0.001
													&&(Math.abs(((LatLng) tempnP.get(j)).longitude-((LatLng) points.get(i-1)).longitude)<0.001)){
												newPoint=false;
												//与已有点相近时更新该点
												int pointLtype=((Number) ((HashMap) pointAttributes.get(i-1)).get("ltype")).intValue();
												Number existingLtype=tempnPA.get(j)==null?null:(Number) ((HashMap) tempnPA.get(j)).get("ltype");
												int existingType=existingLtype==null?0:existingLtype.intValue();
												tempLtypeChanged=pointLtype!=existingType&&0!=existingType;
												
												// On a type change, record i-1's own position and
												// ltype replace the merged point. Otherwise the
												// merged position stays and its ltype becomes 0,
												// which iconForType draws as GPS.
												if(tempLtypeChanged){
													newLons=((Number) ((HashMap) pointAttributes.get(i-1)).get("lonfix")).floatValue();
													newLats=((Number) ((HashMap) pointAttributes.get(i-1)).get("latfix")).floatValue();
													newltypes=((Number) ((HashMap) pointAttributes.get(i-1)).get("ltype")).intValue();
												}else{
													newLons=(float) ((LatLng) tempnP.get(j)).longitude;
													newLats=(float) ((LatLng) tempnP.get(j)).latitude;
													newltypes=0;
												}
												
												((HashMap) tempnPA.get(j)).put("lonfix", newLons);
												((HashMap) tempnPA.get(j)).put("latfix", newLats);
												((HashMap) tempnPA.get(j)).put("ltype",
														newltypes);
												tempnP.set(j, new LatLng(newLats,
														newLons));
												
												HashMap mergedRecord = new HashMap();
												mergedRecord.putAll((Map) pointAttributes.get(i-1));
												mergedRecord.put("latfix", newLats);
												mergedRecord.put("lonfix", newLons);
												tempnPA.add(mergedRecord);
												tempnP.add(new LatLng(newLats, newLons));
												break;
											}
										}
										if(newPoint){
											tempnPA.add(pointAttributes.get(i-1));
											tempnP.add(points.get(i-1));
										}
								}
								
								added=true;
							}
					 }
					 
					 //加入最后一点
					 tempnPA.add(pointAttributes.get(points.size()-1));
					 tempnP.add(points.get(points.size()-1));
					 
					 //移除离群点
					 removeOutliers(tempnP, tempnPA);
					 
					 // Both fields are replaced together, keeping them parallel for
					 // drawHistoryTrack and filterByTimeRange.
					 this.points = tempnP;
					 this.pointAttributes = tempnPA;
					 
					//画图
					Message m = messageHandler.obtainMessage();
					// Drawing is handed to messageHandler with code 1001 instead of being done
					// here.
					m.what = 1001;
					messageHandler.sendMessage(m);
			 }
	}
	

	final int iconForType(int type) {
		// Type 0 gets the GPS icon. Every other value, including the 1 set by merging, gets the
		// LBS icon.
		return type == 0 ? R.drawable.gps : R.drawable.lbs;
	}
	

	
	/**移除离群点*/
	private void removeOutliers(List points,List pointAttributes){
		//离群点处理
		if (points != null && points.size() > 3) {
			// Needs more than three points. The middle point i+1 is dropped when going from i to
			// i+1 needs more than 25 m per second of t (t counts seconds), while going from i to
			// i+2 stays under 25 m/s. For example, with t values 0, 10 and 20, i→i+1 at 1000 m
			// exceeds 250 and i→i+2 at 300 m is under 500, so i+1 is removed.
			int size = points.size();
			for (int i = 0; i < size - 2; i++) {
				// 中间点按时间不可达而跳过它后可达时视为离群点
				if (DistanceUtil.getDistance((LatLng) points.get(i), (LatLng) points.get(i + 1)) > (((Number) ((HashMap) pointAttributes
						.get(i + 1)).get("t")).longValue()
						- ((Number) ((HashMap) pointAttributes.get(i)).get("t")).longValue())
						* 25.0
						&& DistanceUtil.getDistance((LatLng) points.get(i), (LatLng) points.get(i + 2)) < (((Number) ((HashMap) pointAttributes
								.get(i + 2)).get("t")).longValue()
								- ((Number) ((HashMap) pointAttributes.get(i)).get("t")).longValue())
								* 25.0) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(Long.parseLong(((HashMap) pointAttributes.get(i + 1)).get("t")+"000"));
					pointAttributes.remove(i + 1);
					points.remove(i + 1);
					// The bound is refreshed after a removal so that i+2 stays in range.
					size=points.size();
				}
			}
		}

		//0点处理
		for(int i =0;i<pointAttributes.size();i++){
			// Points with a zero latitude or longitude are removed from both lists. i-- rechecks
			// the element that shifted into slot i.
			if(((LatLng)points.get(i)).latitude==0||((LatLng)points.get(i)).longitude==0){
				pointAttributes.remove(i);
				points.remove(i);
				i--;
			}
		}
		
	}
	

	/**
	 * Must run before any drawing method, because it binds baiduMap. It also resets zoom to 16 and
	 * installs the click listeners.
	 */
	private void initMap() {
		mapView = activity.mapView;
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		baiduMap.setOnMapClickListener(mapClickListener);
		baiduMap.setOnMarkerClickListener(markerClickListener);
	}

	/** 获得引导图片 */
	private int[] getGuideImages() {
		int[] images = new int[3];
		images[0] = R.drawable.dialog_history_guide_date;
		images[1] = R.drawable.dialog_history_guide_refresh;
		images[2] = R.drawable.dialog_history_guide_loc_end;
		return images;
	}

	/** 移动到当前位置 */
	private void moveToCurrentLocation() {
		// Without a known phone location the map stays where it is and only a log line is written.
		if (app.myLocation != null) {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(app.myLocation);
			baiduMap.setMapStatus(msu);
		} else {
			Log.e("HistoryMapFragment", "没有当前手机位置信息");
		}
	}

	/** 画历史轨迹 */
	final void drawHistoryTrack() {
		// Fences are drawn even in live mode. Live mode then stops, so no track and no zoom change
		// are drawn.
		drawFences();
		if(liveMode){
			return;
		}
			if (points.size() == 1) {
				MarkerOptions statring = new MarkerOptions().position((LatLng) points.get(0))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
				baiduMap.addOverlay(statring);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng((LatLng) points.get(0));
				baiduMap.setMapStatus(msu);
			} else {
				// With 1000 points or more no line or markers are drawn, but the zoom-to-fit below
				// still runs.
				if (points.size() < 1000) {// 点个数够画轨迹线就画轨迹线
					OverlayOptions ooPolyline = new PolylineOptions().width(7).color(Color.rgb(0x3c, 0xba, 0xc0))
							.points(points);
					baiduMap.addOverlay(ooPolyline);// 添加路线
					if (followLatest) {// 跟踪最新的
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng((LatLng) points.get(points.size() - 1));
						baiduMap.setMapStatus(msu);
					}
					// 有轨迹线才设置起点终点
					
					LatLng originPoint = null;
					// The first and last points get start and end icons, added after the loop.
					// Every point in between gets an icon by its ltype, centred on the position.
					for (int i = 0; i < points.size(); i++) {
						if (i == 0) {// 画起点
							originPoint = (LatLng) points.get(i);
						} else if (i == points.size() - 1) {// 画终点
							endPoint =	(LatLng) points.get(i);
						} else {
							OverlayOptions markerOptions = new MarkerOptions()
									.position((LatLng) points.get(i))
									.icon(BitmapDescriptorFactory.fromResource(iconForType(((Number) ((HashMap) pointAttributes
											.get(i)).get("ltype")).intValue()))).anchor(0.5f, 0.5f);
							baiduMap.addOverlay(markerOptions);
						}
					}
					if(originPoint != null){
						OverlayOptions startingOverlat =new MarkerOptions().position(originPoint)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
						baiduMap.addOverlay(startingOverlat);
					}
					if(endPoint != null){
						MarkerOptions endWithDraw = new MarkerOptions().position(endPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end));
						baiduMap.addOverlay(endWithDraw);
					}
				}
			}

			/** 缩放到整条轨迹 */
			HashMap summary = computeTrackSummary(points);
			// 比例尺每个像素点大小
			double ratio = MapScaleHelper.getScreenWidthCm(activity);
			if (summary != null && ratio != 0) {
				
				// 两点中最远距离处为中点在地图控件中央位置成一个比例尺
				Number numLength = ((Number) summary.get("distance"));
				if (numLength != null) {
					baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(computeZoomLevel(numLength.floatValue(), ratio, baiduMap,
							activity)));
				}
				Number centerLat = ((Number) summary.get("center_lat"));
				Number centerlon = ((Number) summary.get("center_lon"));
				if (centerLat != null && centerlon != null) {
					 MapStatusUpdate mapCenter = MapStatusUpdateFactory.newLatLng(new LatLng(
					 centerLat.floatValue(), centerlon.floatValue()));
					 baiduMap.setMapStatus(mapCenter);
				}
			}

			// Closes the activity's progress indicator for every call that is not in live mode.
			activity.dismissProgress();
		
	}

	private void drawFences() {
		Bracelet bra = app.getCurrentBracelet();
		if (bra == null) {
			return;
		}
		ArrayList<SafeZone> zones = bra.getSafeZones();
		if (zones == null || zones.size() <= 0) {
			return;
		}
		// A clone of the list is iterated rather than the bracelet's own list.
		ArrayList<SafeZone> zonesCopy = (ArrayList<SafeZone>) zones.clone();
		for(SafeZone zone:zonesCopy){
			// Each safe zone becomes a translucent green circle with a 1-pixel green border, using
			// the zone's own centre and radius.
			CircleOptions fences=new CircleOptions().fillColor(Color.argb(90, 0, 180, 0)).center(new LatLng(zone.getLatitude(), zone.getLongitude()))
					.stroke(new Stroke(1, Color.rgb(00, 250, 00)))
					.radius(zone.getRadius());
			baiduMap.addOverlay(fences);
			
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	// ////////////实现反Geo搜索回调接口
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the toast is shown only if enabled and the activity is on page 1 with
		// pendingIndex 1, as reverseGeocode sets it. address is cleared either way.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (errorToastEnabled && activity.currentPage == 1 && activity.pendingIndex == 1) {
				ToastUtil.showToast(activity, "未搜索到位置信息");
			}
			address = null;
			return;
		}
		// 详细地址
		if (null == result.getLocation()) {
			address = null;
		} else {
			address = result.getAddress();
			if (address != null) {
				// Keeps the text after the first 省 character. If there is none, indexOf gives -1
				// and substring(0) keeps the whole address.
				int pos = address.indexOf("省");
				address = address.substring(pos + 1);
				// The address is sent to messageHandler as code 1000 only when a caller has set
				// addressPending. The flag is then cleared, so one request gives at most one
				// message.
				if (addressPending) {
					Message msg = messageHandler.obtainMessage();
					msg.obj = address;
					msg.what = 1000;
					messageHandler.sendMessage(msg);
				}
				addressPending = false;
			}
		}
	}

	/** 注册轨迹刷新广播 */
	public void registerReceiver() {
		// Listens for two actions. Each call creates a new receiver and overwrites the field, so
		// it should be paired with one unregisterReceiver call.
		refreshReceiver = new MapStatusReceiver(this);
		IntentFilter filter = new IntentFilter("hislocEnd");
		filter.addAction("com.zensatix.shouhuan.view.addbra.noticeRefresh");
		activity.registerReceiver(refreshReceiver, filter);
	}

	public void setPlayInterval(int playInterval) {
		this.playInterval = playInterval;
	}

	public void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	


	public void reverseGeocode(LatLng point) {
		// The geocoder is created once and reused. Results arrive asynchronously in
		// onGetReverseGeoCodeResult.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
		// Marks the activity as waiting for this lookup. The failure toast checks for this value.
		activity.pendingIndex = 1;
		ReverseGeoCodeOption geoCodeOption = new ReverseGeoCodeOption().location(point);
		geoCoder.reverseGeoCode(geoCodeOption);
	}

	/** 绘制轨迹 */
	public void showTrack(List points, List pointAttribs) {
		// Returns before initMap has run, because mapView is still null then.
		if (mapView == null || mapView.getMap() == null) {
			return;
		}
		if(!liveMode){
			mapView.getMap().clear();
		}
		
		// With no bracelet selected, the map centres on the phone's location and the stored lists
		// are left as they were.
		if (app.bracelets == null || app.bracelets.size() == 0 ||app.getCurrentBracelet() == null) {
			moveToCurrentLocation();
			return;
		}
		
		// The fields are stored before the empty check, so an empty result still replaces the
		// previous track.
		this.points=points;
		this.pointAttributes=pointAttribs;
		if(points==null||points.size()==0){
			return;
		}
		if (1 == points.size()) {// 实时位置
			// t is in seconds, so multiplying by 1000 compares milliseconds. A single point is
			// drawn only if it is from today and live mode is off.
			if(((Number) ((HashMap) pointAttribs.get(0)).get("t")).longValue()*1000L>ToastUtil.getTodayStartMillis()&&!liveMode){
					MarkerOptions statring = new MarkerOptions().position((LatLng) points.get(0))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
					baiduMap.addOverlay(statring);
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng((LatLng) points.get(0));
					baiduMap.setMapStatus(msu);
			}
			activity.dismissProgress();
		}else{
			// Two or more points are drawn by RouteDrawThread through RequestQueue instead of on
			// this thread.
			RequestQueue.executeConditionally(new RouteDrawThread(this, points, pointAttribs), false);
		}
				
	}

	public void setShowLbs(boolean showLbs) {
		this.showLbs = showLbs;
	}

	

	/** 查询轨迹结果回调 */
	public boolean onTrackLoaded(long dayStart, List records) {
		// Follow-latest is turned back on for each newly loaded track. The empty-data toast does
		// not stop showTrack, which still clears the map.
		followLatest = true;
		if (records == null || records.size() == 0) {
			ToastUtil.showToast(activity, "没有数据");
		}

		
		// kept receives the records that produce a position, so the second argument matches the
		// first one to one.
		List kept = new ArrayList();
		showTrack(toLatLngList(records, kept), kept);
		return false;
	}
	

	
	/** 注销轨迹刷新广播 */
	public void unregisterReceiver() {
		activity.unregisterReceiver(refreshReceiver);
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** 定时器动画 */
	public void startPlayback(List track, List trackAttributes) {
		if (mapView == null || mapView.getMap() == null) {
			return;
		}
		mapView.getMap().clear();
		if (track.size() == 1) {
			
			MarkerOptions statring = new MarkerOptions().position((LatLng)track.get(0))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
			baiduMap.addOverlay(statring);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng((LatLng) track.get(0));
			baiduMap.setMapStatus(msu);
		} else {
			if (track.size() < 1000) {// 点个数够画轨迹线就画轨迹线
				// An empty list reaches this branch and returns after the map has been cleared.
				if (track.size() == 0) {
					return;
				}
				if (playbackTimer != null) {
					playbackTimer.cancel();
					playbackTimer = null;
				}
				// A new Timer is needed, because java.util.Timer cannot schedule again once
				// cancelled.
				playbackTimer = new Timer();
				playIndex = 0;
				RoutePlayTask task = new RoutePlayTask(this, track, trackAttributes);
				playbackTimer.schedule(task, 0, playInterval);
			}
		}
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	/**
	 * Rebinds the map first, then draws the current bracelet's stored points, or with no bracelet
	 * lets showTrack move to the phone's location. The guide is shown 100 ms later on a Timer when
	 * guideView says it should be.
	 */
	public void refresh() {
		initMap();
		activity.sendBroadcast(new Intent("updateTime"));
		// 根据手环检测选择画图类型
		if (app.getCurrentBracelet() == null) {
			showTrack(null, null);
		} else {
			List kept = new ArrayList();
			showTrack(toLatLngList(app.getCurrentBracelet().getPoints(), kept), kept);
		}

		if (guideView.shouldShow()) {
			guideTimer = new Timer();
			guideTimer.schedule(new HistoryGuideTask(this), 100);
		}

	}

	

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	

	public void stopPlayback() {
		// The timer is cancelled but the field is kept. startPlayback replaces it.
		if (playbackTimer != null) {
			playbackTimer.cancel();
		}
		playIndex = 0;
		liveMode = false;
	}

	/**
	 * Times are turned into fractional hours, with both ends included. For example, 14:30 gives
	 * 14.5, and the default range 00:00–23:59 covers 0 to about 23.983. With showLbs off, only
	 * ltype 0 records pass. The result goes to startPlayback, not stored in the fields.
	 */
	public void filterByTimeRange() {

		List pickPoints = new ArrayList();
		List pickAttributes = new ArrayList();

		if (pointAttributes == null || pointAttributes.size() == 0) {
			return;
		}
		int i = 0;
		// i follows the loop position so each record is paired with the point at the same index in
		// this.points.
		for (HashMap point : (List<HashMap>) pointAttributes) {

			float hour;
			if (showLbs) {
				
				// t is in seconds and the Calendar needs milliseconds. The hour is read in the
				// device's default time zone.
				long t = ((Number) point.get("t")).longValue()*1000;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(t);
				hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
				if (hour >= startHour + startMinute / 60f) {
					hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
					if (hour <= endHour + endMinute / 60f) {
						pickPoints.add(this.points.get(i));
						pickAttributes.add(point);
					}
				}
			} else {
				if (((Number) point.get("ltype")).intValue() == 0) {
					
					long t = ((Number) point.get("t")).longValue()*1000;
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(t);
					hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
					if (hour >= startHour + startMinute / 60f) {
						hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
						if (hour <= endHour + endMinute / 60f) {
							pickPoints.add(this.points.get(i));
							pickAttributes.add(point);
						}
					}
				}

			}
			i++;
		}


		startPlayback(pickPoints, pickAttributes);
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public boolean isShowLbs() {
		return showLbs;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public int getPlayInterval() {
		return playInterval;
	}

	

}
