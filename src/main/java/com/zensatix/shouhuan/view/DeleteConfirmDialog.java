/*
 * Builds a title-less confirmation dialog from the dele_dialog layout, sized to the screen width
 * less 60 pixels, and exposes its two buttons; the caller must attach their click handlers, since
 * none are set here.
 */
package com.zensatix.shouhuan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zensatix.shouhuan.R;

public class DeleteConfirmDialog extends Dialog {
	private Button cancelButton;
	private Button okButton;

	public DeleteConfirmDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dele_dialog,
				null,false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		// The context must be an Activity or this cast fails; a 1080 px wide display gives a 1020
		// px wide dialog.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		
		params.width = width - 60;
		
		window.setAttributes(params);
		
		cancelButton = (Button) view.findViewById(R.id.dlg_del_dialog_cancel);
		okButton = (Button) view.findViewById(R.id.dlg_del_dialog_OK);
	}
	
	public Button getCancelButton() {
		return cancelButton;
	}
	
	public Button getOkButton() {
		return okButton;
	}
}
