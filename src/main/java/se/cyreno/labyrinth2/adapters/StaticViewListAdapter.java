/*
 * Serves a fixed list of three views, top, middle and bottom, inflated once in the constructor.
 * Every row is disabled and the list never changes or reports empty, so observer registration does
 * nothing.
 */
package se.cyreno.labyrinth2.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

import se.cyreno.labyrinth2.LayoutResources;

public final class StaticViewListAdapter implements ListAdapter {

	ArrayList<View> viewList = new ArrayList<View>();
	
	public StaticViewListAdapter(Context context) {
		this.viewList.add(View.inflate(context, LayoutResources.staticListTop, null));
		this.viewList.add(View.inflate(context, LayoutResources.staticListMiddle, null));
		this.viewList.add(View.inflate(context, LayoutResources.staticListBottom, null));
	}

	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {		
	}

	@Override
	public int getCount() {
		return this.viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so the list never offers one position's view for
		// reuse at another.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Ignores the recycled view and returns the same stored instance for a position every
		// time.
		return this.viewList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return this.viewList.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
