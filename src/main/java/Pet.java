/*
 * Monster record with level, stats, morale and four skill slots, built from static per-type tables
 * indexed by type. The constructor takes base stats from the tables, weakens and arms unowned
 * monsters according to GameEngine.location, then calls growStats once per level above 1 and loads
 * the sprite. levelUp turns exp into one level at a time, showing a dialog and upgrading skills
 * through Spell. The static loaders rebuild PNG images from packed resource files using the shared
 * header and footer arrays.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Pet {
	public String name = "";
	public byte level;
	public byte type;
	/**
	 * Set to randomRange(0, 1) in the constructor.
	 */
	public byte variant;
	public int exp;
	public int attack;
	public int defense;
	public int hp;
	public int maxHp;
	public int magic;
	public int maxMagic;
	/**
	 * Starts at 80; levelUp adds 2 up to 100, and growStats takes 2 away while it is above 10.
	 */
	public byte morale;
	public short reserved;
	/**
	 * Set to randomRange(0, 3) in the constructor.
	 */
	public byte trait;
	public Image image;
	public boolean ready;
	/**
	 * Four skill ids where 0 marks an empty slot; clampStats and levelUp zero out repeated ids.
	 */
	public int[] skills = new int[4];
	public int[] extraSkills = new int[20];
	// Image resources are stored without the PNG signature/IHDR prefix and IEND trailer; these are spliced back in when loading.
	static byte[] png_header;
	static byte[] png_footer;
	public static final int[] posX;
	public static final int[] posY;
	public static final String[] names;
	/**
	 * Rows read by randomSkill for types 10 to 20 and 26.
	 */
	public static final byte[][] skillTable;
	public static final byte[] evolveLevel;
	public static final byte[] baseMagic;
	public static final byte[] baseHp;
	public static final byte[] baseDefense;
	public static final byte[] growthMagic;
	public static final byte[] growthHp;
	public static final byte[] growthDefense;
	/**
	 * Rows read by the constructor for unowned monsters: locations 10 to 20 use rows 0 to 10, and
	 * location 26 uses row 11.
	 */
	public static final byte[][] skillIds;
	public static final String[] genders;
	/**
	 * wildLevels and wildTypes both have 11 entries.
	 */
	public static final byte[] wildLevels;
	public static final byte[] wildTypes;
	
	/**
	 * Eleven rows of four values, with trailing unused entries set to 0.
	 */
	public static final byte[][] skillLevels = { { 4, 0, 0, 0 }, { 22, 0, 0, 0 }, { 6, 22, 0, 0 }, { 17, 24, 0, 0 }, { 32, 8, 0, 0 }, { 7, 21, 23, 0 }, { 13, 19, 22, 0 }, { 32 , 35, 16, 0 }, { 19 , 9, 24, 0 } , { 35 , 32 , 25 , 0 }, {9,26,36,0} };

	/**
	 * Raises one level without spending exp; the constructor uses it to bring a new monster up to
	 * its starting level. Attack gain comes from growthHp and defense gain from growthDefense,
	 * each divided by 10. It rounds down on odd new levels and up on even ones, so growthHp 25
	 * gives attack +2 at level 3 and +3 at level 4. hp and magic are refilled after clamping.
	 */
	public final void growStats() {
		// Level stops at 99; calls from there on change nothing.
		if (this.level >= 99) {
			return;
		}
		++this.level;
		if (this.morale > 10) {
			this.morale -= 2;
		}
		final int hpGain = growthHp[this.type];
		final int magicGain = growthMagic[this.type];
		// g <= 10*(g/10) holds only when g is a multiple of 10, so the even-level branch is a
		// ceiling division.
		final int attackGain = (this.level % 2 != 0) ? (growthHp[this.type] / 10) : ((growthHp[this.type] <= 10 * (growthHp[this.type] / 10)) ? (growthHp[this.type] / 10) : (1 + growthHp[this.type] / 10));
		final int defenseGain = (this.level % 2 != 0) ? (growthDefense[this.type] / 10) : ((growthDefense[this.type] <= 10 * (growthDefense[this.type] / 10)) ? (growthDefense[this.type] / 10) : (1 + growthDefense[this.type] / 10));
		this.maxHp += hpGain;
		this.maxMagic += magicGain;
		this.attack += attackGain;
		this.defense += defenseGain;
		this.clampStats();
		this.hp = this.maxHp;
		this.magic = this.maxMagic;
	}

	/**
	 * Spends exp for at most one level per call. The cost is 100 + level*100 at the current level,
	 * so a level-5 monster with 650 exp reaches level 6 with 50 left. The new level's parity picks
	 * the same rounded-down or rounded-up gains as growStats. The gains are shown in a dialog
	 * before they are applied.
	 */
	public final void levelUp(final boolean learnSkills) {
		// From level 50 on, exp is pinned to 999 + level*8 instead of levelling; at level 50 that
		// is 1399.
		if (this.level >= 50) {
			this.exp = 999 + this.level * 8;
			return;
		}
		if (this.exp < 100 + this.level * 100) {
			return;
		}
		this.exp -= 100 + this.level * 100;
		++this.level;
		final int[] array = new int[4];
		if (this.level % 2 == 0) {
			array[0] = growthHp[this.type];
			array[1] = growthMagic[this.type];
			array[2] = ((growthHp[this.type] <= 10 * (growthHp[this.type] / 10)) ? (growthHp[this.type] / 10) : (1 + growthHp[this.type] / 10));
			array[3] = ((growthDefense[this.type] <= 10 * (growthDefense[this.type] / 10)) ? (growthDefense[this.type] / 10) : (1 + growthDefense[this.type] / 10));
		}
		else {
			array[0] = growthHp[this.type];
			array[1] = growthMagic[this.type];
			array[2] = growthHp[this.type] / 10;
			array[3] = growthDefense[this.type] / 10;
		}
		final int hpGain = array[0];
		final int magicGain = array[1];
		final int attackGain = array[2];
		final int defenseGain = array[3];

		GameEngine.dialog.showMessageQuick(GameEngine.levelUpPanel, "R" + this.name + "N升级" + "|生命+" + hpGain + "|魔法+" + magicGain + "|攻击+" + attackGain + " 防御+" + defenseGain);
		GameScreen.flush();
		this.morale += 2;
		if (this.morale > 100) {
			this.morale = 100;
		}
		this.maxHp += hpGain;
		this.maxMagic += magicGain;
		this.attack += attackGain;
		this.defense += defenseGain;
		// A positive result from Spell.resolveEffect replaces the slot only when learnSkills is
		// true, and a dialog names the new skill.
		for (int i = 0; i < 4; ++i) {
			final int upgraded;
			if ((upgraded = Spell.resolveEffect(this.skills[i], this.level)) > 0 && learnSkills) {
				this.skills[i] = upgraded;
				GameEngine.showDialog(-1, "R" + this.name + "N的技能升级了，学会了B" + Spell.catalog[upgraded].name + "N", null);
			}
		}
		// Of two slots with the same id, the lower-indexed one is set to 0: {5,5,7,0} becomes
		// {0,5,7,0}.
		for (int j = 0; j < 4; ++j) {
			for (int k = 0; k < 4; ++k) {
				if (this.skills[k] == this.skills[j] && k != j) {
					this.skills[j] = 0;
				}
			}
		}
		// Caps maxHp and maxMagic before hp and magic are refilled to them.
		this.clampStats();
		this.hp = this.maxHp;
		this.magic = this.maxMagic;
	}

	/**
	 * Caps maxHp and maxMagic at 9999 and clears repeated skill ids; attack and defense have no
	 * cap. Here the later slot of an equal pair is cleared, so {5,5,7,0} becomes {5,0,7,0}, the
	 * reverse of the order used in levelUp.
	 */
	public final void clampStats() {
		if (this.maxHp > 9999) {
			this.maxHp = 9999;
		}
		if (this.maxMagic > 9999) {
			this.maxMagic = 9999;
		}
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				if (this.skills[j] == this.skills[i] && i != j) {
					this.skills[j] = 0;
				}
			}
		}
	}

	/**
	 * level starts at 1 and the final loop adds level-1 growth steps, so new Pet(t, 5, ...) ends
	 * at level 5 after four steps. maxHp and maxMagic start at ten times baseHp and baseMagic, and
	 * attack starts from baseHp.
	 */
	public Pet(final int type, final int level, final boolean owned) {
		this.level = 1;
		this.type = (byte)type;
		this.name = Pet.names[this.type];
		this.variant = (byte)GameScreen.randomRange(0, 1);
		this.maxHp = Pet.baseHp[this.type] * 10;
		this.maxMagic = Pet.baseMagic[this.type] * 10;
		this.hp = this.maxHp;
		this.magic = this.maxMagic;
		this.morale = 80;
		this.attack = Pet.baseHp[this.type];
		this.defense = Pet.baseDefense[this.type];
		this.trait = (byte)GameScreen.randomRange(0, 3);
		// The listed types get +20% maxHp and maxMagic and +50% attack and defense, using integer
		// division: baseHp 15 gives maxHp 150+30=180 and attack 15+7=22.
		if (type == 2 || type == 5 || type == 12 || type == 7 || type == 21 || type == 30 || type == 39 || type == 1 || type == 4 || type == 8 || type == 11 || type == 14 || type == 16 || type == 18 || type == 20 || type == 23 || type == 25 || type == 27 || type == 29 || type == 32 || type == 34 || type == 36 || type == 38 || type == 45) {
			this.maxHp += this.maxHp / 5;
			this.maxMagic += this.maxMagic / 5;
			this.attack += this.attack / 2;
			this.defense += this.defense / 2;
		}
		// Unowned monsters keep 85% of each stat, rounded down (180 becomes 153), and lose their
		// skills. They then get one to four random ids from the skillIds row for the current
		// location; any other location leaves all four slots 0. The cut applies only to these
		// starting values, and the growth steps added afterwards are full size.
		if (!owned) {
			this.maxHp = this.maxHp * 85 / 100;
			this.maxMagic = this.maxMagic * 85 / 100;
			this.attack = this.attack * 85 / 100;
			this.defense = this.defense * 85 / 100;
			for (int i = 0; i < 4; ++i) {
				this.skills[i] = 0;
			}
			if (GameEngine.location == 10) {
				this.skills[0] = Pet.skillIds[0][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 11) {
				this.skills[0] = Pet.skillIds[1][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 12) {
				this.skills[0] = Pet.skillIds[2][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[2][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 13) {
				this.skills[0] = Pet.skillIds[3][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[3][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 14) {
				this.skills[0] = Pet.skillIds[4][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[4][GameScreen.randomRange(0, 3)];
				this.skills[2] = Pet.skillIds[4][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 15) {
				this.skills[0] = Pet.skillIds[5][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 16) {
				this.skills[0] = Pet.skillIds[6][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 17) {
				this.skills[0] = Pet.skillIds[7][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[7][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 18) {
				this.skills[0] = Pet.skillIds[8][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[8][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 19) {
				this.skills[0] = Pet.skillIds[9][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[9][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 20) {
				this.skills[0] = Pet.skillIds[10][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[10][GameScreen.randomRange(0, 3)];
				this.skills[2] = Pet.skillIds[10][GameScreen.randomRange(0, 3)];
			}
			else if (GameEngine.location == 26) {
				this.skills[0] = Pet.skillIds[11][GameScreen.randomRange(0, 3)];
				this.skills[1] = Pet.skillIds[11][GameScreen.randomRange(0, 3)];
				this.skills[2] = Pet.skillIds[11][GameScreen.randomRange(0, 3)];
				this.skills[3] = Pet.skillIds[11][GameScreen.randomRange(0, 3)];
			}
		}
		// Growth runs after the owned and unowned adjustments; a level of 1 or less runs no step.
		for (int j = 1; j < level; ++j) {
			this.growStats();
		}
		this.image = loadMonsterImage(type);
	}

	/**
	 * mon.p begins with a table of 2-byte entries. The entry at type*2 gives how far to skip, from
	 * just after that entry, to the image record. That record is a 2-byte length followed by that
	 * many bytes of PNG body. The body is read into a buffer between png_header and png_footer so
	 * Image.createImage receives a complete PNG. Any exception is printed and null is returned.
	 */
	public static final Image loadMonsterImage(final int type) {
		Image image = null;
		try {
			final DataInputStream dataInputStream;
			(dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/mon.p"))).skip(type << 1);
			dataInputStream.skip(dataInputStream.readUnsignedShort());
			final short length;
			final byte[] data = new byte[(length = dataInputStream.readShort()) + Pet.png_header.length + Pet.png_footer.length];
			dataInputStream.readFully(data, Pet.png_header.length, length);
			dataInputStream.close();
			System.arraycopy(Pet.png_header, 0, data, 0, Pet.png_header.length);
			System.arraycopy(Pet.png_footer, 0, data, length + Pet.png_header.length, Pet.png_footer.length);
			image = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex) {
			System.out.println("MosterID=" + type + "; " + ex);
		}
		return image;
	}

	/**
	 * Same record layout and rebuilding as loadMonsterImage, read from ka.p; failures print the id
	 * and return null.
	 */
	public static final Image loadCardImage(final int type) {
		Image image = null;
		try {
			final DataInputStream dataInputStream;
			(dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/ka.p"))).skip(type << 1);
			dataInputStream.skip(dataInputStream.readUnsignedShort());
			final short length;
			final byte[] data = new byte[(length = dataInputStream.readShort()) + Pet.png_header.length + Pet.png_footer.length];
			dataInputStream.readFully(data, Pet.png_header.length, length);
			dataInputStream.close();
			System.arraycopy(Pet.png_header, 0, data, 0, Pet.png_header.length);
			System.arraycopy(Pet.png_footer, 0, data, length + Pet.png_header.length, Pet.png_footer.length);
			image = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex) {
			System.out.println("KapanID=" + type + "; " + ex);
		}
		return image;
	}

	/**
	 * General form of the two loaders above for any resource laid out the same way, with id
	 * choosing the table entry.
	 */
	public static final Image loadImage(final int id, final String path) {
		Image image = null;
		try {
			final DataInputStream dataInputStream;
			(dataInputStream = new DataInputStream(path.getClass().getResourceAsStream(path))).skip(id << 1);
			dataInputStream.skip(dataInputStream.readUnsignedShort());
			final short length;
			final byte[] data = new byte[(length = dataInputStream.readShort()) + Pet.png_header.length + Pet.png_footer.length];
			dataInputStream.readFully(data, Pet.png_header.length, length);
			dataInputStream.close();
			System.arraycopy(Pet.png_header, 0, data, 0, Pet.png_header.length);
			System.arraycopy(Pet.png_footer, 0, data, length + Pet.png_header.length, Pet.png_footer.length);
			image = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex) {
			System.out.println("ID=" + id + "; " + ex);
		}
		return image;
	}

	/**
	 * Asking for 0 returns true whenever any slot is empty.
	 */
	public final boolean hasSkill(final int skill) {
		for (int i = 0; i < 4; ++i) {
			if (this.skills[i] == skill) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 1200 for the pairs (1,0), (0,3), (3,2) and (2,1), 800 for each of those pairs
	 * reversed, and 1000 for every other combination, including equal codes and the pairs 0/2 and
	 * 1/3.
	 */
	public static final int getRatio(final int attacker, final int defender) {
		int ratio = 1000;
		if (attacker == 1 && defender == 0) {
			ratio = 1200;
		}
		else if (attacker == 0 && defender == 1) {
			ratio = 800;
		}
		else if (attacker == 0 && defender == 3) {
			ratio = 1200;
		}
		else if (attacker == 3 && defender == 0) {
			ratio = 800;
		}
		else if (attacker == 3 && defender == 2) {
			ratio = 1200;
		}
		else if (attacker == 2 && defender == 3) {
			ratio = 800;
		}
		else if (attacker == 2 && defender == 1) {
			ratio = 1200;
		}
		else if (attacker == 1 && defender == 2) {
			ratio = 800;
		}
		return ratio;
	}

	/**
	 * After this, anything that reads skills, such as hasSkill, levelUp or clampStats, throws
	 * NullPointerException, so call it only once the pet is no longer in use.
	 */
	public final void release() {
		this.image = null;
		this.skills = null;
		this.extraSkills = null;
	}

	/**
	 * Returns the sum of the type's three growth values, plus 1 when that sum is not a multiple of
	 * 10: type 0 gives 15+20+20=55, returned as 56.
	 */
	public final int getPowerRating() {
		int rating;
		if ((rating = Pet.growthMagic[this.type] + Pet.growthHp[this.type] + Pet.growthDefense[this.type]) / 10 * 10 < Pet.growthMagic[this.type] + Pet.growthHp[this.type] + Pet.growthDefense[this.type]) {
			++rating;
		}
		return rating;
	}

	/**
	 * Types 10 to 19 map to skillTable rows 0 to 9, and types 20 and 26 share row 10. The column
	 * is picked at random, and any other type returns 0.
	 */
	public static final int randomSkill(final int type, final int hp, final int magic) {
		byte b = 0;
		final int randomRange = GameScreen.randomRange(0, 4);
		if (type == 10) {
			b = Pet.skillTable[0][randomRange];
		}
		else if (type == 11) {
			b = Pet.skillTable[1][randomRange];
		}
		else if (type == 12) {
			b = Pet.skillTable[2][randomRange];
		}
		else if (type == 13) {
			b = Pet.skillTable[3][randomRange];
		}
		else if (type == 14) {
			b = Pet.skillTable[4][randomRange];
		}
		else if (type == 15) {
			b = Pet.skillTable[5][randomRange];
		}
		else if (type == 16) {
			b = Pet.skillTable[6][randomRange];
		}
		else if (type == 17) {
			b = Pet.skillTable[7][randomRange];
		}
		else if (type == 18) {
			b = Pet.skillTable[8][randomRange];
		}
		else if (type == 19) {
			b = Pet.skillTable[9][randomRange];
		}
		else if (type == 20 || type == 26) {
			b = Pet.skillTable[10][randomRange];
		}
		return b;
	}

	static {
		// Fixed prefix and trailer that the loaders put around every packed image body.
		Pet.png_header = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };
		Pet.png_footer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
		posX = new int[] { 0, 0, 0, 50, 80, 120, 70, 145, 60, 120, 50, 80, 145, 70, 90, 60, 80, 70, 80, 50, 70, 165, 50, 90, 60, 90, 80, 100, 60, 90, 160, 80, 155, 70, 100, 80, 130, 50, 90, 160, 100, 145, 90, 120, 90, 110 };
		posY = new int[] { 2, 9, 10, 1, 4, 7, 3, 8, 2, 7, 1, 4, 9, 3, 6, 3, 6, 3, 6, 1, 3, 9, 1, 5, 2, 5, 4, 7, 2, 5, 9, 4, 9, 3, 6, 4, 8, 1, 5, 9, 7, 10, 5, 8, 5, 8 };
		// Default name per type, copied into name by the constructor.
		names = new String[] { "\u5c0f\u706b\u9f99", "\u55b7\u706b\u9f99", "\u706b\u9f99\u738b", "\u5c0f\u5b9d\u9cc4", "\u78a7\u84dd\u9cc4", "\u795e\u529b\u9cc4", "\u6731\u7ea2\u517d", "\u6731\u7ea2\u738b", "\u5c0f\u84dd\u517d", "\u84dd\u517d\u738b", "\u5bd2\u53f7\u9e1f", "\u53f7\u9e1f\u738b", "\u706b\u70c8\u9e1f", "\u53cc\u5934\u9e64", "\u4e09\u5934\u9e64", "\u5c0f\u9752\u9e1f", "\u5e78\u798f\u9e1f", "\u675c\u675c\u9e1f", "\u675c\u675c\u96d5", "\u9b3c\u98de\u9b54", "\u9b3c\u523a\u9b54", "\u9b3c\u5de8\u9b54", "\u591c\u5c0f\u9b3c", "\u591c\u5de8\u602a", "\u6c99\u6f20\u7403", "\u6c99\u6f20\u602a", "\u5c0f\u77f3\u62f3", "\u5927\u77f3\u62f3", "\u5c0f\u6d77\u9a6c", "\u5c0f\u6d77\u9f99", "\u6d77\u9f99\u738b", "\u6bd2\u6c34\u6bcd", "\u6c34\u6bcd\u738b", "\u5c0f\u9f99\u867e", "\u72c2\u9f99\u867e", "\u63d0\u706f\u9c7c", "\u7167\u660e\u9c7c", "\u706b\u5149\u517d", "\u706b\u708e\u517d", "\u706b\u66b4\u517d", "\u8ff7\u8fed\u5996", "\u8ff7\u8fed\u540e", "\u8ff7\u68a6\u517d", "\u5669\u68a6\u517d", "\u5c0f\u9f39\u9f20", "\u91d1\u9f20\u738b" };
		skillTable = new byte[][] { { 3, 6, 8, 10, 13 }, { 15, 17, 19, 22, 24 }, { 4, 11, 20, 5, 7 }, { 38, 12, 14, 23, 25 }, { 12, 21, 30, 41, 5 }, { 3, 4, 17, 20, 26 }, { 37, 40, 42, 44, 22 }, { 23, 22, 26, 27, 20 }, { 28, 31, 33, 35, 29 }, { 27, 23, 38, 14, 9 }, { 45, 41, 21, 12, 30 } };
		final String[] classNames = { "\u6218\u58eb", "\u6cd5\u5e08", "\u7267\u5e08", "\u76d7\u8d3c" };
		final String[] skillDescriptions = { "\u62e5\u6709\u91ce\u86ee\u51b2\u649e\u6280\u80fd", "\u62e5\u6709\u4f20\u9001\u6280\u80fd", "\u62e5\u6709\u5723\u5149\u95ea\u70c1\u6280\u80fd", "\u62e5\u6709\u5f00\u9501\u7684\u6280\u80fd" };
		final String[] skillNames = { "\u51b2\u649e", "\u4f20\u9001", "\u5723\u5149", "\u5f00\u9501" };
		evolveLevel = new byte[] { 18, 36, 0, 12, 22, 0, 16, 0, 16, 0, 12, 32, 0, 16, 0, 16, 0, 16, 0, 12, 32, 0, 16, 0, 16, 0, 16, 0, 12, 22, 0, 16, 0, 16, 0, 16, 0, 12, 22, 0, 45, 0, 36, 0, 16, 0 };
		baseMagic = new byte[] { 2, 4, 30, 3, 6, 9, 16, 23, 13, 18, 9, 10, 20, 5, 8, 11, 14, 16, 18, 11, 5, 20, 9, 11, 4, 13, 6, 9, 10, 11, 19, 17, 28, 14, 17, 10, 16, 2, 4, 11, 8, 30, 16, 16, 7, 10 };
		baseHp = new byte[] { 15, 30, 50, 9, 10, 14, 6, 14, 12, 17, 9, 10, 19, 10, 12, 11, 14, 6, 10, 5, 10, 19, 9, 11, 10, 13, 10, 14, 10, 11, 19, 8, 16, 13, 16, 10, 16, 11, 17, 19, 5, 35, 15, 16, 11, 16 };
		baseDefense = new byte[] { 6, 15, 30, 11, 17, 19, 5, 10, 6, 12, 9, 10, 16, 16, 18, 11, 14, 5, 8, 3, 16, 16, 9, 11, 15, 13, 17, 19, 10, 11, 19, 6, 11, 6, 10, 10, 16, 5, 9, 28, 2, 30, 9, 16, 17, 23 };
		growthMagic = new byte[] { 15, 25, 50, 10, 20, 25, 15, 35, 10, 20, 10, 20, 40, 10, 20, 20, 20, 30, 40, 5, 15, 40, 20, 40, 10, 20, 20, 20, 5, 10, 30, 15, 20, 15, 20, 10, 20, 10, 20, 30, 10, 80, 30, 50, 10, 20 };
		growthHp = new byte[] { 20, 50, 70, 10, 25, 40, 15, 30, 15, 30, 10, 25, 50, 15, 20, 20, 30, 10, 20, 5, 15, 50, 10, 10, 10, 25, 10, 20, 5, 10, 30, 10, 30, 20, 30, 10, 20, 20, 40, 50, 5, 80, 30, 60, 15, 30 };
		growthDefense = new byte[] { 20, 45, 60, 20, 30, 40, 15, 30, 10, 40, 5, 10, 50, 30, 40, 15, 30, 15, 20, 10, 30, 50, 5, 10, 20, 20, 30, 40, 30, 40, 70, 15, 40, 20, 30, 40, 60, 10, 15, 60, 5, 80, 30, 60, 40, 50 };
		skillIds = new byte[][] { { 0, 1, 0, 27 }, { 1, 1, 4, 27 }, { 7, 2, 31, 2 }, { 15, 18, 31, 18 }, { 2, 5, 15, 18 }, { 1, 11, 11, 27 }, { 2, 28, 28, 18 }, { 2, 5, 7, 20 }, { 2, 24, 5, 24 }, { 16, 18, 32, 33 }, { 22, 25, 30, 34 }, { 8, 26, 36, 22 } };
		genders = new String[] { "母", "公" };
		wildLevels = new byte[] { 5, 6, 7, 8, 17, 26, 30, 37, 42, 50, 50 };
		wildTypes = new byte[] { 10, 3, 11, 4, 16, 34, 36, 43, 21, 39, 43 };
	}
}
