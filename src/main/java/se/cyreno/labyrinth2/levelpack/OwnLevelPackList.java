package se.cyreno.labyrinth2.levelpack;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps own level packs in two lists: published or available packs, and all others.
 */
public final class OwnLevelPackList extends LevelPackList {
	
	private ArrayList<LevelPack> ownPacks = new ArrayList<LevelPack>();
	private ArrayList<LevelPack> otherPacks = new ArrayList<LevelPack>();
	
	
	/**
	 * @param mgr
	 */
	public OwnLevelPackList(LevelServer mgr) {
		// Published own levels from the database go to ownPacks and unpublished ones to
		// otherPacks; column 0 of each cursor holds the level id.
		super(mgr, "/list?lt=own&uid="+mgr.getUserId());
		
		// Precache own packs
		loadFromDatabase();
	}
	
	/**
	 * Reads the own packs stored in the database into the two lists.
	 */
	public final void loadFromDatabase() {
		ownPacks.clear();
		otherPacks.clear();
		Cursor c1 = LevelsDB.getInstance().queryPublishedOwnLevels();
		Cursor c2 = LevelsDB.getInstance().queryUnpublishedOwnLevels();
		
		
		while (c2.moveToNext()) {
			otherPacks.add(LevelsDB.getInstance().getLevelPack(c2.getString(0)));
		}
		
		while (c1.moveToNext()) {
			ownPacks.add(LevelsDB.getInstance().getLevelPack(c1.getString(0)));
		}
		
		
		c2.close();
		c1.close();
		
	}
	


	/**
	 * Packs are matched by level id. A match is replaced only when the new pack has a higher
	 * revision, and copyFrom also updates the old object for anyone still holding it. Only packs
	 * that are newly added are saved to the database.
	 */
	private static void addOrReplace(ArrayList<LevelPack> packs, LevelPack pack) {
		// See if we have the level pack
		boolean found = false;
		for (int i = 0; i < packs.size(); i++) {
			LevelPack lp = packs.get(i);
			if (lp.getLevelId().equals(pack.getLevelId())) {
				found = true;
				
				// Replace with new version if exists
				if (lp.getRevision() < pack.getRevision()) {
					packs.set(i, pack);
					lp.copyFrom(pack);
				}
				break;
			}
		}
		
		// Add to list if not exists
		if (!found) {
			packs.add(pack);
			LevelsDB.getInstance().saveLevelPack(pack);
		}
	}
	
	/**
	 * @return true while the server has more own packs
	 */
	public final boolean hasPacks() {
		return hasMoreLevels();
	}
	
	/**
	 * Loads the next page while the server has more, else refreshes what was loaded.
	 */
	public final void fetchFromServer() throws IOException {
		if (hasMoreLevels())
			loadPage();
		else
			refresh();
	}
	
	private LevelPack loadPack(LevelPack pack) throws IOException {
		return server.downloadLevelPack(pack);
	}
	
	/**
	 * Get the LevelPack at the specified index.
	 * @param index
	 * @return the LevelPack at specified index
	 */
	public final LevelPack getOwnPack(int index) {
		return ownPacks.get(index);
	}
	
	/**
	 * Get the LevelPack at the specified index.
	 * @param index
	 * @return the LevelPack at specified index
	 */
	public final LevelPack getOtherPack(int index) {
		return otherPacks.get(index);
	}


	@Override
	public final void merge() {
		// super.merge runs first because it fills the packs that this loop iterates over.
		super.merge();
		
		for (LevelPack pack : this) {
			try {
	
				pack.setOwnLevel(true);
				
				// Load the pack and fill in missing designer times
				LevelPack newPack = loadPack(pack);
				if (pack.isAvailable()) {
					// Loaded from its zip: it keeps the listed revision and stays own and published
					newPack.setRevision(pack.getRevision());
					newPack.setOwnLevel(true);
					newPack.markPublished();
				}
				if (newPack.getDesignerTimes() == null) {
					// Missing times become one "0" per level, for example {"0","0","0"} for three
					// levels.
					String[] times = new String[newPack.getNbrLevels()];
					for (int i = 0; i < times.length; i++)
						times[i] = "0";
					newPack.setDesignerTimes(times);
				}
				
				// Available packs go to the own list, the rest to the other list
				if (newPack.isAvailable()) {
					addOrReplace(ownPacks, newPack);
				} else {
					addOrReplace(otherPacks, newPack);
				}
				
			} catch (IOException e) {
				// A pack that fails to load is left out; the others are still sorted in.
				e.printStackTrace();
			}
		}
		
	}



	/**
	 * @return number of own level packs
	 */
	public final int getOwnCount() {
		return ownPacks.size();
	}
	
	/**
	 * @return number of other level packs
	 */
	public final int getOtherCount() {
		return otherPacks.size();
	}
}
