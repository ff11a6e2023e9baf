/*
 * Moves the player around the start town and its neighbours with real key presses in the emulator,
 * checking doors, darkness, blocked moves, talking, item pickup and a full Npc table. Most tests
 * first set the hero on a known cell with Emulator.put.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExploreTest {
	@BeforeClass
	public static void start() {
		Emulator.start();
	}

	/**
	 * Counts live Npc slots with this id; doors use id 125.
	 */
	private static int count(int npcId) {
		int n = 0;
		for (Object npc : (Object[]) Emulator.get("Npc", "npcs")) {
			n += npc != null && Emulator.num(npc, "npcId") == npcId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void doorsLeadToTheNextLocationAndBack() {
		Emulator.put(3, 7);
		// Three steps right reach cell 6,7 and the fourth lands on the door at 7,7.
		Emulator.steps(Emulator.RIGHT, 3);
		Emulator.step(Emulator.RIGHT);
		assertEquals(1, Emulator.num("GameEngine", "location"));
		assertEquals("0,0:1,7", Emulator.place());
		assertEquals(2, count(125));
		assertEquals(0, count(3));
		Emulator.step(Emulator.LEFT);
		assertEquals(0, Emulator.num("GameEngine", "location"));
		assertEquals("0,0:6,7", Emulator.place());
		assertEquals(1, count(3));
	}

	@Test
	public void theFirstDoorOfTheStartTownLeadsToTheLastLocationAndItsNeighbourIsDark() {
		Emulator.put(1, 7);
		Emulator.step(Emulator.LEFT);
		assertEquals(-2, Emulator.num("GameEngine", "location"));
		// Arrival at -2 is on cell 6,7, so five steps left reach 1,7 beside the door at 0,7.
		Emulator.steps(Emulator.LEFT, 5);
		Emulator.step(Emulator.LEFT);
		assertEquals(-1, Emulator.num("GameEngine", "location"));
		assertEquals(1, Emulator.num("TileMap", "darkness"));
		// Arriving at -1 on cell 6,7, one step right takes its door back to -2, then six more
		// reach the door on to location 0.
		Emulator.step(Emulator.RIGHT);
		Emulator.steps(Emulator.RIGHT, 5);
		Emulator.step(Emulator.RIGHT);
		assertEquals(0, Emulator.num("GameEngine", "location"));
		assertEquals(0, Emulator.num("TileMap", "darkness"));
	}

	@Test
	public void wallsAndSolidPeopleStopThePlayer() {
		Emulator.put(5, 4);
		assertFalse("wall tile below", Emulator.step(Emulator.DOWN));
		// The Npc with id 127 on cell 5,3 blocks the move.
		assertFalse("sign above", Emulator.step(Emulator.UP));
		assertTrue(Emulator.step(Emulator.LEFT));
	}

	@Test
	public void fireBeforeThePersonShowsItsLineWithItsPortrait() {
		Emulator.put(3, 4);
		Emulator.step(Emulator.UP);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> Emulator.shown().startsWith("孩子"), 3000);
		assertEquals(3, Emulator.num("MenuDialog", "currentHead") & 0xffff);
		Emulator.tap(Emulator.FIRE);
		assertTrue(Emulator.step(Emulator.DOWN));
	}

	@Test
	public void noNpcIsSpawnedWhenEverySlotIsTaken() {
		Object[] npcs = (Object[]) Emulator.get("Npc", "npcs");
		// Fills every free slot with the door object, expects spawn to return -1, then empties
		// those slots so later tests see the real table.
		Object door = npcs[(Integer) Emulator.call("Npc", "findById", 125)];
		List<Integer> filled = new ArrayList<>();
		for (int i = 0; i < npcs.length; i++) {
			if (npcs[i] == null) {
				npcs[i] = door;
				filled.add(i);
			}
		}
		try {
			assertEquals(-1, Emulator.call("Npc", "spawn", 97, 0, 0, 2, 2, false));
		} finally {
			for (int i : filled) {
				npcs[i] = null;
			}
		}
	}

	@Test
	public void steppingOnAnItemPutsItInTheBag() {
		Emulator.put(3, 4);
		// Two steps left reach cell 1,4, where the item with id 101 lies.
		Emulator.steps(Emulator.LEFT, 2);
		assertEquals(1, ((int[]) Emulator.get("GameEngine", "bag"))[0]);
		assertEquals(0, count(101));
	}
}
