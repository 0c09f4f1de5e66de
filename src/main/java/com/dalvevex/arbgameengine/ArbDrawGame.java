package com.dalvevex.arbgameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Static drawing helpers: drawables by name, sheet cutting, fitted outlined text, rect growth and
 * bouncing paths.
 */
public class ArbDrawGame {

	/**
	 * One point of a path: where it is, where it moves (up: toward smaller y, right: toward
	 * larger x) and whether the path bounced there.
	 */
	public static class ResLine {
		/**
		 * On a filled track, x = -1 marks the entry after the last point.
		 */
		public int x = -1;
		public int y = -1;
		public boolean up = false;
		public boolean right = false;
		public boolean change = false;
	}

	/**
	 * Each load takes a slot in the bitmap register; recycle it through freeBitmap and
	 * addMesDestroy.
	 */
	public static Bitmap getFileBitmap(String name) {
		int id = ArbGlobalGame.act.getResources().getIdentifier(name, "drawable",
				ArbGlobalGame.act.getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(ArbGlobalGame.act.getResources(), id);
		ArbGlobalGame.addMesCreate(name);
		return bitmap;
	}

	// Cuts a sheet of cols x rows frames, left to right and top to bottom, into frames
	public static void getFileBitmap(String name, Bitmap[] frames, int cols, int rows) {
		Bitmap sheet = getFileBitmap(name);
		// Integer division: a 100-pixel-wide sheet in 3 columns gives 33-pixel frames, and the
		// last pixel column is never used.
		int width = sheet.getWidth() / cols;
		int height = sheet.getHeight() / rows;
		// Stops at the smaller of frames.length and cols * rows; extra array slots keep what they
		// held.
		for (int i = 0; i < frames.length && i < cols * rows; i++)
			frames[i] = Bitmap.createBitmap(sheet, (i % cols) * width, (i / cols) * height, width, height);
		// The sheet is recycled and its register slot released once every frame is cut.
		ArbGlobalGame.freeBitmap(sheet);
		ArbGlobalGame.addMesDestroy(name);
	}

	public static void drawText(Canvas canvas, Rect rect, String text) {
		drawText(canvas, rect, text, 1);
	}

	/**
	 * Draws the text as large as fits in the rect, centred; style 1 is bold white with a black
	 * outline, any other style bold yellow.
	 */
	public static void drawText(Canvas canvas, Rect rect, String text, int style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		// Starts at 80% of the rect's height, then shrinks in proportion if too wide: text 200
		// wide in a 100-wide rect halves the size.
		paint.setTextSize(rect.height() * 0.8f);
		float width = paint.measureText(text);
		if (width > rect.width())
			paint.setTextSize(paint.getTextSize() * rect.width() / width);
		// Ascent is negative, so this puts the middle of the glyphs on the rect's centre line.
		float y = rect.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
		// Outline first, then the fill over it, so only the outer part of the black stroke shows
		// around the letters.
		paint.setStyle(Paint.Style.STROKE);
		// A tenth of the text size, but never under one pixel.
		paint.setStrokeWidth(Math.max(1, paint.getTextSize() / 10));
		paint.setColor(Color.BLACK);
		canvas.drawText(text, rect.exactCenterX(), y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style == 1 ? Color.WHITE : Color.YELLOW);
		canvas.drawText(text, rect.exactCenterX(), y, paint);
	}

	// The label, then the value zero-padded to digits: "LEVEL", 3, 2 shows LEVEL 03
	public static void drawText(Canvas canvas, Rect rect, String label, int value, int digits, int style) {
		// A negative value keeps its sign inside the width: -5 with 3 digits shows -05; a wider
		// value shows in full.
		String number = String.format("%0" + digits + "d", value);
		drawText(canvas, rect, label.equals("") ? number : label + " " + number, style);
	}

	// Moves each side out by the amount; a negative amount shrinks the rect
	public static void inflateRect(Rect rect, int amount) {
		inflateRect(rect, amount, amount);
	}

	public static void inflateRect(Rect rect, int dx, int dy) {
		// inset moves the sides inward, hence the negated amounts.
		rect.inset(-dx, -dy);
	}

	/**
	 * Fills track with the path from (x1, y1) through (x2, y2) and on: the start itself, then one
	 * point a pixel step, reflected at the left, right and top of limit, until the first point at
	 * or below limit.bottom. The entry after the last point gets x = -1. Returns the number of
	 * points, or -1 when the target is the start.
	 */
	public static int smartLine(ResLine[] track, Rect limit, int x1, int y1, int x2, int y2) {
		// The longer axis sets the step count, so each step moves one pixel along it: from (0, 0)
		// to (10, 4) each step is (1, 0.4).
		double dx = x2 - x1;
		double dy = y2 - y1;
		double step = Math.max(Math.abs(dx), Math.abs(dy));
		int count = 0;
		if (step > 0) {
			dx /= step;
			dy /= step;
			double x = x1, y = y1;
			// The start takes slot 0; the loop always leaves one slot free for the end marker.
			ResLine start = track[count++];
			start.x = x1;
			start.y = y1;
			start.up = dy < 0;
			start.right = dx > 0;
			start.change = false;
			boolean isEnd = false;
			// A track too short to reach limit.bottom cuts the path off where it runs out.
			while (!isEnd && count < track.length - 1) {
				x += dx;
				y += dy;
				boolean change = false;
				// A side reflects only when the path moves toward it, so a point past a wall
				// cannot flip back and forth; x = 103 past a right edge of 100 becomes 97.
				if (x <= limit.left && dx < 0) {
					x = 2 * limit.left - x;
					dx = -dx;
					change = true;
				} else if (x >= limit.right && dx > 0) {
					x = 2 * limit.right - x;
					dx = -dx;
					change = true;
				}
				// The bottom is never reflected; crossing it ends the path.
				if (y <= limit.top && dy < 0) {
					y = 2 * limit.top - y;
					dy = -dy;
					change = true;
				}
				ResLine point = track[count++];
				// Positions add up as doubles and are rounded only when stored, so rounding never
				// bends the slope.
				point.x = (int) Math.round(x);
				point.y = (int) Math.round(y);
				point.up = dy < 0;
				point.right = dx > 0;
				point.change = change;
				isEnd = point.y >= limit.bottom;
			}
		}
		// count is at most track.length - 1 here, so the marker always fits; with no step it goes
		// in slot 0.
		if (track.length > 0)
			track[count].x = -1;
		return step > 0 ? count : -1;
	}

	/**
	 * Goes on from a bounce at (x, y): the ball was moving right and up; it keeps right, reverses
	 * its vertical direction and leaves at angle degrees from the horizontal.
	 */
	public static int smartLine(ResLine[] track, Rect limit, int x, int y, boolean right, boolean up, int angle) {
		// The target lies 1000 pixels out so rounding cos and sin barely moves the direction: 30
		// degrees gives (866, 500). A true up adds the sine, sending the path toward larger y.
		double radians = Math.toRadians(angle);
		int x2 = x + (int) Math.round(Math.cos(radians) * 1000) * (right ? 1 : -1);
		int y2 = y + (int) Math.round(Math.sin(radians) * 1000) * (up ? 1 : -1);
		return smartLine(track, limit, x, y, x2, y2);
	}
}
