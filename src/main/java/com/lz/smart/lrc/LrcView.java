/*
 * Draws time-synced lyrics itself instead of showing TextView text: the current line sits in the
 * middle, the earlier lines above it and the later lines below it. The caller supplies the entries
 * with setSentenceEntities, the player with setMusicPlayer and the current line with SetIndex, and
 * onDraw reads all three on every draw. onSizeChanged stores the view size that every position is
 * computed from. For the current line, setCurrentText first draws it in white and then overdraws
 * the prefix that matches the playback time, using the time span up to the next entry.
 */
package com.lz.smart.lrc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lz.smart.log.LogUtil;
import com.lz.smart.mediaplayer.ValvilinMediaPlayer;
import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词界面
 * 
 */
public class LrcView extends TextView {

	private float width; // 歌词视图宽度
	private float high; // 歌词视图高度
	private Paint CurrentPaint; // 当前画笔对象
	private Paint NotCurrentPaint;// 非当前画笔对象
	private Paint colorPaint;// 高亮歌词的画笔对象
	/**
	 * Vertical step between drawn rows, in pixels.
	 */
	private float TextHigh = 40; // 歌词行高
	/**
	 * Position in mSentenceEntities of the line drawn as current.
	 */
	private int Index = 0;
	private ValvilinMediaPlayer musicPlayer;
	private List<LrcProcess.LrcContent> mSentenceEntities;
	// 对白和对白中间的位置距离
	private int value = 10;
	private int currentTextSize = 25;
	private int noCurrentTextSize = 21;
	private Context context;

	/**
	 * Y baseline used for the current line when Index is 0 or when the current line wraps onto
	 * several rows.
	 */
	private float initValue=55;
	{
		mSentenceEntities = new ArrayList<LrcProcess.LrcContent>();
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called before init so that the paints init builds use the styled sizes; the one-argument
		// constructor keeps the defaults of 25 and 21.
		setTextSize(context, attrs);
		init(context);
	}

	public LrcView(Context context) {

		super(context);
		init(context);
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(context, attrs);
		init(context);
	}

	/**
	 * 设置对白字幕
	 * 
	 * @param entities
	 */
	public void setSentenceEntities(List<LrcProcess.LrcContent> entities) {
		mSentenceEntities = entities;
	}

	private void setTextSize(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.lrcView);

		// Attribute slots 0 and 1 of the styleable give the two sizes in pixels, and the current
		// values act as fallbacks.
		currentTextSize = (int) typeArray.getDimensionPixelSize(0,
				currentTextSize);
		noCurrentTextSize = (int) typeArray.getDimensionPixelSize(1,
				noCurrentTextSize);
		typeArray.recycle();
	}

	private int currentPos = -1;

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}

	public void setMusicPlayer(ValvilinMediaPlayer videoView) {
		this.musicPlayer = videoView;
	}

	public void setTextHeight(float texthigh) {
		this.TextHigh = texthigh;
	}

	public void setTextSize(int currentSize, int notSize) {
		// The non-current size is taken from the old current size before that size is overwritten,
		// so the order matters: from 25, calling setTextSize(30, x) gives 24 and 30.
		noCurrentTextSize = currentTextSize - 1;
		currentTextSize = currentSize;
		CurrentPaint.setTextSize(GetScreenSize.autofitText2(currentTextSize));
		colorPaint.setTextSize(GetScreenSize.autofitText2(currentTextSize));
		NotCurrentPaint
				.setTextSize(GetScreenSize.autofitText2(noCurrentTextSize));
	}

	/**
	 * 画笔初始化
	 * 
	 * @param context
	 */
	@SuppressLint("ResourceAsColor")
	private void init(Context context) {
		this.context = context;
		CurrentPaint = new Paint();
		CurrentPaint.setAntiAlias(true);
		// Left-aligned because drawCurrentLrc computes the centred x itself, so the highlighted
		// prefix lines up with the start of the white row.
		CurrentPaint.setTextAlign(Paint.Align.LEFT);

		colorPaint = new Paint();
		colorPaint.setAntiAlias(true);
		colorPaint.setTextAlign(Paint.Align.LEFT);

		NotCurrentPaint = new Paint();
		NotCurrentPaint.setAntiAlias(true);
		// Centre-aligned because the lines before and after the current one are drawn at width /
		// 2.
		NotCurrentPaint.setTextAlign(Paint.Align.CENTER);

		CurrentPaint.setColor(Color.WHITE);
		colorPaint.setColor(0xFFFFC200);
		NotCurrentPaint.setColor(Color.argb(250, 255, 255, 255));
		NotCurrentPaint.setAlpha(200);
		CurrentPaint.setStrokeWidth(2);
		CurrentPaint.setTextSize(GetScreenSize.autofitText2(currentTextSize));
		CurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		colorPaint.setStrokeWidth(2);
		colorPaint.setTextSize(GetScreenSize.autofitText2(currentTextSize));
		colorPaint.setTypeface(Typeface.DEFAULT_BOLD);
		NotCurrentPaint.setStrokeWidth(2);
		NotCurrentPaint
				.setTextSize(GetScreenSize.autofitText2(noCurrentTextSize));
		NotCurrentPaint.setTypeface(Typeface.DEFAULT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}
		setFocusable(false);
		// Nothing is drawn for a null or empty list, or when Index lies past its end.
		if (mSentenceEntities == null || mSentenceEntities.size() == 0) {
			return;
		}
		if(mSentenceEntities.size() <= Index){
			return;
		}
		try {
			// Clears any TextView text so that only the custom drawing shows.
			setText("");
			ArrayList<String> text = setCurrentText(canvas);
			// The earlier lines are drawn only when a current line exists above them and the
			// current line took at most one row; the later lines are drawn while the current line
			// took fewer than 3 rows.
			if (Index > 0 && (text != null && text.size() == 1 || text.size() == 0)) {
				setPreText(canvas, text);
			}
			if (text != null && text.size() < 3) {
				setNextText(canvas, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setText("");
		}
	}

	private void setNextText(Canvas canvas, ArrayList<String> text) {
		float currentRow;
		if(Index > 0){
			// With high 400, TextHigh 40, value 10 and a one-row current line, this gives 210, so
			// the first later line lands at 250; at Index 0 it gives 55+10 = 65, so the first
			// later line lands at 105.
			currentRow = (high + (text.size() - 1) * TextHigh) / 2 + value;
		} else {
			currentRow = initValue + (text.size() - 1) * TextHigh + value;
		}
		float tempY = currentRow + TextHigh;
		for (int i = Index + 1; i < mSentenceEntities.size(); i++) {
			String lineContent = mSentenceEntities.get(i).getLrc();
			// Stops once the next baseline passes the view height; rows that would fall below it
			// are skipped.
			if (tempY < high) {
				ArrayList<String> nextTextList = measureWidth(NotCurrentPaint,
						lineContent);
				int nextTextListSize = nextTextList.size();
				for (int j = 0; j < nextTextListSize; j++) {
					if (tempY <= high) {
						canvas.drawText(nextTextList.get(j), width / 2, tempY,
								NotCurrentPaint);
						tempY += TextHigh;
					}
				}
			} else {
				break;
			}
		}
	}

	private void setPreText(Canvas canvas, ArrayList<String> text) {
		// With high 400 and one current row, this gives (400+10)/2 = 205, so the nearest earlier
		// line is drawn at 165 and each one above it 40 higher.
		float currentRow = (high - (text.size() - 1) * TextHigh + value) / 2;
		if(text.size() == 0){
			currentRow = currentRow + value / 2;
		}
		float tempY = currentRow - TextHigh;
		for (int i = Index - 1; i >= 0; i--) {
			String lineContent = mSentenceEntities.get(i).getLrc();
			ArrayList<String> preText = measureWidth(NotCurrentPaint,
					lineContent);
			int preTextSize = preText.size();
			if (tempY >= 0) {
				// The rows of a wrapped earlier line are drawn from last to first moving upward,
				// and drawing stops below the margin from GetScreenSize.autofitY(5).
				for (int j = preTextSize - 1; j < preTextSize && j >= 0
						&& tempY >= GetScreenSize.autofitY(5); j--) {
					canvas.drawText(preText.get(j), width / 2, tempY,
							NotCurrentPaint);
					tempY -= TextHigh;
				}
			} else {
				break;
			}
		}
	}

	private ArrayList<String> setCurrentText(Canvas canvas) {
		String currentText = mSentenceEntities.get(Index).getLrc();
		ArrayList<String> list = measureWidth(CurrentPaint, currentText);
		if (list != null && list.size() > 0) {
			drawCurrentLrc(list, list, canvas, CurrentPaint);
			int colorStart = 0;
			int colorEnd = 0;
			int[] timeStartAndEnd = getCurrentColumnMusicStartAndEndTime(Index);
			if (timeStartAndEnd != null && timeStartAndEnd.length == 2) {
				colorStart = timeStartAndEnd[0];
				colorEnd = timeStartAndEnd[1];
			}
			int currentTime = -1;
			try {
				// If the player throws, currentTime stays -1 and only the white line is drawn.
				currentTime = (int) musicPlayer.getTime();
			} catch (Exception e) {
			}
			if (currentTime != -1 && colorEnd > 0 && currentText != null) {
				int allTempTime = colorEnd - colorStart;
				// Each character gets an equal share of the line's span. For a span from 10000 to
				// 14000 and 8 characters, averTime is 500; at 11200 the elapsed time is 1200, so
				// 1200/500+1 = 3, then 4 because 3+1 does not exceed 8, and 4 characters are
				// highlighted.
				int averTime = allTempTime / currentText.length();
				int currentTempTime = currentTime - colorStart;
				int currentPos = (currentTempTime / averTime) + 1;
				if (currentPos + 1 > currentText.length()) {
					currentPos = currentText.length();
				} else {
					currentPos = currentPos + 1;
				}
				// The highlighted prefix is re-wrapped with the same paint and drawn over the
				// white rows.
				if (currentPos > 0) {
					String tempLrcContent = currentText.substring(0, currentPos);
					ArrayList<String> tempList = measureWidth(CurrentPaint,
							tempLrcContent);
					drawCurrentLrc(list, tempList, canvas, colorPaint);
				}
			}
		}
		return list;
	}
	
	/**
	 * lrcList holds the full wrapped rows and list holds the rows to draw; x is taken from the
	 * full row's width, so a highlighted prefix starts where the white row starts.
	 */
	private void drawCurrentLrc(ArrayList<String> lrcList, ArrayList<String> list, Canvas canvas, Paint paint){
		float cuurentRowY = initValue;
		if(Index > 0 && !SteelDataType.isEmpty(lrcList)){
			// Only a single-row current line after the first one is centred vertically; every
			// other case starts at initValue.
			if(lrcList.size() == 1){
				cuurentRowY = (high - (lrcList.size() - 1) * TextHigh)
						/ 2 + value;
			}
		}
		for (int i = 0, len = list.size(); i < len; i++) {
			String text = list.get(i);
			canvas.drawText(
					text,
					width
							/ 2
							- paint.measureText(
									lrcList.get(i), 0, lrcList.get(i).length())
							/ 2, cuurentRowY, paint);
			if (len != 1) {
				cuurentRowY += TextHigh;
			}
		}
	}

	/**
	 * The span runs from this entry's time to the next entry's time, or to the player's length for
	 * the last entry. Null comes back when start is not below end, for example with equal
	 * consecutive times or when reading the length fails and end stays 0.
	 */
	private int[] getCurrentColumnMusicStartAndEndTime(int index) {
		int result[] = null;
		int start = 0;
		int end = 0;
		if (index < mSentenceEntities.size()) {
			start = mSentenceEntities.get(index).getLrc_time();
			if (index + 1 < mSentenceEntities.size()) {
				end = mSentenceEntities.get(index + 1).getLrc_time();
			} else {
				try {
					end = (int) musicPlayer.getLength();
				} catch (Exception e) {
					LogUtil.i("GGGG",
							"==getMusicStartAndEndTime getDuration error==");
				}
			}
		}
		if (start < end) {
			result = new int[] { start, end };
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Until this runs, width and high are 0.
		width = w;
		high = h;
	}

	/**
	 * 实现文本的换行
	 * 
	 * @param paint
	 * @param str
	 * @return
	 */
	private ArrayList<String> measureWidth(Paint paint, String str) {
		int i = 0;
		int len = str.length();
		ArrayList<String> lines = new ArrayList<String>();
		int start = 0;
		while (i < len) {
			if (i + 1 < len) {
				// Greedy wrapping: the current row closes at i when the text from start through i
				// exactly fills the width, or fits while one more character would overflow. With
				// width 100 and 30-px characters, rows of 3 characters come out. The last
				// character always closes the final row, and an empty string gives an empty list.
				if (paint.measureText(str, start, i + 1) == width
						|| (paint.measureText(str, start, i + 1) < width && paint
								.measureText(str, start, i + 2) > width)) {
					String newStr = str.substring(start, i + 1);
					lines.add(newStr);
					start = i + 1;
				}
			} else {
				lines.add(str.substring(start, i + 1));
				break;
			}
			i++;
		}
		return lines;
	}

	/**
	 * Only stores the index; it takes effect the next time onDraw runs.
	 */
	public void SetIndex(int index) {
		Index = index;
	}
}
