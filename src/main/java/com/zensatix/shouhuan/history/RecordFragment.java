/*
 * Inflates the record_fragment layout as the fragment's view and keeps the inflated root in
 * rootView.
 */
package com.zensatix.shouhuan.history;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatix.shouhuan.R;

public class RecordFragment extends Fragment {

	private View rootView;
	private void initViews() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment framework.
		rootView = inflater.inflate(R.layout.record_fragment, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
