import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

	private static Object form() {
		Emulator.waitFor(() -> display().getCurrent().getClass().getName().equals("TextInputForm"), 3000);
		return display().getCurrent();
	}

	private static void answer(Object form, String name) {
		((TextField) Emulator.get(form, "inputField")).setString(name);
		display().commandAction((Command) Emulator.get(form, "confirmCommand"), (Displayable) form);
		Emulator.sleep(400);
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
		Emulator.tap(Emulator.FIRE);
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		Object form = form();
		assertEquals("小火龙", ((TextField) Emulator.get(form, "inputField")).getString());
		answer(form, "a!");
		assertEquals("Alert", display().getCurrent().getClass().getSimpleName());
		answer(form, "阿火2");
		assertEquals("阿火2", Emulator.get(pet, "name"));

		Emulator.menu(0);
		Emulator.tap(Emulator.FIRE);
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		answer(form(), "");
		assertEquals("阿火2", Emulator.get(pet, "name"));
	}

	@Test
	public void theShopSellsForGoldAndRefusesWhenThereIsTooLittle() {
		Emulator.set("GameEngine", "gold", 50);
		int before = bag()[0];
		Emulator.menu(3);
		Emulator.tap(Emulator.FIRE);
		Emulator.sleep(1000);
		assertEquals(10, gold());
		assertEquals(before + 1, bag()[0]);
		Emulator.menu(3);
		Emulator.tap(Emulator.FIRE);
		Emulator.sleep(1000);
		assertEquals(10, gold());
		assertEquals(before + 1, bag()[0]);
	}

	@Test
	public void anSmsPurchaseThatIsNotSentAddsNoGold() {
		Emulator.set("GameEngine", "gold", 7);
		Emulator.menu(3);
		Emulator.tap(Emulator.UP);
		Emulator.tap(Emulator.FIRE);
		Emulator.sleep(1500);
		assertEquals(7, gold());
		String shown = new String((char[]) Emulator.get(Emulator.get("GameEngine", "dialog"), "charBuffer"));
		assertTrue(shown, shown.startsWith("短信发送失败"));
	}

	@Test
	public void aStoredPetChangesPlacesWithTheLastPartyPet() {
		Object[] storage = (Object[]) Emulator.get("GameEngine", "storage");
		Object stored = Emulator.pet(3, 5, true);
		storage[0] = stored;
		Object lead = Emulator.party(0);
		Emulator.menu(1);
		Emulator.tap(Emulator.FIRE);
		assertEquals(stored, Emulator.party(0));
		assertEquals(lead, storage[0]);
		storage[0] = Emulator.party(0);
		((Object[]) Emulator.get("GameEngine", "party"))[0] = lead;
	}

	@Test
	public void anItemFromTheBagHealsTheLeadPet() {
		Object lead = Emulator.party(0);
		Emulator.set(lead, "maxHp", 10);
		bag()[0] = 1;
		Emulator.menu(2);
		Emulator.tap(Emulator.FIRE);
		Emulator.sleep(1000);
		assertEquals(40, Emulator.num(lead, "maxHp"));
		assertEquals(0, bag()[0]);
	}

	@Test
	public void theAlbumShowsTheCardOfAnOwnedPet() {
		Emulator.menu(4);
		Emulator.tap(Emulator.FIRE);
		Emulator.sleep(300);
		assertEquals(0x000064, Emulator.pixel(88, 104)); // card of type 0
		Emulator.tap(Emulator.FIRE);
	}

	@Test
	public void theAreaMapOpensOnlyInTheFieldAndShowsTheRevealedCells() {
		Emulator.tap(Emulator.SOFT_LEFT);
		String[] items = (String[]) Emulator.get(Emulator.get("GameEngine", "listMenu"), "items");
		assertEquals("!地图", items[6]);
		assertEquals("商店", items[4]);
		Emulator.tap(Emulator.SOFT_RIGHT);
		Emulator.walkTo(26, -1);
		Emulator.menu(4); // 商店 is greyed and skipped here
		Emulator.sleep(300);
		assertEquals(0xbeb46e, Emulator.pixel(10, 10)); // overlay of the revealed map cell
		assertNotEquals(0xbeb46e, Emulator.pixel(30, 10));
		Emulator.tap(Emulator.FIRE);
		Emulator.walkTo(0, 1);
	}
}
