/*
 * Edits playback settings for a path: time range, speed, line width and colour, and two visibility
 * toggles. The constructor copies the caller's current values into fields and initViews mirrors
 * them into the widgets; widget listeners, including the separate colour and time-picker listener
 * classes, write changes back into those fields. Nothing reaches the caller until Play, which
 * pushes every value to the host through its DataCallback methods and closes the dialog, while
 * Cancel closes without pushing anything.
 */
package com.zensatix.shouhuan.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.listener.DataCallback;

public class PlayPathSettingDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{
	private static final String TAG = PlayPathSettingDialog.class.getSimpleName();
	private Context context;
	
	private SeekBar speedBar;
	TextView startTimeView;
	TextView stopTimeView;
	private CheckBox lineCheckBox;
	private CheckBox lbsCheckBox;
	private Button minusButton;
	private Button plusButton;
	TextView lineView;
	
	private int speedValue;
	private boolean showLine;
	private boolean showLbs;
	private int lineHeight;
	int lineColor;
	int startHour;
	int startMinute;
	int stopMinute;
	int stopHour;
	DataCallback host;
	/**
	 * Created during field initialisation, before the constructor body runs; it writes lineColor
	 * and repaints lineView.
	 */
	RadioGroup.OnCheckedChangeListener colorListener = new RadioColorListener(this);
	public PlayPathSettingDialog(Context context, int startHour, int startMinute, int stopHour, int stopMinute,
			boolean showLbs, int speedValue, boolean showLine, int lineHeight, int lineColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_play_path_setting);
		
		this.speedValue = speedValue;
		this.lineHeight = lineHeight;
		this.lineColor = lineColor;
		this.showLbs = showLbs;
		this.showLine = showLine;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.stopHour = stopHour;
		this.stopMinute = stopMinute;
		this.context = context;
		// The context must implement DataCallback or this cast throws.
		host = (DataCallback) context;
		initViews();
	}
	private void initViews() {
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		((RadioGroup)findViewById(R.id.rg_color_1)).setOnCheckedChangeListener(colorListener);
		// These swatch colours must match the ones RadioColorListener assigns for the same ids, so
		// the colour shown is the colour applied.
		findViewById(R.id.rb1).setBackgroundColor(Color.BLUE);
		findViewById(R.id.rb2).setBackgroundColor(Color.rgb(153, 102, 55));
		findViewById(R.id.rb3).setBackgroundColor(Color.rgb(129, 1, 122));
		findViewById(R.id.rb4).setBackgroundColor(Color.GREEN);
		findViewById(R.id.rb6).setBackgroundColor(Color.MAGENTA);
		findViewById(R.id.rb5).setBackgroundColor(Color.rgb(255, 127, 22));
		findViewById(R.id.rb7).setBackgroundColor(Color.RED);
		lineView = (TextView) findViewById(R.id.line_design);
		ViewGroup.LayoutParams lp = lineView.getLayoutParams();
		// Layout height is in pixels, so lineHeight sets the sample line's thickness directly.
		lp.height = lineHeight;
		lineView.setLayoutParams(lp);
		lineView.setBackgroundColor(lineColor);
		minusButton = (Button) findViewById(R.id.btn_minus);
		minusButton.setOnClickListener(this);
		plusButton = (Button) findViewById(R.id.btn_plus);
		plusButton.setOnClickListener(this);
		lbsCheckBox = (CheckBox) findViewById(R.id.cb_show_lbs);
		lbsCheckBox.setChecked(showLbs);
		lbsCheckBox.setOnCheckedChangeListener(this);
		lineCheckBox = (CheckBox) findViewById(R.id.cb_show_line);
		lineCheckBox.setChecked(showLine);
		lineCheckBox.setOnCheckedChangeListener(this);
		
		startTimeView = (TextView) findViewById(R.id.time_start);
		startTimeView.setOnClickListener(this);
		startTimeView.setText(String.format("%02d : %02d", startHour, startMinute));
		stopTimeView = (TextView) findViewById(R.id.time_stop);
		stopTimeView.setOnClickListener(this);
		stopTimeView.setText(String.format("%02d : %02d", stopHour, stopMinute));


		speedBar = (SeekBar) findViewById(R.id.seekbar_speed);
		// The listener is attached before setProgress, so a non-zero progress fires
		// onProgressChanged and rounds speedValue: 1050 gives progress 4 and speedValue 1100,
		// while 1401 to 1500 give progress 0, fire nothing and keep the value passed in.
		speedBar.setOnSeekBarChangeListener(this);
		// speed starts at 1500 and drops by 100 per progress step
		speedBar.setProgress((1500-speedValue)/100);
	}
	public void applySettings() {
		host.onLineColorChanged(lineColor);
		host.onLineWidthChanged(lineHeight);
		host.onPlayIntervalChanged(speedValue);
		host.onTimeRangeChanged(startHour, startMinute, stopHour, stopMinute);
		host.onShowLbsChanged(showLbs);
		host.onShowLineChanged(showLine);
		// The state flag is sent last, once all the values above have been delivered.
		host.onStateChanged(true);
	}
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if(v.equals(lbsCheckBox))
		{
			showLbs = isChecked;
			
		}else if(v.equals(lineCheckBox))
		{
			showLine = isChecked;
		}
	}
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		    case R.id.play:
		    	applySettings();
		    	cancel();
		    	break;
		    case R.id.btn_plus:
		    	// Width grows only while it is 15 or less, so it tops out at 16; the minus branch
		    	// stops at 1.
		    	if(lineHeight <= 15)
		    	{
		    		lineHeight ++;
		    		ViewGroup.LayoutParams lp = lineView.getLayoutParams();
		    		lp.height = lineHeight;
		    		lineView.setLayoutParams(lp);
		    	}
		    	
		    	break;
		    case R.id.btn_minus:
		    	if(lineHeight >=2)
		    	{
		    		lineHeight --;
		    		ViewGroup.LayoutParams lp = lineView.getLayoutParams();
		    		lp.height = lineHeight;
		    		lineView.setLayoutParams(lp);
		    	}
		    	
		    	break;
		    case R.id.cancel:
		    	cancel();
		    	break;
		    case R.id.time_start:
		    	// The picker opens on the dialog's context in 24-hour form, and its listener
		    	// updates the start fields and label.
		    	new TimePickerDialog(context, new StartTimeSetListener(this),
		    			startHour, startMinute, true).show();
		    	break;
		    case R.id.time_stop:
		    	new TimePickerDialog(context, new StopTimeSetListener(this),
		    			stopHour, stopMinute, true).show();
		    	break;
		}
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Inverse of the setProgress mapping: progress 5 gives 1000, so higher progress means a
		// smaller value.
		speedValue = 1500 - (progress * 100);
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
