/*
 * Shows a sequence of guide images in a popup, each anchored at the screen position of a matching
 * target view, and records under prefKey in the setting preferences once the sequence ends.
 * showGuide shows the current step and installs a GuideStepListener, which reads and advances the
 * shared popup, step and image fields on each tap.
 */
package com.zensatix.shouhuan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class PopupGuide {

	private static String tag = PopupGuide.class.getSimpleName();
	PopupWindow popup = null;
	private Context context = null;
	int[] imageResIds;
	private View.OnClickListener clickListener = null;
	int step = 0;
	private String prefKey = null;
	
	public PopupGuide(Context context, int[] imageResIds, final String prefKey) {
		this.context = context;
		this.imageResIds = imageResIds;
		this.prefKey = prefKey;
	}
	
	public void showGuide(final View[] views, final boolean[] flags)
	{
		if(imageResIds != null)
		{
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(imageResIds[step]);
			//生成PopUpWindow对象进行显示
			popup = new PopupWindow(imageView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			popup.setOutsideTouchable(true);
			// views and flags need at least as many entries as imageResIds, since both are indexed
			// by step.
			int[] xy = new int[2];
			views[step].getLocationOnScreen(xy);
			popup.showAtLocation(views[step], Gravity.TOP, xy[0], xy[1]);
			imageView.setBackgroundColor(Color.argb(100, 255, 255, 255));
			
			// The listener is built once and reused, so later calls keep the first call's image
			// view, views and flags.
			if (clickListener == null) {
				clickListener = new GuideStepListener(this, imageView, views, flags);
			}
			imageView.setOnClickListener(clickListener);
		}
	}
	public boolean shouldShow()
	{
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean(prefKey, true);
	}
	public void markShown()
	{
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(prefKey, false);
		editor.commit();
	}
}
