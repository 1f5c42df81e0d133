/*
 * Advances the step-by-step guide of a PopupGuide each time its image is tapped, moving the shared
 * popup to the next target view or ending the guide and marking it shown.
 */
package com.zensatix.shouhuan.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

class GuideStepListener implements View.OnClickListener{
	final PopupGuide owner;
	private final ImageView imageView;
	private final View[] views;
	private final boolean[] flags;
	GuideStepListener(PopupGuide popupGuide, ImageView imageView,
			View[] views, boolean[] flags) {
		this.owner = popupGuide;
		this.imageView = imageView;
		this.views = views;
		this.flags = flags;
	}
	@Override
	public void onClick(View view) {
		if(view.equals(imageView))
		{
			owner.popup.dismiss();
			owner.step ++;
			if( owner.step < owner.imageResIds.length)
			{
				int[] xy = new int[2];
				views[owner.step].getLocationOnScreen(xy);
				imageView.setImageResource(owner.imageResIds[owner.step]);
				// A true flag places the popup above its target, lifted by the image view's height
				// from its last layout.
				if(flags[owner.step])
				{
					xy[1] -= imageView.getHeight();
				}
				owner.popup.showAtLocation(views[owner.step], Gravity.TOP, xy[0], xy[1]);
			}else
			{
				owner.markShown();
				owner.popup.dismiss();
			}
		}
		
	}
	
}
