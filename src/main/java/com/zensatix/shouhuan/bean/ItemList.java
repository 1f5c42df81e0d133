/*
 * Wraps an untyped list that starts empty.
 */
package com.zensatix.shouhuan.bean;

import java.util.ArrayList;

public class ItemList {
	private ArrayList items;


	public ItemList() {
		this.items = new ArrayList();
	}

	/**
	 * Removes the item at position and returns true when position is below the size; otherwise
	 * returns false. A negative position reaches ArrayList.remove, which throws.
	 */
	public boolean remove(int position) {
		if (items != null && items.size() > position) {
			items.remove(position);
			return true;
		}
		return false;
	}
}
