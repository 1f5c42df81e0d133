/*
 * Vertical cell with a 50 dp CustomImageView above a one-line caption, padded sideways by a share
 * of the spare screen width so that cells spread across a row.
 */
package com.zensatix.shouhuan.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.shouhuan.util.ToastUtil;

public class LabeledImageView extends LinearLayout{
	
	private CustomImageView imageView;
	private TextView textView;
	private Context context;
	private int iconSize;
	private int spacing;
	
	public LabeledImageView(Context context, boolean is_first) {
		
		super(context);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		this.context = context;
		imageView = new CustomImageView(context);
		textView = new TextView(context);
		textView.setTextSize(12);
		textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen width in dp; with 360 dp, spacing is (360 - 200) / 5 = 32 dp before conversion
		// through ToastUtil.dp2px, and a cell gets spacing / 4 of padding per side.
		int width = (int) (dm.widthPixels / dm.density);
		
		iconSize = ToastUtil.dp2px(context, 50);
		spacing = (width - 200) / 5;
		spacing = ToastUtil.dp2px(context, spacing);
		
		// The first cell gets no left padding, only spacing / 4 on the right.
		if(is_first == true)
		{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
			textView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.MATCH_PARENT));
			setPadding(0, 0, spacing / 4, 0);

		}else
		{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
			textView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.MATCH_PARENT));
			setPadding(spacing / 4, 0, spacing / 4, 0);

		}
		addView(imageView);
		addView(textView);
	}
	
	public int getDisplayPix()
	{

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return ToastUtil.dp2px(context, dm.widthPixels / dm.density);
	}
	
	public CustomImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}
	
	public int getViewWidethPix()
	{
		// Roughly the icon plus both spacing / 4 paddings of a cell that is not first.
		return iconSize + spacing / 2;
		
	}
	
	public void setText(String stuName) {
		// Null text is ignored and the previous caption stays.
		if(textView==null||stuName==null) return ;
		textView.setText(stuName);
	}

}
