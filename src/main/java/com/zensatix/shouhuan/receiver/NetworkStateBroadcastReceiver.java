/*
 * Reacts to connectivity-change broadcasts by reading the active network, storing its connected
 * state in the shared application object and showing a short toast. The wasConnected flag stops
 * repeated disconnect toasts: after one disconnect message, later not-connected broadcasts stay
 * silent until a connected one sets the flag again.
 */
package com.zensatix.shouhuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

/**
 * 监听网络状态变化，提示网络已连接、已断开或没有可用网络
 * 
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
	private NetworkInfo networkInfo;
	private ConnectivityManager connectivityManager;
	/**
	 * Starts true so that the first disconnect this receiver sees is reported.
	 */
	private boolean wasConnected = true;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				MyApplication.instance.networkConnected = networkInfo.isConnected();
				if(MyApplication.instance.networkConnected){
					ToastUtil.showToast(context, "网络已经连接");
					wasConnected = true;//重置
				}else{
					// Only a change from connected to disconnected shows a toast. The no-network
					// branch below toasts on every broadcast and leaves this flag unchanged.
					if(wasConnected){
					ToastUtil.showToast(context, "网络已经断开");
					}
					wasConnected = false;
				}
			} else {
				ToastUtil.showToast(context,"没有可用网络");
				MyApplication.instance.networkConnected = false;
 			}
		}
	}
}
