import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏引擎：标题、地图行走与卷屏、状态栏、传送门、Npc 与对话、拾取道具。
 */
public final class GameEngine implements Runnable {
	public static final int screenWidth = 176, screenHeight = 208;
	public static final int mapHeight = 176, leftBound = 176; // 8 x 22 像素的地图块

	public static int location, phase, enemyCount;
	public static Image digitsImage1, digitsImage3, bgImage; // 大、中、小号伤害数字
	public static Font smallFont;
	public static TileMap player;
	public static SpriteAnimation battle; // 界面动画：光标与翻页提示
	public static MenuDialog dialog;
	public static Menu dialogBox, cardPanel, battlePanel, continueButton, bannerSet;
	public static Pet party[] = new Pet[3], storage[] = new Pet[12];
	public static String descriptions[], cardTexts[];
	public static boolean isTrading, cheatMode, debugMode, inMenu, invincible, doubleJump;

	private static Display display;
	private static GameScreen screen;
	private static int gold;
	private static int bag[] = new int[18];
	private static int lastStep;
	private static String talk[] = new String[160]; // 各 Npc 槽位的对话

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
	private static final String LINES[] = {
		"孩子，带上R小火龙N去冒险吧！|门在路的尽头。",
		"野外草丛里有野生宠物。",
		"宠物镇|右下是门，左下也是门。",
	};

	public GameEngine(Display display) {
		GameEngine.display = display;
	}

	public final void run() {
		screen = GameScreen.getInstance(screenWidth, screenHeight, 0, 6);
		display.setCurrent(screen);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		try {
			digitsImage1 = Image.createImage("/num1.png");
			digitsImage3 = Image.createImage("/num2.png");
			bgImage = Image.createImage("/num3.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Spell.initCatalog();
		dialogBox = new Menu(8, 150, 160, 52, 0xffffff, 0);
		cardPanel = new Menu(24, 40, 128, 72, 0xffffff, 0);
		battlePanel = new Menu(4, 160, 168, 44, 0xffffff, 0);
		continueButton = new Menu(4, 178, 168, 28, 0xffffff, 0);
		bannerSet = new Menu(100, 96, 72, 60, 0xddddff, 0);
		player = new TileMap(screenWidth, screenHeight);
		battle = new SpriteAnimation("ui");
		dialog = new MenuDialog(screen);
		party[0] = new Pet(0, 5, true);

		Graphics g = GameScreen.bufferGraphics;
		screen.clearScreen(0);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString("MSWorld  按任意键开始", screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
		GameScreen.flush();
		GameScreen.waitForAnyKey();

		enter(0, 0, 0, 3, 4);
		Npc.bubbleVisible = true;
		while (true) {
			GameScreen.startFrameTimer();
			GameScreen.latchKeys();
			Npc hero = Npc.npcs[0];
			if (GameScreen.isKeyPressed(0x0100)) {
				talk(hero);
			}
			hero.wantUp = GameScreen.isKeyHeld(0x0001);
			hero.wantDown = GameScreen.isKeyHeld(0x0010);
			hero.wantLeft = GameScreen.isKeyHeld(0x0040);
			hero.wantRight = GameScreen.isKeyHeld(0x0004);
			player.paint(g);
			Npc.drawAll(g);
			drawHud();
			GameScreen.flush();
			GameScreen.clearReleased();
			scrollIfLeaving(hero);
			int at = (hero.tileX * 8 + hero.cellX) << 8 | (hero.tileY * 8 + hero.cellY);
			if (at != lastStep) {
				lastStep = at;
				stepOn(hero);
			}
			GameScreen.waitFrameTime();
		}
	}

	// 走出当前地图块时卷屏到相邻的块。
	private static void scrollIfLeaving(Npc hero) {
		if (hero.cellX >= 0 && hero.cellX <= 7 && hero.cellY >= 0 && hero.cellY <= 7) {
			return;
		}
		if (hero.cellY < 0) {
			player.scrollUp(screen);
			player.cursorY--;
			hero.cellY = 7;
		} else if (hero.cellY > 7) {
			player.scrollDown(screen);
			player.cursorY++;
			hero.cellY = 0;
		} else if (hero.cellX < 0) {
			player.scrollLeft(screen);
			player.cursorX--;
			hero.cellX = 7;
		} else {
			player.scrollRight(screen);
			player.cursorX++;
			hero.cellX = 0;
		}
		hero.tileX = (byte) player.cursorX;
		hero.tileY = (byte) player.cursorY;
		player.markRevealed();
		Npc.bubble = null;
	}

	private static int npcAt(Npc hero, int cellX, int cellY) {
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
		int dx = hero.facing == 2 ? -1 : hero.facing == 3 ? 1 : 0;
		int dy = hero.facing == 0 ? -1 : hero.facing == 1 ? 1 : 0;
		int slot = npcAt(hero, hero.cellX + dx, hero.cellY + dy);
		if (slot > 0 && Npc.npcs[slot].visible && talk[slot] != null) {
			runSkirmish(Npc.npcs[slot].npcId < 41 ? Npc.npcs[slot].npcId : -1, talk[slot], Npc.npcs[slot]);
		}
	}

	// 每走一步：踩到门就传送，踩到道具就拾起。
	private static void stepOn(Npc hero) {
		int slot = npcAt(hero, hero.cellX, hero.cellY);
		if (slot < 0) {
			return;
		}
		int npcId = Npc.npcs[slot].npcId;
		if (npcId == 125) {
			int way = hero.cellX == 0 ? -1 : 1;
			int i = 0;
			while (ORDER[i] != location) {
				i++;
			}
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
		Npc.removeAll();
		location = loc;
		player.loadLevel(loc);
		player.cursorX = tileX;
		player.cursorY = tileY;
		Npc.spawn(0, tileX, tileY, cellX, cellY, false);
		Npc.spawn(125, 0, 0, 0, 7, false);
		Npc.spawn(125, 0, 0, 7, 7, false);
		for (int i = 0; i < 160; i++) {
			talk[i] = null;
		}
		for (int i = 0; i < SPAWNS.length; i++) {
			int row[] = SPAWNS[i];
			if (row[0] == loc) {
				int slot = Npc.spawn(row[1], row[2], row[3], row[4], row[5], row[6] != 0);
				talk[slot] = row[7] < 0 ? null : LINES[row[7]];
			}
		}
		if (loc == -1) {
			TileMap.drawLock = 1;
		} else if (loc == 5) {
			TileMap.drawLock = 2;
		}
		lastStep = (tileX * 8 + cellX) << 8 | (tileY * 8 + cellY);
		player.markRevealed();
		GameScreen.playSound(isField(loc) ? 1 : 0, -1);
	}

	// 野外：有遮罩图、会遇到野生宠物的地点。
	private static boolean isField(int loc) {
		return loc >= 10 && loc <= 20 || loc == 26;
	}

	// 显示一段对话，headId 为头像编号（-1 无头像）；返回是否按了确定。
	public static final boolean runSkirmish(int headId, String text, Npc npc) {
		return dialog.showPortraitMessage(dialogBox, text, headId, npc);
	}

	// 道具 0-17：生命药、魔法药、灵果各六级；18 为短信购买的金币。
	public static final int priceOf(int item) {
		return item < 18 ? (item / 3 + 1) * (item % 3 == 2 ? 60 : 40) : 0;
	}

	static {
		descriptions = new String[19];
		for (int i = 0; i < 18; i++) {
			int amount = (i / 3 + 1) * 30;
			descriptions[i] = i % 3 == 0 ? "恢复生命" + amount : i % 3 == 1 ? "恢复魔法" + amount : "恢复生命和魔法" + amount;
		}
		descriptions[18] = "短信购买1000金";
	}

	public static final void releaseResources() {
		Npc.bubble = null;
		Npc.focusSprite = null;
		System.gc();
	}

	// 地图下方的状态栏：首只宠物的名字、等级、生命、魔法和金钱。
	public static final void drawHud() {
		Graphics g = GameScreen.bufferGraphics;
		Pet pet = party[0];
		g.setColor(0x202040);
		g.fillRect(0, mapHeight, screenWidth, screenHeight - mapHeight);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString(pet.name + " " + pet.level + "级  金" + gold, 2, mapHeight + 1, 0);
		g.drawString("生命" + pet.hp + "/" + pet.maxHp + " 魔法" + pet.magic + "/" + pet.mxMgic, 2, mapHeight + 16, 0);
	}
}
