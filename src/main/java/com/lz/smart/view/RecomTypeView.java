/*
 * Builds one horizontal recommendation row for a given recommendation type and turns its item
 * clicks and voice selections into activity launches. The constructor inflates the layout and
 * wires MyHorizontalScrollView2 with click and top-button listeners. It then loads the cached list
 * and thumbnails for recType, and a home_load_completed broadcast repeats that load. Clicks and
 * voice picks both go through handleClick onto MyHandler, which reads the item bean from the
 * clicked view's tag and chooses the target activity. Voice results arrive on the handler returned
 * by getHandler and are matched through xiriMap, which is rebuilt on every load.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lz.smart.activity.MusicActivity;
import com.lz.smart.activity.RecommandActivity;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.interfaces.IFocusChangeCallBack;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.ConfigInfos;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.ring.RingActivity;
import com.lz.smart.util.CacheData;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "UseSparseArrays" })
@TargetApi(12)
public class RecomTypeView {
	private final String TAG = "zhl";
	private List<RecomTypeBean> recommendList = null; // 推荐数据列表
	private Map<String, Bitmap> imageMaps = null; // 每个小图缩略图
	private Map<String, String> xiriMap; // xiri对应表， 序号 index->seriesid
	private Map<Integer, String> movieMap; // 序号 index->显示名
	private Map<Integer, String> leftMap;
	private Handler mHandler = null;
	private final int START_MUSIC_ACTIVITY = 10008;
	private final int START_LOAD_LAYOUT = 10005;
	private final int VIEW_REQUEST_FOUCES = 10006;
	private final int TURN_TO_RING_ACTIVITY = 10007;
	private final int GET_HOT_RING_RUNNING = 10011;
	private Handler xiriHandler = null;
	private View rootView;
	private LayoutInflater inflater;
	private MyHorizontalScrollView2 myHorizontalScrollView;
	private FrameLayout mainRelativeLayout;
	private IFocusChangeCallBack mCallBack;
	private String recType = "";
	private Context mContext;

	public RecomTypeView(Activity context, String recType) {
		mContext = context;
		this.recType = recType;
		inflater = LayoutInflater.from(context);
		registerBroadCast();
		// Both handlers run on the activity's main looper and are created before
		// initRecommendRecord runs below, because that method posts START_LOAD_LAYOUT to mHandler.
		mHandler = new MyHandler(context.getMainLooper());
		xiriHandler = new XiriHandler(context.getMainLooper());
		initView();
		initRecommendRecord();
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			// Reloading on this action lets a row that was built before the cache was filled pick
			// up its data.
			if ("com.lz.smart.music.home_load_completed".equals(action)) {
				initRecommendRecord();
			}
		}
	};
	
	private void initView() {
		rootView = inflater.inflate(R.layout.hot_recommend_2, null);
		myHorizontalScrollView = (MyHorizontalScrollView2) rootView
				.findViewById(R.id.horizontal_scroll_view);
		myHorizontalScrollView.setRecomType(recType);
		myHorizontalScrollView
				.setScreenWidth(MusicApplication.windowWidth);
		myHorizontalScrollView.setImageClickListener(imageClickListener);
		myHorizontalScrollView
				.setScreenWidth(MusicApplication.windowWidth);
		myHorizontalScrollView
				.setTopButtonListener(new MyHorizontalScrollView2.TopButtonListener() {

					@Override
					public void onTopButton(int viewId) {
						if (mCallBack != null) {
							mCallBack.focusCallBack(viewId);
						}
					}
				});
		// The scroll view's own initView runs after its listeners and screen width are set, and
		// its relative layout is read only afterwards. The voice lookup searches that layout for
		// tagged items.
		myHorizontalScrollView.initView();
		mainRelativeLayout = myHorizontalScrollView.getRelativeLayout();
	}

	@SuppressWarnings("unchecked")
	private void initRecommendRecord() {
		// Looks up the data keyed by recType; if the cache has none, recommendList and imageMaps
		// keep whatever an earlier load put in them.
		ParseData tempData = (ParseData) CacheData.getInstance().getParseGtData().get(recType);
		if (tempData != null) {
			recommendList = tempData.getRecomTypeList();
			imageMaps = (Map<String, Bitmap>) CacheData.getInstance().getRecommendImageMap().get(recType);
		}
		initXiriMap();
		// The row is redrawn only when both the list and the thumbnail map are non-empty, so a
		// partial cache leaves the current view untouched.
		if (recommendList != null && recommendList.size() > 0 && imageMaps != null && imageMaps.size() > 0){
			mHandler.sendEmptyMessage(START_LOAD_LAYOUT);
		}
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			String realMvid, realMvname = "";
			switch (msg.what) {
			case START_LOAD_LAYOUT:
				myHorizontalScrollView
						.updateView(recommendList,imageMaps);
				break;
			case START_MUSIC_ACTIVITY:
				// The clicked view's tag is an Object[] whose index 7 holds the RecomTypeBean.
				View v = (View) msg.obj;
				RecomTypeBean detailBean = (RecomTypeBean) ((Object[]) v
						.getTag())[7];
				if (detailBean != null) {
					String typ = detailBean.getType();
					
					realMvname = detailBean.getShowName();
					realMvid = detailBean.getName();
					String seid = detailBean.getSeriesid();
					String source = detailBean.getSource();
					String online = detailBean.getOnline();
					int action = detailBean.getAction();
					// A positive action opens RecommandActivity only, and the normal
					// MusicActivity launch below is skipped.
					if (action > 0) {
						Intent goXiriIntent = new Intent();
						goXiriIntent.setClass(mContext, RecommandActivity.class);
						goXiriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						goXiriIntent.putExtra("action", action);
						goXiriIntent.putExtra("detailimg",
								detailBean.getImage());
						goXiriIntent.putExtra("downloadPath",
								detailBean.getSorceurl());
						goXiriIntent
								.putExtra("video", detailBean.getSorceurl());
						mContext.startActivity(goXiriIntent);
						((Activity)mContext).overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_out);
						break;
					}
					int random = detailBean.getRandom();
					LogUtil.d(TAG, "source = " + source + ", typ = " + typ
							+ ", online = " + online + ", name = " + realMvid
							+ ", seid = " + seid + ", showname = "
							+ realMvname);
					Intent intent = new Intent(mContext, MusicActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Nothing is launched when the series id is null. The ring check sends a
					// separate message and returns, so the loading window is not shown on that
					// path.
					if (seid != null) {
						if (seid.equals("10000006")) {
							// 铃声类型，转到铃声页面
							mHandler.sendEmptyMessage(TURN_TO_RING_ACTIVITY);
							return;
						}
						intent.putExtra("parastate", 3);
						// This id skips the source lookup and sends only parastate, the type
						// "collect" and the show name.
						if (seid.equals("00000000")) {
							intent.putExtra("type", "collect");
							intent.putExtra("showname", realMvname);
						} else {
							// The type name comes from the source, but an online value of "0"
							// replaces it with the entry under key "1", whatever the source is.
							String intentType = ConfigInfos.INTENT_TYPE_NAME
									.get(source);
							// 再根据 online 判断是否是离线
							if (online != null && online.equals("0")) {
								intentType = ConfigInfos.INTENT_TYPE_NAME
										.get("1");
							}

							intent.putExtra("random", random);
							intent.putExtra("type", intentType);
							intent.putExtra("info", typ);

							intent.putExtra("name", realMvid);
							intent.putExtra("showname", realMvname);
							intent.putExtra("seriesid", seid);
						}
						// The loading window is shown on the application context just before
						// MusicActivity starts.
						WindowUtil.showLoadingWindow(mContext
								.getApplicationContext());
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_out);
					}
				}
				break;
			// Dismisses the loading window before opening RingActivity, which starts without the
			// new-task flag that the other launches set.
			case TURN_TO_RING_ACTIVITY:
				WindowUtil.dissLoadingWindow(mContext
						.getApplicationContext());
				Intent mIntent = new Intent(mContext, RingActivity.class);
				mContext.startActivity(mIntent);
				((Activity)mContext).overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_out);
				break;
			case VIEW_REQUEST_FOUCES:
				LogUtil.d("GGGG", "===VIEW_REQUEST_FOUCES===");
				if (!SteelDataType.isEmpty(msg.obj)
						&& msg.obj instanceof RelativeLayout) {
				}
				break;
			case GET_HOT_RING_RUNNING:
				WindowUtil.showLoadingWindow(mContext
						.getApplicationContext());
				break;
			default:
				break;
			}
		}
	}
	
	public void setRequestFocus(int position) {
		LogUtil.i("GGGG", "==setRequestFocus==" + position);
		myHorizontalScrollView.setRequestFocus(position);
	}

	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lz.smart.music.home_load_completed");
		mContext.registerReceiver(myReceiver, intentFilter);
	}

	private void initXiriMap() {
		leftMap = new HashMap<Integer, String>();
		xiriMap = new HashMap<String, String>();
		movieMap = new HashMap<Integer, String>();
		initMovieMap();
	}

	private void initMovieMap() {
		if (recommendList != null) {
			for (int i = 0; i < recommendList.size(); i++) {
				String mvid;
				String mvname;
				RecomTypeBean model = recommendList.get(i);
				if (model != null) {
					mvid = model.getSeriesid();
					mvname = model.getShowName();
					// Voice keys start at 1100 and follow list position, so the third item (i = 2)
					// is keyed "1102". A null entry is skipped but still uses up its number.
					int data = i + 1100;
					xiriMap.put("" + data, mvid);
					movieMap.put(data, mvname.trim());
				}
			}
		}

	}

	public int getCurRow() {
		return myHorizontalScrollView.getCurRow();
	}
	
	public void showNextPage() {
		myHorizontalScrollView.showNextPage();
	}

	public int getHotRecommendXpos() {
		return myHorizontalScrollView.getHotRecommendXpos();
	}

	public void showPrePage() {
		myHorizontalScrollView.showPrePage();
	}

	// arg1 marks a voice-triggered click; after that, both kinds of click take the same
	// START_MUSIC_ACTIVITY route.
	private void handleClick(View v, boolean isXiri) {
		Message message = new Message();
		if (isXiri) {
			message.arg1 = 1;
		}
		message.what = START_MUSIC_ACTIVITY;
		message.obj = v;
		mHandler.sendMessage(message);
	}

	private class XiriHandler extends Handler {
		public XiriHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000001:
				// 语音结果：按序号找到对应的条目并点击
				if (msg.obj != null) {
					// The message object is the numeric key, e.g. "1100", and xiriMap turns it
					// into the series id that is used as a view tag inside the main layout.
					String key = msg.obj.toString();
					LogUtil.i(TAG, "key-----" + key);
					String key1 = xiriMap.get(key);
					try {
						View view = mainRelativeLayout.findViewWithTag(key1);
						// The tagged view is a child of the item, and its parent carries the
						// Object[] tag that is read on click. Index 8 is set to 1 before the item
						// is focused and clicked. Any failure in this lookup, such as no view for
						// the key, is caught and printed, so no click happens.
						View view1 = ((View) view.getParent());
						Object[] object = (Object[]) view1.getTag();
						object[8] = 1;
						view1.requestFocus();
						handleClick(view1, true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	public void firstViewFocus() {

		if (mainRelativeLayout != null) {
			// Posts only when the layout exists, with the layout as the message object.
			mHandler.obtainMessage(VIEW_REQUEST_FOUCES, mainRelativeLayout)
					.sendToTarget();
		}
	}

	public void endViewFocus() {

		View empty = myHorizontalScrollView.getEmptyView();
		if (null != empty) {
			LogUtil.i(TAG, "empty not null");
			// Moves focus to whatever a focus search finds to the left of the scroll view's empty
			// placeholder view. If either view is missing, focus stays where it is.
			View focusView = empty.focusSearch(View.FOCUS_LEFT);
			if (null != focusView) {
				LogUtil.i(TAG, "focusView not null");
				focusView.requestFocus();
			}
		}
	}

	// Call this once when the owning screen goes away, because the receiver registered in the
	// constructor stays registered until then. Unregistering a receiver that is no longer
	// registered throws.
	public void exit() {
		mContext.unregisterReceiver(myReceiver);
	}
	
	public View getView() {
		return rootView;
	}

	public Map<String, String> getXiriMap() {
		return xiriMap;
	}

	public Map<Integer, String> getMovieMap() {
		return movieMap;
	}

	public Map<Integer, String> getLeftMap() {
		return leftMap;
	}

	public void setmCallBack(IFocusChangeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	// Voice messages (what = 10000001) are sent to this handler, not to the click handler.
	public Handler getHandler() {
		return xiriHandler;
	}

	private MyHorizontalScrollView2.ImageClickListener imageClickListener = new MyHorizontalScrollView2.ImageClickListener() {

		@Override
		public void onClick(View view) {
			handleClick(view, false);
		}
	};
}
