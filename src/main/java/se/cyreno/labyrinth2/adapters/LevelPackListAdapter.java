package se.cyreno.labyrinth2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.AppSettings;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelPackList;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.levelpack.LevelsDB;

/**
 * Adapter to a list of level packs.
 */
public final class LevelPackListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Paged list of level packs; each load adds the next page or refreshes.
	 */
	LevelPackList packList;
	Thread loadThread = null;
	boolean loadPending;
	private boolean showProgress;
	private Bitmap backgroundBitmap;
	
	AdapterLoadListener listener;
	
	/**
	 * Create the adapter and bind to a set of level packs.
	 * @param context		Application Context.
	 * @param levelServer 	Level service interface.
	 * @param sortString	A String of additional sort data.
	 * @param listener		The listener that will receive load-finished callback.
	 * @param showProgress	If set, the completed icon will be set if a level from the pack exists in the database.
	 */
	public LevelPackListAdapter(Context context, LevelServer levelServer, String sortString, AdapterLoadListener listener, boolean showProgress) {
		this.listener = listener;
		
		this.context = context;
		this.loadPending = false;
		this.showProgress = showProgress;
		packList = new LevelPackList(levelServer, sortString);
		// Decoded once here, then cropped for each row to show that pack's rating.
		this.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ratingStars);
	}

	
	/**
	 * Must be called on a thread with a Looper, because AdapterLoadTask creates its Handler in its
	 * constructor. A call made during a running load is ignored.
	 */
	public void startLoading() {
		if (loadThread==null) {
			loadThread = new Thread(new AdapterLoadTask(this));
			loadThread.start();
		}
	}

	/**
	 * True while the server reports more pages to load.
	 */
	public boolean refreshPacks() {
		return packList.hasMoreLevels();
	}
	
	
	/* Adapter methods */
	
	/**
	 * Get the number of level packs in this packList.
	 * @return	Number of level packs loaded.
	 */
	@Override
	public int getCount() {
		return packList.size();
	}
	
	
	/**
	 * Get one specific level pack from list.
	 * @param position		The position in the packlist.
	 * @return LevelPack	The level pack on the requested position.
	 */
	@Override
	public Object getItem(int position) {
		return packList.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Bind all data of a specified data object to a view and returns it.
	 * @param position		The position in list to be bound.
	 * @param convertView	An exisiting layout view object or null 
	 * 						if a new one has to be inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevelPack pack = (LevelPack)this.getItem(position);		
		
		// Layout choices that never change for this adapter are made only when a row is inflated.
		// Recycled rows already have them.
		if (convertView==null) {
			convertView = View.inflate(this.context, LayoutResources.packListItem, null);
			convertView.setClickable(true);
			convertView.findViewById(ViewIds.levelDots).setVisibility(View.GONE);
			convertView.findViewById(ViewIds.ratingLayout).setVisibility(View.VISIBLE);
			if (this.showProgress) {
				convertView.findViewById(ViewIds.difficultyFrame).setVisibility(View.GONE);
			}
		}

		// The completed icon means a level of the pack is in the local database, not that the pack
		// is finished.
		if (this.showProgress) {
			if (LevelsDB.getInstance().levelExists(pack.getLevelId())) {
				convertView.findViewById(ViewIds.notCompletedIcon).setVisibility(View.GONE);
				convertView.findViewById(ViewIds.completedIcon).setVisibility(View.VISIBLE);
			}
			else {
				convertView.findViewById(ViewIds.notCompletedIcon).setVisibility(View.VISIBLE);	
				convertView.findViewById(ViewIds.completedIcon).setVisibility(View.GONE);
			}
		}
		
		// Difficulties other than 0, 1 and 2 give resource id 0, which leaves icon, frame and
		// background empty.
		int difficultyBgColor = 0, difficultyIconResourceId = 0, difficultyFrameResourceId = 0;
		int diff = pack.getDifficulty();
		
		if (diff==0) {
			difficultyBgColor = AppSettings.easyBackground;
			difficultyIconResourceId = DrawableIds.easyIcon;
			difficultyFrameResourceId = DrawableIds.easyFrame;
		}
		else if (diff==1) {
			difficultyBgColor = AppSettings.mediumBackground;		
			difficultyIconResourceId = DrawableIds.mediumIcon;
			difficultyFrameResourceId = DrawableIds.mediumFrame;
		}
		
		if (diff==2) {
			difficultyBgColor = AppSettings.hardBackground;
			difficultyIconResourceId = DrawableIds.hardIcon;
			difficultyFrameResourceId = DrawableIds.hardFrame;
		}
		
		
		((ImageView)convertView.findViewById(ViewIds.difficultyIcon)).setImageResource(difficultyIconResourceId);
		convertView.findViewById(ViewIds.difficultyBackground).setBackgroundResource(difficultyBgColor);
		
		ImageView icon = (ImageView)convertView.findViewById(ViewIds.difficultyFrame);
		icon.setImageResource(difficultyFrameResourceId);
        
        ((TextView)convertView.findViewById(ViewIds.packName)).setText(pack.getLevelName());
        icon = (ImageView)convertView.findViewById(ViewIds.ratingImage);
        // Crop the rating bitmap to a width proportional to the pack's rating
        double stars = pack.getRating()*0.2;
        double f = stars * this.backgroundBitmap.getWidth();
        // Bitmap.createBitmap throws on a width of 0, so tiny widths hide the image instead.
        if (f > 1) {
        	icon.setImageBitmap(Bitmap.createBitmap(this.backgroundBitmap, 0, 0, (int)f, this.backgroundBitmap.getHeight()));
        	icon.setVisibility(View.VISIBLE);
        }
        else icon.setVisibility(View.INVISIBLE);
        ((TextView)convertView.findViewById(ViewIds.packInfoText)).setText(pack.getAuthorName());

		Bundle b = new Bundle();
		// The whole pack goes into the tag as a Parcelable under "levelPack".
		b.putParcelable("levelPack", pack);
		
		convertView.findViewById(ViewIds.packItem).setTag(b);
		return convertView; 
	}
	
	
	/**
	 * Check if this list is empty.
	 * @return	True if no level packs are loaded. False otherwise.
	 */
	@Override
	public boolean isEmpty() {
		return packList.size() == 0;
	}
}
