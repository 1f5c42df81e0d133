/*
 * List adapter that draws one row per Bracelet, using a cached BraceletViewHolder. Each row shows
 * the wearer name, or the device id when DeviceCalculator finds no name. The name is red when the
 * bracelet's status is 1 and black otherwise. The portrait comes from the bracelet's portrait file
 * or a default image. The row whose eid matches MyApplication's current bracelet is opaque, and
 * every other row is at half opacity.
 */
package com.zensatix.shouhuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.manager.BitmapHelper;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.view.CustomImageView;

import java.util.List;

public class BraceletListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Untyped list; each item is cast to Bracelet in getView.
	 */
	private List bracelets;
	/**
	 * Scratch fields for the row being drawn, set in getView and cleared before it returns.
	 */
	private Bracelet bracelet;
	private String name;

	private BitmapHelper imageLoader;

	public BraceletListAdapter(Context context, List bracelets) {
		inflater = LayoutInflater.from(context);
		this.bracelets = bracelets;
		imageLoader = new BitmapHelper(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return bracelets == null ? 0 : bracelets.size();
	}

	@Override
	public Object getItem(int position) {
		return bracelets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BraceletViewHolder holder;
		if (convertView == null) {
			holder = new BraceletViewHolder();
			// Inflated without a parent; the holder is stored as the tag so recycled rows skip
			// findViewById.
			convertView = inflater.inflate(R.layout.baracelet_list_items, null);
			holder.portraitView = (CustomImageView) convertView
					.findViewById(R.id.civ_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (BraceletViewHolder) convertView.getTag();
		}
		bracelet = (Bracelet) bracelets.get(position);
		name = DeviceCalculator.getDeviceWearerName(bracelet);
		name = name == null ? DeviceCalculator.getDeviceId((Bracelet) bracelets
				.get(position)) : name;
		holder.nameView.setText(name);
		if (((Bracelet) bracelets.get(position)).getStatus() == 1) {
			holder.nameView.setTextColor(Color.RED);
		} else {
			holder.nameView.setTextColor(Color.BLACK);
		}
		Drawable needDraw = imageLoader.loadDrawableFromFile(imageLoader.getPortraitPath(bracelet.getEid()));
		if (needDraw != null) {
			holder.portraitView.setSrc(BitmapHelper.toBitmap(needDraw));
		} else {
			holder.portraitView
					.setSrc(BitmapHelper.toBitmap(imageLoader.getDefaultPortrait()));
		}

		// 当前选中的手环正常显示，其余半透明
		if (((Bracelet) bracelets.get(position)).getEid().equals(
				MyApplication.instance.getCurrentBracelet().getEid())) {
			holder.nameView.setAlpha(1f);
			holder.portraitView.setAlpha(1f);
		} else {
			holder.nameView.setAlpha(0.5f);
			holder.portraitView.setAlpha(0.5f);
		}
		bracelet = null;
		name = null;
		return convertView;
	}

}
