import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏引擎：标题、地图行走与卷屏、状态栏。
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
		while (true) {
			GameScreen.startFrameTimer();
			GameScreen.latchKeys();
			Npc hero = Npc.npcs[0];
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
	}

	// 进入地点：载入地图，放置玩家。
	private static void enter(int loc, int tileX, int tileY, int cellX, int cellY) {
		Npc.removeAll();
		location = loc;
		player.loadLevel(loc);
		player.cursorX = tileX;
		player.cursorY = tileY;
		Npc.spawn(0, tileX, tileY, cellX, cellY, false);
		player.markRevealed();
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
