/*
 * Declares eight operations for lottery views, including refesh, clear, type accessors and check.
 */
package com.pellevel.view;

public interface LotteryComMethod {

	public void refesh();

	public int checkMulti();

	public void clear();

	int getType();

	void setType(int type);

	int getFuShiTotal();

	int getDanTuoTotal();

	boolean check(LotteryView view, boolean sign);

}
