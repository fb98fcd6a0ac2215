/*
 * Static helpers for the betting engine: a reflective JSON-to-bean mapper, combination sums over
 * per-match values, detaching views from their parents, and first-letter case changes.
 * getJsonDataToBean parses the text and hands the JSONObject to getJsonObjectToBean, which
 * recurses into nested objects and lists.
 */
package com.pellevel.lottery.engine;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryFootTool {
	/**
	 * Shared by getResult and getResultMoney; each call overwrites its length and n and then
	 * drains it, so its state reflects only the latest call.
	 */
	private static Combination intCombination = Combination.getInstance();
	
	/**
	 * If parsing fails, jsonObject stays null; the mapper's first has() call then throws, the
	 * exception is caught, and the new instance comes back with no setters applied.
	 */
	public static <T> T getJsonDataToBean(String jsonData,Class<T> clz){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getJsonObjectToBean(jsonObject, clz);
	}
	
	private static <T> T getJsonObjectToBean(JSONObject jsonData,Class<T> clz){
		T t = null;
		// Maps each setter's property key to its Method; as a HashMap, fields are later assigned
		// in hash order, not declaration order.
		HashMap<String, Method> map = new HashMap<String, Method>();
		try {
			//实例化
			t = clz.newInstance();
			//获取T中所有方法
			Method[] allMethods = clz.getDeclaredMethods();
			int length = allMethods.length;
			//将set方法放到Map中
			for(int i=0 ; i < length; i++){
				String methodName = allMethods[i].getName();
				// The name minus its first three characters, first letter lowered, becomes the
				// key, so setHomeTeam maps to homeTeam.
				if(methodName.contains("set")){
					allMethods[i].setAccessible(true);
					map.put(tofirstLowerCase(methodName.substring(3, methodName.length())), allMethods[i]);
				}
			}
			//遍历map,为bean赋值（数组或对象赋值出错时停止后续赋值）
			Set<Entry<String, Method>> entrySet = map.entrySet();
			for(Iterator<Entry<String, Method>> iter = entrySet.iterator() ; iter.hasNext();){
				Entry<String, Method> entry = iter.next();
				String param = null;
				Object hasParam = null;
				
				// A JSON key matches in either spelling, e.g. "homeTeam" or "HomeTeam". param
				// stays the setter's key, and the field lookups below use it as the field name.
				if(jsonData.has(entry.getKey()) || jsonData.has(tofirstUpperCase(entry.getKey()))){
					param = entry.getKey();
					// opt returns null for an absent key, so the capitalized spelling is tried
					// only when the plain key is missing; a plain key holding JSON null yields
					// JSONObject.NULL and stops there.
					hasParam = jsonData.opt(entry.getKey());
					if(hasParam == null){
						hasParam = jsonData.opt(tofirstUpperCase(entry.getKey()));
					}
				}else{
					continue;
				}
				if(hasParam == null  || hasParam == JSONObject.NULL){ //不初始化变量参数
					continue;
				}
				
				if(hasParam instanceof JSONArray){
					//获取数组泛型
					JSONArray arrayObj = (JSONArray)hasParam;
					Class<?> listclz = null;
					// The field must be declared in clz with exactly this name and a parameterized
					// type such as List<Item>; otherwise the lookup or cast throws and the outer
					// catch abandons every remaining assignment.
					Field field = clz.getDeclaredField(param);
					ParameterizedType _type = (ParameterizedType)field.getGenericType();
					listclz = (Class<?>) _type.getActualTypeArguments()[0];
					List<Object> objectArray = new ArrayList<Object>();
					for(int i=0 ; i<arrayObj.length() ; i++){
						// Each element must be a JSONObject; any other element type makes
						// getJSONObject throw, which also ends the mapping.
						Object arrayObject = getJsonObjectToBean(arrayObj.getJSONObject(i), listclz);
						objectArray.add(arrayObject);
					}
					//执行set方法
					entry.getValue().invoke(t, objectArray);
					
				}else if(hasParam instanceof JSONObject){
					//对象
					Field field = clz.getDeclaredField(param);
					Class<?> fieldType = field.getType();
					// Only fields declared exactly as HashMap or LinkedHashMap get a map, and
					// every value is stored as text through optString.
					if(fieldType.equals(HashMap.class) || fieldType.equals(LinkedHashMap.class)){
						Map<String, String> _map = (Map<String, String>)fieldType.newInstance();
						JSONObject mapJson = (JSONObject)hasParam;
						Iterator<?> iter1 = mapJson.keys();
						while(iter1.hasNext()){
							String key1 = (String)iter1.next();  
							String valuestr = mapJson.optString(key1);  
							 _map.put(key1, valuestr);
						}
						 entry.getValue().invoke(t, _map);
					}else{
						Class<?> c1 = (Class<?>) field.getGenericType();
						Object object = getJsonObjectToBean((JSONObject) hasParam, c1);
						entry.getValue().invoke(t, object);
					}
					
				}else{
					//字符串　String
					try{
						// Numbers and booleans reach the setter as text; a failure here is caught
						// for this field alone and mapping continues.
						entry.getValue().invoke(t, hasParam.toString());
					}catch(Exception e1){
						e1.printStackTrace();
					}
					
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return t;
	}
	/**
	 * 矩阵算法校验
	 * @param choosedInts   选择了几个胜负项中的具体内容 (每个胜负项代表一个队的小结)
	 * @return   计算结果
	 */
	public static int getResult(ArrayList<Integer> choosedInts,int n){
		// For each array from getNext, multiplies the counts at position ms[index]*index for every
		// nonzero slot and adds that product to result; all-zero arrays add nothing. Slots {1,0,1}
		// over counts [2,3,2] pick positions 0 and 2, adding 2*2=4.
		int result = 0;
		intCombination.setLength(choosedInts.size());
		intCombination.setN(n);		
		ArrayList<Integer> middleList = new ArrayList<Integer>();
        while(intCombination.hasMore())
        {
        	int[] ms = intCombination.getNext();
        	boolean go = false;
        	int sum = 1;
        	for(int index = 0 ; index< choosedInts.size();index++){
        		if(ms[index] != 0){
        			sum = sum * choosedInts.get(ms[index]*index);
        			go = true;
        		}
        	}
        	if(go == true)
        		middleList.add(sum);
        }
        for(Integer itemInt : middleList)
        {
        	result = result+itemInt;
        }
		return result;
	}

	/**
	 * 矩阵算法校验 for money
	 * @param moneys   每场比赛选中的赔率
	 * @return   计算结果
	 */
	public static BigDecimal getResultMoney(ArrayList<BigDecimal> moneys,int n){
		// Same walk as getResult over BigDecimal odds: slots {1,1} over odds [1.5, 2.0] add the
		// product 3.0.
		intCombination.setLength(moneys.size());
		intCombination.setN(n);		
		ArrayList<BigDecimal> middleList = new ArrayList<BigDecimal>();
        while(intCombination.hasMore()){
        	int[] ms = intCombination.getNext();
        	
        	BigDecimal sum = new BigDecimal(0);
        	sum = new BigDecimal(1);
        	boolean go = false;
        	for(int index = 0 ; index< moneys.size();index++){
        		if(ms[index] != 0){
        			sum = sum.multiply(moneys.get(ms[index]*index));
        			go = true;
        		}
        	}
        	if(go == true)
        		middleList.add(sum);
        }
        BigDecimal result = new BigDecimal(0);
        for(BigDecimal itembig : middleList){
        	result = itembig.add(result); 
        }
		return result;
	}

	public static void removeFromParent(List<? extends View> views) {
		for (View view : views) {
			ViewParent _parent = view.getParent();
			// The cast expects the parent to be a ViewGroup; views with no parent are skipped.
			if (_parent != null) {
				((ViewGroup) _parent).removeView(view);
			}
		}
	}

	/**
	 * 首字母小写
	 * @param str 字符串
	 * @return 首字母小写的字符串
	 */
	public static String tofirstLowerCase(String str) { 
		// Null and empty strings come back unchanged.
		if(str!=null && str.length()>0){
			str = new StringBuilder(String.valueOf(str.substring(0, 1).toLowerCase())).append(str.substring(1, str.length())).toString();
		}
		return str; 
	}
	
	/**
	 * 首字母大写
	 * @param str 字符串
	 * @return 首字母大写的字符串
	 */
	public static String tofirstUpperCase(String str){
		if(str!=null && str.length()>0){
			str = new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase())).append(str.substring(1, str.length())).toString();
		}else if(str!=null && str.length()==0){
			str = str.toUpperCase();
		}
		return str;
	}

}
