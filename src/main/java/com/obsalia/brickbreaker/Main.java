/*
 * Entry activity: fills the TypeGame settings before the engine's onCreate, whose ticks read them,
 * and shows ViewGame as its content.
 */
package com.obsalia.brickbreaker;

import android.os.Bundle;

import com.dalvevex.arbgameengine.ArbActivityGame;

public class Main extends ArbActivityGame {	
	@Override
	public void startActivityGame() {
	    setContentView(new ViewGame(Main.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TypeGame.startSetting(this);
	    super.onCreate(savedInstanceState);
	}
}
