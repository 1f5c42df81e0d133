/*
 * Lists the current bracelet's family numbers and lets its admin delete one with a long-press. The
 * list shows a shallow clone of the bracelet's contacts. notifyReceiver listens for
 * "relation_notify_data_changed" from onCreate until onDestroy, and reloadOnUiThread posts a
 * RelationshipNumLoader to the main thread. A long-press stores selectedPosition and opens a
 * confirmation dialog whose buttons go to dialogClickListener. deleteRelationship clears canDelete
 * and sends request code 208, and deleteHandler receives the reply.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Contact;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

public class RelationshipNumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = RelationshipNumActivity.class.getSimpleName();
	/**
	 * 添加亲情号码按钮
	 */
	private TextView addButton;
	ListView relationshipList;
	/**
	 * A shallow copy: the list is separate, but it holds the same Contact objects as the bracelet.
	 */
	ArrayList relationships;
	RelationshipNumAdapter relationshipAdapter;
	RelationshipNumHandler deleteHandler;

	/**
	 * 用户长按的列表位置
	 */
	int selectedPosition;

	/**
	 * 操作提示框
	 */
	com.zensatix.shouhuan.view.DeleteConfirmDialog deleteDialog;

	/**
	 * true表示当前没有正在处理的删除请求
	 */
	boolean canDelete = true;

	/**
	 * 删除提示框按钮监听
	 */
	View.OnClickListener dialogClickListener = new RelationshipNumClickListener(this);

	MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relationship_number);
		app = (MyApplication) getApplication();
		IntentFilter filter = new IntentFilter("relation_notify_data_changed");
		// notifyReceiver is a field initialised when the object is constructed, so it already
		// exists here even though it is declared further down.
		registerReceiver(notifyReceiver, filter);
		deleteHandler = new RelationshipNumHandler(this);

		addButton = (TextView) findViewById(R.id.relationship_num_add);
		addButton.setOnClickListener(this);
		// Only an admin value of 1 keeps the add button enabled; 0 and any other value disable it.
		if (app.getCurrentBracelet().getAdmin() == 1) {

		} else if (app.getCurrentBracelet().getAdmin() == 0) {
			addButton.setEnabled(false);

		} else {
			addButton.setEnabled(false);
		}

		findViewById(R.id.relationship_num_return).setOnClickListener(this);
		relationshipList = (ListView) findViewById(R.id.relationship_num_list);
		relationshipList.setOnItemLongClickListener(this);
		// 先从导航中复制更新显示列表
		relationships = (ArrayList) app.getCurrentBracelet().getContacts().clone();
		ToastUtil.setTextOrHide((TextView) findViewById(R.id.relationship_notify), getResources().getString(R.string.relationship_notification), relationships);
		relationshipAdapter = new RelationshipNumAdapter(this, this, relationships);
		relationshipList.setAdapter(relationshipAdapter);
	}

	/**
	 * 在主线程中重新加载亲情号码
	 */
	final void reloadOnUiThread() {
		runOnUiThread(new RelationshipNumLoader(this));
	}

	/**
	 * 删除某个亲情号码
	 * 
	 */
	final void deleteRelationship(int position) {
		canDelete = false;
		String request = buildDeleteRequest(position);
		if (request != null) {
			HttpUtil.getAsync(request, 208, deleteHandler);
		}
	}

	private String buildDeleteRequest(int position) {
		String request = null;
		// Builds a request only when a bracelet is selected and the position points at a non-null
		// entry; otherwise it shows an error toast and returns null, so nothing is sent.
		if (app.getCurrentBracelet() != null && position < relationships.size()
				&& relationships.get(position) != null) {

			StringBuffer param = new StringBuffer();
			// The id sent is the Contact's own slot ID, not its position in the list.
			param.append("uid=").append(MyApplication.instance.user.getUid())
					.append("&eid=")
					.append(MyApplication.instance.getCurrentBracelet()
							.getEid())
					.append("&id=")
					.append(((Contact) relationships.get(position))
							.getId());
			request = HttpUtil.buildUrl(208,
					DeviceCalculator.encryptString(param.toString(), 208));
		} else {
			ToastUtil.showToast(this, "删除出错");
		}
		return request;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Closes any open confirmation dialog before the activity is torn down.
		if (deleteDialog != null) {
			if (deleteDialog.isShowing()) {
				deleteDialog.cancel();
			}
			deleteDialog = null;
		}
		unregisterReceiver(notifyReceiver);
		super.onDestroy();
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// 右上角返回按钮
		if (v.getId() == R.id.relationship_num_return) {
			finish();

			// 添加亲情号码监听
		} else if (v.getId() == R.id.relationship_num_add) {

			// 添加判断如果超过了号码的上限,不能添加
			if (app.getCurrentBracelet().getAdmin() == 1) {

				ArrayList contacts = app.getCurrentBracelet().getContacts();
				int maxContacts = 32;
				if (app.getCurrentBracelet().getType() == 0) {
					maxContacts = 4;
				} else {
					maxContacts = 32;
				}
				// Uses the same limits as the add screen, 4 for type 0 and 32 otherwise; a null
				// list is allowed through to the add screen.
				if (contacts != null && contacts.size() >= maxContacts) {
					ToastUtil.showToast(this, "亲情号码不能超过" + maxContacts + "个");
				} else {
					startActivity(new Intent(this, RelationshipAddActivity.class));
					// This list closes here, and the add screen's back key starts a fresh one.
					finish();
				}

			} else if (app.getCurrentBracelet().getAdmin() == 0) {
				addButton.setClickable(false);
				addButton.setEnabled(false);
				ToastUtil.showToast(this, "您不是宝贝的管理员");
			} else {
				addButton.setClickable(false);
				addButton.setEnabled(false);
			}
		}
	}

	/**
	 * 屏蔽键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退键
			finish();
		}
		return false;
	}

	/**
	 * 长按事件监听
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// 1.绑定用户长按对应的Contact
		this.selectedPosition = position;
		// 2.判断用户的身份是否为管理员,若是则提供删除选项,若不是则提示
		if (app.getCurrentBracelet().getAdmin() == 1) {// 宝贝拥有者身份

			// 弹出提示框用的材料准备
			if (canDelete) {
				// A new dialog is built on each long-press, and both of its buttons share
				// dialogClickListener.
				deleteDialog = new com.zensatix.shouhuan.view.DeleteConfirmDialog(this);
				deleteDialog.getOkButton().setOnClickListener(dialogClickListener);
				deleteDialog.getCancelButton().setOnClickListener(dialogClickListener);
				deleteDialog.show();
			} else {
				ToastUtil.showToast(this, "删除操作正在处理……");
			}
		} else if(app.getCurrentBracelet().getAdmin() == 0){
			ToastUtil.showToast(this, "您不是宝贝的管理员");
		}

		// Returns false, so the long-press is not reported as consumed.
		return false;
	}

	/**
	 * 亲情号码数据变化广播接收器
	 */
	BroadcastReceiver notifyReceiver = new RelationshipNumReceiver(this);

	@Override
	protected void onPause() {
		ToastUtil.resetState();
		super.onPause();
	}

}
