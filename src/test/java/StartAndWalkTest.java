/*
 * Starts the game and checks that it opens at location 0, cell 0,0, tile 3,4, then holds RIGHT
 * until the map cursor reaches column 1 and checks that the hero ends on tile 1, row 4, with cell
 * 1 revealed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartAndWalkTest {
	@BeforeClass
	public static void start() {
		Emulator.start();
	}

	@Test
	public void heldKeyWalksThePlayerAcrossACellEdge() {
		assertEquals(0, Emulator.num("GameEngine", "location"));
		assertEquals("0,0:3,4", Emulator.place());
		Object map = Emulator.get("GameEngine", "map");
		Emulator.press(Emulator.RIGHT);
		Emulator.waitFor(() -> Emulator.num(map, "cursorX") == 1, 6000);
		Emulator.release(Emulator.RIGHT);
		Object hero = Emulator.hero();
		Emulator.waitFor(() -> Emulator.num(hero, "tileX") == 1, 3000);
		assertEquals(4, Emulator.num(hero, "cellY"));
		assertEquals(true, ((boolean[]) Emulator.get(map, "revealed"))[1]);
	}
}
