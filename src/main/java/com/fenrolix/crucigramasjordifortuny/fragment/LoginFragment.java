package com.fenrolix.crucigramasjordifortuny.fragment;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.handler.LoginCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrolix.crucigramasjordifortuny.R;
import com.koushikdutta.ion.Ion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pantalla de inicio de sesión; "gotocomprar" en los argumentos indica que el usuario venía de
 * comprar, y LoginCallback lo lleva entonces a la vista de compra.
 */
public final class LoginFragment extends Fragment {
    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.btn_registro)
    public Button btnRegistro;
    @BindView(R.id.edt_email)
    public EditText edtEmail;
    @BindView(R.id.edt_password)
    public EditText edtPassword;
    @BindView(R.id.tv_login_recordar)
    public TextView tvRecordar;

    /**
     * Stays false when the fragment has no arguments or the key is missing.
     */
    public boolean goToComprar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goToComprar = getArguments().getBoolean("gotocomprar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        btnLogin.setOnClickListener(v -> login());
        // El registro sustituye a esta vista y queda en la pila, así "atrás" vuelve aquí.
        btnRegistro.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.container, new RegistroFragment())
                .addToBackStack(null)
                .commit());
        return view;
    }

    /**
     * Comprueba los campos y envía email y contraseña (con el mismo hash que el registro).
     */
    public void login() {
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();

        // Checks run in order: empty email, empty password, then email format. Only the first
        // failure is shown, and nothing is sent.
        if (email.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_email), Toast.LENGTH_LONG).show();
            return;
        }
        if (password.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_contrasena), Toast.LENGTH_LONG).show();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), getString(R.string.error_incorrect_email_format), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Only the hash leaves the device, never the typed password.
            String passwordHash = hashPassword(password);

            // Sends email, hash and appid "1" as body parameters, the same fields PerfilFragment
            // sends; LoginCallback gets the JSON answer and this fragment.
            Ion.with(this)
                    .load("https://puzzles.example/api/v3/crucigrama/" + "login")
                    .setBodyParameter("email", email)
                    .setBodyParameter("pass", passwordHash)
                    .setBodyParameter("appid", "1")
                    .asJsonObject()
                    .setCallback(new LoginCallback<>(this));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; it
            // shows no message.
            e.printStackTrace();
        }
    }

    /**
     * Hex-encoded MD5 of the password, built as RegistroFragment builds it, so that the server sees
     * the value it stored at registration.
     */
    static String hashPassword(String password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // UTF-8 bytes are used, so the hash doesn't depend on the device's default charset.
        byte[] array = md.digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            // A byte of 10 gives "a", and the check below makes it "0a".
            String hex = Integer.toHexString(b);
            if (hex.length() < 2)
                sb.append(0);
            sb.append(hex);
        }
        return sb.toString();
    }
}
