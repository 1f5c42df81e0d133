/*
 * On any broadcast it receives, gets the vibrator from the application context and vibrates the
 * device for 10000 milliseconds, which is ten seconds.
 */
package com.zensatix.shouhuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

public class AlarmReceiver extends BroadcastReceiver {
	Vibrator vibrator; 
	@Override
	public void onReceive(Context context, Intent intent) {
       vibrator= (Vibrator )context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);  
		vibrator.vibrate(10000);
	}

}
