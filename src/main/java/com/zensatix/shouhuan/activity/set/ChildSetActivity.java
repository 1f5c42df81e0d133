/*
 * Shows and edits the profile of the current bracelet's wearer (name, sex, birthday, grade,
 * height, weight, step length) and its portrait. onCreate sets up the portrait file from the
 * bracelet's eid. initViews then locks the controls for non-admin accounts, copies the wearer's
 * values into fields and views, and loads the stored portrait. The sex, grade and birthday dialogs
 * write back into those fields. The OK button validates the fields and view texts, builds an
 * encrypted request URL and sends it asynchronously with ChildSetHandler. Portrait changes pass
 * through onActivityResult: the image is saved to the portrait file, cropped, masked to a circle
 * and saved again.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.adapter.GradeListAdapter;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.manager.BitmapHelper;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.CustomImageView;
import com.zensatix.shouhuan.view.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 宝贝设置
 */
public class ChildSetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Order matches the codes in getGradeName, so a row position in the grade dialog can be stored
	 * directly as the grade code; e.g. row 4 gives grade 4, shown as the first primary-school
	 * year.
	 */
	private static final String[] gradeNames = { "未上学", "幼儿园小班", "幼儿园中班", "幼儿园大班", "小学一年级", "小学二年级", "小学三年级", "小学四年级",
			"小学五年级", "小学六年级", "其他" };
	
	/**
	 * 宝贝裁剪后的头像图片的尺寸。
	 */
	private final static int BRACELET_PORTRAIT_SIZE = 160;
	
	/**
	 * 宝贝名字
	 */
	private EditText nameEditText;
	/**
	 * 生日
	 */
	TextView birthdayTextView;
	/**
	 * 性别
	 */
	private TextView sexTextView;
	/**
	 * 步长
	 */
	private TextView stepTextView;
	/**
	 * 年级
	 */
	private TextView gradeTextView;
	/**
	 * 身高
	 */
	private TextView heightTextView;
	/**
	 * 体重
	 */
	private TextView weightTextView;
	/**
	 * 头像
	 */
	private CustomImageView portraitView;
	
	/**
	 * Created in onCreate before initViews. It resolves the portrait path from the bracelet eid
	 * and loads the saved portrait.
	 */
	private BitmapHelper fileHelper;
	
	/**
	 * Target of every portrait write. It is the same path that getPortraitUri gives to the
	 * cropper, so a crop reads the image saved here.
	 */
	private File portraitFile;
	/**
	 * 生日
	 */
	private LinearLayout birthdayLayout;
	/**
	 * 年级
	 */
	private LinearLayout gradeLayout;
	/**
	 * 性别
	 */
	private LinearLayout sexLayout;
	/**
	 * 确认
	 */
	private Button okButton;
	
	/**
	 * Editable copies of the wearer's profile, first filled by populateFields. The dialogs change
	 * sex, grade and birthday; name, height, weight and step are read back from the views in
	 * collectAndValidateInput.
	 */
	String childName;
	
	String birthday;
	
	/**
	 * 1 is male and 0 is female, as in getSexName and onCheckedChanged; -1 is rejected on submit.
	 */
	int sex;
	
	int grade;
	
	/**
	 * -1 means unset for height, weight and step: it is shown as empty text and rejected on
	 * submit.
	 */
	int height;
	/**
	 * 宝贝体重
	 */
	int weight;
	
	/**
	 * 步长
	 */
	int step;
	
	/**
	 * Shared by the sex, grade and portrait dialogs, so only the latest one is held. onDestroy
	 * cancels it if it is still showing.
	 */
	Dialog dialog;
	/**
	 * 设置宝贝信息请求的响应回调。
	 */
	ChildSetHandler requestCallback;
	/**
	 * Created on the first valid submit and reused on later ones.
	 */
	LoadingDialog loadingDialog;
	
	
    /**
     * Receives the date picked in the dialog opened by showDatePicker.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new ChildDateSetListener(this);
	
	
	
	/**
	 * Codes 0 to 10 map to the same labels as gradeNames. Any other code gives null, which
	 * populateFields shows as empty text.
	 */
	private String getGradeName(int grade) {
		String result = null;
		switch (grade) {
		case 0:
			result = "未上学";
			break;
		case 1:
			result = "幼儿园小班";
			break;
		case 2:
			result = "幼儿园中班";
			break;
		case 3:
			result = "幼儿园大班";
			break;
		case 4:
			result = "小学一年级";
			break;
		case 5:
			result = "小学二年级";
			break;
		case 6:
			result = "小学三年级";
			break;
		case 7:
			result = "小学四年级";
			break;
		case 8:
			result = "小学五年级";
			break;
		case 9:
			result = "小学六年级";
			break;
		case 10:
			result = "其他";
			break;

		default:
			break;
		}
		return result;
	}
	/**
	 * 将传入的8位yyyyMMdd格式的日期拼成yyyy年MM月dd日的格式。
	 * 
	 * @param birthday 生日。
	 * @return 用来在界面中显示的生日形式。
	 */
	private String formatBirthday(String birthday) {
		StringBuffer birthdayBuffer = null;
		// Any input that is not exactly 8 characters yields null; e.g. 20120305 becomes
		// 2012年03月05日.
		if (birthday != null && birthday.length() == 8) {
			birthdayBuffer = new StringBuffer();
			birthdayBuffer.append(birthday.substring(0, 4));
			birthdayBuffer.append("年");
			birthdayBuffer.append(birthday.substring(4, 6));
			birthdayBuffer.append("月");
			birthdayBuffer.append(birthday.substring(6, 8));
			birthdayBuffer.append("日");
		}
		return birthdayBuffer == null ? null : birthdayBuffer.toString();
	}
	/**
	 * 初始化控件。
	 */
	private void initViews() {
		// The views must be looked up before applyAdminRestrictions and populateFields, which both
		// use them.
		portraitView = (CustomImageView) findViewById(R.id.child_set_info_img);
		portraitView.setOnClickListener(this);
		findViewById(R.id.child_set_return).setOnClickListener(this);
		birthdayLayout = (LinearLayout) findViewById(R.id.child_set_birthday);
		birthdayLayout.setOnClickListener(this);
		gradeLayout = (LinearLayout) findViewById(R.id.child_set_grade);
		gradeLayout.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.child_set_ok);
		okButton.setOnClickListener(this);		
		sexLayout = (LinearLayout) findViewById(R.id.child_set_sex);
		sexLayout.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.child_set_name_tx);
		birthdayTextView = (TextView) findViewById(R.id.child_set_birthday_tx);
		stepTextView = (TextView) findViewById(R.id.child_set_buchang_tx);
		gradeTextView = (TextView) findViewById(R.id.child_set_grade_tx);
		heightTextView = (TextView) findViewById(R.id.child_set_hight_tx);
		sexTextView = (TextView) findViewById(R.id.child_set_sex_tx);
		weightTextView = (TextView) findViewById(R.id.child_set_weight_tx);
		// 如果当前帐号不是宝贝的管理员，则禁用更改宝贝个人信息的功能。
		applyAdminRestrictions();
		
		// Created before any submit can happen; the OK button passes it to HttpUtil.getAsync.
		requestCallback = new ChildSetHandler(this);
		
		populateFields();
		
		// Uses the saved portrait path for this bracelet's eid, and passes the bundled default
		// portrait drawable along with it.
		portraitView.setSrc(BitmapHelper.toBitmap(fileHelper.loadDrawableOrDefault(fileHelper.getPortraitPath(MyApplication.instance.getCurrentBracelet().getEid()), getResources()
				.getDrawable(R.drawable.baracelet_set_portrait))));
	}

	/**
	 * Reads the cropped image from the "data" extra, which startCrop asks for with return-data,
	 * and masks it to a circle. The image is shown only after it has been written to portraitFile.
	 * If there are no extras, nothing changes.
	 */
	private void handleCropResult(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = toCircleBitmap((Bitmap) bundle.getParcelable("data"));
			if (!saveBitmap(portraitFile, bitmap)) {
				ToastUtil.showToast(this, "照片保存失败");
				return;
			}
			portraitView.setSrc(bitmap);
		}
	}
	
	/**
	 * Replaces the file with a JPEG at quality 100. Errors from deleting or creating the file are
	 * ignored. If the stream could not be opened, fos stays null and the flush throws, so the
	 * method returns false.
	 */
	private boolean saveBitmap(File file, Bitmap bitmap) {
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (Exception e) {
		}
		if (fos != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}
		try {
			fos.flush();
			fos.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 为正数补零成两位，非正数返回null。
	 * 
	 * @param digit 要补零的数字。
	 * @return 补零后的字符串。
	 */
	final String padTwoDigits(int digit) {
		String result = null;
		if (digit > 0) {
			result = digit < 10 ? "0" + digit : "" + digit;
		}
		return result;
	}
	
	/**
	 * 由于只有宝贝的管理员才能修改宝贝的信息，所以在展现宝贝信息之前对供UI操作的控件进行限制。
	 */
	private void applyAdminRestrictions() {
		// 如果当前帐号不是宝贝的管理员。
		if (MyApplication.instance.getCurrentBracelet().getAdmin() == 0) {
			// 身高
			heightTextView.setEnabled(false);
			// Alpha 200 of 255 dims each locked field so it reads as read-only.
			heightTextView.setTextColor(Color.argb(200, 0, 0, 0));
			// 宝贝体重
			weightTextView.setEnabled(false);
			weightTextView.setTextColor(Color.argb(200, 0, 0, 0));
			// 步长
			stepTextView.setEnabled(false);
			stepTextView.setTextColor(Color.argb(200, 0, 0, 0));
			// 宝贝名字
			nameEditText.setEnabled(false);
			nameEditText.setTextColor(Color.argb(200, 0, 0, 0));
			// 宝贝生日
			birthdayLayout.setClickable(false);
			// 宝贝年级
			gradeLayout.setClickable(false);
			// 宝贝性别
			sexLayout.setClickable(false);
			
			// The button is made both unclickable and disabled, so a non-admin account cannot send
			// the request.
			okButton.setClickable(false);
			okButton.setEnabled(false);
			
			TextView isAdminTextView = (TextView) findViewById(R.id.tv_is_admin);
			isAdminTextView.setText("您不是宝贝的管理员");
		}
		else {
			TextView isAdminTextView = (TextView) findViewById(R.id.tv_is_admin);
			isAdminTextView.setText("您是宝贝的管理员");
		}
	}
	
	/**
	 * 1 and 0 are the only codes handled; any other gives null, shown as empty text.
	 */
	private String getSexName(int sex) {
		String sexName = null;
		if (sex == 1) {
			sexName = "男";
		}
		else if (sex == 0) {
			sexName = "女";
		}
		return sexName;
	}
	
	/**
	 * Fills the fields before showing them, so a submit without edits resends the loaded values.
	 */
	private void populateFields() {
		// 显示用户信息
		Bracelet bracelet = MyApplication.instance.getCurrentBracelet();
		// 设置姓名
		childName = bracelet.getWearer().getName();
		birthday = bracelet.getWearer().getBirthday();
		grade = bracelet.getWearer().getGrade();
		height = bracelet.getWearer().getHeight();
		weight = bracelet.getWearer().getWeight();
		step = bracelet.getWearer().getStep();
		sex = bracelet.getWearer().getSex();
		// 姓名
		if (childName != null) {
			nameEditText.setText(childName);
		}
		// 性别
		String sexName = getSexName(sex);
		
		sexTextView.setText(sexName == null ? "" : sexName);
		
		String birthdayName = formatBirthday(birthday);
		// 显示生日
		birthdayTextView.setText(birthdayName == null ? "" : birthdayName);
		// 显示年级
		String gradeName = getGradeName(grade);
		
		gradeTextView.setText(gradeName == null ? "" : gradeName);
		// 显示身高
		heightTextView.setText(height == -1 ? "" : height + "");
		// 显示体重
		weightTextView.setText(weight == -1 ? "" : weight + "");
		// 显示步长
		stepTextView.setText(step == -1 ? "" : step + "");
	}
	/**
	 * 显示选择生日的日期选择对话框。
	 */
	private void showDatePicker() {
        // Opens on today's date, not on the stored birthday.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
	/**
	 * 显示选择性别的对话框。
	 */
	private void showSexDialog() {
		// Replaces the shared dialog reference; onCheckedChanged cancels it once a choice is made.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.setsex);
		dialog.setCanceledOnTouchOutside(true);
		Window dw = dialog.getWindow();
		WindowManager.LayoutParams lp = dw.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// The dialog is as wide as the screen less 60 pixels; e.g. 720 becomes 660.
		lp.width = d.getWidth() - 60;
		dw.setAttributes(lp);
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.sexRadioGroup);
		group.setOnCheckedChangeListener(this);
		dialog.show();
	}
	/**
	 * 显示选择年级的对话框。
	 */
	private void showGradeDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.child_set_grade_spiner);
		dialog.setCanceledOnTouchOutside(true);
		Window dw = dialog.getWindow();
		WindowManager.LayoutParams lp = dw.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth() - 60;
		dw.setAttributes(lp);
		ListView gradeListView = (ListView) dialog.findViewById(R.id.child_set_grade_listview);
		// Rows come from gradeNames, so onItemClick can use the row position as the grade code.
		gradeListView.setAdapter(new GradeListAdapter(this, gradeNames));
		gradeListView.setOnItemClickListener(this);
		dialog.show();
	}
	
	/**
	 * 从用户的UI视图中拿出用户输入的数据，并检查这些数据。如果数据包含不正常的情况，就通过{@link ToastUtil}进行提示。
	 * @return 拼接好的请求地址，如果用户输入的数据有异常，则返回null。
	 */
	private String collectAndValidateInput() {
		// Checks run in the order name, sex, birthday, height, weight, step. The first failure
		// shows one toast and leaves requestUri null.
		String requestUri = null;
		// The name is stored into the field even when a later check fails.
		childName =  ToastUtil.getEditTextValue(nameEditText);
		String height =  ToastUtil.getTextViewValue(heightTextView);// 身高
		String weight =  ToastUtil.getTextViewValue(weightTextView);// 体重
		String step =  ToastUtil.getTextViewValue(stepTextView);// 步长
		if (childName == null || childName.length() == 0) {
			ToastUtil.showToast(this, "请输入宝贝的昵称");
		}
		else if (sex == -1) {
			ToastUtil.showToast(this, "请选择宝贝的性别");
		}
		else if (birthday == null || birthday.length() == 0) {
			ToastUtil.showToast(this, "请设置宝贝的生日");
		}
		else if (height == null || height.length() == 0) {
			ToastUtil.showToast(this, "请输入宝贝的身高");
		}
		else  {
			// The field is replaced only when the text is non-empty. An entered -1 parses to -1
			// and is rejected as missing.
			this.height =  height != null && height.length() > 0 ? Integer.parseInt(height) : -1;
			if (this.height == -1) {
				ToastUtil.showToast(this, "请输入宝贝的身高");
			}
			else if (weight == null || weight.length() == 0) {
				ToastUtil.showToast(this, "请输入宝贝的体重");
			}
			else  {
				this.weight = weight != null && weight.length() > 0 ? Integer.parseInt(weight) : -1;
				if (this.weight == -1) {
					ToastUtil.showToast(this, "请输入宝贝的体重");
				}
				else if (step == null || step.length() == 0) {
					ToastUtil.showToast(this, "请输入宝贝的步长");
				}
				else{
					this.step = step != null && step.length() > 0 ? Integer.parseInt(step) : -1;
					if (this.step == -1) {
						ToastUtil.showToast(this, "请输入宝贝的步长");
					}
					else {
						
						// The query string is built as plain text, encrypted by DeviceCalculator
						// with code 202, then wrapped by HttpUtil.buildUrl with the same code.
						// onClick passes 202 again to getAsync.
						StringBuffer childInfoBase = new StringBuffer();
						childInfoBase.append("uid=");
						childInfoBase.append(MyApplication.instance.user.getUid());
						childInfoBase.append("&eid=");
						childInfoBase.append(MyApplication.instance.getCurrentBracelet().getEid());
						childInfoBase.append("&name=");
						// Only the name is URL-encoded; the other values are appended unchanged.
						childInfoBase.append(ToastUtil.urlEncode(childName));
						childInfoBase.append("&birthday=");
						childInfoBase.append(birthday);
						childInfoBase.append("&sex=");
						childInfoBase.append(sex);
						childInfoBase.append("&grade=");
						childInfoBase.append(grade);
						childInfoBase.append("&h=");
						childInfoBase.append(this.height); 
						childInfoBase.append("&w=");
						childInfoBase.append(this.weight);
						childInfoBase.append("&step=");
						childInfoBase.append(this.step);
						requestUri = HttpUtil.buildUrl(202, DeviceCalculator.encryptString(childInfoBase.toString(), 202));
					}
				}
			}
		}
		return requestUri;
	}
	/**
	 * 显示设置宝贝头像的对话框。
	 */
	private void showPortraitDialog() {
		// The album, camera and cancel entries each get their own listener, built with this
		// activity.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.portrait_dialog);
		
		Window dw = dialog.getWindow();

		TextView album = (TextView) dialog.findViewById(R.id.select_image);
		TextView photo = (TextView) dialog.findViewById(R.id.take_photo);
		album.setOnClickListener(new SelectImageListener(this));
		photo.setOnClickListener(new ChildPhotoClickListener(this));
		dialog.findViewById(R.id.cancel).setOnClickListener(new ChildDialogCancelListener(this));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// 设置该item弹出的dialog的弹出动画
		dw.setWindowAnimations(R.style.Animation);
	}

	final boolean isSdCardMounted() {
		
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only is treated as missing.
		boolean isMounted =  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return isMounted;
	}
	
	/**
	 * File URI of the same path as portraitFile, handed to the cropper as its input.
	 */
	final Uri getPortraitUri() {
		return Uri.fromFile(new File(fileHelper.getPortraitPath(MyApplication.instance.getCurrentBracelet().getEid())));
	}
	
	/** 
	 * 转换图片成圆形
	 * @param bitmap 传入Bitmap对象
	 * @return 圆形的Bitmap
	 */
	public Bitmap toCircleBitmap(Bitmap bitmap) {
		// The shorter side sets both the square size and the radius. For 200x300 the top 200x200
		// square is used. For 300x200, clip is 50, so columns 50 to 250 are used.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dstLeft = 0;
			dstTop = 0;
			dstRight = width;
			dstBottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dstLeft = 0;
			dstTop = 0;
			dstRight = height;
			dstBottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);// 设置画笔无锯齿
		// Starts from a fully transparent canvas, so the corners outside the circle stay clear.
		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		paint.setColor(color);
		// The grey circle acts as a mask. With SRC_IN, the bitmap drawn next keeps only the pixels
		// that fall inside the circle.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);// 以Mask的大小为半径画一个Circle

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置选图层模式
		canvas.drawBitmap(bitmap, src, dst, paint); // 只在圆形区域内绘制原图
		return output;
	}
	
	 /**
	  * 裁剪所选择的头像
	  * @param uri 待裁剪图片的Uri
	  */
	    public void startCrop(Uri uri) {  
	        // With return-data true, the crop result comes back as a Bitmap in the "data" extra.
	        // Request code 2 routes it to handleCropResult.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        intent.putExtra("circleCrop", "true");
	        intent.putExtra("scale", "true");  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	        intent.putExtra("outputX", BRACELET_PORTRAIT_SIZE);  
	        intent.putExtra("outputY", BRACELET_PORTRAIT_SIZE);  
	        intent.putExtra("return-data", true);  
	        this.startActivityForResult(intent, 2); 
	    } 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果操作已经失败就直接返回，不再进行后续处理。
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// 编辑照片
		case 0:	
			// Loads the chosen image from its URI, writes it to portraitFile and then crops that
			// file. A null bitmap or a read error shows the save-failed toast instead.
			Log.e("ChildSetActivity", "data=" + data.getData().toString());
			boolean saved = false;
			try {
				Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
				saved = bm != null && saveBitmap(portraitFile, bm);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (saved) {
				startCrop(getPortraitUri());
			} else {
				ToastUtil.showToast(this, "照片保存失败");
			}
			break;
		// 照相机模式，裁剪照片
		case 1:
				// 如果已安装sd卡
				if (isSdCardMounted()) {
					startCrop(getPortraitUri());
				}
				// 如果没安装sd卡则直接提示用户
				else {
					ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");
				}
			break;
		case 2:
			// Crop results without data are skipped.
			if (data != null) {
				handleCropResult(data);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice sets the code and its label together, then closes the dialog.
		switch (checkedId) {
		case R.id.boy:
			sex = 1;
			sexTextView.setText("男");
			dialog.cancel();
			break;
		case R.id.girl:
			sex = 0;
			sexTextView.setText("女");
			dialog.cancel();
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出设置界面
		case R.id.child_set_return:
			finish();
			break;
		// 宝贝头像
		case R.id.child_set_info_img:
			showPortraitDialog();
			break;
		// 性别
		case R.id.child_set_sex:
			showSexDialog();
			break;
		// 生日
		case R.id.child_set_birthday:
			showDatePicker();
			break;
		// 年级
		case R.id.child_set_grade:
			showGradeDialog();
			break;
		// 确认设置宝贝
		case R.id.child_set_ok:
			String requestUri = collectAndValidateInput();
			// Nothing is sent unless validation returned a URL. The loading view is shown before
			// the async call starts.
			if (requestUri != null) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this, v);
				}
				loadingDialog.showLoading();
				HttpUtil.getAsync(requestUri, 202, requestCallback);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.child_set);
		// fileHelper and portraitFile must exist before initViews, which loads the portrait
		// through fileHelper.
		fileHelper = new BitmapHelper(this);
		portraitFile = new File(fileHelper.getPortraitPath(MyApplication.instance.getCurrentBracelet().getEid()));
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling a dialog that is still showing keeps its window from staying attached after
		// the activity is gone.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			dialog = null;
		}
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used as the grade code, matching the order of gradeNames.
		grade = position;
		gradeTextView.setText(getGradeName(grade));
		dialog.cancel();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		// Resets ToastUtil's state each time the screen leaves the foreground.
		ToastUtil.resetState();
		super.onPause();
	}

}
