package com.obsalia.brickbreaker;

import android.graphics.Bitmap;

import com.dalvevex.arbgameengine.ArbGlobalGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game in Robolectric, its host here: runs the splash until the main menu is up and
 * writes the screen to target/screen.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		// Absolute, so the printed path shows where the file went from the working directory.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			ArbGlobalGame.bmpDraw.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Page reached: " + ArbGlobalGame.typePage);
		System.out.println("Screen: " + file);
	}
}
