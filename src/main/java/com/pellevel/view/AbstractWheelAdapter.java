package com.pellevel.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the adapters a WheelView draws its items from.
 */
public abstract class AbstractWheelAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public abstract int getItemsCount();

	/**
	 * Gets the view of one item.
	 * @param index the item index, 0 to getItemsCount() - 1
	 * @param convertView an old view to reuse, or null
	 * @param parent the parent that supplies layout params
	 * @return the item view
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets the view drawn in the places before the first and after the last item of a wheel
	 * that is not cyclic.
	 * @param convertView an old view to reuse, or null
	 * @param parent the parent that supplies layout params
	 * @return the empty item view, or null to leave the place blank
	 */
	public abstract View getEmptyItem(View convertView, ViewGroup parent);
}
