/*
 * Holds the text view of one address suggestion row, kept in the row's view tag so recycled rows
 * can reuse it.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

/**
 * 地址建议列表ViewHolder
 * */
public class AddressViewHolder {
    public TextView addressText;
}
