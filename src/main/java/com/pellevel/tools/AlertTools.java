/*
 * Dialog helpers that can be called from any thread. runOnMain posts fire-and-forget dialogs, and
 * callOnMain blocks the caller until a dialog it must return has been built on the main thread.
 * The variants whose buttons take View listeners store the dialog in ad so those listeners can
 * close it. The dropdown and image helpers find or receive a view and hand it to their click
 * listeners.
 */
package com.pellevel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 各种提示框。可以在工作线程里调用，对话框总是在主线程里建立和显示。
 */
public class AlertTools {

	/** 最近一个由View监听器自己关闭的确认框 */
	public static AlertDialog ad;

	/**
	 * On the main thread the work runs at once; from any other thread it is posted, and the method
	 * returns before the dialog shows.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * Off the main thread the caller waits on task.get() for the result. On the main thread it
	 * must run directly, because waiting on its own looper would block forever.
	 */
	private static <T> T callOnMain(Callable<T> c) {
		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				return c.call();
			}
			FutureTask<T> task = new FutureTask<T>(c);
			new Handler(Looper.getMainLooper()).post(task);
			return task.get();
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through unchanged. Checked ones, including
			// ExecutionException and InterruptedException from get(), are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 只有一个“确定”按钮的提示框
	 */
	public static void showConfirmAlert(final Context ctx, final String title, final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * 确定/取消按钮由View监听器处理，对话框不会自己关闭，监听器通过ad关闭它。
	 * cancelable为true时可以用返回键关闭。
	 */
	public static AlertDialog showConfirmAlert(final Context ctx, final String title, final boolean cancelable,
			final String text, final String ok, final String cancel,
			final View.OnClickListener okListener, final View.OnClickListener cancelListener,
			LayoutInflater inflater) {
		return callOnMain(new Callable<AlertDialog>() {
			public AlertDialog call() {
				AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(text)
						.setPositiveButton(ok, null).setNegativeButton(cancel, null)
						.setCancelable(cancelable).create();
				// ad is set before show, so a listener can always reach this dialog once the
				// buttons are visible.
				ad = dialog;
				dialog.show();
				// getButton returns buttons only after show(). Replacing their View listeners
				// stops the automatic dismiss, so closing is left to the listeners.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
				return dialog;
			}
		});
	}

	/**
	 * 确定/取消，按钮按下后对话框关闭。cancel为null时取消只关闭对话框。
	 */
	public static void showConfirmAlert2(final Context ctx, final String title, final String msg,
			final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel) {
		runOnMain(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
			}
		});
	}

	/**
	 * 确定/取消，按下后运行对应的Runnable
	 */
	public static void showConfirmAlert2(Context ctx, String title, String msg,
			final Runnable ok, final Runnable cancel) {
		// Both runnables are called without null checks, so each must be non-null.
		showConfirmAlert2(ctx, title, msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ok.run();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancel.run();
			}
		});
	}

	/**
	 * 只有一个按钮的提示框，按钮文字为okText（为空时为“确定”）
	 */
	public static void showConfirmAlert3(final Context ctx, final String title, final String okText,
			final String text, final DialogInterface.OnClickListener ok) {
		runOnMain(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(text)
						.setPositiveButton(okText == null || "".equals(okText) ? "确定" : okText, ok).show();
			}
		});
	}

	/**
	 * 已有支付密钥时的确认框。确定交给ok（由它关闭对话框），取消先交给cancel再关闭对话框。
	 */
	public static AlertDialog showConfirmAlert3(final Context ctx, final String title, final String text,
			final View.OnClickListener ok, final View.OnClickListener cancel, String key) {
		return callOnMain(new Callable<AlertDialog>() {
			public AlertDialog call() {
				final AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(text)
						.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
				ad = dialog;
				dialog.show();
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
				// The cancel listener runs first and the dialog closes afterwards, so the listener
				// can still read the dialog's state.
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						cancel.onClick(v);
						dialog.dismiss();
					}
				});
				return dialog;
			}
		});
	}

	/**
	 * 提示后关闭当前界面
	 */
	public static void showAlertAndClose(final Activity act, final String title, final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				// The dialog cannot be cancelled, so the activity finishes only through the
				// button.
				new AlertDialog.Builder(act).setTitle(title).setMessage(msg).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								act.finish();
							}
						}).show();
			}
		});
	}

	/** 界面上tag为btnatt的按钮 */
	private static Button findButton(Context ctx, HashMap<String, Object> btnatt) {
		// ctx must be an Activity. findViewWithTag matches with equals, so a map with the same
		// entries also matches.
		return (Button) ((Activity) ctx).getWindow().getDecorView().findViewWithTag(btnatt);
	}

	/**
	 * 有父下拉框的下拉框：列出btnatt里的item。flag为false（还没有选过）时不预选。
	 */
	public static void showItemsAlert(final Context ctx, final String title,
			final HashMap<String, Object> btnatt, String parent, final boolean flag) {
		runOnMain(new Runnable() {
			public void run() {
				Button button = findButton(ctx, btnatt);
				DropdownClickListener chooser = new DropdownClickListener(button, null, title, btnatt, (String) btnatt.get("id"));
				// This copies flag into the listener, where false opens the list with nothing
				// checked.
				chooser.preselect = flag;
				chooser.onClick(button);
			}
		});
	}

	/**
	 * 右菜单的下拉框：有分组时先选组再选项，没有分组时列出btnatt里的item。
	 */
	public static void showItemsAlert(final Context ctx, final String title, final List<String> groups,
			final HashMap<String, Object> btnatt, final String id) {
		runOnMain(new Runnable() {
			public void run() {
				Button button = findButton(ctx, btnatt);
				new DropdownClickListener(button, groups, title, btnatt, id).onClick(button);
			}
		});
	}

	/**
	 * 下拉框的选择框（还没显示）。确定后保存选中的值，发出下拉框的请求，按钮显示选中项。
	 * flag为false（还没有选过）时不预选。
	 */
	public static Dialog showItemAndReqAlert(Context ctx, final String title, final Button button,
			boolean dropdown, final boolean flag) {
		return callOnMain(new Callable<Dialog>() {
			public Dialog call() {
				// The button's tag must be a HashMap carrying "id".
				HashMap<String, Object> tag = (HashMap<String, Object>) button.getTag();
				DropdownClickListener chooser = new DropdownClickListener(button, null, title, tag, (String) tag.get("id"));
				chooser.preselect = flag;
				// The result is null when the tag holds no item list.
				return chooser.createDialog(button);
			}
		});
	}

	/**
	 * 图片浏览框，左右按钮翻页，中间按钮关闭
	 */
	public static void showImgAlert(final Context ctx, String title, String msg, final List<String> imgs,
			int start, final View v) {
		runOnMain(new Runnable() {
			public void run() {
				// A fresh copy of imgs is taken when this runs on the main thread, not at the
				// moment of the call.
				new ImageListClickListener(LayoutInflater.from(ctx), new ArrayList<String>(imgs)).onClick(v);
			}
		});
	}
}
