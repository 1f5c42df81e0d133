/*
 * Group-header click handler that stores the clicked header's arrow image in the fragment's
 * groupIcon field, then returns false so the list still expands or collapses the group itself.
 */
package com.zensatix.shouhuan.history;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zensatix.shouhuan.R;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final InfoCenterFragment fragment;

    GroupClickListener(InfoCenterFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        this.fragment.groupIcon = (ImageView) v.findViewById(R.id.wear_item_iv);
        return false;

    }
}
