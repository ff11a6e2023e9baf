/*
 * Drives the running game's menus through Emulator and checks what each menu action changes:
 * renaming a pet, skipping greyed list entries, buying with gold and by SMS, swapping a stored pet
 * into the party, healing with an item, the album and the area map. All tests share one game
 * started once in start, so a test that alters the party, storage or a name puts it back before it
 * ends. Each step waits on the display or a game field instead of sleeping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Emulator.start();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Waits up to 3000 ms until the current displayable is a TextInputForm before returning it, so
	 * callers get the form and not the screen shown while it opens.
	 */
	private static Object form() {
		Emulator.waitFor(() -> display().getCurrent().getClass().getName().equals("TextInputForm"), 3000);
		return display().getCurrent();
	}

	/**
	 * Types the answer into the form's inputField, then fires the form's confirmCommand through
	 * the display, as pressing confirm would.
	 */
	private static void answer(Object form, String name) {
		((TextField) Emulator.get(form, "inputField")).setString(name);
		display().commandAction((Command) Emulator.get(form, "confirmCommand"), (Displayable) form);
	}

	private static int gold() {
		return Emulator.num("GameEngine", "gold");
	}

	private static int[] bag() {
		return (int[]) Emulator.get("GameEngine", "bag");
	}

	@Test
	public void renamingAPetTakesANameAndKeepsTheOldOneOnAnEmptyAnswer() {
		Object pet = Emulator.party(0);
		Emulator.menu(0);
		Emulator.pick("宠物", 0);
		Emulator.pick("小火龙", 1);
		Object form = form();
		// The form opens filled with the pet's current name.
		assertEquals("小火龙", ((TextField) Emulator.get(form, "inputField")).getString());
		answer(form, "a!");
		// "a!" is turned down with an Alert; the same form object then takes the second answer.
		Emulator.waitFor(() -> display().getCurrent().getClass().getSimpleName().equals("Alert"), 3000);
		answer(form, "阿火2");
		Emulator.waitFor(() -> "阿火2".equals(Emulator.get(pet, "name")), 3000);

		Emulator.menu(0);
		Emulator.pick("宠物", 0);
		Emulator.pick("阿火2", 1);
		// An empty answer returns to GameScreen and keeps the name set above.
		answer(form(), "");
		Emulator.waitFor(() -> display().getCurrent().getClass().getName().equals("GameScreen"), 3000);
		assertEquals("阿火2", Emulator.get(pet, "name"));
	}

	@Test
	public void aListThatOpensOnAGreyedEntryMovesToTheNextOne() {
		Object lead = Emulator.party(0);
		Object[] party = (Object[]) Emulator.get("GameEngine", "party");
		String name = (String) Emulator.get(lead, "name");
		// A second pet fills party slot 1 so the list has an entry to move to when the lead's
		// entry is greyed.
		party[1] = Emulator.pet(3, 5, true);
		Emulator.set(lead, "name", "!" + name); // greyed in the party list
		Emulator.menu(0);
		Emulator.pick("宠物", 0);
		Emulator.waitForMenu((String) Emulator.get(party[1], "name"));
		Emulator.tap(Emulator.SOFT_RIGHT);
		// Puts back the lead's name and empties slot 1 for the later tests.
		Emulator.set(lead, "name", name);
		party[1] = null;
	}

	@Test
	public void theShopSellsForGoldAndRefusesWhenThereIsTooLittle() {
		// With 50 gold, one purchase leaving 10 means the item costs 40, so the second purchase
		// must be refused.
		Emulator.set("GameEngine", "gold", 50);
		int before = bag()[0];
		Emulator.menu(3);
		Emulator.pick("商店", 0);
		Emulator.waitFor(() -> bag()[0] == before + 1, 3000);
		assertEquals(10, gold());
		Emulator.menu(3);
		Emulator.pick("商店", 0);
		Emulator.waitFor(() -> Emulator.shown().startsWith("金钱不够"), 3000);
		assertEquals(10, gold());
		assertEquals(before + 1, bag()[0]);
	}

	@Test
	public void anSmsPurchaseThatIsNotSentAddsNoGold() {
		Emulator.set("GameEngine", "gold", 7);
		Emulator.menu(3);
		// Index -1 is passed instead of the gold purchase's 0, and the wait is 5000 ms because the
		// failure message comes only after the send is tried.
		Emulator.pick("商店", -1);
		Emulator.waitFor(() -> Emulator.shown().startsWith("短信发送失败"), 5000);
		assertEquals(7, gold());
	}

	@Test
	public void aStoredPetChangesPlacesWithTheLastPartyPet() {
		Object[] storage = (Object[]) Emulator.get("GameEngine", "storage");
		Object stored = Emulator.pet(3, 5, true);
		storage[0] = stored;
		Object lead = Emulator.party(0);
		Emulator.menu(1);
		Emulator.pick("仓库", 0);
		// With the lead as the only party pet, it is also the last one, so it trades places with
		// storage slot 0.
		Emulator.waitFor(() -> Emulator.party(0) == stored, 3000);
		assertEquals(lead, storage[0]);
		// Puts the stored pet back in storage and the lead back in slot 0.
		storage[0] = Emulator.party(0);
		((Object[]) Emulator.get("GameEngine", "party"))[0] = lead;
	}

	@Test
	public void anItemHealsTheLeadPetUpToItsMaximumAndNoFurther() {
		Object lead = Emulator.party(0);
		int max = Emulator.num(lead, "maxHp");
		Emulator.set(lead, "hp", 10);
		bag()[0] = 2;
		Emulator.menu(2);
		Emulator.pick("道具", 0);
		// Two items in slot 0 allow both uses; the count goes 2, 1, 0.
		Emulator.waitFor(() -> bag()[0] == 1, 3000);
		Emulator.waitFor(() -> Emulator.num(lead, "hp") != 10, 3000);
		// From 10 hp the item gives 40, so it heals 30.
		assertEquals(40, Emulator.num(lead, "hp"));
		Emulator.set(lead, "hp", max - 5);
		Emulator.menu(2);
		Emulator.pick("道具", 0);
		Emulator.waitFor(() -> Emulator.num(lead, "hp") != max - 5, 3000);
		// From max - 5 the same item stops at max instead of going 25 past it.
		assertEquals(max, Emulator.num(lead, "hp"));
		assertEquals(0, bag()[0]);
	}

	@Test
	public void theAlbumShowsTheCardOfAnOwnedPet() {
		Emulator.menu(4);
		Emulator.pick("图鉴", 0);
		Emulator.waitFor(() -> Emulator.pixel(88, 104) == 0x000064, 3000); // card of type 0
		Emulator.tap(Emulator.FIRE);
	}

	@Test
	public void theAreaMapOpensOnlyInTheFieldAndShowsTheRevealedCells() {
		Emulator.tap(Emulator.SOFT_LEFT);
		Emulator.waitForMenu("菜单");
		String[] items = (String[]) Emulator.get(Emulator.get("GameEngine", "listMenu"), "items");
		// Before walking, the map entry is greyed and the shop entry is not.
		assertEquals("!地图", items[6]);
		assertEquals("商店", items[4]);
		Emulator.tap(Emulator.SOFT_RIGHT);
		Emulator.walkTo(26, -1);
		Emulator.menu(4); // 商店 is greyed and skipped here
		Emulator.waitFor(() -> Emulator.pixel(10, 10) == 0xbeb46e, 3000); // overlay of the revealed map cell
		// A cell 20 px further right keeps a different colour, so only the revealed cell gets the
		// overlay.
		assertNotEquals(0xbeb46e, Emulator.pixel(30, 10));
		Emulator.tap(Emulator.FIRE);
		// Walks back to location 0 for the tests that follow.
		Emulator.walkTo(0, 1);
	}
}
