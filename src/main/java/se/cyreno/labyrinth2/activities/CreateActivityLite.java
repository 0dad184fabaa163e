/*
 * Lite variant: fills the parent's empty hooks to open the lite info and game activities, and asks
 * the adapter to show its empty state after setup.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.os.Bundle;

public class CreateActivityLite extends CreateActivity
{
	
	@Override
	protected final void openLevelPackInfo(Bundle bundle)
	{
		startActivity(new Intent(null, null, this, LevelPackInfoActivityLite.class).putExtras(bundle));
	}
	
	
	
	@Override
	protected final void openGame(Bundle bundle)
	{
		startActivity(new Intent(null, null, this, GameActivityLite.class).putExtras(bundle));
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		adapter.showEmptyState();
	}
}
