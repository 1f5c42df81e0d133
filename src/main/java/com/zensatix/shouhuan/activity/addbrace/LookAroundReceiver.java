/*
 * Applies broadcasts to the main screen by action. The two error actions are only logged.
 * "refreshInfo" and the notice-refresh action rebuild the bracelet list adapter, and the latter
 * also resets the title on page 0. "hidden_progressBar" hides the progress. The two message-count
 * actions raise or clear the unread badge. A bind-code message bumps the badge and posts a
 * notification only when its user and code differ from the last pair seen. It then always shows
 * the code in the info fragment and rebroadcasts the extras as "info_fragment_refresh_bind".
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zensatix.shouhuan.adapter.BraceletListAdapter;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.NotificationSender;

import java.util.ArrayList;

public class LookAroundReceiver extends BroadcastReceiver {
	final LookAroundActivity activity;

	public LookAroundReceiver(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every delivered intent is expected to carry an action, since equals is called on it.
		String action = intent.getAction();
		if (action.equals("permission check error")) {
			Log.d(LookAroundActivity.TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
		} else if (action.equals("network error")) {
			Log.d(LookAroundActivity.TAG, "网络出错");
		} else if (action.equals("refreshInfo")) {
			ArrayList<Bracelet> bracelets = activity.app.bracelets;
			// The adapter is replaced every time but set on the ListView only when the list is
			// non-empty, so an empty list leaves the view's previous adapter in place.
			activity.listAdapter = null;
			activity.listAdapter = new BraceletListAdapter(activity, bracelets);
			if (bracelets != null && bracelets.size() > 0) {
				activity.listView.setAdapter(activity.listAdapter);
			}
		} else if (action.equals("com.zensatix.shouhuan.view.addbra.noticeRefresh")) {
			ArrayList<Bracelet> bracelets = activity.app.bracelets;
			activity.listAdapter = null;
			activity.listAdapter = new BraceletListAdapter(activity, bracelets);
			if (bracelets != null && bracelets.size() > 0) {
				activity.listView.setAdapter(activity.listAdapter);
			}
			if (activity.currentPage == 0) {
				activity.dateText.setText(activity.resolveTitle());
			}
		} else if (action.equals("updateTime")) {
			// time updates need no handling here
		} else if (action.equals("hidden_progressBar")) {
			activity.dismissProgress();
		} else if (action.equals("center_info_message_acount_update")) {
			// The notification text shows brace as the user and ic as the verification code; t is
			// passed to the notification, and eid goes to the info fragment.
			Bundle bundle = intent.getExtras();
			String brace = bundle.getString("brace");
			String ic = bundle.getString("ic");
			String t = bundle.getString("t");
			String eid = bundle.getString("eid");
			// With no stored pair, the message always counts and notifies. Later messages do so
			// only when the user or code changed, so a repeated broadcast of the same pair is not
			// counted twice.
			if (activity.lastBindUser == null || activity.lastBindCode == null) {
				activity.messageCount++;
				if (activity.messageCount > 0) {
					activity.messageCountText.setText(String.valueOf(activity.messageCount));
				}
				// Needs a current bracelet, whose event list is handed to NotificationSender along
				// with t.
				new NotificationSender(activity.getApplicationContext()).alertAndAdd("用户：" + brace + "验证码：" + ic, activity.app.getCurrentBracelet().getEvents(), t, 3);
				activity.lastBindUser = brace;
				activity.lastBindCode = ic;
			} else if (!activity.lastBindUser.equals(brace) || !activity.lastBindCode.equals(ic)) {
				activity.messageCount++;
				if (activity.messageCount > 0) {
					activity.messageCountText.setText(String.valueOf(activity.messageCount));
				}
				new NotificationSender(activity.getApplicationContext()).alertAndAdd("用户：" + brace + " 验证码：" + ic, activity.app.getCurrentBracelet().getEvents(), t, 3);
				activity.lastBindUser = brace;
				activity.lastBindCode = ic;
			}
				// Runs for every bind message, repeated or not, using the stored pair, which
				// equals this message's pair after either branch.
				activity.infoFragment.showBindCode(activity.lastBindUser, activity.lastBindCode, eid);
				activity.sendBroadcast(new Intent("info_fragment_refresh_bind").putExtras(bundle));
		} else if (action.equals("center_info_message_acount_decrease")) {
			// Clears the badge text entirely rather than showing 0.
			activity.messageCount = 0;
			activity.messageCountText.setText("");
		}
	}
}
