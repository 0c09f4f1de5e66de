/*
 * Runs the level life cycle and the full-screen result panels of a bitmap-drawn game, and leaves
 * the level content to subclasses through empty hook methods that the flow calls. setLevel resets
 * the scores and, on its first call, lays out the play area through startAds and then startMath.
 * It then either calls newGame directly or runs setLevelThread, which paints the background and
 * plays a short zooming "LEVEL n" intro on a worker thread. draw paints bmpBack and the overlays
 * into ArbGlobalGame.bmpDraw, unless isScroulLevel is set, when it hands over to drawScroulLevel.
 * The win, next, failed and pause panels each draw step by step on their own thread, store button
 * rectangles on ArbGlobalGame.mag, and coordinate with the rest of the game through static
 * ArbGlobalGame flags that they set at the start and partly clear at the end.
 */
package com.dalvevex.arbgameengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvevex.arbstandard.ArbFile;

import java.util.Random;

public class ArbAnimationGame extends ArbAnimationDraw
{
	/**
	 * Public generator that this class itself never draws from.
	 */
	public Random random = new Random();
	/**
	 * Level number passed to the latest setLevel call.
	 */
	public int holdLevel = 0;
	/**
	 * rectMain is the play area that startAds trims for a banner and that startMath sizes from;
	 * rectInfoScore and rectInfoLevel are placed by startInfo.
	 */
	public Rect rectMain,rectInfoScore,rectInfoLevel;
	public Rect rectAds;
	/**
	 * rectLevelFull is the middle fifth of rectMain's height and is the largest box the level
	 * intro text reaches; rectTextFull starts as a copy and holds textAnimation.
	 */
	public Rect rectLevelFull,rectTextFull;	
	/**
	 * Square spinner box, centred horizontally two box heights above the bottom of rectMain.
	 */
	private Rect rectWait;
	/**
	 * Spinner frames, loaded only when ArbTypeGame.isLoadWait is set, and released in destroy.
	 */
	private Bitmap[]  bmpWait;
	/**
	 * Composed level background; it must already hold a bitmap before setStartBackground or
	 * setLevelBackground wraps it in a Canvas.
	 */
	public Bitmap bmpBack;
	/**
	 * Current spinner frame; -1 means hidden, and nextWait cycles it through 0 to 7.
	 */
	private int indexWait = -1;
	/**
	 * True once startMath has built the layout; setLevel uses it to lay out only once,
	 * drawLevelBack uses it to skip level drawing before that, and destroy clears it.
	 */
	public boolean isStartMath = false;
	/**
	 * Turns true when setLevel has fully finished, either right after newGame or at the end of the
	 * loading thread.
	 */
	public  boolean isEndSetLevel = false;
	/**
	 * Set when a top banner reports zero height, and then setVisibilityAds hides ads whatever it
	 * is asked.
	 */
	private boolean isErrorAdmob = false;
	/**
	 * Frame of the level intro zoom, 1 to 10 while threadLevel runs; 0 means drawLevelShow draws
	 * nothing.
	 */
	private int indexLevelShow = 0;
		
	/**
	 * Only logs creation; the layout is built later by setLevel.
	 */
	public ArbAnimationGame() 
	{
		ArbGlobalGame.AddProcessor("Create","ArbAnimationGame");
	}
	/**
	 * Adds to both the running total across levels and the score of the current level, so both
	 * keep in step during play.
	 */
	public void addScoreValue(int addScore)
	{
		ArbGlobalGame.scoreValue = ArbGlobalGame.scoreValue + addScore;
		ArbGlobalGame.scoreLevel = ArbGlobalGame.scoreLevel + addScore;					
	}
	/**
	 * Only the AlwaysPlaces mode reserves space for the banner. A top banner pushes rectMain.top
	 * down by the ad height and gets rectAds above it; a bottom banner pulls rectMain.bottom up
	 * from mag.rectMain.bottom. It must run before startMath, which sizes everything from
	 * rectMain.
	 */
	public void startAds()
	{
		isErrorAdmob = false;
		if (ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysPlaces)
		{
			if (ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Top)
			{
				rectMain.top = ArbGlobalGame.act.getHeightAds();
				if (rectMain.top == 0)
				{
					// A zero ad height means no banner space was obtained, so the flag keeps ads
					// hidden from then on.
					isErrorAdmob = true;
				}
				rectAds = new Rect(0,0,rectMain.width(),rectMain.top);				
				ArbGlobalGame.AddProcessor("*****rectMain.top: ", Integer.toString(rectMain.top));
				// The score bar is laid out again because the top of the play area has moved.
				ArbGlobalGame.mag.reloadInfoScore(rectMain);
			}
			else
			if (ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Bottom)
			{
				rectMain.bottom = ArbGlobalGame.mag.rectMain.bottom - ArbGlobalGame.act.getHeightAds(); 	
			}
		}
	}
	/**
	 * Builds the layout pieces that depend on rectMain and then calls startInfo. For a 1000 pixel
	 * tall rectMain, heightLevel is 200 and rectLevelFull spans y 400 to 600. Any exception is
	 * reported under its code and the remaining steps are skipped.
	 */
	public void startMath()
	{
		int heightLevel;
		try
		{
			ArbGlobalGame.indexSeconds = 0;
			ArbGlobalGame.AddProcessor("Start","ArbAnimationGame");	
			heightLevel = rectMain.height()/5;
			rectLevelFull = new Rect(0,(heightLevel*2),rectMain.width(),(heightLevel*3));
			rectTextFull = new Rect(rectLevelFull);		
			// isEndSetLevel is cleared here as well, since startMath runs inside setLevel before
			// the level is ready.
			isStartMath = true;		
			isEndSetLevel = false;
        	if (ArbTypeGame.isLoadWait)
        	{
        		// The spinner side is a fifth of the height on horizontal screens and a fifth of
        		// the width otherwise, so it stays the same fraction of the shorter side.
        		if (ArbTypeGame.screenType == ArbTypeGame.ScreenType.Horizontal)
        		{
        			heightLevel = rectMain.height()/5;
        		}
        		else
        		{
        			heightLevel = rectMain.width()/5;
        		}
        		// For an 800 by 480 horizontal rectMain the side is 96, lft is (800 - 96) / 2 =
        		// 352 and top is 480 - 192 = 288, giving a box 352,288 to 448,384.
        		int lft = (rectMain.width() - heightLevel)/2;
        		int top = rectMain.height() - (heightLevel*2);
        		rectWait = new Rect(lft,top,lft+heightLevel,top+heightLevel);
        		// nextWait lets indexWait reach 7, so drawWait can read bmpWait[7];
        		// ArbConstGame.waitCount must be at least eight.
        		bmpWait = new Bitmap[ArbConstGame.waitCount];
    			ArbDrawGame.getFileBitmap("wait", bmpWait, 3, 3);
    			ArbGlobalGame.addMesCreate("bmpWait");
        	}
			startInfo();
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:111",ex);
		}			
	}
	/**
	 * Starts level positionValue (counted from 1). isRetry is passed on unchanged to the before
	 * and after hooks of the loading thread and is not read here.
	 */
	public void setLevel(int positionValue,boolean isRetry)
	{
		try
		{
			// Key state is cleared and the seconds counter reset before anything else, so input
			// and timers from the previous level do not carry over.
			ArbGlobalGame.mag.changeStateKey(ArbGlobalGame.StateKey.None);
			ArbGlobalGame.indexSeconds = 0;
			isEndSetLevel = false;
			ArbGlobalGame.AddProcessor("SetLevel","ArbAnimationGame");	
			// Only the first call builds the layout, and startAds comes first because startMath
			// measures rectMain.
			if (!isStartMath)
			{
				startAds();				
				startMath();
			}
			ArbGlobalGame.indexShowInfo = ArbConstGame.countShowInfo/5;
			ArbGlobalGame.levelIndex = positionValue;
			// The previous level's time is kept in timeLevelHold before timeLevel restarts from 0.
			ArbGlobalGame.timeLevelHold = ArbGlobalGame.timeLevel;
			ArbGlobalGame.timeLevel = 0;			
			ArbGlobalGame.scoreLevel = 0;
			ArbGlobalGame.scoreValue = 0;  
			ArbGlobalGame.scoreBest = ArbSettingGame.getScoreBest();					
			// The running score starts as the sum of the stored scores of all earlier levels: for
			// positionValue 3 it is infoLevel[0].scoreLevel + infoLevel[1].scoreLevel, and for
			// level 1 the loop does not run and the total stays 0.
			for (int i = 0; i < (positionValue - 1); i++)
			{			
				ArbGlobalGame.scoreValue = ArbGlobalGame.scoreValue + ArbGlobalGame.mag.infoLevel[i].scoreLevel;				
			}					
			holdLevel = positionValue; 
			// Clearing isScroulLevel ends any result panel, so draw goes back to drawing the
			// level.
			ArbGlobalGame.isScroulLevel = false;
			// With isLevelThread the level is prepared on a worker thread and isEndSetLevel is
			// only set when that thread ends; otherwise newGame runs here and the level is ready
			// on return.
			if (ArbTypeGame.isLevelThread)
			{
				setLevelThread(positionValue,isRetry);
			}
			else
			{
				newGame();
				isEndSetLevel = true;				
			}
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:063",ex);
		}
	}
	/**
	 * Empty here; setLevel calls it when levels are not loaded on a thread.
	 */
	public void newGame()
	{
		
	}
	/**
	 * Every ad visibility change in this class goes through here, so a failed top banner
	 * (isErrorAdmob) stays hidden even when true is asked.
	 */
	public void setVisibilityAds(boolean boolAds)
	{
		if (isErrorAdmob)
		{
			ArbGlobalGame.act.setVisibilityAds(false);
		}
		else
		{
			ArbGlobalGame.act.setVisibilityAds(boolAds);
		}
	}
	/**
	 * backgroundLevelThread runs on the calling thread before the worker starts; everything else
	 * runs on the worker, and this method returns at once.
	 */
	public void setLevelThread(final int positionValue,final boolean isRetry)
	{
		Thread runSetLevel;
		backgroundLevelThread(positionValue);
		
		runSetLevel = new Thread()
		{
			public void run() {
				try
				{
					// Touch, auto drawing and keys are blocked and the game paused while the level
					// loads, so only the explicit drawGame calls below reach the screen.
					ArbGlobalGame.isStopTouch = true;
					ArbGlobalGame.isAutoDraw = false;
					ArbGlobalGame.isKeyboard = false;
					ArbGlobalGame.isPause = true;	
					soundLevelLoading();
					beforeLevelThread(positionValue,isRetry);		
					// The level background is painted into bmpBack before the first drawGame, so
					// the intro shows over the new background.
					setLevelBackground(positionValue);
					ArbGlobalGame.mag.drawGame();			
					// Blocks for about one second while the "LEVEL n" zoom plays.
					threadLevel();	
					afterLevelThread(positionValue,isRetry);
					ArbGlobalGame.mag.drawGame();	
					// The flags are restored only after afterLevelThread and a final drawGame, so
					// input resumes on a finished frame.
					ArbGlobalGame.isAutoDraw = true;
					ArbGlobalGame.isStopTouch = false;
					ArbGlobalGame.isKeyboard = true;		
					ArbGlobalGame.isPause = false;		
					isEndSetLevel = true;
					setVisibilityAds(true);
				}catch(Exception ex)
				{
					ArbGlobalGame.Error("00:082",ex);
				}					
			}};		
			runSetLevel.start();
	}
	/**
	 * Empty hook; setLevelThread calls it on the calling thread before the worker starts.
	 */
	public void backgroundLevelThread(int positionValue)
	{
	}
	/**
	 * Empty hook that the loading thread calls after the loading sound and before the background
	 * is painted.
	 */
	public void beforeLevelThread(int positionValue,boolean isRetry)
	{		
	}
	/**
	 * Empty hook that the loading thread calls after the intro zoom and before input comes back.
	 */
	public void afterLevelThread(int positionValue,boolean isRetry)
	{		
	}
	/**
	 * -1 makes drawWait skip the spinner.
	 */
	public void hideWait()
	{
		indexWait = -1;
	}
	public void nextWait()
	{
		indexWait++;
		// Wraps back to frame 0 after 7, and also restarts from 0 when called while hidden at -1.
		if ((indexWait > 7) || (indexWait < 0))
		{
			indexWait = 0;
		}
	}
	/**
	 * Paints mag.bmpBackground stretched over the whole of bmpBack, with no level additions.
	 */
	public void setStartBackground()
	{
		Canvas memCanvas = new Canvas(bmpBack);		
		Rect rectBack = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
		memCanvas.drawBitmap(ArbGlobalGame.mag.bmpBackground,null, rectBack, null);		
	}
	/**
	 * Paints the stretched base background into bmpBack and then lets the Canvas overload add
	 * level-specific drawing on top of it.
	 */
	public void setLevelBackground(int positionValue)
	{
		Canvas memCanvas = new Canvas(bmpBack);		
		Rect rectBack = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
		memCanvas.drawBitmap(ArbGlobalGame.mag.bmpBackground,null, rectBack, null);
		setLevelBackground(memCanvas,positionValue);
	}
	/**
	 * Empty here; it receives a Canvas on bmpBack that already holds the base background.
	 */
	public void setLevelBackground(Canvas memCanvas,int positionValue)
	{
		
	}
	/**
	 * Copies bmpBack, stretched to fit, over the whole of bmpDraw and so wipes the previous frame.
	 */
	public void drawBackground()
	{
		try
		{		
			Canvas memCanvas = new Canvas(ArbGlobalGame.bmpDraw);			
			Rect rectBack = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
			memCanvas.drawBitmap(bmpBack,null, rectBack, null);
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:045",ex);
		}		
	}
	/**
	 * Before startMath only the background is drawn, since the level rectangles do not exist yet.
	 */
	public void drawLevelBack()
	{
		try
		{	
			drawBackground();
			if (isStartMath)
			{
				drawLevel();
				drawAnimation();
			}
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:078",ex);
		}		
	}
	/**
	 * While a result panel is up, drawLevelBack is skipped so the panel drawn into bmpDraw is not
	 * painted over by the level.
	 */
	public void draw()
	{
		try
		{
			if (ArbGlobalGame.isScroulLevel)
			{
				drawScroulLevel();
			}
			else
			{					
				drawLevelBack();			
			}	
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:044",ex);
		}		
	}	
	/**
	 * Fills bmpDraw with white and writes digits, letters and a few symbols in seven rows, each a
	 * seventh of the canvas height.
	 */
	public void drawTest()
	{
		Rect rectTop;
		Canvas memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
		try
		{			
			memCanvas.drawColor(Color.WHITE);				
			int heightText = (memCanvas.getHeight() / 7);
			int lastTop = 0;
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"012345");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"6789AB");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"CDEFGH");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"IJKLMN");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"OPQRST");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop,"UVWXYZ");
			lastTop += heightText;	
			rectTop = new Rect(0,lastTop,memCanvas.getWidth(),(lastTop+heightText));				
			ArbDrawGame.drawText(memCanvas,rectTop," +:$#@");
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:102",ex);
		}
	}
	/**
	 * Empty here; drawLevelBack calls it after the background and before the overlays.
	 */
	public void drawLevel()
	{
		
	}
	/**
	 * Returns indexFile wrapped into 0 to maxFile-1 by repeated subtraction, as text with at least
	 * two digits. For indexFile 23 and maxFile 10 the loop gives 3 and the result is "03"; for 12
	 * and 20 it gives "12".
	 */
	public String getFileName(int indexFile,int maxFile)
	{
		int indexHold = indexFile;
		String fileName;
		
		while (indexHold >= maxFile)
		{
			indexHold = indexHold - maxFile;
		}
		fileName = Integer.toString(indexHold);
		// Only values up to 9 are padded, so values above 99 keep all their digits.
		if (indexHold <= 9)
		{
			fileName = "0" + fileName;
		}
		return fileName;
	}
	/**
	 * Overlays are drawn in this order, so the spinner lands on top of the intro text and
	 * textAnimation.
	 */
	public void drawAnimation()
	{
		Canvas memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
		drawLevelShow(memCanvas);
		drawTextShow(memCanvas);
		drawWait(memCanvas);
	}
	public void eventKeyMove()
	{
		
	}
	public void eventKeyButton(ArbGlobalGame.StateKey stateKey)
	{
		
	}
	public void setPlayerStart()
	{
		
	}
	/**
	 * Sets starLevel from 1 to 3 from the level's score and time. Three stars come when scoreLevel
	 * is above score3 or timeLevel is below time3; otherwise two come when scoreLevel is above
	 * score2 or timeLevel is below time2; otherwise one. With score3 100 and time3 60, a score of
	 * 150 gives 3 stars whatever the time.
	 */
	public void mathStarLevel()
	{		
		ArbGlobalGame.AddNote("levelIndex: " +  Integer.toString(ArbGlobalGame.levelIndex));
		ArbGlobalGame.AddNote("timeLevel: " +  Integer.toString(ArbGlobalGame.timeLevel));
		ArbGlobalGame.AddNote("scoreLevel: " +  Integer.toString(ArbGlobalGame.scoreLevel));
		
		ArbGlobalGame.starLevel = 1;
		// Per-level limits in ArbTypeGame.scoreLevel are used only when the array is longer than
		// levelIndex and entry levelIndex-1 is not null; otherwise the global limits below apply.
		if (ArbTypeGame.scoreLevel != null)
		{				
			if (ArbTypeGame.scoreLevel.length > ArbGlobalGame.levelIndex)
			{
				if (ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1] != null)
				{
					ArbGlobalGame.AddNote("Memory_time2: " +  Integer.toString(ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].time2));
					ArbGlobalGame.AddNote("Memory_time3: " +  Integer.toString(ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].time3));
					ArbGlobalGame.AddNote("Memory_score2: " +  Integer.toString(ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].score2));
					ArbGlobalGame.AddNote("Memory_score3: " +  Integer.toString(ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].score3));
					
					if ((ArbGlobalGame.scoreLevel <= ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].score3) && (ArbGlobalGame.timeLevel >=  ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].time3))
					{
						if ((ArbGlobalGame.scoreLevel <= ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].score2) && (ArbGlobalGame.timeLevel >=  ArbTypeGame.scoreLevel[ArbGlobalGame.levelIndex-1].time2))
						{
						}
						else
						{
							ArbGlobalGame.starLevel = 2;
						}
					}
					else
					{
						ArbGlobalGame.starLevel = 3;
					}
					// Returning here skips the extra star that the global limits give to early
					// levels.
					return;
				}				
			}
		}
		// Same rule as above, using the global scoreLevel2/3 and timeLevel2/3 limits.
		if ((ArbGlobalGame.scoreLevel <= ArbTypeGame.scoreLevel3) && (ArbGlobalGame.timeLevel >=  ArbTypeGame.timeLevel3))
		{
			if ((ArbGlobalGame.scoreLevel <= ArbTypeGame.scoreLevel2) && (ArbGlobalGame.timeLevel >=  ArbTypeGame.timeLevel2))
			{
			}
			else
			{
				ArbGlobalGame.starLevel = 2;
			}
		}
		else
		{
			ArbGlobalGame.starLevel = 3;
		}
		
		// With the global limits, levels 1 to 9 get one extra star up to the maximum, so a 1-star
		// result on level 4 shows 2 stars.
		if (ArbGlobalGame.starLevel < 3)
		{
			if (ArbGlobalGame.levelIndex < 10)
			{
				ArbGlobalGame.starLevel += 1;
			}
		}
	}
	public void showNextLevel()
	{
		showNextLevel(true);
	}
	/**
	 * Shows the level-cleared panel. boolNext false leaves out the next button and moves replay to
	 * the third slot. The sound, indexShowInfo reset and one draw happen on the calling thread;
	 * the panel is drawn on a new thread. A second call while a panel is up does nothing, because
	 * isScroulLevel is already set.
	 */
	public void showNextLevel(final boolean boolNext)
	{	
		Thread runShowWin;		
		if (ArbGlobalGame.bmpDraw != null)
		{
			if (!ArbGlobalGame.isScroulLevel)
			{
				soundLevelPassed();
				ArbGlobalGame.indexShowInfo = 0;
				ArbGlobalGame.mag.draw();
				runShowWin = new Thread()
				{
					public void run() {
						try
						{		
							ArbGlobalGame.isStopTouch = true;
							ArbGlobalGame.isAutoDraw = false;
							// isScroulLevel makes draw stop repainting the level, so the pieces
							// drawn into bmpDraw stay; it stays set after this thread ends until
							// setLevel clears it.
							ArbGlobalGame.isScroulLevel = true;
							ArbGlobalGame.isKeyboard = false;
							// AutoHide shows the ad over the panel, while the two always modes
							// hide it during the panel.
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AutoHide)
							{
								setVisibilityAds(true);
							}
							else
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysShow ||
									ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysPlaces)
							{
								setVisibilityAds(false);
							}
							ArbGlobalGame.mag.pauseMusic();
							// Stars are worked out and the level saved before any drawing, so the
							// saved result does not depend on the animation finishing.
							mathStarLevel();
							ArbGlobalGame.mag.saveLevel();
							Rect scoreValue,rect;							
							Canvas memCanvas;
							int heightLevel,editSpace,widthLevel;
							
					    	int indexRect = 0;
					    	memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
					    	rect = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
					    	ArbGlobalGame.mag.draw(); 
					    	sleep(200);
			        		// The panel spans the full height and is inset by a third of the width
			        		// on each side on horizontal screens, or a fifth otherwise: on an 800
			        		// wide horizontal screen it runs from x 266 to 534, 268 wide.
			        		if (ArbTypeGame.screenType == ArbTypeGame.ScreenType.Horizontal)
			        		{
			        			editSpace = memCanvas.getWidth()/3;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		else
			        		{
			        			editSpace = memCanvas.getWidth()/5;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		widthLevel =  rect.width();
					    	Paint paintBackground = new Paint();
					        paintBackground.setColor(ArbTypeGame.levelBackground);
					        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
					        memCanvas.drawRect(rect, paintBackground);
					        ArbGlobalGame.mag.draw(); 
					        // The layout works in quarters of the canvas height: title in the
					        // first quarter, stars in the second, score text in the third and
					        // buttons in the bottom quarter.
					        heightLevel = memCanvas.getHeight()/4;					        
					        // The title sits in the lowest third of the first quarter, inset a
					        // tenth of the panel width each side; for a 480 high canvas,
					        // heightLevel is 120 and the title spans y 80 to 120.
					        Rect rectText = new Rect((rect.left+(rect.width()/10)),((rect.top+heightLevel)-(heightLevel/3)),
					        						(rect.right-(rect.width()/10)),(rect.top+heightLevel));
					        ArbDrawGame.drawText(memCanvas,rectText, "LEVEL CLEARED",1);
					        ArbGlobalGame.mag.draw(); 
					        sleep(200);
					        // The third quarter is shrunk to a strip: for heightLevel 120 it goes
					        // from 240..360 to 300..330, with the panel's sixth cut from each
					        // side.
					        rectText = new Rect((rect.left+(rect.width()/6)),(rect.bottom-(heightLevel*2)),
					        						(rect.right-(rect.width()/6)),(rect.bottom-heightLevel));			        							        				        
					        rectText.top = rectText.top + ((heightLevel/4)*2);
					        rectText.bottom = rectText.bottom - (heightLevel/4);
					        // This is compared with the stored best before setScoreBest runs at
					        // the end of the thread.
					        if (ArbGlobalGame.scoreLevel > ArbSettingGame.getScoreBest())
					        	ArbDrawGame.drawText(memCanvas,rectText, "NEW HIGHSCORE",1);	
					        ArbGlobalGame.mag.draw(); 		        
					        sleep(200);		
					        // The score box is placed right above that strip with the same height
					        // and a third of it as a gap: with a 30 high strip at 300, it spans
					        // 260 to 290.
					        int topHight = rectText.height();
					        rectText.bottom = rectText.top - (topHight/3);
					        rectText.top = rectText.bottom - topHight;
					        scoreValue = new Rect(rectText);
					        rectText = new Rect(rect.left,(rect.bottom-heightLevel),rect.right,rect.bottom);
					        
					        // Buttons are squares a quarter of the panel width, with a quarter of
					        // that as spacing; for a 268 wide panel the side is 67 and the gap 16,
					        // so the menu button starts at x 282 in the bottom quarter.
					        indexRect = widthLevel/4;
					        editSpace= indexRect/4;
					        rectText = new Rect(rectText.left,rectText.top,(rectText.left+indexRect),(rectText.top+indexRect));
					        rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;
					        // Each button's rectangle is copied onto mag, since rectText keeps
					        // moving to the next slot.
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelMenuBmp(), null, rectText, null);
					        ArbGlobalGame.mag.rectLevelMenu = new Rect(rectText);
					        ArbGlobalGame.mag.draw();
					        if (boolNext)
					        {
					        	// Each next slot is one side plus one gap further right: for the
					        	// example, replay spans 365 to 432 and next 448 to 515.
					        	rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
					        	ArbGlobalGame.mag.draw();
					            rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelNextBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelNext = new Rect(rectText);
					        	ArbGlobalGame.mag.draw();
					        }
					        else
					        {
					        	// Without a next level, the middle slot is skipped by two shifts
					        	// so replay lands in the third slot.
					        	rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					            rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					            memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
					        	// An empty Rect never contains a point, so the hidden next button
					        	// cannot be hit.
					        	ArbGlobalGame.mag.rectLevelNext = new Rect(0,0,0,0);
					        	ArbGlobalGame.mag.draw();							        	
					        }
					        sleep(200);			     				        
					        // The play button exists only on the pause panel, so its rectangle is
					        // emptied here.
					        ArbGlobalGame.mag.rectLevelPlay = new Rect(0,0,0,0);					        
					        int widthScore = scoreValue.width();
					        scoreValue.left = scoreValue.left + (widthScore/6);
					        scoreValue.right = scoreValue.right - (widthScore/6);
					        // Redraws the counting score about 25 times whatever its size: with
					        // scoreLevel 100 the step is 4, giving 25 frames of 10 ms. Below 25
					        // the step is 0, so the score is drawn once with no count-up, which
					        // also avoids a modulo by zero. The last value is always drawn because
					        // of the equality test.
					        int editRect = ArbGlobalGame.scoreLevel/25;
					        if (editRect == 0)
					        {
					        	ArbDrawGame.drawText(memCanvas,scoreValue,"",ArbGlobalGame.scoreLevel,4,1);
					        	ArbGlobalGame.mag.draw();
					        }
					        else
					        {
					        	for (int i = 1; i <= ArbGlobalGame.scoreLevel; i++)
					        	{
					        		if ((i % editRect == 0) || (i==ArbGlobalGame.scoreLevel))
					        		{					        			
					        			paintBackground = new Paint();
								        paintBackground.setColor(ArbTypeGame.levelBackground);
								        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
								        memCanvas.drawRect(scoreValue, paintBackground);
								        ArbDrawGame.drawText(memCanvas,scoreValue,"",i,4,1);	
								        ArbGlobalGame.mag.draw();
								        sleep(10);
					        		}
					        	}
					        }
					        // When textLevel is set it is drawn over the finished score in the
					        // same box.
					        if (!ArbGlobalGame.textLevel.equals(""))
			        		{		        										        	
				        		paintBackground = new Paint();
					            paintBackground.setColor(ArbTypeGame.levelBackground);
					            paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
					            memCanvas.drawRect(scoreValue, paintBackground);					            
					            ArbDrawGame.drawText(memCanvas,scoreValue,ArbGlobalGame.textLevel,1);	
					            ArbGlobalGame.mag.draw();
					            sleep(250);
			        		}
				        	// Star squares use the same side and gap as the buttons and sit at the
				        	// bottom of the second quarter; the first and third are shifted down
				        	// by one gap and the middle one is not, so the middle star sits
				        	// higher.
				        	rectText = new Rect(rect.left,(rect.top+heightLevel),rect.right,(rect.top+(heightLevel*2)));
				        	
				        	indexRect = widthLevel/4;
				        	editSpace= indexRect/4;	
				        	rectText = new Rect(rectText.left,(rectText.bottom-indexRect),(rectText.left+indexRect),rectText.bottom);
				        	rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;							        				        	
				        	// The first star is always lit: starLevel is at least 1.
				        	memCanvas.drawBitmap(ArbGlobalGame.mag.getStarTrueBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;		
					        rectText.top = rectText.top - editSpace;
					        rectText.bottom = rectText.bottom - editSpace;	
					        if (ArbGlobalGame.starLevel >= 2)
					        {			        	
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getStarTrueBmp(), null, rectText, null);
					        }
					        else
					        {
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
					        }
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;	
					        if (ArbGlobalGame.starLevel >= 3)
					        {			        	
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getStarTrueBmp(), null, rectText, null);
					        }
					        else
					        {
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
					        }
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
					     	// The best score is saved only after the panel is complete; input and
					     	// auto drawing come back, but keys stay off and isScroulLevel stays
					     	// set.
					     	ArbSettingGame.setScoreBest();		
				        	ArbGlobalGame.isAutoDraw = true;
				        	ArbGlobalGame.isStopTouch = false;
						}catch(Exception ex)
						{
							ArbGlobalGame.Error("00:079",ex);
						}					
					}};		
					runShowWin.start();
			}
		}
	}
	/**
	 * Shows the pause panel with the same layout and flag handling as showNextLevel, without a
	 * sound, star calculation or save, and with shorter delays. Its three buttons are menu, replay
	 * and play, and all three stars are drawn unlit.
	 */
	public void pauseScoreLevel()
	{
		Thread runPause;		
		if (ArbGlobalGame.bmpDraw != null)
		{
			if (!ArbGlobalGame.isScroulLevel)
			{				
				// As in the other panels, this runs on the calling thread before the panel thread
				// starts.
				ArbGlobalGame.indexShowInfo = 0;	
				ArbGlobalGame.mag.draw();
				runPause = new Thread()
				{
					public void run() {
						try
						{
							ArbGlobalGame.isStopTouch = true;
							ArbGlobalGame.isAutoDraw = false;
							ArbGlobalGame.isScroulLevel = true;
							ArbGlobalGame.isKeyboard = false;
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AutoHide)
							{
								setVisibilityAds(true);
							}
							else
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysShow ||
									ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysPlaces)
							{
								setVisibilityAds(false);
							}
							ArbGlobalGame.mag.pauseMusic();
							Rect rect;							
							Canvas memCanvas;
							int heightLevel,editSpace,widthLevel;
							
					    	int indexRect = 0;
					    	memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
					    	rect = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
					    	ArbGlobalGame.mag.draw(); 
					    	sleep(100);
			        		if (ArbTypeGame.screenType == ArbTypeGame.ScreenType.Horizontal)
			        		{
			        			editSpace = memCanvas.getWidth()/3;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		else
			        		{
			        			editSpace = memCanvas.getWidth()/5;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		widthLevel =  rect.width();
					    	Paint paintBackground = new Paint();
					        paintBackground.setColor(ArbTypeGame.levelBackground);
					        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
					        memCanvas.drawRect(rect, paintBackground);
					        ArbGlobalGame.mag.draw(); 
					        heightLevel = memCanvas.getHeight()/4;					        
					        Rect rectText = new Rect((rect.left+(rect.width()/10)),((rect.top+heightLevel)-(heightLevel/3)),
					        						(rect.right-(rect.width()/10)),(rect.top+heightLevel));
					        ArbDrawGame.drawText(memCanvas,rectText, "LEVEL PAUSE",1);
					        ArbGlobalGame.mag.draw(); 
					        sleep(100);
					        rectText = new Rect((rect.left+(rect.width()/6)),(rect.bottom-(heightLevel*2)),
					        						(rect.right-(rect.width()/6)),(rect.bottom-heightLevel));			        							        				        
					        rectText.top = rectText.top + ((heightLevel/4)*2);
					        rectText.bottom = rectText.bottom - (heightLevel/4);
					        ArbDrawGame.drawText(memCanvas,rectText, "PAUSE",1);	
					        ArbGlobalGame.mag.draw(); 		        
					        sleep(100);		
					        int topHight = rectText.height();
					        rectText.bottom = rectText.top - (topHight/3);
					        rectText.top = rectText.bottom - topHight;			        
					        rectText = new Rect(rect.left,(rect.bottom-heightLevel),rect.right,rect.bottom);
					        
					        indexRect = widthLevel/4;
					        editSpace= indexRect/4;
					        rectText = new Rect(rectText.left,rectText.top,(rectText.left+indexRect),(rectText.top+indexRect));
					        rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelMenuBmp(), null, rectText, null);
					        ArbGlobalGame.mag.rectLevelMenu = new Rect(rectText);
					        ArbGlobalGame.mag.draw();
					        rectText.left = rectText.left + indexRect + editSpace;
				        	rectText.right = rectText.right + indexRect + editSpace;
				        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
				        	ArbGlobalGame.mag.draw();
				        	rectText.left = rectText.left + indexRect + editSpace;
				        	rectText.right = rectText.right + indexRect + editSpace;
				        	// Only this panel sets rectLevelPlay to a live button; the other
				        	// panels empty it.
				        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelPlayBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.rectLevelPlay = new Rect(rectText);
				        	ArbGlobalGame.mag.draw();
					        sleep(100);			        	
				        	// No next button on this panel, so its rectangle is emptied.
				        	ArbGlobalGame.mag.rectLevelNext = new Rect(0,0,0,0);	
				        	
				        	rectText = new Rect(rect.left,(rect.top+heightLevel),rect.right,(rect.top+(heightLevel*2)));				        	
				        	indexRect = widthLevel/4;
				        	editSpace= indexRect/4;	
				        	rectText = new Rect(rectText.left,(rectText.bottom-indexRect),(rectText.left+indexRect),rectText.bottom);
				        	rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;		
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.draw();
				        	sleep(10);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;		
					        rectText.top = rectText.top - editSpace;
					        rectText.bottom = rectText.bottom - editSpace;	
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.draw();
				        	sleep(10);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;	    
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);					        		        
				        	ArbGlobalGame.mag.draw();
				        	sleep(10);
					     	// The best score is saved on pause as well.
					     	ArbSettingGame.setScoreBest();		
				        	ArbGlobalGame.isAutoDraw = true;
				        	ArbGlobalGame.isStopTouch = false;
						}catch(Exception ex)
						{
							ArbGlobalGame.Error("00:080",ex);
						}					
					}};		
					runPause.start();
			}
		}
	}
	/**
	 * Shows the level-failed panel with the shared layout: menu in the first slot, the middle slot
	 * left empty, replay in the third and three unlit stars. The failed sound plays on the calling
	 * thread; the drawing runs on its own thread.
	 */
	public void showFaildLevel()
	{	
		Thread runShowFaild;		
		if (ArbGlobalGame.bmpDraw != null)
		{
			if (!ArbGlobalGame.isScroulLevel)
			{
				soundLevelFailed();
				ArbGlobalGame.indexShowInfo = 0;
				ArbGlobalGame.mag.draw();
				runShowFaild = new Thread()
				{
					public void run() {
						try
						{			
							ArbGlobalGame.isStopTouch = true;
							ArbGlobalGame.isAutoDraw = false;
							ArbGlobalGame.isScroulLevel = true;
							ArbGlobalGame.isKeyboard = false;
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AutoHide)
							{
								setVisibilityAds(true);
							}
							else
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysShow ||
									ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysPlaces)
							{
								setVisibilityAds(false);
							}
							ArbGlobalGame.mag.pauseMusic();
							Rect rect;							
							Canvas memCanvas;
							int heightLevel,editSpace,widthLevel;
							
					    	int indexRect = 0;
					    	memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
					    	rect = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
					    	ArbGlobalGame.mag.draw(); 
					    	sleep(200);
			        		if (ArbTypeGame.screenType == ArbTypeGame.ScreenType.Horizontal)
			        		{
			        			editSpace = memCanvas.getWidth()/3;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		else
			        		{
			        			editSpace = memCanvas.getWidth()/5;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		widthLevel =  rect.width();
					    	Paint paintBackground = new Paint();
					        paintBackground.setColor(ArbTypeGame.levelBackground);
					        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
					        memCanvas.drawRect(rect, paintBackground);
					        ArbGlobalGame.mag.draw(); 
					        heightLevel = memCanvas.getHeight()/4;					        
					        Rect rectText = new Rect((rect.left+(rect.width()/10)),((rect.top+heightLevel)-(heightLevel/3)),
					        						(rect.right-(rect.width()/10)),(rect.top+heightLevel));
					        ArbDrawGame.drawText(memCanvas,rectText, "LEVEL FAILED",1);
					        ArbGlobalGame.mag.draw(); 
					        sleep(200);
					        rectText = new Rect((rect.left+(rect.width()/6)),(rect.bottom-(heightLevel*2)),
					        						(rect.right-(rect.width()/6)),(rect.bottom-heightLevel));			        							        				        
					        rectText.top = rectText.top + ((heightLevel/4)*2);
					        rectText.bottom = rectText.bottom - (heightLevel/4);
					        ArbDrawGame.drawText(memCanvas,rectText, "LEVEL FAILED",1);	
					        ArbGlobalGame.mag.draw(); 		        
					        sleep(200);		
					        rectText = new Rect(rect.left,(rect.bottom-heightLevel),rect.right,rect.bottom);
					        
					        indexRect = widthLevel/4;
					        editSpace= indexRect/4;
					        rectText = new Rect(rectText.left,rectText.top,(rectText.left+indexRect),(rectText.top+indexRect));
					        rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelMenuBmp(), null, rectText, null);
					        ArbGlobalGame.mag.rectLevelMenu = new Rect(rectText);
					        ArbGlobalGame.mag.draw();
					        rectText.left = rectText.left + indexRect + editSpace;
				        	rectText.right = rectText.right + indexRect + editSpace;
				        	// Next and play are emptied so only menu and replay can be hit.
				        	ArbGlobalGame.mag.rectLevelNext = new Rect(0,0,0,0);
				        	ArbGlobalGame.mag.rectLevelPlay = new Rect(0,0,0,0);
				        	rectText.left = rectText.left + indexRect + editSpace;
				        	rectText.right = rectText.right + indexRect + editSpace;
				        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
				        	ArbGlobalGame.mag.draw();
					        sleep(200);
				        	rectText = new Rect(rect.left,(rect.top+heightLevel),rect.right,(rect.top+(heightLevel*2)));				        	
				        	indexRect = widthLevel/4;
				        	editSpace= indexRect/4;	
				        	rectText = new Rect(rectText.left,(rectText.bottom-indexRect),(rectText.left+indexRect),rectText.bottom);
				        	rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;		
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;		
					        rectText.top = rectText.top - editSpace;
					        rectText.bottom = rectText.bottom - editSpace;	
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
				        	rectText.left = rectText.left + indexRect + editSpace;
					        rectText.right = rectText.right + indexRect + editSpace;	
					        rectText.top = rectText.top + editSpace;
					        rectText.bottom = rectText.bottom + editSpace;	    
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getStarFalseBmp(), null, rectText, null);					        		        
				        	ArbGlobalGame.mag.draw();
				        	sleep(250);
					     	ArbSettingGame.setScoreBest();					     	
				        	ArbGlobalGame.isAutoDraw = true;
				        	ArbGlobalGame.isStopTouch = false;
						}catch(Exception ex)
						{
							ArbGlobalGame.Error("00:087",ex);
						}					
					}};		
					runShowFaild.start();
			}
		}
	}
	/**
	 * Places the score and level boxes in the info bar, right-aligned against mag.rectKeyInfo.left
	 * and inset a tenth of the bar height top and bottom. With a bar 40 high and key left 700, the
	 * score box spans x 500 to 700 and the level box 340 to 460.
	 */
	public void startInfo()
	{ 
		if (ArbTypeGame.isInfoScore)
		{
			try
			{
				int heightInfo = ArbGlobalGame.mag.rectInfo.height();
				int editHeight = ArbGlobalGame.mag.rectInfo.height()/10;
				int left = ArbGlobalGame.mag.rectKeyInfo.left;
				rectInfoScore = new Rect((left-(heightInfo*5)),(ArbGlobalGame.mag.rectInfo.top+editHeight),
											left,(ArbGlobalGame.mag.rectInfo.bottom-editHeight));
				rectInfoLevel = new Rect(rectInfoScore);
				// The level box is three bar heights wide and ends one bar height left of the
				// score box.
				rectInfoLevel.right = rectInfoScore.left-heightInfo;
				rectInfoLevel.left = rectInfoLevel.right-(heightInfo*3);			
			}catch(Exception ex)
			{
				ArbGlobalGame.Error("00:048",ex);
			}
		}
	}
	/**
	 * Both boxes come from startInfo, which only sets them when ArbTypeGame.isInfoScore is on;
	 * otherwise the failure is caught and reported here.
	 */
	public void drawInfo(Canvas memCanvas)
	{  
		try
		{
			ArbDrawGame.drawText(memCanvas, rectInfoScore,"Score", ArbGlobalGame.scoreValue,6,1);
			ArbDrawGame.drawText(memCanvas, rectInfoLevel, "Level " + Integer.toString(ArbGlobalGame.levelIndex),1);
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:047",ex);
		}
	}
	public void drawScroulLevel()
	{
		
	}
	
	public void changeStateKey(ArbGlobalGame.StateKey stateKey)
	{
		
	}
	
	public void onDownEvent(float x, float y) 
	{
		
	}
	public void onUpEvent(float x, float y) 
	{
		
	}
	public void onMoveEvent(float x, float y) 
	{
		
	}
	public void onSecondsEvent()
	{
		
	}
	/**
	 * Draws "LEVEL n" in rectLevelFull shrunk on each side by (11 - indexLevelShow) steps of a
	 * twenty-second of its size. For an 800 wide box the step is 36, so frame 1 is inset 360 a
	 * side (80 wide) and frame 10 is inset 36 (728 wide).
	 */
	public void drawLevelShow(Canvas memCanvas)
	{
		try
		{
			if (indexLevelShow != 0)
			{
				Rect rectSend = new Rect(rectLevelFull);
				// With 11 here and threadLevel stopping at 10, the text never quite fills
				// rectLevelFull.
				int countLevel = 11;
				int editWidth = rectLevelFull.width()/(countLevel*2);
				int editHeight = rectLevelFull.height()/(countLevel*2);
				rectSend.left = rectSend.left + ((countLevel-indexLevelShow)*editWidth);
				rectSend.right = rectSend.right - ((countLevel-indexLevelShow)*editWidth);
				rectSend.top = rectSend.top + ((countLevel-indexLevelShow)*editHeight);
				rectSend.bottom = rectSend.bottom - ((countLevel-indexLevelShow)*editHeight);
				ArbDrawGame.drawText(memCanvas,rectSend, "LEVEL", ArbGlobalGame.levelIndex,2,1);
			}
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:083",ex);
		}
	}
	/**
	 * Draws the current spinner frame only when the frames were loaded, isLoadWait is on and the
	 * spinner is not hidden by a -1 index.
	 */
	public void drawWait(Canvas memCanvas)
	{
		if (bmpWait != null)
		{
			try
			{
				if (ArbTypeGame.isLoadWait)
				{
					if (indexWait >= 0)
					{
						memCanvas.drawBitmap(bmpWait[indexWait], null, rectWait, null);							
					}
				}
			}catch(Exception ex)
			{
				ArbGlobalGame.Error("00:113",ex);
			}
		}
	}
	/**
	 * An empty textAnimation draws nothing; any other value is drawn over rectTextFull.
	 */
	public void drawTextShow(Canvas memCanvas)
	{
		try
		{
			if (!ArbGlobalGame.textAnimation.equals(""))
			{				
				ArbDrawGame.drawText(memCanvas,rectTextFull,ArbGlobalGame.textAnimation,1);
			}
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:083",ex);
		}
	}
	/**
	 * Blocking zoom for the level intro: ten frames 100 ms apart with indexLevelShow going 1 to
	 * 10, each pushed to the screen by drawGame, then reset to 0 so drawLevelShow stops drawing.
	 */
	public void threadLevel()
	{
		try
		{
			indexLevelShow = 0;
			for (int i = 0; i < 10; i++)
			{
				indexLevelShow++;
				ArbGlobalGame.mag.drawGame();
				Thread.sleep(100);
			}
			indexLevelShow = 0;
		}catch(Exception ex)
		{
			ArbGlobalGame.Error("00:103",ex);
		}
	}
	/**
	 * Sets the same locks as the start of setLevelThread; endThread is its counterpart.
	 */
	public void startThread()
	{
		ArbGlobalGame.isStopTouch = true;
		ArbGlobalGame.isAutoDraw = false;
		ArbGlobalGame.isKeyboard = false;
		ArbGlobalGame.isPause = true;		
	}
	/**
	 * Releases the locks set by startThread. Outside a result panel it restores touch, drawing,
	 * keys and pause and returns true. While a panel is up it restores only touch and drawing,
	 * keeps keys off, leaves the pause flag alone and returns false.
	 */
	public boolean endThread()
	{
		boolean isReturn = false;
		if (ArbGlobalGame.isScroulLevel)
		{
			ArbGlobalGame.isStopTouch = false;
			ArbGlobalGame.isAutoDraw = true;
			ArbGlobalGame.isScroulLevel = true;
			ArbGlobalGame.isKeyboard = false;
		}
		else
		{
			ArbGlobalGame.isAutoDraw = true;
			ArbGlobalGame.isStopTouch = false;
			ArbGlobalGame.isKeyboard = true;
			ArbGlobalGame.isPause = false;	
			isReturn = true;
		}
		return isReturn;
	}
	/**
	 * A non-positive id from ArbFile.getRawID skips playback, so a game without this sound stays
	 * silent; the two methods below work the same way.
	 */
	private void soundLevelLoading()
	{
		int soundID = ArbFile.getRawID(ArbGlobalGame.act, "level_loading");
		if (soundID > 0)
		{
			ArbGlobalGame.mag.playSound(soundID);
		}
	}
	private void soundLevelFailed()
	{
		int soundID = ArbFile.getRawID(ArbGlobalGame.act, "level_failed");
		if (soundID > 0)
		{
			ArbGlobalGame.mag.playSound(soundID);
		}
	}	
	private void soundLevelPassed()
	{
		int soundID = ArbFile.getRawID(ArbGlobalGame.act, "level_passed");
		if (soundID > 0)
		{
			ArbGlobalGame.mag.playSound(soundID);
		}
	}
	/**
	 * Frees the wait frames and clears isStartMath, so the next setLevel builds the layout again
	 * through startAds and startMath.
	 */
	@Override
	public void destroy()
	{
		try
		{
			ArbGlobalGame.AddProcessor("Destroy", "ArbAnimationGame");
			if (ArbTypeGame.isLoadWait)
			{
				if (bmpWait != null)
				{
					for (int i = 0; i < bmpWait.length; i++)
					{
						ArbGlobalGame.freeBitmap(bmpWait[i]);
						bmpWait[i] = null;
					}
					bmpWait = null;
					ArbGlobalGame.addMesDestroy("bmpWait");
				}
			}
			isStartMath = false;
		}catch(Exception ex)
			{
				ArbGlobalGame.Error("00:104",ex);
			}
	}
	
	public void showWinLevel()
	{
		showWinLevel(true);
	}
	/**
	 * Shows the winner panel with the shared layout and buttons as in showNextLevel, then fills
	 * the space between the title and the buttons with mag.bmpWin. It works out the stars but does
	 * not save the level or draw stars or a score.
	 */
	public void showWinLevel(final boolean boolNext)
	{	
		Thread runShowWin;		
		if (ArbGlobalGame.bmpDraw != null)
		{
			if (!ArbGlobalGame.isScroulLevel)
			{
				soundLevelPassed();
				ArbGlobalGame.indexShowInfo = 0;
				ArbGlobalGame.mag.draw();
				runShowWin = new Thread()
				{
					public void run() {
						try
						{		
							ArbGlobalGame.isStopTouch = true;
							ArbGlobalGame.isAutoDraw = false;
							ArbGlobalGame.isScroulLevel = true;
							ArbGlobalGame.isKeyboard = false;
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AutoHide)
							{
								setVisibilityAds(true);
							}
							else
							if(ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysShow ||
									ArbTypeGame.typeAdmob == ArbTypeGame.TypeAdmob.AlwaysPlaces)
							{
								setVisibilityAds(false);
							}
							ArbGlobalGame.mag.pauseMusic();
							mathStarLevel();
							Rect rect;							
							Canvas memCanvas;
							int heightLevel,editSpace,widthLevel;
							
					    	int indexRect = 0;
					    	memCanvas = new Canvas(ArbGlobalGame.bmpDraw);
					    	rect = new Rect(0,0,memCanvas.getWidth(),memCanvas.getHeight());
					    	ArbGlobalGame.mag.draw(); 
					    	sleep(200);
			        		if (ArbTypeGame.screenType == ArbTypeGame.ScreenType.Horizontal)
			        		{
			        			editSpace = memCanvas.getWidth()/3;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		else
			        		{
			        			editSpace = memCanvas.getWidth()/5;
			        			rect.left = rect.left + editSpace;
			        			rect.right = memCanvas.getWidth() - editSpace;
			        		}
			        		widthLevel =  rect.width();
					    	Paint paintBackground = new Paint();
					        paintBackground.setColor(ArbTypeGame.levelBackground);
					        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
					        memCanvas.drawRect(rect, paintBackground);
					        ArbGlobalGame.mag.draw(); 
					        heightLevel = memCanvas.getHeight()/4;					        
					        Rect rectText = new Rect((rect.left+(rect.width()/10)),((rect.top+heightLevel)-(heightLevel/3)),
					        						(rect.right-(rect.width()/10)),(rect.top+heightLevel));
					        ArbDrawGame.drawText(memCanvas,rectText, "WINNER",1);
					        ArbGlobalGame.mag.draw(); 
					        // The bottom of the title is kept as the top of the space for the win
					        // image.
					        int topWin = rectText.bottom;
					        sleep(200);
					        rectText = new Rect(rect.left,(rect.bottom-heightLevel),rect.right,rect.bottom);					        
					        indexRect = widthLevel/4;
					        editSpace= indexRect/4;
					        rectText = new Rect(rectText.left,rectText.top,(rectText.left+indexRect),(rectText.top+indexRect));
					        rectText.left = rectText.left + editSpace;
					        rectText.right = rectText.right + editSpace;
					        memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelMenuBmp(), null, rectText, null);
					        ArbGlobalGame.mag.rectLevelMenu = new Rect(rectText);
					        ArbGlobalGame.mag.draw();
					        if (boolNext)
					        {
					        	rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
					        	ArbGlobalGame.mag.draw();
					            rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					        	memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelNextBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelNext = new Rect(rectText);
					        	ArbGlobalGame.mag.draw();
					        }
					        else
					        {
					        	rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					            rectText.left = rectText.left + indexRect + editSpace;
					        	rectText.right = rectText.right + indexRect + editSpace;
					            memCanvas.drawBitmap(ArbGlobalGame.mag.getLevelReplayBmp(), null, rectText, null);
					        	ArbGlobalGame.mag.rectLevelReplay = new Rect(rectText);
					        	ArbGlobalGame.mag.rectLevelNext = new Rect(0,0,0,0);
					        	ArbGlobalGame.mag.draw();							        	
					        }
					        sleep(200);			     				        
					        ArbGlobalGame.mag.rectLevelPlay = new Rect(0,0,0,0);
					        Rect rectWin = null;							        
					        int leftWin = 0;
					        // The win image is a square fitted into the gap between the title and
					        // the button row. If the panel is narrower than the gap, the square is
					        // as wide as the panel and centred vertically; otherwise its side is
					        // the gap and it is centred horizontally. With a title ending at 120,
					        // buttons at 360 and a 268 wide panel at x 266, the square spans
					        // 280,120 to 520,360.
					        if (rect.width() < (rectText.top - topWin))
					        {
					        	leftWin = rectText.top - topWin;
					        	topWin = topWin + ((leftWin - rect.width())/2);
					        	rectWin = new Rect(rect.left,topWin,rect.right,(topWin+rect.width()));
					        }
					        else
					        {
					        	leftWin = rect.left + ((rect.width() - (rectText.top - topWin))/2);
					        	rectWin = new Rect(leftWin,topWin,((rectText.top - topWin)+leftWin),rectText.top);
					        }
					        // Passes minus one twenty-fifth of the square's width to inflateRect.
					        ArbDrawGame.inflateRect(rectWin, rectWin.width()/-25);
					        memCanvas.drawBitmap(ArbGlobalGame.mag.bmpWin, null, rectWin, null);
					        ArbGlobalGame.mag.draw();
					    					        
					        sleep(250);
					     	ArbSettingGame.setScoreBest();					     	
				        	ArbGlobalGame.isAutoDraw = true;
				        	ArbGlobalGame.isStopTouch = false;
						}catch(Exception ex)
						{
							ArbGlobalGame.Error("00:079",ex);
						}					
					}};		
					runShowWin.start();
			}
		}
	}
	/**
	 * Empty here; it has no callers in this class.
	 */
	public void showMessagePro(int messagePosition,int value)
	{
		
	}
	/**
	 * Passes the text straight to ArbGlobalGame.AddMessage.
	 */
	public void addMes(String messageValue)
	{
		ArbGlobalGame.AddMessage(messageValue);
	}
}
