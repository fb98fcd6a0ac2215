/*
 * Extends Gallery so that each child is shifted and pushed in depth by how far its center lies
 * from the gallery's center. Each constructor turns on static transformations, which makes the
 * Gallery ask getChildStaticTransformation for a matrix when drawing a child. That method builds
 * the matrix through transformImageBitmap. The center it compares against is cached in
 * onSizeChanged, so it is 0 until the first size is known.
 */
package com.pellevel.layout;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery {

	// 摄像机的镜头
	private Camera mCamera = new Camera();
	// 最大角度旋转
	private int mMaxRotationAngle = 20;
	// 最大缩放
	private int mMaxZoom = -120;
	// Gallery的中心坐标
	private int mCoveflowCenter;

	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	// 得到Gallery的中心坐标点

	private int getCenterOfCoverflow() {
		// Center in view coordinates: a width of 480 with left padding 20 gives 260.
		return getWidth() / 2 + getPaddingLeft();
	}

	// 获得子视图的中心横坐标

	private static int getCenterOfView(View view) {
		// 左边坐标 + 宽度的一半
		return view.getLeft() + view.getWidth() / 2;

	}

	// 根据子视图偏离中心的距离设置变换

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// 取得图片的Imageview中心 ---->图片在屏幕上的坐标点

		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		// 清除之前的变换

		t.clear();
		// 设置变换类型为矩阵变换
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// 偏离屏幕中心的距离
		int rotationAngle = mCoveflowCenter - childCenter;
		int position = ((Gallery) child.getParent())
				.getPositionForView(child);
		System.out.println(position + "__________________");
		// 如果图片的坐标等于屏幕的中心点,不做变换,其他地方按偏离距离变换
		if (childCenter == mCoveflowCenter) {
			// Children must be ImageViews or the cast throws. Passing 0 on an exact match is the
			// same as passing the distance, which is also 0 there.
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
		return true;
	}

	/**
	 * transform 的目的就是图片的缩放
	 */

	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {

		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		// Reads the size from layout params, so children need explicit pixel width and height;
		// MATCH_PARENT or WRAP_CONTENT are negative constants and would shift the pivot.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);
		
		((Gallery)child.getParent()).getPositionForView(child);
		((Gallery)child.getParent()).getSelectedItemPosition();
		
		// 这是设置Gallery拉伸后两边图片的大小
		float zoomAmount = rotation/3;
		// Integer arithmetic throughout. A distance of -105 gives a z of 105/3 = 35, and an x of
		// -945/10 = -94, truncated toward zero.
		float translateValue = (9*rotationAngle)/10;
		mCamera.translate(translateValue, 0.0f, zoomAmount);
		
		mCamera.getMatrix(imageMatrix);
		// Moving the origin to the image center before the camera matrix and back after it makes
		// the camera act about the center rather than the top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		// save and restore bracket the translate, so the shared camera starts from the same state
		// for the next child.
		mCamera.restore();

	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxRotationAngle(int mMax) {
		mMaxRotationAngle = mMax;
	}

	public void setMaxZoom(int mMaxZoom) {
		this.mMaxZoom = mMaxZoom;
	}
}
