/*
 * Fullscreen page that shows bundled HTML about one game. The intent's "name" extra picks the
 * folder under the app's ourgames assets, and a WebView with JavaScript and plugins enabled loads
 * that folder's index.html. Link clicks are handed to OurGamesWebViewClient.
 */
package se.cyreno.labyrinth2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;

public class OurGamesInfoActivity extends Activity 
{
    private WebView webView;
    private String gameName;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LicenseCheck.isEnabled();

        // Fullscreen
        Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(LayoutResources.ourGamesInfo);
        webView = (WebView) findViewById(ViewIds.ourGamesWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // If the extra is missing this is null, and the string concatenation below turns it into
        // the folder name "null".
        gameName = getIntent().getStringExtra("name");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl("file:///android_asset/ourgames/" + gameName + "/index.html");
        webView.setWebViewClient(new OurGamesWebViewClient(this));
    }
}
