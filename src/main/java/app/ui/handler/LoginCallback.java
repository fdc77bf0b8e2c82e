package app.ui.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import c.g.a.i0.m_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.LoginFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the login reply; on success it stores the profile and opens the main container.
 */
public final class LoginCallback<T> implements m_2 {
    public final LoginFragment fragment;

    public LoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void a(Exception exc, Object obj) {
        JsonObject result = (JsonObject) obj;
        if (exc != null) {
            Toast.makeText(this.fragment.k(), this.fragment.w().getString(R.string.error_login), 1).show();
        } else if (result.has("error")) {
            Toast.makeText(this.fragment.k(), this.fragment.w().getString(R.string.error_login), 1).show();
        } else {
            SharedPreferences.Editor edit = g.u.a.a(this.fragment.k()).edit();
            JsonElement id = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(id, "result[\"id\"]");
            // Each field must be present in the reply, or the null check throws before apply() is
            // reached.
            edit.putInt("id", id.getAsInt());
            JsonElement name = result.get("name");
            Intrinsics.checkExpressionValueIsNotNull(name, "result[\"name\"]");
            edit.putString("name", name.getAsString());
            JsonElement surname = result.get("surname");
            Intrinsics.checkExpressionValueIsNotNull(surname, "result[\"surname\"]");
            edit.putString("last_name", surname.getAsString());
            JsonElement nick = result.get("nick");
            Intrinsics.checkExpressionValueIsNotNull(nick, "result[\"nick\"]");
            edit.putString("nick", nick.getAsString());
            JsonElement email = result.get("email");
            Intrinsics.checkExpressionValueIsNotNull(email, "result[\"email\"]");
            edit.putString("email", email.getAsString());
            try {
                Context context = this.fragment.o();
                if (context != null) {
                    Intrinsics.checkExpressionValueIsNotNull(context, "ctx");
                    // The firstLaunch key is suffixed with a value derived from the package info,
                    // so it is cleared for this install only.
                    edit.putBoolean("firstLaunch"
                            + f.a.b.b.a.R(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)),
                            false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // apply() writes asynchronously; the values are already in memory for the reads that
            // follow.
            edit.apply();
            JsonElement userId = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(userId, "result[\"id\"]");
            c.d.a.a.A(userId.getAsString());
            g.m.d.e_2 activity = this.fragment.k();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
            g.m.d.e_2 screenActivity = this.fragment.k();
            if (screenActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            instance.setCurrentScreen(screenActivity, "LoginFragment", this.fragment.getClass().getName());
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "user");
            JsonElement itemId = result.get("id");
            Intrinsics.checkExpressionValueIsNotNull(itemId, "result[\"id\"]");
            bundle.putString("item_name", itemId.getAsString());
            instance.logEvent("login", bundle);
            // The purchase-redirect flag is passed on to the container activity.
            Intent intent = new Intent(this.fragment.k(), ContainerActivity.class);
            intent.putExtra("gotocomprar", this.fragment.goToComprar);
            this.fragment.D0(intent);
            Activity hostActivity = this.fragment.k();
            if (hostActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Finishing the login activity stops Back from returning to it.
            hostActivity.finish();
        }
    }
}
