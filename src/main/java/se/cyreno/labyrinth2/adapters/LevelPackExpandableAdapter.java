/*
 * Backs a two-group expandable list of level packs, where group 0 holds other packs and group 1
 * own packs, both read from one OwnLevelPackList. startLoading runs an ExpandableLoadTask on a
 * background thread. requestLoad first sets loadPending so that thread fetches from the server
 * instead of the database, and the posted done task merges the list and refreshes views.
 * bindPackView fills each row with difficulty styling, plus progress text and dots from LevelsDB.
 * showEmptyState collapses the list to one group.
 */
package se.cyreno.labyrinth2.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import se.cyreno.labyrinth2.AppSettings;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.levelpack.OwnLevelPackList;
import se.cyreno.labyrinth2.views.LevelDotsView;

/**
 * Adapter to the level pack list.
 * Contains two sections; 'own' and 'other' packs.
 * @see {@link OwnLevelPackList}
 */
public final class LevelPackExpandableAdapter extends BaseExpandableListAdapter {
	
	Context context;
	OwnLevelPackList packList;
	/**
	 * Non-null while a load thread runs; the load task resets it to null at the end, which lets
	 * the next startLoading begin a new load.
	 */
	Thread loadThread;
	/**
	 * The load task clears this only after a successful server fetch, so after an IOException the
	 * next load tries the server again.
	 */
	boolean loadPending;
	
	PackListLoadListener listener;
	/**
	 * Nothing here clears this once showEmptyState sets it; it limits the list to group 0 and
	 * swaps every row's status text.
	 */
	private boolean singleGroup = false;
	
	public LevelPackExpandableAdapter(Context context, LevelServer levelServer, PackListLoadListener listener) {
		this.listener = listener;
		
		this.context = context;
		this.loadPending = false;
		packList = new OwnLevelPackList(levelServer); 
	}
	
	/**
	 * Bind a {@link LevelPack} object to the view.
	 * @param view	The inflated, empty layout-view.
	 * @param pack	The {@link LevelPack} object.
	 * @return		The layout-view with assigned values.
	 */
	private View bindPackView(View view, LevelPack pack) {
		int diff = pack.getDifficulty();
		
		int difficultyBgColor = 0, difficultyIconResourceId, difficultyFrameResourceId;
		// Unavailable packs get the unavailable styling whatever their difficulty, as do packs
		// with difficulty -1.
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
		else difficultyIconResourceId = difficultyFrameResourceId = 0;
	
		if (diff==2 && pack.isAvailable()) {
			difficultyBgColor = AppSettings.hardBackground;
			difficultyIconResourceId = DrawableIds.hardIcon;
			difficultyFrameResourceId = DrawableIds.hardFrame;
		}
		
		ImageView icon = (ImageView)view.findViewById(ViewIds.difficultyIcon);
		icon.setImageResource(difficultyIconResourceId);
		view.findViewById(ViewIds.difficultyBackground).setBackgroundResource(difficultyBgColor);
		
		((ImageView)view.findViewById(ViewIds.difficultyFrame)).setImageResource(difficultyFrameResourceId);
        
        ((TextView)view.findViewById(ViewIds.packName)).setText(pack.getLevelName());
		// Progress is looked up per pack id: the finished count picks the status text, and both
		// values feed the dots view.
		int finished = LevelsDB.getInstance().getNbrLevelsFinished(pack.getLevelId());
		int current = LevelsDB.getInstance().getCurrentLevel(pack.getLevelId());

		TextView text = (TextView)view.findViewById(ViewIds.packInfoText);
		if (this.singleGroup) {
			text.setText(StringResources.packStatusSingleGroup);
		}
		else {
			// Order matters: a pack under five levels shows the few-levels text even if done; with
			// 10 levels, 10 finished reads completed and 9 reads in progress.
			if (pack.getNbrLevels()<5) text.setText(StringResources.packStatusFewLevels);
			else if (finished<pack.getNbrLevels()) text.setText(StringResources.packStatusInProgress);
			else text.setText(StringResources.packStatusCompleted);
		}
		
		LevelDotsView dotsView = (LevelDotsView)view.findViewById(ViewIds.levelDots);
		// A level count of -1 hides the dots but keeps their space; outside single-group mode the
		// status then reads few-levels, since -1 is under 5.
		if (pack.getNbrLevels()!=-1) {
			dotsView.setVisibility(View.VISIBLE);
			dotsView.setValues(pack.getNbrLevels(), finished, current);
		}
		else dotsView.setVisibility(View.INVISIBLE);

		// Whatever reads this tag must use the same keys lvlId, lvlName and authName.
		Bundle b = new Bundle();
		b.putString("lvlId", pack.getLevelId());
		b.putString("lvlName", pack.getLevelName());
		b.putString("authName", pack.getAuthorName());
		
		view.findViewById(ViewIds.packItem).setTag(b);
		return view;
	}
	
	
	/**
	 * Attempt to find a {@link LevelPack} object in the pack list.
	 * @param id		The ID of the pack to look for.
	 * @return			If found, the pack object is returned
	 * 					and null otherwise.
	 */
	public LevelPack findPack(String id) {
		// Linear scan in list order, returning the first pack whose id compares equal, or null if
		// none matches.
		for (LevelPack lp : this.packList) {
			if (lp.getLevelId().compareTo(id)==0) return lp;
		}
		return null;
	}


	
	public void startLoading() {
		// Calls made while a load thread is set are ignored, so only one load runs from here at a
		// time.
		if (loadThread==null) {
			loadThread = new Thread(new ExpandableLoadTask(this));
			loadThread.start();
		}
	}
	
	public void requestLoad() {
		if (loadThread == null) {
			// Only flagged when idle, so a request during a running load is dropped rather than
			// queued.
			this.loadPending = true;
			this.startLoading();
		}
	}
	
	
	public boolean refreshPacks() {
		return packList.hasPacks();
	}
	
	/**
	 * Affects only rows and groups rendered afterwards; nothing here refreshes the views.
	 */
	public void showEmptyState() {
		singleGroup = true;
	}

		
	/* Adapter methods */
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group 0 maps to other packs and group 1 to own packs; getChildView, getChildrenCount and
		// the group headers use the same mapping, so change them together.
		return (groupPosition==0 ? packList.getOtherPack(childPosition) : packList.getOwnPack(childPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		
		// Reuses a recycled row when given; only fresh inflations are made clickable, and recycled
		// rows already are.
		if (view==null) {
			view = View.inflate(context, LayoutResources.packListItem, null);
			view.setClickable(true);
		}
		
		return (groupPosition==0 ? 
						this.bindPackView(view, this.packList.getOtherPack(childPosition)) : 
						this.bindPackView(view, this.packList.getOwnPack(childPosition)));
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (groupPosition==0 ? packList.getOtherCount() : packList.getOwnCount());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// In single-group mode only group 0, the other packs, is shown.
		return (this.singleGroup ? 1 : 2);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view==null) view = View.inflate(context, LayoutResources.packListGroup, null);
		
		
		TextView groupHeader = (TextView)view.findViewById(ViewIds.groupHeaderText);
		if (groupPosition==0) groupHeader.setText(this.context.getString(StringResources.otherPacksHeader));
		else groupHeader.setText(this.context.getString(StringResources.ownPacksHeader));
		view.findViewById(ViewIds.groupHeader).setBackgroundResource(AppSettings.groupHeaderBackground);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable through the list; they are made clickable when inflated instead.
		return false;
	}
}
