/*
 * Lets the user browse and download offline map packages for cities. onCreate must initialise the
 * MKOfflineMap before initViews, because initViews reads the hot-city list, the all-city list and
 * the downloaded-package info from it. The city lists and the download-management list share one
 * screen, and two layouts are toggled so that one is visible and the other gone. Start, pause and
 * remove read the city ID from cityIdText, which search fills only when a name matches one record.
 * Download progress arrives in onGetOfflineMapState, which updates stateText and reloads
 * updateInfoList. onDestroy releases the offline map.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

public class OfflineMap extends Activity implements MKOfflineMapListener {
	
	/**
	 * Created in onCreate and released in onDestroy, so every other method here depends on
	 * onCreate having run first.
	 */
	MKOfflineMap offlineMap = null;
	
	/**
	 * 记录最新更新的离线地图信息
	 */
	ArrayList updateInfoList = null;

	/**
	 * 本地离线地图列表适配器
	 */
	private OfflineMapAdapter localMapAdapter = null;

	/**
	 * Holds the selected city ID as text; pause, remove and start parse it with Integer.parseInt,
	 * which throws NumberFormatException if the text is empty or not a number.
	 */
	private TextView cityIdText = null;
	private EditText cityInput = null;
	private TextView stateText = null;
	
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		
		findViewById(R.id.set_offline_map_Return).setOnClickListener(new OfflineFinishListener(this));
		
		cityIdText	 = (TextView)findViewById(R.id.cityid);
		cityInput	 = (EditText)findViewById(R.id.city);	

		stateText	 = (TextView)findViewById(R.id.state);					

		/**
		 * 获取热门城市列表
		 */
		ListView hotCityListView = (ListView)findViewById(R.id.hotcitylist);
		ArrayList hotCityStrList = new ArrayList();
		ArrayList<MKOLSearchRecord> hotCityList = offlineMap.getHotCityList();
		if (hotCityList != null) {
			for (MKOLSearchRecord r : hotCityList) {
				// Each row reads as name(id)   --size; a 2,097,152-byte package, for example,
				// shows "2.0M".
				hotCityStrList.add(r.cityName + "(" + r.cityID + ")" + "   --" + formatSize(r.size));
			}
		}
		hotCityListView.setAdapter(new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1,hotCityStrList));
		// The listener gets the same record list that built the strings, so a row position matches
		// a record; if the SDK returned null, the adapter is empty and the listener holds null.
		hotCityListView.setOnItemClickListener(new OfflineCityClickListener(this, hotCityList));

		/**
		 * 获取所有支持离线地图城市列表
		 */
		ListView offlineAllCityListView = (ListView)findViewById(R.id.allcitylist);
		ArrayList offlineCityStrList = new ArrayList();
		ArrayList<MKOLSearchRecord> offlineCityList = offlineMap.getOfflineCityList();
		if (offlineCityList != null) {
			for (MKOLSearchRecord r : offlineCityList) {
				offlineCityStrList.add(r.cityName + "(" + r.cityID + ")" + "   --" + formatSize(r.size));
			}
		}
		offlineAllCityListView.setAdapter(new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1,offlineCityStrList));
		offlineAllCityListView.setOnItemClickListener(new OfflineCityClickListener(this, offlineCityList));

		LinearLayout citylist_layout = (LinearLayout)findViewById(R.id.citylist_layout);
		LinearLayout localmap_layout = (LinearLayout)findViewById(R.id.localmap_layout);
		// The screen opens on the city lists, with the download-management list hidden.
		localmap_layout.setVisibility(View.GONE);
		citylist_layout.setVisibility(View.VISIBLE);	

		
		/**
		 * 获取已下过的离线地图信息
		 */
		updateInfoList = offlineMap.getAllUpdateInfo();
		if ( updateInfoList == null ) {
			updateInfoList = new ArrayList();
		}
		
		ListView localMapListView 	   = (ListView)findViewById(R.id.localmaplist);
		localMapAdapter 		   = new OfflineMapAdapter(this);		
		localMapListView.setAdapter(localMapAdapter);			

	}
	
	
	/**
	 * 格式化单位
	 * @param size
	 * @return
	 */
	public String formatSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / 1.048576E06);
		}
		return ret;
	}
	
	/**
	 * Called after an import and on each progress callback; it only refetches the list and
	 * notifies the adapter, without rebuilding the views.
	 */
	public void refreshLocalMaps() {
		updateInfoList  			   = offlineMap.getAllUpdateInfo();
		if ( updateInfoList == null ) {
			updateInfoList = new ArrayList();
		}	
		localMapAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 切换到城市列表
	 * @param v
	 */
	public void clickCityListButton(View v){
		LinearLayout citylist_layout = (LinearLayout)findViewById(R.id.citylist_layout);
		LinearLayout localmap_layout = (LinearLayout)findViewById(R.id.localmap_layout);
		localmap_layout.setVisibility(View.GONE);
		citylist_layout.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * 切换到下载管理列表
	 * @param v
	 */
	public void clickLocalMapListButton(View v){
		LinearLayout citylist_layout = (LinearLayout)findViewById(R.id.citylist_layout);
		LinearLayout localmap_layout = (LinearLayout)findViewById(R.id.localmap_layout);
		localmap_layout.setVisibility(View.VISIBLE);
		citylist_layout.setVisibility(View.GONE);
	}

	/**
	 * 从SD卡导入离线地图包
	 */
	public void importFromSDCard(View view){
		// Returns how many packages were imported; 0 means nothing new was found.
		int num = offlineMap.importOfflineData();
		String msg = "";
		if ( num == 0 ) {
			msg = "没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
		} else {//显示导入的离线地图数量
			msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);			
			refreshLocalMaps();//更新界面
		}
		ToastUtil.showToast(OfflineMap.this, msg);		
		// The activity closes after the toast in both branches.
		finish();//关闭Activity
	}	

	/**
	 * 初始化，加载布局，放置元素
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);

		//初始化MKOfflineMap,必须在使用MKOfflineMap其他接口之前进行初始化
		offlineMap = new MKOfflineMap();
		// Passing this as the listener routes the SDK's state callbacks to onGetOfflineMapState.
		offlineMap.init(this);
		
		initViews();
		
	}	
	
	@Override
	protected void onDestroy() {
		offlineMap.destroy();//销毁MKOfflineMap，并释放相关资源
		super.onDestroy();
	}				

	/**
	 * 监听事件
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only type 0 is handled; for that type, state is used as the city ID passed to
		// getUpdateInfo.
		switch (type) {
		case 0: {//下载进度更新
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				// Shows, for example, "Cityname : 45%" from the element's name and ratio.
				stateText.setText(String.format("%s : %d%%", update.cityName,update.ratio));
				refreshLocalMaps();
			}
		} break;
		default:
			break;
		}
	}	
	
	@Override
	protected void onPause() {
		// Every pause of the activity pauses the download for the ID currently in cityIdText, so
		// that text must hold a number here.
		int cityid = Integer.parseInt(cityIdText.getText().toString());
		offlineMap.pause(cityid);
		ToastUtil.resetState();
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	public void remove(View view){
		int cityid = Integer.parseInt(cityIdText.getText().toString());
		offlineMap.remove(cityid);			
		ToastUtil.showToast(this, "删除离线地图. cityid: " + cityid);	
	}
	
	public void search(View view){
		String cityString = cityInput.getText().toString();
		ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(cityString);
		// The ID is filled in only when there is exactly one match; zero or several matches leave
		// the previous ID in place.
		if(records != null && records.size()==1){
			cityIdText.setText(String.valueOf(records.get(0).cityID));
		}		
	}

	public void start( int cityid ) {
		offlineMap.start( cityid );
		// Switches the screen to the download-management list; passing null works because
		// clickLocalMapListButton ignores its argument.
		clickLocalMapListButton(null);
		ToastUtil.showToast(this, "开始下载离线地图. cityid: " + cityid);			
	}

	public void start( View view ) {
		int cityid = Integer.parseInt(cityIdText.getText().toString());
		offlineMap.start( cityid );
		clickLocalMapListButton(null);
		ToastUtil.showToast(this, "开始下载离线地图. cityid: " + cityid);			
	}
	
	public void stop( View view ) {
		int cityid = Integer.parseInt(cityIdText.getText().toString());
		offlineMap.pause( cityid );
		ToastUtil.showToast(this, "暂停下载离线地图. cityid: " + cityid);
	}		
	
}
