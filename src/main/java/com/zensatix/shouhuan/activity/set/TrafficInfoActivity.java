/*
 * Shows a per-app traffic list. onCreate shows the loading layout, hides the list and starts
 * TrafficLoadThread with this activity. The scanner, trafficData and handler fields are
 * package-visible, so the thread and TrafficInfoHandler, which also receive this activity, can
 * reach them.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.traffic.AppTrafficScanner;

import java.util.List;

@SuppressLint("HandlerLeak")
public class TrafficInfoActivity extends Activity {

	ListView trafficList;
	AppTrafficScanner scanner;
	LinearLayout loadingLayout;

	List trafficData;
	
	/**
	 * The handler is created during field initialization, on the thread that constructs the
	 * activity.
	 */
	Handler handler = new TrafficInfoHandler(this);



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.traffic_info);
		super.onCreate(savedInstanceState);

		trafficList = (ListView) this
				.findViewById(R.id.lv_traffic_manager);
		scanner = new AppTrafficScanner(this);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		// The list stays invisible until other code swaps it with the loading layout.
		trafficList.setVisibility(View.INVISIBLE);
		new TrafficLoadThread(this).start();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
