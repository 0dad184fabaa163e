/*
 * Fullscreen menu that lists other games through GameAdapter. Tapping a row plays the menu click
 * and opens a store page chosen by that row's name. The public View-taking handlers open the
 * credits screen and build a plain-text share intent. Before Ice Cream Sandwich one view is
 * hidden.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.GameAdapter;
import se.cyreno.labyrinth2.managers.SoundManager;

public class OurGamesActivity extends Activity implements AdapterView.OnItemClickListener
{
    private GameAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ourGames);

        LicenseCheck.isEnabled();

        // Fullscreen
        Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        listView = (ListView) findViewById(ViewIds.ourGamesList);
        adapter = new GameAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // INVISIBLE rather than GONE, so the hidden view still takes up its space in the layout on
        // older platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            findViewById(ViewIds.icsOnlyView).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Has the public void (View) shape that a layout onClick attribute requires.
     */
    public void onCreditsClicked(View view)
    {
        SoundManager.playMenuClick();
        startActivity(new Intent(this, CreditsActivity.class));
    }
    
    @Override
    public void onItemClick(AdapterView av, View view, int position, long id) 
    {
        SoundManager.playMenuClick();
        // Any name other than the three matched below gets only the click sound and opens nothing.
        String name = adapter.getName(position);
        if (name.equals("labyrinth"))
        {
            LicenseCheck.isEnabled();
            startActivity(new Intent(
                Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=com.example.labyrinth.full")));
        }
        else if (name.equals("labyrinth2"))
        {
            LicenseCheck.isEnabled();
            startActivity(new Intent(
                Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=com.example.labyrinth2")));
        }
        else if (name.equals("bmx"))
        {
            LicenseCheck.isEnabled();
            startActivity(new Intent(
                Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=com.example.bmx")));
        }
    }
    
    public void onTellFriendClicked(View view)
    {
        SoundManager.playMenuClick();

        LicenseCheck.isEnabled();

        String subject = getString(StringResources.tellFriendSubject);
        String message = getString(StringResources.tellFriendText);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Each extra is added only when its string is non-null. In the subject, %20 sequences
        // become spaces, and the message is parsed as HTML so its markup becomes styled text.
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.replaceAll("%20", " "));
        if (message != null)
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        startActivity(intent);
    }
}
