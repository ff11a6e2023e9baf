/*
 * Drives a full-screen MIDP canvas that games draw on through an off-screen buffer, and supplies
 * frame pacing, key input, random numbers and MIDI playback as static helpers. getInstance must
 * run first, since it creates the buffer and bufferGraphics that everything else draws into. flush
 * then copies that buffer to the screen with either a plain, shaken or transitional scroll blit.
 * Key events build a bitmask that latchKeys turns into per-frame press edges. hideNotify and
 * showNotify pause and resume drawing and sound.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends Canvas {

	/**
	 * Size of the off-screen buffer and where its top-left corner is placed on the real screen.
	 */
	public static int bufferWidth, bufferHeight, originX, originY;
	/**
	 * Set while the canvas is hidden; flush spins on it, so drawing stalls until showNotify clears
	 * it.
	 */
	public static boolean paused = false;

	private static GameScreen instance = null;

	public static Image buffer = null;

	public static Graphics bufferGraphics;

	public static Random random = new Random();

	/**
	 * Target time in milliseconds of the current frame; each wait adds to it rather than to the
	 * current time, so pacing does not drift.
	 */
	private static long frameTime = 0;

	public static final void startFrameTimer() {
		frameTime = System.currentTimeMillis();
	}

	/**
	 * Moves the target 100 ms on and busy-yields until the clock reaches it, giving about ten
	 * frames a second counted from startFrameTimer.
	 */
	public static final void waitFrameTime() {
		frameTime += 100L;
		while (frameTime > System.currentTimeMillis())
			Thread.yield();
	}

	/**
	 * Adds i ms to the same target but sleeps only for whatever remains; if the game is already
	 * late it returns at once.
	 */
	public static final void sleep(int i) {
		frameTime += i;
		if (frameTime > System.currentTimeMillis())
			try {
				Thread.sleep(frameTime - System.currentTimeMillis());
			} catch (Exception ex) {
			}
	}

	private GameScreen(int width, int height, int left, int top) {
		setFullScreenMode(true);
		try {
			buffer = Image.createImage(width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If createImage fails, buffer stays null and this line throws.
		bufferGraphics = buffer.getGraphics();
		bufferWidth = width;
		bufferHeight = height;
		originX = left;
		originY = top;
	}

	/**
	 * Creates the canvas once; the sizes passed on later calls are ignored.
	 */
	public static final GameScreen getInstance(int width, int height, int left, int top) {
		if (instance == null)
			instance = new GameScreen(width, height, left, top);
		return instance;
	}

	public static final void flush() {
		while (paused)
			Thread.yield();
		instance.repaint();
		instance.serviceRepaints();
	}

	public static int shakeX = 0;
	public static int shakeY = 0;

	/**
	 * The offset is applied to the next paint only and then reset to zero.
	 */
	public final void shake(int i, int j) {
		shakeX = i;
		shakeY = j;
		repaint();
		serviceRepaints();
	}

	public static boolean drawNormal = true;
	public static boolean scrolling;
	public static int scrollMode;
	public static int scrollStep;

	/**
	 * drawNormal picks a plain (possibly shaken) blit; otherwise the scroll mode, advanced by
	 * scrollStep, draws a transition, and nothing is drawn when scrolling is false.
	 */
	protected final void paint(Graphics graphics) {
		if (drawNormal) {
			if ((shakeX == 0) && (shakeY == 0)) {
				graphics.drawImage(buffer, originX, originY, 0);
				return;
			} else {
				graphics.drawImage(buffer, shakeX + originX, shakeY + originY, 0);
				shakeX = 0;
				shakeY = 0;
				return;
			}
		}
		if (scrolling) {
			switch (scrollMode) {
			default:
				break;
			case 0:
				// Slides the buffer in from the left, 22 px per step: step 0 puts it a full width
				// off-screen.
				graphics.drawImage(buffer, originX - bufferWidth + (scrollStep * 22), originY, 0);
				break;

			case 2:
				// A centred window 30 px wider per step, for example x = w/2-15, width 30 at step
				// 1.
				graphics.setClip((bufferWidth >> 1) - (scrollStep * 15), 0, scrollStep * 30, bufferHeight);
				graphics.drawImage(buffer, originX, originY, 0);
				break;

			case 4:
				// The two halves slide apart from the centre, 11 px per step, each clipped to its
				// own half.
				graphics.setClip(0, 0, bufferWidth >> 1, bufferHeight);
				graphics.drawImage(buffer, originX + (bufferWidth >> 1) - (scrollStep * 11), originY, 0);

				graphics.setClip(bufferWidth >> 1, 0, bufferWidth >> 1, bufferHeight);
				graphics.drawImage(buffer, originX + (bufferWidth >> 1) - bufferWidth + (scrollStep * 11), originY, 0);
				break;

			case 1:
				for (int i = 0; i < 15; i++) {
					// Fifteen 16 px columns whose visible width grows by 2 px per step from their
					// left edges.
					graphics.setClip(16 * i, 0, scrollStep * 2, bufferHeight);
					graphics.drawImage(buffer, originX, originY, 0);
				}
				break;

			case 3:
				for (int i = 0; i < 15; i++) {
					// Same columns, but each grows outward from its centre at 8 + 16*i.
					graphics.setClip(8 + 16 * i - scrollStep, 0, scrollStep * 2, bufferHeight);
					graphics.drawImage(buffer, originX, originY, 0);
				}
				break;
			}
		}
	}

	private static int keyState = 0;
	private static int keysPressedEdge = 0;
	private static int prevKeyState = 0;
	private static int keysReleased = 0;

	public static final void latchKeys() {
		// A press edge is a bit set now but not at the previous latch.
		keysPressedEdge = keyState & (~prevKeyState);
		prevKeyState = keyState;
	}

	// Same as latchKeys.
	public static final void updateKeyEdges() {
		keysPressedEdge = keyState & (~prevKeyState);
		prevKeyState = keyState;
	}

	public static final void clearReleased() {
		keyState &= (~keysReleased);
		keysReleased = 0;
	}

	protected final void keyPressed(int i) {
		keyState |= keyToMask(i);
	}

	/**
	 * A key released before any latch saw it is only queued in keysReleased, so a quick tap still
	 * yields one press edge; clearReleased later drops it from keyState.
	 */
	protected final void keyReleased(int i) {
		if ((prevKeyState & keyToMask(i)) != 0)
			keyState &= (~keyToMask(i));
		else
			keysReleased |= keyToMask(i);
	}

	public static final boolean isKeyHeld(int mask) {
		return ((keyState & mask) != 0);
	}

	public static final boolean isKeyPressed(int mask) {
		return (keysPressedEdge & mask) != 0;
	}

	public final void clearScreen(int color) {
		bufferGraphics.setColor(color);
		bufferGraphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	public static final void waitForAnyKey() {
		latchKeys();
		// Cancel and confirm are checked too, because the soft-key bits 0x1000 and 0x2000 lie
		// outside the 0xfff mask.
		while (!isAnyKeyPressed() && !isCancelPressed() && !isConfirmPressed()) {
			latchKeys();
			Thread.yield();
		}
		latchKeys();
	}

	public static final int abs(int i) {
		if (i < 0)
			return -i;
		else
			return i;
	}

	public static final boolean isAnyKeyPressed() {
		return isKeyPressed(0xfff);
	}

	/**
	 * Several codes share one bit: each direction bit is shared with a digit key (2, 4, 6, 8), and
	 * 5 shares the 0x0100 bit that isConfirmPressed tests.
	 */
	private static int keyToMask(int i) {
		switch (i) {
		default:
			return 0x0000;

		case -22:
		case -7:
		case 22:
			return 0x2000;

		case -21:
		case -6:
		case 21:
			return 0x1000;

		case -20:
		case -5:
		case 20:
		case 53: // 5
			return 0x0100;

		case -4:
		case 54: // 6
			return 0x0004;

		case -3:
		case 52: // 4
			return 0x0040;

		case -2:
		case 56: // 8
			return 0x0010;

		case -1:
		case 50: // 2
			return 0x0001;

		case 35: // #
			return 0x0200;

		case 42: // *
			return 0x0800;

		case 48: // 0
			return 0x0400;

		case 49: // 1
			return 0x0080;

		case 51: // 3
			return 0x0002;

		case 55: // 7
			return 0x0020;

		case 57: // 9
			return 0x0008;
		}
	}

	/**
	 * softKeysSwapped swaps which soft-key bit means cancel and which means confirm.
	 */
	public static final boolean isCancelPressed() {
		int i;
		if (softKeysSwapped)
			i = 4096;
		else
			i = 8192;
		return isKeyPressed(i);
	}

	public static final boolean isConfirmPressed() {
		int i = 0;
		if (softKeysSwapped)
			i |= 8192;
		else
			i |= 4096;
		i |= 256;
		return isKeyPressed(i);
	}

	public static final boolean isDownPressed() {
		return isKeyPressed(16);
	}

	public static final boolean isLeftPressed() {
		return isKeyPressed(64);
	}

	public static final boolean isUpPressed() {
		return isKeyPressed(1);
	}

	public static final boolean isRightPressed() {
		return isKeyPressed(4);
	}

	/**
	 * Bounds are inclusive and order-free: randomRange(7, 3) gives 3 + (n % 5), so a value from 3
	 * to 7.
	 */
	public static final int randomRange(int i, int j) {
		if (j == i)
			return i;
		if (j < i) {
			int k = i;
			i = j;
			j = k;
		}
		int l = abs(random.nextInt());
		int i1 = l % ((j - i) + 1);
		return i1 + i;
	}

	public static boolean softKeysSwapped = false;

	public static byte volume = 100;

	private static int currentSoundId = -1;

	private static Player players[] = new Player[7];

	private static void loadSound(int soundID) {
		try {
			// /sa.bin starts with a table of 2-byte entries; entry soundID is read after skipping
			// soundID*2 bytes, and its value is how far past that entry the sound's MIDI data
			// begins.
			DataInputStream is = new DataInputStream("/sa.bin".getClass().getResourceAsStream("/sa.bin"));
			is.skip(soundID << 1);

			is.skip(is.readUnsignedShort());
			players[soundID] = Manager.createPlayer(is, "audio/midi");
			players[soundID].realize();
			players[soundID].prefetch();
			is.close();
		} catch (Exception ex) {
			System.out.println("loadSound: soundID=" + soundID);
		}
	}

	/**
	 * Volume 0 or id -1 only records the id, so showNotify can start it later; switching to
	 * another id first closes the player of the old one.
	 */
	public static final void playSound(int soundID, int count) {
		if ((volume > 0) && (soundID != -1)) {
			try {
				if (soundID != currentSoundId) {
					stopCurrentSound();
				}
				currentSoundId = soundID;

				if (players[currentSoundId] == null)
					loadSound(currentSoundId);
				if (players[currentSoundId].getState() == Player.STARTED) {
					players[currentSoundId].stop();
				}
				players[currentSoundId].setLoopCount(count);
				currentLoopCount = count;

				VolumeControl vc = (VolumeControl) players[currentSoundId].getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(volume);
				}
				players[currentSoundId].start();
			} catch (Exception ex) {
				System.out.println("playSound: soundID=" + soundID);
			}
		} else {
			currentSoundId = soundID;
		}
	}

	public static final void stopCurrentSound() {
		if (currentSoundId == -1)
			return;
		if (players[currentSoundId] == null)
			return;
		try {
			if (players[currentSoundId].getState() == Player.STARTED) {
				players[currentSoundId].stop();
			}
			if (players[currentSoundId].getState() == Player.PREFETCHED) {
				players[currentSoundId].deallocate();
			}
			// The player is closed and dropped, so the next playSound of this id reloads it from
			// the resource.
			players[currentSoundId].close();
			players[currentSoundId] = null;
		} catch (Exception ex) {
			System.out.println("stopSound: m_currentSoundID=" + currentSoundId);
		}
	}

	protected final void hideNotify() {
		paused = true;
		// Held keys are forgotten, since their release events may never arrive while hidden.
		keyState = 0;
		stopCurrentSound();
	}

	static int currentLoopCount = -1;

	protected final void showNotify() {
		if (paused) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
		paused = false;

		// Restarts the sound that was current when hidden, using its last loop count.
		if (volume > 0)
			playSound(currentSoundId, currentLoopCount);
	}
}
