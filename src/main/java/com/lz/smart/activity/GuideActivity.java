/*
 * Shows a full-screen guide image and offers one voice command set that closes the screen. onQuery
 * builds the scene JSON with a single "operate" command whose fuzzy words are three back/exit
 * phrases. onExecute checks that an incoming intent belongs to this scene and finishes the
 * activity when the spoken value matches one of those phrases. The Scene is bound in onResume and
 * released in onPause, so it is registered only while the screen is in the foreground.
 */
package com.lz.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.music.R;
import com.lz.smart.util.Utils;
import com.paster.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class GuideActivity extends BaseActivity implements ISceneListener{
	private Feedback mFeedback;
	private Scene mScene;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.guide);
		setContentView(img);

		mScene = new Scene(this);
		mFeedback = new Feedback(this);
	}

	@Override
	public String onQuery() {
		// Stays empty if building the JSON throws, so the caller then gets an empty string rather
		// than null.
		String returnStr = "";
		try {
			// This scene name must equal the one compared against "_scene" in onExecute, or
			// commands are never matched.
			String scene = GuideActivity.class.getName();
			// 1. 命令词
			HashMap<String, String[]> commad = new HashMap<String, String[]>();
			// 2. 模糊解析生成List<Str>集合
			HashMap<String, String[]> fuzzayWords = new HashMap<String, String[]>();
			// 3. 语义解析的插槽
			HashMap<String, String> fuzzSlot =  null;
			
			String operateKey = "operate";
			String[] operateCmdKey = { "$W(operate)" };// 插槽的值
			ArrayList<String> oprateList = new ArrayList<String>();
			oprateList.add("返回");
			oprateList.add("退出");
			oprateList.add("返回上级界面");
			
			// The key "operate" links the command to its fuzzy word list and is also the
			// "_command" value and extra name read in onExecute.
			commad.put(operateKey, operateCmdKey);
			fuzzayWords.put(operateKey, Utils.ListToString(oprateList));
			
			returnStr = JsonUtil.makeScenceJson(scene, commad,  fuzzayWords, fuzzSlot)
					.toString();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStr;
	}
	@Override
	public void onExecute(Intent intent) {
		if (intent.hasExtra("_scene")) {
			if (intent.getStringExtra("_scene").equals(
					GuideActivity.class.getName())) {
				if (intent.hasExtra("_command")) {
					// begin is called for every command of this scene, before the command or its
					// value is checked.
					mFeedback.begin(intent); // 标识开始执行

					if (intent.getStringExtra("_command").equals("operate")) {
						String values = intent.getStringExtra("operate");
						// Only the three phrases registered in onQuery close the screen; any other
						// value gets no feedback and is ignored.
						if ("返回".equals(values) || "返回上级界面".equals(values) || "退出".equals(values)) {
							mFeedback.feedback(values, 2);
							finish();
						} 
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		mScene.init(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mScene.release();
		super.onPause();
	}
}
