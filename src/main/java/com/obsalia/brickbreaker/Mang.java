package com.obsalia.brickbreaker;

import android.content.Context;

import com.dalvevex.arbgameengine.ArbManagerGame;

public class Mang extends ArbManagerGame {
	public Mang(Context context) {
		super(context);
	}
	
	@Override
	public void showLevel(int mode) {
		// Only mode 0 (Play) sets the flag; showing the levels of Play 2 clears it.
		Global.isLevel = (mode == 0);
		super.showLevel(mode);
	}
}
