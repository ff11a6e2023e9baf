/*
 * Floating numbers kept in a fixed pool of 30 slots. spawn stores a new entry in the first empty
 * slot. updateAndDraw, called once per frame, draws each live entry with one of three digit sprite
 * sheets, then moves it and counts down its lifetime until the slot is freed. The pool array is
 * static and shared by all callers, so isEmpty reports whether any entry anywhere is still
 * showing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DamageText {
	private int number;
	private int velocityX;
	private int velocityY;
	private int ttl;
	private int x;
	private int y;
	/**
	 * Sized to 30 slots by the static initializer; a null slot is free for spawn to reuse.
	 */
	public static DamageText[] pool;

	private DamageText(final int number, final int x, final int y, final int velocityX, final int velocityY, final int ttl) {
		this.number = number;
		this.x = x;
		this.y = y;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.ttl = ttl;
	}

	/**
	 * Takes the first null slot; when all 30 are in use the new number is dropped without any
	 * error.
	 */
	public static final void spawn(final int number, final int x, final int y, final int velocityX, final int velocityY, final int ttl) {
		for (int i = 0; i < 30; ++i) {
			if (DamageText.pool[i] == null) {
				DamageText.pool[i] = new DamageText(number, x, y, velocityX, velocityY, ttl);
				break;
			}
		}
	}

	public static final boolean isEmpty() {
		boolean b = true;
		for (int i = 0; i < 30; ++i) {
			if (DamageText.pool[i] != null) {
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * The sheet is chosen by value: -500 or below uses the large digits, positive numbers the
	 * medium ones, and -499 to 0 the small ones. After drawing, the position advances by the
	 * velocity and velocityY drops by 3, so a number spawned with velocityY 0 moves y by 0, then
	 * -3, then -6. An entry spawned with ttl 5 is drawn six times before its slot is cleared.
	 */
	public static final void updateAndDraw(final Graphics graphics) {
		for (int i = 0; i < 30; ++i) {
			if (DamageText.pool[i] != null && DamageText.pool[i].ttl >= 0) {
				if (DamageText.pool[i].number > 0 || DamageText.pool[i].number <= -500) {
					if (DamageText.pool[i].number <= -500) {
						drawLargeNumber(graphics, DamageText.pool[i].x, DamageText.pool[i].y, DamageText.pool[i].number);
					}
					else {
						drawMediumNumber(graphics, DamageText.pool[i].x, DamageText.pool[i].y, DamageText.pool[i].number);
					}
				}
				else {
					drawSmallNumber(graphics, DamageText.pool[i].x, DamageText.pool[i].y, DamageText.pool[i].number);
				}
				DamageText.pool[i].x += DamageText.pool[i].velocityX;
				DamageText.pool[i].y += DamageText.pool[i].velocityY;
				DamageText.pool[i].velocityY -= 3;
				--DamageText.pool[i].ttl;
				if (DamageText.pool[i].ttl < 0) {
					remove(i);
				}
			}
		}
	}

	private static void drawLargeNumber(final Graphics graphics, final int n, final int n2, int n3) {
		if (n3 < 0) {
			n3 = -n3;
		}
		int i = 1;
		final int[] array = { 0, 0, 0, 0 };
		if (n3 >= 10) {
			i = 2;
		}
		if (n3 >= 100) {
			i = 3;
		}
		if (n3 >= 1000) {
			i = 4;
		}
		// Splits the absolute value into digits, least significant first: for 1234, array[0]=4,
		// array[1]=(34-4)/10=3, array[2]=(234-30-4)/100=2, array[3]=1.
		array[0] = n3 % 10;
		array[1] = n3 % 100 - array[0];
		array[2] = n3 % 1000 - array[1] - array[0];
		array[3] = n3 / 1000;
		array[1] /= 10;
		array[2] /= 100;
		Image image = GameEngine.largeDigitsImage;
		int n6 = -2;
		// Draws from the most significant digit, starting two 19-pixel steps left of x, so a
		// three-digit value ends with its units digit at x.
		for (int j = i - 1; j >= 0; --j) {
			final int n7 = n + n6++ * 19;
			// The clip limits drawing to one 16x18 cell, and shifting the sheet left by digit*16
			// leaves only that digit's glyph inside it.
			graphics.setClip(n7, n2, 16, 18);
			graphics.drawImage(image, n7 - array[j] * 16, n2, 0);
		}
		// Restores a full-screen clip so later drawing is not confined to the last digit cell.
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	private static void drawSmallNumber(final Graphics graphics, final int n, final int n2, int n3) {
		if (n3 < 0) {
			n3 = -n3;
		}
		int i = 1;
		final int[] array = { 0, 0, 0, 0 };
		if (n3 >= 10) {
			i = 2;
		}
		if (n3 >= 100) {
			i = 3;
		}
		if (n3 >= 1000) {
			i = 4;
		}
		array[0] = n3 % 10;
		array[1] = n3 % 100 - array[0];
		array[2] = n3 % 1000 - array[1] - array[0];
		array[3] = n3 / 1000;
		array[1] /= 10;
		array[2] /= 100;
		Image image = GameEngine.smallDigitsImage;
		// Starts one 17-pixel step left of x with 12x16 cells, and glyphs sit 12 pixels apart on
		// the sheet.
		int n6 = -1;
		for (int j = i - 1; j >= 0; --j) {
			final int n7 = n + n6++ * 17;
			graphics.setClip(n7, n2, 12, 16);
			graphics.drawImage(image, n7 - array[j] * 12, n2, 0);
		}
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	private static void drawMediumNumber(final Graphics graphics, final int n, final int n2, int n3) {
		if (n3 < 0) {
			n3 = -n3;
		}
		int i = 1;
		final int[] array = { 0, 0, 0, 0 };
		if (n3 >= 10) {
			i = 2;
		}
		if (n3 >= 100) {
			i = 3;
		}
		if (n3 >= 1000) {
			i = 4;
		}
		array[0] = n3 % 10;
		array[1] = n3 % 100 - array[0];
		array[2] = n3 % 1000 - array[1] - array[0];
		array[3] = n3 / 1000;
		array[1] /= 10;
		array[2] /= 100;
		Image image = GameEngine.mediumDigitsImage;
		// Uses the same 17-pixel spacing and 12x16 clip as the small digits, but offsets the sheet
		// by digit*16.
		int n6 = -1;
		for (int j = i - 1; j >= 0; --j) {
			final int n7 = n + n6++ * 17;
			graphics.setClip(n7, n2, 12, 16);
			graphics.drawImage(image, n7 - array[j] * 16, n2, 0);
		}
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	private static void remove(final int n) {
		DamageText.pool[n] = null;
	}

	static {
		pool = new DamageText[30];
	}
}
