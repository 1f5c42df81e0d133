/*
 * Pairs an edit text with a clear button, both supplied through the setters: clicking the button
 * empties the text, and the button shows only while the edit text has focus. Nothing here
 * registers this object as a listener, so callers must set it on both views and must set both
 * views before any event arrives.
 */
package com.zensatix.shouhuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class EditTextDel extends RelativeLayout implements View.OnClickListener,View.OnFocusChangeListener {
	private View rootView;
	private EditText editText;
	private Button clearButton;
	private Context context;
	
	public EditTextDel(Context context) {
		super(context);
		this.context = context;
	}

	public EditTextDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditTextDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public Button getBtn() {
		return clearButton;
	}
	public EditText getEditText() {
		return editText;
	}
	public View getRoot() {
		return rootView;
	}
	@Override
	public void onClick(View v) {
		if(v.equals(this.clearButton))
		{
			if(this.editText != null)
				this.editText.setText("");
		}
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {		
		if(v.equals(this.editText))
		{
			// INVISIBLE rather than GONE is used when focus leaves, so the button keeps its space
			// and the row does not shift.
			if(hasFocus){
				this.clearButton.setVisibility(View.VISIBLE);
			}else
				this.clearButton.setVisibility(View.INVISIBLE);
		}
	}
	public void setBtn(Button btn) {
		this.clearButton = btn;
	}
	public void setEditText(EditText editText) {
		this.editText = editText;
	}
	public void setRootView(View view) {
		this.rootView = view;
	}
}
