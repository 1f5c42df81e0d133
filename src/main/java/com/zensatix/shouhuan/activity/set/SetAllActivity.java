/*
 * Settings screen: it shows a bar of bound bracelets, each with a portrait and a name, and sends
 * clicks on each settings row to its own activity. The bar is built in onStart and rebuilt by
 * refreshChildren when the add or unbind screens return. Rows that act on a bracelet are clickable
 * only while a current bracelet exists. The highlight is kept in selectedText and selectedImage:
 * the selected entry is drawn at alpha 1 and the others at 0.5. onResume schedules the first-use
 * guide 100 ms later when it should show, and onPause cancels that timer.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.AddBaraceletActivity;
import com.zensatix.shouhuan.activity.addbrace.UnbindBaraceletActivity;
import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.manager.BitmapHelper;
import com.zensatix.shouhuan.manager.UpdateChecker;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.CustomImageView;
import com.zensatix.shouhuan.view.LabeledImageView;
import com.zensatix.shouhuan.view.LoadingDialog;
import com.zensatix.shouhuan.view.PopupGuide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 设置页面，包括手环基本信息，设置的入口等
 *
 */
public class SetAllActivity extends Activity implements View.OnClickListener {

	/**
	 * These hold the highlighted name and portrait. bindChildItem sets them for the current
	 * bracelet, and selectText or selectImage swap them later.
	 */
	private TextView selectedText;
	private CustomImageView selectedImage;

	JSONObject responseJson;

	/**
	 * 高亮选中的孩子名称
	 * @param txtChild
	 * @param bracelet
	 */
	private void selectText(TextView txtChild, Bracelet bracelet) {
		// The previous highlight is dimmed to 0.5 before the new view is raised to full opacity,
		// so only one name appears highlighted at a time.
		if (selectedText != null) {
			selectedText.setAlpha(0.5f);
			selectedText.postInvalidate();
		}
		selectedText = txtChild;
		selectedText.setAlpha(1.0f);
		selectedText.postInvalidate();
	}

	/**
	 * These package-level static entry points forward to the private highlight methods.
	 */
	static void selectChildText(SetAllActivity activity, TextView view, Bracelet bracelet) {
		activity.selectText(view, bracelet);
	}

	static void selectChildImage(SetAllActivity activity, CustomImageView view, Bracelet bracelet) {
		activity.selectImage(view, bracelet);
	}

	/**
	 * Loads stored portrait files by bracelet eid. It is created in onCreate, so bindChildItem
	 * must not run before onCreate.
	 */
	private BitmapHelper imageHelper;
	/**
	 * 绑定孩子的头像和名称
	 * @param pickerView
	 * @param txtChild
	 * @param bracelet
	 */
	private void bindChildItem(CustomImageView pickerView, TextView txtChild, Bracelet bracelet) {
		// A null bracelet leaves both views untouched.
		if ( bracelet != null ) {
			// An admin value of 1 marks the user as this bracelet's administrator, and that name
			// is shown in red. The same value gates remote shutdown in onClick.
			if ( bracelet.getAdmin() == 1 ) {
				txtChild.setTextColor(Color.RED);
			} else {
				txtChild.setTextColor(Color.BLACK);
			}
			// The current bracelet is found by equals against the application's current one, not
			// by identity.
			boolean selected = bracelet.equals(MyApplication.instance.getCurrentBracelet());
			Bitmap bm = BitmapHelper.toBitmap(imageHelper.loadDrawableFromFile(imageHelper.getPortraitPath( bracelet.getEid() )));
			Drawable defBm = getResources().getDrawable(R.drawable.boy_gray);
			// Falls back to the default gray portrait when no stored portrait file for this eid
			// decodes to a bitmap.
			final Bitmap portrait = bm != null ? bm : BitmapHelper.toBitmap( defBm );
			pickerView.setSrc(portrait); // CustomImageView clips it round
			// The selected entry's views are recorded so that a later selectText or selectImage
			// call dims them.
			if ( selected ) {
				selectedText = txtChild;
				selectedImage = pickerView;
			}
			BodyInfo info = bracelet.getWearer();
			// Without a wearer the text falls back to the eid and no alpha is set, so those views
			// keep whatever opacity they already had.
			if ( info != null ) {
				String nickName = info.getName();
				if ( nickName != null ) {
					txtChild.setText(nickName);
				} else {
					txtChild.setText(bracelet.getEid() + "");
				}
				if ( selected ) {
					txtChild.setAlpha(1f);
					pickerView.setAlpha(1f);
				} else {
					txtChild.setAlpha(0.5f);
					pickerView.setAlpha(0.5f);
				}
			} else {
				txtChild.setText( bracelet.getEid() + "" );
			}
		}
	}
	
	/**
	 * 高亮选中的孩子头像
	 * @param pickerView
	 * @param bracelet
	 */
	private void selectImage(CustomImageView pickerView, Bracelet bracelet) {
		// Works like selectText but for the portrait: the old image is dimmed to 0.5 and the new
		// one set to 1.0.
		if (selectedImage != null) {
			selectedImage.setAlpha(0.5f);
			selectedImage.postInvalidate();
		}
		selectedImage = pickerView;
		selectedImage.setAlpha(1.0f);
		selectedImage.postInvalidate();
	}

	/**
	 * 设置各设置项是否可点击
	 */
	private void setButtonsClickable(boolean clickable) {
		// All ten rows act on the current bracelet. refreshChildren and onResume disable them when
		// no current bracelet exists.
		findViewById(R.id.set_pho_num).setClickable(clickable);
		findViewById(R.id.set_close_shouhuan).setClickable(clickable);
		findViewById(R.id.set_unbind).setClickable(clickable);
		findViewById(R.id.set_rate).setClickable(clickable);
		findViewById(R.id.set_alarm).setClickable(clickable);
		findViewById(R.id.set_relationship).setClickable(clickable);
		findViewById(R.id.set_safe_zone).setClickable(clickable);
		findViewById(R.id.set_people).setClickable(clickable);
		findViewById(R.id.set_sets).setClickable(clickable);
		findViewById(R.id.set_info).setClickable(clickable);
	}

	private int[] getGuideImages() {
		// Drawable ids for the guide pages, passed to PopupGuide in onCreate in this order.
		int guides[] = { 
				R.drawable.dialog_setting_guide_selecet,
				R.drawable.dialog_setting_guide_baby_phone_number,
				R.drawable.dialog_setting_guide_baby_setting,
				R.drawable.dialog_setting_guide_relationship_number
		};
		return guides;
	}
	
	/**
	 * 刷新孩子列表
	 */
	private void refreshChildren() {
		boolean clickable = false;
		// A null or empty list, or no current bracelet, gives the bar an empty list and leaves the
		// rows disabled.
		if (application.bracelets == null || application.bracelets.size() <= 0
				|| application.getCurrentBracelet() == null) {
			childViews = new ArrayList<View>();
			childSelectView.setData(childViews);
		} else {
			clickable = true;
			childViews = new ArrayList<View>();
			for (Bracelet bracelet : application.bracelets) {
				LabeledImageView labeledImage;
				// Entries equal to the first bracelet in the list are built with the true flag,
				// and the rest with false.
				if (bracelet.equals(application.bracelets.get(0))) {
					labeledImage = new LabeledImageView(this, true);
				} else {
					labeledImage = new LabeledImageView(this, false);
				}
				CustomImageView pickerView = labeledImage.getImageView();
				TextView txtChild = labeledImage.getTextView();
				bindChildItem(pickerView, txtChild, bracelet);

				childViews.add(labeledImage);
			}
			childSelectView.setData(childViews);
		}
		// Clickability follows the rebuild: rows are enabled only when at least one bracelet was
		// bound.
		setButtonsClickable(clickable);
	}

	/**
	 * 为各设置项绑定点击监听
	 */
	private void bindClickListeners() {
		// Runs on every onStart. Setting the same listener again replaces the earlier one, so
		// clicks are not doubled.
		findViewById(R.id.set_pho_num).setOnClickListener(this);
		findViewById(R.id.set_close_shouhuan).setOnClickListener(this);
		findViewById(R.id.set_unbind).setOnClickListener(this);
		findViewById(R.id.set_rate).setOnClickListener(this);
		findViewById(R.id.set_alarm).setOnClickListener(this);
		findViewById(R.id.set_relationship).setOnClickListener(this);
		findViewById(R.id.set_safe_zone).setOnClickListener(this);
		findViewById(R.id.set_people).setOnClickListener(this);
		findViewById(R.id.set_sets).setOnClickListener(this);
		findViewById(R.id.set_info).setOnClickListener(this);
	}

	private void addBracelet() {
		// Closes any open dialog before launching the add screen. Request code 0 brings control
		// back to onActivityResult, which refreshes the bar.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		Intent intent = new Intent(SetAllActivity.this,
				AddBaraceletActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showRemoteCloseDialog() {
		// This dialog is a local variable, separate from the dialog field that addBracelet and
		// onDestroy close. The first button cancels, and the second confirms through
		// ConfirmDialogListener.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton(getResources().getString(R.string.cancel),
				new DismissDialogListener(this));
		dialog.setButton2(getResources().getString(R.string.ok),
				new ConfirmDialogListener(this));
		TextView titleTextView = new TextView(this);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		titleTextView.setPadding(0, 25, 0, 25);
		titleTextView.setText(getResources().getString(R.string.remote_close));
		titleTextView.setTextSize(18.0f);
		dialog.setCustomTitle(titleTextView);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		textView.setPadding(50, 25, 50, 25);
		textView.setText(getResources().getString(
				R.string.remote_close_notification));
		textView.setTextSize(16.0f);
		dialog.setView(textView);
		dialog.show();
	}

	/**
	 * 请求加密后的地址
	 */
	final String buildShutdownUrl() {
		// Needs a logged-in user and a current bracelet; a null current bracelet throws
		// NullPointerException here. For uid 5 and eid 9 the plain query is "uid=5&eid=9". It is
		// encrypted with request code 306 and then wrapped by HttpUtil.buildUrl under the same
		// code.
		String uid = ""+application.user.getUid();
		String eid = ""+application.getCurrentBracelet().getEid();
		StringBuilder sb = new StringBuilder();
		sb.append("uid=" + uid + "&eid=" + eid);
		String url = HttpUtil.buildUrl(306, DeviceCalculator.encryptString(sb.toString(), 306));
		return url;
	}

	SetAllHandler handler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 13 is the unbind screen and request 0 is the add screen. Both rebuild the bar
		// only when the result code is 0, the value of Activity.RESULT_CANCELED.
		if (requestCode == 13 && resultCode == 0) {
			refreshChildren();
		} else if (requestCode == 0 && resultCode == 0) {
			refreshChildren();
		}
	}

	/** 选择不同设备进行不同的设置 切换设备会走该回调 */
	ChildSelectBar childSelectView;

	MyApplication application;

	/**
	 * The dialog is closed in addBracelet and onDestroy; loadingDialog is not touched by the code
	 * here.
	 */
	Dialog dialog;
	LoadingDialog loadingDialog;

	private ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setReturn:
			finish();
			break;
		case R.id.set_add_child:
			addBracelet();
			break;
		case R.id.set_pho_num:
			intent = new Intent(this, ChildNumberActivity.class);
			startActivity(intent);
			break;
		case R.id.set_close_shouhuan:
			// Remote shutdown is offered only when the admin value is 1; any other user gets a
			// toast instead.
			if (application.getCurrentBracelet().getAdmin() == 1) {
				showRemoteCloseDialog();
			} else {
				ToastUtil.showToast(this, "您不是宝贝的管理员");
			}
			break;
		case R.id.set_unbind:
			// An empty list shows a toast and returns before the unbind screen opens. The unbind
			// screen uses request code 13 so that its return refreshes the bar.
			if(application.bracelets.size() == 0){
				ToastUtil.showToast(this, "没有绑定设备");
				return;
			}
			intent = new Intent(this, UnbindBaraceletActivity.class);
			startActivityForResult(intent, 13);
			break;
		case R.id.set_rate:
			intent = new Intent(this, RateSetActivity.class);
			startActivity(intent);
			break;
		case R.id.set_alarm:
			intent = new Intent(this, AlarmSetActivity.class);
			startActivity(intent);
			break;
		case R.id.set_relationship:
			intent = new Intent(this, RelationshipNumActivity.class);
			startActivity(intent);
			break;
		case R.id.set_safe_zone:
			intent = new Intent(this, SafeZoneActivity.class);
			startActivity(intent);
			break;
		case R.id.set_people:
			intent = new Intent(this, GuardianNumActivity.class);
			startActivity(intent);
			break;
		case R.id.set_sets:
			intent = new Intent(this, ChildSetActivity.class);
			startActivity(intent);
			break;
		case R.id.set_info: {
			intent = new Intent(this, BaraceletInfoActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.set_traffic_info:
			startActivity(new Intent(SetAllActivity.this, TrafficInfoActivity.class));
			break;
		case R.id.set_offline_map:
			startActivity(new Intent(SetAllActivity.this, OfflineMap.class));
			break;
		case R.id.set_update:
			// Runs the update check through the updateChecker that was built in onCreate with this
			// activity's handler.
			updateChecker.reportUser(null);
			break;
		case R.id.set_aboatwe:
			intent = new Intent(SetAllActivity.this, CompanyChatActivity.class);
			startActivity(intent);
			break;
		case R.id.set_user_info:
			startActivity(new Intent(this, UserInfoSettingActivity.class));
			break;
		default:
			break;
		}
	}

	PopupGuide guideView;
	List<View> childViews;
	private Timer timer;
	UpdateChecker updateChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView; Android throws if the window feature
		// is requested after the content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		imageHelper = new BitmapHelper(this);

		application = (MyApplication) getApplication();
		// The handler and update checker are created before any click can reach
		// updateChecker.reportUser.
		handler = new SetAllHandler(this);
		updateChecker = new UpdateChecker(handler,progressDialog, this);
		// These rows work without a bracelet and are bound once here. The bracelet rows are bound
		// in onStart by bindClickListeners.
		findViewById(R.id.setReturn).setOnClickListener(this);
		findViewById(R.id.set_aboatwe).setOnClickListener(this);
		findViewById(R.id.set_user_info).setOnClickListener(this);
		findViewById(R.id.set_update).setOnClickListener(this);
		findViewById(R.id.set_traffic_info).setOnClickListener(this);
		findViewById(R.id.set_offline_map).setOnClickListener(this);
		
		/** 新手指引 */
		guideView = new PopupGuide(this, getGuideImages(),
				"SetAll.guide");
		/** 选择宝贝标签父控件 */
		childSelectView = new ChildSelectBar(this, this, -1, -1);
		((FrameLayout) findViewById(R.id.set_frame_select_child))
				.addView(this.childSelectView);
	}

	@Override
	protected void onDestroy() {
		// Cancels a showing dialog so its window does not outlive the destroyed activity, then
		// drops the reference.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			dialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. Every key returns false without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		// Cancels the pending guide task so it cannot fire after the screen leaves. A cancelled
		// java.util.Timer cannot be reused, so onResume creates a new one.
		ToastUtil.resetState();
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// DelayedMessageTask runs 100 ms later on the Timer's background thread, not on the UI
		// thread.
		if ( guideView.shouldShow() ) {
			timer = new Timer();
			timer.schedule(new DelayedMessageTask(this), 100);
		}
		// onResume runs after onStart, so this setting overrides clickability each time the screen
		// becomes visible.
		setButtonsClickable(application.getCurrentBracelet() != null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Builds the same list as refreshChildren. When no bracelet or current bracelet exists, it
		// leaves the bar's previous data and the rows' clickability as they were.
		if (application.bracelets != null && application.bracelets.size() > 0
				&& application.getCurrentBracelet() != null) {
			childViews = new ArrayList<View>();
			for (Bracelet bracelet : application.bracelets) {
				LabeledImageView labeledImage;
				if (bracelet.equals(application.bracelets.get(0))) {
					labeledImage = new LabeledImageView(this, true);
				} else {
					labeledImage = new LabeledImageView(this, false);
				}
				bindChildItem(labeledImage.getImageView(), labeledImage.getTextView(), bracelet);
				childViews.add(labeledImage);
			}
			childSelectView.setData(childViews);
		}
		bindClickListeners();
	}
}
