package com.fenrolix.crucigramasjordifortuny.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.LoginFragment;

/**
 * Actividad de inicio de sesión de la app
 */
public final class LoginActivity extends AppCompatActivity {
    /**
     * Set only from the "gotocomprar" extra. It stays false when the activity is opened any other
     * way.
     */
    public boolean gotoComprar = false; //Variable que garda si viene de comprar el paquete de la semana

    /**
     * Métodos de actividad,
     * @param savedInstanceState
     *          Parámetro propio de la clase base
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Comprobar si existe el campo enviado desde la actividad de selección de crucigrama
        if (getIntent().getBooleanExtra("gotocomprar", false) == true) {
            gotoComprar = true; //Si usuario sin sesión quiere adquirir paquete, se guarda que ha venido de esa parte al no estar logueado para llevarlo a la vista de compra en la actividad del contenedor
        }

        // The layout must be set first so R.id.container exists when the fragment transaction is
        // committed.
        setContentView(R.layout.activity_login);
        Fragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the flag as an argument under the same "gotocomprar" key.
        bundle.putBoolean("gotocomprar", gotoComprar);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Nothing is inflated, so the action bar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
            // Settings clicks are consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
