/*
 * Drives whole battles in the running emulator: battle walks to location 26, forces an encounter
 * on one step and tops up the lead pet's hp, then each test picks battle menu rows by their title
 * and checks the game's fields. All tests share one game started once in start, so each test ends
 * its battle, by fleeing, winning, catching or losing, before it returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleTest {
	@BeforeClass
	public static void start() {
		Emulator.start();
	}

	private static Object enemy() {
		return Emulator.get("GameEngine", "enemy");
	}

	/** Walks to field 26 and steps until a wild pet appears; the lead pet gets plenty of HP. */
	private static Object battle() {
		// Way -1 takes the left doors, from the start town through -2 and -1 to 26.
		Emulator.walkTo(26, -1);
		Emulator.put(6, 6);
		// With every roll at its lowest, the encounter check passes on the step up from cell 6,6.
		Emulator.set("GameScreen", "random", Emulator.LOWEST);
		Emulator.step(Emulator.UP);
		Emulator.waitFor(() -> enemy() != null, 3000);
		// 5000 hp keeps the lead pet standing through the wild pet's counterattacks.
		Emulator.set(Emulator.party(0), "maxHp", 5000);
		Emulator.set(Emulator.party(0), "hp", 5000);
		return enemy();
	}

	private static void flee() {
		Emulator.pick("战斗", 4);
		Emulator.waitFor(() -> enemy() == null, 3000);
	}

	@Test
	public void wildPetsAppearOnStepsInTheFieldButNeverInTown() {
		Emulator.walkTo(0, 1);
		Emulator.set("GameScreen", "random", Emulator.LOWEST);
		Emulator.put(3, 6);
		Emulator.steps(Emulator.UP, 2);
		assertNull(enemy());
		Object wild = battle();
		assertEquals(26, Emulator.num("GameEngine", "location"));
		// Location 26 shares its wild table row with location 20, giving a level 50 pet.
		assertEquals(50, Emulator.num(wild, "level"));
		assertNotNull(Emulator.get(wild, "image"));
		flee();
	}

	@Test
	public void anAttackLowersTheWildPetsHpWithAFlyingNumber() {
		Object wild = battle();
		int hp = Emulator.num(wild, "hp");
		Object[] numbers = (Object[]) Emulator.get("DamageText", "pool");
		Emulator.pick("战斗", 0);
		Emulator.waitFor(() -> numbers[0] != null, 3000);
		assertTrue(Emulator.num(wild, "hp") < hp);
		flee();
	}

	@Test
	public void aSkillSpendsMagicAndIsRefusedWithoutEnough() {
		Object wild = battle();
		Object lead = Emulator.party(0);
		((int[]) Emulator.get(lead, "skills"))[0] = 1; // 冰箭1 costs 10
		Emulator.set(lead, "magic", 15);
		int hp = Emulator.num(wild, "hp");
		Emulator.pick("战斗", 1);
		Emulator.pick("技能", 0);
		Emulator.waitFor(() -> Emulator.num(wild, "hp") < hp, 3000);
		// 15 - 10 leaves 5; the second cast is refused and changes neither magic nor the wild
		// pet's hp.
		assertEquals(5, Emulator.num(lead, "magic"));
		int hit = Emulator.num(wild, "hp");
		Emulator.pick("战斗", 1);
		Emulator.pick("技能", 0);
		Emulator.waitFor(() -> Emulator.shown().startsWith("魔法不够"), 3000);
		assertEquals(5, Emulator.num(lead, "magic"));
		assertEquals(hit, Emulator.num(wild, "hp"));
		flee();
	}

	@Test
	public void aWinLevelsAHurtPetUpToItsGrownMaximaAndUpgradesASkill() {
		Object wild = battle();
		Object lead = Emulator.party(0);
		int[] skills = (int[]) Emulator.get(lead, "skills");
		skills[0] = 1;
		Emulator.set(lead, "level", (byte) 5);
		// Beating the level 50 pet adds 2000 experience to these 590.
		Emulator.set(lead, "exp", 590);
		int type = Emulator.num(lead, "type");
		int hp = Emulator.num(lead, "maxHp") + ((byte[]) Emulator.get("Pet", "growthHp"))[type];
		int magic = Emulator.num(lead, "maxMagic") + ((byte[]) Emulator.get("Pet", "growthMagic"))[type];
		Emulator.set(lead, "hp", 10);
		Emulator.set(lead, "magic", 0);
		Emulator.set(wild, "hp", 1);
		Emulator.pick("战斗", 0);
		Emulator.waitFor(() -> skills[0] == 2, 5000); // Spell.resolveEffect(1, 6)
		Emulator.waitFor(() -> Emulator.waitsForKeys("typeTextWithPortrait"), 3000);
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor(() -> enemy() == null, 3000);
		assertEquals(6, Emulator.num(lead, "level"));
		assertEquals(hp, Emulator.num(lead, "maxHp"));
		assertEquals(hp, Emulator.num(lead, "hp"));
		assertEquals(magic, Emulator.num(lead, "maxMagic"));
		assertEquals(magic, Emulator.num(lead, "magic"));
	}

	@Test
	public void aCatchFailsAtFullHpAndTakesAPetWithoutHp() {
		Object wild = battle();
		// With the lowest roll the catch compares 1 with full hp and fails; at hp 0 it succeeds
		// and fills free party slot 1.
		Emulator.pick("战斗", 3);
		Emulator.waitFor(() -> Emulator.shown().startsWith("捕捉失败"), 3000);
		Emulator.waitForMenu("战斗");
		assertEquals(wild, enemy());
		Emulator.set(wild, "hp", 0);
		Emulator.pick("战斗", 3);
		Emulator.waitFor(() -> enemy() == null, 3000);
		assertEquals(wild, Emulator.party(1));
		((Object[]) Emulator.get("GameEngine", "party"))[1] = null;
	}

	@Test
	public void losingEveryPetHealsThemInTheStartTown() {
		battle();
		Object lead = Emulator.party(0);
		Emulator.set(lead, "hp", 1);
		// The wild pet's counterattack knocks out the 1 hp lead, the only party pet, so the game
		// heals it back in the start town on cell 3,4.
		Emulator.pick("战斗", 0);
		Emulator.waitFor(() -> Emulator.num("GameEngine", "location") == 0, 5000);
		assertNull(enemy());
		assertEquals(Emulator.num(lead, "maxHp"), Emulator.num(lead, "hp"));
		assertEquals("0,0:3,4", Emulator.place());
	}
}
