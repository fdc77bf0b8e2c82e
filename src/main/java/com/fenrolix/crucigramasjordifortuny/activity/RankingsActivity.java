/*
 * Shows the rankings layout with its toolbar as the action bar and turns on the Up arrow. It also
 * logs a Firebase Analytics view_item event for this screen each time the activity is created.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrolix.crucigramasjordifortuny.R;

/**
 * Actividad que controla la correcta visualización del fragmento de rankings del usuario.
 */
public final class RankingsActivity extends AppCompatActivity {

    /** Método de creación de la actividad actual: onCreate. **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar, so the Up
        // arrow applies to it.
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the Up arrow is enabled only when an action bar
        // exists.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The category "screen" matches the menu's "start" event, so both are logged as screen
        // views.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista rankings");
        firebaseAnalytics.logEvent("view_item", params);
    }


}
