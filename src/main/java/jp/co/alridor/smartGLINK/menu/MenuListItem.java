package jp.co.alridor.smartGLINK.menu;

/** Class MenuListItem
 * メニューリストの項目
 */
public class MenuListItem {
	/*メニューアイコン用id*/
	private final int menuItemRes;
	/*メニュー固有背景色用id*/
	private final int menuBackgroundRes;

	/**
	 * コンストラクタ
	 * @param menuItemRes MenuItemリソースID
	 * @param menuBackgroundRes Background色リソースID
	 */
	public MenuListItem(final int menuItemRes, final int menuBackgroundRes){
		// The icon id is decoded for the menu and passed to menuListSelect on a tap. The
		// background id is applied when the item becomes center.
		this.menuItemRes		= menuItemRes;
		this.menuBackgroundRes	= menuBackgroundRes;
	}

	/**
	 * MenuItemリソースIDの取得
	 * @return MenuItemリソースID
	 */
	public int getMenuItemRes(){
		return this.menuItemRes;
	}

	/**
	 * Background色リソースIDの取得
	 * @return Background色リソースID
	 */
	public int getMenuBackgroundRes(){
		return this.menuBackgroundRes;
	}
}
