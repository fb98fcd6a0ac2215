/*
 * Keeps the betting slip state for one play type: the result bean and type set by
 * setTypeNumberAndName, the match being edited (currentBean), and the set of matches holding
 * picks. Picks arrive through recordToggleBtonStatues or addSelect, which rebuild the match's
 * display and wager strings and add it to or drop it from selectedBeans; generateWager then joins
 * the wager strings. setResultBeanMap must precede setTypeNumberAndName, and setCurrentBean must
 * precede the per-match calls.
 */
package com.pellevel.lottery.engine;

import android.content.Context;

import com.pellevel.R;
import com.pellevel.lottery.beans.LotterResultBean;
import com.pellevel.lottery.beans.LotteryFootBall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LotteryModleDataGenerator {
	
	private LotterResultBean currentResultBean;
	private String lotid;
	private String count;
	/**
	 * Play type index; getMap4Type and changeString4UI handle 0 to 7 in pairs.
	 */
	private int type;
	/**
	 * Display order of option keys from a string-array resource, or null when the map's own order
	 * is used.
	 */
	private String[] sequence;
	private String wager;
	private LotteryFootBall currentBean;
	private HashSet<LotteryFootBall> selectedBeans = new HashSet<LotteryFootBall>();
	private HashMap<String,LotterResultBean> resultBeanMap;

	private LinkedHashMap<String, String> realMap;
	
	private void clearbean(LotteryFootBall bean){
		bean.getSelectResult().clear();
		bean.setSelect4UI("请选择投注项");
		bean.setSelect4Wager("");
		boolean[] status = new boolean[3];
		bean.setToggleButtonStatues(status);
	}
	
	private void generateSelect4UiAndWager(){
		// Wager text is date|what_day|stage| followed by the chosen keys run together, so keys "3"
		// and "1" end it with |31.
		String wagerTmp = currentBean.getDate()+"|"+currentBean.getWhat_day()+"|"+currentBean.getStage()+"|";
		String select4UI = "";
		Iterator<?> iter = currentBean.getSelectResult().entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			if(!key.equals("")){
				wagerTmp = wagerTmp + key;
				select4UI = select4UI + changeString4UI(key)+"|"+val+"  ,";
				//得到　select4UI
	        } 
		}
		if(!select4UI.equals("")){
			// Drops the trailing comma, so two type-0 picks read "胜|1.5  ,平|3.2  ".
			select4UI = select4UI.substring(0, select4UI.length()-1);
		}else{
			select4UI = " 请选择投注项";
		}
		
		currentBean.setSelect4UI(select4UI);
		currentBean.setSelect4Wager(wagerTmp);
	}
	
	/**
	 * Types outside 0 to 7 leave realMap and sequence as the previous call set them.
	 */
	private void getMap4Type(int type,Context context){
		switch (type) {
			case 0:
			case 1:
				realMap = getCurrentBean().getOdds().getVs();
				sequence = null;
				break;
			case 2:
			case 3:
				realMap = getCurrentBean().getOdds().getScore();
				sequence = context.getResources().getStringArray(R.array.footballScore);
				break;
			case 4:
			case 5:
				realMap = getCurrentBean().getOdds().getGoal();
				sequence = context.getResources().getStringArray(R.array.footBallTypeThreals);
				break;
			case 6:
			case 7:
				realMap = getCurrentBean().getOdds().getHalf();
				sequence = null;
				break;
			default:
				break;
		}
	}
	
	private void setLotid(String lotid){
		this.lotid = lotid;
	}
	
	private ArrayList<String> trim4UI(ArrayList<String> inputKey){
		ArrayList<String> outKey = new ArrayList<String>(inputKey.size());
		for(String key : inputKey){
			// Keys without a "v" are dropped and the rest lose their first character, so "v3"
			// becomes "3".
			if(key.contains("v")){
				outKey.add(key.substring(1, key.length()));
			}
		}
		return outKey;
	}
	
	/**
	 * 去除没有选中的数据
	 * @return 返回剩下的玩法的数量
	 */
	private int trimResults(){
		Iterator<LotteryFootBall> iter = selectedBeans.iterator(); 
		while(iter.hasNext()){
			LotteryFootBall bean = iter.next();
			if(bean.getSelectResult().size()<=0){
				iter.remove();
			}
		}
		return selectedBeans.size();
	}
	
	public void addSelect(LinkedHashMap<String, String> select){
		if(currentBean!=null){
			// The map is stored on the bean first, so an empty map clears its picks before it
			// leaves selectedBeans; a bean already in the set is not added twice.
			currentBean.setSelect(select);
			if(select.size()<=0){
				currentBean.setSelect4UI("请选择投注项");
				if(selectedBeans.contains(currentBean)){
					selectedBeans.remove(currentBean);
				}
			}else{
				generateSelect4UiAndWager();
				selectedBeans.add(currentBean);
			}
		}
	}
	
	public String changeString4UI(String orginal){
		switch (type) {
		case 0:
		case 1:
			// Checks run in order, so the first digit matched decides the label.
			if(orginal.contains("0")){
				orginal= "负";
			}else if(orginal.contains("1")){
				orginal= "平";
			}else if(orginal.contains("3")){
				orginal= "胜";
			}
			break;
		case 2:
		case 3:
			if(orginal.contains("09")){
				orginal= "负其他";
			}else if(orginal.contains("99")){
				orginal = "平其他";
			}else if(orginal.contains("90")){
				orginal = "胜其他";
			}else{
				// Other score keys are shown as a score, so "21" becomes "2:1".
				orginal = ""+orginal.charAt(0)+":"+orginal.charAt(1);
			}
			break;
		case 4:
		case 5:
			if(orginal.contains("7")){
				orginal= "7+";
			}
			break;
		case 6:
		case 7:
			if(orginal.contains("0")){
				// Each digit is replaced on its own, so "31" becomes "胜平".
				orginal = orginal.replace('0', '负');
			}
			if(orginal.contains("1")){
				orginal = orginal.replace('1', '平');
			}
			if(orginal.contains("3")){
				orginal = orginal.replace('3', '胜');
			}
			break;
		}
		return orginal;
	}
	
	public ArrayList<String> changeString4UI(ArrayList<String> orginal){
		ArrayList<String> temp = new ArrayList<String>();
		for(String s : orginal){
			temp.add(changeString4UI(s));
		}
		return temp;
	}
	
	public void clearData(){
		Iterator<LotteryFootBall> iter = selectedBeans.iterator(); 
		while(iter.hasNext()){
			// Removing through the iterator empties the set while walking it without a
			// ConcurrentModificationException.
			LotteryFootBall bean = iter.next();
			clearbean(bean);
			iter.remove();
		}
	}
	
	public void clearData(LotteryFootBall bean){
		clearbean(bean);
		selectedBeans.remove(bean);	
	}
	
	public void generateWager(){
		wager = "";
		Iterator<LotteryFootBall> iter = selectedBeans.iterator(); 
			while(iter.hasNext()){
				LotteryFootBall bean = iter.next();
				// Every match's wager ends with "^", the last included; order follows HashSet
				// iteration, and an empty set leaves "".
				wager = wager + bean.getSelect4Wager()+"^";
			}
	}
	
	public String getBetTypeCode(String betype){
		String result = null;
		// A null bet type selects the single-match code.
		if(betype == null){
			result = currentResultBean.getAloneCode();
		}else{
			result = currentResultBean.getTypeCode(betype);
		}
		return result;
	}
	
	public LinkedHashMap<String, String> getBetTypeMap(){
		return currentResultBean.getTypeSorted();
	}
	
	public int getCount() {
		return selectedBeans.size();
	}
	
	public LotteryFootBall getCurrentBean(){
		return currentBean;
	}
	
	public HashMap<String, ArrayList<String>> getLists(Context ctx){
		getMap4Type(type, ctx);
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> odds = new ArrayList<String>();
		Set<Map.Entry<String, String>> set = realMap.entrySet();
		Set<String> keys = realMap.keySet();
		ArrayList<String> realKeys = new ArrayList<String>(keys);

		//排序如果有就排序
		if(sequence != null){
			// Walks keys in resource order; keys the resource does not list are left out.
			for(String seq : sequence){
				if(realKeys.size()>0){
					for(String key : realKeys){
						if(seq.equals(key)){
							result.add(key);
							odds.add(realMap.get(key));
							// Breaking right after remove keeps the for-each loop from touching
							// the changed list.
							realKeys.remove(key);
							break;
						}
					}
				}
			}
		}else{
			for(Map.Entry<String, String> entry : set){
				// Only keys containing "v" are kept, in map order; {"v3":"1.5","v1":"3.2"} gives
				// keys ["3","1"] and values ["1.5","3.2"].
				if(entry.getKey().contains("v")){
					result.add(entry.getKey());
					odds.add(entry.getValue());
				}
			}
		}
		
		
		//只保留含"v"的键，并去掉其首字符
		result = trim4UI(result);
		
		HashMap<String,ArrayList<String>> output = new HashMap<String, ArrayList<String>>();
		
		output.put("keys", result);
		output.put("values", odds);
		return output;
	}

	public String getLotid(){
		return lotid;
	}
	
	public HashMap<String, LotterResultBean> getResultBeanMap(){
		return resultBeanMap;
	}
	
	public HashSet<LotteryFootBall> getSelectedBeans(){
		return selectedBeans;
	}
	
	public int getType(){
		return type;
	}
	
	public HashMap<String, String> getUIResultDetail(){
		HashMap<String, String> output = new HashMap<String, String>();
		Iterator<LotteryFootBall> iter = selectedBeans.iterator();
		while(iter.hasNext()){
			LotteryFootBall bean = iter.next();
			// Two matches with identical team names share one key, so the later one overwrites the
			// earlier.
			String teams = bean.getHome_team()+" vs "+bean.getVisiting_team();
			output.put(teams, bean.getSelect4UI());
		}
		return output;
	}
	
	public String getWager(){
		return wager;
	}
	
	public boolean isSelected(LotteryFootBall bean){
		return selectedBeans.contains(bean);
	}
	
	public void recordToggleBtonStatues(int viewid, boolean isChecked){
		boolean[] current = currentBean.getToggleButtonStatues();
		int loc = 0;
		String key = "";
		// The three buttons map to slots 0, 1, 2 and option keys "3", "1", "0".
		switch (viewid) {
		case R.id.lottery_goal_btn01:
			loc = 0;
			key = "3";
			break;
		case R.id.lottery_goal_btn02:
			loc = 1;
			key = "1";
			break;
		case R.id.lottery_goal_btn03:
			loc = 2;
			key = "0";
			break;
		default:
			break;
		}
		current[loc] = isChecked;
		currentBean.setToggleButtonStatues(current);
		
		LinkedHashMap<String, String> select = currentBean.getSelectResult();
		if(isChecked){
			// Stores the vs odds under "v"+key, or "" when the match has no vs map.
			String value = (currentBean.getOdds().getVs()!=null)?currentBean.getOdds().getVs().get("v"+key):"";
			select.put(key, value);
		}else{
			if(select.containsKey(key)){
				select.remove(key);
			}
		}
		// select is the bean's own map, so addSelect stores it back and refreshes the display text
		// and set membership.
		addSelect(select);
	}
	
	public void setCurrentBean(LotteryFootBall bean){
		currentBean = bean;
	}
	
	public void setResultBeanMap(HashMap<String, LotterResultBean> map){
		resultBeanMap = map;
	}
	
	
	public void setTypeNumberAndName(int num,String name){
		type = num;
		// Text from the first "-" on is dropped, so "abc-2" looks up "abc"; an unknown name makes
		// getLotid throw a NullPointerException.
		if(name.contains("-")){
			name = name.substring(0, name.indexOf("-"));
		}
		currentResultBean = resultBeanMap.get(name);
		lotid = currentResultBean.getLotid();
	}
	
	public void showSelectLog(){
		Iterator<LotteryFootBall> iter = selectedBeans.iterator(); 
		while(iter.hasNext()){
			LotteryFootBall bean = iter.next();
			System.out.println(bean.getHome_team()+"vs"+bean.getVisiting_team());
			LinkedHashMap<String, String> selectMap = bean.getSelectResult();
			for(String key : selectMap.keySet()){
				System.out.println(key);
				System.out.println(selectMap.get(key));
			}
		}
		System.out.println("场次：--'"+selectedBeans.size());
	}
	
}
