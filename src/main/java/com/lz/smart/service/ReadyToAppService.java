/*
 * Turns a STARTING request with song, singer, name or songid extras into a music search plus
 * sticky broadcasts. onStart builds a search string from the extras and opens MusicActivity if
 * none is in MusicApplication.activities. It then either searches through SmartMusiciManage and
 * posts SONG_SINGER, or requests a list through ValvilinSmartMusicManage. mHandler is borrowed
 * lazily from a running MusicActivity and triggers its animation. Separately, serverHandler takes
 * results handed back through GetLzDataBiz, stores them in MusicApplication.musicList and
 * announces them with a sticky RECOMMAND_MUSIC broadcast.
 */
package com.lz.smart.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lz.smart.activity.MusicActivity;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.bz.SmartMusiciManage;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.MscMusicBean;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bz.GetLzDataBiz;
import com.lz.smart.music.tools.ValvilinSmartMusicManage;
import com.lz.smart.util.NetworkUtils;
import com.lz.smart.view.WindowUtil;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;

public class ReadyToAppService extends Service {
	public final static String TAG = "ReadyToAppService";
	public final static String FUN = "ReadyToAppService";
	private SmartMusiciManage mSmartMusiciManage;
	private Handler mHandler = null;

	/**
	 * Set to true when this service launches MusicActivity; no code in this service sets it back
	 * to false.
	 */
	public static boolean isStart = false;
	private GetLzDataBiz dataBiz = null;

	private Handler serverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both handled codes replace musicList: 65584 with the parsed list, or an empty list
			// when msg.obj is empty, and 65600 with an empty list. Only these codes send
			// RECOMMAND_MUSIC, and it is sticky so a receiver registered later still gets the last
			// one.
			boolean result = false;
			switch (msg.what) {
			case 65584:
				if (!SteelDataType.isEmpty(msg.obj)) {
					ParseData parseData = (ParseData) msg.obj;
					MusicApplication.musicList = parseData.getMusicList();
				} else {
					MusicApplication.musicList = new ArrayList<>();
				}
				result = true;
				break;
			case 65600:
				MusicApplication.musicList = new ArrayList<>();
				result = true;
				break;
			default:
				break;
			}

			if (result) {
				Intent intent = new Intent("com.lz.smart.music.RECOMMAND_MUSIC");
				ReadyToAppService.this.sendStickyBroadcast(intent);
			}
		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dataBiz = new GetLzDataBiz(serverHandler);
		LogUtil.d("MyService", "com.lz.smart.music.STARTING");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		LogUtil.d(FUN, "ReadyToAppService");

		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		// A null intent, or any action other than STARTING, ends the call before anything is shown
		// or sent.
		if (action == null || !action.equals("com.lz.smart.music.STARTING")) {
			return;
		}

		String song = null;
		String singer = null;
		String name = null;
		String songId = null;
		VoiceLog.logInfo(TAG, "93" + "====[" + song + "][" + singer + "][" + name + "][" + songId + "]");
		if (intent != null && intent.hasExtra("song")) {
			song = intent.getStringExtra("song");
		}
		if (intent != null && intent.hasExtra("singer")) {
			singer = intent.getStringExtra("singer");
		}
		if (intent != null && intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
		}
		if (intent != null && intent.hasExtra("songid")) {
			songId = intent.getStringExtra("songid");
		}
		LogUtil.i("ryan", "song = " + song + ", singer = " + singer);
		VoiceLog.logInfo(TAG, "107" + "=====[" + song + "][" + singer + "][" + name + "][" + songId + "]");

		// START_LOADING_DATA depends only on the isInternet flag, independently of the network
		// availability check further down.
		if (!MusicApplication.isInternet) {
			VoiceLog.logInfo(TAG, "MusicApplication.isInternet");
			Intent startLoading = new Intent(
					"com.lz.smart.music.START_LOADING_DATA");
			sendBroadcast(startLoading);
		}

		MscMusicBean mscMusicBean = new MscMusicBean();
		String playContentTemp = null;

		// The branches fill the search string. Singer A with song B gives A的B. A song alone is
		// used as is unless it is 最新, which leaves the string null. Name with songid only copies
		// name into song, and name alone also becomes the search string.
		if (song != null && singer != null && !"".equals(song) && !"".equals(singer) ) {
			mscMusicBean.setSinger(singer);
			mscMusicBean.setName(song);
			playContentTemp = singer + "的" + song;
		} else if (song != null && !"".equals(song) && ("".equals(singer) || singer == null)) {
			if (!song.equals("最新")) {
				mscMusicBean.setName(song);
				playContentTemp = song;
			}
		} else if (singer != null && !"".equals(singer) && ("".equals(song) || song == null) ) {
			mscMusicBean.setSinger(singer);
			playContentTemp = singer;
		} else if (!SteelDataType.isEmpty(name) && !SteelDataType.isEmpty(songId) ){
			song = name;
		} else if(name != null && !"".equals(name)){
			playContentTemp = name;
			song = name;
		} 

		// Checked before the network branches, so MusicActivity is opened even when the network is
		// down.
		if (getMusicActivity() == null) {
			LogUtil.i("ryan", "getMusicActivity");
			WindowUtil
					.showLoadingWindow(getApplicationContext());
			Intent it = new Intent(this, MusicActivity.class);
			it.putExtra("parastate", 1);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			isStart = true;
			startActivity(it);
		}

		// No network only sends NETWORK_DISCONNECT. The search branch needs both the isInternet
		// flag and a non-empty singer or song; every other case falls to the else branch.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Intent disConnect = new Intent(
					"com.lz.smart.music.NETWORK_DISCONNECT");
			sendBroadcast(disConnect);
		} else if (MusicApplication.isInternet
				&& ((singer != null && !"".equals(singer)) || (song != null && !"".equals(song)))) {
			if (mSmartMusiciManage == null) {
				mSmartMusiciManage = new SmartMusiciManage(this);
			}
			// 没有可搜索的内容时不显示动画
			if (playContentTemp == null && SteelDataType.isEmpty(songId)) {
				// Example: song 最新 with no singer or songid keeps playContentTemp null, so only
				// the handler lookup runs and neither a search nor SONG_SINGER is sent.
				showAnimation(false);
			} else {
				showAnimation(true);
				// mHandler is still null here unless showAnimation obtained it just above; the
				// manager is rebuilt with the handler only when it is available.
				if (mHandler != null) {
					mSmartMusiciManage = new SmartMusiciManage(this, mHandler);
				}
				// A request with only name and songid has no search string, so only the
				// SONG_SINGER broadcast carries the songid onward.
				if (!SteelDataType.isEmpty(playContentTemp)) {
					mSmartMusiciManage.startSearchMusicByString(playContentTemp, 1);
				}
				Intent intent2 = new Intent("com.lz.smart.music.SONG_SINGER");
				intent2.putExtra("song", song);
				intent2.putExtra("singer", singer);
				intent2.putExtra("songid", songId);
				intent2.putExtra("parastate", 1);
				sendStickyBroadcast(intent2);
				LogUtil.i(FUN, "ReadyToAppService->onStart():移动源 ，向MusicActivity发送广播");
			}
	 	} else {
			// This branch reuses the bean filled above, adding company and coversion from
			// resources before requesting the list.
			String company = getResources().getString(R.string.company);
			String coversion = getResources().getString(R.string.coversion);
			mscMusicBean.setCompany(company);
			mscMusicBean.setCoversion(coversion);
			new ValvilinSmartMusicManage(this).getValvilinMusicList(mscMusicBean);
			showAnimation(true);
		}
	}
	
	/**
	 * Returns the first MusicActivity found in MusicApplication.activities, or null when that list
	 * is empty or holds none.
	 */
	private MusicActivity getMusicActivity() {
		MusicActivity mActivity = null;
		if (!SteelDataType.isEmpty(MusicApplication.activities) && MusicApplication.activities.size() > 0) {
			for (Activity ac : MusicApplication.activities) {
				if (ac instanceof  MusicActivity) {
					mActivity = (MusicActivity) ac;
					break;
				}
			}
		} 
		return mActivity;
	}
	
	/**
	 * mHandler is fetched once from a running MusicActivity and then kept. Message 53 is sent only
	 * when isShown is true, so showAnimation(false) just performs the lookup.
	 */
	private void showAnimation(boolean isShown) {
		if (mHandler == null && MusicApplication.activities.size() > 0  && !SteelDataType.isEmpty(getMusicActivity())) {
			mHandler = getMusicActivity().getHandler();
		}
		if (mHandler != null && isShown) {
			mHandler.sendEmptyMessage(53);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSmartMusiciManage is created only in the search branch of onStart, hence the null check
		// before it is released.
		if (mSmartMusiciManage != null) {
			mSmartMusiciManage.releaseTextUnderstander();
		}
	}

}
