/*
 * Draws timed lyric rows in a vertically scrolling window centred on the current row, and colours
 * the current row left to right as playback advances. setSentenceEntities supplies the rows.
 * seekTo maps a playback time to a row, records it in mCurRow and mLastRow, and either jumps or
 * starts mScroller; computeScroll then applies the scroller's positions. onDraw lays every row at
 * a fixed content offset of row index times (other-row size plus padding) below the vertical
 * centre, so scrolling by mCurRow rows puts that row at the centre. Long rows are wrapped to the
 * view width stored by onSizeChanged.
 */
package com.lz.smart.lrcview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lz.smart.log.LogUtil;
import com.lz.smart.lrc.LrcProcess;
import com.lz.smart.mediaplayer.ValvilinMediaPlayer;
import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LrcView extends View implements ILrcView {

	/**
	 * Default vertical gap added between rows, scaled through autofitText2.
	 */
	private static final float DEFAULT_PADDING = GetScreenSize.autofitText2(33);
	/**
	 * 画笔大小动画的最大放大倍数
	 */
	public static final float MAX_SCALING_FACTOR = 1.5f;
	public static final float MIN_SCALING_FACTOR = .5f;
	/**
	 * 默认当前行歌词大小
	 */
	private static final float DEFAULT_SIZE_FOR_HIGHT_LIGHT_LRC = 25f;
	/**
	 * 默认其它行歌词大小
	 */
	private static final float DEFAULT_SIZE_FOR_OTHER_LRC = 21;
	/**
	 * 默认时间标签的大小
	 */
	private static final int SIZE_FOR_TIME = 18;
	/**
	 * 时间线时间文本颜色
	 */
	private static final int COLOR_FOR_TIME_LINE = 0xffd02090;
	/**
	 * 默认的画笔放大倍数
	 */
	private static final float DEFAULT_SCALING_FACTOR = 1f;
	/**
	 * 默认歌词滚动时间
	 */
	private static final int DURATION_FOR_LRC_SCROLL = 1200;
	/**
	 * 当前行歌词的大小
	 */
	private float mCurSizeForHightLightLrc = DEFAULT_SIZE_FOR_HIGHT_LIGHT_LRC;
	/**
	 * 其他行歌词的大小
	 */
	private float mCurSizeForOtherLrc = DEFAULT_SIZE_FOR_OTHER_LRC;

	/**
	 * Paints both the time text and the horizontal line when mIsDrawTimeLine is set.
	 */
	private Paint mPaintForTimeLine;
	/**
	 * 是否绘制时间线
	 */
	private boolean mIsDrawTimeLine = false;
	private Paint mPaintForOtherLrc;
	private Paint CurrentPaint; // //画当前歌词正着画的paint
	private Paint colorPaint; // 画当前歌词变色部分的paint
	/**
	 * Wrapped lines of the current row from the latest draw; drawnextLrc reads its size to push
	 * following rows down when the current row took two or more lines.
	 */
	private ArrayList<String> mLastFocustlist;
	/**
	 * View width from onSizeChanged, used as the wrap limit and as the centre for every drawn
	 * line; it stays 0 until the first size change.
	 */
	private float width;
	/**
	 * 行间的空余
	 */
	private float mCurPadding = DEFAULT_PADDING;
	/**
	 * 画笔的放大倍数
	 */
	private float mCurScalingFactor = DEFAULT_SCALING_FACTOR;
	/**
	 * 动画的进度值
	 */
	private float mCurFraction = 0;
	/**
	 * Drives smooth vertical scrolling; computeScroll polls it during drawing.
	 */
	private Scroller mScroller;
	/**
	 * 播放器
	 */
	private ValvilinMediaPlayer musicPlayer = null;
	/**
	 * Number of rows in the drawing window, computed once on the first draw that has lyrics.
	 */
	private int mTotleDrawRow;
	/**
	 * When true, seekTo ignores seek-bar calls and computeScroll stops applying scroller
	 * positions.
	 */
	private boolean canDrag = false;

	/**
	 * Highlighted row index, -1 until seekTo first matches a row.
	 */
	private int mCurRow = -1;
	/**
	 * Row that was current before the latest change in seekTo; the only earlier row onDraw draws.
	 */
	private int mLastRow = -1;
	/**
	 * 当前高亮歌词的X坐标,由属性动画更新
	 */
	private float mCurTextXForHighLightLrc;
	/**
	 * Copies each animation frame's Float value into mCurTextXForHighLightLrc.
	 */
	@SuppressLint("NewApi")
	ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		@SuppressLint("NewApi")
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mCurTextXForHighLightLrc = (Float) animation.getAnimatedValue();
			log("mCurTextXForHighLightLrc=" + mCurTextXForHighLightLrc);

		}
	};
	/**
	 * Row whose text setCurrentText draws and colours; set through SetIndex and clamped to the
	 * last row when too large.
	 */
	private int Index = 0;
	/**
	 * Extra height per wrapped line, also used when sizing the drawing window.
	 */
	private float TextHigh = 30.0f;

	public void setMusicPlayer(ValvilinMediaPlayer videoView) {
		this.musicPlayer = videoView;
	}

	public Scroller getScroller() {
		return this.mScroller;
	}

	public LrcView(Context context) {
		super(context);
		init();
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes must be read from attributes before init so the paints pick them up.
		setTextSize(context, attrs);
		init();
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(context, attrs);
		init();
	}

	/**
	 * Reads attribute indexes 0 and 1 as pixel sizes for the current and other rows, falling back
	 * to 25 and 21.
	 */
	private void setTextSize(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.lrcView);
		mCurSizeForHightLightLrc = typeArray.getDimensionPixelSize(0,
				(int) DEFAULT_SIZE_FOR_HIGHT_LIGHT_LRC);
		mCurSizeForOtherLrc = typeArray.getDimensionPixelSize(1,
				(int) DEFAULT_SIZE_FOR_OTHER_LRC);
		typeArray.recycle();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Params pass through GetScreenSize's autofit conversion before being applied.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

	/**
	 * Builds the scroller and three paints: other rows in white at alpha 153, the current row in
	 * opaque white, and the coloured overlay paint for the sung part; all text sizes pass through
	 * autofitText2.
	 */
	@Override
	public void init() {
		this.mScroller = new Scroller(getContext());
		mPaintForTimeLine = new Paint();
		mPaintForTimeLine.setColor(Color.WHITE);
		mPaintForTimeLine.setTextSize(SIZE_FOR_TIME);
		// //初始化非当前行歌词paint

		mPaintForOtherLrc = new Paint();
		mPaintForOtherLrc.setAntiAlias(true);
		mPaintForOtherLrc.setTextAlign(Paint.Align.LEFT);
		mPaintForOtherLrc.setColor(Color.WHITE);
		mPaintForOtherLrc.setAlpha(153);
		mPaintForOtherLrc.setStrokeWidth(2);
		mPaintForOtherLrc.setTypeface(Typeface.DEFAULT);
		mPaintForOtherLrc
				.setTextSize(GetScreenSize.autofitText2(mCurSizeForOtherLrc));

		// //初始化当前行歌词笔
		CurrentPaint = new Paint();
		CurrentPaint.setAntiAlias(true);
		CurrentPaint.setTextAlign(Paint.Align.LEFT);
		CurrentPaint.setColor(Color.WHITE);
		CurrentPaint.setStrokeWidth(2);
		CurrentPaint.setAlpha(255);
		CurrentPaint
				.setTextSize(GetScreenSize.autofitText2(mCurSizeForHightLightLrc));

		// //初始化颜色笔
		colorPaint = new Paint();
		colorPaint.setAntiAlias(true);
		colorPaint.setTextAlign(Paint.Align.LEFT);
		colorPaint.setColor(Color.parseColor("#ffb10a"));
		colorPaint.setStrokeWidth(2);
		colorPaint.setAlpha(255);
		colorPaint
				.setTextSize(GetScreenSize.autofitText2(mCurSizeForHightLightLrc));

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSentenceEntities == null || mSentenceEntities.size() == 0) {
			return;
		}
		// Example: height 600, other-row size 21, TextHigh 30 gives 600 / 51 = 11, plus 10, so 21
		// rows.
		if (mTotleDrawRow == 0) {
			mTotleDrawRow = (int) (getHeight() / (mCurSizeForOtherLrc + TextHigh)) + 10;
		}
		if (getHeight() == 102) {
			// The smaller padding set here is kept for all later draws, since nothing restores
			// mCurPadding.
			mCurPadding = GetScreenSize.autofitText2(20f);
		}
		// 需要画的歌词行范围，以及当前高亮歌词与上下边界行的最大行数差值
		int minRaw = (mCurRow - (mTotleDrawRow - 1) / 2);
		int maxRaw = (mCurRow + (mTotleDrawRow - 1) / 2);
		minRaw = Math.max(minRaw, 0);
		maxRaw = Math.min(maxRaw, mSentenceEntities.size() - 1);
		int rawCnt = Math.max(maxRaw - mCurRow, mCurRow - minRaw);
		// A list with a single row leaves rawCnt at 0, so nothing is drawn; this also keeps the
		// division below from getting zero.
		if (rawCnt <= 0) {
			return;
		}
		String text;
		float textX;
		float textY;
		float textWidth;
		// Start at the centre plus minRaw row steps so each row sits at its fixed content offset.
		textY = getHeight() / 2 + minRaw * (mCurSizeForOtherLrc + mCurPadding);
		// 透明的梯度,即每多一行就递减一个透明
		int offSetValForAlpha = 238 / rawCnt;
		for (int i = minRaw; i <= maxRaw; i++) {
			if (i == mCurRow) {

				text = mSentenceEntities.get(i).getLrc();
				// Kept so drawnextLrc knows whether the current row wrapped.
				mLastFocustlist = measureWidth(CurrentPaint, text);

				// 获得要显示歌词的完整长度
				textWidth = colorPaint.measureText(text);
				textX = (getWidth() - textWidth) / 2.0f;

				// setCurrentText centres lines itself from width, so textX only matters as a
				// passed value.
				setCurrentText(canvas, textX, textY, colorPaint);

			} else {
				text = mSentenceEntities.get(i).getLrc();
				textWidth = mPaintForOtherLrc.measureText(text);
				textX = Math.max((getWidth() - textWidth) / 2.0f, 0);
				int alpha = 255 - (Math.abs(i - mCurRow) - 1) * offSetValForAlpha;
				ArrayList<String> list = measureWidth(CurrentPaint, text);
				// Earlier rows other than the previous current row are left blank; every later row
				// is drawn.
				if (i == mLastRow && i < mCurRow) {
					drawPreLrc(list, list, canvas, mPaintForOtherLrc, textX,
							textY, mPaintForOtherLrc);
				} else if (i > mCurRow) {
					drawnextLrc(list, list, canvas, mPaintForOtherLrc, textX,
							textY, mPaintForOtherLrc);
				}

			}
			// Rows advance by one step whatever their wrapped height, so extra lines use the
			// following row's space.
			textY += (mCurSizeForOtherLrc + mCurPadding);
		}
		if (mIsDrawTimeLine) {
			// Centre of the visible area in content coordinates; the label is the current row's
			// time.
			final float ypos = getHeight() / 2 + getScrollY();
			canvas.drawText(String.valueOf(mSentenceEntities.get(mCurRow)
					.getLrc_time()), 0, ypos - 5, mPaintForTimeLine);
			canvas.drawLine(0, ypos, getWidth(), ypos, mPaintForTimeLine);
		}
	}

	@Override
	public void reset() {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		// 释放所有歌词信息
		mSentenceEntities = null;
		scrollTo(getScrollX(), 0);
	}

	/***
	 * 滚动到指定行
	 * 
	 * @param millisecond
	 *            当前时间
	 * @param fromSeekBar
	 *            是否来自进度条，拖动歌词时忽略
	 * @param fromSeekBarByUser
	 *            是否直接跳转到指定行，否则平滑滚动
	 */
	@Override
	public void seekTo(int millisecond, boolean fromSeekBar, boolean fromSeekBarByUser) {
		if (mSentenceEntities == null || mSentenceEntities.size() == 0) {
			// 此时数据还没有传进来
			return;
		}
		if (fromSeekBar && canDrag) {
			return;
		}

		// 找出需要移动到的行
		int i = mSentenceEntities.size() - 1;
		for (; i >= 0; i--) {
			if (millisecond >= mSentenceEntities.get(i).getLrc_time()) {
				break;
			}
		}
		if (i < 0) { // 避免millisecond小于第一行的情况
			return;
		}
		// Scrolling only starts when the row actually changes.
		if (mCurRow != i) {
			mLastRow = mCurRow;

			mCurRow = i;
			log("mCurRow=i=" + mCurRow);
			if (fromSeekBarByUser) {
				// A running scroll would overwrite the jump on the next computeScroll, so it is
				// stopped first.
				if (!mScroller.isFinished()) {
					mScroller.forceFinished(true);// 首先停止scroll由于马上有scrollTo
				}
				scrollTo(getScrollX(),
						(int) (mCurRow * (mCurSizeForOtherLrc + mCurPadding)));
			} else {
				// Smooth scrolls take 1200 ms and stop 9 px short of the row's offset.
				smoothScrollTo((int) (mCurRow
						* (mCurSizeForOtherLrc + mCurPadding) - 9),
						DURATION_FOR_LRC_SCROLL);

			}
		}
	}

	/***
	 * 滚动到指定位置
	 * 
	 * @param dstY
	 *            :最终y坐标
	 * @param duration
	 *            :滚动时长
	 */
	private void smoothScrollTo(int dstY, int duration) {
		int oldScrollY = getScrollY();
		// Scroller takes a distance, so the target is converted relative to the current scroll.
		int offset = dstY - oldScrollY;
		mScroller.startScroll(getScrollX(), oldScrollY, getScrollX(), offset,
				duration);
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished()) {

			if (mScroller.computeScrollOffset()) {

				int oldY = getScrollY();
				int y = mScroller.getCurrY();

				// While dragging is enabled the scroller keeps running but its position is not
				// applied.
				if (oldY != y && !canDrag) {
					scrollTo(getScrollX(), y);
				}
				// Tripling the elapsed time makes the fraction reach 1 after 400 of the 1200 ms.
				mCurFraction = 3.0f * mScroller.timePassed()
						/ DURATION_FOR_LRC_SCROLL;
				mCurFraction = Math.min(mCurFraction, 1f);

			}
		}
	}

	public float getmCurScalingFactor() {
		return mCurScalingFactor;
	}

	public void log(Object msg) {
		Log.d("LrcView", msg + "");
	}

	/**
	 * 歌词单击事件
	 */
	public interface OnLrcClickListener {
		public void onClick();
	}

	/**
	 * 手动拖动歌词
	 */
	public interface OnSeekToListener {
		public void onSeekTo(int progresss);
	}

	/**
	 * Lyric rows in time order; starts empty and becomes null after reset.
	 */
	private List<LrcProcess.LrcContent> mSentenceEntities = new ArrayList<LrcProcess.LrcContent>();

	public void SetIndex(int index) {
		this.Index = index;
	}

	public void setSentenceEntities(List<LrcProcess.LrcContent> sentenceEntities) { // 初始化歌词集合
		// Keeps the caller's list itself; mCurRow and the scroll are not reset here.
		mSentenceEntities = sentenceEntities;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Wrapping and centring depend on this width.
		width = w;

	}

	private ArrayList<String> setCurrentText(Canvas canvas, float xpos,
			float ypos, Paint mpaint) {

		// 判断当前索引，如果超出歌词个数，则取最后一行
		if (!SteelDataType.isEmpty(mSentenceEntities)
				&& mSentenceEntities.size() <= this.Index) {
			this.Index = mSentenceEntities.size() - 1;
		}

		// do get lyric text
		String lyric = mSentenceEntities.get(this.Index).getLrc();
		// An empty lyric wraps to an empty list, so nothing is drawn for it.
		ArrayList<String> currentList = measureWidth(CurrentPaint, lyric);
		if (currentList != null && currentList.size() > 0) {

			// 画非变色歌词，正着画
			drawCurrentLrc(currentList, currentList, canvas, CurrentPaint,
					xpos, ypos, mpaint);

			int strartTime = 0;
			int endTime = 0;
			int times[] = getCurrentColumnMusicStartAndEndTime(this.Index);
			if (times != null && times.length == 2) {
				strartTime = times[0];
				endTime = times[1];
			}
			int currentTime = -1;
			// Any failure reading the player time, including a missing player, leaves -1 and skips
			// colouring.
			try {
				currentTime = (int) musicPlayer.getTime();
			} catch (Exception e) {

			}

			// Example: start 10000, end 14000, 8 characters gives 500 ms each; time 11200 gives
			// 1200 / 500 + 1 = 3, raised to 4, so the first 4 characters are coloured.
			if (currentTime != -1 && endTime > 0) {
				String currentLrcContent = lyric;
				// 通过开始结束时间，按字符平均分配时间
				if (currentLrcContent != null) {
					// 获取歌词的总时间
					int allTempTime = endTime - strartTime;
					// 每个字符的平均时间
					int averTime = allTempTime / currentLrcContent.length();
					// 获取歌词显示的相对时间
					int currentTempTime = currentTime - strartTime;
					// 当前时间应该显示什么内容
					int currentPos = (int) (currentTempTime / averTime) + 1;
					// 当前歌词
					String tempLrcContent;
					if (currentPos + 1 > currentLrcContent.length()) {
						currentPos = currentLrcContent.length();
					} else {
						currentPos = currentPos + 1;
					}
					if (currentPos > 0) {
						tempLrcContent = currentLrcContent
								.substring(0, currentPos);
						// The prefix is wrapped like the full text so its lines break at the same
						// places.
						ArrayList<String> tempList = measureWidth(CurrentPaint,
								tempLrcContent);

						// 画变色歌词，正着画
						drawCurrentLrc(currentList, tempList, canvas,
								mpaint, xpos, ypos, mpaint);

					}
				}

			}
		}
		return currentList;
	}

	/**
	 * Centres each line by the full text's line width, so a coloured prefix starts exactly where
	 * the full line starts; the prefix list must have no more lines than the full list.
	 */
	private void drawCurrentLrc(ArrayList<String> origanllist,
			ArrayList<String> currentlist, Canvas canvas, Paint paint,
			float xpos, float ypos, Paint mpaint) {
		int count = currentlist.size();

		for (int i = 0; i < count; i++) {
			String curText = currentlist.get(i);
			canvas.drawText(curText,
					width / 2
							- paint.measureText(origanllist.get(i), 0,
									origanllist.get(i).length()) / 2, ypos,
					paint);
			if (count != 1) {
				// Single-line rows keep ypos; wrapped rows step down one line height per line.
				ypos += GetScreenSize.autofitText2(TextHigh);
			}

		}
	}

	// 上一句

	private void drawPreLrc(ArrayList<String> origanllist,
			ArrayList<String> currentlist, Canvas canvas, Paint paint,
			float xpos, float ypos, Paint mpaint) {

		// Reverses the caller's list in place, so the last wrapped line draws at the row position
		// and earlier lines stack upward.
		Collections.reverse(currentlist);
		// 反转
		int count = currentlist.size();

		for (int i = 0; i < count; i++) {
			String curText = currentlist.get(i);

			canvas.drawText(curText,
					width / 2 - paint.measureText(curText, 0, curText.length())
							/ 2, ypos, paint);

			if (currentlist.size() >= 2) {
				ypos -= GetScreenSize.autofitText2(TextHigh);
			}

		}
	}

	private void drawnextLrc(ArrayList<String> origanllist,
			ArrayList<String> currentlist, Canvas canvas, Paint paint,
			float xpos, float ypos, Paint mpaint) {
		// Shifts down one line when the current row wrapped, leaving room for its second line.
		if (mLastFocustlist != null && mLastFocustlist.size() >= 2) {
			ypos += GetScreenSize.autofitText2(TextHigh);
		}
		int count = currentlist.size();

		for (int i = 0; i < count; i++) {
			String curText = currentlist.get(i);
			canvas.drawText(curText,
					width / 2
							- paint.measureText(origanllist.get(i), 0,
									origanllist.get(i).length()) / 2, ypos,
					paint);
			if (count != 1) {
				ypos += GetScreenSize.autofitText2(TextHigh);
			}

		}
	}

	// 按控件宽度计算文本所占宽度，超过一行时换行，分割成多行字符串
	private ArrayList<String> measureWidth(Paint p, String str) {
		// Greedy wrap: a line is cut when the text since the last cut exactly fits width, or fits
		// but would not with one more character; the last character flushes the remainder. With
		// width 0 no cut matches and the whole string stays one line, and a single character wider
		// than width stops all further cuts.
		int i = 0;
		int len = str.length();
		int newSize = 0; // 纪录截取到的位置；
		ArrayList<String> strlist = new ArrayList<String>();
		for (i = 0; i < len; i++) {
			/**
			 * i + 1 <length 的目的是 measureText 在结束位置<br>
			 * 大于字符串长度时会报错
			 */
			if (i + 1 < len) {
				if (p.measureText(str, newSize, i + 1) == width
						|| (p.measureText(str, newSize, i + 1) < width && p
								.measureText(str, newSize, i + 2) > width)) {
					strlist.add(str.substring(newSize, i + 1));
					// 大于一行需要换行
					newSize = i + 1;
				}
			} else {
				strlist.add(str.substring(newSize, i + 1));
			}

		}
		return strlist;
	}

	/**
	 * End time is the next row's time, or the player length for the last row; returns null when
	 * the index is out of range or start is not before end.
	 */
	private int[] getCurrentColumnMusicStartAndEndTime(int currentIndex) {
		int[] ret = null;
		int strartTime = 0, endTime = 0;
		// 设置开始和结束时间
		if (currentIndex < mSentenceEntities.size()) {

			strartTime = mSentenceEntities.get(currentIndex).getLrc_time();
			if (currentIndex + 1 < mSentenceEntities.size()) {
				endTime = mSentenceEntities.get(currentIndex + 1).getLrc_time();
			} else {
				try {
					endTime = (int) musicPlayer.getLength();
				} catch (Exception e) {
					LogUtil.i("GGGG", "==getMusicStartAndEndTime getDuration error==");
				}
			}
		}
		if (strartTime < endTime) {
			ret = new int[2];
			ret[0] = strartTime;
			ret[1] = endTime;
		}
		return ret;
	}

}
