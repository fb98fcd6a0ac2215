/*
 * Callback receiving the wheel and its clicked item's index.
 */
package com.pellevel.view;

public interface OnWheelClickedListener {
	
	void onItemClicked(WheelView wheel, int itemIndex);

}
