package com.pellevel.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One icon of a SpinView row. It sits on the row's ellipse at angle (degrees, -90 or 270 is the
 * front), is drawn with x as its horizontal centre and y as its top edge, and fades towards the
 * back of the ellipse.
 */
public class MyImageView {
	/** 初始位置 slot: 0 前, 1 后, 2 左, 3 右 */
	private static final float[] SLOT_ANGLE = { -90, 90, 180, 0 };

	/** 最前和最后的透明度 */
	static final int ALPHA_FRONT = 255;
	static final int ALPHA_BACK = 90;

	public float angle;
	public float x, y;
	public float bcX, bcAngle;// 按下时的位置和角度
	public int alphaNow = ALPHA_FRONT;
	public Bitmap bitmap;

	private String url;

	public MyImageView(Context context, int slot, Bitmap bitmap, int x, int y,
			String url, String name, float offAngle) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.url = url;
		this.angle = SLOT_ANGLE[slot] + offAngle;
		this.bcX = x;
		this.bcAngle = angle;
		setA();
	}

	/**
	 * 根据角度计算透明度: the item at the front (sin = -1) is opaque, the one at the back
	 * (sin = 1) is the faintest.
	 */
	public void setA() {
		double depth = (1 - Math.sin(Math.PI / 180 * angle)) / 2;
		alphaNow = (int) (ALPHA_BACK + (ALPHA_FRONT - ALPHA_BACK) * depth);
	}

	/**
	 * Draws the bitmap centred on x with its top at y, at the alpha of its current angle.
	 */
	public void paint(Canvas canvas, Paint paint) {
		setA();
		int oldAlpha = paint.getAlpha();
		paint.setAlpha(alphaNow);
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y, paint);
		paint.setAlpha(oldAlpha);
	}

	public String getUrl() {
		return url;
	}
}
