/*
 * Game view that installs this game's manager (Mang) and Animation in the engine's globals through
 * the startViewGame hook.
 */
package com.obsalia.brickbreaker;

import android.content.Context;

import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbViewGame;

public class ViewGame extends ArbViewGame {

	public ViewGame(Context context) {
		super(context);
	}
	
	@Override
	public void startViewGame(Context context){
		ArbGlobalGame.mag = new Mang(context);
		ArbGlobalGame.animation= new Animation();
	 }
}
