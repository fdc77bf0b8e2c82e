/*
 * Handles the JSON result of a login request. A failed request, or a result with an "error" key,
 * only shows a long error toast. Otherwise the user's id, name, surname, nick and email go into
 * default shared preferences, Crashlytics gets the user id, and a Firebase Analytics "login" event
 * is logged. Then ContainerActivity is started and the host activity finishes. Preferences are
 * applied before the new activity starts, so it reads the updated values.
 */
package app.ui.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.LoginFragment;
import com.koushikdutta.async.future.FutureCallback;

import kotlin.jvm.internal.Intrinsics;

public final class LoginCallback<T> implements FutureCallback {
    public final LoginFragment fragment;

    public LoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onCompleted(Exception exc, Object obj) {
        // When exc is null, the result is read as a JsonObject carrying the user fields used
        // below.
        JsonObject result = (JsonObject) obj;
        if (exc != null) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_login), Toast.LENGTH_LONG).show();
        } else if (result.has("error")) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_login), Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            JsonElement id = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(id, "result[\"id\"]");
            // getAsInt throws if "id" is not numeric; a missing key fails the null check before
            // any value is read.
            edit.putInt("id", id.getAsInt());
            JsonElement name = result.get("name");
            Intrinsics.checkExpressionValueIsNotNull(name, "result[\"name\"]");
            edit.putString("name", name.getAsString());
            JsonElement surname = result.get("surname");
            Intrinsics.checkExpressionValueIsNotNull(surname, "result[\"surname\"]");
            // The response's "surname" field is stored under the key "last_name", the same key
            // ProfileUpdateCallback writes.
            edit.putString("last_name", surname.getAsString());
            JsonElement nick = result.get("nick");
            Intrinsics.checkExpressionValueIsNotNull(nick, "result[\"nick\"]");
            edit.putString("nick", nick.getAsString());
            JsonElement email = result.get("email");
            Intrinsics.checkExpressionValueIsNotNull(email, "result[\"email\"]");
            edit.putString("email", email.getAsString());
            try {
                Context context = this.fragment.getContext();
                if (context != null) {
                    Intrinsics.checkExpressionValueIsNotNull(context, "ctx");
                    // The key includes the installed version code, so version 42 gives
                    // "firstLaunch42" and the flag is kept per app version; it is skipped when the
                    // fragment has no context.
                    edit.putBoolean("firstLaunch"
                            + PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)),
                            false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, only this flag is left unwritten and the login
                // continues.
                e.printStackTrace();
            }
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            edit.apply();
            JsonElement userId = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(userId, "result[\"id\"]");
            // The same id is sent as a string to Crashlytics as the user identifier.
            Crashlytics.setUserIdentifier(userId.getAsString());
            FragmentActivity activity = this.fragment.getActivity();
            // A detached fragment has no activity, which ends the callback with a
            // NullPointerException after preferences were already saved.
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            FragmentActivity screenActivity = this.fragment.getActivity();
            if (screenActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            analytics.setCurrentScreen(screenActivity, "LoginFragment", this.fragment.getClass().getName());
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "user");
            JsonElement itemId = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(itemId, "result[\"id\"]");
            bundle.putString("item_name", itemId.getAsString());
            // The event records the category "user" and the user id as the item name.
            analytics.logEvent("login", bundle);
            Intent intent = new Intent(this.fragment.getActivity(), ContainerActivity.class);
            // When goToComprar is set, the new activity receives the comprarFragment destination
            // id in the "goto" extra.
            if (this.fragment.goToComprar) intent.putExtra("goto", R.id.comprarFragment);
            this.fragment.startActivity(intent);
            Activity hostActivity = this.fragment.getActivity();
            if (hostActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Finishing after startActivity removes the login screen from the back stack.
            hostActivity.finish();
        }
    }
}
