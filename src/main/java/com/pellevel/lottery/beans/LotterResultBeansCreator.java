/*
 * Reads the wrapped list back element by element with LotterResultBean.CREATOR, the counterpart of
 * writeTypedList in LotterResultBeans.
 */
package com.pellevel.lottery.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class LotterResultBeansCreator implements Parcelable.Creator<LotterResultBeans>{
	
	public LotterResultBeans createFromParcel(Parcel source) {
		LotterResultBeans lotterResultBeans= new LotterResultBeans();
		// readTypedList fills this list in place, so it is created empty first.
		ArrayList<LotterResultBean> resultBeans= new ArrayList<LotterResultBean>();
		source.readTypedList(resultBeans, LotterResultBean.CREATOR);
		lotterResultBeans.setResultBeans(resultBeans);
		return lotterResultBeans;
	}

	public LotterResultBeans[] newArray(int size) {
		return null;
	}

}
