/*
 * Declares a single no-argument action hook for implementers.
 */
package com.pellevel.view;

public interface Picker {
	
	public void action();

}
