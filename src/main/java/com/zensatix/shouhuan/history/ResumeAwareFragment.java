/*
 * Base fragment that calls the subclass's refreshData from onResume, after the framework's own
 * resume work, whenever refreshPending is true.
 */
package com.zensatix.shouhuan.history;

import android.annotation.TargetApi;
import android.app.Fragment;

@TargetApi(11)
public abstract class ResumeAwareFragment
		extends Fragment{
	private boolean refreshPending = false;

	abstract public void refreshData();@Override
	@TargetApi(11)
	public void onResume(){
		super.onResume();

		// 有待刷新时在onResume中刷新
		if (this.refreshPending)
		{
			refreshData();
		}
	}

}
