/*
 * Maps the checked colour radio button of PlayPathSettingDialog to a line colour, stores it in the
 * dialog and repaints its sample line.
 */
package com.zensatix.shouhuan.view;

import android.graphics.Color;
import android.widget.RadioGroup;

import com.zensatix.shouhuan.R;

class RadioColorListener implements RadioGroup.OnCheckedChangeListener{
	final PlayPathSettingDialog dialog;
	RadioColorListener(PlayPathSettingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			dialog.lineColor = Color.BLUE;
			break;
		case R.id.rb2:
			dialog.lineColor = Color.rgb(153, 102, 55);
			break;
		case R.id.rb3:
			dialog.lineColor = Color.rgb(129, 1, 122);
			break;
		case R.id.rb4:
			dialog.lineColor = Color.GREEN;
			break;
		case R.id.rb5:
			dialog.lineColor = Color.rgb(255, 127, 22);
			break;
		case R.id.rb6:
			dialog.lineColor = Color.MAGENTA;
			break;
		case R.id.rb7:
			dialog.lineColor = Color.RED;
			break;
		}
		// Runs for every id, so an unlisted id repaints with the colour already held.
		dialog.lineView.setBackgroundColor(dialog.lineColor);
	}
}
