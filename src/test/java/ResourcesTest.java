/*
 * Loads the game's resources through its own classes and checks that they unpack: the map, tiles
 * and overlay of each location, the sequence counts of sprites, the pet pictures and cards, and
 * the music. One test writes a sprite sheet byte by byte to check that part indices above 127 are
 * read unsigned and that an animation takes its next frame from the sequence. Each loader is
 * reached by class or member name through Emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.sound.midi.MidiSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {
	/**
	 * Location numbers passed to loadLevel, with gaps between 5 and 10 and two negative ones.
	 */
	static final int[] LOCATIONS = { 0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, -1, -2 };

	@BeforeClass
	public static void start() {
		Emulator.start();
	}

	@Test
	public void everyLocationLoadsItsMapAndTiles() throws Exception {
		Object map = Emulator.type("TileMap").getConstructor(int.class, int.class).newInstance(176, 208);
		for (int loc : LOCATIONS) {
			map.getClass().getMethod("loadLevel", int.class).invoke(map, loc);
			// A map of a single cell or none counts as failed, so columns times rows must exceed
			// 1.
			int cells = Emulator.num(map, "columns") * Emulator.num(map, "rows");
			assertTrue("location " + loc, cells > 1);
			for (Object cell : (Object[]) Emulator.get(map, "cells")) {
				assertNotNull("location " + loc, cell);
			}
			assertNotNull("tiles of " + loc, Emulator.get(map, "tileImage"));
			// Only locations 10 to 20 and 26 carry an overlay, and every other one must load none.
			assertEquals("overlay of " + loc, loc >= 10 && loc <= 20 || loc == 26, Emulator.get(map, "overlayImage") != null);
		}
	}

	@Test
	public void spritesHaveTheSequencesTheGameSets() {
		// player, following pet, talking person, wanderer, sign, door, building, furniture, item
		int[][] npcs = { { 0, 4 }, { 1, 4 }, { 3, 4 }, { 6, 4 }, { 127, 1 }, { 125, 1 }, { 151, 1 }, { 75, 1 }, { 101, 6 } };
		for (int[] npc : npcs) {
			// Each id must give at least the number of sequences the game sets on that sprite.
			Object sprite = Emulator.call("Npc", "loadSprite", npc[0]);
			assertTrue("npc " + npc[0], sequences(sprite) >= npc[1]);
		}
		for (String name : new String[] { "BF02", "BF03", "BF05", "focus" }) {
			assertTrue(name, sequences(sprite(name)) >= 1);
		}
		assertTrue(sequences(Emulator.get("GameEngine", "uiSprite")) >= 29);
	}

	@Test
	public void aSheetOfMoreThan127PartsDrawsItsLastPartAndAnAnimationGoesOnFromTheFrameSet() throws Exception {
		// 130 parts of 1 x 1 px in a row; frames 0-2 show parts 0, 129 and 128; one sequence of the three frames, 1 tick each
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header byte 0, then the count 130, then four bytes per part, the first being the part's
		// x, so part 129 sits at x 129 and is written as the signed byte -127.
		out.writeByte(0);
		out.writeShort(130);
		for (int part = 0; part < 130; part++) {
			out.write(new byte[] { (byte) part, 0, 1, 1 });
		}
		// Three frames of five bytes, each naming one part.
		out.writeByte(3);
		for (int part : new int[] { 0, 129, 128 }) {
			out.write(new byte[] { 1, (byte) part, 0, 0, 0 });
		}
		out.write(new byte[] { 1, 3, 0, 4, 1, 4, 2, 4 });
		Object sheet = Emulator.type("SpriteSheet").getConstructor().newInstance();
		Emulator.call(sheet, "readData", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		Image strip = Image.createImage(130, 1);
		Graphics g = strip.getGraphics();
		g.setColor(0xff0000);
		// Only x 129 of the strip is red, so a red pixel proves part 129 was found and drawn from
		// its own place in the strip.
		g.fillRect(129, 0, 1, 1);
		Emulator.set(sheet, "sheet", strip);
		Image drawn = Image.createImage(1, 1);
		Emulator.call(sheet, "drawFrame", drawn.getGraphics(), 0, 0, false, false, 1);
		assertEquals(0xff0000, Emulator.pixel(drawn, 0, 0));

		Object animation = Emulator.type("SpriteAnimation").getConstructor().newInstance();
		Emulator.set(animation, "spriteData", sheet);
		Emulator.call(animation, "setSequence", 0, true);
		Emulator.call(animation, "setFrame", 1);
		Emulator.call(animation, "nextFrame");
		// From frame 1, nextFrame must land on frame 2, the next entry of the sequence.
		assertEquals(2, Emulator.num(animation, "frameId"));
	}

	private static Object sprite(String name) {
		try {
			return Emulator.type("SpriteAnimation").getConstructor(String.class).newInstance(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int sequences(Object sprite) {
		// The sequence count is the number of rows in the sheet's indexTable.
		return ((short[][]) Emulator.get(Emulator.get(sprite, "spriteData"), "indexTable")).length;
	}

	@Test
	public void petPicturesAndCardsUnpackForTheFirstAndLastType() {
		// Types 0 and 45 are the first and last pet types.
		for (int type : new int[] { 0, 45 }) {
			assertNotNull(Emulator.call("Pet", "loadMonsterImage", type));
			assertNotNull(Emulator.call("Pet", "loadCardImage", type));
		}
	}

	@Test
	public void everyPieceOfMusicLoads() throws Exception {
		// Output is captured so that a line containing "Sound" fails the test; the finally block
		// puts System.out back even when an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (int sound = 0; sound < 3; sound++) {
				Emulator.call("GameScreen", "playSound", sound, 1);
				assertNotNull(((Object[]) Emulator.get("GameScreen", "players"))[sound]);
				// no audio line here, so the player skips the MIDI: read it where loadSound finds it
				DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sa.bin"));
				// The file opens with one unsigned short per sound; skipping sound times 2 bytes
				// reaches that sound's entry, and the value read is then skipped, landing on the
				// MIDI data. For sound 2 this skips 4 bytes, reads a short, then skips that many.
				in.skip(sound << 1);
				in.skip(in.readUnsignedShort());
				assertTrue(MidiSystem.getSequence(in).getTickLength() > 0);
			}
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString(), printed.toString().contains("Sound"));
	}
}
