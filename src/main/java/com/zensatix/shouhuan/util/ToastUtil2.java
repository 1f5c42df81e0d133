package com.zensatix.shouhuan.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {

	public static Toast toast = null;

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showToast(Context context, String resId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, duration);
		} else {
			toast.setText(resId);
			toast.setDuration(duration);
		}
		toast.show();
	}

}
