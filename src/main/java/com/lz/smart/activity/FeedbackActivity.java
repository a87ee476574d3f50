/*
 * A remote-control feedback screen with six problem tiles laid out in two rows of three. Choosing
 * one of the first five tiles toggles its tick mark and shows a start-record button; pressing that
 * button opens a timer window, saves the chosen log name and tile index to shared preferences, and
 * prints a log on a background thread. The sixth tile opens a dialog instead. Focus changes scale
 * the tiles and slide a white border onto the focused one. Voice commands published by onQuery
 * come back through onExecute and are turned into the same focus-then-click path that remote keys
 * use, while the scene is registered from onResume to onPause.
 */
package com.lz.smart.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.animation.LanmoAnimatorUpdateListener;
import com.lz.smart.model.UploadLogModel;
import com.lz.smart.music.R;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.ImageUtils;
import com.lz.smart.util.ScaleAnimEffect;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.view.WindowUtil;
import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnKeyListener, ISceneListener, View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Selected tile index, or -1 when none is selected; only 0..4 have a tick icon, so every use
	 * checks the value is below 5 before indexing ivSelecteds.
	 */
	private int currentIndex = -1;
	
	private ImageView startRecordBtn, whiteBorder;
	/**
	 * fls, backGrounds and posts are index-aligned: slot i of each holds the frame, shadow and
	 * tile of the same item; ivSelecteds has only five slots because the sixth tile has no tick.
	 */
	private FrameLayout[] fls = new FrameLayout[6];
	private ImageView[] backGrounds = new ImageView[6];
	private ImageView[] ivSelecteds = new ImageView[5];
	private ImageView[] posts = new ImageView[6];
	private TextView tvTip, tvErrorCode, tvFeedbackCode;
	private LinearLayout dialogLayout;
	private Scene mScene;
	private Feedback mFeedback;
	private ScaleAnimEffect mScaleAnimEffect;
	private String logName = null;
	/**
	 * Zoom factor for a focused tile, also used to size and centre the white border around it.
	 */
	private float scale = 1.08f;
	private int aniDuration = 300;
	/**
	 * Slot 0 holds the normal tile background and slot 1 the focused one, both with rounded
	 * corners; they are built once in setBitmap and reused for every background swap.
	 */
	private Bitmap[] bitmaps = new Bitmap[2];
	private FrameLayout.LayoutParams[] params = new FrameLayout.LayoutParams[5];
	private String errorCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// Order matters: initView reads bitmaps[0], so setBitmap must run first, and setListener
		// loops over posts, so it must run after initView has filled the array.
		setBitmap();
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		for (ImageView btn : posts) {
			btn.setOnClickListener(this);
			btn.setOnFocusChangeListener(this);
		}
		startRecordBtn.setOnClickListener(this);

		// Restores the tick and the record button for the index saved when recording started, but
		// only while the timer window is still showing; the range check rejects -1, the sixth tile
		// and any out-of-range stored value.
		currentIndex = SharedPreferenceUtil.getInt("errorindex");
		if (currentIndex >= 0 && currentIndex < 5 && WindowUtil.isShown()) {
			ivSelecteds[currentIndex].setVisibility(View.VISIBLE);
			startRecordBtn.setVisibility(View.VISIBLE);
		}

	}

	private void initData() {
		mScene = new Scene(this);
		mFeedback = new Feedback(this);
		mScaleAnimEffect = new ScaleAnimEffect();
		// If no error code is stored yet, errorCode stays null and setErrorCode tries again on
		// every resume.
		if (!SteelDataType.isEmpty(SharedPreferenceUtil.getString("errorcode"))) {
			errorCode = SharedPreferenceUtil.getString("errorcode");
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		fls[0] = (FrameLayout) findViewById(R.id.feedback_playnot_layout);
		fls[1] = (FrameLayout) findViewById(R.id.feedback_playstop_layout);
		fls[2] = (FrameLayout) findViewById(R.id.feedback_nolyric_layout);
		fls[3] = (FrameLayout) findViewById(R.id.feedback_otherexception_layout);
		fls[4] = (FrameLayout) findViewById(R.id.feedback_musicexit_layout);
		fls[5] = (FrameLayout) findViewById(R.id.feedback_otherideas_layout);

		backGrounds[0] = (ImageView) findViewById(R.id.feedback_playnot_shadow);
		backGrounds[1] = (ImageView) findViewById(R.id.feedback_playstop_shadow);
		backGrounds[2] = (ImageView) findViewById(R.id.feedback_nolyric_shadow);
		backGrounds[3] = (ImageView) findViewById(R.id.feedback_otherexception_shadow);
		backGrounds[4] = (ImageView) findViewById(R.id.feedback_musicexit_shadow);
		backGrounds[5] = (ImageView) findViewById(R.id.feedback_otherideas_shadow);

		posts[0] = (ImageView) findViewById(R.id.feedback_playnot_poster);
		posts[1] = (ImageView) findViewById(R.id.feedback_playstop_poster);
		posts[2] = (ImageView) findViewById(R.id.feedback_nolyric_poster);
		posts[3] = (ImageView) findViewById(R.id.feedback_otherexception_poster);
		posts[4] = (ImageView) findViewById(R.id.feedback_musicexit_poster);
		posts[5] = (ImageView) findViewById(R.id.feedback_otherideas_poster);

		ivSelecteds[0] = (ImageView) findViewById(R.id.feedback_notplay_selected);
		ivSelecteds[1] = (ImageView) findViewById(R.id.feedback_playstop_selected);
		ivSelecteds[2] = (ImageView) findViewById(R.id.feedback_nolyric_selected);
		ivSelecteds[3] = (ImageView) findViewById(R.id.feedback_otherexception_selected);
		ivSelecteds[4] = (ImageView) findViewById(R.id.feedback_musicexit_selected);

		startRecordBtn = (ImageView) findViewById(R.id.feedback_start_record);
		tvTip = (TextView) findViewById(R.id.feedback_tip);
		tvErrorCode = (TextView) findViewById(R.id.title_tip);
		tvFeedbackCode = (TextView) findViewById(R.id.feedback_errorcode);
		dialogLayout = (LinearLayout) findViewById(R.id.feedback_dialog_root);
		whiteBorder = (ImageView) findViewById(R.id.feedback_white_border);

		tvErrorCode.setVisibility(View.GONE);
		startRecordBtn.setOnFocusChangeListener(this);

		// Every tile starts with the normal background; showOnFocusAnimation swaps in the focused
		// one later.
		for (ImageView iv : posts) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				iv.setBackground(new BitmapDrawable(bitmaps[0]));
			} else {
				iv.setBackgroundDrawable(new BitmapDrawable(bitmaps[0]));
			}
		}
		if (!SteelDataType.isEmpty(errorCode)) {
			tvFeedbackCode.setText(getString(R.string.feedback_tip, errorCode));
		} else {
			tvFeedbackCode.setText("");
		}
	}

	@SuppressLint("NewApi")
	private void flyWhiteBorder(int index) {
		if (whiteBorder != null) {
			FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) whiteBorder.getLayoutParams();
			int width = mLayoutParams.width;
			int height = mLayoutParams.height;

			whiteBorder.bringToFront();
			View targetView = posts[index];
			View targetParentView = fls[index];
			FrameLayout.LayoutParams posterParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
			// The target is the zoomed tile plus 3 px, shifted left and up by half the growth plus
			// 1 px so it stays centred; for a 200 px wide tile, width becomes 200 * 1.08 + 3 = 219
			// and x moves by -(216 - 200) / 2 - 1 = -9.
			float targetWidth = posterParams.width * scale + 3;
			float targetHeight = posterParams.height * scale + 3;
			// The tile's offset inside its frame is added to the frame's own offset to get the
			// position in the layout that holds the frames.
			float targetX = targetView.getX() + targetParentView.getX() + (-(posterParams.width * scale - posterParams.width) / 2) - 1;
			float targetY = targetView.getY() + targetParentView.getY() + (-(posterParams.height * scale - posterParams.height) / 2) - 1;
			// When the computed x is negative, a fixed screen-scaled rectangle of 222 by 220 at
			// 67, 30 is used instead.
			if (targetX < 0) {
				targetWidth = GetScreenSize.autofitX(222);
				targetHeight = GetScreenSize.autofitY(220);
				targetX = GetScreenSize.autofitX(67);
				targetY = GetScreenSize.autofitY(30);
			}

			float startX = whiteBorder.getX();
			float startY = whiteBorder.getY();
			//相邻之间的移动，做大小变换
			if (Math.abs((int) targetX - (int) whiteBorder.getX()) <= 5 && Math.abs((int) targetY - (int) whiteBorder.getY()) <= 5) {
				width = posterParams.width + 1;
				height = posterParams.height + 1;
				// Starting from the unzoomed tile rectangle makes the border visibly grow even
				// when its position barely changes.
				startX = targetView.getX() + targetParentView.getX();
				startY = targetView.getY() + targetParentView.getY();
			}

			float values_width[] = { width, targetWidth };
			PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("width", values_width);
			float values_height[] = { height, (int) targetHeight };
			PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("height", values_height);
			float values_x[] = { startX, targetX };
			PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("x", values_x);
			float values_y[] = { startY, targetY };
			PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("y", values_y);
			ObjectAnimator aniamtor = ObjectAnimator.ofPropertyValuesHolder(whiteBorder, pvh1, pvh2, pvh3, pvh4).setDuration(300);
			aniamtor.setInterpolator(new AccelerateDecelerateInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			aniamtor.addUpdateListener(new LanmoAnimatorUpdateListener(whiteBorder));
			animatorSet.play(aniamtor);
			animatorSet.start();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// While the dialog is visible the four D-pad arrows are consumed so focus cannot leave it;
		// other keys, including back, still reach onKeyDown, which closes the dialog.
		return dialogLayout != null && dialogLayout.getVisibility() == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? true
				: super.dispatchKeyEvent(event);
	}

	/**
	 * Ignored while the timer window is showing. Picking a new tile hides the old tick, and
	 * picking the same tile toggles its tick: with a tick on 1, choosing 3 hides 1 and shows 3,
	 * and choosing 3 again hides it while currentIndex stays 3. Index 5 just becomes current with
	 * no tick, which later range checks treat as no selection.
	 */
	private void setSelectedIcon(int index) {
		if (!WindowUtil.isShown()) {
			if (currentIndex != index && currentIndex >= 0 && currentIndex < 5) {
				ivSelecteds[currentIndex].setVisibility(View.INVISIBLE);
			}
			currentIndex = index;
			if (currentIndex >= 0 && currentIndex < 5) {
				if (ivSelecteds[currentIndex].getVisibility() == View.VISIBLE) {
					ivSelecteds[currentIndex].setVisibility(View.INVISIBLE);
				} else {
					ivSelecteds[currentIndex].setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@SuppressLint("NewApi")
	private void showOnFocusAnimation(final int index) {
		// The index guard is needed because ivSelecteds has no slot for the sixth tile.
		if (index < 5 && ivSelecteds[index].getVisibility() == View.VISIBLE) {
			ivSelecteds[index].bringToFront();
		}
		// Zooms from 1.0 to the focus scale over 200 ms; the shadow, border and focused background
		// are applied only when the zoom ends.
		mScaleAnimEffect.setAttributs(1.0f, scale, 1.0f, scale, 200);
		Animation an = mScaleAnimEffect.createAnimation();
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backGrounds[index].setVisibility(View.VISIBLE);
				if (whiteBorder.getVisibility() != View.VISIBLE) {
					whiteBorder.setVisibility(View.VISIBLE);
				}

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					posts[index].setBackground(new BitmapDrawable(bitmaps[1]));
				} else {
					posts[index].setBackgroundDrawable(new BitmapDrawable(bitmaps[1]));
				}
				// Raising the border again keeps it drawn above the tile whose background was just
				// replaced.
				whiteBorder.bringToFront();
			}
		});

		posts[index].startAnimation(an);
	}

	@SuppressLint("NewApi")
	private void showLooseFocusAinimation(int index) {
		// Reverses the zoom over aniDuration, while the background and shadow are reset at once
		// rather than at the end of the animation.
		mScaleAnimEffect.setAttributs(scale, 1.0f, scale, 1.0f, aniDuration);
		posts[index].startAnimation(mScaleAnimEffect.createAnimation());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			posts[index].setBackground(new BitmapDrawable(bitmaps[0]));
		} else {
			posts[index].setBackgroundDrawable(new BitmapDrawable(bitmaps[0]));
		}
		backGrounds[index].setVisibility(View.INVISIBLE);

	}

	private void showDialog() {
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on each resume so that an error code stored after the screen was created still fills
	 * the label; once errorCode is known, it is not read again.
	 */
	private void setErrorCode() {
		if (SteelDataType.isEmpty(errorCode)) {
			errorCode = SharedPreferenceUtil.getString("errorcode");
			if (!SteelDataType.isEmpty(errorCode)) {
				tvFeedbackCode.setText(getString(R.string.feedback_tip, errorCode));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The voice scene is registered only while the activity is in the foreground and is
		// released in onPause.
		mScene.init(this);
		setErrorCode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScene.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logName = null;
	}

	@Override
	public String onQuery() {

		String sceneId = "com.smart.comprehensive.activity.FeedbackActivity";
		HashMap<String, String[]> commands = new HashMap<String, String[]>();

		// Command keys are the tile view ids written as strings, so onExecute can parse a command
		// back into an id and hand it to clickSomeOne.
		String notPlayKey = "" + R.id.feedback_playnot_poster;
		String[] notPlayValue = { "音乐列表获取失败" };
		commands.put(notPlayKey, notPlayValue);

		String playStopKey = "" + R.id.feedback_playstop_poster;
		String[] playStopValue = { "音乐播放失败" };
		commands.put(playStopKey, playStopValue);

		String playLessKey = "" + R.id.feedback_nolyric_poster;
		String[] playLessValue = { "播放音乐没有歌词" };
		commands.put(playLessKey, playLessValue);

		String playOtherKey = "" + R.id.feedback_otherexception_poster;
		String[] playOtherValue = { "其他播放异常" };
		commands.put(playOtherKey, playOtherValue);

		String xiukongExitKey = "" + R.id.feedback_musicexit_poster;
		String[] xiukongExitValue = { "讯飞音乐闪退" };
		commands.put(xiukongExitKey, xiukongExitValue);

		String ideasKey = "" + R.id.feedback_otherideas_poster;
		String[] ideasValue = { "其他问题和建议" };
		commands.put(ideasKey, ideasValue);

		String startRecordKey = "" + R.id.feedback_start_record;
		String[] startRecordValue = { "开始记录问题" };
		commands.put(startRecordKey, startRecordValue);

		// This key is the one onExecute matches for back, and it accepts three spoken phrases.
		String backkey = String.valueOf(117000000);
		String[] backkeyvalue = { "返回", "返回上级界面", "退出" };
		commands.put(backkey, backkeyvalue);
		// The select command carries a position pattern; its row and index extras are resolved by
		// toXiriSomeOneItem.
		commands.put("select", new String[] { "$P(_SELECT)" });
		JSONObject jsonObject = null;
		try {
			jsonObject = JsonUtil.makeScenceJson(sceneId, commands, null, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	@Override
	public void onExecute(Intent intent) {
		// Only intents tagged with this scene id are handled, and begin is called before any
		// spoken feedback for the command.
		if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.smart.comprehensive.activity.FeedbackActivity")) {
			if (intent.hasExtra("_command")) {
				mFeedback.begin(intent);
				String command = intent.getStringExtra("_command");
				if (command.equals("117000000")) {
					// A spoken back first closes an open dialog and finishes the activity only
					// when no dialog is showing, the same order the back key follows.
					if (dialogLayout.getVisibility() == View.VISIBLE) {
						mFeedback.feedback("返回", 2);
						dialogLayout.setVisibility(View.GONE);
					} else {
						doBack(true);
					}
				} else if (command.equals("select")) {
					toXiriSomeOneItem(intent);
				} else {
					// Any other command is taken as a view id; ids that match no case fall through
					// to the default branch of clickSomeOne.
					int id = SteelDataType.getInteger(command);
					clickSomeOne(id);
				}
			}
		}
	}

	/**
	 * Speaks the chosen item, then focuses and clicks its view, so a voice selection runs the same
	 * focus animation and onClick logic as the remote.
	 */
	private void clickSomeOne(int id) {
		switch (id) {
		case R.id.feedback_playnot_poster:
			mFeedback.feedback("音乐列表获取失败", 2);
			posts[0].requestFocus();
			posts[0].performClick();
			break;
		case R.id.feedback_playstop_poster:
			mFeedback.feedback("音乐播放失败", 2);
			posts[1].requestFocus();
			posts[1].performClick();
			break;
		case R.id.feedback_nolyric_poster:
			mFeedback.feedback("播放音乐没有歌词", 2);
			posts[2].requestFocus();
			posts[2].performClick();
			break;
		case R.id.feedback_otherexception_poster:
			mFeedback.feedback("其他播放异常", 2);
			posts[3].requestFocus();
			posts[3].performClick();
			break;
		case R.id.feedback_musicexit_poster:
			mFeedback.feedback("讯飞音乐闪退", 2);
			posts[4].requestFocus();
			posts[4].performClick();
			break;
		case R.id.feedback_otherideas_poster:
			mFeedback.feedback("其他问题和建议", 2);
			posts[5].requestFocus();
			posts[5].performClick();
			break;
		case R.id.feedback_start_record:
			// Starting a recording by voice is refused with a spoken notice while the timer window
			// is showing.
			if (!WindowUtil.isShown()) {
				mFeedback.feedback("开始记录问题", 2);
				startRecordBtn.requestFocus();
				startRecordBtn.performClick();
			} else {
				mFeedback.feedback("该页面下不支持该功能", 1);
			}

			break;
		default:
			break;
		}
	}

	// "row" and "index" extras are 1-based; two rows of three items
	private void toXiriSomeOneItem(Intent intent) {
		int row = -1;
		int index = -1;
		// Without a row, index 1..6 picks a tile from the flat list of six.
		if (intent.getIntExtra("row", -1) == -1) {
			if (intent.getIntExtra("index", -1) != -1) {
				index = intent.getIntExtra("index", -1);
				if (index <= 6 && index >= 1) {
					clickSomeOne(posts[index - 1].getId());
				} else {
					mFeedback.feedback("没有找到对应问题选项", 1);
				}
			} else {
				mFeedback.feedback("没有找到对应问题选项", 1);
			}

		} else if (intent.getIntExtra("row", -1) == 1 || intent.getIntExtra("row", -1) == 2) {
			row = intent.getIntExtra("row", -1);
			index = intent.getIntExtra("index", -1);
			if (index < 1 || index > 3) {
				mFeedback.feedback("没有找到对应问题选项", 1);
			} else {
				// Maps row and column to a flat slot; row 2, index 1 gives (2 - 1) * 3 + 1 - 1 =
				// 3, which is the fourth tile.
				int id = (row - 1) * 3 + index - 1;
				clickSomeOne(posts[id].getId());
			}
		} else {
			mFeedback.feedback("没有找到对应问题选项", 1);
		}
	}

	private void setBitmap() {
		// Both backgrounds are decoded once and rounded with the shared corner radius before any
		// view uses them.
		bitmaps[1] = ImageUtils.getImgRoundConrer(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_item_focused), UploadLogModel.roundCorner);
		bitmaps[0] = ImageUtils.getImgRoundConrer(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_item_normal), UploadLogModel.roundCorner);
	}

	/**
	 * needSpeak is true on the voice path and false for the hardware back key.
	 */
	private void doBack(boolean needSpeak) {
		if (needSpeak) {
			mFeedback.feedback("返回", 2);
		}
		finish();
	}

	/**
	 * Called right after setSelectedIcon: the record button and its tip are shown only if the
	 * current tile's tick ended up visible, so toggling a tick off also hides the button.
	 */
	public void setVisiabilityOnRecord(boolean isVisiable) {
		if (isVisiable) {
			if (currentIndex >= 0 && currentIndex < 5 && ivSelecteds[currentIndex].getVisibility() == View.VISIBLE) {
				startRecordBtn.setVisibility(View.VISIBLE);
				tvTip.setText(R.string.feedback_contact1);
			} else {
				startRecordBtn.setVisibility(View.INVISIBLE);
				tvTip.setText(R.string.feedback_contact);
				logName = null;
			}
		} else {
			// When hiding, the button is left alone while the timer window is showing so an active
			// recording keeps its button.
			if (!isVisiable && !WindowUtil.isShown()) {
				startRecordBtn.setVisibility(View.INVISIBLE);
				tvTip.setText(R.string.feedback_contact);
			}
		}
	}

	public void onXiriBackPressed() {
		finish();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isEventUsed = false;
		return isEventUsed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventUsed = true;
		// Back closes an open dialog first; a second back finishes the activity without speaking.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialogLayout.getVisibility() == View.VISIBLE) {
				dialogLayout.setVisibility(View.GONE);
			} else {
				doBack(false);
			}
		} else {
			isEventUsed = super.onKeyDown(keyCode, event);
		}
		return isEventUsed;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus moves the border and zooms the tile; losing focus shrinks it back. Focus
		// on the record button hides the border, since that button is not a tile.
		switch (v.getId()) {
		case R.id.feedback_playnot_poster:
			if (hasFocus) {

				flyWhiteBorder(0);
				showOnFocusAnimation(0);
			} else {
				showLooseFocusAinimation(0);
			}
			break;
		case R.id.feedback_playstop_poster:
			if (hasFocus) {

				flyWhiteBorder(1);
				showOnFocusAnimation(1);
			} else {
				showLooseFocusAinimation(1);
			}
			break;
		case R.id.feedback_nolyric_poster:
			if (hasFocus) {

				flyWhiteBorder(2);
				showOnFocusAnimation(2);
			} else {
				showLooseFocusAinimation(2);
			}
			break;
		case R.id.feedback_otherexception_poster:
			if (hasFocus) {

				flyWhiteBorder(3);
				showOnFocusAnimation(3);
			} else {
				showLooseFocusAinimation(3);
			}
			break;
		case R.id.feedback_musicexit_poster:
			if (hasFocus) {

				flyWhiteBorder(4);
				showOnFocusAnimation(4);
			} else {
				showLooseFocusAinimation(4);
			}
			break;
		case R.id.feedback_otherideas_poster:
			if (hasFocus) {

				flyWhiteBorder(5);
				showOnFocusAnimation(5);
			} else {
				showLooseFocusAinimation(5);
			}
			break;
		case R.id.feedback_start_record:
			whiteBorder.setVisibility(View.INVISIBLE);
		}

		// The tick layout params are captured once, on the first focus change, when the views have
		// been laid out.
		if (params[0] == null) {
			setLayoutParam();
		}
	}

	private void setLayoutParam() {
		int i = 0;
		for (ImageView iv : ivSelecteds) {
			params[i] = (FrameLayout.LayoutParams) iv.getLayoutParams();
			i++;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tiles 0..4 toggle their tick, update the record button, and set the log name to index +
		// 1 written as four digits.
		case R.id.feedback_playnot_poster:
			setSelectedIcon(0);
			setVisiabilityOnRecord(true);
			logName = "0001";
			break;
		case R.id.feedback_playstop_poster:
			setSelectedIcon(1);
			setVisiabilityOnRecord(true);
			logName = "0002";
			break;
		case R.id.feedback_nolyric_poster:
			setSelectedIcon(2);
			setVisiabilityOnRecord(true);
			logName = "0003";
			break;
		case R.id.feedback_otherexception_poster:
			setSelectedIcon(3);
			setVisiabilityOnRecord(true);
			logName = "0004";
			break;
		case R.id.feedback_musicexit_poster:
			setSelectedIcon(4);
			setVisiabilityOnRecord(true);
			logName = "0005";
			break;
		case R.id.feedback_otherideas_poster:
			// The sixth tile does nothing while the timer window is showing; otherwise it clears
			// any tick, hides the record button and opens the dialog.
			if (!WindowUtil.isShown()) {
				setSelectedIcon(5);
				setVisiabilityOnRecord(false);
				logName = null;
				showDialog();

			}
			break;
		case R.id.feedback_start_record:
			// The isLogShown check keeps a second press from starting another timer window and log
			// thread.
			if (!WindowUtil.isLogShown()) {
				WindowUtil.showTimerWindow(this);

				// With no tile chosen the log name falls back to the first tile's name.
				if (SteelDataType.isEmpty(logName)) {
					logName = "0001";
				}
				SharedPreferenceUtil.putString("logname", logName);
				// The saved index is what setListener reads back to restore the tick when the
				// screen is reopened while the window is showing.
				SharedPreferenceUtil.putInt("errorindex", currentIndex);
				new PrintLogThread().start();
			}
			break;
		default:
			break;
		}
		// Any click other than the sixth tile closes the dialog if it is open.
		if (dialogLayout.getVisibility() == View.VISIBLE && v.getId() != R.id.feedback_otherideas_poster) {
			dialogLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prints the log for the chosen item off the main thread; it reads the logName field when it
	 * runs, not when it is started.
	 */
	private class PrintLogThread extends Thread {
		@Override
		public void run() {
			FileUtils.printLog(logName, false);
		}
	}

}
