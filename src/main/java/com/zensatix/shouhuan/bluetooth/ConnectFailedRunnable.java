/*
 * Posted to the UI thread when the connect fails; it shows a toast asking the user to reconnect
 * and unticks the connection checkbox.
 */
package com.zensatix.shouhuan.bluetooth;

import com.zensatix.shouhuan.util.ToastUtil;

class ConnectFailedRunnable implements Runnable{

	final ConnectThread connectThread;
	ConnectFailedRunnable(ConnectThread connectThread) {
		this.connectThread = connectThread;
	}

	@Override
	public void run() {
		ToastUtil.showToast(connectThread.connector.context, "蓝牙连接失败，请重新连接");
		connectThread.connector.checkBox.setChecked(false);
	}
}
