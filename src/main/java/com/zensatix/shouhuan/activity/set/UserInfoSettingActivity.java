/*
 * Edits the parent's nickname, phone and round portrait. onResume fills the fields from the
 * application user and queues LoadAvatarTask. OK validates the input and sends an encrypted
 * request under code 214, and uploadHandler receives the reply. The portrait dialog leads to the
 * album, which returns with code 0, or the camera, which returns with code 1. Both then go to the
 * cropper, code 2, whose bitmap is cut to a circle, saved over imageFile and shown. Every step
 * shares imageFile, whose path is fixed in onCreate from the user id.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.CustomImageView;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 家长信息设置
 */
public class UserInfoSettingActivity extends Activity implements View.OnClickListener {

	private static final String TAG = UserInfoSettingActivity.class
			.getSimpleName();

	/**
	 * This single file on external storage is shared by the album, camera, crop and save steps.
	 */
	private File imageFile;

	/**
	 * Static and reassigned on every onCreate. For uid 42 it is "/head_image_42.jpg", which is
	 * appended to the external storage directory.
	 */
	public static String headImagePath;

	EditText nameEdit;
	EditText phoneEdit;
	CustomImageView portraitView;
	Dialog portraitDialog;
	
	
	LoadingDialog loadingDialog;
	
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.user_info_setting_et_user_name);
		phoneEdit = (EditText) findViewById(R.id.user_info_setting_et_user_phone);
		portraitView = (CustomImageView) findViewById(R.id.user_info_setting_potrait);
		portraitView.setOnClickListener(this);
		findViewById(R.id.user_info_setting_btn_ok).setOnClickListener(this);
		findViewById(R.id.user_info_set_return).setOnClickListener(this);
	}

	private void handleCropResult(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		// The cropper puts its bitmap in the "data" extra because cropImage requests return-data.
		// If saving fails, a toast is shown and the view keeps its old image.
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			Bitmap roundPhoto = toCircleBitmap(photo);
			if (!saveBitmap(imageFile, roundPhoto)) {
				ToastUtil.showToast(this, "照片保存失败");
				return;
			}
			portraitView.setSrc(roundPhoto);
		}
	}

	private void dismissLoading(LoadingDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private boolean saveBitmap(File file, Bitmap bm) {
		// The file is deleted and recreated, and errors from creating or opening it are ignored.
		// If opening fails, out stays null and flush throws a NullPointerException, which the last
		// catch turns into a false result.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		}catch(Exception e){
			
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		}catch(Exception e){
			
		}
		if(out!=null) {
			// The bitmap is written as JPEG at quality 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		try{
			out.flush();
			out.close();
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	private void submitUserInfo(String userName, String phone) {
		// Empty values stop the request before anything is sent. The nickname is URL-encoded and
		// the mobile number is appended as typed, giving for example
		// "uid=7&nickname=...&mobile=...", which is then encrypted with code 214.
		if (userName == null || userName.equals("")) {
			ToastUtil.showToast(this, "请输入您的昵称");
			return ;
		}
		if (phone == null || phone.equals("")) {
			ToastUtil.showToast(this, "请输入您的手机号码");
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("uid=").append(MyApplication.instance.user.getUid()).append("&nickname=")
				.append(ToastUtil.urlEncode("" + userName)).append("&mobile=")
				.append(phone);
		showLoading();
		String urlParams = HttpUtil.buildUrl(214,
				DeviceCalculator.encryptString(sb.toString(),
						214));
		HttpUtil.getAsync(urlParams, 214, uploadHandler);
	}

	private Handler uploadHandler;

	/**
	 * Called from every onResume. Returning from the album, camera or cropper therefore resets the
	 * fields to the stored user values, whenever those values are non-null.
	 */
	private void loadUserInfo() {
		String username = MyApplication.instance.user.getNickname();
		String phone = MyApplication.instance.user.getMobile();
		if(username != null){
			nameEdit.setText(username);
		}
		if(phone!=null){
			phoneEdit.setText(phone);
		}
		RequestQueue.executeConditionally(new LoadAvatarTask(this), false);
	}
	
	
	private void showLoading() {
		// Created once, anchored to the OK button, and reused for later submits.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,findViewById(R.id.user_info_setting_btn_ok));
		}
		loadingDialog.show();
	}
	
	private void showPortraitDialog() {
		portraitDialog = new Dialog(this);
		portraitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		portraitDialog.setContentView(R.layout.portrait_dialog);
		Window dialogWindow = portraitDialog.getWindow();
		TextView album = (TextView) portraitDialog
				.findViewById(R.id.select_image);
		TextView photo = (TextView) portraitDialog.findViewById(R.id.take_photo);
		album.setOnClickListener(new SelectImageListener(this));
		photo.setOnClickListener(new PhotoCaptureClickListener(this));
		portraitDialog.findViewById(R.id.cancel).setOnClickListener(
				new CancelPhotoClickListener(this));
		portraitDialog.show();
		portraitDialog.setCanceledOnTouchOutside(true);
		dialogWindow.setWindowAnimations(R.style.Animation);
	}

	final boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	final Drawable getImageDrawable() {
		Drawable drawable = null;
		// Returns null when the file is missing or reading it throws IOException; the stream is
		// closed only on the success path.
		if (imageFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(imageFile);
				drawable = new BitmapDrawable(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	final Uri getImageUri() {
		return Uri.fromFile(imageFile);
	}

	public Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPX;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Makes the output square with side min(width, height). A taller image keeps its top
		// square. A wider image keeps its centre: 200x120 gives clip 40, source columns 40 to 160,
		// a 120x120 output and radius 60. Integer division truncates odd sizes, so a width of 101
		// gives radius 50.
		if (width <= height) {
			roundPX = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPX = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);
		// Clears the canvas to transparent and draws a filled circle. SRC_IN then keeps the
		// bitmap's pixels only where the circle was drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(roundPX, roundPX, roundPX, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public void cropImage(Uri uri) {
		// Asks the system crop action for a 1:1 crop scaled to 160x160, returned inline; the
		// result comes back under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("circleCrop", "true");
		intent.putExtra("scale", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled pick, capture or crop does nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Album: the picked image is read from its content URI and copied into imageFile, and
			// that copy is what gets cropped.
			case 0:
				Bitmap bm = null;
				boolean saved = false;

				try {
					bm = MediaStore.Images.Media.getBitmap(
							getContentResolver(), data.getData());
					saved = bm != null && saveBitmap(imageFile, bm);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (saved) {
					cropImage(getImageUri());
				} else {
					ToastUtil.showToast(this, "照片保存失败");
				}
				break;
			// Camera: imageFile is cropped directly once storage is confirmed mounted.
			case 1:
				if (isSdCardMounted()) {
					cropImage(getImageUri());
				} else {
					ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				if (data != null) {
					handleCropResult(data);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_info_setting_btn_ok) {
			submitUserInfo(ToastUtil.getEditTextValue(nameEdit), ToastUtil.getEditTextValue(phoneEdit));
		} else if (v.getId() == R.id.user_info_set_return) {
			finish();
		}else if (v.equals(portraitView)) {
			showPortraitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info_setting);
		// The path depends on the logged-in user's uid, so each user gets a separate portrait
		// file.
		headImagePath = "/head_image_"+MyApplication.instance.user.getUid()+".jpg";
		imageFile = new File(Environment.getExternalStorageDirectory()
				+ headImagePath);
		initViews();
		// uploadHandler is created here, before any click can call submitUserInfo.
		uploadHandler = new UserInfoSettingHandler(this);
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog and cancels a showing portrait dialog, so neither window
		// outlives the activity.
		dismissLoading(loadingDialog);
		if (portraitDialog != null) {
			if (portraitDialog.isShowing()) {
				portraitDialog.cancel();
			}
			portraitDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadUserInfo();
	}
}
