/*
 * Runs the level server's user id request and, only when it returns non-null, formats that id
 * together with the server's getUserId value into the credits string, puts it in the credits text
 * view and makes that view visible.
 */
package se.cyreno.labyrinth2.activities;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelServer;

// Loads the userId of this device and shows it in the credits menu
final class CreditsTextTask implements Runnable 
{    
    final CreditsActivity creditsActivity;

    CreditsTextTask(CreditsActivity creditsActivity)
    {
        this.creditsActivity = creditsActivity;
    }

    @Override
    public final void run()
    {
        // An IOException from either server call is swallowed, so a failed request leaves the
        // credits view exactly as it was.
        try
        {
            String userId = LevelServer.getInstance(creditsActivity.getApplicationContext())
                            .requestUserId();
            if (userId != null) 
            {
                String otaId = LevelServer.getInstance(creditsActivity.getApplicationContext())
                    .getUserId();
                
                // Format arguments go in this order: the requestUserId result first, the getUserId
                // result second.
                String credits = creditsActivity.getResources().getString(
                                StringResources.creditsUserId,
                                userId,
                                otaId);
                
                TextView tv = (TextView) creditsActivity.findViewById(ViewIds.userIdText);
                tv.setText(credits);
                tv.setVisibility(View.VISIBLE);
            }
        }
        catch (IOException e)
        {
            // Silent Catch!
        }
    }
}
