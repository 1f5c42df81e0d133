/*
 * Shows each bracelet's event history as a grouped list that stays expanded, with a banner text
 * view for bind-code and SOS notices. The host activity is captured in onAttach. onCreate
 * registers an InfoReceiver on that activity behind a permission and fills the icon table the
 * adapter reads. onCreateView inflates the layout and looks up the views. Each onResume, and each
 * refresh after a broadcast, rebuilds the list from the application's bracelets by setting a fresh
 * adapter and expanding every group. The receiver is unregistered from the same activity in
 * onDestroy.
 */
package com.zensatix.shouhuan.history;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.DeviceEvent;
import com.zensatix.shouhuan.model.MyApplication;

import java.util.ArrayList;

public class InfoCenterFragment extends ResumeAwareFragment implements View.OnClickListener {
    /** Only senders holding this signature permission reach the notice receivers. */
    public static final String NOTICE_PERMISSION = "com.zensatix.shouhuan.permission.NOTICE";

    /**
     * Read by InfoListAdapter, which re-expands a group through it whenever that group collapses.
     */
    ExpandableListView expandableListView;
    private LookAroundActivity activity;
    private ListView listView;
    private View rootView;
    private BroadcastReceiver refreshReceiver;
    private TextView notifyView;
    /**
     * Set by GroupClickListener to the arrow image of the most recently clicked group header.
     */
    ImageView groupIcon;

    /**
     * Icons indexed by event type 0 to 4 in InfoListAdapter, so the order arrive, leave, low,
     * bindcode, sos must match the type codes; filled in onCreate.
     */
    int[] iconResIds;

    /**
     * 过滤掉events为空的手环
     */
    private ArrayList<Bracelet> filterNonEmpty(ArrayList<Bracelet> bracelets) {
        // Returns null rather than an empty list when the input is null or empty. Otherwise it
        // keeps only bracelets whose event list is non-null and non-empty, which lets the adapter
        // call getEvents().size() without a null check.
        ArrayList<Bracelet> result = new ArrayList<>();
        if (bracelets == null || bracelets.size() == 0) return null;
        for (Bracelet bracelet : bracelets) {
            if (bracelet.getEvents() == null || bracelet.getEvents().size() <= 0) continue;
            result.add(bracelet);
        }
        return result;
    }

    /**
     * Installs both click listeners and a new adapter over the filtered bracelets, but only when
     * the current bracelet's events are non-null. A new adapter is needed because InfoListAdapter
     * keeps no data set observers.
     */
    private void bindList(ArrayList<Bracelet> bracelets, ArrayList<DeviceEvent> events) {
        if (events != null) {
            expandableListView.setOnChildClickListener(new ChildClickListener(InfoCenterFragment.this));
            expandableListView.setOnGroupClickListener(new GroupClickListener(InfoCenterFragment.this));
            expandableListView.setAdapter(new InfoListAdapter(InfoCenterFragment.this, bracelets));

            // Right after setAdapter no group is expanded, so getCount equals the group count;
            // with three bracelets, count is 3 and groups 0 to 2 are all opened.
            int count = expandableListView.getCount();
            for (int i = 0; i<count; i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

	/**
	 * Same binding as bindList. Then, if the current bracelet has at least one event, it shows the
	 * notice banner when notify is true and hides it when false; with no events the banner keeps
	 * its state.
	 */
	private void bindListWithNotify(ArrayList<Bracelet> bracelets, ArrayList<DeviceEvent> events, boolean notify) {
		if (events != null) {
			expandableListView.setOnChildClickListener(new ChildClickListener(InfoCenterFragment.this));
			expandableListView.setOnGroupClickListener(new GroupClickListener(InfoCenterFragment.this));
			expandableListView.setAdapter(new InfoListAdapter(InfoCenterFragment.this, bracelets));

			int count = expandableListView.getCount();
			for (int i = 0; i<count; i++) {
				expandableListView.expandGroup(i);
			}
			if (events.size() > 0) {
				if (!notify) notifyView.setVisibility(View.GONE);
				else notifyView.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host other than LookAroundActivity. onAttach runs before
        // onCreate, which needs this reference to register the receiver.
        this.activity = (LookAroundActivity) activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.info_center, container, false);
        findViews();
        return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public void onDestroy() {
        // Unregisters from the same activity that registered the receiver in onCreate.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void refreshData() {
    }

    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.info_center_lv);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.info_center_elv);
        notifyView = (TextView) rootView.findViewById(R.id.info_center_tv_notify);
        // Banner clicks are routed to onClick below.
        notifyView.setOnClickListener(this);
    }

    public void showSosNotice(String name) {
        // Both notice methods do nothing until onCreateView has looked up the banner.
        if (notifyView != null) {
            notifyView.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(name).append("发起紧急求助，请及时回拨");
            notifyView.setText(sb);
        }
    }

    /**
     * InfoReceiver fills braImei, bindCode and phoneNum from the brace, ic and eid extras, and the
     * banner text puts them in the order braImei, phoneNum, bindCode.
     */
    public void showBindCode(String braImei, String bindCode, String phoneNum) {
        if (notifyView != null) {
            notifyView.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(braImei).append("请求绑定").append(phoneNum).append("的验证码是：").append(bindCode);
            notifyView.setText(sb);
        }
    }

    public void refresh(boolean isNotify) {
        // Without a current bracelet nothing is rebound, and the list keeps its previous adapter.
        Bracelet currentBracelet = MyApplication.instance.getCurrentBracelet();
        if (currentBracelet != null) {
			bindListWithNotify(filterNonEmpty(MyApplication.instance.bracelets),
					currentBracelet.getEvents(), isNotify);
        }
    }

    /**
     * Rebinds like refresh but leaves the notice banner untouched; runs on every onResume.
     */
    public void reloadList() {
        Bracelet currentBracelet = MyApplication.instance.getCurrentBracelet();
        if (currentBracelet != null) {
			bindList(filterNonEmpty(MyApplication.instance.bracelets),currentBracelet.getEvents());
        }

    }

    @Override
    public void onClick(View view) {
        // Only banner clicks count. The broadcast goes out through the host activity, and the
        // banner then stays hidden until the next notice makes it visible again.
        if (notifyView.equals(view)) {
            // 通知消息数减一
            getActivity().sendBroadcast(new Intent("center_info_message_acount_decrease"));
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver needs the activity captured in onAttach. Only senders holding
        // NOTICE_PERMISSION are delivered, and both registered actions end in a list refresh.
        refreshReceiver = new InfoReceiver(InfoCenterFragment.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("info_fragment_refresh_bind");
        intentFilter.addAction("info_fragment_refresh_sos");
        activity.registerReceiver(refreshReceiver, intentFilter, NOTICE_PERMISSION, null);

		iconResIds = new int[] {R.drawable.arrive, R.drawable.leave, R.drawable.low,
				R.drawable.bindcode, R.drawable.sos};

    }

    @Override
    public void onResume() {
        // The list is rebuilt before super.onResume, which then runs refreshData only if a refresh
        // is pending.
        reloadList();
        super.onResume();
    }
}
