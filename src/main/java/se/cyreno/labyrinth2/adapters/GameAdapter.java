/*
 * Lists a fixed set of games from two static arrays. getCount and getItem come from NAMES, getView
 * inflates or reuses a row and shows the TITLES entry at the same position, and getName returns
 * the NAMES entry for a clicked position.
 */
package se.cyreno.labyrinth2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.cyreno.labyrinth2.R;

/**
 * Adapter to the list of other games. Each row shows a game's title; getName gives the name the
 * list's click handler opens.
 */
public final class GameAdapter extends BaseAdapter {

	/**
	 * NAMES and TITLES are parallel: index i of each describes the same game. Both must keep the
	 * same length, because getCount reads only NAMES and getView indexes TITLES with the same
	 * position.
	 */
	private static final String[] NAMES = { "labyrinth", "labyrinth2", "bmx" };
	private static final int[] TITLES = { R.string.game_labyrinth, R.string.game_labyrinth2, R.string.game_bmx };

	Context context;

	public GameAdapter(Context context) {
		this.context = context;
	}

	/**
	 * There is no range check: a position outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public String getName(int position) {
		return NAMES[position];
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = View.inflate(this.context, R.layout.ourgameslistitem, null);
		}
		((TextView)convertView.findViewById(R.id.gameTitle)).setText(TITLES[position]);
		return convertView;
	}
}
