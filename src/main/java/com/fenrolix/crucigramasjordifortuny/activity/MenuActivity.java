package com.fenrolix.crucigramasjordifortuny.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.preference.PreferenceManager;

import app.crossword.storage.CrosswordDao;
import app.database.DatabaseHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrolix.crucigramasjordifortuny.R;

/**
 * Actividad del menú principal de la app
 */
public final class MenuActivity extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.btn_jugar) public ImageButton btnJugar; //Botón de ir a jugar
    @BindView(R.id.btn_instrucciones) public ImageButton btnInstrucciones; //Botón de ir a vista de instrucciones
    @BindView(R.id.btn_rankings) public ImageButton btnRankings; //boton ver rankings
    @BindView(R.id.btn_haztefan) public ImageButton btnHazteFan; //boton hazte fan
    @BindView(R.id.btn_comprar) public ImageButton btnComprar; //boton comprar paquete de crucigramas

    /**
     * Controlador botón de ir a los crucigramas
     * @param activity
     *          Actividad del menú
     */
    public static final void openJugar(MenuActivity activity) {
        // A stored "id" above 0 counts as a logged-in user. 0 is the default when no id is saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        if (prefs.getInt("id", 0) > 0) {
            // With a session, the crossword list opens directly in ContainerActivity.
            activity.startActivity(new Intent(activity, ContainerActivity.class));
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("goto", R.id.listadoFragment);
            activity.startActivity(intent);
        }
    }


    /**
     * Controlador botón de ir a la vista de instrucciones
     * @param activity
     *          Actividad del menú
     */
    public static final void openInstrucciones(MenuActivity activity) {
        activity.startActivity(new Intent(activity, InstruccionesActivity.class));
    }

    /**
     * Método controlador de apertura del fragment de rankings
     * @param activity
     *          Actividad del menú
     */
    public static final void openRankings(MenuActivity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Intent intent;

        // Logged-in users see rankings inside ContainerActivity. Others get the standalone
        // RankingsActivity.
        if (prefs.getInt("id", 0) > 0) {
            intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("goto", R.id.rankingsFragment);
        } else {
            intent = new Intent(activity, RankingsActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * Controlador botón de ir a la vista de los paquetes semanales de crucigramas
     * @param activity
     *          Actividad del menú
     */
    public static final void openComprar(MenuActivity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Without a session the user goes to login first. The "gotocomprar" extra lets
        // LoginActivity send them on to the purchase view afterwards.
        if (prefs.getInt("id", 0) > 0) {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("goto", R.id.comprarFragment);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("gotocomprar", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Controlador botón Hazte fan
     * @param activity
     *          Actividad del menú
     */
    public static final void openHazteFan(MenuActivity activity) {
        // The destination comes from a string resource and opens in whatever app handles
        // ACTION_VIEW for it.
        String url = activity.getString(R.string.haztefan_url); //Url de la página destino
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Método de creación de la actividad
     * @param savedInstanceState
     *          Estado de la instancia anterior
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must follow setContentView so the buttons exist. The listener indices below, 0 to 4,
        // must match the cases in MenuClickListener.
        ButterKnife.bind(this);

        //Boton para llevarnos a la vista de los crucigramas para jugar
        btnJugar.setOnClickListener(new MenuClickListener(0, this));

        //Boton para llevarnos a la vista de los rankings
        btnRankings.setOnClickListener(new MenuClickListener(1, this));

        //Boton para llevarnos a la vista de la compra de crucigramas
        btnComprar.setOnClickListener(new MenuClickListener(2, this));

        //Botón para ir a la página de hazte fan
        btnHazteFan.setOnClickListener(new MenuClickListener(3, this));

        //Botón para ir a la página de instrucciones
        btnInstrucciones.setOnClickListener(new MenuClickListener(4, this));

        // Metrics of the default display, used only for the log output below.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to dp. For example, 1920 px of height at density 3.0 gives 640 dp.
        float dpHeight = metrics.heightPixels / density;
        float dpWidth = metrics.widthPixels / density;

        System.out.println("density: " + density);
        System.out.println("dpHeight: " + dpHeight);
        System.out.println("dpWidth: " + dpWidth);
        System.out.println("densityDpi: " + getResources().getDisplayMetrics().densityDpi);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // PackageInfoCompat returns the full long version code on every API level.
            long versionCode = PackageInfoCompat.getLongVersionCode(pInfo);
            TextView tvVersion = findViewById(R.id.tv_version);
            tvVersion.setText("v" + pInfo.versionName + " (" + versionCode + ")");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this);
            if (prefs.getInt("id", 0) > 0) {
                // The key includes the version code, for example "firstLaunch42", so each new
                // version code reads an unset key that defaults to true.
                if (prefs.getBoolean("firstLaunch" + versionCode, true)) {
                    // For a logged-in user this empties the crossword store and the "semanas" and
                    // "paquetes" tables.
                    CrosswordDao crosswordDao = new CrosswordDao(MenuActivity.this);
                    crosswordDao.open();
                    crosswordDao.clear();
                    // The DAO's helper is closed before a separate DatabaseHelper is opened for
                    // the table deletes.
                    crosswordDao.helper.close();
                    SQLiteOpenHelper databaseHelper = new DatabaseHelper(this);
                    SQLiteDatabase database = databaseHelper.getWritableDatabase();
                    // A null where clause deletes every row of the table.
                    database.delete("semanas", null, null);
                    database.delete("paquetes", null, null);
                    databaseHelper.close();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Only thrown if the lookup of the app's own package fails. The version label and the
            // data reset are then skipped.
            e.printStackTrace();
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "start");
        // Logs the start screen as a "view_item" event with category "screen".
        firebaseAnalytics.logEvent("view_item", params);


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
