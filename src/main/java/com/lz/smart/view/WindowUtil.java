/*
 * Static helpers that manage two overlay windows added directly through WindowManager. The first
 * is a small timer bar at the top of the screen that counts seconds, stops at MAX_TIME and opens
 * the log upload activity when clicked. The second is a full-screen loading overlay with a frame
 * animation. All state is static, so each kind of window exists at most once per process, and a
 * new show replaces the old view. Timer ticks arrive from a java.util.Timer thread as message 50,
 * and a main-looper handler applies them. Hiding, resetting or reaching the limit sets
 * FileUtils.isStop.
 */
package com.lz.smart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.smart.activity.UploadLogActivity;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.R;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.SmartValvilinDate;
import com.steel.tools.data.SteelDataType;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class WindowUtil {
    private static View loadView = null;
    private static View logView = null;
    private static TextView tvTime = null;
    private static Timer timer = null;
    /**
     * Elapsed seconds of the timer window, advanced once per tick and reset to 0 when the timer
     * restarts.
     */
    public static long time = 0;
    /**
     * Formats time * 1000 as minutes and seconds. For example, 75 gives 75000 ms, which shows as
     * 01:15.
     */
    private static SimpleDateFormat sdf = SmartValvilinDate.getChinaDataFormat("mm:ss");
    private static Handler handler = null;
    private static Context mContext;
    private static RecordLogAnimImage scannerAnim;
    private static AnimationDrawable anima;
    private static AnimationDrawable animationDrawable;
    /**
     * Tick limit. At one tick per second, this is 300 seconds, so the display stops at 05:00.
     */
    private static final int MAX_TIME = 300;

    /**
     * 显示定时调取器
     *
     * @param context
     */
    public static void showTimerWindow(Context context) {
        // Removes any earlier timer view, then builds a new one.
        mContext = context;
        if (logView != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(logView);
        }
        logView = LayoutInflater.from(context).inflate(R.layout.feedback_timer_dialog, null);
        tvTime = (TextView) logView.findViewById(R.id.timer_time);
        // Placeholder text until the first tick, which fires immediately and shows 00:01.
        tvTime.setText("0:00");
        scannerAnim = (RecordLogAnimImage) logView.findViewById(R.id.timer_pointer);
		logView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.i("zhl", "问题反馈按钮按下");
				Intent intent = new Intent(mContext, UploadLogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_out);
				hideTimerWindow(mContext);
				
			}
		});
        scannerAnim.startAnimation();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay window never takes focus and lets touches outside it pass to the windows
        // behind it.
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Fixed pixel size of 572 x 90, pinned top-center with a 14-pixel offset.
        params.width = 572;
        params.height = 90;
        params.alpha = 1;
        params.horizontalMargin = 1000;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 14;
        params.y = 14;
        params.format = PixelFormat.TRANSPARENT;
        wm.addView(logView, params);
        // Order matters here. Any old timer is canceled before a new one is scheduled, and the
        // handler must exist before setTimer, because the first tick fires with no delay.
        time = 0;
        cancelTimer();
        createHanlder(context);
        setTimer();
    }

    /**
     * Sets the stop flag and stops anima even when no view is present. The timer is canceled only
     * when a view was actually removed.
     */
    public static void hideTimerWindow(Context context) {
    	LogUtil.i("zhl", "========hideTimerWindowhideTimerWindow=======");
        FileUtils.isStop = true;
        if (anima != null) {
            anima.stop();
        }
        if (!SteelDataType.isEmpty(logView)) {
            WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(logView);
            logView = null;
            cancelTimer();
        }
    }

    /**
     * A canceled Timer cannot be rescheduled, so the field is cleared and setTimer creates a fresh
     * one.
     */
    private static void cancelTimer() {
        if (!SteelDataType.isEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
    }

    public static String getTime() {
        return sdf.format(time * 1000);
    }

    /**
     * The first tick fires at once and then every 1000 ms on the Timer's own thread. The handler
     * moves each tick onto the main looper before any view is touched.
     */
    private static void setTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(50);
            }
        }, 0, 1000);
    }

    private static void setTime() {
        if (!SteelDataType.isEmpty(tvTime)) {
            String text = sdf.format(time * 1000);
            tvTime.setText(text);
        }
    }

    /**
     * 创建计时器-handler
     *
     * @param context
     */
    private static void createHanlder(final Context context) {
        // The handler is created once and then reused. It keeps the first context passed in, so
        // the limit broadcast always uses that context.
        if (SteelDataType.isEmpty(handler)) {
            handler = new Handler(context.getApplicationContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 50) {

                        // Example: tick 300 sets time to 300 and shows 05:00. Tick 301 clamps time
                        // back to 300, cancels the timer, sets the stop flag and sends the finish
                        // broadcast.
                        time++;
                        if (time <= MAX_TIME) {
                            setTime();
                        } else {
                            time = MAX_TIME;
                            if (timer != null) {
                                timer.cancel();
                                FileUtils.isStop = true;
                            }
                            context.sendBroadcast(new Intent("com.lz.music.feedback.timer_finish"));
                        }
                    }
                }
            };
        }
    }

    public static void resetTimerWindow(Context context) {
        FileUtils.isStop = true;
        // This branch tests loadView, not logView, and cancels any existing timer before
        // rescheduling.
        if (!SteelDataType.isEmpty(loadView)) {
            // Restarts the count from 0 without rebuilding any window.
            time = 0;
            cancelTimer();
            createHanlder(context);
            setTimer();
        } else {
            showTimerWindow(context);
        }
        // Does nothing while anima is null.
        startAnimation();
    }

    public static void startAnimation() {
        if (!SteelDataType.isEmpty(anima)) {
            anima.start();
        }
    }

    public static void stopAnimation() {
        if (!SteelDataType.isEmpty(anima)) {
            anima.stop();
        }
    }

    /**
     * Skips all work while the loading view is already visible. Any failure prints the stack trace
     * and clears loadView, so the next call starts fresh.
     */
    public static void showLoadingWindow(Context context) {
        try {
            if (!isShown()) {
                if (loadView != null) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(loadView);
                }
                loadView = LayoutInflater.from(context).inflate(R.layout.dialog_data_loading, null);
                ImageView animaView = (ImageView) loadView.findViewById(R.id.loading_image);
                // A full-screen overlay that never takes focus and is centered.
                WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                params.format = PixelFormat.TRANSPARENT;
                wm.addView(loadView, params);
                startAnimation(animaView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadView = null;
        }
    }

    /**
     * Stops the loading animation if it is running, and removes the overlay only when one exists.
     */
    public static void dissLoadingWindow(Context context) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (!SteelDataType.isEmpty(loadView)) {
            WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(loadView);
            loadView = null;
        }
    }

    /**
     * The image's background must be an AnimationDrawable. Any other type throws a cast exception,
     * which the try in showLoadingWindow catches.
     */
    private static void startAnimation(ImageView animaView) {
        if (animaView != null) {
            Drawable drawable = animaView.getBackground();
            if (drawable != null) {
                animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    /**
     * True only when the timer view exists and View.isShown reports it visible.
     */
    public static boolean isLogShown() {
        boolean isShown = false;
        if (!SteelDataType.isEmpty(logView) && logView.isShown()) {
            isShown = true;
        }
        return isShown;
    }

    /**
     * True only when the loading view exists and View.isShown reports it visible;
     * showLoadingWindow uses this to avoid adding a second overlay.
     */
    public static boolean isShown() {
        boolean isShown = false;
        if (!SteelDataType.isEmpty(loadView) && loadView.isShown()) {
            isShown = true;
        }
        return isShown;
    }

}
