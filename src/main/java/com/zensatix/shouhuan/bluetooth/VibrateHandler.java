/*
 * Stops the alarm on the thread that created it: message 2000 cancels the timer, the vibration and
 * the ringtone, and any other message is ignored.
 */
package com.zensatix.shouhuan.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class VibrateHandler extends Handler{
	final BluetoothConnector connector;
	VibrateHandler(BluetoothConnector connector) {
		this.connector = connector;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 2000){
			//取消震动
			Log.e(BluetoothConnector.TAG, "取消震动");
			connector.timerTask.cancel();
			connector.timer.cancel();
			connector.vibrator.cancel();
			connector.stopPlayer();
		}
	}
}
