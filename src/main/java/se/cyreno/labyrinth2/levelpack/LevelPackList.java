/*
 * Paged, thread-safe listing of level packs fetched as JSON from a LevelServer. loadPage puts one
 * page into the pending buffer, and merge must then be called to move that buffer into the list.
 * refresh reloads the last page and sets the refreshing flag, which loadPage and merge both read,
 * so the next merge updates existing entries by level id and revision instead of appending them.
 */
package se.cyreno.labyrinth2.levelpack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelPackList extends CopyOnWriteArrayList<LevelPack>
{
	protected LevelServer server; 
	private boolean hasMore;
	private String url;
	/**
	 * Starts at 0, so the first loadPage requests page 1; a value of 0 also tells refresh that
	 * nothing has been loaded yet.
	 */
	private int pageIndex = 0;
	private boolean refreshing;
	
	// Temporary store used for merging
	ArrayList<LevelPack> pending;
	
	public LevelPackList(LevelServer server, String url)
	{
		this.url = url;
		this.server = server;
		this.hasMore = true;
		this.refreshing = false;
		this.pending = new ArrayList<LevelPack>( 25 ); // 25 level packs per page
	}
	
	/**
	 * When refreshing, each pending pack is compared with every listed pack by level id. A listed
	 * pack with a lower revision is overwritten in place through copyFrom, and a pending pack with
	 * no match is appended. When not refreshing, all pending packs are appended unchecked. Pending
	 * is cleared in both cases.
	 */
	public void merge()
	{
		LevelPack p, lp;
		boolean found;
		
		if (refreshing)
		{	// Merge objects in, update existing if newer revisions are available
			refreshing = false;
			
			// Scan list of pending 'new' level packs
			Iterator<LevelPack> pit = pending.iterator();
			while ( pit.hasNext() )
			{	// Get object
				lp = pit.next();
				
				found = false;
				
				// Scan current listing
				Iterator<LevelPack> lit = this.iterator();
				while ( lit.hasNext() )
				{	// Check
					p = lit.next();
					
					// Compare ID's
					if (p.getLevelId().equals( lp.getLevelId() ))
					{	// Yep, test revisions
						found = true;
						
						if (p.getRevision() < lp.getRevision())
						{	// Get new data
							p.copyFrom(lp);
						}
					}
				}
				
				if ( found == false )
					this.add( lp );
			}
		}
		else
		{	// Not refreshing, just append
			addAll(pending);
		}
		
		pending.clear();
	}
	
	/**
	 * A level without an lname key is rejected, as is a name containing '<', '>' or '"'.
	 */
	private static boolean isValidName(JSONObject level)
	{
		try
		{
			String levelname = level.getString("lname");
			return (!levelname.contains("<") && !levelname.contains(">") && !levelname.contains("\""));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public final void loadPage() throws IOException
	{
		if (!refreshing)
		{	// Do not increase the page index when refreshing
			pageIndex++;
		}
		
		try
		{
			JSONArray response = (JSONArray) server.requestJson(url+"&lp="+pageIndex);
			JSONObject level;
			// A page is read as up to 26 entries. Fewer than 26 marks the last page, and only the
			// first 25 are kept. For example, 26 entries keep hasMore true and store entries 0 to
			// 24; 10 entries set hasMore false and store all ten.
			if (response.length() < 26)
				hasMore = false;
			
			for (int i=0; i<Math.min(25, response.length()); i++)
			{
				level = (JSONObject) response.get(i);
				if (isValidName(level))
					pending.add(new LevelPack(level));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public final boolean hasMoreLevels()
	{
		return hasMore;
	}
	
	/**
	 * Reloads the last loaded page into the pending store;
	 * merge() then updates the current listing.
	 */
	public final void refresh() throws IOException
	{
		if (pageIndex != 0)
		{
			refreshing = true;
			loadPage();
		}
	}

}
