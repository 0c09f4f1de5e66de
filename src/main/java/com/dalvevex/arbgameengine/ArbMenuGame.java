package com.dalvevex.arbgameengine;

import android.app.AlertDialog;

import com.dalvevex.arbstandard.ArbSetting;

/**
 * The developer's menu: shows what the engine has collected in its message store.
 */
public class ArbMenuGame {
	public ArbMenuGame() {
	}

	/**
	 * Shows ArbSetting.Message, where every AddMessage ends up; call it on the UI thread.
	 */
	public void showMessage() {
		new AlertDialog.Builder(ArbGlobalGame.act).setTitle("Messages").setMessage(ArbSetting.Message)
				.setPositiveButton("OK", null).show();
	}
}
