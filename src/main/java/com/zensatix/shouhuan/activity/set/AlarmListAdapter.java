/*
 * List adapter that renders the alarm list of AlarmSetActivity, one row per Alarm with an icon,
 * formatted time, name and repeat text. Formatting is handed to the activity's formatTime and
 * repeatMaskToText, so the adapter keeps only the list and an inflater. The list can be swapped
 * with setAlarms, after which the caller must call notifyDataSetChanged, as AlarmListRefresher
 * does.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Alarm;

import java.util.List;

/**
 * 闹钟列表适配器
 *
 */
public class AlarmListAdapter extends BaseAdapter {

    final AlarmSetActivity activity;// 闹钟Activity

    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to Alarm in getView; a null list gives zero rows.
     */
    private List alarms;

    public AlarmListAdapter(AlarmSetActivity activity, Context context, List alarmList) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        alarms = alarmList;
    }

    /**
     * Replaces the reference only; the list view is not told of the change.
     */
    public void setAlarms(List alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return alarms == null ? 0 : alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an alarm when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder;
        // Recycled rows reuse the ImageTextHolder stored in the view tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ImageTextHolder();
            // Inflating with a null parent means the inflater does not apply the layout params of
            // the row's root view.
            convertView = inflater.inflate(R.layout.alarm_num_list_view, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.alarm_num_img);
            holder.timeText = (TextView) convertView.findViewById(R.id.alarm_num_time);
            holder.nameText = (TextView) convertView.findViewById(R.id.alarm_num_name);
            holder.repeatText = (TextView) convertView.findViewById(R.id.alarm_num_repeat);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }
        holder.icon.setBackgroundResource(R.drawable.alarm_icon);
        holder.timeText.setText(activity.formatTime(((Alarm) alarms.get(position)).getTime()));
        holder.nameText.setText(((Alarm) alarms.get(position)).getName());
        holder.repeatText.setText(activity.repeatMaskToText(((Alarm) alarms.get(position)).getRepeat()));

        return convertView;
    }

}
