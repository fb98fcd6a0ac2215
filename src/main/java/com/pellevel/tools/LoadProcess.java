/*
 * Runs a request on a background thread behind a loading dialog, then passes its result to
 * parseRequest on the thread that called load. A non-null cache skips both steps and is parsed
 * directly. The static lock counts open loads so that only the first one shows a dialog. The
 * static threadalive flag makes worker threads from all instances wait their turn. hasCanceled
 * ends a load exactly once, for either the cancel listener or the worker.
 */
package com.pellevel.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoadProcess {
	static int lock = 0;
	private static final String TAG = "LoadProcess";
	private static ProgressDialog progressDialog;

	boolean show  = true;
	boolean dismiss = true;

	public static void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public static void showLoading(Activity activity,OnCancelListener cancelLisnter) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("数据正在加载中...");
		progressDialog.setOnCancelListener(cancelLisnter);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	volatile boolean canceled = false;
	/**
	 * The first call marks the load as ended, decrements lock and returns false. Every later call
	 * returns true, so only one of cancel and completion is counted.
	 */
	public boolean hasCanceled(){
		synchronized (this) {
			if(!canceled){
				canceled = true;
				lock--;
				return false;
			}
			return true;
		}
	}
	public void load(final Activity activity, final String path,
			final Object value, final Object cache, final RequestInterface connRequest,
			final RequestInterface parseRequest){	

		// By default, cancelling finishes the activity and marks the load as canceled, so the
		// worker then skips dismissLoading.
		load(activity, path, value, cache, connRequest, parseRequest,new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				activity.finish();
				hasCanceled();
			}
		});
		
	}
	static boolean threadalive = false;
	static boolean off = false;
	public void load(final Activity activity, final String path,
			final Object value, final Object cache, final RequestInterface connRequest,
			final RequestInterface parseRequest,
			OnCancelListener cancelListener){
		WebImageBuilder.cancelAll(true);
		if(cache!=null){
			parseRequest.doRequest(cache,value);
			return;
		}
		// lock is incremented even when no dialog is shown. The first load takes it from 0 to 1
		// and shows a dialog; a second overlapping load takes it to 2 and shows none.
		if((++lock)<=1&&show)
		showLoading(activity, cancelListener);
		// The Handler is created on the calling thread, so parseRequest runs there, and that
		// thread needs a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				parseRequest.doRequest(msg.obj, value);
			}
		};
		final Thread thread = new Thread() {
			public void run() {
				// 如果上一个线程还在运行
				while (threadalive) {
					try {
						sleep(100);
						// A load canceled while waiting returns without running its request.
						if(canceled)
							return;
					} catch (Exception e) {
					}
				}
				threadalive = true;
				Object json = null;
				try {
					setPriority(Thread.NORM_PRIORITY - 1);
					Looper.prepare();
					json = connRequest.doRequest(path, activity);// 获取数据
					Message msg = handler.obtainMessage(0, json);
					// If connRequest throws, no message is sent and parseRequest is never called,
					// but the finally block still runs.
					handler.sendMessage(msg);
					setPriority(Thread.NORM_PRIORITY);
				} catch (Exception e) {
					// 请求失败时不做处理
				} finally {
					if (!hasCanceled()&&dismiss)
						dismissLoading();
					threadalive = false;
				}
			}
		};

		thread.start();

	}

	public static interface RequestInterface  {
		Object doRequest(Object json,Object tag);
	}
	public void setShowAndDismiss(boolean show,boolean dismiss){
		this.show = show;
		this.dismiss = dismiss;
	}


}
