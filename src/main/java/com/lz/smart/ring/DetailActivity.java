/*
 * Drives a detail screen for one ring tone: it shows the tone's name and a QR image, lets the user
 * preview the tone, and lets the user enter a phone number and a code on an on-screen keyboard,
 * then log in and set the tone on that number. Clicks, keyboard keys, history-popup picks and
 * scene commands all lead into the same handlers. Those handlers start background threads for
 * RingHttpUtil calls and pass each reply to RingParseUtil together with mHandler, which turns
 * message codes into dialogs and button states on the main thread. Playback never happens here:
 * doPlayOrPause broadcasts play and stop requests, and a receiver registered from onResume to
 * onPause mirrors start and stop broadcasts back into the preview button. Phone history and login
 * tokens persist through SharedPreferenceUtil, with loginMap as an in-memory copy of tokens, and
 * the label on sureButton is shared state that decides which step a press performs.
 */
package com.lz.smart.ring;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.Utils;
import com.lz.smart.view.LzToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is both the click listener for its four interactive views and a scene listener:
 * onQuery advertises numbered command codes for the current screen state, and onExecute carries
 * them out.
 */
public class DetailActivity extends Activity implements OnClickListener, ISceneListener {
	
	public static final int DIALOG_SHOW_TIME = 3000;
	
	private RingKeyBoard mRingKeyBoard;
	private RingPopupItem mRingPopupItem;
	/**
	 * errorDialog is reused for every error, processing and success popup that mHandler shows, so
	 * each new popup first dismisses whatever that slot still holds; clearDialog holds the
	 * clear-history confirmation.
	 */
	private Dialog confirmDialog,clearDialog,errorDialog;
	/**
	 * handleMessage dismisses this dialog, if it is showing, before acting on any message code.
	 */
	private ProgressDialog mProgressDialog;
	private SharedPreferenceUtil sharedPreferenceUtil;
	private View rootView,anim_view;
	private FocusMarqueeText songNameView;
	private TextView teleInputTextView,sureButton,checkIdTextView;
	private Button preListenButton;
	private LinearLayout checkLayout;
	private RingCheckTimerView checkButton;
	/**
	 * Set in onDestroy and cleared in onResume; while it is true, mHandler drops every message, so
	 * replies from background threads that arrive late do not touch the finished screen.
	 */
	private boolean isDestroy;
	private Utils utils;
	/**
	 * isDetail becomes true on the first preview click and stays true, which changes the _scene
	 * tag of every later play or stop broadcast; isPaused records that onPause stopped playback,
	 * so onResume or onDestroy sends play again; isBack, set in onBackPressed, makes onPause skip
	 * that stop.
	 */
	private boolean isDetail = false,isPaused=false,isBack=false;
	
	/**
	 * TYPE_LOGIN and TYPE_SET_RING serve both as selectId values, choosing whether the keyboard
	 * edits the phone field or the code field, and as the type argument of getConfirmDialog.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_SET_RING = 2;
	public static final int NUMBER_INPUT_VIEW = 1;
	public static final int CHECK_INPUT_VIEW = 2;
	/**
	 * MSG_SHOW_DIALOG works out to 10001 and MSG_FINISH_ACTIVITY to 10004; together with 10000,
	 * 10007 and 10010, these local codes stay apart from the other codes handled in mHandler, such
	 * as 8102 or 5002.
	 */
	public static final int MSG_SHOW_DIALOG = 1000 * 10 + 1;
	public static final int MSG_DISMISS_DIALOG = 10000;
	public static final int MSG_FINISH_ACTIVITY = MSG_SHOW_DIALOG + 3;
	public static final int MSG_INIT_RESUME = 10010;
	
	
	/**
	 * STATE_PAUSE means the button shows the preview label and STATE_PLAY means it shows the pause
	 * label; onPreListen toggles between them, and other code forces a value first so that
	 * onPreListen takes a chosen branch.
	 */
	private int ListenState = 0;//0---试听，1---播放
	public static final int STATE_PAUSE = 0;
	public static final int STATE_PLAY = 1;
	
	/**
	 * Holds up to five saved phone numbers, oldest first, so the last entry is the number used
	 * most recently; the list is mirrored into the preference keys tele_key_0 to tele_key_4.
	 */
	private List<String> teleList = new ArrayList<String>();
	/**
	 * Maps a phone number to its login token in memory; isLogin and getTokenByTele check it only
	 * when the stored preference for that number is "0".
	 */
	private Map<String, String> loginMap = new HashMap<String, String>();
	
	public static final int RING_SET_DIY_ERROR = 5110;
	public static final String FLAG_NO_FREE = "3";
	/**
	 * Starts as TYPE_LOGIN, so keyboard input goes to the phone field until handleCheckInput
	 * switches it to the code field.
	 */
	private int selectId = 1;
	/**
	 * temptele holds the phone field text captured when phone input begins; handleTeleReturn
	 * compares against it to tell whether the number was changed.
	 */
	private String resNo = null,resFileUrl = null,resName = null,resSinger=null,temptele;
	/**
	 * initView builds the QR image from this prefix followed by resNo.
	 */
	public static final String QR_CODE_SITE = "http://m.diyring.cc/ring/YOUR_APP_ID/";
	/**
	 * Read from the MSG_START_MUSIC extra; when it is true, initPreListenButtonState starts the
	 * preview at once.
	 */
	private boolean START_PLAY_MUSIC = false;
	private RingParseUtil mParseUtil;
	private RingImageActivity mImageActivity;
	private TextView detailVipFree;
	public static final int GET_IMAGE_SUCCESS = 10007;
	/**
	 * Holds the last custom toast, which is cancelled before a new one is shown so that messages
	 * replace each other instead of queueing.
	 */
	private Toast currToast;

	/**
	 * Handles server replies and local UI messages on the main thread. Reply codes that carry a
	 * phone number expect msg.obj to be a String with the 11-digit number first and the token
	 * after it; a shorter string makes substring throw.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// A message posted by a worker thread can arrive after onDestroy; dropping it here
			// keeps dialogs from opening on a finished activity.
			if(isDestroy){
				return;
			}
			// Any reply ends the wait, so the progress dialog is closed before the switch,
			// whatever the code.
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			// Example: obj "12345678901abc" yields tele "12345678901" and token "abc". The number
			// moves to the end of the history, the token is stored, the ring request is sent, and
			// the code row is hidden with its timer stopped.
			case 8102:
				String teleandtoken = (String) msg.obj;
				String tele = teleandtoken.substring(0, 11);
				String token = teleandtoken.substring(11);
				saveTelePhone(tele);
				saveLogin(tele, token);
				Log.i("aaa", "tele-----" + tele);
				setRingTone(resNo, resFileUrl, resName, tele, token);
				checkLayout.setVisibility(View.GONE);
				checkButton.stop();
				if(sureButton!=null){
					sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
					sureButton.setText("确定设置");
				}
				break;
			// This code stores a refreshed token and retries the ring request with it; unlike
			// 8102, it leaves the history and the button as they are.
			case 8103:
				String new_teleandtoken = (String) msg.obj;
				String new_tele = new_teleandtoken.substring(0, 11);
				String new_token = new_teleandtoken.substring(11);
				saveLogin(new_tele, new_token);
				setRingTone(resNo, resFileUrl, resName, new_tele, new_token);
				break;
			// Closes any open dialog and the code row, records the number in the history and as
			// having set the tone, then shows the success dialog, whose button finishes the
			// activity.
			case 8105:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				if(checkLayout!=null&&checkLayout.getVisibility()==View.VISIBLE){
					checkLayout.setVisibility(View.GONE);
					checkButton.stop();
				}
				String setdiy_teleandtoken = (String) msg.obj;
				String setdiy_tele = setdiy_teleandtoken.substring(0, 11);
				saveTelePhone(setdiy_tele);
				saveHasSetdiy(setdiy_tele);
				errorDialog = getSetDiySuccDialog();
				errorDialog.show();
				break;
			// Reveals the code row, focuses the code field and starts the resend timer, and sets
			// the button to the set-ring label so that the next press takes the login path in
			// handleSendInput.
			case 8101:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				if(sureButton!=null){
					sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
					sureButton.setText("确定设置");
				}
				if(checkLayout!=null){
					checkLayout.setVisibility(View.VISIBLE);
					checkIdTextView.requestFocus();
					checkButton.start();
				}
				break;
			// These codes all share one generic error dialog and read nothing from msg.obj.
			case 1000:
			case 2000:
			case 2001:
			case 2002:
			case 2003:
			case 2004:
				Log.i("aaa", "detailActivity====" + msg.what);
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog( "参数异常", "", "发生错误，请稍后再试。", "");
				errorDialog.show();
				break;
			case 5555:
				Log.i("aaa", "detailActivity====" + msg.what);
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog( "", "", "发生未知异常，请稍后再试。", "");
				errorDialog.show();
				break;
			case 5002:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog( "设置彩铃失败", "","很抱歉，开通彩铃失败，请稍后再试！", "");
				errorDialog.show();
				break;
			case 5101:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog( "设置彩铃失败", "","很抱歉，开通彩铃业务失败，请稍后再试！", "");
				errorDialog.show();
				break;
			case 5102:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog( "设置彩铃失败", "","彩铃开通成功，个性化彩铃业务开通失败，请稍后再试！", "");
				errorDialog.show();
				break;
			// For these login failures, msg.obj must be a String; it becomes the dialog body.
			case 5104:
			case 5105:
			case 5006:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				String err = (String) msg.obj;
				errorDialog = getErrorDialog( "登录失败", "",err, "");
				errorDialog.show();
				break;
			// Failures to get a code; err reuses the variable declared in the case above, which is
			// legal because all cases of a switch share one scope.
			case 5007:
			case 5008:
			case 5013:
			case 9999:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				err = (String) msg.obj;
				errorDialog = getErrorDialog("获取验证码失败", "", err,"");
				errorDialog.show();
				break;
			// The processing dialog is stored in errorDialog, so the next error or success popup
			// that replaces errorDialog also closes it.
			case MSG_SHOW_DIALOG:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getProcessDialog();
				errorDialog.show();
				break;
			case MSG_DISMISS_DIALOG:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case MSG_FINISH_ACTIVITY:
				finish();
				break;
			// Asks the server for a new login token using the old one; the reply comes back to
			// this handler through parsegetlogintoken.
			case 2006:
				String timeout_teleandtoken = (String) msg.obj;
				String timeout_tele = timeout_teleandtoken.substring(0, 11);
				String timeout_token = timeout_teleandtoken.substring(11);
				getLoginToken(timeout_tele, timeout_token);
				break;
			// Drops the stored login for the number, then puts the screen back into the get-code
			// state, with the code row shown and its timer running.
			case 2007:
				String remove_teleandtoken = (String) msg.obj;
				String remove_tele = remove_teleandtoken.substring(0, 11);
				if(currToast!=null){
					currToast.cancel();
				}
				currToast = getToast("你还没有登录，请登录");
				currToast.show();
				removeLogin(remove_tele);
				if(sureButton!=null){
					sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
					sureButton.setText("获取验证码");
				}
				if(checkLayout!=null){
					checkLayout.setVisibility(View.VISIBLE);
					checkIdTextView.requestFocus();
					checkButton.start();
				}
				break;
			case RING_SET_DIY_ERROR:
				if(errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
				}
				errorDialog = getErrorDialog("设置失败", "1、如果您尚未开通彩铃，请先开通。","2、如果你已开通彩铃，请稍后再试", "");
				errorDialog.show();
				break;
			// The payload is the two-element array built in loadImage, holding the bitmap and then
			// the target view; the instanceof check ignores any other payload.
			case GET_IMAGE_SUCCESS:
	            Object object = msg.obj;
	            if ((object != null) && (object instanceof Object[])) {
	                Object[] arr = (Object[]) object;
	                Bitmap bm = (Bitmap) arr[0];
	                ImageView mImageView = (ImageView) arr[1];
	                mImageView.setImageBitmap(bm);
	            }
	            break;
			// Posted one second after each onResume. The keyboard is built here only if no earlier
			// click created it; the other creation sites likewise reuse an existing one.
			case MSG_INIT_RESUME:
				if(mRingKeyBoard==null){
					mRingKeyBoard = new RingKeyBoard(DetailActivity.this);
					mRingKeyBoard.setOnNumberInputListener(mOnNumberInputListener);
					mRingKeyBoard.setOutsideTouchable(true);
					mRingKeyBoard.setFocusable(true);
					mRingKeyBoard.setBackgroundDrawable(new BitmapDrawable());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * When the timer view's label reads the resend text, a new code is requested for the number
	 * currently in the phone field; any other label means the countdown is still running, so a
	 * wait toast is shown. handleGetCheck calls this handler as well.
	 */
	private RingCheckTimerView.OnCheckTimerClick mOnCheckTimerClick = new RingCheckTimerView.OnCheckTimerClick() {
		@Override
		public void onCheckTimerClick(View v) {
			String currentText = ((RingCheckTimerView)v).getText().toString();
			if("重新获取".equals(currentText)&&teleInputTextView!=null){
				getRandCode(teleInputTextView.getText().toString());
			}else if(!"重新获取".equals(currentText)){
				if(currToast!=null){
					currToast.cancel();
				}
				currToast = getToast("60秒后才能重新获取");
				currToast.show();
			}
		}
	};
	
	/**
	 * From STATE_PAUSE it starts the wave animation, shows the pause label and broadcasts play;
	 * from STATE_PLAY it does the reverse and broadcasts stop. The cast requires anim_view's
	 * background to be an AnimationDrawable.
	 */
	private OnPreListenListener mOnPreListenListener = new OnPreListenListener() {

		@Override
		public void onPreListen(View view) {
			if(ListenState==STATE_PAUSE){
				Drawable animDrawable = anim_view.getBackground();
				if (animDrawable != null) {
					AnimationDrawable animationDrawable = (AnimationDrawable)animDrawable;;        
					animationDrawable.start();

					anim_view.setVisibility(View.VISIBLE);
				}
				preListenButton.setBackgroundResource(R.drawable.ring_pause_selector);
				preListenButton.setText("暂停");
				ListenState = STATE_PLAY;
				doPlayOrPause(resFileUrl, STATE_PLAY);
			}else if(ListenState==STATE_PLAY){
				Drawable animDrawable = anim_view.getBackground();
				if (animDrawable != null) {
					AnimationDrawable animationDrawable = (AnimationDrawable)animDrawable;;        
					animationDrawable.stop();

					anim_view.setVisibility(View.INVISIBLE);
				}
				preListenButton.setBackgroundResource(R.drawable.ring_pre_listen_selector);
				preListenButton.setText("试听");
				ListenState = STATE_PAUSE;
				doPlayOrPause(resFileUrl, STATE_PAUSE);
			}
		}
		
	};
	
	/**
	 * Each key arrives as a String: a one-character string is appended to the field as typed, and
	 * the longer labels mean delete, clear, confirm or back. selectId chooses which field is
	 * edited.
	 */
	private RingKeyBoard.OnNumberInputListener mOnNumberInputListener = new RingKeyBoard.OnNumberInputListener() {
		
		@Override
		public void onNumberInput(String mString) {
			if (selectId == TYPE_LOGIN) {
				// Prefixing "" turns the CharSequence from getText into a String; delete on an
				// empty field does nothing because of the length check.
				String oldString = "" + teleInputTextView.getText();
				if (mString.length() == 1) {
					teleInputTextView.setText(oldString + mString);
				} else if (mString.equals("删除")
						&& oldString.length() > 0) {
					String newString = oldString.substring(0,
							oldString.length() - 1);
					teleInputTextView.setText(newString);
				} else if (mString.equals("清空")) {
					teleInputTextView.setText("");
				} else if (mString.equals("确定")) {
					handleTeleReturn(mString);
				} else if (mString.equals("返回")) {
					handleTeleReturn(mString);
				}
			} else if (selectId == TYPE_SET_RING) {
				if(teleInputTextView == null){
					return;
				}
				String oldString = "" + checkIdTextView.getText();
				if (mString.length() == 1) {
					checkIdTextView.setText(oldString + mString);
				} else if (mString.equals("删除")
						&& oldString.length() > 0) {
					String newString = oldString.substring(0,
							oldString.length() - 1);
					checkIdTextView.setText(newString);
				} else if (mString.equals("清空")) {
					checkIdTextView.setText("");
				} else if (mString.equals("确定")&&mRingKeyBoard!=null && mRingKeyBoard.isShowing()) {
					if(checkIdTextView.getText().equals("")){
						checkIdTextView.setText("输入验证码");
					}else if(checkIdTextView.getText().length()==6){
						sureButton.requestFocus();
					}
					mRingKeyBoard.dismiss();
				} else if (mString.equals("返回") && teleInputTextView.length()==0) {
					checkIdTextView.setText("输入验证码");
				} else if (mString.equals("返回") && checkIdTextView.getText().length()==6) {
					sureButton.requestFocus();
				}
			}
		}
	};
	
	/**
	 * Handles a pick from the history popup. The action entries start with a space, so they must
	 * match these literals exactly; any other string is treated as a saved number.
	 */
	private RingPopupItem.OnTeleInputListener mOnTeleInputListener = new RingPopupItem.OnTeleInputListener() {

		@Override
		public void onTeleInput(String teleNumber) {
			if(teleNumber.equals("返回")||teleNumber.equals(" 输入新号码")||teleNumber.equals(" 清除全部号码")){
				// For a new number, it opens the keyboard on the phone field, saves the current
				// text in temptele, clears the field if it shows a saved number, and switches the
				// button to the get-code label.
				if(teleNumber.equals(" 输入新号码")){
					teleInputTextView.setCompoundDrawables(null, null, null, null);
					if(mRingKeyBoard==null){
						mRingKeyBoard = new RingKeyBoard(DetailActivity.this);
						mRingKeyBoard.setOnNumberInputListener(mOnNumberInputListener);
					}
					mRingKeyBoard.setOutsideTouchable(true);
					mRingKeyBoard.setFocusable(true);			
					mRingKeyBoard.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
					selectId = TYPE_LOGIN;
					teleInputTextView.requestFocus();
					String tempString = teleInputTextView.getText().toString();
					temptele = tempString;
					if(teleList!=null&&teleList.contains(tempString)){
						teleInputTextView.setText("");
					}
					sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
					sureButton.setText("获取验证码");
				}else if(teleNumber.equals(" 清除全部号码")){
					clearDialog = getDeleteDialog(teleNumber);
					clearDialog.show();
				}
			}else{
				// A saved number that passes checkPhone gets the check-mark icon, then the
				// set-ring label if a token is stored for it, or the get-code label if not; in
				// both cases focus then moves to sureButton.
				teleInputTextView.setText(teleNumber);
				if(checkPhone(teleNumber)){
					Drawable mDrawable = getResources().getDrawable(R.drawable.ring_i_right_img);
					mDrawable.setBounds(0, 0, 30, 30);
					teleInputTextView.setCompoundDrawables(null, null, mDrawable, null);
					if(isLogin(teleNumber)){
						if(checkLayout!=null){
							checkLayout.setVisibility(View.GONE);
							checkButton.stop();
						}
						sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
						sureButton.setText("确定设置");
					}else{
						sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
						sureButton.setText("获取验证码");
					}
				}			
				if(sureButton!=null){
					sureButton.requestFocus();
				}
			}
		}
	};
	
	/**
	 * When the code field reaches four characters, focusButton is called on the open keyboard;
	 * four is the shorter of the two code lengths that isCheckId accepts.
	 */
	private TextWatcher checkTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.toString().length()==4&&mRingKeyBoard!=null&&mRingKeyBoard.isShowing()){
				mRingKeyBoard.focusButton();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Checks the phone field as it changes: exactly 11 characters starting with "1" shows the
	 * check-mark icon and calls focusButton on an open keyboard, and any other text removes the
	 * icon. setCompoundDrawables needs explicit bounds, hence the 30 by 30 setBounds.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.toString().length()==11&&s.toString().startsWith("1")){
				Drawable mDrawable = getResources().getDrawable(R.drawable.ring_i_right_img);
				mDrawable.setBounds(0, 0, 30, 30);
				teleInputTextView.setCompoundDrawables(null, null, mDrawable, null);
				if(mRingKeyBoard!=null&&mRingKeyBoard.isShowing()){
					mRingKeyBoard.focusButton();
				}
			}else{
				teleInputTextView.setCompoundDrawables(null, null, null, null);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * initData must run before initView, because initView reads resName, resNo and teleList, which
	 * initData fills.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ring_detail_layout);
        rootView = findViewById(R.id.one_item);
        
        initData();
        initView(rootView);
    }
	
	/**
	 * Builds the helpers, loads the saved history, and reads the tone fields and the starting play
	 * state from the Intent; a missing extra leaves its string null and ListenState 0.
	 */
	private void initData() {
		mParseUtil = new RingParseUtil(mHandler);
		sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		initTeleList();
		mImageActivity = new RingImageActivity();
		Intent intent = getIntent();
		resName = (String)intent.getCharSequenceExtra("resName");
		resSinger = (String)intent.getCharSequenceExtra("resSinger");
		resNo = (String)intent.getCharSequenceExtra("resNo");
		resFileUrl = (String)intent.getCharSequenceExtra("resFileUrl");
		ListenState = intent.getIntExtra("ListenState", 0);
		START_PLAY_MUSIC = intent.getBooleanExtra("MSG_START_MUSIC", false);
		Log.i("aaa", "resName:"+resName+"  resSinger:"+resSinger+"  resNo:"+resNo+"  resFileUrl:"+resFileUrl);
		mFeedback = new Feedback(this);
		mScene = new Scene(this);
	}

	/**
	 * Binds the views and their listeners, and starts building the QR image on a background
	 * thread. When a history exists, the newest number is prefilled and focus goes to sureButton,
	 * which shows the set-ring label if that number already has a login.
	 */
	private void initView(View teleView) {
		anim_view = teleView.findViewById(R.id.anim_view);
		songNameView = (FocusMarqueeText) teleView.findViewById(R.id.song_name);
		songNameView.setFocused(true);
		songNameView.onWindowFocusChanged(true);
		songNameView.setText(resName);
		detailVipFree = (TextView)teleView.findViewById(R.id.detail_vip_free);
		detailVipFree.setVisibility(View.GONE);
		preListenButton = (Button) teleView.findViewById(R.id.pre_listen);
		teleInputTextView = (TextView) teleView.findViewById(R.id.phone_tv);
		teleInputTextView.addTextChangedListener(mTextWatcher);
		checkLayout = (LinearLayout) teleView.findViewById(R.id.checklayout);
		checkButton = (RingCheckTimerView) teleView.findViewById(R.id.check_btn);	
		checkButton.setOnCheckTimerClick(mOnCheckTimerClick);
		checkIdTextView = (TextView) teleView.findViewById(R.id.check_tv);
		checkIdTextView.addTextChangedListener(checkTextWatcher);
		sureButton = (Button) teleView.findViewById(R.id.send_btn);
		ImageView QRImage = (ImageView) teleView.findViewById(R.id.qr_image);
		String QRCharacter = QR_CODE_SITE + resNo;
		loadImage(QRCharacter, QRImage);
		preListenButton.setOnClickListener(this);
		teleInputTextView.setOnClickListener(this);
		checkIdTextView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		initPreListenButtonState();
		teleInputTextView.requestFocus();
		if(teleList!=null&&teleList.size()>0){
			String tele = teleList.get(teleList.size()-1);
			teleInputTextView.setText(tele);
			if(isLogin(tele)){
				sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
				sureButton.setText("确定设置");
			}
			sureButton.requestFocus();
		}
	}

	/**
	 * Covers three start cases. A start request forces STATE_PAUSE so that onPreListen takes its
	 * start branch and broadcasts play. An incoming STATE_PLAY only updates the label and the
	 * animation and sends no broadcast. Otherwise the preview label is shown.
	 */
	private void initPreListenButtonState() {
		if(START_PLAY_MUSIC){
			ListenState = STATE_PAUSE;
			mOnPreListenListener.onPreListen(preListenButton);
		}else if(ListenState==STATE_PLAY){
			preListenButton.setBackgroundResource(R.drawable.ring_pause_selector);
			preListenButton.setText("暂停");
			ListenState = STATE_PLAY;
			Drawable animDrawable = anim_view.getBackground();
			if (animDrawable != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable)animDrawable;;        
				animationDrawable.start();
				anim_view.setVisibility(View.VISIBLE);
			}
		}else{
			preListenButton.setBackgroundResource(R.drawable.ring_btn_pre_listen_selector);
			preListenButton.setText("试听");
		}
	}
	private void initTeleList() {
		getTelePhone();
		Log.i("aaa", "teleList:"+teleList);
	}
	
	/**
	 * If onPause stopped the tone and no onResume followed, a play request is sent before
	 * teardown.
	 */
	@Override
    protected void onDestroy() {
		if(isPaused){
			doPlayOrPause(resFileUrl, STATE_PLAY);
		}
		isDestroy = true;
		isPaused = false;
		super.onDestroy();
	}
	
	/**
	 * Stops the preview unless the user is leaving with back, tells RingActivity through
	 * isDetailPause whether the preview was paused, releases the scene, and unregisters the
	 * receiver from onResume; register and unregister must stay paired, since unregisterReceiver
	 * throws for a receiver that is not registered.
	 */
	@Override
	protected void onPause() {
		mScene.release();
		if(!isBack){
			isPaused = true;
			doPlayOrPause(resFileUrl, STATE_PAUSE);
		}
		if(ListenState==STATE_PAUSE){
			RingActivity.isDetailPause = true;
		}else{
			RingActivity.isDetailPause = false;
		}
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Re-initialises the scene, schedules keyboard creation one second later, resumes playback
	 * that onPause stopped, and registers a fresh broadcast receiver.
	 */
	@Override
	protected void onResume() {
		isDestroy = false;
		super.onResume();
		mScene.init(DetailActivity.this);
		mHandler.sendEmptyMessageDelayed(MSG_INIT_RESUME, 1000);
		if(isPaused){
			doPlayOrPause(resFileUrl, STATE_PLAY);
			isPaused = false;
		}
		registerReceiver();
	}
	
	/**
	 * Runs on the keyboard's confirm or back key while the keyboard is showing. It checks the
	 * phone field and sets the icon, code row and button to match. Empty text brings back the
	 * placeholder; a valid number with a login gets the set-ring label; a number of wrong length
	 * or prefix gets the cross icon. The keyboard is always closed.
	 */
	private void handleTeleReturn(String mString) {
		if(mRingKeyBoard!=null&&mRingKeyBoard.isShowing()){
			String text = teleInputTextView.getText().toString();
			if(text.equals("")){
				teleInputTextView.setText("输入11位手机号码");
				checkLayout.setVisibility(View.GONE);
				checkButton.stop();
				sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
				sureButton.setText("获取验证码");
			}else if(text.length()==11){
				if(checkPhone(text)){
					Drawable mDrawable = getResources().getDrawable(R.drawable.ring_i_right_img);
					mDrawable.setBounds(0, 0, 30, 30);
					teleInputTextView.setCompoundDrawables(null, null, mDrawable, null);
					if(isLogin(text)){
						sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
						sureButton.setText("确定设置");
						checkLayout.setVisibility(View.GONE);
						checkButton.stop();
						Drawable drawable = getResources().getDrawable(R.drawable.ring_i_right_img);
						drawable.setBounds(0, 0, 30, 30);
						teleInputTextView.setCompoundDrawables(null, null, drawable, null);
						sureButton.requestFocus();
					}else if(text.equals(temptele)&&checkLayout.getVisibility()==View.VISIBLE&&"确定设置".equals(sureButton.getText().toString())){
						if(checkIdTextView.getVisibility()==View.VISIBLE){
							checkIdTextView.requestFocus();
						}
					}else{
						if(checkLayout.getVisibility()==View.VISIBLE){
							checkLayout.setVisibility(View.GONE);
							checkButton.stop();
						}
						sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
						sureButton.setText("获取验证码");
						sureButton.requestFocus();
					}
				}else{
					Drawable mDrawable = getResources().getDrawable(R.drawable.ring_i_wrong_img);
					mDrawable.setBounds(0, 0, 30, 30);
					teleInputTextView.setCompoundDrawables(null, null, mDrawable, null);
					checkLayout.setVisibility(View.GONE);
					checkButton.stop();
					sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
					sureButton.setText("获取验证码");
				}
			}else{
				Drawable mDrawable = getResources().getDrawable(R.drawable.ring_i_wrong_img);
				mDrawable.setBounds(0, 0, 30, 30);
				teleInputTextView.setCompoundDrawables(null, null, mDrawable, null);
				checkLayout.setVisibility(View.GONE);
				checkButton.stop();
				sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
				sureButton.setText("获取验证码");
			}
			mRingKeyBoard.dismiss();
		}
	}

	/**
	 * Routes clicks by view id; the handlers are shared with onExecute, so taps and scene commands
	 * follow the same paths.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pre_listen:
			handlePreListen(v);
			break;
		case R.id.phone_tv:
			handlePhoneInput(v);
			break;
		case R.id.check_tv:
			handleCheckInput();
			break;
		case R.id.send_btn:
			handleSendInput(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks that the preview was started from this screen, so this and every later broadcast
	 * carries this activity's scene tag.
	 */
	private void handlePreListen(View v) {
		isDetail = true;
		mOnPreListenListener.onPreListen(v);
	}
	private void handleGetCheck() {
		if(mOnCheckTimerClick!=null){
			mOnCheckTimerClick.onCheckTimerClick(checkButton);
		}
	}
	
	/**
	 * The button label chooses the step. With the get-code label, it checks the network and then
	 * either sets the tone directly for a number that is already logged in or requests a code.
	 * With the set-ring label, it uses the stored token or logs in with the typed code. An invalid
	 * number shows an error dialog.
	 */
	private void handleSendInput(View v) {
		String tele = ""+teleInputTextView.getText();
		boolean isPhoneNumber = checkPhone(tele);
		if(isPhoneNumber){
			if(((Button)v).getText().equals("获取验证码")){
				if (utils == null) {
					utils = new Utils(this);
				}
				// Without a connection, a toast is shown and the method returns before any
				// request.
				if (!utils.isConnectedToInternet()) {
					LzToast.showLong(this, "网络异常，请检查您的网络");
					return;
				}
				if(isLogin(tele)){
					sureButton.setBackgroundResource(R.drawable.ring_set_ring_selector);
					sureButton.setText("确定设置");
					String token = getTokenByTele(tele);
					// A null token sends nothing and shows nothing.
					if(token!=null){
						setRingTone(resNo, resFileUrl, resName, tele, token);
					}
				}else{
					getRandCode(tele);
				}
			}else if(((Button)v).getText().equals("确定设置")){
				if(isLogin(tele)){
					String token = getTokenByTele(tele);
					if(token!=null){
						setRingTone(resNo, resFileUrl, resName, tele, token);
					}
				}else{
					// isCheckId only checks length: "1234" or "123456" pass, while "12345" shows
					// the wrong-code dialog.
					String checkString = checkIdTextView.getText().toString();
					if(isCheckId(tele, checkString)){
						getloginstatus(tele, checkString);
					}else{
						errorDialog = getErrorDialog( "验证码错误", "", "请输入正确的验证码！", "");
						errorDialog.show();
					}
				}
			}
		}else{
			errorDialog = getErrorDialog( "号码错误", "", "请输入正确的手机号码", "");
			errorDialog.show();
		}
	}

	/**
	 * A new popup is built on every call, as wide as the phone field and offset by scaled amounts
	 * of -20 and 5; its listener is attached after it is shown.
	 */
	private void handleHistoryInput(View v) {
		mRingPopupItem = new RingPopupItem(this, v.getWidth(), teleList);
		mRingPopupItem.setOutsideTouchable(true);
		mRingPopupItem.setFocusable(true);
		mRingPopupItem.showAsDropDown(v, GetScreenSize.autofitX(-20), GetScreenSize.autofitY(5));
		mRingPopupItem.setOnTeleInputListener(mOnTeleInputListener);
	}

	/**
	 * Points the keyboard at the code field, clears that field and opens the keyboard on the right
	 * side of the screen.
	 */
	private void handleCheckInput() {
		selectId = TYPE_SET_RING;
		if(mRingKeyBoard==null){
			mRingKeyBoard = new RingKeyBoard(this);
			mRingKeyBoard.setOnNumberInputListener(mOnNumberInputListener);
		}
		checkIdTextView.setText("");
		mRingKeyBoard.setOutsideTouchable(true);
		mRingKeyBoard.setFocusable(true);
		mRingKeyBoard.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Clears either placeholder text so typing starts empty, then shows the history popup when
	 * numbers are saved, or opens the keyboard on the phone field when none are.
	 */
	private void handlePhoneInput(View v) {
		Log.i("aaa", "phoneTv is click");
		if(mRingKeyBoard==null){
			mRingKeyBoard = new RingKeyBoard(this);
			mRingKeyBoard.setOnNumberInputListener(mOnNumberInputListener);
		}
		String data = ""+teleInputTextView.getText();
		temptele = data;
		if("输入11位手机号码".equals(data)||"请输入号码".equals(data)){
			teleInputTextView.setText("");
		}
		if (teleList!=null&&teleList.size() > 0) {
			handleHistoryInput(v);
		}else{
			selectId = TYPE_LOGIN;
			mRingKeyBoard.setOutsideTouchable(true);
			mRingKeyBoard.setFocusable(true);
			mRingKeyBoard.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
		}
	}
	
	/**
	 * Only null and length are checked: a code of 4 or 6 characters passes, whatever the
	 * characters are.
	 */
	public boolean isCheckId(String tele,String checkId){
		if(tele==null||checkId==null||(checkId.length()!=6&&checkId.length()!=4)){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Accepts 11 characters starting with "1", or 12 characters that become such a number after a
	 * leading "0" is dropped. For example, "012345678901" loses its "0" and passes, while
	 * "22345678901" fails; digits are not checked.
	 */
	public boolean checkPhone(String tele){
		if(tele==null||(tele.length()!=12&&tele.length()!=11)){
			return false;
		}else{
			if(tele.length()==12){
				if(tele.startsWith("0")){
					tele=tele.substring(1);
				}else{
					return false;
				}
			}
			if(tele!=null&&tele.length()==11){
				if(!tele.startsWith("1")){
					return false;
				}
			}else{
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves a number to the end of the history without duplicates and keeps at most five. For
	 * example, saving "f" to [a,b,c,d,e] gives six entries, and dropping index 0 leaves
	 * [b,c,d,e,f]; slots 0 to 4 are then rewritten in that order.
	 */
	public void saveTelePhone(String tele) {
		for(int i=0;i<teleList.size();i++){
			if(teleList.get(i).equals(tele)){
				teleList.remove(i);
				break;
			}
		}
		teleList.add(tele);
		if(teleList.size()==6){
			teleList.remove(0);
		}
		String[] tele_key = { "tele_key_0", "tele_key_1",
				"tele_key_2", "tele_key_3", "tele_key_4" };
		if (teleList.size() <= 5) {
			for (int i = 0; i < teleList.size(); i++) {
				sharedPreferenceUtil.save(tele_key[i], teleList.get(i));
			}
		}
	}

	/**
	 * Rebuilds the history from the five slots in order, skipping any slot that holds "0", so the
	 * oldest number comes first.
	 */
	public void getTelePhone() {
		teleList = new ArrayList<String>();
		String[] tele_key = { "tele_key_0", "tele_key_1",
				"tele_key_2", "tele_key_3", "tele_key_4" };
		String[] tele_value = new String[5];
		for (int i = 0; i < tele_key.length; i++) {
			tele_value[i] = sharedPreferenceUtil.get(tele_key[i]);
			if (!tele_value[i].equals("0"))
				teleList.add(tele_value[i]);
		}
	}

	/**
	 * Clears the phone field only when it shows a saved number, resets every slot to "0", empties
	 * both in-memory stores, removes all preferences (tokens and set-tone flags included), and
	 * puts the button back to the get-code label.
	 */
	public void removeAllTele(){
		String tele = ""+teleInputTextView.getText();
		if(teleList.contains(tele)){
			teleInputTextView.setText("输入11位手机号码");
		}
			String[] tele_key = { "tele_key_0", "tele_key_1",
					"tele_key_2", "tele_key_3", "tele_key_4" };
			for (int i = 0; i < tele_key.length; i++) {
				sharedPreferenceUtil.save(tele_key[i], "0");
			}
			teleList.clear();
			loginMap.clear();
			sharedPreferenceUtil.removeAll();
			sureButton.setBackgroundResource(R.drawable.ring_check_id_selector);
			sureButton.setText("获取验证码");
		}

	 /**
	  * Requests a code off the main thread; the parser posts the outcome to mHandler, and a null
	  * result posts nothing.
	  */
	 private void getRandCode(final String tele){	
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = RingHttpUtil.get_randcode(tele);
					if(result!=null){
						mParseUtil.parserandcode(result, mHandler);
					}
				}
			}).start();
	 }
	 
	 /**
	  * Logs in with the number and code off the main thread; the parsed reply reaches mHandler,
	  * where success stores the token and continues to the ring request.
	  */
	 private void getloginstatus(final String tele,final String randcode){
		 new Thread(new Runnable() {

				@Override
				public void run() {
					String result = RingHttpUtil.login(tele, randcode);
					if(result!=null){
						mParseUtil.parseLogin(tele, result, mHandler);
					}
				}
			}).start();
	 }
	 
	 /**
	  * Exchanges an old token for a new one off the main thread; a null result posts nothing.
	  */
	 private void getLoginToken(final String tele,final String old_token){
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = RingHttpUtil.get_login_token(tele, old_token);		
					if(result!=null){
						mParseUtil.parsegetlogintoken(tele, result, mHandler);
					}
				}
			}).start();
	 }

	 /**
	  * Posts MSG_SHOW_DIALOG from the worker thread before the blocking request, so the processing
	  * dialog is up while it runs; mHandler closes or replaces it when a reply arrives.
	  */
	 private void setRingTone(final String resno,final String resurl,final String resname,final String tele,final String logintoken) {
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
					String result = RingHttpUtil.setRingTone(resno, resurl, resname, tele, logintoken);
					if(result!=null){
						mParseUtil.parseopensetdiy(tele, logintoken, result, mHandler);
					}
				}
			}).start();
	}

	 /**
	  * A stored value other than "0" counts as logged in; a stored "0" falls back to loginMap, so
	  * a login made in this session still counts.
	  */
	 private boolean isLogin(String tele) {
		 String result = sharedPreferenceUtil.get(tele);
		 if("0".equals(result)){
			 for(Entry<String, String> entry:loginMap.entrySet()){
				 String key = entry.getKey();
				 if(tele.equals(key)){
					return true;
				 }
			 }
			 return false;
		 }else{
			 return true;
		 }
	 }
	 
	 /**
	  * Writes the token both to preferences under the number itself and to loginMap; an empty
	  * number is skipped.
	  */
	 private void saveLogin(String tele,String token) {
		 if(!"".equals(tele)&&tele!=null){
			 sharedPreferenceUtil.save(tele, token);	
			 loginMap.put(tele, token);
		 }
	 }
	 
	 /**
	  * Marks the number as logged out by storing "0" and drops it from loginMap; the loop stops at
	  * the first match.
	  */
	 private void removeLogin(String tele) {
		 if(tele!=null){
			 sharedPreferenceUtil.save(tele, "0");
			 for(Entry<String, String> entry:loginMap.entrySet()){
				 String key = entry.getKey();
				 if(tele.equals(key)){
					 loginMap.remove(key);
					 break;
				 }
			 }
		 }
	 }
	 
	 /**
	  * Returns the stored token, or the one in loginMap when the stored value is "0"; it returns
	  * null when neither holds one.
	  */
	 private String getTokenByTele(String tele) {
		 if(tele==null){
			 return null;
		 }else{
			 String result = sharedPreferenceUtil.get(tele);
			 if(result.equals("0")){
				 for(Entry<String, String> entry:loginMap.entrySet()){
					 String key = entry.getKey();
					 if(tele.equals(key)){
						 return entry.getValue();
					 }
				 }
				 return null;
			 }else{
				 return result;
			 }
		 }
	 }
	 
	 /**
	  * Stores "true" under the number followed by "_id"; checkHasSetdiy reads that key with
	  * Boolean.parseBoolean, so any other value reads as false.
	  */
	 private void saveHasSetdiy(String tele) {
		 String key = tele + "_id";
		 sharedPreferenceUtil.save(key, "true");
	 }
	 
	 @SuppressWarnings("unused")
	private boolean checkHasSetdiy(String tele) {
		 String key = tele + "_id";
		 String value = sharedPreferenceUtil.get(key);
		 boolean isSetdiy = Boolean.parseBoolean(value);
		 return isSetdiy;
	 }
	 
	/**
	 * Builds a toast from the custom ring toast layout; the caller shows it and keeps it in
	 * currToast.
	 */
	private Toast getToast(String tip) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
		View layout = mLayoutInflater.inflate(R.layout.ring_toast_layout, null);
		TextView toastTv = (TextView)layout.findViewById(R.id.ring_toast_tv);
		toastTv.setText(tip);
		Toast mToast = new Toast(getApplicationContext());
		mToast.setView(layout);
		mToast.setDuration(6000);
		return mToast;
	}
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Creates a new receiver each time and keeps it in mBroadcastReceiver, so onPause always
	 * unregisters the one registered last.
	 */
	private void registerReceiver(){
		mBroadcastReceiver=new MyBroadcastReceiver();
		IntentFilter mIntentFilter=new IntentFilter();
		mIntentFilter.addAction("com.action.StartMediaPlayer");
		mIntentFilter.addAction("com.action.StopMediaPlayer");
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	private Scene mScene;
	/**
	 * Mirrors playback broadcasts into the preview button. A start always shows the pause label
	 * and the animation. A stop tagged with this activity's scene resets the preview label. A stop
	 * with any other tag forces STATE_PAUSE and calls onPreListen, which then takes its start
	 * branch and broadcasts play again.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			String scene = intent.getStringExtra("_scene");
			
			if(action.equals("com.action.StartMediaPlayer")){
				if(!preListenButton.getText().equals("暂停")){
					preListenButton.setBackgroundResource(R.drawable.ring_pause_selector);
					preListenButton.setText("暂停");
				}
				ListenState = STATE_PLAY;
				Drawable animDrawable = anim_view.getBackground();
				if (animDrawable != null) {
					AnimationDrawable animationDrawable = (AnimationDrawable)animDrawable;;     
					animationDrawable.start();
					anim_view.setVisibility(View.VISIBLE);
				}
			}
			if(action.equals("com.action.StopMediaPlayer")){
				if("DetailActivity.class".equals(scene)){
					if(!preListenButton.getText().equals("试听")){
						preListenButton.setBackgroundResource(R.drawable.ring_pre_listen_selector);
						preListenButton.setText("试听");
					}
					ListenState = STATE_PAUSE;
					Drawable animDrawable = anim_view.getBackground();
					if (animDrawable != null) {
						AnimationDrawable animationDrawable = (AnimationDrawable)animDrawable;;        
						animationDrawable.stop();
						anim_view.setVisibility(View.INVISIBLE);
					}
				}else{
					ListenState = STATE_PAUSE;
					mOnPreListenListener.onPreListen(preListenButton);
				}
			}
		}
	}
	/**
	 * Sends one broadcast with the URL, a "play" or "stop" command, and a scene tag. For example,
	 * flag STATE_PLAY after a preview click gives "play" with the DetailActivity tag; any other
	 * flag leaves the command null.
	 */
	public void doPlayOrPause(final String url,int flag) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.action.PlayMusic");
		mIntent.putExtra("address", url);
		String PlayOrPause = null;
		if(flag==STATE_PLAY){
			PlayOrPause="play";
		}else if(flag==STATE_PAUSE){
			PlayOrPause = "stop";
		}
		mIntent.putExtra("PlayOrStop", PlayOrPause);
		if(isDetail){
			mIntent.putExtra("_scene", "DetailActivity.class");
		}else{
			mIntent.putExtra("_scene", "RingActivity.class");
		}
		sendBroadcast(mIntent);
	}
    
    /**
     * createImage runs off the main thread, and the bitmap and its view are posted together as
     * GET_IMAGE_SUCCESS so that the view is only updated in mHandler.
     */
    private void loadImage(final String path, final ImageView mImageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mImageActivity.createImage(path);
                Object[] arr = {bitmap, mImageView};
                Message message = mHandler.obtainMessage(GET_IMAGE_SUCCESS, arr);
                message.sendToTarget();
            }

        }).start();
        
    }
    
    /**
     * Builds the shared error dialog. A non-empty tip1 gives the taller 540 by 364 layout with the
     * middle background; an empty tip1 gives the 540 by 328 layout with the small background and
     * hides that line. The return button only dismisses.
     */
    private Dialog getErrorDialog(String title, String tip1,String tip2,String tip3){
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_common_dialog, null);
		LinearLayout mLayout = (LinearLayout)view.findViewById(R.id.ring_common_bg_id);
		TextView titleTextView=(TextView) view.findViewById(R.id.id_title);
		TextView tip1View=(TextView) view.findViewById(R.id.id_tip_1);
		TextView tip2View=(TextView) view.findViewById(R.id.id_tip_2);
		TextView tip3View=(TextView) view.findViewById(R.id.id_tip_3);
		if(title!=null&&!title.equals("")){
			titleTextView.setText(title);
		}
		LayoutParams lp;
		if(tip1!=null&&!tip1.equals("")){
			lp = new LayoutParams(GetScreenSize.autofitX(540), GetScreenSize.autofitY(364));
			mLayout.setBackgroundResource(R.drawable.ring_common_bg_mid);
			tip1View.setVisibility(View.VISIBLE);
			tip1View.setText(tip1);
		}else{
			lp = new LayoutParams(GetScreenSize.autofitX(540), GetScreenSize.autofitY(328));
			mLayout.setBackgroundResource(R.drawable.ring_common_bg_sma);
			tip1View.setVisibility(View.GONE);
			tip1View.setText(tip1);
		}
		
		if(tip2!=null&&!tip2.equals("")){
			tip2View.setVisibility(View.VISIBLE);
			tip2View.setText(tip2);
		}
		if(tip3!=null&&!tip3.equals("")){
			tip3View.setVisibility(View.GONE);
			tip3View.setText(tip3);
		}
		
		Button returnButton=(Button) view.findViewById(R.id.id_return);
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(view, lp);
		return mDialog;
	}
    /**
     * The OK button either logs in with the number and code or sets the tone with the number and
     * token, depending on type, and then closes the dialog.
     */
    private Dialog getConfirmDialog(final int type, final String tele, final String tokenOrrandcode){
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_confirm_layout, null);
		Button okButton=(Button) view.findViewById(R.id.id_confirm_ok);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type==TYPE_LOGIN){
					getloginstatus(tele, tokenOrrandcode);
				}else if(type==TYPE_SET_RING){
					setRingTone(resNo, resFileUrl, resName, tele, tokenOrrandcode);
				}
				mDialog.dismiss();
			}
		});
		Button cancelButton=(Button) view.findViewById(R.id.id_confirm_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		LayoutParams lp = new LayoutParams(GetScreenSize.autofitX(910), GetScreenSize.autofitY(490));
		mDialog.setContentView(view, lp);
		return mDialog;
	}
    
    /**
     * Shows the code-sent layout with all three tip lines visible; its button only dismisses the
     * dialog.
     */
    @SuppressWarnings("unused")
	private Dialog getCheckSuccDialog(){
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_succ_randcode_toast, null);
		Button okButton=(Button) view.findViewById(R.id.id_return);
		TextView tip1View=(TextView) view.findViewById(R.id.id_tip_1);
		TextView tip2View=(TextView) view.findViewById(R.id.id_tip_2);
		TextView tip3View=(TextView) view.findViewById(R.id.id_tip_3);
		tip1View.setVisibility(View.VISIBLE);
		tip2View.setVisibility(View.VISIBLE);
		tip3View.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		LayoutParams lp = new LayoutParams(GetScreenSize.autofitX(750), GetScreenSize.autofitY(430));
		mDialog.setContentView(view, lp);
		return mDialog;
	}
    /**
     * Its return button is hidden, so the dialog offers no way to close itself.
     */
    private Dialog getProcessDialog() {
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_pocess_layout, null);
		LayoutParams lp = new LayoutParams(GetScreenSize.autofitX(510), GetScreenSize.autofitY(220));
		view.findViewById(R.id.id_return).setVisibility(View.GONE);	
		mDialog.setContentView(view, lp);
		return mDialog;
	}
    /**
     * The OK button dismisses the dialog and finishes the activity, so a successful setting ends
     * the screen.
     */
    private Dialog getSetDiySuccDialog(){
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_succ_toast, null);
		Button okButton=(Button) view.findViewById(R.id.id_return);
		TextView titleView=(TextView)view.findViewById(R.id.id_title);
		TextView tip1View=(TextView) view.findViewById(R.id.id_tip_1);
		TextView tip2View=(TextView) view.findViewById(R.id.id_tip_2);
		TextView tip3View=(TextView) view.findViewById(R.id.id_tip_3);
		titleView.setText("设置彩铃成功");
		tip1View.setText("         您已成功设置彩铃，稍后将会以短信的形式通知您！");
		tip1View.setVisibility(View.VISIBLE);
		tip2View.setVisibility(View.GONE);
		tip3View.setVisibility(View.GONE);
		okButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				DetailActivity.this.finish();
			}
		});
		LayoutParams lp = new LayoutParams(GetScreenSize.autofitX(736), GetScreenSize.autofitY(340));
		mDialog.setContentView(view, lp);
		return mDialog;
	}
    
    /**
     * OK clears all numbers and logins through removeAllTele and also closes the history popup if
     * it is open; cancel only dismisses.
     */
    private Dialog getDeleteDialog(String tele){
		final Dialog mDialog=new Dialog(this,R.style.loading_dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.ring_alert_layout, null);
		Button okButton=(Button) view.findViewById(R.id.id_alert_ok);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				removeAllTele();
				if (mRingPopupItem != null && mRingPopupItem.isShowing()) {
					mRingPopupItem.dismiss();
				}
				Log.i("aaa", "确定删除");
			}
		});
		Button cancelButton=(Button) view.findViewById(R.id.id_alert_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		LayoutParams lp = new LayoutParams(GetScreenSize.autofitX(510), GetScreenSize.autofitY(270));
		mDialog.setContentView(view, lp);
		return mDialog;
	}

	/**
	 * isBack has to be set before super runs, because the onPause that follows checks it to leave
	 * playback running.
	 */
	@Override
	public void onBackPressed() {
		isBack = true;
		super.onBackPressed();
	}
	private Feedback mFeedback;
	@Override
	public void onExecute(Intent intent) {
		try{
			if(intent.hasExtra("_scene")&&intent.getStringExtra("_scene").equals("DetailActivity.class")){
				if(intent.hasExtra("_command")){
						mFeedback.begin(intent);
					    String string=intent.getStringExtra("_command");
					  //RingPopupItem 
					    if("111".equals(string)){
						     if(clearDialog!=null&&clearDialog.isShowing()){
						    	 mFeedback.feedback("确定", 2);	
						    	 View v = clearDialog.findViewById(R.id.id_alert_ok);
						    	 v.performClick();
							}							
						}else if("112".equals(string)){
							if(clearDialog!=null&&clearDialog.isShowing()){
								mFeedback.feedback("取消", 2);
								View v = clearDialog.findViewById(R.id.id_alert_cancel);
								v.performClick();
							}
						}else if("113".equals(string)){
							if(mRingPopupItem!=null&&mRingPopupItem.isShowing()){
								mFeedback.feedback("返回", 2);
								mRingPopupItem.dismiss();
							}
						}else if("114".equals(string)){
							 if(mRingPopupItem!=null&&mRingPopupItem.isShowing()){
								 mOnTeleInputListener.onTeleInput(" 清除全部号码");
								 mFeedback.feedback("清除全部号码", 2);
							 }
						}else if("115".equals(string)){
							// The popup is dismissed before the new-number path opens the
							// keyboard.
							if(mRingPopupItem!=null&&mRingPopupItem.isShowing()){
								mRingPopupItem.dismiss();
								mFeedback.feedback("输入新号码", 2);
								mOnTeleInputListener.onTeleInput(" 输入新号码");
							}
						}
					  //Confirm
					    else if("121".equals(string)){
						     // Codes 121 and 122 press the buttons of confirmDialog.
						     if(confirmDialog!=null&&confirmDialog.isShowing()){
						    	 mFeedback.feedback("确定", 2);	
						    	 View v = confirmDialog.findViewById(R.id.id_confirm_ok);
						    	 v.performClick();
							}							
						}else if("122".equals(string)){
							if(confirmDialog!=null&&confirmDialog.isShowing()){
								mFeedback.feedback("取消", 2);
								View v = confirmDialog.findViewById(R.id.id_confirm_cancel);
								v.performClick();
							}
						}
					  //Error Dialog
						else if("131".equals(string)){
							// Code 131 presses the return button of whatever dialog errorDialog
							// holds.
							if(errorDialog!=null&&errorDialog.isShowing()){
								mFeedback.feedback("返回", 2);
								View v = errorDialog.findViewById(R.id.id_return);
								v.performClick();
							}
						}	
					  //Rootview
						else if("141".equals(string)){
							mFeedback.feedback("返回", 2);
							Log.i("aaa", "back-----"+string);
							super.onBackPressed();
						}else if("142".equals(string)){
							// Preview and pause act only when the label shows the opposite state;
							// otherwise only feedback of type 4 is sent and nothing changes.
							String text = ((Button)preListenButton).getText().toString();
							if("试听".equals(text)){
								mFeedback.feedback("试听", 2);
								preListenButton.requestFocus();
								mOnPreListenListener.onPreListen(preListenButton);
							}else if("暂停".equals(text)){
								mFeedback.feedback("当前正在试听", 4);
								Log.i("aaa", "当前正在试听");
							}
						}else if("143".equals(string)){
							String text = ((Button)preListenButton).getText().toString();
							if("暂停".equals(text)){
								mFeedback.feedback("暂停", 2);
								preListenButton.requestFocus();
								mOnPreListenListener.onPreListen(preListenButton);
							}else if("试听".equals(text)){
								mFeedback.feedback("当前已是暂停状态", 4);
								Log.i("aaa", "当前正在暂停");
							}
						}
						else if("144".equals(string)){
							mFeedback.feedback("输入号码", 2);
							teleInputTextView.requestFocus();
							handlePhoneInput(teleInputTextView);
						}
						else if("145".equals(string)){
							mFeedback.feedback("输入验证码", 2);
							checkIdTextView.requestFocus();
							handleCheckInput();
						}
						else if("146".equals(string)){
							mFeedback.feedback("重新获取", 2);
							checkButton.requestFocus();
							handleGetCheck();
						}
						else if("148".equals(string)){
							// Codes 148 and 149 run handleSendInput only when the button label
							// matches the spoken step, so one code cannot trigger the other step.
							String text = ((Button)sureButton).getText().toString();
							if("获取验证码".equals(text)){
								mFeedback.feedback("获取验证码", 2);
								sureButton.requestFocus();
								handleSendInput(sureButton);
							}
						}
						else if("149".equals(string)){
							String text = ((Button)sureButton).getText().toString();
							if("确定设置".equals(text)){
								mFeedback.feedback("设置彩铃", 2);
								sureButton.requestFocus();
								handleSendInput(sureButton);
							}
						}
						//键盘事件
						else if("151".equals(string)){
							if(mOnNumberInputListener!=null){
								mFeedback.feedback("返回", 2);
								mOnNumberInputListener.onNumberInput("确定");
							}
						}
						else if("152".equals(string)){
							if(mOnNumberInputListener!=null){
								mFeedback.feedback("清空", 2);
								mOnNumberInputListener.onNumberInput("清空");
							}
						}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public String onQuery() {
		JSONObject jsonObject=new JSONObject();
		JSONObject fuzzyObject = new JSONObject();
        try{  
        	jsonObject.put("_scene", "DetailActivity.class");
        	JSONObject cmdjson=new JSONObject();
        	if(mRingPopupItem!=null&&mRingPopupItem.isShowing()){
        		xiriPopupItem(cmdjson);
        	}else if(errorDialog!=null&&errorDialog.isShowing()){
        		xiriError(cmdjson);
        	}else if(confirmDialog!=null&&confirmDialog.isShowing()){
        		xiriConfirm(cmdjson);
        	}else if(mRingKeyBoard!=null&&mRingKeyBoard.isShowing()){
        		xiriKeyBoard(cmdjson);
        	}else{
        		xiriMain(cmdjson);
        	}
        	jsonObject.put("_commands", cmdjson);
        	jsonObject.put("_fuzzy_words", fuzzyObject);
        }catch(Exception e){
				e.printStackTrace();
        }
		return jsonObject.toString();
	}

	/**
	 * While the clear confirmation is open, only its OK and cancel are offered; otherwise back,
	 * new number and clear all.
	 */
	private void xiriPopupItem(JSONObject cmdjson) {
		try{
			if(clearDialog!=null&&clearDialog.isShowing()){
					JSONArray alertOk = new JSONArray();
					alertOk.put("确定");
					alertOk.put("确认");
					cmdjson.put("111", alertOk);
					JSONArray alertcancel = new JSONArray();
					alertcancel.put("取消");
					cmdjson.put("112", alertcancel);
			}else{
					JSONArray backArray = new JSONArray();
					backArray.put("返回");
					cmdjson.put("113", backArray);
					JSONArray inputArray=new JSONArray();
					inputArray.put("输入新号码");
					cmdjson.put("115", inputArray);
					JSONArray clearArray=new JSONArray();
					clearArray.put("清除全部号码");
					cmdjson.put("114", clearArray);
			}
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	
	/**
	 * Offers OK and cancel for the confirm dialog; exceptions are silently ignored here.
	 */
	private void xiriConfirm(JSONObject cmdjson) {
		try{
				JSONArray confirmArray = new JSONArray();
				confirmArray.put("确定");
				confirmArray.put("确认");
				cmdjson.put("121", confirmArray);
				JSONArray cancelArray = new JSONArray();
				cancelArray.put("取消");
				cmdjson.put("122", cancelArray);
		}catch(Exception e){
		}
	}
	/**
	 * Both words map to code 131, since the error dialog has a single button.
	 */
	private void xiriError(JSONObject cmdjson) {
		try{
			JSONArray backArray = new JSONArray();
			backArray.put("返回");
			backArray.put("确定");
			cmdjson.put("131", backArray);
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	/**
	 * Back, preview, pause and number input are always offered. The code commands appear only
	 * while the code row is visible, and either get-code or set-ring is offered to match the
	 * current button label.
	 */
	private void xiriMain(JSONObject cmdjson) {
		try{
				JSONArray backArray = new JSONArray();
				backArray.put("返回");
				backArray.put("退出");
				backArray.put("关闭");
				backArray.put("返回上级界面");
				cmdjson.put("141", backArray);
				JSONArray listenArray=new JSONArray();
				listenArray.put("试听");
				listenArray.put("播放");
				cmdjson.put("142", listenArray);
				JSONArray pauseArray=new JSONArray();
				pauseArray.put("暂停");
				cmdjson.put("143", pauseArray);
				JSONArray inputArray=new JSONArray();
				inputArray.put("输入号码");
				inputArray.put("请输入11位号码");
				inputArray.put("输入11位号码");
				inputArray.put("请输入号码");
				cmdjson.put("144", inputArray);
				if(checkLayout!=null&&checkLayout.getVisibility()==View.VISIBLE){
					JSONArray checkidArray=new JSONArray();
					checkidArray.put("输入验证码");
					checkidArray.put("输入6位验证码");
					cmdjson.put("145", checkidArray);
					JSONArray checkbtnArray=new JSONArray();
					checkbtnArray.put("重新获取");
					cmdjson.put("146", checkbtnArray);
				}
				String text = ((Button)sureButton).getText().toString();
				if("获取验证码".equals(text)){
					JSONArray checkArray=new JSONArray();
					checkArray.put("获取验证码");
					cmdjson.put("148", checkArray);
				}else if("确定设置".equals(text)){
					JSONArray confirmArray=new JSONArray();
					confirmArray.put("设置彩铃");
					confirmArray.put("设铃声");
					cmdjson.put("149", confirmArray);
				}
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	/**
	 * Confirm and back share code 151, which onExecute treats as the confirm key.
	 */
	private void xiriKeyBoard(JSONObject cmdjson) {
		try{
			JSONArray backArray = new JSONArray();
			backArray.put("返回");
			backArray.put("确定");
			cmdjson.put("151", backArray);
			JSONArray clearArray = new JSONArray();
			clearArray.put("清除");
			clearArray.put("清空");
			cmdjson.put("152", clearArray);
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	
}
