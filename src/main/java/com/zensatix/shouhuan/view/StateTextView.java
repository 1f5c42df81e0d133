/*
 * Status row inflated from e_state_textview showing time, battery level, address and a
 * location-source icon. Each setter updates one view and returns this so calls can be chained.
 */
package com.zensatix.shouhuan.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.Calendar;

public class StateTextView extends LinearLayout{

	private TextView timeView;
	private TextView electricityView;
	private TextView locationView;
	private TextView gpsView;
	
	private Calendar calendar;

	public StateTextView(Context context) {
		
		super(context);
			
		LayoutInflater.from(context).inflate(R.layout.e_state_textview, this, true);
		
		timeView = (TextView) findViewById(R.id.e_state_tv_time);
		electricityView = (TextView) findViewById(R.id.e_state_tv_ele);
		locationView = (TextView) findViewById(R.id.e_state_tv_location);
		gpsView = (TextView) findViewById(R.id.e_state_tv_icon);
		
		
	}
	
	public StateTextView setElectricity(int electricity)
	{
		// Levels above 20 show in black, 20 or below in red; 0 shows as 0%.
		if(electricity > 20)
			electricityView.setTextColor(Color.BLACK);
		else
			electricityView.setTextColor(Color.RED);
		
		if (electricity != 0) {
			electricityView.setText(new StringBuilder().append(electricity)
					.append("%").toString());
		} else {
			electricityView.setText("0%");
		}
		
		return this;
	}
	
	public StateTextView setTime(long time)
	{
		// time is in seconds: appending three zeros multiplies it by 1000, so 1 becomes 1000 ms,
		// and 0 clears the label. Month gets 1 added because Calendar months start at 0, and the
		// calendar uses the default time zone.
		if(time != 0){
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(new StringBuilder(String
					.valueOf(time)).append("000").toString()));
			timeView.setText(new StringBuilder()
					.append(calendar.get(Calendar.YEAR)).append("年")
					.append(ToastUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1)).append("月")
					.append(ToastUtil.padTwoDigits(calendar.get(Calendar.DATE))).append("日")
					.append(ToastUtil.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))).append(":")
					.append(ToastUtil.padTwoDigits(calendar.get(Calendar.MINUTE))).toString());
			
		}else{
			timeView.setText(""); 
		}
		return this;
	}
	
	public StateTextView setLocation(String address, boolean isFromLocate)
	{
		if(address != null)
		{
			locationView.setText(address);
		}else{
			locationView.setText("");
		}
		
		// Black marks an address that came from locating, red any other source.
		if(isFromLocate)
			locationView.setTextColor(Color.BLACK);
		else {
			locationView.setTextColor(Color.RED);
		}
		
		return this;
	}

	public StateTextView setIcon(int locType)
	{
		// 0 selects the GPS icon and 1 the GSM icon; any other value leaves the current
		// background.
		if(locType == 0)
		{
			gpsView.setBackgroundResource(R.drawable.gps_light);
			
		}else if(locType == 1)
		{
			gpsView.setBackgroundResource(R.drawable.gsm_light);
			
		}
		return this;
	}
	
}
