/*
 * Draws a rotating loading image on a translucent surface that sits above the window, using a
 * background thread. The size comes from the raw android:layout_width and layout_height attribute
 * strings, scaled by GetScreenSize and made square on the larger side. startAnimation starts a
 * DrawAnimationThread that turns the bitmap 30 degrees about every 100 ms until its run flag is
 * cleared. stopAnimation clears the flag and blanks the surface, and surfaceDestroyed clears it
 * and waits for the thread to end.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;

public class AnimationSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private float layoutWidth = 0;
	private float layoutHeight = 0;
	/**
	 * Namespace used to read the raw android:layout_width and layout_height strings from the
	 * attribute set.
	 */
	private String nameSpace = "http://schemas.android.com/apk/res/android";

	public AnimationSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public AnimationSurfaceView(Context context) {
		super(context);
		initView(null);
	}

	public AnimationSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(GetScreenSize.autofitX(left),
				GetScreenSize.autofitY(top), GetScreenSize.autofitX(right),
				GetScreenSize.autofitY(bottom));
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params = GetScreenSize.getAutoFitLayoutParams(params);
		super.setLayoutParams(params);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(AttributeSet attrs) {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT/* 不会挡住其它控件 */);
		if (attrs != null) {
			layoutWidth = GetScreenSize.autofitX(parseFloatFromString(
					attrs.getAttributeValue(nameSpace, "layout_width"), 110));
			layoutHeight = GetScreenSize.autofitY(parseFloatFromString(
					attrs.getAttributeValue(nameSpace, "layout_height"), 110));
			// The square takes the larger scaled side, e.g. 100 by 80 becomes 100 by 100; a value
			// with no recognised unit suffix, such as wrap_content, becomes the default 110 before
			// scaling.
			layoutHeight = layoutHeight > layoutWidth ? layoutHeight
					: layoutWidth;
			layoutWidth = layoutHeight;
		} else {
			// Without attributes the square takes the default side of 110, as for a missing size.
			layoutWidth = layoutHeight = Math.max(GetScreenSize.autofitX(110f), GetScreenSize.autofitY(110f));
		}
	}

	private DrawAnimationThread mAnimationThread;

	class DrawAnimationThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private boolean runFlag = false;
		private Canvas canvas = null;
		private Matrix matrix;
		private Bitmap rotateImg;
		private Paint painter;
		private int rotate = 0;

		/**
		 * The bitmap is decoded and scaled once per thread to the size known at that moment, so a
		 * size change needs a new thread to take effect.
		 */
		public DrawAnimationThread(SurfaceHolder surfaceHolder, Resources resources) {
			this.surfaceHolder = surfaceHolder;
			matrix = new Matrix();
			rotateImg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					resources, R.drawable.loading_1), (int) layoutWidth,
					(int) layoutHeight, true);// 获取图像

			painter = new Paint();
			painter.setStyle(Paint.Style.FILL);
			painter.setAntiAlias(true);
			painter.setFilterBitmap(true);
		}

		public void setRunning(boolean run) {
			runFlag = run;
		}

		public boolean isRunning() {
			return runFlag;
		}

		/**
		 * One frame: release any leftover canvas, lock only the square area, clear it, rotate the
		 * bitmap 30 degrees further about its centre and draw it. The thread then sleeps 100 ms
		 * while holding the holder lock and posts in finally, so a full turn takes 12 frames, a
		 * little over 1.2 s.
		 */
		private void drawBitmap() {
			try {
				synchronized (surfaceHolder) {
					unlockCanvas(surfaceHolder, canvas);
					canvas = null;
					canvas = surfaceHolder.lockCanvas(new Rect(0, 0,
							(int) layoutWidth, (int) layoutHeight));
					if (canvas != null) {
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);// 清除背景
						matrix.reset();
						rotate = rotate + 30;
						// The modulo keeps the angle at 0, 30, …, 330 while rotate itself keeps
						// growing.
						matrix.postRotate(rotate % 360,
								rotateImg.getWidth() / 2,
								rotateImg.getHeight() / 2);
						matrix.postTranslate(0, 0);
						canvas.drawBitmap(rotateImg, matrix, painter);
					}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlockCanvas(surfaceHolder, canvas);
				canvas = null;
			}
		}

		@Override
		public void run() {
			while (runFlag) {
				drawBitmap();
			}
		}
	}

	/**
	 * The thread is not joined here; drawEmptyView locks the same holder, so its clearing passes
	 * never overlap a frame in progress. drawEmptyView sleeps about 200 ms on the calling thread.
	 */
	public void stopAnimation() {
		if (mAnimationThread != null) {
			mAnimationThread.setRunning(false);
			mAnimationThread = null;
			drawEmptyView();
		}
	}

	public void startAnimation() {
		// A finished Thread cannot be started again, so a dead or missing thread is replaced by a
		// new one built from the current holder and size.
		if (mAnimationThread == null || !mAnimationThread.isAlive()) {
			mAnimationThread = new DrawAnimationThread(getHolder(),
					getResources());
			mAnimationThread.setRunning(true);
			mAnimationThread.start();
		} else {
			// Only sets the flag again on a thread that is still alive.
			mAnimationThread.setRunning(true);
		}
	}
	
	public boolean isAnimationRunning(){
		return mAnimationThread==null?false:mAnimationThread.isRunning();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("lanmo", "===surfaceChanged===");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("lanmo", "===surfaceCreated===");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("lanmo", "===surfaceDestroyed===");
		// join is retried until it succeeds, so the thread has ended before the surface goes away;
		// the field stays set, and a later startAnimation sees a dead thread and builds a new one.
		if (mAnimationThread != null) {
			boolean retry = true;
			mAnimationThread.setRunning(false);
			while (retry) {
				try {
					mAnimationThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/** 将surfaceview颜色清空 */
	private void drawEmptyView() {
		Canvas canvas = null;
		SurfaceHolder surfaceHolder = getHolder();
		// 锁定一个canvas，并返回它的引用
		for (int i = 0; i < 2; i++) {
			try {
				synchronized (surfaceHolder) {
					unlockCanvas(surfaceHolder, canvas);
					canvas = null;
					canvas = surfaceHolder.lockCanvas(new Rect(0, 0,
							(int) layoutWidth, (int) layoutHeight));
					if (canvas != null) {
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlockCanvas(surfaceHolder, canvas);
				canvas = null;
			}
		}

	}

	/**
	 * A null canvas is skipped and posting errors are swallowed, so this can be called before
	 * every lock and again in finally without checking state.
	 */
	private void unlockCanvas(SurfaceHolder surfaceHolder, Canvas canvas) {
		if (canvas != null) {
			try {
				surfaceHolder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * The numeric part is used as is, whatever the unit: "120px" gives 120 and "48dip" gives 48. A
	 * null value or an unrecognised suffix returns defalutValue, and so does a number that fails
	 * to parse.
	 */
	private float parseFloatFromString(String attributeValue, float defalutValue) {
		String typeStr = getTypeName(attributeValue);
		float value = defalutValue;
		if (typeStr != null) {
			try {
				if (attributeValue.endsWith("px")
						|| attributeValue.endsWith("sp")
						|| attributeValue.equals("dp")) {
					value = Float.valueOf(attributeValue.substring(0,
							attributeValue.length() - 2));
				} else if (attributeValue.endsWith("dip")) {
					value = Float.valueOf(attributeValue.substring(0,
							attributeValue.length() - 3));
				}
			} catch (Exception e) {
				Log.i("GGGG", attributeValue + "===parseFloatFromString==="
						+ e.getMessage());
				value = defalutValue;
			}
		}
		return value;
	}

	private String getTypeName(String value) {
		String typeName = null;
		if (value != null) {
			if (value.endsWith("px")) {
				typeName = "px";
			} else if (value.endsWith("sp")) {
				typeName = "sp";
			} else if (value.endsWith("dip")) {
				typeName = "dip";
			} else if (value.equals("dp")) {
				typeName = "dp";
			}
		}
		return typeName;
	}
}
