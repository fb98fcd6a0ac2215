/*
 * Downloads lottery configuration text from one or more URLs off the UI thread and turns the first
 * response into rows, beans and spinner choices on the LotteryMain screen. onPreExecute shows a
 * progress dialog stored on the activity. doInBackground reads each URL body into a string, in
 * argument order. onPostExecute parses the first string as JSON with a "status" object and a
 * "lots" array. Each lot gets an inflated clickable row and a LotteryBean, with nested sub-lot
 * beans when present, appended to lotteryMain.lotteryList; a second response, if any, goes to
 * LotteryMain.encapsualFootBallBean. All results are written straight into the activity's fields,
 * and the dialog is dismissed at the end of onPostExecute whether parsing succeeds or fails.
 */
package com.pellevel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellevel.lottery.beans.LotterResultBean;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.lottery.engine.LotteryFootTool;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义异步数据（彩种数据）加载类
 * 
 *
 */
class LotteryDataTask extends AsyncTask<String, Integer, ArrayList<String>> {

	/**
	 * 彩种主页
	 */
	private LotteryMain lotteryMain;
	
	/**
	 * @param lotteryMain 彩种主页
	 */
	LotteryDataTask(LotteryMain lotteryMain){
		// The activity whose views, lists, handler and dialog all three callbacks read and write;
		// the task keeps no other state.
		this.lotteryMain=lotteryMain;
	}
	
	//加载彩种数据
	protected ArrayList<String> doInBackground(String... urls) {
		// One string per URL, in argument order; this list is returned even when empty, so
		// onPostExecute never gets null from here.
		ArrayList<String> ret=new ArrayList<String>();
		// A single try wraps the loop, so the first failing URL stops the rest while strings
		// already read are kept: if the first URL fails the list is empty and a "获取数据失败！" alert
		// follows, and if only the second fails the football step is skipped.
		try {
			for (String url : urls) {
				InputStream is = ConnManager.getConn(url).getInputStream();
				ByteArrayOutputStream os=new ByteArrayOutputStream();
				// The body is copied in chunks of up to 1024 bytes until read returns -1 at end of
				// stream; a 2500-byte body might arrive as 1024, 1024 and 452 bytes.
				byte[] by=new byte[1024];
				int len=0;
				while((len = is.read(by))!=-1){
					os.write(by,0,len);
				}
				byte[] result=os.toByteArray();
				os.close();
				is.close();
				// No charset is given, so the bytes are decoded with the platform default charset.
				ret.add(new String(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	//更新UI
	protected void onPostExecute(ArrayList<String> results) {
		// Both spinners are looked up before the result check, so the activity's type and num
		// fields are set even when loading failed.
		lotteryMain.type = (Spinner) lotteryMain.findViewById(R.id.type);
		lotteryMain.num = (Spinner) lotteryMain.findViewById(R.id.onenum);
		if (results != null && results.size() > 0) {
		    try {
		        //解析彩种数据
		        final JSONObject jobject = new JSONObject(results.get(0));
		        JSONObject jsonStatus = jobject.optJSONObject("status");
		        // A respCode other than "0000" shows respMsg, but parsing still goes on; a missing
		        // "status" object makes optJSONObject return null, this call then throws, and the
		        // result is the parse-failure message.
		        if(!"0000".equals(jsonStatus.optString("respCode"))) {
		            AlertTools.showConfirmAlert(lotteryMain, "提示", jsonStatus.optString("respMsg"));
                }
                //返回彩种数据
                JSONArray jArray = jobject.optJSONArray("lots");
                // A missing or empty "lots" array skips the rows, the football step and the
                // spinner adapters; the finally block still dismisses the dialog.
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        //添加显示布局
                        final LinearLayout l = (LinearLayout) lotteryMain
                                .getLayoutInflater().inflate(R.layout.list_item_layout, null);
                        // The row is added before its lot is parsed, so a lot that fails parsing
                        // still leaves its row in the layout.
                        lotteryMain.content.addView(l);
                        // The tag is the lot's index in the "lots" array, read back as the "pos"
                        // extra; it follows JSON order, not the order of lotteryMain.list built
                        // below.
                        l.setTag(String.valueOf(i));
                        // 为每一个彩种分配一个监听事件
                        l.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到下注页面
                                Intent ii = new Intent();
                                ii.putExtra("pos", v.getTag().toString());
                                ii.setClass(lotteryMain, ImtateVoice.class);
                                lotteryMain.startActivity(ii);
                                // overridePendingTransition is called right after startActivity,
                                // which is when it applies the zoom animation to that start.
                                lotteryMain.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            }
                        });
			    
					    // If a lot fails outside the field-level catches, the error is posted and
					    // onPostExecute returns. The outer finally still dismisses the dialog, but
					    // later lots, football data and spinner adapters are skipped, while beans
					    // already added to lotteryList stay.
					    try {
					        JSONObject jObject = jArray.getJSONObject(i);
					        
					        // 如果是竞彩足球的话
					        if (jObject.getString("lotname").equals("竞彩足球")) {
					            // For the football lot the segment view is hidden. Each non-empty
					            // sub-lot is converted by LotteryFootTool into a LotterResultBean
					            // keyed by that bean's lotname, so a repeated name keeps the last
					            // one, and the map goes to the EngineFoot singleton. The same lot
					            // is parsed again by the generic code below.
					            l.findViewById(R.id.displaySegment).setVisibility(View.INVISIBLE);
					            JSONArray jSubArray = jObject.getJSONArray("sublots");
					            List<JSONArray> mList = new ArrayList<JSONArray>();
					            
					            HashMap<String, LotterResultBean> datas = new HashMap<String, LotterResultBean>(4);
					            
					            for(int j=0, length = jSubArray.length(); j<length; j++){
					            	JSONObject jsonObject = jSubArray.getJSONObject(j);
					            	if( jsonObject.length() > 0 ){
					            		
					            		LotterResultBean bean = LotteryFootTool.getJsonDataToBean(jsonObject.toString(), LotterResultBean.class);
					            		
					            		datas.put( bean.getLotname(), bean );
					            	}
					            }
					            
					            EngineFoot.getInstance().initialResultBeans(datas);
					        }
					        
					        // LotteryBean takes the activity instance in its constructor.
					        LotteryBean lotteryBean = new LotteryBean(lotteryMain);
					        // 设置截至时间
					        try {
					            lotteryBean.setEndtime(jObject.getString("endtime"));
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
					        // 设置最低投注金额
					        try {
					            lotteryBean.setMoney(jObject.getInt("money"));
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
					        // 设置彩票名称
					        try {
					            lotteryBean.setLotname(jObject.getString("lotname"));
					            // The icon is chosen by exact name; a name not listed keeps the
					            // layout's default image.
					            if ("双色球".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview)).setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_ssq));
					            else if ("七乐彩".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview))
					                        .setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_ql));
					            else if ("福彩3D".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview))
					                        .setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_f3d));
					            else if ("排列三".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview)).setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_3d));
					            else if ("大乐透".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview))
					                        .setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_dlt));
					            else if ("重庆时时彩".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview))
					                        .setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_timestamp));
					            else if ("竞彩足球".equals(jObject.getString("lotname")))
					                ((ImageView) l.findViewById(R.id.imageview)).setBackgroundDrawable(lotteryMain.getResources().getDrawable(R.drawable.head_icon_soccer));
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
					        // These optional strings are copied only when the key exists.
					        if (jObject.has("moneymulti"))
					            lotteryBean.setMoneymulti(jObject.getString("moneymulti"));
					        if (jObject.has("betmore"))
					            lotteryBean.setBetmore(jObject.getString("betmore"));
					        // 设置投注期号
					        try {
					            if (jObject.has("termid")) {
					                String termid = jObject.getString("termid");
					                // An empty termid is skipped; a non-numeric one throws
					                // NumberFormatException, which is printed while parsing
					                // continues.
					                if (termid != null && termid.length() > 0)
					                    lotteryBean.setTermid(Integer.parseInt(termid));
					            }
					        } catch (Exception e1) {
					            e1.printStackTrace();
					        }
					        // 设置投注期号的期号描述
					        try {
					            lotteryBean.setIssue(jObject.getString("issue"));
					        } catch (Exception e1) {
					            e1.printStackTrace();
					        }
					        // 设置上期中奖号码
					        try {
					            lotteryBean.setWinnumber(jObject.getString("winnumber"));
					        } catch (Exception e1) {
					            e1.printStackTrace();
					        }
					        // 设置彩种编号
					        try {
					            if (jObject.has("lotid")) {
					                String lid = jObject.getString("lotid");
					                if (lid != null && lid.length() > 0)
					                    lotteryBean.setLotid(Integer.parseInt(lid));
					            }
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
					        // 保存彩种ID对照表
					        LotteryMain.lots.put(jObject.getString("lotname"), jObject.getString("lotid"));
					        // 设置下注剩余时间
					        try {
					            if (jObject.has("remainingtime")) {
					                String timestamp = jObject.getString("remainingtime");
					                if (timestamp != null && timestamp.length() > 0)
					                    lotteryBean.setRemainingtime(Long.parseLong(timestamp));
					            }
					        } catch (Exception e1) {
					            e1.printStackTrace();
					        }
					        // 显示彩票名称，上期中奖号码
					        ((TextView) l.findViewById(R.id.title)).setText(lotteryBean
					                .getLotname());
					        
					        ((TextView) l.findViewById(R.id.winNumberText)).setText(lotteryBean.getWinnumber());
					        
					        // getJSONArray throws when "sublots" is missing or not an array, so
					        // every lot must carry one; an empty array selects the widgets branch
					        // below.
					        JSONArray sArr = jObject.getJSONArray("sublots");
					        
					        if (sArr != null && sArr.length() > 0) {
					            // The sub-lot list is created as soon as the array has entries.
					            // Empty sub-objects are skipped, so the list can stay empty, and
					            // the spinner loop then treats the lot as having no sub-lots.
					            lotteryBean.setSubLot(new ArrayList<LotteryBean>());
					            System.out.println("11:"+lotteryBean.getLotname());
					            for (int k = 0; k< sArr.length(); k++) {
					                JSONObject sJson = sArr.getJSONObject(k);
					                if (sJson.length() == 0)
					                    continue;
					                // Every non-empty sub-lot must have a "widgets" array; without
					                // one the whole lot fails through the outer catch.
					                JSONArray arr = sJson.getJSONArray("widgets");
					                
					                LotteryBean mLotteryBean = new LotteryBean(lotteryMain);
					                System.out.println("22"+sJson.getString("lotname"));
					                // 设置截至时间
					                try {
					                    mLotteryBean.setEndtime(sJson.getString("endtime"));
					                } catch (Exception e) {
					                    e.printStackTrace();
					                }
					                // 设置彩票名称
					                try {
					                    mLotteryBean.setLotname(sJson.getString("lotname"));
					                } catch (Exception e) {
					                    e.printStackTrace();
					                }
					                // 设置投注期号
					                try {
					                    if (sJson.has("termid")) {
					                        String c = sJson.getString("termid");
					                        if (c != null && c.length() > 0)
					                            mLotteryBean
					                                    .setTermid(Integer.parseInt(c));
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					                // 当前彩种子彩种
					                if (sJson.has("moneymulti"))
					                    mLotteryBean.setMoneymulti(sJson.getString("moneymulti"));
					                if (sJson.has("betmore"))
					                    mLotteryBean.setBetmore(sJson.getString("betmore"));
					                // 设置当前彩种子彩种的最低投注金额
					                if (sJson.has("money"))
					                    mLotteryBean.setMoney(sJson.getInt("money"));
					                // 当子彩种没最低投注金额时，使用父彩种的最低投注金额
					                else if (jObject.has("money"))
					                    mLotteryBean.setMoney(jObject.getInt("money"));
					                // 设置投注期号
					                if (sJson.has("termid") && !"".equals(sJson.getString("termid"))) {
					                    mLotteryBean.setTermid(Integer
					                            .parseInt(sJson.getString("termid")));
					                }
					                // 当子彩种不存在投注期号时，使用父彩种的期号
					                else {
					                    if (jObject.has("termid") && !"".equals(jObject.getString("termid"))) {
					                        mLotteryBean.setTermid(
					                                Integer.parseInt(jObject.getString("termid")));
					                    }
					                }
					                // 彩种期号描述
					                try {
					                    mLotteryBean.setIssue(sJson.getString("issue"));
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					                // 上期中奖号码
					                try {
					                    mLotteryBean.setWinnumber(sJson.getString("winnumber"));
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					                // 设置彩种编号
					                try {
					                    if (sJson.has("lotid")) {
					                        String c = sJson.getString("lotid");
					                        if (c != null && c.length() > 0)
					                            mLotteryBean.setLotid(Integer.parseInt(c));
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					                // 设置下注剩余时间
					                try {
					                    if (sJson.has("remainingtime")) {
					                        String remainingtime = sJson.getString("remainingtime");
					                        if (remainingtime != null && remainingtime.length() > 0)
					                            mLotteryBean.setRemainingtime(Long.parseLong(remainingtime));
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }

					                //设置子彩种方法块
					                mLotteryBean.setM(new int[arr.length()]);
					                mLotteryBean.setMaxBall(new int[arr.length()]);
					                mLotteryBean.setMin(new int[arr.length()]);
					                mLotteryBean.setS(new int[arr.length()]);
					                mLotteryBean.setName(new String[arr.length()]);
					
					                for (int j = 0; j < arr.length(); j++) {
					                    JSONObject object = arr.getJSONObject(j);

					                    try {
					                        mLotteryBean.getName()[j] = object.getString("title");
					                    } catch (Exception e1) {
					                        e1.printStackTrace();
					                    }

					                    try {
					                        if (object.has("pickmin")) {
					                            String selectMin = object.getString("pickmin");
					                            if (selectMin != null && selectMin.length() > 0) {
					                                mLotteryBean.getM()[j] = Integer
					                                        .parseInt(selectMin);
					                            }
					                        }
					                    } catch (Exception e1) {
					                        e1.printStackTrace();
					                    }
					
					                    try {
					                        if (object.has("minimum")) {
					                            String min = object.getString("minimum");
					                            if (min != null && min.length() > 0) {
					                                mLotteryBean.getMin()[j] = Integer.parseInt(min);
					                            }
					                        }
					                    } catch (Exception e1) {
					                        e1.printStackTrace();
					                    }
					
					                    try {
					                        if (object.has("maximum")) {
					                            String max = object.getString("maximum");
					                            if (max != null && max.length() > 0) {
					                                mLotteryBean.getS()[j] = Integer.parseInt(max);
					                            }
					                        }
					                    } catch (Exception e1) {
					                        e1.printStackTrace();
					                    }
					
					                    try {
					                        if (object.has("pickmax")) {
					                            String maxBall = object.getString("pickmax");
					                            if (maxBall != null && maxBall.length() > 0) {
					                                mLotteryBean.getMaxBall()[j] = Integer
					                                        .parseInt(maxBall);
					                            }
					                        }
					                    } catch (Exception e1) {
					                        e1.printStackTrace();
					                    }
					                }
					                // A sub-lot bean is appended only after all its widgets are
					                // read.
					                lotteryBean.getSubLot().add(mLotteryBean);
					            }
					        }
					        // 设置彩种的方法块
					        else {
					            System.out.println("11:"+lotteryBean.getLotname());
					        	
					            // Reached only when "sublots" is an empty array; "widgets" is then
					            // required, or the lot fails.
					            JSONArray itemArr = jObject.getJSONArray("widgets");
					            
					            lotteryBean.setM(new int[itemArr.length()]);
					            lotteryBean.setMaxBall(new int[itemArr.length()]);
					            lotteryBean.setMin(new int[itemArr.length()]);
					            lotteryBean.setS(new int[itemArr.length()]);
					            lotteryBean.setName(new String[itemArr.length()]);
					
					            for (int j = 0; j < itemArr.length(); j++) {
					                JSONObject object = itemArr.getJSONObject(j);

					                try {
					                    lotteryBean.getName()[j] = object.getString("title");
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					
					                // Unlike the sub-lot loop, keys are read without has(); a
					                // missing key throws JSONException, caught right here, so the
					                // slot keeps its default just the same.
					                try {
					                    String selectMin = object.getString("pickmin");
					                    if (selectMin != null && selectMin.length() > 0) {
					                        lotteryBean.getM()[j] = Integer.parseInt(selectMin);
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					
					                try {
					                    String min = object.getString("minimum");
					                    if (min != null && min.length() > 0) {
					                        lotteryBean.getMin()[j] = Integer.parseInt(min);
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					
					                try {
					                    String max = object.getString("maximum");
					                    if (max != null && max.length() > 0) {
					                        lotteryBean.getS()[j] = Integer.parseInt(max);
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					
					                try {
					                    String maxBall = object.getString("pickmax");
					                    if (maxBall != null && maxBall.length() > 0) {
					                        lotteryBean.getMaxBall()[j] = Integer
					                                .parseInt(maxBall);
					                    }
					                } catch (Exception e1) {
					                    e1.printStackTrace();
					                }
					            }
					        }
					        // 保存彩种数据
					        lotteryMain.lotteryList.add(lotteryBean);
					    } catch (Exception e) {
					        Message msg = new Message();
					        msg.getData().putString("message", "解析数据失败!");
					        msg.what = -1;
					        lotteryMain.handler.sendMessage(msg);
					        e.printStackTrace();
					        return;
					    }
					}
					
					// The second response holds football data; LotteryMain parses it using the
					// activity's leagues and the static footListsMap, and its return value becomes
					// the activity's termid.
					if (results.size() > 1 ) {//足球彩种
					
						lotteryMain.termid = LotteryMain.encapsualFootBallBean(results.get(1),lotteryMain.leagues,LotteryMain.footListsMap,lotteryMain);
					}
					
					// mAdapter will hold play names for the type spinner and nAdapter the counts
					// for the num spinner.
					ArrayAdapter mAdapter = new ArrayAdapter(lotteryMain,
					        android.R.layout.simple_spinner_item);
					ArrayAdapter nAdapter = new ArrayAdapter(lotteryMain,
					        android.R.layout.simple_spinner_item);
					mAdapter.setDropDownViewResource(
					        android.R.layout.simple_spinner_dropdown_item);
					nAdapter.setDropDownViewResource(
					        android.R.layout.simple_spinner_dropdown_item);
					
					// The num spinner offers "1" through "5".
					for (int i = 1; i < 6; i++)
					    nAdapter.add(String.valueOf(i));
					
					// 把彩种名称显示到对话框中
					for (LotteryBean lotteryBean2 : lotteryMain.lotteryList) {
					    // 跳过彩种编号为300的彩种
					    if(lotteryBean2.getLotid()!=300) {
    					    // 没有子彩种则加载该彩种
    					    if (lotteryBean2.getSubLot() == null
    					            || lotteryBean2.getSubLot().size() <= 0) {
    					        // Each bean is added to list and its name to mAdapter in the same
    					        // step, so spinner names follow the order in which entries are
    					        // appended to list.
    					        lotteryMain.list.add(lotteryBean2);
    					        mAdapter.add(lotteryBean2.getLotname());
    					    }
    					    // 把子彩种的名字显示到对话框中
    					    else {
    					        // A lot with sub-lots is shown only through its sub-lots; the
    					        // parent bean itself is not added to list.
    					        for (LotteryBean b : lotteryBean2.getSubLot()) {
    					            lotteryMain.list.add(b);
    					            
    					            mAdapter.add(b.getLotname());
    					        }
    					    }
					    }
					}
					
					lotteryMain.type.setAdapter(mAdapter);
					lotteryMain.num.setAdapter(nAdapter);
				}
		    } catch (Exception e) {
		        // Failures outside the per-lot catch, such as unparseable JSON or a null status
		        // object, post a Message with what -1 and the text under "message" to the
		        // activity's handler.
		        Message msg = new Message();
		        msg.getData().putString("message", "解析数据失败!");
		        msg.what = -1;
		        lotteryMain.handler.sendMessage(msg);
		        e.printStackTrace();
		    } finally {
		        // Runs after success, after this catch, and after the early return from the
		        // per-lot catch, so the dialog is closed in each of these cases.
		        if (lotteryMain.dialog != null && lotteryMain.dialog.isShowing())
		            lotteryMain.dialog.dismiss();
		    }
		} else {
			// Empty results mean the first URL could not be read; the dialog is closed before the
			// alert is shown.
			if (lotteryMain.dialog != null && lotteryMain.dialog.isShowing())
				lotteryMain.dialog.dismiss();
			AlertTools.showConfirmAlert(lotteryMain, "提示", "获取数据失败！");
		}
	}

	//执行任务前显示加载框
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; the dialog is kept on the activity so
		// onPostExecute can dismiss it.
		lotteryMain.dialog = ProgressDialog.show(lotteryMain, "提示",
				"数据正在加载中,请稍候...");
		super.onPreExecute();
	}

	

}
