package com.fenrolix.crucigramasjordifortuny.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolix.crucigramasjordifortuny.R;

/**
 * Actividad que muestra un enlace externo en un WebView
 */
public final class WebViewActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike the other activities, this one inflates menu_web_view, so its items appear in the
        // action bar.
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action. Other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the URL carried in the launching intent's data, in a WebView built in code with no
     * layout resource.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the app's intent
        Intent appLinkIntent = getIntent();

        //get the app link data
        Uri appLinkData = appLinkIntent.getData();

        //We create the theWebPage object
        WebView theWebPage = new WebView(this);

        //We create the object settings for the WebView
        WebSettings webSettings = theWebPage.getSettings();

        //We enable javascript
        webSettings.setJavaScriptEnabled(true);

        //We set up the WebView object
        setContentView(theWebPage);

        //We load in the webpage using the speficied url
        theWebPage.loadUrl(String.valueOf(appLinkData));

        //We display the webPage
        setContentView(theWebPage);
    }

}
