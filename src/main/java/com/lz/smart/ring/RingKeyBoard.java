/*
 * Shows a numeric keypad popup with keys 0-9, delete, clear and confirm, and every button sends
 * its clicks and key presses to this one object. A click plays a short sound and passes the
 * button's text to the registered OnNumberInputListener. Back reports "返回" and closes the popup,
 * and D-pad Left on key_1, key_4, key_7, key_0 or confirm also closes it. Sounds are loaded into a
 * SoundPool in the constructor and released in finalize.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;

import java.util.HashMap;

/**
 * 铃声设置的虚拟键盘，提供按键和点击事件的设置
 * */
public class RingKeyBoard extends PopupWindow implements View.OnKeyListener, View.OnClickListener {

    private Button  button_1;
    private Button  button_2;
    private Button  button_3;
    private Button  button_4;
    private Button  button_5;
    private Button  button_6;
    private Button  button_7;
    private Button  button_8;
    private Button  button_9;
    private Button  button_0;
    private Button  button_del;
    private Button  button_clear;
    private Button  button_confirm;

    private View    mView;
    private Context mContext;
    private OnNumberInputListener mOnNumberInputListener;

    private SoundPool                mSoundPool;
    /**
     * Maps each digit 0-9 to the sound ID returned by SoundPool.load. playSound unboxes these
     * values, so a digit without an entry would throw.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    public RingKeyBoard(Context context) {
        super();
        mContext = context;
        // The layout must provide all thirteen key ids used in initKey; a missing id returns null
        // and the listener setup fails.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ring_keyboard, null);
        initKey();
        // The width is 320 scaled through GetScreenSize.autofitX; the height fills the parent.
        this.setWidth(GetScreenSize.autofitX(320));
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mView);
        if(mSoundPool!=null){
        	Log.i("aaa","soundpool is null");
        	mSoundPool.release();
		}
		// Allows at most 3 simultaneous streams on the music stream. load is asynchronous, so a
		// key pressed before its sample finishes loading can play nothing.
		mSoundPool=new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
		soundMap.put(1,mSoundPool.load(mContext, R.raw.a_01_01_1, 5));
		soundMap.put(2,mSoundPool.load(mContext, R.raw.a_01_02_2, 5));
		soundMap.put(3,mSoundPool.load(mContext, R.raw.a_01_03_3, 5));
		soundMap.put(4,mSoundPool.load(mContext, R.raw.a_01_04_4, 5));
		soundMap.put(5,mSoundPool.load(mContext, R.raw.a_01_05_5, 5));
		soundMap.put(6,mSoundPool.load(mContext, R.raw.a_01_06_6, 5));
		soundMap.put(7,mSoundPool.load(mContext, R.raw.a_01_07_7, 5));
		soundMap.put(8,mSoundPool.load(mContext, R.raw.a_01_08_8, 5));
		soundMap.put(9,mSoundPool.load(mContext, R.raw.a_01_09_9, 5));
		soundMap.put(0,mSoundPool.load(mContext, R.raw.a_01_10_0, 5));
    }
    
    @Override
    protected void finalize() throws Throwable {
    	// Runs only when the popup is garbage collected, so when the pool is released is not
    	// predictable.
    	if(mSoundPool!=null){
    		mSoundPool.release();
    		mSoundPool=null;
    	}
    	super.finalize();
    }
    private void initKey() {
        button_0 = (Button) mView.findViewById(R.id.key_0);
        button_1 = (Button) mView.findViewById(R.id.key_1);
        button_2 = (Button) mView.findViewById(R.id.key_2);
        button_3 = (Button) mView.findViewById(R.id.key_3);
        button_4 = (Button) mView.findViewById(R.id.key_4);
        button_5 = (Button) mView.findViewById(R.id.key_5);
        button_6 = (Button) mView.findViewById(R.id.key_6);
        button_7 = (Button) mView.findViewById(R.id.key_7);
        button_8 = (Button) mView.findViewById(R.id.key_8);
        button_9 = (Button) mView.findViewById(R.id.key_9);
        button_del = (Button) mView.findViewById(R.id.key_delete);
        button_confirm = (Button) mView.findViewById(R.id.key_confirm);
        button_clear = (Button) mView.findViewById(R.id.key_clear);
        // The same object listens on all thirteen buttons; onKey and playSound tell them apart by
        // view id.
        setOnKeyAndClickListener(button_0);
        setOnKeyAndClickListener(button_1);
        setOnKeyAndClickListener(button_2);
        setOnKeyAndClickListener(button_3);
        setOnKeyAndClickListener(button_4);
        setOnKeyAndClickListener(button_5);
        setOnKeyAndClickListener(button_6);
        setOnKeyAndClickListener(button_7);
        setOnKeyAndClickListener(button_8);
        setOnKeyAndClickListener(button_9);
        setOnKeyAndClickListener(button_del);
        setOnKeyAndClickListener(button_clear);
        setOnKeyAndClickListener(button_confirm);
    }

    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    public void setHeight(int height) {
        super.setHeight(height);
    }

    public void setWidth(int width) {
        super.setWidth(width);
    }

    //-----------------------------------------------------
    // KeyListener接口的方法
    //-----------------------------------------------------
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events act; key-up events fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            	if (null != mOnNumberInputListener) {
            	    // The listener is told before dismiss. The break then leads to return false,
            	    // so this handler does not consume the Back event.
            	    mOnNumberInputListener.onNumberInput("返回");
            	}
                this.dismiss();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // 最左列的按键再向左时关闭键盘
                switch(v.getId()){
                case R.id.key_1:
                case R.id.key_4:
                case R.id.key_7:
                case R.id.key_0:
                case R.id.key_confirm:
                    this.dismiss();
                    // Returning true consumes the Left press after dismissing, so it is not
                    // handled further.
                    return true;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        // Returning false lets default handling run, such as focus movement and center-key clicks.
        return false;
    }
    //----------------------------------------------------------------
    // 数字输入回调接口
    //----------------------------------------------------------------
    public interface OnNumberInputListener {
        // 点击按键时传入按键文字，按返回键时传入"返回"
        public void onNumberInput(String num1);
    }

    private void playSound(View v) {
    	int id=v.getId();
    	switch(id){
    	case R.id.key_1:
    		// Plays at volume 0.4 on both channels with priority 5, loop 0 (once) and rate 1
    		// (normal speed).
    		mSoundPool.play(soundMap.get(1), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_2:
    		mSoundPool.play(soundMap.get(2), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_3:
    		mSoundPool.play(soundMap.get(3), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_4:
    		mSoundPool.play(soundMap.get(4), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_5:
    		mSoundPool.play(soundMap.get(5), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_6:
    		mSoundPool.play(soundMap.get(6), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_7:
    		mSoundPool.play(soundMap.get(7), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_8:
    		mSoundPool.play(soundMap.get(8), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_9:
    		mSoundPool.play(soundMap.get(9), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_0:
    		mSoundPool.play(soundMap.get(0), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	case R.id.key_delete:
    	case R.id.key_clear:
    	case R.id.key_confirm:
    		// Delete, clear and confirm reuse the sound loaded for digit 0.
    		mSoundPool.play(soundMap.get(0), 0.4f, 0.4f, 5, 0,
					1f);
    		break;
    	}
    }
    //---------------------------------------------------------
    //  让按键获取焦点
    //---------------------------------------------------------
    public void focusButton() {
        button_confirm.requestFocus();
    }
    public void focusFourButton() {
        button_4.requestFocus();
    }
    public void focusZeroButton() {
        button_0.requestFocus();
    }
    //----------------------------------------------------------------
    // 设置用户自定义的OnNumberInputListener对象，该对象也可以设为null
    //----------------------------------------------------------------
    public void setOnNumberInputListener(OnNumberInputListener listener) {
        // A null listener is allowed; onKey and onClick check for it before calling.
        mOnNumberInputListener = listener;
    }

    public void showAtLocation(View v, int gravity, int x, int y) {
        super.showAtLocation(v, gravity, x, y);
        // Focus lands on key_1 each time the popup is shown; the focus methods can move it
        // afterwards.
        button_1.requestFocus();
    }


    @Override
    public void onClick(View v) {
        // Moves focus to the touched key so later D-pad navigation starts from it.
        v.requestFocusFromTouch();
        if (null != mSoundPool ) {
            playSound(v);
        }
        if (null != mOnNumberInputListener && v instanceof Button ) {
            // Passes the button's label text, so the listener must tell delete, clear and confirm
            // apart from digits by that text.
            mOnNumberInputListener.onNumberInput((String) ((Button) v).getText());
        }
    }

	private void setOnKeyAndClickListener(View view) {
		view.setOnKeyListener(this);
		view.setOnClickListener(this);
	}

}
