/*
 * Static helpers used across the app: unit conversion, locale switching, text and view visibility,
 * version strings, URL encoding, day boundaries, QR code rendering, back-key exit handling and a
 * shared toast. Most are independent of each other. The toast methods share the static toast
 * field, so every message goes through one reused Toast instance, and resetState and cancelToast
 * act on that same instance.
 */
package com.zensatix.shouhuan.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.baidu.mapapi.map.MapView;
import com.zensatix.shouhuan.service.DataService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class ToastUtil {

	public static final String TAG = ToastUtil.class.getSimpleName();

	/**
	 * 把dp单位转成像素单位，这是这个手机设备自身决定的（看其density有多大）
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15.3 dp at density 2.0 is
		// 30.6, plus 0.5 is 31.1, truncated to 31.
		return (int) (context.getResources().getDisplayMetrics().density
				* dpValue + 0.5f);
	}

	/**
	 * 用于本应用中的语言类型设置
	 * 
	 * @param language
	 *            0表示英文，1表示中文
	 * @return
	 */
	public static Resources setLocale(Context context, int language) {
		Resources resources = context.getResources();
		// This configuration object is changed in place and then applied again with
		// updateConfiguration.
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Any other language code leaves the locale unchanged but still reapplies the
		// configuration.
		switch (language) {
		case 0:
			configuration.locale = Locale.ENGLISH;
			break;
		case 1:
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		default:
			break;
		}

		resources.updateConfiguration(configuration, dm);
		return resources;
	}

	/**
	 * 小于10，则在前面补0,否则输出当前数字 <br>
	 * 例如，输出08:40
	 * 
	 * @param num
	 * @return
	 */
	public static String padTwoDigits(int num) {
		// Any value below 10 gets one leading zero: 8 becomes 08, while 12 stays 12.
		return num < 10 ? "0" + num : "" + num;
	}

	/**
	 * 获取对应的版本名字
	 * 
	 * @return
	 */
	public static String getVersionName(Context context) {
		String ret = "";
		try {
			// Looks up a fixed package name rather than the caller's own package, and returns an
			// empty string when that package is not installed.
			PackageInfo info = context
					.getPackageManager()
					.getPackageInfo("com.zensatix.shouhuan", 0);
			ret = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 找不到包时返回空字符串
		}
		return ret;
	}

	/** Compares dotted versions part by part, numeric parts as numbers; a missing part counts as 0. */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// Example: 1.10 against 1.9 compares 10 with 9 and returns a positive value; when
			// either part is non-numeric, String.compareTo decides, so the result can have a
			// magnitude above 1.
			int d = p.matches("\\d+") && q.matches("\\d+")
					? new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q)) : p.compareTo(q);
			if (d != 0) {
				return d;
			}
		}
		// Reached only when every part, including the zero-padded ones, compares equal.
		return 0;
	}

	public static String getEditTextValue(EditText editText) {
		// Leading and trailing whitespace is removed, so input made only of spaces gives an empty
		// string.
		return editText.getText().toString().trim();
	}

	public static String getTextViewValue(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * 以UTF-8进行URL编码
	 * 
	 * @param source
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String urlEncode(String source) {
		if (source != null) {
			try {
				// Spaces become + and non-ASCII characters are percent-encoded as their UTF-8
				// bytes; a null source returns null.
				return java.net.URLEncoder.encode(source,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 以数据记录的时间先后为序（键"t"）
	 * 
	 * @return 返回一个根据时间排好序的对象集合
	 */
	public static ArrayList sortByTime(ArrayList list) {
		// Each element must be a HashMap holding a Number under key t, or the casts or longValue
		// fail.
		if (list != null) {
			for (int x = 0; x < list.size() - 1; x++) {
				// For each position x, every later element with a smaller t is swapped into x, so
				// x ends up holding the minimum of the rest and the list is sorted ascending in
				// place. Example: t values 3,1,2 become 1,3,2 at x=0 and then 1,2,3 at x=1.
				for (int y = x; y < list.size() - 1; y++) {
					long a = ((Number) ((HashMap) list.get(x)).get("t"))
							.longValue();
					long b = ((Number) ((HashMap) list.get(y + 1)).get("t"))
							.longValue();
					if (a > b) {
						HashMap tempHashMap = (HashMap) list.get(x);
						list.set(x, list.get(y + 1));
						list.set(y + 1, tempHashMap);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 取消吐司
	 */
	public static void resetState() {
		cancelToast();
	}

	/**
	 * 关闭对话框
	 * 
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * 所有模块一条吐司通道
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// A null message is ignored rather than shown.
		if (msg != null) {
			showToast(context, msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 根据view对象的可见度，在可见与不可见之间切换
	 * 
	 * @param view
	 */
	public static void toggleVisibility(View view) {
		if (view != null) {
			// Only VISIBLE counts as shown, so both GONE and INVISIBLE views become VISIBLE.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置文案 或者 隐藏起来
	 * @param resultView
	 * @param msg
	 * @param laps
	 */
	public static void setTextOrHide(TextView resultView, String msg, ArrayList laps) {
		if (resultView != null) {
			// A non-empty list hides the view; a null or empty list shows msg in it.
			if (laps != null) {
				if (laps.size() > 0) {
					resultView.setVisibility(View.GONE);
				} else {
					resultView.setText(msg);
					resultView.setVisibility(View.VISIBLE);
				}
			} else {
				resultView.setText(msg);
				resultView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏地图自带的缩放按钮，使得屏幕更加整洁。
	 * 
	 * @param trackMapView
	 */
	public static void hideZoomControls(MapView trackMapView) {
		int count = trackMapView.getChildCount();
		// Only direct children of the map view are checked.
		for (int i = 0; i < count; i++) {
			View child = trackMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 根据文本生成300x300的二维码图片并显示
	 * 
	 * @param data
	 * @param imageView
	 */
	public static void generateQrCode(String data, ImageView imageView) {
		try {
			if (data != null && !"".equals(data) && data.length() >= 1) {
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE,
						300, 300, hints);
				// The row-major index y * 300 + x matches the stride of 300 passed to setPixels;
				// set modules become opaque black and the rest opaque white.
				int[] pixels = new int[300 * 300];
				for (int y = 0; y < 300; y++) {
					for (int x = 0; x < 300; x++) {
						if (matrix.get(x, y)) {
							pixels[y * 300 + x] = 0xff000000;
						} else {
							pixels[y * 300 + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(300, 300,
					Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
				imageView.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 连按两次返回键退出程序
	 * 
	 * @param keyCode
	 * @param lastTime
	 * @param currentTime
	 * @param context
	 * @return
	 */
	public static boolean handleBackKey(int keyCode, long lastTime,
			long currentTime, Context context) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A gap of more than 3000 ms since lastTime only shows a hint toast; a press within
			// 3000 ms stops DataService and ends the process. Example: lastTime 10000 and
			// currentTime 12500 differ by 2500, so the app exits. This method never updates
			// lastTime, so the caller has to record it.
			if (currentTime - lastTime > 3000) {
				Toast.makeText(context, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_LONG).show();
				ret = false;
			} else {
				context.stopService(new Intent(context, DataService.class));
				System.exit(0);
			}
		}
		// Whenever this returns, the value is false, including for keys other than back.
		return ret;
	}

	/**
	 * 今天零点的时间戳
	 * 
	 * @return
	 */
	public static long getTodayStartMillis() {
		// Uses the default time zone, so the result is local midnight.
		Calendar date = Calendar.getInstance();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}

	@SuppressLint("NewApi")
	public static String decodeUtf8(String rawText) {
		String ret = "";
		try {
			// Turns each char back into one byte via ISO-8859-1 and decodes those bytes as UTF-8,
			// which restores text whose UTF-8 bytes were read as Latin-1; a null rawText throws
			// NullPointerException.
			ret = new String(rawText.getBytes("ISO-8859-1"),
					Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void hideView(View view) {
		if (view != null) {
			// GONE views stay GONE; only VISIBLE ones switch to INVISIBLE.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	};

	public static long getTomorrowStartMillis() {
		// Adds exactly 24 hours in milliseconds to today's local midnight.
		return getTodayStartMillis() + 86400000L;
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Shared by every showToast call and by cancelToast, and created once on first use.
	 */
	public static Toast toast = null;

	public static void cancelToast() {
		// The cancelled Toast is kept, and the next showToast reuses it.
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showToast(Context context, String msg, int duration) {
		if (toast == null) {
			// Built with the application context, so the static field holds no activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			// Later calls reuse the same Toast, so a new message replaces the one on screen
			// instead of queuing behind it.
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
