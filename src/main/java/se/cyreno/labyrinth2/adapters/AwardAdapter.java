/*
 * The constructor reads every pack's name and award flags from LevelsDB.queryAwards() into two
 * parallel lists and then closes the cursor, so the adapter holds no database resources. getCount
 * and getItem answer from those lists. getView inflates or reuses a row, then sets the pack name
 * and an earned or missing drawable for each award. A later change to the awards only shows up in
 * a new adapter.
 */
package se.cyreno.labyrinth2.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.cyreno.labyrinth2.R;
import se.cyreno.labyrinth2.levelpack.LevelsDB;

/**
 * Adapter to the awards list: each level pack with its three awards (under par, no holes, clean),
 * earned or not. The levels table is read once, when the adapter is created.
 */
public final class AwardAdapter extends BaseAdapter {

	/**
	 * names and awards share indexes: entry i of both lists belongs to the same pack, in cursor
	 * order.
	 */
	Context context;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<boolean[]> awards = new ArrayList<boolean[]>();

	public AwardAdapter(Context context) {
		this.context = context;
		Cursor cursor = LevelsDB.getInstance().queryAwards();
		while (cursor.moveToNext()) {
			this.names.add(cursor.getString(1));
			// Column 1 is the pack name and columns 2 to 4 hold the three award flags. Any
			// non-zero value counts as earned, so 0, 1, 1 gives { false, true, true }.
			this.awards.add(new boolean[] { cursor.getInt(2) != 0, cursor.getInt(3) != 0, cursor.getInt(4) != 0 });
		}
		cursor.close();
	}

	@Override
	public int getCount() {
		return this.names.size();
	}

	@Override
	public Object getItem(int position) {
		return this.names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows another pack's drawables, so all three backgrounds are set
		// below on every call, not only for new rows.
		if (convertView==null) {
			convertView = View.inflate(this.context, R.layout.award_list_item, null);
		}
		boolean[] earned = this.awards.get(position);
		((TextView)convertView.findViewById(R.id.awardPackName)).setText(this.names.get(position));
		convertView.findViewById(R.id.awardUnderPar).setBackgroundResource(earned[0] ? R.drawable.award_earned : R.drawable.award_missing);
		convertView.findViewById(R.id.awardNoHoles).setBackgroundResource(earned[1] ? R.drawable.award_earned : R.drawable.award_missing);
		convertView.findViewById(R.id.awardClean).setBackgroundResource(earned[2] ? R.drawable.award_earned : R.drawable.award_missing);
		return convertView;
	}
}
