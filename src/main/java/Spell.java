/**
 * 魔法道具数据
 * 每个魔法道具有等级、费用、威力、效果说明等属性
 */
public final class Spell {

    /**
     * These defaults stay only on a Spell built directly; initCatalog overwrites name, tier,
     * mpCost, goldPrice and power for each catalog entry, reading every source table at the
     * entry's own index.
     */
    public String name = "";
    /**
     * Copied from tiers, whose entries run from 0 to 4.
     */
    public int tier = 0;
    public int mpCost = 0;
    public int goldPrice = 0;
    /**
     * Copied from powers; several entries from index 39 onward are 0.
     */
    public int power = 0;

    /**
     * Every slot is null until initCatalog runs. Its length of 47 sets how many entries
     * initCatalog reads from each per-index table, so each of those tables must keep at least 47
     * entries in the same order.
     */
    public static final Spell[] catalog = new Spell[47];
    /**
     * resolveEffect compares a caller's level against this minimum, inclusively. Each 999 sits at
     * an index where effectIds holds 0, so resolveEffect returns 0 at those indexes whatever the
     * level.
     */
    private static final int[] levelReqs =  {
        0, 5, 10, 999, 20, 25, 999, 30, 35, 999,
        999, 5, 10, 15, 20, 25, 999, 30, 35, 999,
        5, 10, 999, 20, 25, 999, 999, 5, 10, 999,
        20, 25, 999, 30, 35, 999, 999, 999, 999, 999,
        999, 999, 999, 999, 999, 999, 999 };
    /**
     * initCatalog stores these in Spell.name. The trailing index comments mark the slot each entry
     * shares with the other tables.
     */
    private static final String[] names = {
        "\u65E0", // 0
        "\u51B0\u7BAD1", // 1
        "\u51B0\u7BAD2", // 2
        "\u51B0\u7BAD3", // 3
        "\u51B0\u95251", // 4
        "\u51B0\u95252", // 5
        "\u51B0\u95253", // 6
        "\u51B0\u67AA1", // 7
        "\u51B0\u67AA2", // 8
        "\u51B0\u67AA3", // 9
        "\u5723\u7597", // 10
        "\u5929\u71671", // 11
        "\u5929\u71672", // 12
        "\u5929\u71673", // 13
        "\u5730\u96771", // 14
        "\u5730\u96772", // 15
        "\u5730\u96773", // 16
        "\u5D29\u88C21", // 17
        "\u5D29\u88C22", // 18
        "\u5D29\u88C23", // 19
        "\u5954\u96F71", // 20
        "\u5954\u96F72", // 21
        "\u5954\u96F73", // 22
        "\u53CC\u9F991", // 23
        "\u53CC\u9F992", // 24
        "\u53CC\u9F993", // 25
        "\u4EA2\u9F99", // 26
        "\u706B\u5F391", // 27
        "\u706B\u5F392", // 28
        "\u706B\u5F393", // 29
        "\u706B\u74031", // 30
        "\u706B\u74032", // 31
        "\u706B\u74033", // 32
        "\u708E\u66B41", // 33
        "\u708E\u66B42", // 34
        "\u708E\u66B43", // 35
        "\u6D2A\u8352", // 36
        "\u7948\u798F", // 37
        "\u4E71\u821E", // 38
        "\u706B\u7130\u5E45", // 39
        "\u5F3A\u58EE", // 40
        "\u539A\u76AE", // 41
        "\u5229\u722A", // 42
        "\u673A\u654F", // 43
        "\u86EE\u529B", // 44
        "\u51A5\u601D", // 45
        "\u7A83\u53D6" // 46
    };


    /**
     * initCatalog copies these into mpCost without checking them. Entries 37 and 40 through 46 are
     * 0.
     */
    private static final int[] mpCosts = {
        999, 10, 25, 35, 30, 45, 80, 20, 30, 40, 
        9999, 15, 30, 40, 25, 45, 70, 75, 90, 110, 
        15, 20, 45, 45, 60, 85, 180, 13, 25, 45, 
        35, 45, 85, 75, 85, 100, 50, 0, 200, 1500, 
        0, 0, 0, 0, 0, 0, 0 };








    /**
     * resolveEffect returns this value once the level requirement is met, and 0 means no effect.
     * Each nonzero entry equals its own index plus one; for example, index 4 holds 5 and index 34
     * holds 35.
     */
    private static final int[] effectIds = {
        0, 2, 3, 0, 5, 6, 0, 8, 9, 0, 
        0, 12, 13, 0, 15, 16, 0, 18, 19, 0, 
        21, 22, 0, 24, 25, 0, 0, 28, 29, 0, 
        31, 32, 0, 34, 35, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0 };
        
    /**
     * initCatalog copies these into tier. Indexes 20 to 26 hold 0, and the last eight entries mix
     * 1, 2 and 4.
     */
    private static final int[] tiers = {
        0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 
        3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 
        0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 
        4, 4, 4, 4, 4, 4, 4, 2, 1, 4, 
        1, 1, 1, 1, 1, 1, 1 };
        
    /**
     * initCatalog copies these into power unchanged.
     */
    private static final int[] powers = {
        0, 7, 12, 18, 25, 40, 50, 45, 60, 200, 
        500, 7, 12, 18, 10, 30, 60, 50, 80, 120, 
        15, 30, 50, 50, 70, 110, 160, 10, 25, 60, 
        30, 65, 110, 40, 60, 70, 260, 600, 200, 0, 
        0, 0, 0, 0, 0, 0, 0 };
        
    /**
     * initCatalog copies these into goldPrice. Entries come in runs of three equal prices, such as
     * 300 for indexes 1 to 3.
     */
    private static final int[] goldPrices = {
        0, 300, 300, 300, 500, 500, 500, 1100, 1100, 1100, 
        7000, 300, 300, 300, 600, 600, 600, 1200, 1200, 1200, 
        600, 600, 600, 1100, 1100, 1100, 6000, 300, 300, 300, 
        700, 700, 700, 1200, 1200, 1200, 4700, 5200, 5500, 6000, 
        1200, 1200, 1200, 1200, 1200, 1200, 1200 };
        
    /**
     * initCatalog does not copy this table into any Spell field, so callers read it by index on
     * their own.
     */
    public static final String[] descriptions = 
    { 
        "", // 0
        "\u57FA\u7840\u4F24\u5BB310\uFF0C\u8017\u9B547\u3002", // 1
        "\u57FA\u7840\u4F24\u5BB325\uFF0C\u8017\u9B5412\u3002", // 2
        "\u57FA\u7840\u4F24\u5BB335\uFF0C\u8017\u9B5418\u3002", // 3
        "\u57FA\u7840\u4F24\u5BB330\uFF0C\u8017\u9B5425\u3002", // 4
        "\u57FA\u7840\u4F24\u5BB345\uFF0C\u8017\u9B5440\u3002", // 5
        "\u57FA\u7840\u4F24\u5BB380\uFF0C\u8017\u9B5450\u3002", // 6
        "\u57FA\u7840\u4F24\u5BB320\uFF0C\u8017\u9B5445\u3002", // 7
        "\u57FA\u7840\u4F24\u5BB330\uFF0C\u8017\u9B5460\u3002", // 8
        "\u57FA\u7840\u4F24\u5BB340\uFF0C\u8017\u9B54150\u3002", // 9
        "\u6211\u65B9\u5168\u6062\u590D\uFF0C\u8017\u9B54500\u3002", // 10
        "\u57FA\u7840\u4F24\u5BB315\uFF0C\u8017\u9B547\u3002", // 11
        "\u57FA\u7840\u4F24\u5BB330\uFF0C\u8017\u9B5412\u3002", // 12
        "\u57FA\u7840\u4F24\u5BB340\uFF0C\u8017\u9B5418\u3002", // 13
        "\u57FA\u7840\u4F24\u5BB325\uFF0C\u8017\u9B5410\u3002", // 14
        "\u57FA\u7840\u4F24\u5BB345\uFF0C\u8017\u9B5430\u3002", // 15
        "\u57FA\u7840\u4F24\u5BB370\uFF0C\u8017\u9B5460\u3002", // 16
        "\u57FA\u7840\u4F24\u5BB375\uFF0C\u8017\u9B5450\u3002", // 17
        "\u57FA\u7840\u4F24\u5BB390\uFF0C\u8017\u9B5480\u3002", // 18
        "\u57FA\u7840\u4F24\u5BB3110\uFF0C\u8017\u9B54120\u3002", // 19
        "\u57FA\u7840\u4F24\u5BB315\uFF0C\u8017\u9B5415\u3002", // 20
        "\u57FA\u7840\u4F24\u5BB320\uFF0C\u8017\u9B5430\u3002", // 21
        "\u57FA\u7840\u4F24\u5BB345\uFF0C\u8017\u9B5450\u3002", // 22
        "\u57FA\u7840\u4F24\u5BB345\uFF0C\u8017\u9B5450\u3002", // 23
        "\u57FA\u7840\u4F24\u5BB360\uFF0C\u8017\u9B5470\u3002", // 24
        "\u57FA\u7840\u4F24\u5BB385\uFF0C\u8017\u9B54110\u3002", // 25
        "\u57FA\u7840\u4F24\u5BB3180\uFF0C\u8017\u9B54160\u3002", // 26
        "\u57FA\u7840\u4F24\u5BB310\uFF0C\u8017\u9B5410\u3002", // 27
        "\u57FA\u7840\u4F24\u5BB328\uFF0C\u8017\u9B5425\u3002", // 28
        "\u57FA\u7840\u4F24\u5BB335\uFF0C\u8017\u9B5460\u3002", // 29
        "\u57FA\u7840\u4F24\u5BB335\uFF0C\u8017\u9B5430\u3002", // 30
        "\u57FA\u7840\u4F24\u5BB345\uFF0C\u8017\u9B5465\u3002", // 31
        "\u57FA\u7840\u4F24\u5BB385\uFF0C\u8017\u9B54110\u3002", // 32
        "\u57FA\u7840\u4F24\u5BB380\uFF0C\u8017\u9B5440\u3002", // 33
        "\u57FA\u7840\u4F24\u5BB390\uFF0C\u8017\u9B5460\u3002", // 34
        "\u57FA\u7840\u4F24\u5BB3100\uFF0C\u8017\u9B5470\u3002", // 35
        "\u57FA\u7840\u4F24\u5BB350\uFF0C\u8017\u9B54260\u3002", // 36
        "\u65E0\u654C\uFF0C\u8017\u9B54600\u3002", // 37
        "\u57FA\u7840200\u4F24\u5BB3\uFF0C\u8017\u9B54200\u3002", // 38
        "\u706B\u9B54\u6CD5\u4F24\u5BB3\u52A050%\u3002", // 39
        "\u5347\u7EA7\u989D\u5916+2MHP\u3002", // 40
        "\u5347\u7EA7\u989D\u5916+2DEF\u3002", // 41
        "\u5347\u7EA7\u989D\u5916+2ATK\u3002", // 42
        "\u5347\u7EA7\u989D\u5916+1DEF +1ATK\u3002", // 43
        "\u5347\u7EA7\u989D\u5916+1MHP +1ATK\u3002", // 44
        "\u5347\u7EA7\u989D\u5916+2MMP\u3002", // 45
        "\u6218\u6597\u7ED3\u675F\u65F6\u83B7\u5F97\u94B1\u3002", // 46
        "\u6218\u6597\u7ED3\u675F\u65F6\u83B7\u5F97\u94B1\u3002" // 47
    };

    /**
     * This must run before any code reads catalog entries, or it will find null. Each call creates
     * a new object for every slot, so a second call replaces all earlier entries; references kept
     * to the old objects then no longer match catalog.
     */
    public static final void initCatalog() {
        // The bound comes from catalog.length rather than from any source table, so a shorter
        // table would throw ArrayIndexOutOfBoundsException here.
        for(int i = 0; i < catalog.length; i++) {
            catalog[i] = new Spell();
            catalog[i].power = powers[i];
            catalog[i].goldPrice = goldPrices[i];
            catalog[i].name = names[i];
            catalog[i].mpCost = mpCosts[i];
            catalog[i].tier = tiers[i];
        }
    }

    /**
     * This works from levelReqs and effectIds alone and never touches catalog, so it gives the
     * same answer before or after initCatalog. A spellIndex below 0 or above 46 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resolveEffect(int spellIndex, int level) {
        // The test is inclusive. For spellIndex 2, levelReqs holds 10: level 10 returns
        // effectIds[2], which is 3, while level 9 returns 0.
        return levelReqs[spellIndex] <= level ? effectIds[spellIndex] : 0;
    }
}
