/*
 * Holds a match's four odds maps, vs, score, goal and half, and turns one of them into parallel
 * key and value lists for display. getLists and getVsText store the play type, and getMap4Type
 * picks the map and an optional key order for it. changeString4UI reads that stored type to turn
 * raw keys into labels, so labels match only the type last passed in.
 */
package com.pellevel.lottery.beans;

import android.content.Context;

import com.pellevel.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Odds {
	private LinkedHashMap<String, String> goal;
	private LinkedHashMap<String, String> half;
	private String id;
	private int type;
	private LinkedHashMap<String, String> realMap;

	private LinkedHashMap<String, String> score;
	private String[] sequence;

	private LinkedHashMap<String, String> vs;// (v3胜；v1平；v0负)

	/**
	 * Paired types share one map: 0 and 1 use vs, 2 and 3 score, 4 and 5 goal, 6 and 7 half. Only
	 * score and goal get a key order from resources, and any other type keeps the previous choice.
	 */
	private void getMap4Type(int type, Context context) {
		switch (type) {
		case 0:
		case 1:
			realMap = vs;
			sequence = null;
			break;
		case 2:
		case 3:
			realMap = score;
			sequence = context.getResources().getStringArray(
					R.array.odds_score_key);
			break;
		case 4:
		case 5:
			realMap = goal;
			sequence = context.getResources().getStringArray(
					R.array.odds_goal_key);
			break;
		case 6:
		case 7:
			realMap = half;
			sequence = null;
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps only keys containing "v" and drops their first character, so "v3" becomes "3". Keys
	 * without "v" are left out.
	 */
	private ArrayList<String> trim4UI(ArrayList<String> keys) {
		ArrayList<String> realKeys = new ArrayList<String>(keys.size());
		for (String s : keys) {
			if (s.contains("v")) {
				realKeys.add(s.substring(1, s.length()));
			}
		}
		return realKeys;
	}

	/**
	 * Maps a key to its label for the stored type: under type 0 "3" gives 胜, under type 2 "21"
	 * gives "2:1", and under type 6 "31" gives 胜平. Keys matching no rule, and every key under an
	 * unhandled type, come back unchanged.
	 */
	public String changeString4UI(String key) {
		String changedKey = key;
		switch (type) {
		case 0:
		case 1:
			if (key.contains("0")) {
				changedKey = "负";
			} else if (key.contains("1")) {
				changedKey = "平";
			} else if (key.contains("3")) {
				changedKey = "胜";
			}
			break;
		case 2:
		case 3:
			if (key.contains("09")) {// 负其他
				changedKey = "负其他";
			} else if (key.contains("99")) {
				changedKey = "平其他";
			} else if (key.contains("90")) {
				changedKey = "胜其他";
			} else {
				changedKey = new StringBuilder().append(key.charAt(0))
						.append(":").append(key.charAt(1)).toString();
			}
			break;
		case 4:
		case 5:
			if (key.contains("7")) {
				changedKey = "7+";
			}
			break;
		case 6:
		case 7:
			if (key.contains("0")) {
				changedKey = changedKey.replace('0', '负');
			}
			if (key.contains("1")) {
				changedKey = changedKey.replace('1', '平');
			}
			if (key.contains("3")) {
				changedKey = changedKey.replace('3', '胜');
			}

			break;
		}

		return changedKey;
	}

	public ArrayList<String> changeString4UI(ArrayList<String> keys) {
		ArrayList<String> changedKeys = new ArrayList<String>();
		for (String s : keys) {
			changedKeys.add(changeString4UI(s));
		}
		return changedKeys;
	}

	public LinkedHashMap<String, String> getGoal() {
		return goal;
	}

	public LinkedHashMap<String, String> getHalf() {
		return half;
	}

	public String getId() {
		return id;
	}

	public HashMap<String, ArrayList<String>> getLists(int type, Context context) {
		this.type = type;
		getMap4Type(type, context);
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		Set<Map.Entry<String, String>> entrySet = realMap.entrySet();

		Set<String> realKeys = realMap.keySet();
		ArrayList<String> listCopy = new ArrayList<String>(realKeys);
		// With a sequence, output follows the resource order, and resource keys absent from the
		// map are skipped.
		if (sequence != null) {
			for (int i = 0, size = sequence.length; i < size; i++) {
				if (listCopy.size() > 0) {
					for (String s : listCopy) {
						if (sequence[i].equals(s)) {
							keys.add(s);
							values.add(realMap.get(s));
							// Breaking right after the removal stops iterating the list just
							// modified, which the for-each iterator would otherwise reject with
							// ConcurrentModificationException.
							listCopy.remove(s);
							break;
						}
					}
				}
			}
		} else {
			// Without a sequence, entries keep the map's insertion order, and only keys containing
			// "v" are taken, which drops the letPoint entry of vs.
			for (Map.Entry<String, String> entry : entrySet) {
				if (entry.getKey().contains("v")) {
					keys.add(entry.getKey());
					values.add(entry.getValue());
				}
			}
		}
		keys = trim4UI(keys);
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		map.put("keys", keys);
		map.put("values", values);
		return map;
	}

	public LinkedHashMap<String, String> getScore() {
		return score;
	}

	public LinkedHashMap<String, String> getVs() {
		return vs;
	}

	public String[] getVsText(int type) {
		this.type = type;
		Set<Map.Entry<String, String>> entrySet = vs.entrySet();
		String result[] = new String[vs.size()];
		int index = 0;
		for (Map.Entry<String, String> entry : entrySet) {
			// The handicap entry is copied as its raw value, and the others become label plus
			// value, e.g. key "v3" with value "1.85" under type 0 gives "胜 1.85". The array has
			// one slot per entry, filled in map order.
			if (entry.getKey().equalsIgnoreCase("letPoint")) {
				result[index] = entry.getValue();
			} else {
				result[index] = new StringBuilder()
						.append(changeString4UI(entry.getKey())).append(" ")
						.append(entry.getValue()).toString();
			}
			index++;
		}
		return result;
	}

	public void setGoal(LinkedHashMap<String, String> goal) {
		this.goal = goal;
	}

	public void setHalf(LinkedHashMap<String, String> half) {
		this.half = half;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScore(LinkedHashMap<String, String> score) {
		this.score = score;
	}

	public void setVs(LinkedHashMap<String, String> vs) {
		this.vs = vs;
	}
}
