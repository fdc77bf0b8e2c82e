/*
 * Fills the form from the default SharedPreferences and, on save, validates the fields and posts
 * them with Ion to the profile endpoint. Validation stops at the first failure and shows a toast.
 * The request carries the stored user id and the entered fields, plus the hashed password when one
 * was entered. The reply goes to ProfileUpdateCallback together with the prefs and the new values,
 * so this class never writes prefs itself.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.ui.handler.ProfileUpdateCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrolix.crucigramasjordifortuny.R;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.security.NoSuchAlgorithmException;

/**
 * Perfil del usuario: muestra los datos guardados y envía los cambios; la contraseña sólo se
 * envía si se ha escrito.
 */
public final class PerfilFragment extends Fragment {
    @BindView(R.id.edt_email)
    public EditText edtEmail;
    @BindView(R.id.edt_name)
    public EditText edtName;
    @BindView(R.id.edt_last_name)
    public EditText edtLastName;
    @BindView(R.id.edt_nick)
    public EditText edtNick;
    @BindView(R.id.edt_password)
    public EditText edtPassword;
    @BindView(R.id.edt_repeat_password)
    public EditText edtPassword2;
    @BindView(R.id.btn_save)
    public Button btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);
        ButterKnife.bind(this, view);

        // Missing keys fall back to empty strings; the password fields are never prefilled.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        edtName.setText(prefs.getString("name", ""));
        edtLastName.setText(prefs.getString("last_name", ""));
        edtNick.setText(prefs.getString("nick", ""));
        edtEmail.setText(prefs.getString("email", ""));

        btnSave.setOnClickListener(v -> save());
        return view;
    }

    /**
     * Comprueba los campos como el registro y envía el perfil con el id del usuario.
     */
    public void save() {
        String name = edtName.getText().toString();
        String lastName = edtLastName.getText().toString();
        String nick = edtNick.getText().toString();
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        String password2 = edtPassword2.getText().toString();

        // Only the first empty field is reported, checked in the order name, nick, last name,
        // email; e.g. an empty nick and an empty email give only the nick message.
        String missing = null;
        if (name.equals("")) {
            missing = getString(R.string.label_perfil_nombre);
        } else if (nick.equals("")) {
            missing = getString(R.string.label_perfil_apodo);
        } else if (lastName.equals("")) {
            missing = getString(R.string.label_perfil_apellidos);
        } else if (email.equals("")) {
            missing = getString(R.string.label_perfil_email);
        }
        if (missing != null) {
            Toast.makeText(getActivity(), getString(R.string.campo_requerido) + " " + missing, Toast.LENGTH_LONG).show();
            return;
        }
        // The email format is checked only once all four required fields are present.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), getString(R.string.error_incorrect_email_format), Toast.LENGTH_LONG).show();
            return;
        }
        // Both fields must match even when empty, which is how a save without a new password gets
        // through: two empty fields are equal.
        if (!password.equals(password2)) {
            Toast.makeText(getActivity(), getString(R.string.error_contrasenas_no_coinciden), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // The id falls back to 0 when none is stored.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
            Builders.Any.U request = Ion.with(this)
                    .load("https://puzzles.example/api/v3/crucigrama/" + "profile")
                    .setBodyParameter("id", String.valueOf(prefs.getInt("id", 0)))
                    .setBodyParameter("email", email)
                    .setBodyParameter("name", name)
                    .setBodyParameter("surname", lastName)
                    .setBodyParameter("nick", nick);
            if (!password.equals("")) {
                // Uses the login's hashing so the server receives the same MD5 hex form for every
                // password; this call's checked NoSuchAlgorithmException is why the block is
                // wrapped in try.
                request.setBodyParameter("pass", LoginFragment.hashPassword(password));
            }
            // appid is added after the optional pass parameter, and the new values travel to the
            // callback instead of being stored before the server answers.
            request.setBodyParameter("appid", "1")
                    .asJsonObject()
                    .setCallback(new ProfileUpdateCallback<>(this, prefs, name, lastName, nick, email));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the exception is thrown before asJsonObject, so no request is
            // sent and no toast is shown.
            e.printStackTrace();
        }
    }
}
