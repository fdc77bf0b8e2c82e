package com.fenrolix.crucigramasjordifortuny.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.SplashLaunchRunnable;

import com.fenrolix.crucigramasjordifortuny.R;

/**
 * Actividad previa a la entrada al menú principal de la app, muestra la pantalla con el logo en medio
 */
public final class SplashActivity extends AppCompatActivity {

    /**
     * Método de creación de la actividad
     * @param savedInstanceState
     *          Estado previo de la instancia, parámetro base de la clase
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Poner fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //new Handler devido a que hemos de ejecutar este runable en el UI Thread
        Handler handler = new Handler();
        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
        // CLEAR_TOP removes activities above an existing MenuActivity instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // No transition animation plays when the menu replaces the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        //Lanzador de la actividad del menú principal, con 2000 (2 segundos) de delay para que dé tiempo a ver la vista
        handler.postDelayed(new SplashLaunchRunnable(SplashActivity.this, intent), 2000);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Writes the fixed value only when the key is absent, detected by the default value coming
        // back. An existing value is left unchanged.
        if (prefs.getString("20d59b95948b67ce4cadaac4f7934b1a","penis").equals("penis")){
            // commit() writes synchronously, so the value is stored before the delayed launch runs
            // 2000 ms later.
            prefs.edit().putString("20d59b95948b67ce4cadaac4f7934b1a","c0e0df0fbdcf6c7048f6f409d25f423f").commit();
        }


    }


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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
