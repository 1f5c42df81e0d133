package com.zensatix.shouhuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.List;

@SuppressLint("NewApi")
public abstract class HorizontalItemBar extends FrameLayout implements View.OnClickListener{


	private TextView v;
	private LinearLayout ll,ll_items;
	private HorizontalScrollView msv;
	private List items;
	
	public HorizontalItemBar(Context context,int height,int width) {
		super(context);
		msv = new HorizontalScrollView(context);
		msv.setHorizontalScrollBarEnabled(true);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		msv.setLayoutParams(layoutParams);
		msv.setLeft(10);
		msv.setRight(10);
		msv.setBottom(10);
		msv.setTop(10);
		msv.setHorizontalScrollBarEnabled(false);
		

		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams m_lpLayout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(m_lpLayout);
		int padding = ToastUtil.dp2px(context, 10);
		ll.setPadding(padding, 0, padding, 0);
		ll.setGravity(Gravity.CENTER);
		
		v = new TextView(context);
		int buttonSize = ToastUtil.dp2px(context, 50);
		v.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize));
		v.setBackgroundResource(R.drawable.device_add);
		v.setGravity(Gravity.CENTER);
		v.setOnClickListener(this);
		
		ll_items = new LinearLayout(context);
		ll_items.setGravity(Gravity.CENTER);
		ll_items.setOrientation(LinearLayout.HORIZONTAL);
		ll_items.setLayoutParams(m_lpLayout);
		ll.addView(ll_items);

		ll.addView(v);
		msv.addView(ll);
		addView(msv);
		
	}
	
	public abstract void onAddClick(View v);

	public abstract void onItemClick(int position);

	public void scrollToItem(int position,int bar_width,int item_width) {
		
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		((View) items.get(position)).startAnimation(alphaAnimation);
		msv.scrollTo(((View) items.get(position)).getLeft(), 0);
		if(position==items.size()-1)
			return;
		msv.scrollBy(-(bar_width-item_width)/2+item_width, 0);
		
	}

	public LinearLayout getLl() {
		return ll;
	}

	public LinearLayout getLlItems() {
		return ll_items;
	}

	public HorizontalScrollView getMsv() {
		return msv;
	}

	public View getV() {
		return v;
	}

	@Override
	public void onClick(View bar_view) {
		if(bar_view.equals(v))
		{
			onAddClick(v);
		}else
		{	if(items!=null)
			for(int i=0;i<items.size();i++)
			{
				if(items.get(i).equals(bar_view))
				{
					onItemClick(i);
					break;
				}
			}
		}
		
	}

	public void setData(List items) {
		this.items = items;
		ll_items.removeAllViews();
		if(items!=null)
		{
			for (Object item : items) {
				ll_items.addView((View) item);
				((View) item).setOnClickListener(this);
			}
		}
		
	}

	public void setLl(LinearLayout ll) {
		this.ll = ll;
	}

	public void setLlItems(LinearLayout ll) {
		this.ll_items = ll;
	}

	public void setMsv(HorizontalScrollView msv) {
		this.msv = msv;
	}

	public void setV(TextView v) {
		this.v = v;
	}
	
}
