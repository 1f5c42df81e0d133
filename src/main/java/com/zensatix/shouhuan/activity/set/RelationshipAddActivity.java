/*
 * Shows the form for adding one family phone number to the current bracelet. onCreate locks the
 * inputs and the OK button when the user is not the bracelet's admin or the contact list is
 * already full. The limit is 4 contacts for type 0 and 32 for any other type. Clicks go to
 * clickListener and server replies go to requestCallback. buildAddRequest chooses a free contact
 * slot ID and encodes it with the name and phone under request code 206. The back key reopens
 * RelationshipNumActivity.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Contact;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

public class RelationshipAddActivity extends Activity {
	/**
	 * 添加按钮
	 */
	private Button okButton;
	/**
	 * The slot ID sent as id; buildAddRequest sets it, and it keeps its old value when the list is
	 * already full.
	 */
	int nextId;

	/**
	 * 输入框
	 */
	EditText phoneInput, nameInput;

	String inputPhone;
	String inputName;

	/**
	 * 记录服务器请求返回的回调方法，在此方法中操作UI
	 */
	RelationshipAddHandler requestCallback;

	/**
	 * 加载数据提示框
	 */
	com.zensatix.shouhuan.view.LoadingDialog loadingDialog;

	/**
	 * 按键监听事件
	 */
	View.OnClickListener clickListener = new RelationshipAddClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relationship_add);

		okButton = (Button) findViewById(R.id.rel_add_ok);
		okButton.setOnClickListener(clickListener);
		findViewById(R.id.rela_add_Return).setOnClickListener(clickListener);

		phoneInput = (EditText) findViewById(R.id.rel_add_num);
		nameInput = (EditText) findViewById(R.id.rel_add_relp);

		requestCallback = new RelationshipAddHandler(this);

		// 判断是否可以添加，可以则添加，不可以则拒绝操作
		MyApplication app = (MyApplication) getApplication();
		// 判断是否是宝贝拥有者,不是则按钮不触发
		if (app.getCurrentBracelet().getAdmin() == 0) {
			phoneInput.setEnabled(false);
			nameInput.setEnabled(false);
			okButton.setClickable(false);
		} else {
			ArrayList contacts = app.getCurrentBracelet().getContacts();
			if (contacts != null) {
				// The contact limit depends on the bracelet type: 4 for type 0, 32 for all others.
				int maxContacts = 32;
				if (app.getCurrentBracelet().getType() == 0) {
					maxContacts = 4;
				} else {
					maxContacts = 32;
				}
				if (contacts.size() >= maxContacts) {
					phoneInput.setEnabled(false);
					nameInput.setEnabled(false);
					okButton.setClickable(false);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}

	/**
	 * 构建添加亲情号码的请求
	 */
	final String buildAddRequest() {

		String request = null;
		MyApplication app = (MyApplication) getApplication();
		ArrayList rels = app.getCurrentBracelet().getContacts();
		int maxContacts = 32;
		if (app.getCurrentBracelet().getType() == 0) {
			maxContacts = 4;
		} else {
			maxContacts = 32;
		}

		// 1.判断是否超过上限
		if (rels != null) {

			// 2.寻找一个可用的序号
			if (rels.size() < maxContacts) {
				// Searches for the lowest slot ID that no contact uses, with nextId set on each
				// pass. For example, with IDs {0,1,3}, indexes 0 and 1 are found used and findOne
				// is reset each time; at index 2 no match is found, so findOne becomes true,
				// nextId is 2 and the outer loop stops.
				boolean findOne = false;
				for (int index = 0; index < maxContacts && !findOne; index++) {
					for (int i = 0; i < rels.size(); i++) {
						Contact contact = (Contact) rels.get(i);
						// 能找到说明此序号已被使用
						if (contact.getId() == index) {
							findOne = true;
						}
					}

					if (findOne) {// 序号已被使用,继续寻找
						findOne = false;
					} else {// 序号未被使用,结束寻找
						findOne = true;
					}
					nextId = index;
				}
			} else {
				// When the list is full, the user only sees the limit in a toast.
				ToastUtil.showToast(this, "只能添加" + maxContacts + "个");

			}
		} else {
			// A null list is replaced with an empty one, so the first contact gets ID 0.
			app.getCurrentBracelet().setContacts(
					new ArrayList<Contact>());
			nextId = 0;
		}

		StringBuffer param = new StringBuffer();

		// The name is URL-encoded before it goes into the query; the phone is appended as typed.
		param.append("uid=").append(MyApplication.instance.user.getUid())
				.append("&eid=")
				.append(MyApplication.instance.getCurrentBracelet()
						.getEid()).append("&id=").append(nextId).append("&name=")
				.append(ToastUtil.urlEncode(
						ToastUtil.getEditTextValue(nameInput)))
				.append("&phone=")
				.append(ToastUtil.getEditTextValue(phoneInput));
		request = com.zensatix.shouhuan.net.HttpUtil.buildUrl(
				206,
				DeviceCalculator.encryptString(param.toString(),
				206));

		return request;
	}

	/**
	 * 屏蔽键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退键
			// Going back reopens the number list, so it is rebuilt with current data, and then
			// this form closes.
			startActivity(new Intent(this, RelationshipNumActivity.class));
			finish();
		}
		return false;
	}
}
