import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MSWorld in MicroEmulator (headless, in this JVM), sends it keys and reads the game's state
 * from the classes that the emulator's MIDlet class loader holds.
 */
final class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts the MIDlet, passes the title line and waits for the player in the start town. */
	static void start() {
		Headless.main(new String[] { "MSWorld" });
		// dialog is set in run after the images and menus, so it marks the game as started.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && get("GameEngine", "dialog") != null, 10000);
		// The title screen waits for any key, so fire is tapped until the hero exists in slot 0.
		waitFor(() -> {
			tap(FIRE);
			return ((Object[]) get("Npc", "npcs"))[0] != null;
		}, 10000);
	}

	static Class<?> type(String name) {
		try {
			// Loads through the MIDlet's class loader: the game's statics live in the classes it
			// loaded, not in copies the test's own loader would make.
			return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(String cls, String name) {
		try {
			return field(type(cls), name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(String cls, String name, Object value) {
		try {
			field(type(cls), name).set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object get(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static int num(Object o, String name) {
		return ((Number) get(o, name)).intValue();
	}

	static int num(String cls, String name) {
		return ((Number) get(cls, name)).intValue();
	}

	/** Calls a static method of the game by name and argument count. */
	static Object call(String cls, String name, Object... args) {
		return invoke(type(cls), null, name, args);
	}

	/** Calls a method of a game object by name and argument count. */
	static Object call(Object o, String name, Object... args) {
		return invoke(o.getClass(), o, name, args);
	}

	private static Object invoke(Class<?> c, Object o, String name, Object... args) {
		try {
			for (Method m : c.getDeclaredMethods()) {
				// Takes the first method with that name and argument count. getDeclaredMethods
				// gives no fixed order, so overloads with equal counts are ambiguous.
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/** The player's Npc; between locations the slot is empty for a moment. */
	static Object hero() {
		// A one-element array lets the lambda hand the hero out.
		Object[] hero = new Object[1];
		waitFor(() -> (hero[0] = ((Object[]) get("Npc", "npcs"))[0]) != null, 3000);
		return hero[0];
	}

	/** The player's place: map cell x, y and the cell x, y inside it. */
	static String place() {
		Object h = hero();
		return num(h, "tileX") + "," + num(h, "tileY") + ":" + num(h, "cellX") + "," + num(h, "cellY");
	}

	/** Opens the main menu and picks the entry that many rows below the first. */
	static void menu(int row) {
		tap(SOFT_LEFT);
		pick("菜单", row);
	}

	/** Waits for the menu with this title to read keys, then picks the entry that many rows below the first (above it, when negative). */
	static void pick(String title, int row) {
		waitForMenu(title);
		// Taps |row| times; row 0 only presses fire.
		for (int i = 0; i != row; i += row > 0 ? 1 : -1) {
			tap(row > 0 ? DOWN : UP);
		}
		tap(FIRE);
	}

	/** Waits until the menu with this title reads keys. */
	static void waitForMenu(String title) {
		waitFor(() -> waitsForKeys("runMenuLoop") && title.equals(((String[]) get("GameEngine", "rows"))[0]), 5000);
	}

	/** The text the game's dialog shows last. */
	static String shown() {
		// The whole buffer is read, so callers match with startsWith.
		return new String((char[]) get(get("GameEngine", "dialog"), "charBuffer"));
	}

	/** A new Pet of the game's own class. */
	static Object pet(int type, int level, boolean own) {
		try {
			return type("Pet").getConstructor(int.class, int.class, boolean.class).newInstance(type, level, own);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object party(int i) {
		return ((Object[]) get("GameEngine", "party"))[i];
	}

	/** The colour of a pixel of the game's screen buffer. */
	static int pixel(int x, int y) {
		return pixel((Image) get("GameScreen", "buffer"), x, y);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Returns randomRange's lowest value every time: a battle on every step in the field. */
	static final Random LOWEST = new Random() {
		public int nextInt() {
			return 0;
		}
	};

	/** Walks through doors, the first of each location (way -1) or the second (way 1), with no battle on the way. */
	static void walkTo(int location, int way) {
		set("GameScreen", "random", new Random() {
			public int nextInt() {
				return 1;
			}
		});
		while (num("GameEngine", "location") != location) {
			// Goes one cell inside a door and steps onto it: from 1,7 left to the door at 0,7, or
			// from 6,7 right to 7,7.
			put(way < 0 ? 1 : 6, 7);
			step(way < 0 ? LEFT : RIGHT);
		}
	}

	/** Sets the player down on a cell of its map cell, for a test's starting point. */
	static void put(int cellX, int cellY) {
		Object h = hero();
		set(h, "cellX", (byte) cellX);
		set(h, "cellY", (byte) cellY);
		// Waits until the main loop has handled the set cells as a step, so no late step fires
		// during the test.
		waitFor(() -> steppedOn(h), 3000);
	}

	/** Whether the game has dealt with the player's present place as a step. */
	private static boolean steppedOn(Object hero) {
		return num("GameEngine", "lastStep") == (Integer) call("GameEngine", "placeOf", hero);
	}

	static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** The keys that the game's last look at the keys found held (GameScreen.keyToMask bits). */
	private static int latched() {
		return num("GameScreen", "prevKeyState");
	}

	/** Presses a key until the game has seen it, once the game has seen the last key let go. */
	static void tap(int key) {
		int mask = (Integer) call("GameScreen", "keyToMask", key);
		// Waiting until all keys are seen released makes two taps of the same key count as two
		// presses.
		waitFor(() -> latched() == 0, 5000);
		press(key);
		// The key is held until the game has latched it, however slow its frame.
		waitFor(() -> (latched() & mask) != 0, 5000);
		release(key);
	}

	/** Whether the game has seen the last key let go and waits for its next frame right inside this method's key loop. */
	static boolean waitsForKeys(String method) {
		// A key still seen held means the menu has not yet read the last tap.
		if (latched() != 0) {
			return false;
		}
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			// stack[i + 1] is the caller of sleep or waitFrameTime; only the first such frame per
			// thread counts.
			for (int i = 0; i + 1 < stack.length; i++) {
				if (stack[i].getClassName().equals("GameScreen") && stack[i].getMethodName().matches("sleep|waitFrameTime")) {
					if (stack[i + 1].getMethodName().equals(method)) {
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	/** One step in a direction; false when the player did not move. The game has dealt with the step when it returns. */
	static boolean step(int key) {
		String before = place();
		press(key);
		long end = System.currentTimeMillis() + 2000;
		// Presses until the place changes or 2 seconds pass; a blocked step leaves the place
		// unchanged.
		while (before.equals(place()) && System.currentTimeMillis() < end) {
			sleep(5);
		}
		release(key);
		waitFor(() -> {
			Object h = hero();
			// Done once the move animation ends and the main loop has handled the new place.
			return !(Boolean) get(h, "moving") && steppedOn(h);
		}, 3000);
		return !before.equals(place());
	}

	static void steps(int key, int count) {
		for (int i = 0; i < count; i++) {
			assertTrue("step " + i + " from " + place(), step(key));
		}
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
