/*
 * Builds a five-tile menu page from about_us_layout and hands it to a host through getView. When a
 * tile gains focus, its poster is scaled up, its shadow is revealed and a shared white border
 * moves onto it; D-pad up, and left on the update tile, are passed to an IFocusChangeCallBack.
 * Clicks, touches that end near where they began, and what-0 command messages all become messages
 * on a main-looper Handler. That handler builds the Intent for the chosen entry and starts it with
 * a custom transition. A badge image over the update tile shows only when the application reports
 * an upgrade with update info.
 */
package com.lz.smart.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.lz.smart.activity.FeedbackActivity;
import com.lz.smart.activity.UploadLogActivity;
import com.lz.smart.animation.LanmoAnimatorUpdateListener;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.interfaces.IFocusChangeCallBack;
import com.lz.smart.interfaces.IXiriCommandInfo;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.MVDeviceConfig;
import com.lz.smart.music.R;
import com.lz.smart.util.BitmapUtil;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.LocalFileCRUDUtils;
import com.lz.smart.util.ScaleAnimEffect;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;

/**
 * The class is itself the focus, click and touch listener for the tiles, so each callback switches
 * on the view id to find which tile fired.
 */
@SuppressLint("NewApi")
@TargetApi(12)
public class AboutView implements OnFocusChangeListener, OnClickListener,
		IXiriCommandInfo,OnTouchListener {
	/**
	 * Padding added on each side of the scaled poster when sizing and placing the white border;
	 * SHADOW_HEIGHT does the same job vertically.
	 */
	private final int SHADOW_WIDTH = 38;
	private final int SHADOW_HEIGHT = 53;
	private final String TAG = "zhl";
	/**
	 * Where the last ACTION_DOWN landed; onTouch measures the ACTION_UP point against it.
	 */
	private Point oldPoint;
	private View rootView;
	private LayoutInflater inflater;
	private Activity mContext;
	/**
	 * fls, posts and backGrounds share indices (0 common, 1 update, 2 phone assist, 3 contact, 4
	 * upload log), so one position selects a tile's frame, image and shadow together.
	 */
	private FrameLayout[] fls = new FrameLayout[5];
	private ImageView[] backGrounds = new ImageView[5];
	private HashMap<Integer, Integer> image_source_map = null;
	public static final String INTENT_TAG_NAME = "TAG";
	private OnKeyListener mOnKeyListener;
	private IFocusChangeCallBack mCallBack;
	/**
	 * Indices 0 to 4 are the tile images; index 5 is the version badge drawn over the update tile,
	 * and it gets no listeners.
	 */
	private ImageView[] posts = new ImageView[6];
	private ImageView whiteBorder;
	private Handler mHandler = null;
	private ScaleAnimEffect mScaleAnimEffect;
	private MusicApplication mvApplication;
	/**
	 * Handler message codes; MyHandler also handles what 0 as the command path.
	 */
	private static final int NET_ERROR_ALERT = 10004;
	private static final int START_UPDATE_VERSION = 10001;
	private static final int START_OPEN_ASSIST = 10002;
	private static final int START_CONTACT_US = 10003;
	private static final int START_UPLOAD_LOG=10005;
	private static final int START_COMMON_SETTING = 10006;
	private static final int SHOW_VERSION_NOTICE=10007;
    /**
     * Focus magnification: posters grow from 1.0 to 1.16, and the border is sized for the enlarged
     * poster.
     */
    private float scale=1.16f;
	/**
	 * Values stored under INTENT_TAG_NAME, telling AboutActivity which page to open.
	 */
	public static final String FLAG_VERSION_UPDATE = "update";
	public static final String FLAG_PHONE_ASSIST = "assist";
	public static final String FLAG_CONTACT_US = "contact";
	public static final String FLAG_COMMON_SETTING =  "setting";
	
	/**
	 * initData must run before initView. It creates mOnKeyListener, which initView attaches to the
	 * tiles, and sets mvApplication, which whetherShowVersionNotice reads; in the reverse order
	 * the tiles get a null key listener and the badge check throws.
	 */
	public AboutView(Activity mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		initData();
		initView();
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean flag = true;
       if(ev.getAction()==MotionEvent.ACTION_DOWN){
    	   /*down -- 记录down的点*/
		   this.oldPoint = new Point((int)ev.getX(), (int)ev.getY());
	   }else if (ev.getAction()==MotionEvent.ACTION_UP) {
		   /*up -- 计算move的距离，处理up事件*/
		   Point temPoint = new Point((int)ev.getX(), (int)ev.getY());
		   // Example: down at (0,0) and up at (6,8) gives a distance of 10, which is not below 10,
		   // so no click fires; up at (3,4) gives 5 and clicks.
		   double dis = mathDistanceByPoint(this.oldPoint, temPoint);
		   if (dis < 10) {
			   //这里是判断up事件前后距离超过10 px ,就不触发click,达到一种效果，
			   //你按住Btn的时候可以移动手指放弃点击
			   v.performClick(); 
		   }
		   flag = false;
	   } else{
		    flag = false;
	   }
		return flag;
	}
	/**
	 * Euclidean distance between the two points, in pixels.
	 */
	private double mathDistanceByPoint(Point p1, Point p2) {
		return Math.sqrt(Math.abs((p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y)));

	}

	private void initView() {

		// Inflated without a parent; the caller adds it to a container through getView.
		rootView = inflater.inflate(R.layout.about_us_layout, null);

		fls[0] = (FrameLayout) rootView
				.findViewById(R.id.about_us_common_layout);
		fls[1] = (FrameLayout) rootView
				.findViewById(R.id.about_us_update_layout);
		fls[2] = (FrameLayout) rootView
				.findViewById(R.id.about_us_phoneassist_layout);
		fls[3] = (FrameLayout) rootView
				.findViewById(R.id.about_us_contact_layout);
		fls[4] = (FrameLayout) rootView
				.findViewById(R.id.about_upload_log_layout);

		posts[0] = (ImageView) rootView.findViewById(R.id.about_us_common_poster);
		posts[1] = (ImageView) rootView
				.findViewById(R.id.about_us_update_poster_t);
		posts[2] = (ImageView) rootView
				.findViewById(R.id.about_us_phoneassist_poster);
		posts[3] = (ImageView) rootView
				.findViewById(R.id.about_us_contact_poster);
		posts[4] = (ImageView) rootView
				.findViewById(R.id.about_upload_log_poster);
		posts[5] = (ImageView) rootView
				.findViewById(R.id.radiobutton_aboutus_new_detail);
		backGrounds[0] = (ImageView) rootView
				.findViewById(R.id.about_us_common_shadow);
		backGrounds[1] = (ImageView) rootView
				.findViewById(R.id.about_us_update_shadow);
		backGrounds[2] = (ImageView) rootView
				.findViewById(R.id.about_us_phoneassist_shadow);
		backGrounds[3] = (ImageView) rootView
				.findViewById(R.id.about_us_contact_shadow);
		backGrounds[4] = (ImageView) rootView
				.findViewById(R.id.about_upload_log_shadow);
		// Pairs each of the five tile image ids with its drawable resource.
		image_source_map = new HashMap<Integer, Integer>();
		image_source_map.put(R.id.about_us_common_poster,
				R.drawable.commonset);
		image_source_map.put(R.id.about_us_update_poster_t,
				R.drawable.system_update);
		image_source_map.put(R.id.about_us_phoneassist_poster,
				R.drawable.phone_assit);
		image_source_map.put(R.id.about_us_contact_poster,
				R.drawable.contact_us);
		image_source_map.put(R.id.about_upload_log_poster,
				R.drawable.feedback);

		whiteBorder = (ImageView) rootView
				.findViewById(R.id.about_us_white_border);
		// When MVDeviceConfig.isSpecial is true the border uses a different drawable; either way
		// it stays hidden until a tile first gains focus.
		if (MVDeviceConfig.isSpecial()) {
			whiteBorder.setImageResource(R.drawable.white_border_xiaomi);
		}
		whiteBorder.setVisibility(View.INVISIBLE);
		// Stops at posts.length-1, so the badge at index 5 gets no click, focus, key or touch
		// handling.
		for (int i = 0; i < posts.length-1; i++) {
			posts[i].setOnClickListener(this);
			posts[i].setOnFocusChangeListener(this);
			posts[i].setOnKeyListener(mOnKeyListener);
			posts[i].setOnTouchListener(this);
		}
		
		whetherShowVersionNotice();
		Bitmap systemUpdateBitmap;
		Bitmap phoneAssitBitmap;
		Bitmap contactUsBitmap;
		Bitmap FeedbackBitmap;
		// Tiles 1 to 4 are redrawn from decoded bitmaps passed through
		// BitmapUtil.getRoundConrerBitmap; tile 0 keeps the image set in the layout.
		systemUpdateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.system_update);
		phoneAssitBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.phone_assit);
		contactUsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact_us);
		FeedbackBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.feedback);
		
		systemUpdateBitmap = BitmapUtil.getRoundConrerBitmap(systemUpdateBitmap);
		phoneAssitBitmap = BitmapUtil.getRoundConrerBitmap(phoneAssitBitmap);
		contactUsBitmap = BitmapUtil.getRoundConrerBitmap(contactUsBitmap);
		FeedbackBitmap = BitmapUtil.getRoundConrerBitmap(FeedbackBitmap);
		
		posts[1].setImageBitmap(systemUpdateBitmap);
		posts[2].setImageBitmap(phoneAssitBitmap);
		posts[3].setImageBitmap(contactUsBitmap);
		posts[4].setImageBitmap(FeedbackBitmap);
	}
	/**
	 概述:判断是否要显示版本更新提醒标签
	 */
	public void whetherShowVersionNotice() {
		// Both checks must pass, so a true upgrade result with null update info still hides the
		// badge. INVISIBLE keeps the badge's layout space, so nearby views do not shift.
		if(mvApplication.getUpgradeResult()&&mvApplication.getApkUpdataInfo()!=null){
			posts[5].setVisibility(View.VISIBLE);
		}else{
			posts[5].setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Posts a message instead of calling whetherShowVersionNotice directly, so the visibility
	 * change runs on the main looper even when called from another thread.
	 */
	public void showVersionTag(){
		mHandler.sendEmptyMessage(SHOW_VERSION_NOTICE);
	}
	public void exit() {
		
	}
	/**
	 * Drops only pending NET_ERROR_ALERT messages; queued launches are left alone.
	 */
	public void removeMessage() {
		mHandler.removeMessages(NET_ERROR_ALERT);
	}
	private void initData() {
		// Bound to the main looper, so every launch and view change in MyHandler runs on the UI
		// thread.
		mHandler = new MyHandler(mContext.getMainLooper());
		mScaleAnimEffect = new ScaleAnimEffect();
		mvApplication = (MusicApplication) mContext.getApplication();
		// A key is consumed only when this returns true; returning false lets Android's default
		// focus search move between tiles.
		mOnKeyListener = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = true;
				switch (v.getId()) {
				case R.id.about_us_common_poster:
				case R.id.about_us_update_poster_t:
				case R.id.about_us_phoneassist_poster:
				case R.id.about_us_contact_poster:
				case R.id.about_upload_log_poster:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							// Up on any tile hands focus to the host through focusCallBack(0);
							// setmCallBack must have been called first, or this throws.
							mCallBack.focusCallBack(0);
							break;
						case KeyEvent.KEYCODE_DPAD_LEFT:
							// Left is consumed only on the update tile and reported as
							// focusCallBack(1); on other tiles it is left unconsumed, so focus
							// moves left normally.
							if (R.id.about_us_update_poster_t == v.getId()) {
								mCallBack.focusCallBack(1);
								break;
							}
							flag = false;
							break;
						// Down is consumed with no action, which keeps focus from leaving the
						// tiles downward.
						case KeyEvent.KEYCODE_DPAD_DOWN:
							break;
						default:
							flag = false;
							break;

						}
					} else {
						// Key-up events are never consumed.
						flag = false;
					}
					break;

				default:
					flag = false;
					break;
				}
				return flag;
			}
		};
	}

	public void setmCallBack(IFocusChangeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Focusing the update tile fires onFocusChange, which runs the enlarge animation and places
	 * the border for the first time.
	 */
	public void firstViewQequestFocus() {
		posts[1].requestFocus();
	}


	/**
	 * Runs on the main looper. Messages sent from the command case come back through this same
	 * handler in a later pass, after the requested focus change.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_UPDATE_VERSION:
				Intent intent = new Intent();
				intent.setClassName("com.lz.smart.music",
						"com.lz.smart.activity.AboutActivity");
				// arg1 is 1 only when the command path sent this message. Clicks use
				// sendEmptyMessage, which leaves arg1 at 0, so they never add the isXiri extra;
				// the next cases use 2, 3 and 4 the same way.
				if(msg.arg1 == 1){
					intent.putExtra("isXiri", true);
				}
				intent.putExtra(INTENT_TAG_NAME, FLAG_VERSION_UPDATE);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivitySafely(intent);
				break;
			case START_OPEN_ASSIST:
				Intent intentAssit = new Intent();
				if(msg.arg1 == 2){
					intentAssit.putExtra("isXiri", true);
				}
				intentAssit.setClassName("com.lz.smart.music",
						"com.lz.smart.activity.AboutActivity");
				intentAssit.putExtra(INTENT_TAG_NAME, FLAG_PHONE_ASSIST);
				intentAssit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivitySafely(intentAssit);
				break;
			case START_CONTACT_US:
				Intent intent_contact = new Intent();
				if(msg.arg1 == 3){
					intent_contact.putExtra("isXiri", true);
				}
				intent_contact.setClassName("com.lz.smart.music",
						"com.lz.smart.activity.AboutActivity");
				intent_contact.putExtra(INTENT_TAG_NAME, FLAG_CONTACT_US);
				intent_contact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivitySafely(intent_contact);
				break;
			// Opens UploadLogActivity when the error directory contains a file, otherwise
			// FeedbackActivity; unlike the AboutActivity cases, no NEW_TASK flag is set.
			case START_UPLOAD_LOG:
				Intent intentUploadLog = new Intent();
				if(msg.arg1 == 4){
					intentUploadLog.putExtra("isXiri", true);
				}
				if(LocalFileCRUDUtils.isContainFile("/data/data/com.lz.smart.music/files/error/")){
					intentUploadLog.setClass(mContext, UploadLogActivity.class);
				} else{
					intentUploadLog.setClass(mContext, FeedbackActivity.class);
				}
				startActivitySafely(intentUploadLog);
				break;
			case START_COMMON_SETTING:
				Intent intentSetting = new Intent();
				// Uses arg1 value 4, the same as the upload-log command, to add the isXiri extra;
				// this intent also has no NEW_TASK flag.
				if(msg.arg1 == 4){
					intentSetting.putExtra("isXiri", true);
				}
				intentSetting.setClassName("com.lz.smart.music",
						"com.lz.smart.activity.AboutActivity");
				intentSetting.putExtra(INTENT_TAG_NAME, FLAG_COMMON_SETTING);
				startActivitySafely(intentSetting);
				break;
			case SHOW_VERSION_NOTICE:
				// Lets showVersionTag refresh the badge on the UI thread.
				whetherShowVersionNotice();
				break;
			case 0:
				// voice command: msg.obj carries the id of the poster to open
				if(msg.obj != null){
					// obj is read as text and parsed as a view id. Example: the decimal string of
					// R.id.about_us_contact_poster focuses that tile and queues START_CONTACT_US
					// with arg1 3.
					String position = msg.obj.toString();
					Log.d("TAG", "vedioclass MSG_RECEIVER_COMMAND_INFO=="
							+ position);
					try {
						int itemPositionId = SteelDataType
								.getInteger(position);
						// findViewById returns null for an id not in this layout, so requestFocus
						// then throws and the catch below handles it.
						rootView.findViewById(itemPositionId)
						.requestFocus();
						// A new Message is sent instead of launching here, so the launch runs
						// after focus has moved; any other id in the layout only receives focus.
						Message messageRun = new Message();
						switch (itemPositionId) {
						case R.id.about_us_update_poster_t:
							messageRun.arg1 = 1;
							messageRun.what = START_UPDATE_VERSION;
							mHandler.sendMessage(messageRun);
							break;
						case R.id.about_us_phoneassist_poster:
							messageRun.arg1 = 2;
							messageRun.what = START_OPEN_ASSIST;
							mHandler.sendMessage(messageRun);
							break;
						case R.id.about_us_contact_poster:
							messageRun.arg1 = 3;
							messageRun.what = START_CONTACT_US;
							mHandler.sendMessage(messageRun);
							break;
						case R.id.about_upload_log_poster:
							messageRun.arg1 = 4;
							messageRun.what = START_UPLOAD_LOG;
							mHandler.sendMessage(messageRun);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						Log.d("TAG", "vedioclass MSG_RECEIVER_COMMAND_INFO=="
								+ "rrr" + e.toString());
						Log.d("TAG", "vedioclass MSG_RECEIVER_COMMAND_INFO=="
								+ "rrr" + position);
						// Only a parse failure gets the fallback: the raw text is compared with
						// the decimal form of three tile ids, and a match runs the same focus and
						// launch steps. The upload-log tile has no fallback entry, and other
						// exceptions are only logged.
						if (e instanceof NumberFormatException) {
							if (position.equals(String
									.valueOf(R.id.about_us_update_poster_t))) {
									rootView.findViewById(
											R.id.about_us_update_poster_t)
											.requestFocus();
									Message messageRun = new Message();
									messageRun.arg1 = 1;
									messageRun.what = START_UPDATE_VERSION;
									mHandler.sendMessage(messageRun);
							} else if (position.equals(String
									.valueOf(R.id.about_us_phoneassist_poster))) {
									rootView.findViewById(
											R.id.about_us_phoneassist_poster)
											.requestFocus();
									Message messageRun = new Message();
									messageRun.arg1 = 2;
									messageRun.what = START_OPEN_ASSIST;
									mHandler.sendMessage(messageRun);
							} else if (position.equals(String
									.valueOf(R.id.about_us_contact_poster))) {
									rootView.findViewById(
											R.id.about_us_contact_poster)
											.requestFocus();
									Message messageRun = new Message();
									messageRun.arg1 = 3;
									messageRun.what = START_CONTACT_US;
									mHandler.sendMessage(messageRun);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	}
	/**
	 * A null intent is ignored. Any exception from starting the activity, such as a missing target
	 * activity, is printed and swallowed so the page stays up, and the transition override runs
	 * only after a successful start.
	 */
	private void startActivitySafely(Intent intent) {
		try {
			if (intent != null) {
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 概述：移动白框到指定view
	 */
	@SuppressLint("NewApi")
	private void flyWhiteBorder(View desView) {
		// Returns early when there is no border view to move.
		if (whiteBorder == null) {
			return;
		}
		// The first call places the border instantly; later calls animate it from where it was
		// left.
		if (isFirstEnter) {
			// Size is the scaled poster plus a shadow margin on each side plus a small
			// screen-fitted extra. For a 200 by 100 poster: width 200*1.16 + 38*2 = 308 plus
			// autofitX(4); height 116 + 106 = 222 plus autofitY(3).
			float desWidth = desView.getWidth() * scale
					+ SHADOW_WIDTH * 2 + GetScreenSize.autofitX(4);
			float desHeight = desView.getHeight() * scale
					+ SHADOW_HEIGHT * 2 + GetScreenSize.autofitY(3);
			LayoutParams lp = (LayoutParams) whiteBorder.getLayoutParams();
			lp.width = (int) desWidth;
			lp.height = (int) desHeight;
			whiteBorder.setLayoutParams(lp);
			// The poster scales about its centre, so its left edge moves out by half the growth,
			// 200*0.16/2 = 16 for a 200-wide poster; the border then shifts left a further 38 plus
			// autofitX(2) to fit its shadow margin.
			float desX = desView.getX()
					- desView.getWidth() * (scale -1) / 2 - SHADOW_WIDTH- GetScreenSize.autofitX(2);
			float desY = desView.getY()
					- desView.getHeight() * (scale-1) / 2 - SHADOW_HEIGHT - GetScreenSize.autofitY(2);
			whiteBorder.setX(desX);
			whiteBorder.setY(desY);
			whiteBorder.setVisibility(View.VISIBLE);
			isFirstEnter = false;
		} else {
			// Shown again here because losing focus hides it; the animation starts from the last
			// size and position, which were kept while it was hidden.
			whiteBorder.setVisibility(View.VISIBLE);
			whiteBorder.bringToFront();
			PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat(
					"width",
					whiteBorder.getWidth(),
					desView.getWidth() * scale + SHADOW_WIDTH * 2
							+ GetScreenSize.autofitX(4)); // 宽度
			PropertyValuesHolder pvhHeigth = PropertyValuesHolder.ofFloat(
					"height",
					whiteBorder.getHeight(),
					desView.getHeight() * scale + SHADOW_HEIGHT * 2
							+ GetScreenSize.autofitY(3));// 高度
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x",
					whiteBorder.getX(), desView.getX()- desView.getWidth() * (scale -1) / 2
					- SHADOW_WIDTH - GetScreenSize.autofitX(2));
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y",
					whiteBorder.getY(),  desView.getY() - desView.getHeight() * (scale-1) / 2
					- SHADOW_HEIGHT - GetScreenSize.autofitY(2));
			// All four properties animate together over 200 ms with ease-in-out, and
			// LanmoAnimatorUpdateListener receives each frame along with the border view.
			ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(
					whiteBorder, pvhWidth, pvhHeigth, pvhX, pvhY).setDuration(
					200);
			obj.setInterpolator(new AccelerateDecelerateInterpolator());
			AnimatorSet as = new AnimatorSet();

			obj.addUpdateListener(new LanmoAnimatorUpdateListener(whiteBorder));
			as.play(obj);
			as.start();
		}
	}

	/**
	 * 概述：获取焦点时，海报移动放大，背景开始
	 */
	private void showOnFocusAnimation(final int position) {
		// Brings the tile's frame above its neighbours so the enlarged poster draws over them,
		// then raises the border above that.
		fls[position].bringToFront();
		whiteBorder.bringToFront();
		// mScaleAnimEffect is shared, so each createAnimation here comes right after a
		// setAttributs call with the scale it needs.
		mScaleAnimEffect.setAttributs(1.0f, scale, 1.0f, scale, 100);
		Animation animLarge = mScaleAnimEffect.createAnimation();
		animLarge.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The shadow appears only after the enlarge ends, so it matches the full-size
				// poster.
				backGrounds[position].setVisibility(View.VISIBLE);
			}
		});
		posts[position].startAnimation(animLarge);
		// The badge follows the update tile: when visible it plays the same enlarge and its
		// margins are reset, while for position 0 it shrinks and moves to other margins.
		if(posts[5]!=null && posts[5].getVisibility()==View.VISIBLE && position==1){
			posts[5].startAnimation(animLarge);
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)posts[5].getLayoutParams();
			lp.topMargin=25;
			lp.leftMargin=154;
			lp.width=21;
			lp.height=23;
			posts[5].setLayoutParams(lp);
		}else if(posts[5]!=null && posts[5].getVisibility()==View.VISIBLE && position==0){
			mScaleAnimEffect.setAttributs(scale, 1.0f, scale, 1, 100);
			Animation animSmall = mScaleAnimEffect.createAnimation();
			posts[5].startAnimation(animSmall);
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)posts[5].getLayoutParams();
			lp.topMargin=10;
			lp.leftMargin=289;
			lp.width=21;
			lp.height=23;
			posts[5].setLayoutParams(lp);
		}
	}

	/**
	 * 概述：失去焦点时，海报缩小，背景消失
	 */
	private void showLooseFocusAinimation(final int position) {
		// Hidden at once; the next focused tile shows it again through flyWhiteBorder.
		whiteBorder.setVisibility(View.INVISIBLE);
		mScaleAnimEffect.setAttributs(scale, 1.0f, scale, 1.0f, 100);
		Animation animSmall = mScaleAnimEffect.createAnimation();
		posts[position].startAnimation(animSmall);
		// Shrinks the badge along with the tile and, as that shrink starts, sets its top margin to
		// 30, five more than the focused value of 25.
		if(posts[5]!=null && posts[5].getVisibility()==View.VISIBLE && position==1){
			Animation animSmall5 = mScaleAnimEffect.createAnimation();
			posts[5].startAnimation(animSmall5);
			animSmall5.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)posts[5].getLayoutParams();
					lp.topMargin=30;
					lp.leftMargin=154;
					lp.width=21;
					lp.height=23;
					posts[5].setLayoutParams(lp);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
		}else if(posts[4]!=null && posts[4].getVisibility()==View.VISIBLE && position==0){
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)posts[4].getLayoutParams();
			lp.topMargin=90;
			lp.leftMargin=279;
			lp.width=21;
			lp.height=23;
			posts[4].setLayoutParams(lp);
		}
		// The shadow is hidden immediately, not after the shrink finishes.
		backGrounds[position].setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Starts true so the first flyWhiteBorder snaps the border into place; nothing in this class
	 * sets it back to true.
	 */
	boolean isFirstEnter=true;
	@Override
	public void onFocusChange(View v, boolean flag) {

		// Maps each tile id to its shared array index. Focus on the common tile (index 0) matches
		// no case and triggers no animation or border move.
		switch (v.getId()) {
		case R.id.about_us_update_poster_t:
			if (flag) {
				showOnFocusAnimation(1);
				// showOnFocusAnimation runs first, so the border has already been raised above the
				// frame it brought to front.
				flyWhiteBorder(v);
			} else {
				showLooseFocusAinimation(1);
			}
			break;
		case R.id.about_us_phoneassist_poster:
			if (flag) {
				showOnFocusAnimation(2);
				flyWhiteBorder(v);
			} else {
				showLooseFocusAinimation(2);
			}
			break;
		case R.id.about_us_contact_poster:
			if (flag) {
				showOnFocusAnimation(3);
				flyWhiteBorder(v);
			} else {
				showLooseFocusAinimation(3);
			}
			break;
		case R.id.about_upload_log_poster:
			if (flag) {
				showOnFocusAnimation(4);
				flyWhiteBorder(v);
			} else {
				showLooseFocusAinimation(4);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tile posts an empty message, so arg1 is 0 and the launched intent carries no isXiri
		// extra; the common tile has no case, so clicking it does nothing.
		switch (v.getId()) {
		case R.id.about_us_update_poster_t:
			LogUtil.d(TAG, "升级");
			mHandler.sendEmptyMessage(START_UPDATE_VERSION);
			break;
		case R.id.about_us_phoneassist_poster:
			LogUtil.d(TAG, "手机助手");
			mHandler.sendEmptyMessage(START_OPEN_ASSIST);
			break;
		case R.id.about_us_contact_poster:
			LogUtil.d(TAG, "联系我们");
			mHandler.sendEmptyMessage(START_CONTACT_US);
			break;
		case R.id.about_upload_log_poster:
			LogUtil.d(TAG, "上传日志");
			mHandler.sendEmptyMessage(START_UPLOAD_LOG);
			break;
		default:
			break;
		}
	}
	@Override
	public String getXiriCommand() {
		// Supplies an empty command string to IXiriCommandInfo.
		return "";
	}
}
