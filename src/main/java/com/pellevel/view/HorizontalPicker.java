/*
 * Draws a horizontal strip of text items on a SurfaceView that the user drags sideways and that
 * then snaps so one item fills a shaded centre box. The field st is the x position of the first
 * item's cell, each cell is showWidth wide, and draw paints every item from st onward. Touches go
 * to a GestureDetector: onDown records where the finger grabbed, onScroll moves st and redraws,
 * and lifting the finger calls goBack, which animates on a new thread and updates sign, the
 * selected index. setContent must be called before init, and init before setSelectedItem, because
 * init derives the cell width and bounds from the content.
 */
package com.pellevel.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pellevel.dev.DevConst;
import com.pellevel.tools.Utils;

public class HorizontalPicker extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	static final int LEFT = 1;
	static final int RIGHT = 0;
	
	public MyThread pc;

	SurfaceHolder surfaceHolder = getHolder();

	int frame = 0;
	int num = 3;

	private float speed = 25;

	Resources res = getResources();

	/**
	 * Starts at the screen width; init and goBack use it as the strip width, so sw / 2 is the
	 * centre line.
	 */
	float sw = DevConst.SCREEN_WIDTH;
	float sh = 100;
	/**
	 * Current x of the first cell's left edge; drags set it and goBack snaps it.
	 */
	float st = 0;

	/**
	 * Extra padding added to the widest text width to make each cell's width.
	 */
	float offx = 30;

	float fontSize = 26;

	/**
	 * After init, the st value that centres item 0.
	 */
	float startOffx;

	float showWidth = 0;
	Paint paint = new Paint();

	/**
	 * Index of the selected item in content, href and action.
	 */
	int sign = 0;

	private GestureDetector myGesture;

	String[] content;
	private String[] href, action;
	
	int startItem = 0;
	/**
	 * st values that centre the last item (stMin) and the first item (stMax).
	 */
	private float stMin;
	private float stMax;

	Picker callBack;
	
	public HorizontalPicker(final Context context,AttributeSet attrs) {
		super(context,attrs);

		// 70 dp in pixels; used only as the y of the background gradient.
		sh = Utils.dip2px(context, 70);
		System.out.println(sh + "----------->");
		fontSize = Utils.dip2px(context, 20);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);

		surfaceHolder.addCallback(this);

		myGesture = new GestureDetector(this);

		paint.setTextSize(this.fontSize);
	}

	public void addCallBack(Picker callBack) {
		this.callBack = callBack;
	}

	/**
	 * Paints one frame: the gradient background, every item's text, then a translucent box and
	 * outline one cell wide at the centre. The call then sleeps so that it takes at least 30 ms.
	 */
	public void draw() {
		Canvas canvas = null;
		long startTime = System.currentTimeMillis();

		try {
			canvas = surfaceHolder.lockCanvas();

			paint.setColor(Color.BLACK);

			canvas.drawColor(Color.WHITE);

			canvas.drawColor(0xc0c0c0);
			// Both y values are sh, so the grey-white-grey gradient runs horizontally across sw.
			LinearGradient gradient = new LinearGradient(0, sh,
					sw, sh, new int[] { 0xFF888888, 0xFFFFFFFF,
							0xFF888888 }, null, Shader.TileMode.REPEAT);
			paint.setShader(gradient);

			paint.setStyle(Paint.Style.FILL);

			

			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

			paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			paint.setShader(null);
			paint.setColor(Color.BLACK);

			// Each text is centred in its cell. For example, with st 10, showWidth 120 and a text
			// 60 wide, x = 10 + 60 - 30 = 40. The baseline at ceil(descent - top) keeps the glyphs
			// below the top edge.
			float offx = st;
			
			for (int i = 0; i < this.content.length; i++) {
				canvas.drawText(
						this.content[i],
						offx
								+ showWidth/2
								- paint.measureText(this.content[i])
								/ 2,
						(float) Math.ceil(paint.getFontMetrics().descent
								- paint.getFontMetrics().top), paint);
				offx += showWidth;
			}
			

			 paint.setARGB(50, 0x80, 0x80, 0x80);
			 paint.setStyle( Paint.Style.FILL );
			 // The box spans from (width - showWidth) / 2 to width minus that amount, so it is
			 // exactly one cell wide.
			 canvas.drawRect( ( canvas.getWidth()-showWidth)/2 , 0 ,
			 canvas.getWidth() - (canvas.getWidth()-showWidth)/2 ,
			 canvas.getHeight() , paint);

			paint.setColor(0xFF888888);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(( canvas.getWidth()-showWidth)/2, 0, (canvas.getWidth()-(canvas.getWidth()-showWidth)/2),
					canvas.getHeight(), paint);

			Thread.sleep(33);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

		long endTime = System.currentTimeMillis();

		if (endTime - startTime < 30) {
			try {
				Thread.sleep(30 - (endTime - startTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sign is clamped to the last content index before it is used to index action, so action needs
	 * at least content.length entries.
	 */
	public String getAction() {
		sign = sign>content.length-1?content.length-1:sign;
		return action[sign];
	}

	public String getHref() {
		sign = sign>content.length-1?content.length-1:sign;
		return href[sign];
	}

	public int getSelectedItem() {
		return sign;
	}

	// Snaps the strip to the nearest item, clamped to the first and last item, and animates there.
	public void goBack() {
		// Keeps the pre-snap st so the out-of-range checks below see where the drag ended.
		float backOffset = st;

		// init must run first so that showWidth is non-zero.
		float current_value = showWidth;
		float mod_value = current_value / 2;
		int div_value = (int) ((-this.st + this.sw / 2)
				/ current_value);

		if (div_value >= 0) {
			div_value = div_value >= this.content.length ? this.content.length
					: div_value;
		}

		// Java's % keeps the dividend's sign, so this gives the offset to the nearest centred
		// position. For example, with startOffx 100, showWidth 120 and st 30: (100 - 30 + 60) %
		// 120 - 60 = -50, so posi = -20, which centres item 1.
		float move = (this.startOffx - st + mod_value)
				% current_value - mod_value;
		float posi = st + move;

		// Targets past either end are pulled back to the last or first item.
		if (posi < startOffx - content.length * showWidth) {
			move -= posi
					- (startOffx - (content.length - 1) * showWidth);
			posi = startOffx - (content.length - 1) * showWidth;
		} else if (posi > startOffx) {
			move = (int) startOffx
					- (int) startOffx;
			posi = startOffx;
		}
		
		// If the drag ended beyond the bounds, the target becomes that bound and move is
		// recomputed from the overshoot.
		if (backOffset < stMin) {
			posi = stMin;
		} else if (backOffset > stMax) {
			posi = stMax;
		}
		
		if (backOffset < stMin) {
			move = (int) (backOffset - stMin);
		} else if (backOffset > stMax) {
			move = (int) (stMax -  backOffset);
		}
		
		final int m = (int) move;
		final float posi2 = posi;

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Steps st by half of move, halving each frame while the step exceeds 10, then
				// jumps to the target. For example, a move of 200 steps by 100, 50, 25 and 12. A
				// negative move skips the loop and jumps at once.
				int a = m >> 1;

				while (a > 10) {
					st += a;
					a = a >> 1;
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					draw();
				}
				st = posi2;
				draw();

				// The index is the number of cells between st and startOffx. For example, st -140,
				// startOffx 100 and showWidth 120 give round(2.0) = 2.
				int newsign = Math.round(Math.abs(st - startOffx) / showWidth);

				// The callback fires only when the selection actually changes.
				if (newsign != sign) {
					sign = newsign;
					if (callBack != null) {
						callBack.action();
					}
				}
				
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sizes each cell to the widest text plus offx. It then counts the cells that fit in sw and
	 * forces that count odd, so one cell sits in the centre. For example, with sw 480 and
	 * showWidth 120, num becomes 5, startOffx 60 and st 180, which puts item 0's centre at 240.
	 */
	public void init() {
		for (int i = 0; i < content.length; i++) {
			showWidth = showWidth < paint.measureText(content[i]) ? paint
					.measureText(content[i]) : showWidth;
		}

		showWidth += offx;
		
		 num = (int) (sw / showWidth);

		 if (num % 2 == 0) {
			 num += 1;
		 } else {
			 num += 2;
		 }

		startOffx = ( sw - showWidth * (num - 2))/2;
		
		st += (startOffx + (((num - 3) / 2) * showWidth));

		startOffx = st;
		
		stMin = st - (content.length - 1) * showWidth;
		
		stMax = st;

		sign = 0;

		draw();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Stores the finger's offset from st so that onScroll keeps the grabbed point under the
		// finger.
		stToe = arg0.getX() - st;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX,
			float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			return false;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	float stToe;

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
			float distanceY) {
		
		// Moves the strip with the finger by using the offset saved in onDown.
		st = arg1.getX() - stToe;
		draw();
		return false;
	}

	public void press(int x, int y) {

	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting the finger starts the snap before the event reaches the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			goBack();
		}

		return myGesture.onTouchEvent(event);
	}

	public void setContent(String[] content) {
		this.content = content;
	}

	
	public void setHref(String[] href,String[] action) {
		this.href = href;
		this.action = action;
	}

	/**
	 * item is 1-based here: st shifts left by item - 1 cells and sign becomes item - 1. For
	 * example, item 3 with showWidth 120 moves st by -240.
	 */
	public void setSelectedItem(int item) {
		startItem = item;
		st -= showWidth * ( startItem -1);
		sign = item - 1;
		draw( );
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Each surface creation starts a new MyThread on this view's holder.
		pc = new MyThread(surfaceHolder);
		pc.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Clearing the flag stops the loop in MyThread.run.
		pc.run = false;
	}

	/**
	 * Renders with the same steps as draw, but through the holder it was given.
	 */
	public class MyThread extends Thread {
		public boolean run = true;
		
		Resources r;

		SurfaceHolder shs;
		
		public MyThread(SurfaceHolder shs){
			this.r = getResources();
			this.shs = shs;
		}
		
		@Override
		public void run() {
			while(run) {
				// The flag is cleared at once, so only a single frame is drawn.
				run = false;
				frame++;
				long startTime = System.currentTimeMillis();
				Canvas canvas = null;

				try {
					canvas = shs.lockCanvas();

					paint.setColor(Color.BLACK);

					canvas.drawColor(Color.WHITE);

					canvas.drawColor(0xc0c0c0);
					LinearGradient gradient = new LinearGradient(0, sh,
							sw, sh, new int[] { 0xFF888888, 0xFFFFFFFF,
									0xFF888888 }, null, Shader.TileMode.REPEAT);
					paint.setShader(gradient);

					paint.setStyle(Paint.Style.FILL);
					
					canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

					paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
					paint.setShader(null);
					paint.setColor(Color.BLACK);

					float offx = st;
					
					for (int i = 0; i < content.length; i++) {
						canvas.drawText(
							content[i],
								offx
										+ showWidth/2
										- paint.measureText(content[i])
										/ 2,
								(float) Math.ceil(paint.getFontMetrics().descent
										- paint.getFontMetrics().top), paint);
						offx += showWidth;
					}
					
					paint.setARGB(50, 0x80, 0x80, 0x80);
					paint.setStyle( Paint.Style.FILL );
					canvas.drawRect( ( canvas.getWidth()-showWidth)/2 , 0 ,
							canvas.getWidth() - (canvas.getWidth()-showWidth)/2 ,
							canvas.getHeight() , paint);

					paint.setColor(0xFF888888);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(( canvas.getWidth()-showWidth)/2, 0, (canvas.getWidth()-(canvas.getWidth()-showWidth)/2),
							canvas.getHeight(), paint);

					Thread.sleep(33);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						shs.unlockCanvasAndPost(canvas);
					}
				}

				long endTime = System.currentTimeMillis();

				if (endTime - startTime < 30) {
					try {
						Thread.sleep(30 - (endTime - startTime));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}

	}
}
