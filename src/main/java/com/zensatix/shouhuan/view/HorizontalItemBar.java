/*
 * Abstract horizontally scrolling bar showing caller-supplied item views followed by a fixed add
 * button. setData fills the inner items layout and makes the bar the click listener of every item;
 * onClick then routes a tap to onAddClick or to onItemClick with the item's index in that list.
 * Subclasses supply both callbacks.
 */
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


	private TextView addButton;
	private LinearLayout rowLayout,itemsLayout;
	private HorizontalScrollView scrollView;
	/**
	 * Raw list whose elements must be View instances; they are cast to View when added and when
	 * scrolled to.
	 */
	private List items;
	
	public HorizontalItemBar(Context context,int height,int width) {
		super(context);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(true);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setLeft(10);
		scrollView.setRight(10);
		scrollView.setBottom(10);
		scrollView.setTop(10);
		// This later call wins, so the scroll bar ends up hidden.
		scrollView.setHorizontalScrollBarEnabled(false);
		

		rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams m_lpLayout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rowLayout.setLayoutParams(m_lpLayout);
		int padding = ToastUtil.dp2px(context, 10);
		rowLayout.setPadding(padding, 0, padding, 0);
		rowLayout.setGravity(Gravity.CENTER);
		
		addButton = new TextView(context);
		int buttonSize = ToastUtil.dp2px(context, 50);
		addButton.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize));
		addButton.setBackgroundResource(R.drawable.device_add);
		addButton.setGravity(Gravity.CENTER);
		addButton.setOnClickListener(this);
		
		itemsLayout = new LinearLayout(context);
		itemsLayout.setGravity(Gravity.CENTER);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemsLayout.setLayoutParams(m_lpLayout);
		// Items go in first and the add button after them, so the button sits at the row's end.
		rowLayout.addView(itemsLayout);

		rowLayout.addView(addButton);
		scrollView.addView(rowLayout);
		addView(scrollView);
		
	}
	
	public abstract void onAddClick(View v);

	public abstract void onItemClick(int position);

	public void scrollToItem(int position,int bar_width,int item_width) {
		
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		((View) items.get(position)).startAnimation(alphaAnimation);
		// Puts the item's left edge at the start, then, for any item but the last, shifts by
		// item_width minus half the leftover bar width; bar 300 and item 60 give -120 + 60 = -60,
		// so the view moves 60 px left.
		scrollView.scrollTo(((View) items.get(position)).getLeft(), 0);
		if(position==items.size()-1)
			return;
		scrollView.scrollBy(-(bar_width-item_width)/2+item_width, 0);
		
	}

	public LinearLayout getRowLayout() {
		return rowLayout;
	}

	public LinearLayout getItemsLayout() {
		return itemsLayout;
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public View getAddButton() {
		return addButton;
	}

	@Override
	public void onClick(View bar_view) {
		if(bar_view.equals(addButton))
		{
			onAddClick(addButton);
		}else
		{	if(items!=null)
			for(int i=0;i<items.size();i++)
			{
				// View does not override equals, so for ordinary views this is an identity match
				// and the first matching index wins.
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
		// Old item views are removed before the new ones are added; a null list leaves only the
		// add button.
		itemsLayout.removeAllViews();
		if(items!=null)
		{
			for (Object item : items) {
				itemsLayout.addView((View) item);
				((View) item).setOnClickListener(this);
			}
		}
		
	}

	/**
	 * The setters below only replace the field reference; views already in the hierarchy are not
	 * moved.
	 */
	public void setRowLayout(LinearLayout rowLayout) {
		this.rowLayout = rowLayout;
	}

	public void setItemsLayout(LinearLayout itemsLayout) {
		this.itemsLayout = itemsLayout;
	}

	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setAddButton(TextView addButton) {
		this.addButton = addButton;
	}
	
}
