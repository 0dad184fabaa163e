/*
 * Builds a two-level pack list from LevelsDB cursors. create gets the group cursor from
 * queryLevelGroups(), and getChildrenCursor asks for in-progress, new or finished packs by group
 * position, passing the current filter flag. Each child row is bound by loading the full LevelPack
 * for the id in column 0. The bind then sets the row's difficulty look, name, author, level dots
 * and completion icons, and stores the pack in a tag. Changing the filter calls
 * notifyDataSetChanged, which makes the base class query the children again; closeCursors releases
 * every cursor.
 */
package se.cyreno.labyrinth2.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import se.cyreno.labyrinth2.AppSettings;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.views.LevelDotsView;

/**
 * Adapter to the single-player level pack list. The groups are the rows of lvl_groups (Ongoing,
 * New, Finished); each group's children are the packs in that state: official packs while the
 * filter is enabled, downloaded ones otherwise.
 */
public final class LevelPackAdapter extends CursorTreeAdapter {

	/**
	 * This flag is passed to every children query. It is false until setFilterEnabled changes it,
	 * so a new adapter starts unfiltered.
	 */
	private boolean filterEnabled = false;

	/**
	 * The constructor is private so that create is the only way to build the adapter, and its
	 * context is always an Activity.
	 */
	private LevelPackAdapter(Cursor groupCursor, Context context) {
		super(groupCursor, context);
	}

	/**
	 * The activity is the rows' context, so their android:onClick handlers reach it.
	 */
	public static LevelPackAdapter create(Activity activity) {
		return new LevelPackAdapter(LevelsDB.getInstance().queryLevelGroups(), activity);
	}

	public boolean isFilterEnabled() {
		return this.filterEnabled;
	}

	/**
	 * The children are queried again with the new filter.
	 */
	public void setFilterEnabled(boolean enabled) {
		this.filterEnabled = enabled;
		notifyDataSetChanged();
	}

	/**
	 * Closes the group cursor and every children cursor.
	 */
	public void closeCursors() {
		changeCursor(null);
	}

	/* Adapter methods */

	/**
	 * notifyDataSetChanged releases the children cursors, so they are queried again here, with the
	 * current filter.
	 */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Groups come in the order of their lvl_groups rows: Ongoing, New, Finished.
		switch (groupCursor.getPosition()) {
			case 0: return LevelsDB.getInstance().queryInProgressLevels(this.filterEnabled);
			case 1: return LevelsDB.getInstance().queryNewLevels(this.filterEnabled);
			// Group position 2 and any later position fall here, so an extra lvl_groups row would
			// list the finished packs a second time.
			default: return LevelsDB.getInstance().queryFinishedLevels(this.filterEnabled);
		}
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		return View.inflate(context, LayoutResources.packListGroup, null);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		// lvl_groups columns: _id, name, color.
		TextView groupHeader = (TextView)view.findViewById(ViewIds.groupHeaderText);
		groupHeader.setText(cursor.getString(1));
		// The colour column is used as a full ARGB int, like AppSettings.COLOR_ONGOING. A stored
		// value without alpha bits would draw transparent text.
		groupHeader.setTextColor(cursor.getInt(2));
		view.findViewById(ViewIds.groupHeader).setBackgroundResource(AppSettings.groupHeaderBackground);
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		// Layout choices that never change for this adapter are made only when a row is inflated.
		View view = View.inflate(context, LayoutResources.packListItem, null);
		view.setClickable(true);
		view.findViewById(ViewIds.ratingLayout).setVisibility(View.GONE);
		return view;
	}

	/**
	 * Binds the pack whose id is the cursor's first column. Every field is set on each call
	 * because the view may be a recycled row that still shows another pack.
	 */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		// Each bind does one database lookup, by the pack id in column 0; the other cursor columns
		// are not read here.
		LevelPack pack = LevelsDB.getInstance().getLevelPack(cursor.getString(0));

		int diff = pack.getDifficulty();
		// The background starts at 0 because the final else branch leaves it unset. Resource id 0
		// clears the icon, the frame and the background, so a difficulty outside -1..2 shows an
		// empty difficulty area.
		int difficultyBgColor = 0, difficultyIconResourceId, difficultyFrameResourceId;
		// Unavailability wins over difficulty: an unavailable pack with difficulty 2 still gets
		// the unavailable icon, frame and background.
		if (diff==-1 || !pack.isAvailable()) {
			difficultyBgColor = AppSettings.unavailableBackground;
			difficultyIconResourceId = DrawableIds.unavailableIcon;
			difficultyFrameResourceId = DrawableIds.unavailableFrame;
		}
		else if (diff==0) {
			difficultyBgColor = AppSettings.easyBackground;
			difficultyIconResourceId = DrawableIds.easyIcon;
			difficultyFrameResourceId = DrawableIds.easyFrame;
		}
		else if (diff==1) {
			difficultyBgColor = AppSettings.mediumBackground;
			difficultyIconResourceId = DrawableIds.mediumIcon;
			difficultyFrameResourceId = DrawableIds.mediumFrame;
		}
		else if (diff==2) {
			difficultyBgColor = AppSettings.hardBackground;
			difficultyIconResourceId = DrawableIds.hardIcon;
			difficultyFrameResourceId = DrawableIds.hardFrame;
		}
		else difficultyIconResourceId = difficultyFrameResourceId = 0;

		((ImageView)view.findViewById(ViewIds.difficultyIcon)).setImageResource(difficultyIconResourceId);
		view.findViewById(ViewIds.difficultyBackground).setBackgroundResource(difficultyBgColor);
		((ImageView)view.findViewById(ViewIds.difficultyFrame)).setImageResource(difficultyFrameResourceId);

		((TextView)view.findViewById(ViewIds.packName)).setText(pack.getLevelName());
		((TextView)view.findViewById(ViewIds.packInfoText)).setText(pack.getAuthorName());

		// -1 levels means the count is unknown. INVISIBLE hides the dots but keeps their space.
		LevelDotsView dotsView = (LevelDotsView)view.findViewById(ViewIds.levelDots);
		if (pack.getNbrLevels()!=-1) {
			dotsView.setVisibility(View.VISIBLE);
			// The dots get the level count, the finished count and the current level, exactly as
			// the pack returns them.
			dotsView.setValues(pack.getNbrLevels(), pack.getNumFinished(), pack.getCurrentLevel());
		}
		else dotsView.setVisibility(View.INVISIBLE);

		// The completed icon means every level of the pack is finished.
		if (pack.getNumFinished() >= pack.getNbrLevels()) {
			// Each branch sets both icons, so a recycled row never keeps the other pack's icon.
			// For example, a pack with 10 of 10 levels finished shows only the completed icon.
			view.findViewById(ViewIds.notCompletedIcon).setVisibility(View.GONE);
			view.findViewById(ViewIds.completedIcon).setVisibility(View.VISIBLE);
		}
		else {
			view.findViewById(ViewIds.notCompletedIcon).setVisibility(View.VISIBLE);
			view.findViewById(ViewIds.completedIcon).setVisibility(View.GONE);
		}

		// The whole pack goes into the tag as a Parcelable under "levelPack".
		Bundle b = new Bundle();
		b.putParcelable("levelPack", pack);
		// The tag sits on the packItem view, not on the row root, so code that reads it must look
		// it up there. A fresh Bundle replaces the tag on every bind.
		view.findViewById(ViewIds.packItem).setTag(b);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are clickable views themselves, so the list's own child selection stays off.
		return false;
	}
}
