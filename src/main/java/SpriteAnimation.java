/*
 * Plays frame sequences from a SpriteSheet and draws the current frame. Sheets are cached by name
 * in a static table shared by every instance, so animations with the same name draw from one
 * sheet. Each indexTable entry packs a frame id into its low 10 bits and a duration in ticks into
 * bits 10 to 15. For example, 0x0C05 is frame 5 held for 3 ticks. setSequence picks a row,
 * nextFrame advances it once per call, and draw renders the frame.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimation {
	public int typeId;
	public SpriteSheet spriteData;
	protected int sequence;
	protected boolean looping = true;
	protected boolean finished;
	protected int frame;
	public int frameId;
	protected int frameTicks;
	protected boolean mirrored;
	protected boolean flipped;
	protected boolean visible;
	protected int previousSequence;
	private String resourceName;

	private static Hashtable spriteCache = new Hashtable();

	public SpriteAnimation() {
	}

	public SpriteAnimation(String name) {
		this(name, name);
	}

	public SpriteAnimation(String name, String path) {
		typeId = 0;
		try {
			load(name, path);
		} catch (Exception ex) {
		}
		sequence = 0;
	}

	/**
	 * Clears the sheet and removes it from the cache, which affects every instance that obtained
	 * it under the same name.
	 */
	public final void release() {
		if (spriteData != null) {
			spriteData.clear();
		}
		spriteData = null;
		if (resourceName != null) {
			spriteCache.remove(resourceName);
		}
	}

	private void load(String name, String path) throws Exception {
		SpriteSheet cached;
		if ((cached = (SpriteSheet) spriteCache.get(name)) != null) {
			spriteData = cached;
		} else if (spriteData == null) {
			spriteData = new SpriteSheet();
			spriteData.loadSheet(name, path);
			spriteCache.put(name, spriteData);
		}
		resourceName = name;
	}

	/**
	 * A negative sequence selects row -i drawn mirrored; flag forces a restart even when the row
	 * is unchanged.
	 */
	protected final void setSequence(int i, boolean flag) {
		if (flag || (sequence != i)) {
			if (i < 0) {
				i = -i;
				mirrored = true;
			} else {
				mirrored = false;
			}
			previousSequence = sequence;
			sequence = i;
			frame = 0;
			if (spriteData == null)
				;
			else if (spriteData.indexTable == null)
				;
			else if (spriteData.indexTable[sequence] != null)
				frameId = spriteData.indexTable[sequence][0] & 0x3ff;
			frameTicks = 0;
			finished = false;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setFrame(int i) {
		if (spriteData == null)
			;
		else if (spriteData.indexTable == null)
			;
		else if (spriteData.indexTable[sequence] != null) {
			// Indexes past the end are clamped to the last frame.
			if (i >= spriteData.indexTable[sequence].length)
				i = spriteData.indexTable[sequence].length - 1;
			frame = i;
			frameId = spriteData.indexTable[sequence][i] & 0x3ff;
			// frameTicks is set to the full duration, so the next nextFrame moves on at once.
			frameTicks = (spriteData.indexTable[sequence][i] & 0xffff) >> 10;
		}
	}

	public final void nextFrame() {
		if (spriteData == null)
			;
		else if (spriteData.indexTable == null)
			;
		else if (spriteData.indexTable[sequence] != null) {
			if (++frameTicks >= ((spriteData.indexTable[sequence][frame] & 0xffff) >> 10)) {
				// At the end of the row finished is set, and the row either wraps to frame 0 or
				// holds its last frame when not looping.
				if (++frame >= spriteData.indexTable[sequence].length) {
					finished = true;
					if (looping) {
						frame = 0;
					} else {
						frame--;
					}
				}
				frameId = spriteData.indexTable[sequence][frame] & 0x3ff;
				frameTicks = 0;
			}
		}
	}

	public final void draw(Graphics graphics, int x_pos, int y_pos) {
		if (spriteData != null) {
			spriteData.drawFrame(graphics, x_pos, y_pos, mirrored, flipped, frameId);
		}
		// Resets the clip to the full screen so later drawing on this Graphics is not confined by
		// a clip set while drawing.
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	public final void clearAndDraw(Graphics graphics, int x_pos, int y_pos) {
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		if (spriteData != null) {
			spriteData.drawFrame(graphics, x_pos, y_pos, mirrored, flipped, frameId);
		}
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	/**
	 * The copy shares the same sheet instead of loading it and starts with the same playback
	 * state.
	 */
	public final SpriteAnimation copy() {
		SpriteAnimation result;
		(result = new SpriteAnimation()).typeId = typeId;
		result.spriteData = spriteData;
		result.sequence = sequence;
		result.looping = looping;
		result.finished = finished;
		result.frame = frame;
		result.frameId = frameId;
		result.frameTicks = frameTicks;
		result.mirrored = mirrored;
		result.flipped = flipped;
		result.visible = visible;
		result.previousSequence = previousSequence;
		return result;
	}
}
