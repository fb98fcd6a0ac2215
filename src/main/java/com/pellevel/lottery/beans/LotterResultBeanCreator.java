/*
 * Rebuilds a LotterResultBean by reading the parcel in the order writeToParcel wrote it: betType,
 * lotid, termid, lotname, typeSorted, aloneCode.
 */
package com.pellevel.lottery.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedHashMap;

class LotterResultBeanCreator implements Parcelable.Creator<LotterResultBean>{
	
	ClassLoader loader= HashMap.class.getClassLoader();
	public LotterResultBean createFromParcel(Parcel source) {
		LinkedHashMap<String, String> typeSorteds= new LinkedHashMap<String, String>();
		HashMap<String, String> betTypes=source.readHashMap(loader);
		String lotid=source.readString();
		String termid=source.readString();
		String lotname=source.readString();
		// readMap fills a LinkedHashMap, so typeSorted keeps the label order it was written in.
		source.readMap(typeSorteds, LinkedHashMap.class.getClassLoader());
		String aloneCode=source.readString();
		LotterResultBean lrb=new LotterResultBean(betTypes, lotid, termid, lotname, typeSorteds, aloneCode);
		return lrb;
	}

	public LotterResultBean[] newArray(int size) {
		return null;
	}

}
