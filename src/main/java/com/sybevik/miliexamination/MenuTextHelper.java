/*
 * Maps a one-based side-menu index to a MenuItem whose title and body strings are resolved through
 * the given Context from two parallel resource arrays.
 */
package com.sybevik.miliexamination;

import android.content.Context;

/**
 * 侧边菜单1到6项的标题和内容
 */
public class MenuTextHelper {
	/**
	 * Parallel to CONTENTS: position i of both arrays belongs to the same menu entry, so both
	 * arrays must keep the same length and order.
	 */
	private static final int[] TITLES = { R.string.menu_1, R.string.menu_2, R.string.menu_3,
			R.string.menu_4, R.string.menu_5, R.string.menu_6 };
	private static final int[] CONTENTS = { R.string.menu_content_1, R.string.menu_content_2,
			R.string.menu_content_3, R.string.menu_content_4, R.string.menu_content_5,
			R.string.menu_content_6 };

	/**
	 * index must be 1 to 6 because it is shifted down by one. So 1 gives menu_1 with
	 * menu_content_1, while 0 or 7 throws ArrayIndexOutOfBoundsException.
	 */
	public static MenuItem getMenuContent(Context context, int index) {
		return new MenuItem(context.getString(TITLES[index - 1]), context.getString(CONTENTS[index - 1]));
	}

	public static class MenuItem {
		private String menuTitle;
		private String menuContent;

		public MenuItem(String menuTitle, String menuContent) {
			this.menuTitle = menuTitle;
			this.menuContent = menuContent;
		}

		public String getMenuTitle() {
			return menuTitle;
		}

		public String getMenuContent() {
			return menuContent;
		}
	}
}
