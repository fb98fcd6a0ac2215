/*
 * Wraps a list of LotterResultBean for parcelling: writeTypedList writes each element with its own
 * writeToParcel, and LotterResultBeansCreator reads them back with LotterResultBean.CREATOR.
 */
package com.pellevel.lottery.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LotterResultBeans implements Parcelable {

	private ArrayList<LotterResultBean> resultBeans;

	public static final Parcelable.Creator<LotterResultBeans> CREATOR = new LotterResultBeansCreator();
	
	public int describeContents() {
		return 0;
	}

	public ArrayList<LotterResultBean> getResultBeans() {
		return resultBeans;
	}

	public void setResultBeans(ArrayList<LotterResultBean> resultBeans) {
		this.resultBeans = resultBeans;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(resultBeans);
	}
}
