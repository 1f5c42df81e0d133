/*
 * Keeps the activity's pending new-admin id in step with a number picker. On each change it reads
 * the GuardianInfo at the picked index of the activity's bindings list and stores that guardian's
 * id as a string.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.widget.NumberPicker;

import com.zensatix.shouhuan.bean.GuardianInfo;

/**
 * 选择新管理者
 *
 */
class AdminChangeListener implements NumberPicker.OnValueChangeListener
{
    /**
     * this Activity
     */
    final UnbindBaraceletActivity activity;

    /**
     * constructor
     * 
     * @param mainActivity
     *            this Activity
     */
    AdminChangeListener(final UnbindBaraceletActivity mainActivity)
    {
    	activity = mainActivity;
    }
    
    @Override
    public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal)
    {
        // The picker value is used directly as a list index, so the picker's range must stay
        // within the size of bindings.
        activity.newAdminId = String.valueOf(((GuardianInfo) activity.bindings.get(newVal)).getId());
    }
}
