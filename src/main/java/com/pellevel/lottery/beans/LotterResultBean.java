/*
 * Carries one lottery's play types across Android parcels. betType maps each type code to its
 * text, and typeSorted maps a display label back to its code in sorted order. setBetType builds
 * both from raw pairs: it trims each text to start one character before the '*', sorts with
 * LotterResultBeanComparator and takes the code containing "500" as aloneCode.
 */
package com.pellevel.lottery.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 彩种游戏玩法
 * 
 */
public class LotterResultBean implements Parcelable {

	private HashMap<String, String> betType = new HashMap<String,String>();

	/**
	 * Not written to the parcel, so a copy read back has it null until it is set again.
	 */
	private String currentTypeCode;
	
	private String lotid;

	private String termid;

	private String lotname;

	private String aloneCode;

	private LinkedHashMap<String, String> typeSorted;

	public final static Parcelable.Creator<LotterResultBean> CREATOR = new LotterResultBeanCreator();

	public LotterResultBean() {
	}

	public LotterResultBean(HashMap<String, String> betType, String lotid,
			String termid, String lotname,
			LinkedHashMap<String, String> typeSorted, String aloneCode) {
		this.betType = betType;
		this.lotid = lotid;
		this.termid = termid;
		this.lotname = lotname;
		this.typeSorted = typeSorted;
		this.aloneCode = aloneCode;
	}

	private ArrayList<Map.Entry<String, String>> getSortedList(HashMap<String, String> map) {
		ArrayList<Map.Entry<String, String>> mapListMaxMinMulty = new ArrayList<Map.Entry<String, String>>(
				map.entrySet());
		// 根据value值进行排序
		Collections.sort(mapListMaxMinMulty,new LotterResultBeanComparator(this));
		
		return mapListMaxMinMulty;
	}

	/**
	 * Edits the values of the passed map in place, and that map is also kept as betType. If
	 * several codes contain "500", the last one in HashMap iteration order wins.
	 */
	private void setBetType(HashMap<String, String> betType) {
		this.betType = betType;
		for (Map.Entry<String, String> entry : betType.entrySet()) {
			// 将单关游戏玩法的代码直接赋值给当前玩法
			if (entry.getKey().contains("500")) {
				aloneCode = entry.getKey();
				currentTypeCode = aloneCode;
			}
			String type = entry.getValue();
			// 只保留*前一位及之后的字符串
			if (type.contains("*")) {
				// Keeps everything from one character before '*' to the end: "ab2*1" becomes
				// "2*1".
				String newVal = type.substring(type.indexOf("*") - 1,
						type.length());
				entry.setValue(newVal);
			}
		}
		LinkedHashMap<String, String> typeSortedMap = new LinkedHashMap<String, String>();
		// 对玩法重新排序
		ArrayList<Map.Entry<String, String>> mapListMaxMinMulty = getSortedList(betType);
		for (Map.Entry<String, String> mapping : mapListMaxMinMulty) {
			// 将*换成串
			String key = mapping.getValue().replace('*', '串');
			typeSortedMap.put(key, mapping.getKey());
	
		}
		// 将排好序的玩法集合赋值
		typeSorted = typeSortedMap;
	}

	public int describeContents() {
		return 0;
	}

	public String getAloneCode() {
		return aloneCode;
	}

	public String getCurrentTypeCode() {
		return currentTypeCode;
	}

	public String getLotid() {
		return lotid;
	}

	public String getLotname() {
		return lotname;
	}

	public String getTermid() {
		return termid;
	}

	/**
	 * Returns null for a label that is not in typeSorted.
	 */
	public String getTypeCode(String type) {
		return typeSorted.get(type);
	}

	public LinkedHashMap<String, String> getTypeSorted() {
		return typeSorted;
	}

	public boolean isAlone(String type) {
		return type.contains("单关") ? true : false;
	}


	public void setCurrentTypeCode(String currentTypeCode) {
		this.currentTypeCode = currentTypeCode;
	}

	public void setLotid(String lotid) {
		this.lotid = lotid;
	}

	public void setLotname(String lotname) {
		this.lotname = lotname;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	/**
	 * The field order here must match the reads in LotterResultBeanCreator.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(betType);
		dest.writeString(lotid);
		dest.writeString(termid);
		dest.writeString(lotname);
		dest.writeMap(typeSorted);
		dest.writeString(aloneCode);
	}
}
