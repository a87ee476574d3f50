/*
 * A started, unbound service that marks itself as running in the application, triggers the login
 * setup and keeps a minute-based heartbeat loop alive. onCreate registers a receiver that reacts
 * to the feedback-timer-finished broadcast by setting FileUtils.isStop and showing a log dialog.
 * onStartCommand runs the login setup only when online, and then only on an explicit start, or on
 * a system restart with a null intent if the last auto start was over an hour ago. isServiceRun is
 * shared with the heartbeat thread: onStartCommand sets it, and onDestroy clears it to end the
 * loop.
 */
package com.lz.smart.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.login.LoginUtils;
import com.lz.smart.net.HttpParaUtil;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.util.ActivityUtil;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;

public class BootOkServer extends Service {
	
    private static final String TAG = "zhl";
	public  static final String FEEDBACK_TIMER_FINISH = "com.lz.music.feedback.timer_finish";

  
    private MusicApplication mAppApplication ;
    private Utils mUtils;
    private  LoginUtils mLoginUtils;
    private HttpParaUtil mHttpParaUtil;

    private boolean isServiceRun = false;
	
	/**
	 * Returning null means clients cannot bind; the service is used only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		LogUtil.i(TAG, "===在讯飞音乐的启动服务的onCreate()里面 ===");
		VoiceLog.logInfo("zhl", "===在讯飞音乐的启动服务的onCreate()里面 ===");
		VoiceLog.logInfo("BootOkServer","====  in BootOkServer oncreate()  ====");
		
		mAppApplication = (MusicApplication)getApplication();
	    mUtils = new Utils(BootOkServer.this);
	    mLoginUtils = new LoginUtils(BootOkServer.this);
	    mHttpParaUtil = new HttpParaUtil();

		registerAppBroadCast();

		mAppApplication.setIsBootOkServerStart(true); 
        isServiceRun = false;
	}
	
    private void registerAppBroadCast(){

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BootOkServer.FEEDBACK_TIMER_FINISH); //反馈对话框倒计时结束
		registerReceiver(myReceiver, intentFilter);
    }
	
	/**
	 * This is a field initializer, so the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
           String action = intent.getAction();
           LogUtil.i("ZZZ", "==readytoappservice onrecive===" +action);

           if (BootOkServer.FEEDBACK_TIMER_FINISH.equals(action))
           {
       		FileUtils.isStop = true;
    		ActivityUtil.showLogDialog(BootOkServer.this);

           }
		}
	}; 

    

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LogUtil.d(TAG, "== BootOkServer onStartCommand() 中， 需要登录");
		LogUtil.d(TAG, "startUpgradeValvilinServer ");
		
         // A non-null intent means an explicit start. Zeroing the stored time makes a later
         // null-intent restart pass isCanAutoStart at once, because now minus 0 exceeds one hour.
         if (intent != null)
         {
        	 
        	// 显式启动时清零上次自动启动的时间
   		     SharedPreferenceUtil.putLong("service_last_auto_start_time", 0L);

         }
		
		if (mUtils.isConnectedToInternet())
		{  
		    if (intent != null || isCanAutoStart())
		    {
				// Recording the time here means another sticky restart within the hour skips the
				// login setup.
				if (intent == null)
				{
					// 自动启动时记录本次启动时间
		   		     SharedPreferenceUtil.putLong("service_last_auto_start_time", System.currentTimeMillis());
				}

				VoiceLog.logInfo("BootOkServer","====  startLoginValvilinServer ====");
				mLoginUtils.setUpgradeValvilinServer();
				// 启动心跳线程
		    	if (!isServiceRun)
		    	{
		    		// The flag allows only one heartbeat thread per service instance across
		    		// repeated start commands.
		    		isServiceRun = true;
		    		new HeartBeatThread().start();
		    	}
		    }
		    
		}

		// START_STICKY lets the system recreate the service with a null intent, which reaches the
		// auto-start branch above.
		return START_STICKY;
	}
	
	/*
	 * 距上次自动启动超过一小时才允许再次自动启动
	 * */
	private boolean isCanAutoStart()
	{
		boolean fg = false;
		long lastTime = SharedPreferenceUtil.getLong("service_last_auto_start_time");
		
		long now = System.currentTimeMillis();
		
		// The limit is 3,600,000 ms. Example: a last auto start 59 minutes ago gives false, and 61
		// minutes ago gives true.
		if ( (now - lastTime) > (60*60*1000))
		{
			fg = true; 
		}
		
		return fg;
	}

	@Override
	public void onDestroy() {
		
		mAppApplication.setIsBootOkServerStart(false);
		unregisterReceiver(myReceiver);
        isServiceRun = false;
		super.onDestroy();
	}
	
    class HeartBeatThread extends Thread
    {
		int heartBeatMin = 0 ;

          @Override
          public void run() 
          {
        	  // The loop re-reads the flag only once per minute, so the thread can outlive
        	  // onDestroy by up to one sleep.
        	  while(isServiceRun)
        	  {
      			// The post-increment compares the old value. Starting from 0, the post first
      			// happens on the 30th pass, after 29 one-minute sleeps, and then every 30 minutes
      			// after the reset.
      			if( heartBeatMin++ > 28 )	
    			{
      				   // The heartbeat is sent only when online, the main activity is on, login
      				   // succeeded and the serial is non-empty. The counter resets whether or not
      				   // it is sent.
      				   if (mUtils.isConnectedToInternet() && 
      						mAppApplication.getIsMainActivityOn() &&
      						   mAppApplication.getLoginResult() && !MusicApplication.SN.equals("") )
      				   {	
      					       String para = mHttpParaUtil.getHeartBeatPara(BootOkServer.this);
       						   VoiceRequestTools.getInstance().httpCommPost(6, para);
	                          LogUtil.d(TAG,"====心跳=====");
      				   }
    					heartBeatMin = 0;
    			}
      			
      			try {
					sleep(60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	  }
          }
     }

}
