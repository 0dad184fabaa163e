/*
 * Intercepts link navigation in the game info WebView and opens each link in an external activity
 * instead of inside the page.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import se.cyreno.labyrinth2.LicenseCheck;

final class OurGamesWebViewClient extends WebViewClient
{
    final OurGamesInfoActivity activity;

    OurGamesWebViewClient(OurGamesInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url.startsWith("http://launchmarket"))
        {
            String packageName = url.substring(url.indexOf("?") + 1);
            LicenseCheck.isEnabled();
            activity.startActivity(new Intent(
                Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=" + packageName)));
        }
        else
        {
            activity.startActivity(new Intent(
                Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }

}
