/*
 * Draws three rows of menu icons on a SurfaceView, each row spread evenly around its own flattened
 * ellipse, and lets the user turn a row by dragging or tapping. init must run first: it loads the
 * bitmaps, builds the rows in numMap, gives each icon its starting angle and registers the surface
 * callback whose surfaceCreated draws the first frame. Touches pass through onTouchEvent to a
 * GestureDetector. onDown snapshots every angle, onScroll turns the touched row from that snapshot
 * and records it in draggedRow, and on finger-up goBack snaps that row onto a slot. A tap on the
 * front icon starts an activity with its URL, while a tap beside it turns the row one slot with
 * spinLeft or spinRight. After each angle change x and y are recomputed and the whole scene is
 * repainted through draw; goBack, spinLeft and spinRight sleep 50 ms between frames.
 */
package com.pellevel.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pellevel.activity.LotteryMain;
import com.pellevel.activity.Main;
import com.pellevel.dev.DevConst;
import com.pellevel.tools.AlertTools;

import java.util.ArrayList;

/**
 * An icon's screen position comes from its angle alone: x = ellipseX/2·cos(angle) + ellipseOffx
 * and y = ellipseOffy − ellipseY/2·sin(angle) + offy·row. So -90 degrees is the lowest, front
 * point of a row's track and 90 the highest, back point.
 */
public class SpinView extends SurfaceView implements OnGestureListener,
		SurfaceHolder.Callback {
	private GestureDetector myGesture;
	public static int sw = DevConst.SCREEN_WIDTH;
	public static int sh = DevConst.SCREEN_HEIGHHT;// 屏幕默认宽高
	public static int bgoffy = (int) (DevConst.SCREEN_HEIGHHT * 0.005);// 背景图偏移量
	/**
	 * Vertical distance between rows: row i of numMap is drawn offy·i lower than row 0, e.g.
	 * 0.23·1280 = 294 px on a 1280-pixel-tall screen.
	 */
	public static int offy = (int) (sh * 0.23);
	/**
	 * Half the width and height of the fengdengbai bitmap, set in init and used to place the icon
	 * base points.
	 */
	public static int boffx, boffy;// 旋转图片基点
	public static int lx, ly, rx, ry, bx, by, fx, fy;// 左，右，上，下图标基点坐标
	SurfaceHolder surfaceHolder = this.getHolder();
	private int frame = 0;
	private int[] pathH = new int[] {};
	private String hasl = null;
	/**
	 * One list per row, in row order; the row index is the multiplier of offy and the value kept
	 * in draggedRow.
	 */
	public ArrayList<ArrayList<MyImageView>> numMap = new ArrayList<ArrayList<MyImageView>>();
	int num = 0;
	public boolean sign = false;

	/**
	 * Angle of the front slot; the slots of a row with n icons lie at -90 + k·(360 / n) degrees,
	 * using integer division.
	 */
	public static final int defaltOffAngle = -90;

	/**
	 * Snap direction chosen in goBack: RIGHT lowers the angles to the slot below, LEFT raises them
	 * to the slot above.
	 */
	static final int RIGHT = 0;
	static final int LEFT = 1;

	/* 分层移动 */
	ArrayList<MyImageView> list1;
	ArrayList<MyImageView> list2;
	ArrayList<MyImageView> list3;
	MyImageView jiFenLeYuan;
	MyImageView shouJiShangCheng;
	MyImageView maiDianYingPiao;
	MyImageView shouJiChongZhi;
	MyImageView shouJiCaiPiao;
	MyImageView teHuiShangHu;
	MyImageView dingDanJiLu;
	MyImageView zuiXinYouHui;
	MyImageView pingAnFuWu;
	MyImageView xiTongSheZhi;
	MyImageView huanKuanWangDian;

	boolean L_sign1 = false;
	boolean L_sign2 = false;
	boolean L_sign3 = false;
	boolean L_sign4 = false;

	boolean R_sign1 = false;
	boolean R_sign2 = false;
	boolean R_sign3 = false;
	boolean R_sign4 = false;

	/**
	 * speed is the angle in degrees at or below which an animation stops halving its step and
	 * jumps straight onto the slot.
	 */
	private float speedx = 40, speedy = 18, speed = 5;

	Resources res = this.getResources();
	Bitmap[] bg = new Bitmap[4];
	/**
	 * Both are full axes; positions use half of each as the radius.
	 */
	private int ellipseX = (int) (DevConst.SCREEN_WIDTH * 0.72);// 椭圆宽度，高度(轨迹)
	private int ellipseY = (int) (DevConst.SCREEN_HEIGHHT * 0.034);
	/**
	 * ellipseOffx is the x of an icon at -90 or 90 degrees, and ellipseOffy + ellipseY/2 is the y
	 * of the front slot in row 0.
	 */
	private int ellipseOffx = (int) (DevConst.SCREEN_WIDTH * 0.489);// 左右偏移量
	private int ellipseOffy = (int) (DevConst.SCREEN_HEIGHHT * 0.210);// 上下偏移量
	/* 图标圆轨迹 角度: -90 为起点 */
	ArrayList<MyImageView> t0 = new ArrayList<MyImageView>();
	ArrayList<MyImageView> t1 = new ArrayList<MyImageView>();
	ArrayList<MyImageView> t2 = new ArrayList<MyImageView>();
	/**
	 * Integer division: on a 720-px screen ellipseX is 518, 720 / 518 is 1, so scale is 2 and a
	 * drag of 100 px turns a row by 50 degrees.
	 */
	private int scale = DevConst.SCREEN_WIDTH / ellipseX * 2;// 手势角度转换轨迹比例尺
	/**
	 * Row turned by the current drag, or -1; set in onScroll, then read and cleared on finger-up
	 * in onTouchEvent.
	 */
	int draggedRow = -1;
	private Context contx;

	public SpinView(final Context contx, AttributeSet attrs) {
		super(contx, attrs);
		this.contx = contx;
	}

	/**
	 * Inserts obj by a key built from its angle: angles of 270 or more become 180 + (360 − angle),
	 * so 300 maps to 240, and others are used as they are. The scan keeps the last index whose key
	 * is above obj's key and stops at the first that is not; obj goes in at that index, or at 0
	 * when the first key already fails. draw re-sorts the result by alphaNow afterwards.
	 */
	private void insertObject(final ArrayList<MyImageView> list,
			final MyImageView obj) {
		if (list.size() != 0) {

			int index = 0;
			float objsig = obj.angle >= 270 ? 360 - 180 + (360 - obj.angle)
					: obj.angle;
			for (int j = 0; j < list.size(); j++) {
				float jsig = list.get(j).angle >= 270 ? 360 - 180
						+ (360 - list.get(j).angle) : list.get(j).angle;
				if (!(objsig < jsig)) {
					break;
				} else {
					index = j;
				}
			}
			if (index == list.size()) {
				list.add(obj);
			} else {
				list.add(index, obj);
			}
		} else {
			list.add(obj);
		}
	}

	/**
	 * Sorts in place by ascending alphaNow and returns the same list. For each position i from the
	 * end, every lower j with a larger alphaNow is swapped with i; the remove/add pairs amount to
	 * a swap, e.g. [a, b, c] with i = 2, j = 0 becomes [c, b, a]. After the inner loop, position i
	 * holds the largest alphaNow of 0..i.
	 */
	public static ArrayList<MyImageView> sort(ArrayList<MyImageView> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			for (int j = i - 1; j >= 0; j--) {
				if (list.get(i).alphaNow < list.get(j).alphaNow) {
					MyImageView temp = list.get(i);
					list.remove(i);
					list.add(i, list.get(j));
					list.remove(j);
					list.add(j, temp);
				}
			}

		}
		return list;

	}

	/**
	 * Paints one complete frame: the background, then every icon of every row in ascending
	 * alphaNow, so the icon with the largest alphaNow is painted last and covers the others.
	 */
	public void draw() {
		Canvas canvas = null;
		long ss = System.currentTimeMillis();
		try {
			// lockCanvas gives null while the surface is not ready; the exception that follows is
			// caught below and the frame is skipped, and finally posts only a canvas that was
			// actually locked.
			canvas = surfaceHolder.lockCanvas();
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			// bg is filled by init; drawing earlier throws here and is caught the same way.
			int h0 = sh - 0 - bg[0].getHeight();
			int h1 = sh - bgoffy - bg[1].getHeight();
			int h2 = sh - bgoffy - bg[1].getHeight() - bg[2].getHeight();
			int h3 = sh - bgoffy * 3 - bg[1].getHeight() - bg[2].getHeight()
					- bg[3].getHeight();
			// 新的背景绘制
			Matrix matrix = new Matrix();
			// Stretch factors that fit the background to the screen, each axis on its own, e.g. a
			// 480-pixel-wide bitmap on a 720-pixel screen gives sx = 1.5.
			float sx = DevConst.SCREEN_WIDTH / (float) bgBitmap.getWidth();
			float sy = DevConst.SCREEN_HEIGHHT / (float) bgBitmap.getHeight();
			System.out.println("sx=" + sx + " , sy=" + sy);
			matrix.postScale(sx, sy);
			canvas.drawBitmap(bgBitmap, matrix, mPaint);
			// All rows are merged into one list so that painting order is decided across rows by
			// alphaNow, not row by row.
			ArrayList<MyImageView> temp = new ArrayList<MyImageView>();
			for (int i = 0; i < numMap.size(); i++) {
				for (int j = 0; j < numMap.get(i).size(); j++) {
					insertObject(temp, numMap.get(i).get(j));
				}
			}
			ArrayList<MyImageView> temp1 = sort(temp);
			for (int i = 0; i < temp1.size(); i++) {
				temp1.get(i).paint(canvas, mPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Snaps a dragged row to the nearest slot. The slot width is 360 / size in integer degrees.
	 * draggedRow must still name this row, because y is placed with offy * draggedRow.
	 */
	public void goBack(ArrayList<MyImageView> myMap) {
		int type;
		// The slot arithmetic below takes angle + 90 as not negative, so the angles are first
		// brought into [-90, 270) (a turn left of the start gives negative angles).
		for (int j = 0; j < myMap.size(); j++)
			myMap.get(j).angle = ((myMap.get(j).angle + 90) % 360 + 360) % 360 - 90;
		// The first icon's remainder within one slot picks the direction; icons stay whole slots
		// apart, so it stands for the row. With 3 icons a slot is 120: -40 leaves 50 < 60 and
		// snaps RIGHT to -90, while -10 leaves 80 and snaps LEFT to 30.
		if ((myMap.get(0).angle - defaltOffAngle)
				% (360 / myMap.size()) < 360 / myMap.size() / 2) {
			type = RIGHT;
		} else {
			type = LEFT;
		}
		float offAngle = 0;
		int i = 0;
		// Each pass moves every icon half way to the chosen slot, then jumps onto it; e.g. 50 away
		// goes to 25, 12.5, 6.25, 3.125 and then snaps, ending after five passes. Each pass draws
		// and sleeps 50 ms on the calling thread, and the method returns after 11 passes even if
		// the first icon is still off its slot.
		while (((myMap.get(0).angle - defaltOffAngle) % (360
				/ myMap.size())) != 0) {
			i++;
			for (int j = 0; j < myMap.size(); j++) {
				System.out.println("&&&&&&&&"
						+ ((myMap.get(j).angle - defaltOffAngle)
								% (360 / myMap.size())));
				System.out
						.println((360 / myMap.size())
								- ((myMap.get(j).angle - defaltOffAngle)
										% (360 / myMap.size())));
				// The half-way step applies only while the icon is more than speed degrees from
				// both neighbouring slots; otherwise the else branch rounds it onto the slot.
				if ((myMap.get(j).angle - defaltOffAngle)
						% (360 / myMap.size()) > speed
						&& (360 / myMap.size())
								- ((myMap.get(j).angle - defaltOffAngle)
										% (360 / myMap.size())) > speed) {
					if (type != RIGHT) {
						offAngle = (((360 / myMap.size()) - ((myMap
								.get(j).angle - defaltOffAngle) % (360 / myMap
								.size()))) / 2);
						myMap.get(j).angle += offAngle;
						myMap.get(j).x = (float) ((ellipseX / 2)
								* Math.cos(Math.PI / 180 * (myMap.get(j).angle))
								+ ellipseOffx);
						myMap.get(j).y = (float) ellipseOffy
								- (float) ((ellipseY / 2) * Math
										.sin(Math.PI / 180 * (myMap.get(j).angle)))
								+ offy * draggedRow;
					} else {
						offAngle = ((myMap.get(j).angle - defaltOffAngle) % (360 / myMap
								.size())) / 2;
						myMap.get(j).angle -= offAngle;
						myMap.get(j).x = (float) ((ellipseX / 2)
								* Math.cos(Math.PI / 180 * (myMap.get(j).angle))
								+ ellipseOffx);
						myMap.get(j).y = (float) ellipseOffy
								- (float) ((ellipseY / 2) * Math
										.sin(Math.PI / 180 * (myMap.get(j).angle)))
								+ offy * draggedRow;
					}
					System.out.println("before:" + myMap.get(j).angle);
				} else {
					System.out.println("^^^^^^^" + myMap.get(j).angle);
					if (type != RIGHT) {
						// Truncating to int works because the angles were brought into [-90, 270),
						// so angle + 90 is not negative; e.g. 26.9 becomes 26, its remainder is
						// 116 of 120, and the icon lands on 30.
						myMap.get(j).angle = (int) myMap.get(j).angle
								+ (360 / myMap.size() - (((int) myMap.get(j).angle + 90) % (360 / myMap
										.size())));
						myMap.get(j).x = (float) ((ellipseX / 2)
								* Math.cos(Math.PI / 180 * (myMap.get(j).angle))
								+ ellipseOffx);
						myMap.get(j).y = (float) ellipseOffy
								- (float) ((ellipseY / 2) * Math
										.sin(Math.PI / 180 * (myMap.get(j).angle)))
								+ offy * draggedRow;
					} else {
						// E.g. -86.9 truncates toward zero to -86, its remainder from -90 is 4,
						// and the icon lands on -90.
						myMap.get(j).angle = (int) myMap.get(j).angle
								- (((int) myMap.get(j).angle - defaltOffAngle) % (360 / myMap
										.size()));
						myMap.get(j).x = (float) ((ellipseX / 2)
								* Math.cos(Math.PI / 180 * (myMap.get(j).angle))
								+ ellipseOffx);
						myMap.get(j).y = (float) ellipseOffy
								- (float) ((ellipseY / 2) * Math
										.sin(Math.PI / 180 * (myMap.get(j).angle)))
								+ offy * draggedRow;
					}
					System.out.println("after:" + myMap.get(j).angle);
				}
			}
			draw();
			if (i > 10) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Must run before the surface exists, since only then does the callback registered here
	 * receive surfaceCreated; draw and the gesture handlers also read the bitmaps and rows built
	 * below. hasl is kept for onSingleTapUp's lottery check.
	 */
	public void init(String hasl) {
		this.hasl = hasl;
		surfaceHolder.setFormat(PixelFormat.OPAQUE);
		surfaceHolder.addCallback(this);
		boffx = BitmapFactory.decodeResource(res, R.drawable.fengdengbai)
				.getWidth() / 2;
		boffy = BitmapFactory.decodeResource(res, R.drawable.fengdengbai)
				.getHeight() / 2;

		// Screens taller than 854 px load the full-size strip bitmaps, the rest the _320 set.
		if (DevConst.SCREEN_HEIGHHT > 854) {
			bg[0] = BitmapFactory.decodeResource(res, R.drawable.banner);
			bg[1] = BitmapFactory.decodeResource(res,
					R.drawable.yichangfuwubeijing);
			bg[2] = BitmapFactory.decodeResource(res, R.drawable.wofudikuang);
			bg[3] = BitmapFactory.decodeResource(res,
					R.drawable.jinjianjiankangsheshi);
		} else if (DevConst.SCREEN_HEIGHHT <= 854) {
			bg[0] = BitmapFactory.decodeResource(res, R.drawable.banner_320);
			bg[1] = BitmapFactory.decodeResource(res,
					R.drawable.yichangfuwubeijing_320);
			bg[2] = BitmapFactory.decodeResource(res,
					R.drawable.wofudikuang_320);
			bg[3] = BitmapFactory.decodeResource(res,
					R.drawable.jinjianjiankangsheshi_320);
		} else {
			bg[0] = BitmapFactory.decodeResource(res, R.drawable.banner_1080);
			bg[1] = BitmapFactory.decodeResource(res,
					R.drawable.yichangfuwubeijing_1080);
			bg[2] = BitmapFactory.decodeResource(res,
					R.drawable.wofudikuang_1080);
			bg[3] = BitmapFactory.decodeResource(res,
					R.drawable.jinjianjiankangsheshi_1080);
		}
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background);
		this.list1 = new ArrayList<MyImageView>();
		this.list2 = new ArrayList<MyImageView>();
		this.list3 = new ArrayList<MyImageView>();
		// These base points only feed the MyImageView constructors; the loop at the end of init
		// recomputes x and y of every icon from its angle.
		lx = (int) ((sw / 3) / 2 - boffx * 0.8f);
		ly = (int) (sh * 0.44 - sh * 0.250 / 2 - boffy * 0.8f);
		// 右side
		rx = (lx + sw * 2 / 3);
		ry = ly;
		// bottom
		bx = (int) (sw / 2 - boffx * 0.6f);
		by = (int) (ly - boffy * 0.6f);
		// front
		fx = sw / 2 - boffx;
		fy = (int) (by + boffy * 0.8);

		// With this constructor the detector receives events only through onTouchEvent below.
		myGesture = new GestureDetector(this);

		// 积分乐园当中
		jiFenLeYuan = new MyImageView(contx, 2,
				BitmapFactory.decodeResource(res, R.drawable.jifenleyuan), lx,
				ly,
				"http://portal.example/pashop/jifen/active_activesList.htm?reqtype=1&mobileSeqId=#DB['user.udid']",
				"jiFenLeYuan", 0f);
		t0.add(jiFenLeYuan);

		// 买电影票
		maiDianYingPiao = new MyImageView(
				contx,
				0,
				BitmapFactory.decodeResource(res, R.drawable.maidianyingpiao),
				fx,
				fy,
				"http://portal.example/pamovie/m/gm.p?citycode=#DB['user.citycode']&page=1&time=&src=1&cinid=&uid=&re=ture",
				"maiDianYingPiao", 0f);
		t0.add(maiDianYingPiao);
		// 手机商城
		shouJiShangCheng = new MyImageView(
				contx,
				1,
				BitmapFactory.decodeResource(res, R.drawable.shoujishangcheng),
				bx,
				by,
				"http://portal.example/pashop/price/active_activesList.htm?reqtype=1&mobileSeqId=#DB['user.udid']&FGMLClient=123",
				"shouJiShangCheng", 0f);
		t0.add(shouJiShangCheng);

		// Rows are added in order, so t0 is row 0, t1 row 1 and t2 row 2; within a row the order
		// of adds decides which icon starts in front.
		numMap.add(t0);

		// 手机充值
		shouJiChongZhi = new MyImageView(contx, 3,
				BitmapFactory.decodeResource(res, R.drawable.shoujichongzhi),
				rx, ry,
				"http://portal.example/pafgml/rechage/r.p?mobileNo=#DB['user.mobile']&userType=#DB['user.userType']",
				"shouJiChongZhi", 0f);
		t1.add(shouJiChongZhi);

		// 手机彩票
		shouJiCaiPiao = new MyImageView(contx, 2,
				BitmapFactory.decodeResource(res, R.drawable.shoujicaipiao),
				lx, ly + offy * 2,
				"caipiao", "shouJiCaiPiao", 0f);
		t1.add(shouJiCaiPiao);

		// 特惠商户
		teHuiShangHu = new MyImageView(
				contx,
				0,
				BitmapFactory.decodeResource(res, R.drawable.tehuishanghu),
				fx,
				fy + offy * 2,
				"http://portal.example/pafgml/shanghu/list.p?limit=10&page=1&bcity_ids=#DB['user.citycode']",
				"teHuiShangHu", 0f);
		t1.add(teHuiShangHu);

		numMap.add(t1);

		// 系统设置
		xiTongSheZhi = new MyImageView(
				contx,
				1,
				BitmapFactory.decodeResource(res, R.drawable.xitongshezhi),
				bx,
				by + offy,
				"http://portal.example/pafgml/system/s.p?citycode=#DB['user.citycode']&cardid=#DB['user.cardid']",
				"xiTongSheZhi", 0f);
		t2.add(xiTongSheZhi);

		// 订单记录
		dingDanJiLu = new MyImageView(
				contx,
				3,
				BitmapFactory.decodeResource(res, R.drawable.dingdanjilu),
				rx,
				ry + offy,
				"http://portal.example/pashop/price/orders_ordersList.htm?uid=1&reqtype=1&clientId=#DB['user.clientId']&mobileSeqId=#DB['user.udid']&orderType=001",
				"dingDanJiLu", 0f);
		t2.add(dingDanJiLu);

		// 服务
		pingAnFuWu = new MyImageView(
				contx,
				3,
				BitmapFactory.decodeResource(res, R.drawable.pinganfuwu),
				rx,
				ry + offy * 2,
				"http://portal.example/pafgml/server/s.p?city_ids=#DB['user.citycode']",
				"pingAnFuWu", 0f);
		t2.add(pingAnFuWu);

		numMap.add(t2);

		// Spreads each row evenly from the front: with 3 icons the angles are -90, 30 and 150,
		// front, right-back and left-back, because cos 30 > 0 puts the second icon right of
		// ellipseOffx and sin 30 > 0 lifts it.
		for (int i = 0; i < numMap.size(); i++) {
			for (int findex = 0; findex < numMap.get(i).size(); findex++) {
				numMap.get(i).get(findex).angle = 360 / numMap.get(i).size()
						* findex + defaltOffAngle;
				numMap.get(i).get(findex).x = (float) ((ellipseX / 2) * Math
						.cos(Math.PI / 180 * (numMap.get(i).get(findex).angle))
						+ ellipseOffx);
				numMap.get(i).get(findex).y = (float) ellipseOffy
						- (float) ((ellipseY / 2)
								* Math.sin(Math.PI
										/ 180
										* (numMap.get(i).get(findex).angle)))
						+ offy * i;
				numMap.get(i).get(findex).setA();
			}
		}
	}

	/**
	 * Records each icon's angle and x at the start of a gesture; onScroll rotates from these
	 * values by the total finger travel, so scroll events do not add up. Returning true lets the
	 * detector go on reporting scrolls and taps for this gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		for (int i = 0; i < numMap.size(); i++) {
			for (int j = 0; j < numMap.get(i).size(); j++) {
				numMap.get(i).get(j).bcX = numMap.get(i).get(j).x;
				numMap.get(i).get(j).bcAngle = numMap.get(i).get(j).angle;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	// 滑动效果
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float x1 = e1.getX(), y1 = e1.getY(), x2 = e2.getX(), y2 = e2.getY();
		for (int i = 0; i < numMap.size(); i++) {

			// A row's band starts at 0, or at its highest icon if that lies above the screen, and
			// ends at the lowest y plus bitmap width among its icons. Rows are tried from 0 upward
			// and the first band holding the point wins, so a touch goes to the first row whose
			// icons reach below it.
			float heighmax = numMap.get(i).get(0).y
					- numMap.get(i).get(0).bitmap.getWidth();
			float heighmin = 0;

			for (int j = 0; j < numMap.get(i).size(); j++) {

				if (numMap.get(i).get(j).y < heighmin) {
					heighmin = numMap.get(i).get(j).y;
				} else if (numMap.get(i).get(j).y
						+ numMap.get(i).get(j).bitmap.getWidth() > heighmax) {
					heighmax = numMap.get(i).get(j).y
							+ numMap.get(i).get(j).bitmap.getWidth();
				}
			}
			// The row is chosen by where the drag began (e1), not where the finger is now.
			if (e1.getY() < heighmax && e1.getY() > heighmin) {
				for (int j = 0; j < numMap.get(i).size(); j++) {
					// The angle follows the finger: dragging 100 px right with scale 2 adds 50
					// degrees, moving the front icon from -90 to -40, right of centre.
					numMap.get(i).get(j).angle = numMap.get(i).get(j).bcAngle
							+ -(x1 - x2) / scale;
					numMap.get(i).get(j).x = (float) ((ellipseX / 2) * Math
							.cos(Math.PI / 180 * (numMap.get(i).get(j).angle))
							+ ellipseOffx);
					numMap.get(i).get(j).y = (float) ellipseOffy
							- (float) ((ellipseY / 2) * Math.sin(Math.PI / 180
									* (numMap.get(i).get(j).angle)))
							+ offy * i;
				}
				draggedRow = i;
				break;
			}
		}
		draw();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap is matched to a row with the same band as onScroll, then by x against three windows of
	 * ±bitmap width: around the screen centre for the front icon, and shifted by ellipseOffx/2 to
	 * the right for spinRight and to the left for spinLeft. On a 720-px screen with 100-px icons
	 * these are 260..460, 436..636 and 84..284; overlaps go to the front window, tested first.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e1) {
		for (int i = 0; i < numMap.size(); i++) {
			ArrayList<MyImageView> curMap = numMap.get(i);
			float heighmax = curMap.get(0).y - curMap.get(0).bitmap.getWidth();
			float heighmin = 0;
			for (int j = 0; j < curMap.size(); j++) {

				if (curMap.get(j).y < heighmin) {
					heighmin = curMap.get(j).y;
				} else if (curMap.get(j).y + curMap.get(j).bitmap.getWidth() > heighmax) {
					heighmax = curMap.get(j).y + curMap.get(j).bitmap.getWidth();
				}
			}

			if (e1.getY() < heighmax
					&& e1.getY() > heighmin
					&& e1.getX() > DevConst.SCREEN_WIDTH / 2
							- curMap.get(0).bitmap.getWidth()) {
				if (e1.getX() < DevConst.SCREEN_WIDTH / 2
						+ curMap.get(0).bitmap.getWidth()) {
					for (int j = 0; j < curMap.size(); j++) {
						System.out.println("---->" + curMap.get(j).angle);
						// Angles are not kept within one turn, so the front is any angle that is 270
						// modulo 360 (-90, 270, 630...).
						if ((curMap.get(j).angle % 360 + 360) % 360 == 270) {// 如果角度为正前方，那么点击触发
							Intent mIntent = new Intent();
							if (!curMap.get(j).getUrl().equals("caipiao")) {
								// The order-record icon is refused when the stored user.userType
								// is "1": an alert is shown and the tap ends without opening
								// anything.
								if ((curMap.get(j) == dingDanJiLu) && "1".equals(getContext()
										.getSharedPreferences("script", Context.MODE_PRIVATE)
										.getString("user.userType", ""))) {
									AlertTools.showConfirmAlert(contx, "提示", "非示例用户无法进行订单查询");
									return true;
								}
								mIntent.setClass(contx, Main.class);
								mIntent.putExtra("href",
										curMap.get(j).getUrl());
								// NEW_TASK is needed when contx is not an Activity, since
								// startActivity from such a context requires it.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								contx.startActivity(mIntent);
							} else {
								// With no hasl given to init, the stored local_haslot flag
								// decides; otherwise only the exact string "true" opens the
								// lottery, and any other value shows an alert instead.
								if (hasl == null) {
									if (getContext().getSharedPreferences(
											"script", Context.MODE_PRIVATE).getBoolean(
											"local_haslot", false)) {
										mIntent.setClass(contx,
												LotteryMain.class);
										mIntent.putExtra("href", curMap.get(j)
												.getUrl());
										mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contx.startActivity(mIntent);
									} else {
										AlertTools.showConfirmAlert(contx, "提示",
												"即将开放,敬请期待！");
									}
								} else {
									if ("true".equals(hasl))// 有资格参加
									{
										mIntent.setClass(contx,
												LotteryMain.class);
										mIntent.putExtra("href", curMap.get(j)
												.getUrl());
										mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contx.startActivity(mIntent);
									} else {
										AlertTools.showConfirmAlert(contx, "提示",
												"即将开放,敬请期待！");
									}
								}
							}
						}
					}
					// The front window ends the search whether or not an icon was exactly at the
					// front, so a tap there never spins a row.
					break;
				}
			}
			if (e1.getY() < heighmax
					&& e1.getY() > heighmin
							- curMap.get(0).bitmap.getWidth() / 2
					&& e1.getX() > DevConst.SCREEN_WIDTH / 2
							- curMap.get(0).bitmap.getWidth()
							+ ellipseOffx / 2) {
				if (e1.getX() < DevConst.SCREEN_WIDTH / 2
						+ curMap.get(0).bitmap.getWidth() + ellipseOffx / 2) {
					// Turning right lowers every angle by one slot, so the icon at 30 (right)
					// comes to the front at -90.
					spinRight(numMap.get(i), i);
					break;
				}
			}
			if (e1.getY() < heighmax
					&& e1.getY() > heighmin
							- curMap.get(0).bitmap.getWidth() / 2
					&& e1.getX() > DevConst.SCREEN_WIDTH / 2
							- curMap.get(0).bitmap.getWidth()
							- ellipseOffx / 2) {
				if (e1.getX() < DevConst.SCREEN_WIDTH / 2
						+ curMap.get(0).bitmap.getWidth() - ellipseOffx / 2) {
					// Turning left raises every angle by one slot, so the icon at 150 (left)
					// reaches 270, the front.
					spinLeft(numMap.get(i), i);
					break;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// goBack runs before the detector sees the up event and reads draggedRow for the row's y,
		// so draggedRow is cleared only after it returns; a plain tap never sets draggedRow and is
		// left to onSingleTapUp.
		if (event.getAction() == MotionEvent.ACTION_UP && draggedRow != -1) {
			goBack(numMap.get(draggedRow));
			draggedRow = -1;
		}
		return myGesture.onTouchEvent(event);
	}

	public void press(int m, int j) {
	}

	public void spin() {
	}

	/**
	 * Full-screen background, loaded in init and stretched to the screen in every draw.
	 */
	private Bitmap bgBitmap;

	/**
	 * Turns the row up by one slot in halving steps: with 3 icons the steps are 60, 30, 15, 7.5
	 * and 3.75, 116.25 degrees in all, and once step is no longer above speed each icon is rounded
	 * up to the next slot boundary, e.g. -90 ends at 30. Setting step to 0 inside the loop makes
	 * every later icon in that pass round too, and ends the loop after that frame.
	 */
	public void spinLeft(ArrayList<MyImageView> myMap, int i) {
		float step = 360 / myMap.size();
		while (true) {
			for (int j = 0; j < myMap.size(); j++) {
				if (step > speed) {
					myMap.get(j).angle += step / 2;
					myMap.get(j).x = (float) ((ellipseX / 2) * Math
							.cos(Math.PI / 180 * (myMap.get(j).angle))
							+ ellipseOffx);
					myMap.get(j).y = (float) ellipseOffy
							- (float) ((ellipseY / 2) * Math.sin(Math.PI / 180
									* (myMap.get(j).angle)))
							+ offy * i;
					System.out.println("right:" + myMap.get(j).angle);
				} else {
					System.out.println(360 / myMap.size()
							+ "------>beleft:" + myMap.get(j).angle);
					System.out.println(360 / myMap.size()
							- ((int) myMap.get(j).angle % (360 / myMap.size()))
							+ "------>beleft:" + myMap.get(j).angle);
					// The double modulo keeps the remainder in 0..slot-1 even for negative angles;
					// e.g. 26.25 truncates to 26, the remainder is 116, and the icon lands on 30.
					myMap.get(j).angle = (int) myMap.get(j).angle
							+ (360 / myMap.size() - ((((int) myMap.get(j).angle + 90) % (360 / myMap
									.size()) + 360 / myMap.size()) % (360 / myMap.size())));
					myMap.get(j).x = (float) ((ellipseX / 2) * Math
							.cos(Math.PI / 180 * (myMap.get(j).angle))
							+ ellipseOffx);
					myMap.get(j).y = (float) ellipseOffy
							- (float) ((ellipseY / 2) * Math.sin(Math.PI / 180
									* (myMap.get(j).angle)))
							+ offy * i;
					System.out.println("------>left:" + myMap.get(j).angle);
					step = 0;
				}
			}
			step -= step / 2;
			draw();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (step == 0) {

				break;
			}
		}
	}

	/**
	 * Mirror of spinLeft: the same steps are subtracted, then each icon is rounded down to its
	 * slot; e.g. the front icon reaches -206.25, truncates toward zero to -206, loses the
	 * remainder 4 and lands on -210, the left-back slot.
	 */
	public void spinRight(ArrayList<MyImageView> myMap, int i) {
		float step = 360 / myMap.size();
		while (true) {
			for (int j = 0; j < myMap.size(); j++) {
				System.out.println(step + "right:" + j);
				if (step > speed) {
					myMap.get(j).angle -= step / 2;
					myMap.get(j).x = (float) ((ellipseX / 2) * Math
							.cos(Math.PI / 180 * (myMap.get(j).angle))
							+ ellipseOffx);
					myMap.get(j).y = (float) ellipseOffy
							- (float) ((ellipseY / 2) * Math.sin(Math.PI / 180
									* (myMap.get(j).angle)))
							+ offy * i;

				} else {
					myMap.get(j).angle = (int) myMap.get(j).angle
							- ((((int) myMap.get(j).angle + 90) % (360 / myMap
									.size()) + 360 / myMap.size()) % (360 / myMap.size()));
					myMap.get(j).x = (float) ((ellipseX / 2) * Math
							.cos(Math.PI / 180 * (myMap.get(j).angle))
							+ ellipseOffx);
					myMap.get(j).y = (float) ellipseOffy
							- (float) ((ellipseY / 2) * Math.sin(Math.PI / 180
									* (myMap.get(j).angle)))
							+ offy * i;

					step = 0;
				}
			}
			step -= step / 2;
			draw();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (step == 0) {

				break;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Draws the first frame once the surface exists; later frames come only from gestures and
		// their animations.
		draw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * run paints a single frame with draw and ends.
	 */
	public class MyThread extends Thread {

		public MyThread(SurfaceHolder surfaceHolder) {
		}

		@Override
		public void run() {

			draw();

		}
	}
}
