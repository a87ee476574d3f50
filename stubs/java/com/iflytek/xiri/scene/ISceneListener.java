/*
 * Stand-in for the voice assistant's scene listener (the assistant is a host program on the TV).
 */
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {

	/** The scene's commands as JSON. */
	String onQuery();

	/** A command of the scene, with _scene, _command and its slots as extras. */
	void onExecute(Intent intent);
}
