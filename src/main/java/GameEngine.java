/*
 * Runs the whole game on one thread: run builds the screen, fonts, digit images and menus, shows a
 * title line, then loops once per frame reading keys, painting the map, people and status bar, and
 * reacting to moves. All state is static, so the map, the Npc slots, the party, the bag and the
 * one shared menu row list are seen by every method at once. A step is found by comparing placeOf
 * with lastStep, and a new cell can open a door through enter, pick up an item or start fight.
 * Battles, menus and dialogs run their own blocking frame loops and return to the main loop when
 * done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏引擎：标题、地图行走与卷屏、状态栏、传送门、Npc 与对话、拾取道具、主菜单与商店、战斗。
 */
public final class GameEngine implements Runnable {
	public static final int screenWidth = 176, screenHeight = 208;
	/**
	 * drawHud fills the rows from mapHeight to screenHeight, 208 - 176 = 32 pixels, as the status
	 * bar.
	 */
	public static final int mapHeight = 176, mapWidth = 176; // 8 x 22 像素的地图块

	/**
	 * location holds the id passed to enter, one of the values in ORDER; mainMenu treats 0 to 3 as
	 * towns, and isField marks the locations that have wild pets.
	 */
	public static int location, phase, enemyCount;
	public static Image largeDigitsImage, mediumDigitsImage, smallDigitsImage; // 大、中、小号伤害数字
	public static Font smallFont;
	public static TileMap map;
	public static SpriteAnimation uiSprite; // 界面动画：光标与翻页提示
	public static MenuDialog dialog;
	public static Menu dialogBox, levelUpPanel, battlePanel, itemInfoBox, battleMenu;
	/**
	 * null marks a free slot; keep fills the first free one it finds.
	 */
	public static Pet party[] = new Pet[3], storage[] = new Pet[12];
	public static String descriptions[], cardTexts[];
	/**
	 * Each flag is set just before choose shows that kind of list and reset as soon as choose
	 * returns.
	 */
	public static boolean listingItems, listingParty, listingStorage, listingShop, listingSkills, listingCards;

	private static Display display;
	private static GameScreen screen;
	private static int gold;
	/**
	 * bag counts items by number 0 to 17, the same numbers used by itemNames, priceOf and
	 * amountOf; shop row 18 is never stored here.
	 */
	private static int bag[] = new int[18];
	private static String itemNames[] = new String[19];
	private static Menu listMenu;
	private static String rows[] = new String[48]; // 正在列的菜单条目
	/**
	 * rowCount includes the title, so 1 means nothing was added; the collection list, the longest,
	 * needs at most 1 + 46 = 47 of the 48 rows.
	 */
	private static int rowValues[] = new int[48], rowCount;
	/**
	 * Non-null only while fight runs a battle; every way out of the battle loop sets it back to
	 * null.
	 */
	private static Pet enemy;
	private static final String SMS_NUMBER = "10661234";
	/**
	 * placeOf value of the last cell handled by stepOn, so standing still never counts as a step.
	 */
	private static int lastStep;
	/**
	 * Indexed by Npc slot, not by Npc id; enter rebuilds it for every location.
	 */
	private static String npcLines[] = new String[160]; // 各 Npc 槽位的对话

	// 所有地点按固定顺序相连：每处左下角的门通往上一处，右下角的门通往下一处。
	private static final int ORDER[] = { 0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, -1, -2 };

	// 地点, Npc, 地图块 x, y, 格子 x, y, 徘徊, 对话（LINES 下标，-1 无）
	private static final int SPAWNS[][] = {
		{ 0, 3, 0, 0, 3, 2, 0, 0 },
		{ 0, 6, 0, 1, 3, 3, 1, 1 },
		{ 0, 127, 0, 0, 5, 3, 0, 2 },
		{ 0, 101, 0, 0, 1, 4, 0, -1 },
		{ 0, 151, 1, 0, 3, 4, 0, -1 },
		{ 0, 75, 1, 0, 5, 6, 0, -1 },
	};
	/**
	 * Indexed by the last column of SPAWNS; enter copies the chosen line into npcLines under the
	 * slot that spawn returned.
	 */
	private static final String LINES[] = {
		"孩子，带上R小火龙N去冒险吧！|门在路的尽头。",
		"野外草丛里有野生宠物。",
		"宠物镇|右下是门，左下也是门。",
	};

	public GameEngine(Display display) {
		GameEngine.display = display;
	}

	public final void run() {
		// The screen must exist first: clearScreen, flush and the buffer drawing below all work on
		// it.
		screen = GameScreen.getInstance(screenWidth, screenHeight, 0, 6);
		display.setCurrent(screen);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		try {
			largeDigitsImage = Image.createImage("/num1.png");
			mediumDigitsImage = Image.createImage("/num2.png");
			smallDigitsImage = Image.createImage("/num3.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Spell.initCatalog();
		dialogBox = new Menu(8, 150, 160, 52, 0xffffff, 0);
		levelUpPanel = new Menu(24, 40, 128, 72, 0xffffff, 0);
		battlePanel = new Menu(4, 160, 168, 44, 0xffffff, 0);
		itemInfoBox = new Menu(4, 178, 168, 28, 0xffffff, 0);
		battleMenu = new Menu(96, 70, 76, 88, 0xddddff, 0);
		listMenu = new Menu(30, 8, 116, 128, 0xddddff, 0);
		battleMenu.hasCursor = listMenu.hasCursor = true;
		cardTexts = new String[Pet.names.length];
		// Hp and magic are shown as base values times ten, and the evolve part is left out when
		// evolveLevel is 0; a base hp of 5 shows as 生命50.
		for (int t = 0; t < cardTexts.length; t++) {
			cardTexts[t] = Pet.names[t] + "|生命" + Pet.baseHp[t] * 10 + " 魔法" + Pet.baseMagic[t] * 10 + "|防御" + Pet.baseDefense[t] + (Pet.evolveLevel[t] != 0 ? " 进化" + Pet.evolveLevel[t] + "级" : "");
		}
		map = new TileMap(screenWidth, screenHeight);
		uiSprite = new SpriteAnimation("ui");
		dialog = new MenuDialog(screen);
		// drawHud reads party[0] every frame, so this slot has to be filled before the first
		// frame.
		party[0] = new Pet(0, 5, true);

		Graphics g = GameScreen.bufferGraphics;
		screen.clearScreen(0);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString("MSWorld  按任意键开始", screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
		GameScreen.flush();
		GameScreen.waitForAnyKey();

		enter(0, 0, 0, 3, 4);
		Npc.followerVisible = true;
		while (true) {
			GameScreen.startFrameTimer();
			// Keys are latched once per frame, so every check in this pass sees the same key
			// state.
			GameScreen.latchKeys();
			Npc hero = Npc.npcs[0];
			if (GameScreen.isKeyPressed(0x0100)) {
				talk(hero);
			} else if (GameScreen.isKeyPressed(0x1000)) {
				mainMenu();
			}
			// Movement uses held keys, so the hero keeps walking while a direction key stays down.
			hero.wantUp = GameScreen.isKeyHeld(0x0001);
			hero.wantDown = GameScreen.isKeyHeld(0x0010);
			hero.wantLeft = GameScreen.isKeyHeld(0x0040);
			hero.wantRight = GameScreen.isKeyHeld(0x0004);
			map.paint(g);
			Npc.drawAll(g);
			drawHud();
			GameScreen.flush();
			GameScreen.clearReleased();
			// Scrolling runs before the step check, so a step across a tile edge is measured with
			// the new tile coordinates.
			scrollIfLeaving(hero);
			int at = placeOf(hero);
			// Turns continuous movement into one stepOn per new cell: going from cell 3,4 to 3,3
			// on tile 0,0 changes the value from 772 to 771.
			if (at != lastStep) {
				lastStep = at;
				stepOn(hero);
			}
			GameScreen.waitFrameTime();
		}
	}

	// 走出当前地图块时卷屏到相邻的块。
	private static void scrollIfLeaving(Npc hero) {
		// Cells run from 0 to 7 on each axis, so -1 or 8 means the hero has just walked off an
		// edge.
		if (hero.cellX >= 0 && hero.cellX <= 7 && hero.cellY >= 0 && hero.cellY <= 7) {
			return;
		}
		// Only one axis is handled per call; the hero wraps to the opposite edge of the next tile,
		// e.g. cellY -1 becomes 7 one tile up.
		if (hero.cellY < 0) {
			map.scrollUp(screen);
			map.cursorY--;
			hero.cellY = 7;
		} else if (hero.cellY > 7) {
			map.scrollDown(screen);
			map.cursorY++;
			hero.cellY = 0;
		} else if (hero.cellX < 0) {
			map.scrollLeft(screen);
			map.cursorX--;
			hero.cellX = 7;
		} else {
			map.scrollRight(screen);
			map.cursorX++;
			hero.cellX = 0;
		}
		hero.tileX = (byte) map.cursorX;
		hero.tileY = (byte) map.cursorY;
		map.markRevealed();
		Npc.follower = null;
	}

	// Npc 在整张地图上的格子位置，用来察觉走了一步。
	private static int placeOf(Npc npc) {
		// Packs the absolute cell into one int, x above the low eight bits and y in them: tile 1,
		// cell 2 across and tile 0, cell 5 down give (8 + 2) << 8 | 5 = 2565.
		return (npc.tileX * 8 + npc.cellX) << 8 | (npc.tileY * 8 + npc.cellY);
	}

	private static int npcAt(Npc hero, int cellX, int cellY) {
		// Slot 0, the hero, is skipped; only Npcs on the hero's tile count, id 97 is never
		// returned, and the first match wins.
		for (int i = 1; i < 160; i++) {
			Npc npc = Npc.npcs[i];
			if (npc != null && npc.tileX == hero.tileX && npc.tileY == hero.tileY && npc.cellX == cellX && npc.cellY == cellY && npc.npcId != 97) {
				return i;
			}
		}
		return -1;
	}

	// 对面前的人或路牌按确定键：显示它的话。
	private static void talk(Npc hero) {
		// facing 0 to 3 means up, down, left and right, giving the cell in front of the hero.
		int dx = hero.facing == 2 ? -1 : hero.facing == 3 ? 1 : 0;
		int dy = hero.facing == 0 ? -1 : hero.facing == 1 ? 1 : 0;
		int slot = npcAt(hero, hero.cellX + dx, hero.cellY + dy);
		// slot > 0 also rejects -1 for an empty cell; hidden Npcs and those with no line stay
		// silent.
		if (slot > 0 && Npc.npcs[slot].visible && npcLines[slot] != null) {
			showDialog(Npc.npcs[slot].npcId < 41 ? Npc.npcs[slot].npcId : -1, npcLines[slot], Npc.npcs[slot]);
		}
	}

	// 每走一步：踩到门就传送，踩到道具就拾起。
	private static void stepOn(Npc hero) {
		int slot = npcAt(hero, hero.cellX, hero.cellY);
		if (slot < 0) {
			// An empty cell starts a wild battle only in a field and only when randomRange(0, 15)
			// returns 0.
			if (isField(location) && GameScreen.randomRange(0, 15) == 0) {
				fight();
			}
			return;
		}
		int npcId = Npc.npcs[slot].npcId;
		if (npcId == 125) {
			// The door on cell x 0 leads back along ORDER and the other forward, wrapping at both
			// ends: from location 0 going back, (0 - 1 + 25) % 25 = 24, location -2.
			int way = hero.cellX == 0 ? -1 : 1;
			int i = 0;
			while (ORDER[i] != location) {
				i++;
			}
			// The player lands one cell beside the arrival door, and enter records that cell as
			// stepped on, so the door is not taken again at once.
			enter(ORDER[(i + way + ORDER.length) % ORDER.length], 0, 0, way > 0 ? 1 : 6, 7);
			Npc.npcs[0].facing = way > 0 ? 3 : 2;
		} else if (npcId > 100 && npcId <= 118) {
			bag[npcId - 101]++;
			Npc.npcs[slot].removeFreeingSprite(false);
			Npc.npcs[slot] = null;
		}
	}

	// 进入地点：载入地图，放置玩家。
	private static void enter(int loc, int tileX, int tileY, int cellX, int cellY) {
		// Removing every Npc first lets the slots be handed out anew on each visit.
		Npc.removeAll();
		location = loc;
		map.loadLevel(loc);
		map.cursorX = tileX;
		map.cursorY = tileY;
		// The hero is spawned before anything else; the rest of this class reads it as
		// Npc.npcs[0].
		Npc.spawn(0, tileX, tileY, cellX, cellY, false);
		Npc.spawn(125, 0, 0, 0, 7, false);
		Npc.spawn(125, 0, 0, 7, 7, false);
		for (int i = 0; i < 160; i++) {
			npcLines[i] = null;
		}
		for (int i = 0; i < SPAWNS.length; i++) {
			int row[] = SPAWNS[i];
			if (row[0] == loc) {
				int slot = Npc.spawn(row[1], row[2], row[3], row[4], row[5], row[6] != 0);
				npcLines[slot] = row[7] < 0 ? null : LINES[row[7]];
			}
		}
		// Darkness is set here only for locations -1 and 5.
		if (loc == -1) {
			TileMap.darkness = 1;
		} else if (loc == 5) {
			TileMap.darkness = 2;
		}
		// Marking the arrival cell as already stepped on keeps it from firing a door, an item or
		// an encounter.
		lastStep = placeOf(Npc.npcs[0]);
		map.markRevealed();
		GameScreen.playSound(isField(loc) ? 1 : 0, -1);
	}

	// 出战的宠物：队伍里第一只还有生命的。
	private static Pet lead() {
		// Returns null when every party pet is at 0 hp, which fight treats as a loss.
		for (int i = 0; i < party.length; i++) {
			if (party[i] != null && party[i].hp > 0) {
				return party[i];
			}
		}
		return null;
	}

	private static void drawBattle(Pet me) {
		Graphics g = GameScreen.bufferGraphics;
		screen.clearScreen(0x304830);
		g.drawImage(enemy.image, 128, 56, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(me.image, 48, 108, Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString(enemy.name + " " + enemy.level + "级 生命" + enemy.hp + "/" + enemy.maxHp, 2, 2, 0);
		g.drawString(me.name + " " + me.level + "级 生命" + me.hp + "/" + me.maxHp, 2, 142, 0);
		g.drawString("魔法" + me.magic + "/" + me.maxMagic, 2, 158, 0);
	}

	// 一次攻击：伤害由攻击、防御、技能威力和属性相克决定，飘出伤害数字并震动屏幕。
	private static void hit(Pet attacker, Pet target, int power) {
		// Stats first, then the type ratio in thousandths: attack 30, power 0, defense 20 and
		// ratio 1500 give (30 + 0 - 10) * 1500 / 1000 = 30.
		int damage = (attacker.attack + power - target.defense / 2) * Pet.getRatio(attacker.trait, target.trait) / 1000;
		if (damage < 1) {
			damage = 1;
		}
		target.hp = target.hp > damage ? target.hp - damage : 0;
		DamageText.spawn(damage, target == enemy ? 128 : 48, target == enemy ? 40 : 92, 0, 9, 6);
		// Runs until every damage number has gone; the first three frames shake the screen by up
		// to 3 pixels each way instead of a plain flush.
		for (int frame = 0; !DamageText.isEmpty(); frame++) {
			GameScreen.startFrameTimer();
			// The player's pet is always passed as me, whichever side attacks.
			drawBattle(target == enemy ? attacker : target);
			DamageText.updateAndDraw(GameScreen.bufferGraphics);
			if (frame < 3) {
				screen.shake(GameScreen.randomRange(-3, 3), GameScreen.randomRange(-3, 3));
			} else {
				GameScreen.flush();
			}
			GameScreen.waitFrameTime();
		}
	}

	// 遇到野生宠物：按地点决定种类和等级（Pet.wildTypes / wildLevels）。
	private static void fight() {
		// Locations 10 to 20 map to table rows 0 to 10, and 26 shares row 10 with location 20.
		int field = location == 26 ? 10 : location - 10;
		enemy = new Pet(Pet.wildTypes[field], Pet.wildLevels[field], false);
		GameScreen.playSound(2, -1);
		drawBattle(lead());
		GameScreen.drawNormal = false;
		GameScreen.scrolling = true;
		GameScreen.scrollMode = GameScreen.randomRange(0, 4);
		for (GameScreen.scrollStep = 0; GameScreen.scrollStep <= 8; GameScreen.scrollStep++) {
			GameScreen.startFrameTimer();
			GameScreen.flush();
			GameScreen.waitFrameTime();
		}
		GameScreen.drawNormal = true;
		GameScreen.scrolling = false;
		// One pass is one round: the player's command, then, unless the battle has ended, one
		// counterattack.
		while (enemy != null) {
			Pet me = lead();
			int command = choose(battleMenu, "战斗", new String[] { "攻击", "技能", "道具", "捕捉", "逃跑" });
			if (command == 0) {
				hit(me, enemy, 0);
			} else if (command == 1) {
				list("技能");
				for (int i = 0; i < 4; i++) {
					if (me.skills[i] > 0) {
						add(Spell.catalog[me.skills[i]].name + " " + Spell.catalog[me.skills[i]].mpCost, me.skills[i]);
					}
				}
				listingSkills = true;
				// The row value is the skill id, so it indexes Spell.catalog directly; with no
				// skill rows the menu is skipped.
				int spell = rowCount > 1 ? choose(battleMenu) : -1;
				listingSkills = false;
				// Cancelling or lacking magic goes back to the command menu without an enemy turn.
				if (spell < 0) {
					continue;
				} else if (me.magic < Spell.catalog[spell].mpCost) {
					say("魔法不够");
					continue;
				}
				me.magic -= Spell.catalog[spell].mpCost;
				hit(me, enemy, Spell.catalog[spell].power);
			} else if (command == 2) {
				int item = chooseItem(battleMenu);
				if (item < 0) {
					continue;
				}
				useItem(item, me);
			} else if (command == 3) {
				// 生命越少越容易捕捉
				if (GameScreen.randomRange(1, enemy.maxHp) > enemy.hp && (keep(party) || keep(storage))) {
					say("捕捉到了" + enemy.name);
					enemy = null;
					break;
				}
				// A failed catch falls through, so the wild pet still attacks.
				say("捕捉失败");
			} else if (command == 4) {
				enemy = null;
				break;
			} else {
				continue;
			}
			if (enemy.hp <= 0) {
				// Rewards scale with the wild pet's level: level 50 gives 2000 experience and 500
				// gold, the experience going to the pet that fought this round.
				int exp = enemy.level * 40;
				int coins = enemy.level * 10;
				me.exp += exp;
				gold += coins;
				say("胜利！经验+" + exp + " 金+" + coins);
				me.levelUp(true);
				GameScreen.startFrameTimer();
				GameScreen.sleep(800);
				enemy = null;
				break;
			}
			int power = 0;
			// A random one of four skill slots; an empty slot or too little magic makes it a plain
			// hit with power 0.
			int spell = enemy.skills[GameScreen.randomRange(0, 3)];
			if (spell > 0 && enemy.magic >= Spell.catalog[spell].mpCost) {
				enemy.magic -= Spell.catalog[spell].mpCost;
				power = Spell.catalog[spell].power;
			}
			hit(enemy, me, power);
			// When no pet has hp left, all are healed and the player goes back to the start town;
			// this returns before the field sound restarts.
			if (lead() == null) {
				say("宠物都倒下了，回到了宠物镇");
				for (int i = 0; i < party.length; i++) {
					if (party[i] != null) {
						party[i].hp = party[i].maxHp;
						party[i].magic = party[i].maxMagic;
					}
				}
				enemy = null;
				enter(0, 0, 0, 3, 4);
				return;
			}
		}
		GameScreen.playSound(1, -1);
	}

	// 把捕捉到的宠物放进空位。
	private static boolean keep(Pet pets[]) {
		for (int i = 0; i < pets.length; i++) {
			if (pets[i] == null) {
				pets[i] = enemy;
				return true;
			}
		}
		return false;
	}

	// 野外：有遮罩图、会遇到野生宠物的地点。
	private static boolean isField(int loc) {
		return loc >= 10 && loc <= 20 || loc == 26;
	}

	// 开始列一份菜单条目，第 0 项为标题。
	private static void list(String title) {
		// Overwrites the shared rows, so only one list can be built and chosen at a time.
		rows[0] = title;
		rowValues[0] = -1;
		rowCount = 1;
	}

	private static void add(String item, int value) {
		rows[rowCount] = item;
		rowValues[rowCount++] = value;
	}

	// 固定条目的菜单：返回所选条目的序号，取消为 -1。
	private static int choose(Menu menu, String title, String items[]) {
		// Row values equal positions in items, so the result is the caller's own index.
		list(title);
		for (int i = 0; i < items.length; i++) {
			add(items[i], i);
		}
		return choose(menu);
	}

	// 在菜单里列出已列好的条目，返回所选条目的值，取消为 -1。
	private static int choose(Menu menu) {
		menu.items = rows;
		menu.values = rowValues;
		menu.itemCount = rowCount;
		menu.hasTitle = true;
		menu.selected = 0;
		// A font height plus one pixel per row, plus 4, capped at 88 in battle and 128 elsewhere:
		// six rows of a 12 pixel font give 6 * 13 + 4 = 82.
		menu.height = Math.min(rowCount * (smallFont.getHeight() + 1) + 4, menu == battleMenu ? 88 : 128);
		if (menu == battleMenu) { // 菜单背后重画场景，盖住上一层菜单
			drawBattle(lead());
		} else {
			map.paint(GameScreen.bufferGraphics);
			Npc.drawAll(GameScreen.bufferGraphics);
			drawHud();
		}
		return dialog.selectValue(menu);
	}

	// 列出宠物，返回所选宠物的下标。
	private static int choosePet(Pet pets[], String title) {
		list(title);
		for (int i = 0; i < pets.length; i++) {
			if (pets[i] != null) {
				add(pets[i].name + " " + pets[i].level + "级", i);
			}
		}
		// Values are slot indexes, so null slots are skipped without shifting the result; no pets
		// means -1 with no menu.
		return rowCount > 1 ? choose(listMenu) : -1;
	}

	// 列出背包里的道具，返回所选道具编号。
	private static int chooseItem(Menu menu) {
		list("道具");
		for (int i = 0; i < 18; i++) {
			if (bag[i] > 0) {
				add(itemNames[i] + " x" + bag[i], i);
			}
		}
		if (rowCount == 1) {
			say("没有道具");
			return -1;
		}
		listingItems = true;
		int item = choose(menu);
		listingItems = false;
		return item;
	}

	private static void useItem(int item, Pet pet) {
		int amount = amountOf(item);
		// chooseItem lists only counts above 0, so this never goes negative through it.
		bag[item]--;
		// item % 3 is 0 for hp, 1 for magic and 2 for both; item 5 restores 60 hp and 60 magic,
		// each capped at its maximum.
		if (item % 3 != 1) {
			pet.hp = Math.min(pet.maxHp, pet.hp + amount);
		}
		if (item % 3 != 0) {
			pet.magic = Math.min(pet.maxMagic, pet.magic + amount);
		}
		say(pet.name + "用了" + itemNames[item]);
	}

	// 不等按键的短消息。
	private static void say(String text) {
		// Holds the thread for 800 ms instead of waiting for a key.
		dialog.showMessageQuick(battlePanel, text);
		GameScreen.startFrameTimer();
		GameScreen.sleep(800);
	}

	// 左软键：宠物、仓库、道具、商店（城镇）、图鉴、地图（野外）。
	private static void mainMenu() {
		boolean town = location >= 0 && location <= 3;
		int choice = choose(listMenu, "菜单", new String[] { "宠物", "仓库", "道具", town ? "商店" : "!商店", "图鉴", isField(location) ? "地图" : "!地图" });
		Graphics g = GameScreen.bufferGraphics;
		if (choice == 0) {
			listingParty = true;
			int i = choosePet(party, "宠物");
			listingParty = false;
			int act = i < 0 ? -1 : choose(listMenu, party[i].name, new String[] { "状态", "改名" });
			if (act == 0) {
				Pet p = party[i];
				showDialog(-1, "R" + p.name + "N " + p.level + "级|生命" + p.hp + "/" + p.maxHp + " 魔法" + p.magic + "/" + p.maxMagic + "|攻击" + p.attack + " 防御" + p.defense + " 经验" + p.exp, null);
			} else if (act == 1) {
				String name = new TextInputForm("改名", "宠物的新名字", party[i].name, 6, 3, display, screen).waitForInput();
				if (name != null && name.length() > 0) {
					party[i].name = name;
				}
			}
		} else if (choice == 1) {
			listingStorage = true;
			int i = choosePet(storage, "仓库");
			listingStorage = false;
			if (i >= 0) {
				// The stored pet swaps places with the last filled party slot, so the party gets
				// no gap; with one party pet, that pet goes into storage.
				int last = party.length - 1;
				while (party[last] == null) {
					last--;
				}
				Pet pet = party[last];
				party[last] = storage[i];
				storage[i] = pet;
			}
		} else if (choice == 2) {
			int item = chooseItem(listMenu);
			if (item >= 0) {
				useItem(item, party[0]);
			}
		} else if (choice == 3) {
			list("商店");
			for (int i = 0; i < 19; i++) {
				add(itemNames[i], i);
			}
			listingShop = true;
			int item = choose(listMenu);
			listingShop = false;
			// Row 18 costs no gold and adds 1000 only when the text message is sent.
			if (item == 18) {
				if (new SmsSender(SMS_NUMBER, "MSWorld 1000").send()) {
					gold += 1000;
				} else {
					say("短信发送失败");
				}
			} else if (item >= 0 && gold < priceOf(item)) {
				say("金钱不够");
			} else if (item >= 0) {
				gold -= priceOf(item);
				bag[item]++;
				say("买到了" + itemNames[item]);
			}
		} else if (choice == 4) {
			list("图鉴");
			// Lists only the types found in the party or storage, by type number 0 to 45.
			for (int t = 0; t < 46; t++) {
				if (owns(party, t) || owns(storage, t)) {
					add(Pet.names[t], t);
				}
			}
			listingCards = true;
			int type = choose(listMenu);
			listingCards = false;
			if (type >= 0) {
				screen.clearScreen(0);
				g.drawImage(Pet.loadCardImage(type), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				GameScreen.flush();
				GameScreen.waitForAnyKey();
			}
		} else if (choice == 5) {
			do {
				GameScreen.startFrameTimer();
				GameScreen.latchKeys();
				screen.clearScreen(0);
				map.paintTiles(g);
				map.paintCursor(g);
				GameScreen.flush();
				GameScreen.waitFrameTime();
			} while (!GameScreen.isAnyKeyPressed() && !GameScreen.isCancelPressed() && !GameScreen.isConfirmPressed());
		}
	}

	private static boolean owns(Pet pets[], int type) {
		for (int i = 0; i < pets.length; i++) {
			if (pets[i] != null && pets[i].type == type) {
				return true;
			}
		}
		return false;
	}

	// 显示一段对话，headId 为头像编号（-1 无头像）；返回是否按了确定。
	public static final boolean showDialog(int headId, String text, Npc npc) {
		return dialog.showPortraitMessage(dialogBox, text, headId, npc);
	}

	// 道具 0-17：伤药、魔药、灵果各六级；18 为短信购买的金币。
	public static final int priceOf(int item) {
		// Tier times 40, or 60 for the third item of each tier: item 0 costs 40, item 5 costs 2 *
		// 60 = 120.
		return item < 18 ? (item / 3 + 1) * (item % 3 == 2 ? 60 : 40) : 0;
	}

	// 道具恢复的生命或魔法。
	private static int amountOf(int item) {
		// Tier times 30: item 0 gives 30, item 17 gives 6 * 30 = 180.
		return (item / 3 + 1) * 30;
	}

	static {
		descriptions = new String[19];
		for (int i = 0; i < 18; i++) {
			// Tier is i / 3 + 1 and kind is i % 3, so item 4 becomes 魔药2 with 恢复魔法60.
			int amount = amountOf(i);
			descriptions[i] = i % 3 == 0 ? "恢复生命" + amount : i % 3 == 1 ? "恢复魔法" + amount : "恢复生命和魔法" + amount;
		}
		for (int i = 0; i < 18; i++) {
			itemNames[i] = (i % 3 == 0 ? "伤药" : i % 3 == 1 ? "魔药" : "灵果") + (i / 3 + 1);
		}
		descriptions[18] = "短信购买1000金";
		itemNames[18] = "短信购买";
	}

	public static final void releaseResources() {
		Npc.follower = null;
		Npc.focusSprite = null;
		System.gc();
	}

	// 地图下方的状态栏：首只宠物的名字、等级、生命、魔法和金钱。
	public static final void drawHud() {
		Graphics g = GameScreen.bufferGraphics;
		// The bar always shows party[0], which can differ from the pet fighting in battle.
		Pet pet = party[0];
		g.setColor(0x202040);
		g.fillRect(0, mapHeight, screenWidth, screenHeight - mapHeight);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString(pet.name + " " + pet.level + "级  金" + gold, 2, mapHeight + 1, 0);
		g.drawString("生命" + pet.hp + "/" + pet.maxHp + " 魔法" + pet.magic + "/" + pet.maxMagic, 2, mapHeight + 16, 0);
	}
}
