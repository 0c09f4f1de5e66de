package com.obsalia.brickbreaker;

import android.content.Context;

import com.dalvevex.arbgameengine.ArbManagerGame;

public class Mang extends ArbManagerGame {
	public Mang(Context context) {
		super(context);
	}
	
	@Override
	public void showLevel(int level) {
		// Only level 0 sets the flag; showing any other level clears it.
		Global.isLevel = (level == 0);
		super.showLevel(level);
	}
}
