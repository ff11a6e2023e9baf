/**
 * 菜单与文本框的位置、颜色和条目；MenuDialog 读取并绘制。
 */
public final class Menu {
	public int x, y, width, height;
	public int backColor, defaultColor, textColor;
	public boolean hasCursor, hasTitle, hasSoftKeys;
	public int selected, itemCount;
	public String items[];
	public int values[];
	/**
	 * By default each menu gets its own two-label array: confirm, then back.
	 */
	public String softKeyLabels[] = { "确定", "返回" };

	/**
	 * Only geometry and colors are set here; items, values, flags and counts keep Java defaults
	 * (null, false, zero) until assigned.
	 */
	public Menu(int x, int y, int width, int height, int backColor, int defaultColor) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.backColor = backColor;
		this.defaultColor = defaultColor;
		this.textColor = defaultColor;
	}

	// 文字标记会改变 textColor，显示完后恢复默认颜色。
	public final void reset() {
		textColor = defaultColor;
	}
}
