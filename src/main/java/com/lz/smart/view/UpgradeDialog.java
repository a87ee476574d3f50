/*
 * Builds a view-based upgrade prompt from an UpgradeInfo and drives the download and install of
 * the new APK. The code value picks the layout: "1002" shows a single mandatory button and "1003"
 * shows a sure/cancel pair. Pressing either upgrade button starts SteelDownloadFile on a worker
 * thread, and its callbacks reach _handler. The handler updates the progress bar and, once the
 * download completes and the view is marked showing, records the version and path and installs the
 * file. Callers show and hide the view through setVisibility and setGone, and the isShowing flag
 * those methods keep decides whether completion leads to an install.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.smart.context.CallBackData;
import com.lz.smart.context.DownloadCallBackDefault;
import com.lz.smart.download.SteelDownloadFile;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeDialog implements View.OnKeyListener {
	
	private final String TAG = "zhl"; 
	private Context mContext;
	private View rootView;
	private LayoutInflater mInflater;
	/**
	 * Set only by setVisibility and cleared by setGone; the completion branch of _handler reads it
	 * before installing.
	 */
	private boolean isShowing = false;
	
	private UpgradeInfo upgradeInfo;
	private TextView mTvTitle,mTvMsg,mTvProgress,str_upgrading;
	private Button mBtnSure,mBtnCancel,mBtnMustUp;
	private ProgressBar mPbProgress;
	private LinearLayout mLyProgressLayout;
	private RelativeLayout mLyBtnLayout;
	private RelativeLayout mBtnMust;
	private IUpgradeListener upgradeListener;
	private SteelDownloadFile mDownload;
	
	public interface IUpgradeListener{
		public void onUpgradeCancelClick();
		public void onUpgradeSureClick();		
	}
	
	public UpgradeDialog(final Context context,final UpgradeInfo info,final IUpgradeListener listener){
		// Runs the directory setup on its own thread, so its chmod launches and 2000 ms sleep
		// never block the constructor; nothing waits for it to finish.
		new Thread(new Runnable() {
			public void run() {
				chmodDefauleDir();
			}
		}).start();	
		this.mContext = context;
		this.upgradeInfo = info;
		this.upgradeListener = listener;
		mInflater = LayoutInflater.from(context);
		rootView = mInflater.inflate(R.layout.upgrade_dialog_main,null);
		initView();	
		// The prompt starts hidden, with isShowing false, until a caller invokes setVisibility.
		setGone();
		StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String[] path = storage.getVolumePaths();
		// The downloader gets every storage volume path plus a callback that posts its results to
		// _handler.
		mDownload = new SteelDownloadFile(new DownloadCallBackDefault(_handler),path);	
			
	}
	
	@SuppressLint("SdCardPath")
	public static void chmodDefauleDir(){
       List<String> pathList = new ArrayList<String>();
       File dataDir = new File("/data/data/com.lz.smart.music/download");
       if(!dataDir.isDirectory()){
    	   dataDir.mkdirs();
    	   pathList.add(dataDir.getAbsolutePath());
       }    		 
       File musicDir = new File("/data/data/com.lz.smart.music/lzmusic");
       if(!musicDir.isDirectory()){
    	   musicDir.mkdirs();
    	   pathList.add(musicDir.getAbsolutePath());
       }    		 
       File resourceDir = new File("/data/data/com.lz.smart.music/lzmusic/resource");
       if(!resourceDir.isDirectory()){
    	   resourceDir.mkdirs();
    	   pathList.add(resourceDir.getAbsolutePath());
       }
       try{
		   if(pathList.size() > 0){
		     int count = pathList.size();
		     for(int i=0;i<count;i++){
		 	    String dataPath = pathList.get(i);
			    String[] commandArr = { "chmod", "755", dataPath };
			    ProcessBuilder builder = new ProcessBuilder(commandArr);
			    builder.start();
		     }
		     // The started chmod processes are never waited on, so the success log follows a fixed
		     // sleep rather than their exit status.
		     Thread.sleep(2000);
		     VoiceLog.logInfo("STEEL-CHINA","SteelApplication.chmodDefauleDir and  chmodDefauleDir success");
	       }else{	
	         VoiceLog.logInfo("STEEL-CHINA","SteelApplication.chmodDefauleDir and  chmodDefauleDir no dir");
	      }
       }catch(Exception e){
          VoiceLog.logError("STEEL-CHINA","ERROR and  "+e.toString());
       }
	}
	
	private void initView(){
		mTvTitle = (TextView)rootView.findViewById(R.id.tv_upgrade_dialog_info);
		// The title is the title string followed directly by the module version, with no
		// separator.
		mTvTitle.setText(mContext.getString(R.string.str_upgrade_title_info)+upgradeInfo.getModulevsn());
		
		mLyBtnLayout = (RelativeLayout)rootView.findViewById(R.id.ly_upgrade_btn);
		mLyProgressLayout = (LinearLayout)rootView.findViewById(R.id.ly_upgrade_progress);
		
		mBtnMustUp = (Button)rootView.findViewById(R.id.btn_must_upgrade);
		mBtnMust = (RelativeLayout)rootView.findViewById(R.id.rl_must_upgrade_btn);
		
		mPbProgress = (ProgressBar)rootView.findViewById(R.id.pb_upgrade);	
	    str_upgrading = (TextView)rootView.findViewById(R.id.str_upgrading);
		mTvProgress = (TextView)rootView.findViewById(R.id.tv_progress_real);
		mTvMsg = (TextView)rootView.findViewById(R.id.tv_upgrade_msg);
		mTvMsg.setText(upgradeInfo.getMsg());
		LogUtil.d(TAG, "更新信息 ="+upgradeInfo.getMsg());
		
		mBtnCancel = (Button)rootView.findViewById(R.id.btn_upgrade_dialog_cancel);
		// While the download runs, focus sits on the progress bar, and this listener consumes all
		// five D-pad keys so focus cannot leave it.
		mPbProgress.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				switch(arg1){
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						return true;						
				}
				return false;
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				upgradeListener.onUpgradeCancelClick();
			}
		});		
		mBtnSure = (Button)rootView.findViewById(R.id.btn_upgrade_dialog_sure);
		// The sure button takes initial focus; onKey moves focus between it and cancel.
		mBtnSure.requestFocus();
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				startDownLoadApk();
			}
		});			
		
		mBtnMustUp.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startDownLoadApk();
			}
		});
		mBtnCancel.setOnKeyListener(this);
		mBtnSure.setOnKeyListener(this);
		mBtnMustUp.setOnKeyListener(this);
		
		//判断是否是强制更新
		if("1002".equals(upgradeInfo.getCode())){
			//强制更新，隐藏cancel and sure btn
			if(mBtnMust.getVisibility() == View.GONE){		
				mBtnMust.setVisibility(View.VISIBLE);
				mLyProgressLayout.setVisibility(View.GONE);
				mLyBtnLayout.setVisibility(View.GONE);		
			}			
		}else if("1003".equals(upgradeInfo.getCode())){
			//正常更新，显示两个btn
			if(mLyBtnLayout.getVisibility() == View.GONE){
				mLyBtnLayout.setVisibility(View.VISIBLE);
				mBtnMust.setVisibility(View.GONE);
				mLyProgressLayout.setVisibility(View.GONE);
			}
			
		}
	}	
	
	/**
	 * Both the sure and the mandatory button call this method. It moves focus to the bar, resets
	 * the display to 0%, and notifies the listener before the download thread starts.
	 */
	public void startDownLoadApk(){
		LogUtil.d(TAG, "currt: "+upgradeInfo.getEqualsString());
		
		boolean isZhl = checkUpdateApkFile(MessageModel.APK_DOWNLOAD_FILE_ALL_PATH);	
		LogUtil.d(TAG, "check path: "+isZhl);
		mPbProgress.setFocusable(true);
		mPbProgress.requestFocus();
		mPbProgress.setProgress(0);
		mTvProgress.setText("0%");
		upgradeListener.onUpgradeSureClick();
		
		// Swaps to the progress section only on the first call; a repeat call leaves the layout
		// alone but still starts another download thread.
		if(mLyProgressLayout.getVisibility() == View.GONE){
			mLyProgressLayout.setVisibility(View.VISIBLE);
			mLyBtnLayout.setVisibility(View.GONE);
			mBtnMust.setVisibility(View.GONE);
		}
		new Thread(){
			public void run() {
				mDownload.downloadFileList(upgradeInfo.getUrl());
			};			
		}.start();
			
	}
	
	/**
	 * Returns whether a file exists at the given path; the log lines also record the absolute
	 * path.
	 */
	private boolean checkUpdateApkFile(String fileAllPath){
		boolean flag = false;
		File file = new File(fileAllPath);
		
		
		LogUtil.d(TAG, "路径：file.path = "+file.getAbsolutePath()+" 是否存在： " + file.exists());
		VoiceLog.logInfo("UpgradeDialog", "download file.path = "+file.getAbsolutePath()+" is exists = " + file.exists());
		try{
			if(file.exists()){
				flag = true;
			}
		}catch(Exception e){
			LogUtil.d(TAG, e.toString());
		}		
		return flag;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler _handler = new Handler(){
    	public void handleMessage(Message msg) {
    		final CallBackData data = (CallBackData)msg.obj;
    		switch (msg.what) {		
		       case 3:
				long fileSize = data.getFileSize();
				long readSize = data.getReadSize();	
				// Uses long arithmetic, so readSize*100 does not overflow int. For example, 512 of
				// 2048 bytes gives 25. The result is clamped to the range 0 to 100.
				int valueProgress = (int)(readSize*100/fileSize);
				if(valueProgress <= 0){
					valueProgress = 0;
				}else if(valueProgress >= 100){
					valueProgress = 100;
				}
				mPbProgress.setProgress(valueProgress);
				mTvProgress.setText(valueProgress+"%");
				break;
		       case 6:
				mPbProgress.setProgress(100);
				mTvProgress.setText("100%");
				// When the view is hidden, the bar still shows 100%, but nothing is stored or
				// installed.
				if(isShowing){
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								SharedPreferenceUtil sp = new SharedPreferenceUtil(mContext);
								sp.putString("apkVersionCode",
										upgradeInfo.getModulevsn());
								sp.putString("apkPath",
										data.getSavePath());
								installApk(data.getSavePath());
							}
						};
						// Posted to this same handler, so the preference writes and the install
						// run on the handler's thread 500 ms later.
						postDelayed(runnable, 500);//延时500ms安装apk
				}
				break;
		       // Codes 2, 4 and 5 are handled identically: the status text changes and the
		       // callback's message appears as a long toast.
		       case 2:	
		        str_upgrading.setText("下载失败!"); 				
				LzToast.showLong(mContext,data.getMessage());				
				break;
		       case 4:
				str_upgrading.setText("下载失败!");
				LzToast.showLong(mContext,data.getMessage());
				break;
		       case 5:
		        str_upgrading.setText("下载失败!");
				LzToast.showLong(mContext,data.getMessage());
				break;
		       default:
				break;
			}
    	}
    };
    
	public View getView(){
		return rootView;
	}
	
	/**
	 * After this call getView returns null and setVisibility throws, while setGone still returns
	 * safely because it checks for null.
	 */
	public void exit(){
		mInflater = null;
		rootView = null;
	}
	
	public void setVisibility(){
		if(rootView.getVisibility() == View.GONE){
			rootView.setVisibility(View.VISIBLE);
		}
		isShowing = true;
	}
	
	public void setGone(){
		if(rootView != null && rootView.getVisibility() == View.VISIBLE){
			rootView.setVisibility(View.GONE);
		}
		isShowing = false;
	}
	
	public boolean isShowing(){
		return isShowing;
	}
	
	public String getUpgradeInfoCode(){
		return upgradeInfo.getCode();
	}
	
	/**
	 * When the file exists, installation is requested. For code "1002" the app's own process is
	 * then killed. For any other code the cancel callback runs so the caller can dismiss the
	 * prompt.
	 */
	public void installApk(String pathApk){
		File path = new File(pathApk);
		//如果路径上的apk不存在则不安装
		if(!path.exists()){
			LogUtil.e("zhl", "not found file: "+pathApk);
		}else{
			Utils.installApplication(mContext, pathApk);
			if("1002".equals(upgradeInfo.getCode())){
				android.os.Process.killProcess(android.os.Process.myPid());
			}else{
				upgradeListener.onUpgradeCancelClick();
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_DPAD_UP:return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(mLyBtnLayout.getVisibility() == View.VISIBLE && v == mBtnCancel){
						mBtnSure.requestFocus();
					}
					return true;						
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(mLyBtnLayout.getVisibility() == View.VISIBLE && v == mBtnSure){
						mBtnCancel.requestFocus();
					}
					return true;		
				
			}
		}
		return false;		
	}

}
