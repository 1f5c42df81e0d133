/*
 * List adapter that shows each string of a grade array as one text row. It reuses rows through a
 * GradeViewHolder stored as the view tag, and a null array gives no rows.
 */
package com.zensatix.shouhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatix.shouhuan.R;

public class GradeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] grades;

	public GradeListAdapter(Context context, String[] grades) {
		inflater = LayoutInflater.from(context);
		this.grades = grades;
	}

	@Override
	public int getCount() {

		return grades == null ? 0 : grades.length;
	}

	@Override
	public Object getItem(int position) {
		return grades[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GradeViewHolder holder;
		if (convertView == null) {
			holder = new GradeViewHolder();
			// Inflated without a parent; the holder caches the single TextView, so recycled rows
			// only need setText.
			convertView = inflater.inflate(R.layout.child_grade_list_items, null);
			holder.textView = (TextView) convertView.findViewById(R.id.child_set_grade_list_items);
			convertView.setTag(holder);
		} else {
			holder = (GradeViewHolder) convertView.getTag();
		}
		holder.textView.setText(grades[position]);
		return convertView;
	}

}
