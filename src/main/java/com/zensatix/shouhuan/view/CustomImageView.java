/*
 * Draws a bitmap clipped to a rounded rectangle or a circle, chosen by the type attribute. The
 * constructor reads the bitmap, shape and corner radius from XML attributes. onMeasure stores the
 * size in viewWidth and viewHeight, and onDraw uses that size to build a new masked bitmap on
 * every draw and paints it at the top-left corner. Measurement must run before drawing, and src
 * must be set first whenever the size is not exact.
 */
package com.zensatix.shouhuan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zensatix.shouhuan.R;

public class CustomImageView extends View{

	private Bitmap src;
	/**
	 * Matched against the two constants below; it stays 0, the circle shape, when the type
	 * attribute is absent.
	 */
	private int shapeType;
	/**
	 * Corner radius in pixels, used for both x and y; keeps 50 when the borderRadius attribute is
	 * absent.
	 */
	private int borderRadius = 50;
	private int viewWidth ;
	private int viewHeight ;
	
	private static final int ROUNDEDIMAGE = 1;
	private static final int CIRCLEIMAGE = 0;
	
	// 加载资源文件
	public CustomImageView(Context context) {
		this(context, null);
	}
	
	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray arr = 
				context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyle, 0);
		
		// Only attributes actually set in XML are visited, so unset ones keep their field
		// defaults.
		int length = arr.getIndexCount();
		for (int i = 0; i < length; i++) {
			int attr = arr.getIndex(i);
			switch (attr) {
			case R.styleable.CustomImageView_src:
				// 加载默认内容
				src = BitmapFactory.decodeResource(getResources(), arr.getResourceId(attr, 0));
				break;
			case R.styleable.CustomImageView_type:
				shapeType = arr.getInt(attr, 0);
				break; 
			case R.styleable.CustomImageView_borderRadius:
				borderRadius = arr.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				break;
			}
		}
		arr.recycle();
		
	}
	
	// 设置资源
	public void setSrc(Bitmap src) {
		// Only replaces the bitmap; no layout or redraw is requested here, so the caller must
		// trigger those.
		this.src = src;
	}
	
	// 转换为圆角
	private Bitmap toRoundedBitmap(Bitmap bitmap) {
		// The output has the view's size, but the rounded mask covers only the bitmap's own width
		// and height at its original scale; SRC_IN then keeps bitmap pixels only inside the mask
		// and leaves the rest transparent.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		Bitmap temp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(temp);
		// 绘制圆角矩形
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), borderRadius, borderRadius, paint);
		// 设置混合模式
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 画bitmap
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		return temp;
	}
	
	// 转成圆形
	private Bitmap toCircleBitmap(Bitmap bitmap, int size) {
		// Expects a bitmap already scaled to size by size; the circle is centred at size / 2 with
		// integer division, so size 101 gives centre 50 and radius 50.
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		
		// 获取的bitmap为正方形
		Bitmap temp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(temp);
		
		// 画圆
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		
		// 设置混合模式
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		 
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		return temp;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		switch (shapeType) {
		
		case ROUNDEDIMAGE:
			canvas.drawBitmap(toRoundedBitmap(src), 0, 0, null);
			break;
		case CIRCLEIMAGE:
			 
			// A 200 by 120 view gives 120, and src is stretched to 120 by 120 without keeping its
			// aspect ratio; the scaled copy replaces src, so each draw rescales the previous copy.
			int width = Math.min(viewWidth, viewHeight);
			// 对图片进行缩放
			src = Bitmap.createScaledBitmap(src, width, width, false);
			canvas.drawBitmap(toCircleBitmap(src, width), 0, 0, null);
		default:
			break;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// EXACTLY takes the parent's size; otherwise the bitmap size plus padding is used, capped
		// by the spec size under AT_MOST, so padding 10 and 10 with a 400 px bitmap under AT_MOST
		// 300 gives 300.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			viewWidth = widthSize;
		} else {
			int tempWidth = getPaddingLeft() + getPaddingRight() + src.getWidth();
			viewWidth = tempWidth;
			if (widthMode == MeasureSpec.AT_MOST) {
				viewWidth = Math.min(tempWidth, widthSize);
			}
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			viewHeight = heightSize;
		} else {
			int tempHeight = getPaddingTop() + getPaddingBottom() + src.getHeight();
			viewHeight = tempHeight;
			if (heightMode == MeasureSpec.AT_MOST) {
				viewHeight = Math.min(tempHeight, heightSize);
			}
		}

		setMeasuredDimension(viewWidth, viewHeight);
	}
}
