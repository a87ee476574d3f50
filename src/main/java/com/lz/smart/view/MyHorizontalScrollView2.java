/*
 * A horizontal scroll view that lays out fifteen fixed poster tiles in two rows inside one
 * FrameLayout, fills them with bitmaps, and drives focus effects and paging for D-pad navigation.
 * initView builds the tiles from parallel shape and position arrays; each tile's tag array carries
 * its enlarged rectangle and row, which handleFocus reads to scale the tile, animate the shared
 * white border and scroll one page with the Scroller. updateView later matches beans to tiles by
 * the same column-and-row id formula. setRecomType must run before initView, because the singer
 * bar is only set up there. onKey passes edge moves to a TopButtonListener.
 */
package com.lz.smart.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lz.smart.animation.LanmoAnimatorUpdateListener;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.MVDeviceConfig;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.music.bz.RecomTypeBiz;
import com.lz.smart.util.BitmapUtil;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.ScaleAnimEffect;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyHorizontalScrollView2 extends HorizontalScrollView implements
		View.OnKeyListener {
	private String TAG = "zhl";
	/** 阴影的宽度，计算坐标的时候用到 **/
	private final int SHADOW_WIDTH = 39;
	/** 阴影的高度，计算坐标的时候用到 **/
	private final int SHADOW_HEIGHT = 54;
	private TopButtonListener mTopButtonListener;
	public final int FLAG_TYPE = 1;
	public final int FLAG_SINGER = 2;
	public final int VIEW_REQUEST_FOCUS = 10001;
	public interface ImageClickListener {
		public void onClick(View view);
	}

	public interface ImageFocusChangeListener {
		public void onFocusChange(View view, boolean hasFocus);
	}

	public interface TopButtonListener {
		public void onTopButton(int index);
	}

	private final String TAG_TV = "zhibo";
	private FrameLayout layout;
	private Scroller mScroller = null;
	private int screenW = 1280;

	/** 保存着视图的列表 */
	private List<View> viewList = new ArrayList<View>();
	/** 图片的高度 */
	private int baseHeight = 196;

	/** 图片的宽度 */
	private int baseWidth = 186;

	/** 图片与图片之间的横向间隔 */
	private int widthSpace = 8;

	/** 图片与图片之间的纵向间隔 */
	private int heightSpace = 8;

	/** 图片视图与父视图距离顶部的长度 */
	private int baseTop = 20;

	private int totalLenSize = 0;
	private Context mContext;

	private boolean isFirstEnter = true;

	/**
	 * Focus zoom factor; halfScale is the smaller vertical zoom used for tiles at least 1.4 times
	 * taller than wide.
	 */
	private float scale = 1.14f;

	private float halfScale=1.07f;
	private View emptyView;
	private ImageView whiteBorder;
	/**
	 * Half of the 14% growth, so a tile zoomed around its centre spreads 7% of its size past each
	 * edge; the border placement subtracts it.
	 */
	private float halfScaleValue = 0.07f;
	private float[] widthValues = new float[2];
	private float[] heightValues = new float[2];
	private float[] xValues = new float[2];
	private float[] yValues = new float[2];


	/**
	 * Row (1 or 2) of the last focused tile, copied from tag slot 1; showNextPage and showPrePage
	 * pick their focus target from it.
	 */
	private int curRow = 1;

	private ImageClickListener mImageClickListener = null;

	private View.OnClickListener imageviewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG_TV, "按下了这个：" + v);
			if (mImageClickListener != null)
				mImageClickListener.onClick(v);
		}
	};

	private FrameLayout.OnFocusChangeListener imageviewOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			handleFocus(v, hasFocus);
		}
	};

	public void setImageClickListener(ImageClickListener imageClickListener) {
		mImageClickListener = imageClickListener;
	}

	public void setTopButtonListener(TopButtonListener topButtonListener) {
		mTopButtonListener = topButtonListener;
	}

	public void setScreenWidth(int screenW) {
		this.screenW = screenW;
	}

	public MyHorizontalScrollView2(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public MyHorizontalScrollView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		// The scroll view itself is not focusable, so D-pad focus lands on the tiles.
		setFocusable(false);
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// 初始化Scroller
		if (mScroller != null) {
			mScroller = null;
		}
		mScroller = new Scroller(context);

		addRelativeLayout();

		initPixel();
	}

	public void initView() {
		layout.removeAllViews();
		// Per tile, ypixels gives the hundreds digit of the id (matched to getColumn() in
		// updateView) and xpixels the row; widths and heights are the tile shape in grid cells.
		int[] ypixels = new int[] { 1, 1, 2, 3, 3, 4, 5, 6, 5, 7, 7, 8, 9, 10,
				9 };
		int[] xpixels = new int[] { 1, 2, 1, 1, 2, 2, 1, 1, 2, 1, 2, 2, 1, 1, 2 };
		int[] widths = new int[] { 1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 2 };
		int[] heights = new int[] { 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		int oneW = baseWidth + widthSpace;
		int yadd = GetScreenSize.autofitX(70);
		// Left edges in pixels: each column step is oneW (one design cell of 186 plus an 8 gap),
		// and columns from 3 on are pushed right by an extra autofitX(70) gap.
		int[] left = new int[] { 0, 0, oneW, oneW * 2 + yadd, oneW * 2 + yadd,
				oneW * 3 + yadd, oneW * 4 + yadd, oneW * 5 + yadd,
				oneW * 4 + yadd, oneW * 6 + yadd, oneW * 6 + yadd,
				oneW * 7 + yadd, oneW * 8 + yadd, oneW * 9 + yadd,
				oneW * 8 + yadd };
		for (int i = 0; i < left.length; i++) {
			left[i] = GetScreenSize.autofitX(136) + left[i];
		}
		int bottomHeight = GetScreenSize.autofitY(40);
		// 加载所有图片位
		for (int i = 0; i < xpixels.length; i++) {
			Bitmap bitmap = null;
			// Placeholder bitmap chosen by tile shape; a shape outside the three cases leaves it
			// null.
			if (widths[i] == 1 && heights[i] == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.daoying_1_1);
			} else if (widths[i] == 2 && heights[i] == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.daoying_2_1);
			} else if (widths[i] == 1 && heights[i] == 2) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.daoying_1_2);
			}
			FrameLayout.LayoutParams lp = getPosterParams(left[i], xpixels[i],
					widths[i], heights[i]);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View mView = inflater.inflate(R.layout.item_image, null);
			// The tag is built before the margins of lp are rewritten below, so slots 2 to 5 hold
			// the grid rectangle grown by 8% on each side, later read for scrolling.
			Object[] objects = getImageTag(1, "", xpixels[i], lp, null);
			mView.setTag(objects);

			// The container is 1.4 times the poster and shifted left by 0.2 width and up by 0.1
			// height; for a 186x196 cell that gives 260x274 moved by 37 and 19, leaving room for
			// the zoom.
			mView.setLayoutParams(getFocusViewParams(lp));
			// For example ypixels 5 and xpixels 2 give 10502; all fifteen ids differ.
			int id = ypixels[i] * 100 + 10000 + xpixels[i];
			mView.setId(ypixels[i] * 100 + 10000 + xpixels[i]);

			// 设定焦点切换
			if (id == 10102) {
				mView.setNextFocusUpId(10101);
			} 
			else if (id == 10301) {
				mView.setNextFocusDownId(10302);
			}
			else if (id == 10602) {
				mView.setNextFocusUpId(10601);
			}
			else if (id == 10201){
				mView.setNextFocusRightId(10301);
				mView.setNextFocusLeftId(10101);
			}

			ImageView poster = (ImageView) mView
					.findViewById(R.id.image_poster);
			// New margins place the poster at 0.2 width and 0.1 height inside the container, which
			// cancels the shift above so the poster sits back on its grid position.
			lp.topMargin = (int) (lp.height * 0.1);
			lp.leftMargin = (int) (lp.width * 0.20);
			poster.setTag("");
			poster.setLayoutParams(lp);
			poster.setImageBitmap(bitmap);
			
			//歌手名字部分
			if(isShowBottomView){
				// Padding is 7% of the poster size plus one pixel, matching the zoom growth.
				int padinglr = (int) (lp.width * halfScaleValue) + 1;
				int padingtb = (int) (bottomHeight * halfScaleValue) + 1;
				TextView tvSinger = (TextView) mView
						.findViewById(R.id.recomm_singer_bottom);
				if (GetScreenSize.company.contains("HUAWEI")) {
					tvSinger.setGravity(Gravity.CENTER);
				} else {
					if (widths[i] == 2 && heights[i] == 1) {
						tvSinger.setGravity(Gravity.CENTER | Gravity.RIGHT);
						tvSinger.setPadding(padinglr, padingtb, padinglr,
								padingtb);
					} else {
						tvSinger.setGravity(Gravity.CENTER);
						tvSinger.setPadding(padinglr, padingtb, padinglr,
								padingtb);
					}
				}
				
				FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
						(MarginLayoutParams) lp);
				// The bar sits on the bottom edge of the poster and spans its full width.
				bottomParams.topMargin = lp.height - bottomHeight + lp.topMargin;
				bottomParams.leftMargin = lp.leftMargin;
				bottomParams.height = bottomHeight;
				bottomParams.width = lp.width;
				tvSinger.setLayoutParams(bottomParams);
				Bitmap bottomBmp = BitmapFactory.decodeResource(getResources(), R.drawable.recomm_singer_bottom);
				bottomBmp = BitmapUtil.getBottomRoundConrerBitmap(bottomBmp);
				// setBackground is missing on older API levels; the NoSuchMethodError falls back
				// to setBackgroundDrawable.
				try{
		        	tvSinger.setBackground(new BitmapDrawable(bottomBmp));
		        }catch(NoSuchMethodError e){
		        	tvSinger.setBackgroundDrawable(new BitmapDrawable(bottomBmp));
		        }
			}
			
			mView.setFocusable(true);
			mView.setOnFocusChangeListener(imageviewOnFocusChangeListener);
			mView.setOnClickListener(imageviewOnClickListener);
			mView.setOnKeyListener(this);
			// viewList keeps array order, so setRequestFocus(0) focuses tile 10101.
			viewList.add(mView);
			layout.addView(mView);
		}
		// The spacer needs totalLenSize, which is only complete after every tile has been placed.
		addEmptyView();
		addWhiteBorder();
	}

	public void setRequestFocus(int i) {
		viewList.get(i).requestFocus();
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	public void computeScroll() {
		// Runs while drawing; each frame moves to the scroller's current x on a fixed y of 0 and
		// requests another frame until the scroll ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	public void doScroll(int position, int duration) {
		// dx is measured from the scroller's last target, not the current scroll, so a new request
		// replaces the old destination and starts from it.
		int dx = position - mScroller.getFinalX();
		// 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
		mScroller.startScroll(mScroller.getFinalX(), 0, dx, 0, duration);
		postInvalidate();
	}

	private void addRelativeLayout() {
		layout = new FrameLayout(mContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setFocusable(false);
		layout.setLayoutParams(lp);
		addView(layout);
	}

	private void initPixel() {
		// Converts the design-size defaults once, at construction; initView and the size helpers
		// read the converted values.
		baseWidth = GetScreenSize.autofitX(baseWidth);
		// 图片的高度
		baseHeight = GetScreenSize.autofitY(baseHeight);
		// 图片位于父视图的顶部，距顶部的距离
		baseTop = GetScreenSize.autofitY(baseTop);
		// 纵向图片的间隔
		heightSpace = GetScreenSize.autofitY(heightSpace);
		// 横向图片的间隔
		widthSpace = GetScreenSize.autofitX(widthSpace);
	}

	public void updateView(List<RecomTypeBean> list,
			Map<String, Bitmap> imageMap) {
		// Beans with no bitmap under their cache id, or with no tile matching column*100+10000+row
		// (for example column 7 row 1 gives 10701), are skipped.
		for (int i = 0; i < list.size(); i++) {
			RecomTypeBean model = list.get(i);
			int xPixel = model.getColumn();
			int yPixel = model.getRow();
			String seriesid = model.getSeriesid();
			String localCacheId = RecomTypeBiz.getHomeRecommendCacheId(model);
			Bitmap bitmap = imageMap.get(localCacheId);
			if (bitmap == null)
				continue;
			int id = xPixel * 100 + 10000 + yPixel;
			FrameLayout mView = (FrameLayout) layout.findViewById(id);
			if (mView == null)
				continue;
			Object[] objects = (Object[]) mView.getTag();
			// Slot 0 receives the series id and slot 7 the bean; the other slots keep the geometry
			// from initView.
			objects[0] = seriesid;
			objects[7] = model;
			mView.setTag(objects);
			ImageView mImageView = (ImageView) mView
					.findViewById(R.id.image_poster);
			mImageView.setTag(seriesid);

			if (mImageView != null && bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				if(isShowBottomView){
					TextView tvSinger = (TextView) mView
							.findViewById(R.id.recomm_singer_bottom);
					tvSinger.setVisibility(View.VISIBLE);
					tvSinger.setText(model.getShowName());
				}
				
			}
			// Clearing and re-requesting focus on the focused tile re-runs handleFocus, so the
			// border and zoom follow the new content.
			if (mView.isFocused()) {
				mView.clearFocus();
				mView.requestFocus();
			}
		}
	}

	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * A 2-pixel, full-height, non-focusable view placed autofitX(110) past the right edge of the
	 * widest tile.
	 */
	private void addEmptyView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(2,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		View emptyView = new View(mContext);

		params.leftMargin = totalLenSize + GetScreenSize.autofitX(110);
		emptyView.setLayoutParams(params);
		emptyView.setFocusable(false);
		emptyView.setClickable(false);
		this.emptyView = emptyView;
		layout.addView(emptyView);
	}

	private Object[] getImageTag(int flag, String mvid, int yPixel,
			FrameLayout.LayoutParams lp, RecomTypeBean model) {
		// Slots: 0 id, 1 row, 2 and 3 left and top grown outward by 8% of the size, 4 and 5 size
		// times 1.16 plus one (186 becomes 217), 6 flag, 7 bean, 8 scroll-speed flag.
		Object[] objects = new Object[] { mvid, yPixel,
				(int) (lp.leftMargin - lp.width * 0.08 - 0.5),
				(int) (lp.topMargin - lp.height * 0.08 - 0.5),
				(int) (lp.width * 1.16 + 1 + 0.5),
				(int) (lp.height * 1.16 + 1 + 0.5), flag, model, 0 };
		return objects;
	}

	private FrameLayout.LayoutParams getFocusViewParams(FrameLayout.LayoutParams lp) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (lp.width * 1.4),
				(int) (lp.height * 1.4));
		params.leftMargin = (int) (lp.leftMargin - lp.width * 0.2);
		params.topMargin = (int) (lp.topMargin - lp.height * 0.1);
		return params;
	}

	private void addWhiteBorder() {
		whiteBorder = new ImageView(mContext);
		if (MVDeviceConfig.isSpecial()) {
			whiteBorder.setBackgroundResource(R.drawable.white_border_xiaomi);
		} else {
			whiteBorder.setBackgroundResource(R.drawable.white_border);
		}
		whiteBorder.setFocusable(false);
		// Starts at the size for a single 186x196 cell: zoomed size plus twice the shadow (78 and
		// 108), hidden until a tile gains focus.
		int w = (int) (GetScreenSize.autofitX(186) * scale + 78);
		int h = (int) (GetScreenSize.autofitY(196) * scale + 108);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		whiteBorder.setLayoutParams(params);
		whiteBorder.setVisibility(View.INVISIBLE);
		layout.addView(whiteBorder);
	}

	private FrameLayout.LayoutParams getPosterParams(int left, int row,
			int width, int height) {
		int paramLeft = left;
		int paramTop;
		// Any row other than 1 goes to the second line, one cell height plus the vertical gap
		// lower.
		if (row == 1) {
			paramTop = baseTop;
		} else {
			paramTop = baseTop + baseHeight + heightSpace;
		}
		int[] result = getWidthAndHeight(width, height);
		int paramWidth = result[0];
		int paramHeight = result[1];
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(paramWidth,
				paramHeight);
		lp.leftMargin = paramLeft;
		lp.topMargin = paramTop;
		// Keeps the largest right edge seen, which addEmptyView and getTotalLenSize use.
		totalLenSize = totalLenSize > paramLeft + paramWidth ? totalLenSize
				: (paramLeft + paramWidth);
		return lp;
	}

	private int[] getWidthAndHeight(int width, int height) {

		int[] result = new int[2];
		// Three shapes are known: one cell, two cells tall at a fixed autofit 256x400, and two
		// cells wide including the gap between them; any other shape yields 0x0.
		if (width == 1 && height == 1) {
			result[0] = baseWidth;
			result[1] = baseHeight;
		} else if (width == 1 && height == 2) {
			result[0] = GetScreenSize.autofitX(256);
			result[1] = GetScreenSize.autofitY(400);
		} else if (width == 2 && height == 1) {
			result[0] = baseWidth * 2 + widthSpace;
			result[1] = baseHeight;
		}
		return result;
	}

	public void setLayoutParams(int baseTop, int baseLeft, int baseWidth,
			int baseHeight, int widthSpace, int heightSpace) {
		// The values are stored as given, without autofit, and only take effect for tiles built by
		// a later initView.
		this.baseTop = baseTop;
		this.baseHeight = baseHeight;
		this.widthSpace = widthSpace;
		this.heightSpace = heightSpace;
	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	private void handleFocus(View v, boolean hasFocus) {
		if (hasFocus) {
			v.bringToFront();
			Object[] objects = (Object[]) v.getTag();

			// Slot 8 set to 1 makes the page scroll last 100 ms instead of 1000; it is reset right
			// after, so it affects one focus gain only.
			computeLocation2(SteelDataType.getInteger(objects[2]),
					SteelDataType.getInteger(objects[4]),
							SteelDataType.getInteger(objects[8]));
			// 重置滚动速度标志
			objects[8] = 0;
			v.setTag(objects);

			flyWhiteBorder(v);
			startFocusAnimation(v);
			curRow = (Integer) objects[1];
		} else {
			// Takes the singer bar out of its focused state before hiding the border and shrinking
			// the tile.
			FocuseMeasureTextView tvSinger = (FocuseMeasureTextView) v
					.findViewById(R.id.recomm_singer_bottom);
			tvSinger.setFocused(false);
			tvSinger.onWindowFocusChanged(false);
			v.setBackgroundDrawable(null);
			whiteBorder.setVisibility(View.GONE);
			startLostFocusAnimation(v);
		}
	}

	private synchronized void computeLocation2(int xpixel, int width, int xiri) {
		int time = 1000;
		if (xiri == 1)
			time = 100;
		// With screenW 1280, a tile whose grown left 1200 plus width 217 reaches 1417 scrolls to
		// 1280; every tile that fits scrolls back toward the start, so there are two pages.
		if (xpixel + width > screenW) {
			doScroll(screenW, time);
		} else {
			doScroll(-100, time);
		}
	}

	public int getCurRow() {
		return curRow;
	}

	public void showNextPage() {
		LogUtil.i(TAG, "==showNextPage=getScrollY()===" + getScrollX());
		int time = 1000;
		doScroll(screenW, time);
		// The next page focuses 10601 from row 1 or 10702 from row 2; showPrePage below focuses
		// 10501 or 10502.
		if (curRow == 1 && findViewById(10601) != null) {
			findViewById(10601).requestFocus();
		} else if (curRow == 2 && findViewById(10702) != null) {
			findViewById(10702).requestFocus();
		}
	}

	public int getHotRecommendXpos() {
		return getScrollX();
	}

	public void showPrePage() {
		LogUtil.i(TAG, "==showPrePage=getScrollX()===" + getScrollX());

		int time = 1000;
		doScroll(-100, time);
		if (curRow == 1 && findViewById(10501) != null) {
			findViewById(10501).requestFocus();
		} else if (curRow == 2 && findViewById(10502) != null) {
			findViewById(10502).requestFocus();
		}
	}

	private void startFocusAnimation(final View mView) {
		ScaleAnimEffect animEffect = new ScaleAnimEffect();
		float heigh = mView.getHeight();
		float width = mView.getWidth();
		// The ratio uses the container; only the tall tile (400/256 in design units) reaches 1.4,
		// so it grows less vertically.
		if (heigh / width >= 1.4) {
			animEffect.setAttributs(1.0f, scale, 1.0f, halfScale, 100);
		} else {
			animEffect.setAttributs(1.0f, scale, 1.0f, scale, 100);
		}
		Animation animation = animEffect.createAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The border is shown and raised only after the zoom ends, then the singer bar is
				// marked focused.
				if (whiteBorder.getVisibility() != View.VISIBLE) {
					whiteBorder.setVisibility(View.VISIBLE);
				}
				whiteBorder.bringToFront();
				FocuseMeasureTextView tvSinger = (FocuseMeasureTextView) mView
						.findViewById(R.id.recomm_singer_bottom);
				tvSinger.setFocused(true);
				tvSinger.onWindowFocusChanged(true);
			}
		});
		mView.startAnimation(animation);
	}

	private void startLostFocusAnimation(final View mView) {
		ScaleAnimEffect animEffect = new ScaleAnimEffect();
		float heigh = mView.getHeight();
		float width = mView.getWidth();
		if (heigh / width >= 1.4) {
			animEffect.setAttributs(scale, 1.0f, halfScale, 1.0f, 100);
		} else {
			animEffect.setAttributs(scale, 1.0f, scale, 1.0f, 100);
		}
		mView.startAnimation(animEffect.createAnimation());
	}

	@SuppressLint("NewApi")
	private void flyWhiteBorder(View view) {
		// A tile that has not been laid out yet has width 0, so no border position can be
		// computed.
		if (whiteBorder == null || view.getWidth() == 0) {
			return;
		}
		ImageView mIv = (ImageView) view.findViewById(R.id.image_poster);
		int imageWidth = mIv.getWidth();
		int imageHeight = mIv.getHeight();
		// On the first focus the border jumps straight to the tile instead of flying from its
		// start position.
		if (isFirstEnter) {
			whiteBorder.setX(view.getX() + mIv.getX() - mIv.getWidth()
					* halfScaleValue - SHADOW_WIDTH);
			whiteBorder.setY(view.getY() + mIv.getY() - mIv.getHeight()
					* halfScaleValue - SHADOW_HEIGHT - 4);
			whiteBorder.setVisibility(View.VISIBLE);
			isFirstEnter = false;
		} else {
			whiteBorder.setVisibility(View.VISIBLE);
		}
		whiteBorder.bringToFront();
		int borderWidth = whiteBorder.getWidth();
		int borderHeight = whiteBorder.getHeight();
		widthValues[0] = borderWidth;
		// Target width is the zoomed poster plus a shadow on each side, for example 186 * 1.14 +
		// 78 = 290.
		widthValues[1] = imageWidth * scale + SHADOW_WIDTH * 2;

		PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat(
				"width", widthValues);
		heightValues[0] = borderHeight;
		float heigh = imageHeight;
		float width = imageWidth;
		// Tall posters use the 1.07 zoom, so their height target and vertical offset (3.5% instead
		// of 7%) follow that smaller growth.
		if (heigh / width >= 1.4) {
			heightValues[1] = imageHeight * halfScale + SHADOW_HEIGHT * 2 + 1;
		} else {
			heightValues[1] = imageHeight * scale + SHADOW_HEIGHT * 2 + 1;
		}
		PropertyValuesHolder heightHolder = PropertyValuesHolder.ofFloat(
				"height", heightValues);
		xValues[0] = whiteBorder.getX();
		xValues[1] = view.getX() + mIv.getX() - mIv.getWidth() * halfScaleValue
				- SHADOW_WIDTH;
		PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x",
				xValues);
		LogUtil.d("MyHorizontalScrollView2", "x=" + xValues[0] + "," + xValues[1]);

		yValues[0] = whiteBorder.getY();
		if (heigh / width >= 1.4) {
			yValues[1] = view.getY() + mIv.getY() - mIv.getHeight()
					* halfScaleValue / 2 - SHADOW_HEIGHT - 4;
		} else {
			yValues[1] = view.getY() + mIv.getY() - mIv.getHeight()
					* halfScaleValue - SHADOW_HEIGHT - 4;
		}

		PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y",
				yValues);
		LogUtil.d("MyHorizontalScrollView2", "y=" + yValues[0] + "," + yValues[1]);

		// Width, height, x and y animate together from the border's current values to the targets
		// over 200 ms; the update listener receives each frame.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				whiteBorder, widthHolder, heightHolder, xHolder, yHolder)
				.setDuration(200);
		
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animator.addUpdateListener(new LanmoAnimatorUpdateListener(whiteBorder));
		animatorSet.play(animator);
		animatorSet.start();
	}

	public int getTotalLenSize() {
		return totalLenSize;
	}

	public FrameLayout getRelativeLayout() {
		return layout;
	}
	
	
	// 判断底下是否显示歌手名字的布局
	private boolean isShowBottomView = false;
	
	public void setRecomType(String type) {
		// Only "2" switches the singer bar on, and nothing here switches it off; a null type
		// throws.
		if (type.equals("2")) {
			isShowBottomView = true;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled; up from row 1, left from column 1 (10101, 10102) and right
		// from the last tiles (11001, 10902) go to the listener and are consumed, and everything
		// else returns false for default focus search. The listener must be set before these keys
		// arrive.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int id = v.getId();
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				Object[] objects = (Object[]) v.getTag();
				final int ypixel = (Integer) objects[1];
				if (1 == ypixel) {
					LogUtil.d(TAG, "top has focus");
					mTopButtonListener.onTopButton(0);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				LogUtil.d(TAG, "向左按键，id = " + id);
				if (id == 10101 || id == 10102) {
					mTopButtonListener.onTopButton(1);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				LogUtil.d(TAG, "向右按键，id = " + id);
				if (id == 11001 || id == 10902) {
					mTopButtonListener.onTopButton(2);
					return true;
				}
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				LogUtil.d(TAG, "这个view的id = " + id);
			}
		}
		return false;
	}


	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		int l = 0;
		int t = 0;
		int r = 0;
		int b = 0;
		// Padding is treated as design size; when the company string contains "HUAWEI" it is first
		// divided by 1.5, so 30 becomes autofitX(20).
		if (GetScreenSize.company.contains("HUAWEI")) {
			l = GetScreenSize.autofitX((int) (left / 1.5));
			b = GetScreenSize.autofitY((int) (bottom / 1.5));
			r = GetScreenSize.autofitX((int) (right / 1.5));
			t = GetScreenSize.autofitY((int) (top / 1.5));
		} else {
			l = GetScreenSize.autofitX(left);
			b = GetScreenSize.autofitY(bottom);
			r = GetScreenSize.autofitX(right);
			t = GetScreenSize.autofitY(top);
		}
		super.setPadding(l, t, r, b);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(GetScreenSize
				.getAutoFitLayoutParams(params));
	}
	
	private float oldx;//记录滑动开始手指x坐标值

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldx = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// From a down at x 400, a move to 340 is a 60-pixel swipe left; if the content can
			// still scroll the anchor resets, otherwise the parent may intercept and the event is
			// not passed to the scroll view.
			if (oldx - ev.getX() > 50) {//手指向左滑过的距离>50
				if (canScrollHorizontally(1)) {//如果内容还能继续滚动
					oldx = ev.getX();//重新初始化滑动开始的手指X坐标值
				}else{
					getParent().requestDisallowInterceptTouchEvent(false);//允许父容器拦截事件
					return ret;//无法继续滚动，交给父容器处理
				}
			} else if (ev.getX() - oldx > 50) {//手指向右滑过的距离>50
				if (canScrollHorizontally(-1)) {//如果内容还能继续滚动
					oldx = ev.getX();//重新初始化滑动开始的手指X坐标值
				}else{
					getParent().requestDisallowInterceptTouchEvent(false);//允许父容器拦截事件
					return ret;//无法继续滚动，交给父容器处理
				}
			}
			break;
		}
		
		ret = super.dispatchTouchEvent(ev);
		return ret;
	}

}
