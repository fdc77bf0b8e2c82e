/*
 * Handles the server response to a profile change. On success, the name, last name, nick and email
 * captured at construction, not values from the response, are written to the given preferences.
 * The fragment's navigation then pops one screen back. A failed request, or an "error" key in the
 * result, shows a long toast and leaves preferences unchanged.
 */
package app.ui.handler;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.JsonObject;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.PerfilFragment;
import com.koushikdutta.async.future.FutureCallback;

public final class ProfileUpdateCallback<T> implements FutureCallback {
    public final PerfilFragment fragment;
    public final String name;
    public final String lastName;
    public final String nick;
    public final String email;
    public final SharedPreferences preferences;

    @Override
    public void onCompleted(Exception exc, Object obj) {
        JsonObject result = (JsonObject) obj;
        if (exc != null) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_cambiar_perfil), Toast.LENGTH_LONG).show();
        } else {
            // The raw response is printed to standard output before the error check.
            System.out.println(result);
            if (result.has("error")) {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_cambiar_perfil), Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences.Editor edit = this.preferences.edit();
                edit.putString("name", this.name);
                edit.putString("last_name", this.lastName);
                edit.putString("nick", this.nick);
                edit.putString("email", this.email);
                edit.apply();
                // Preferences are applied before leaving the screen, so the in-memory values are
                // already updated for the previous screen.
                NavHostFragment.findNavController(this.fragment).popBackStack();
            }
        }
    }

    /**
     * The four strings are stored exactly as passed here once the server accepts the change.
     */
    public ProfileUpdateCallback(PerfilFragment fragment, SharedPreferences preferences, String name, String lastName, String nick, String email) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.name = name;
        this.lastName = lastName;
        this.nick = nick;
        this.email = email;
    }
}
