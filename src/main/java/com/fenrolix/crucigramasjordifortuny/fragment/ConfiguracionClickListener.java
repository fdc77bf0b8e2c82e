/*
 * Handles the three buttons of the settings screen with one listener class, choosing the behaviour
 * by the action code it is given. Code 0 opens the profile screen, 1 logs out by wiping local
 * state and closing the activity, and 2 opens the deactivation screen. The fragment is held as
 * Object and cast to ConfiguracionFragment in each branch, so any other type fails with a
 * ClassCastException on click.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import app.database.DatabaseHelper;
import app.crossword.storage.CrosswordDao;

import com.crashlytics.android.Crashlytics;
import com.fenrolix.crucigramasjordifortuny.R;

public final class ConfiguracionClickListener implements View.OnClickListener {
    /**
     * Action code set by ConfiguracionFragment; the switch handles 0, 1 and 2.
     */
    public final int action;
    public final Object fragment;

    public ConfiguracionClickListener(int action, Object fragment) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0:
                NavHostFragment.findNavController(((ConfiguracionFragment) fragment)).navigate(R.id.perfilFragment, null, null);
                break;
            case 1:
                // Logout: clear preferences, stored crosswords, weeks and packs, then the session
                PreferenceManager.getDefaultSharedPreferences(((ConfiguracionFragment) fragment).getActivity()).edit().clear().apply();

                CrosswordDao crosswordDao = new CrosswordDao(((ConfiguracionFragment) fragment).getActivity());
                // The DAO is opened before its stored crosswords are cleared, and its helper is
                // closed right afterwards.
                crosswordDao.open();
                crosswordDao.clear();
                crosswordDao.helper.close();

                DatabaseHelper databaseHelper = new DatabaseHelper(((ConfiguracionFragment) fragment).getActivity());
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // A null where clause deletes every row of the table.
                db.delete("semanas", null, null);
                db.delete("paquetes", null, null);
                databaseHelper.close();

                // An empty identifier replaces the signed-in user's id in crash reports.
                Crashlytics.setUserIdentifier("");
                ((ConfiguracionFragment) fragment).requireActivity().finish();
                break;
            case 2:
                NavHostFragment.findNavController(((ConfiguracionFragment) fragment)).navigate(R.id.desactivarFragment, null, null);
                break;
            default:
                throw null;
        }
    }
}
