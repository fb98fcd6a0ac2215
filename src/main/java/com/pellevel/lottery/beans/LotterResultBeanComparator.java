/*
 * Orders type texts by their first character, then by the integer that starts at index 2, so "2*1"
 * < "2*10" < "3*1". Every value needs a digit string from index 2 onward, otherwise parseInt
 * throws.
 */
package com.pellevel.lottery.beans;

import java.util.Comparator;
import java.util.Map;

class LotterResultBeanComparator implements Comparator<Map.Entry<String, String>> {

	final LotterResultBean outer;
	
	LotterResultBeanComparator(LotterResultBean lotterResultBean) {
		outer=lotterResultBean;
	}

	public int compare(Map.Entry<String, String> entry1,
			Map.Entry<String, String> entry2) {
		if (entry1.getValue().substring(0, 1).equals(
				entry2.getValue().substring(0, 1))) {
			int value1 = Integer.parseInt(entry1.getValue().substring(2,
					entry1.getValue().length()));

			int value2 = Integer.parseInt(entry2.getValue().substring(2,
					entry2.getValue().length()));

			return value1 - value2;
		} else {
			return entry1.getValue().substring(0, 1).compareTo(
					entry2.getValue().substring(0, 1));
		}
	}

}
