/*
 * Shows a text message in a toast-type overlay window that neither takes focus nor receives
 * touches. makeText inflates the layout and stores it as the next view; show and hide post work to
 * a Handler, and handleShow and handleHide add or remove that view through the WindowManager. The
 * static helpers keep a single current instance and a static showing flag shared by all instances.
 */
package com.lz.smart.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lz.smart.music.R;

public class LzWaittingView {
    private static LzWaittingView waittingView = null;
    /**
     * Set by show and cleared by hide or cancelWaitView at call time, before any posted work runs,
     * so it reflects requests rather than whether a window is attached.
     */
    private static boolean isShowing = false;
    /**
     * Bound to the looper of the thread that constructs the instance, so that thread needs a
     * Looper and all add and remove work runs on it.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mShow = new Runnable() {
        public void run() {
            handleShow();
        }
    };
    private final Runnable mHide = new Runnable() {
        public void run() {
            handleHide();
        }
    };
    /**
     * The view currently added to the window manager, or null.
     */
    private View mView;
    /**
     * The view to add on the next handleShow; set by makeText or setView.
     */
    private View mNextView;
    private WindowManager mWM;
    private int mGravity = Gravity.CENTER;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

    public LzWaittingView(Context context) {
        init(context);
    }

    private void init(Context context) {
        final WindowManager.LayoutParams params = mParams;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Input passes to the windows beneath, and the screen stays on while the view is attached.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // The application context keeps the window manager from holding an activity.
        mWM = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 展示等待界面
     *
     * @param msg 提示文字
     */
    public static void showWaitting(Context context, CharSequence msg) {
        if (waittingView != null) {
            // Removes the previous instance's window at once on the calling thread, before the new
            // instance is created.
            waittingView.handleHide();
        }
        waittingView = LzWaittingView.makeText(context, msg);
        waittingView.show();
    }
    
    /**
     * 取消等待界面
     */
    public static void cancelWaitView(){
    	if (waittingView != null) {
            // Drops a show that was posted but has not run yet, so the window is not added after
            // the cancel.
            waittingView.mHandler.removeCallbacks(waittingView.mShow);
            waittingView.handleHide();
        }
        isShowing = false;
    }
   
    public static boolean isShowing(){
    	return isShowing;
    }
    

    /**
     * Creates a waiting view that shows the given text.
     */
    static public LzWaittingView makeText(Context context, CharSequence text) {
        LzWaittingView result = new LzWaittingView(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own parameters are not applied; the
        // window uses mParams.
        View v = inflate.inflate(R.layout.waitting_main, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_waitting);
        tv.setText(text);
        result.mNextView = v;
        return result;
    }

    public void setView(View view) {
        mNextView = view;
    }

    public View getView() {
        return mNextView;
    }

    /**
     * Show the view.
     */
    public void show() {
            isShowing = true;
            // The view is attached later, when the handler runs mShow.
            mHandler.post(mShow);
    }

    /**
     * Close the view if it's showing.
     */
    public void hide() {
            isShowing = false;
            mHandler.post(mHide);
    }

    private void handleShow() {
        // When the same view is already attached nothing happens, so calling show twice adds it
        // once.
        if (mView != mNextView) {
            // remove the old view if necessary
            handleHide();
            mView = mNextView;
            int gravity = mGravity;
            mParams.gravity = gravity;
            // With the default CENTER gravity neither weight is set; they only matter for fill
            // gravities.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                mParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                mParams.verticalWeight = 1.0f;
            }
            // A view can belong to only one window, so it is removed first if still attached.
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
            mWM.addView(mView, mParams);
        }
    }

    private void handleHide() {
            if (mView != null) {
                // only remove the view if it has actually been added
                if (mView.getParent() != null) {
                    mWM.removeView(mView);
                }
                // Cleared so a later handleShow sees a different view and adds it again.
                mView = null;
            }
    }
}
