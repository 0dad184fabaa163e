/*
 * Maps code names to layout ids, so callers such as LevelPackAdapter refer to layouts through one
 * place. The fields are compile-time constants with no behaviour, so renaming a layout file
 * changes only the right-hand side here.
 */
package se.cyreno.labyrinth2;

import se.cyreno.labyrinth2.lite.R;

/**
 * Layouts the code inflates or sets as content, by their res/layout names.
 */
public final class LayoutResources {
	public static final int awards = R.layout.awards;
	public static final int create = R.layout.create;
	public static final int createFooter = R.layout.create_footer;
	public static final int createInstructions = R.layout.create_instructions;
	public static final int credits = R.layout.credits;
	public static final int download = R.layout.download;
	public static final int downloadFooter = R.layout.download_footer;
	public static final int game = R.layout.game;
	public static final int levelPackInfo = R.layout.level_pack_info;
	public static final int levelPacks = R.layout.level_packs;
	/**
	 * These are two separate constants, and this class holds no logic that chooses between
	 * newMainMenu and newMainMenuLarge.
	 */
	public static final int newMainMenu = R.layout.new_main_menu;
	public static final int newMainMenuLarge = R.layout.new_main_menu_large;
	public static final int ourGames = R.layout.our_games;
	public static final int ourGamesInfo = R.layout.our_games_info;
	/**
	 * LevelPackAdapter inflates this layout once for each group header, and packListItem once for
	 * each pack row.
	 */
	public static final int packListGroup = R.layout.pack_list_group;
	public static final int packListItem = R.layout.pack_list_item;
	public static final int settings = R.layout.settings;
	public static final int staticListBottom = R.layout.static_list_bottom;
	public static final int staticListMiddle = R.layout.static_list_middle;
	public static final int staticListTop = R.layout.static_list_top;
}
