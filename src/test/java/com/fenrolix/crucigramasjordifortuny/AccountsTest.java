/*
 * Robolectric tests that drive the account screens through their buttons and views. Each test
 * starts from TestSupport.resetState. Activities are opened by reading the intent the previous
 * activity started and building it with follow. Server replies are awaited with
 * TestSupport.waitUntil. Outcomes are checked through toasts, default SharedPreferences, the
 * database tables and the navigation destination.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.database.DatabaseHelper;

import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.LoginActivity;
import com.fenrolix.crucigramasjordifortuny.activity.MenuActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.LoginFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.PerfilFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.RegistroFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts against the game server stand-in: register, log out, log in, wrong input, profile. */
@RunWith(AppTestRunner.class)
public class AccountsTest {
    /**
     * Application context used for prefs, string resources and the database helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the same state.
        TestSupport.resetState();
    }

    @Test
    public void newUserRegistersAndLandsOnCrosswordList() {
        RegistroFragment form = openRegistro();
        LoginActivity login = (LoginActivity) form.requireActivity();
        fill(form, "nuevo@example.com", "nuria");
        form.btnRegistro.performClick();

        // Registration answers asynchronously; the login activity finishing marks the reply as
        // handled.
        TestSupport.waitUntil(login::isFinishing);
        // The stand-in gives the next id after the seed's user.
        assertEquals(2, prefs().getInt("id", 0));
        assertEquals("nuria", prefs().getString("nick", null));
        // The finished login must have started ContainerActivity, whose current destination is the
        // crossword list.
        ContainerActivity container = follow(login, ContainerActivity.class);
        assertEquals(R.id.listadoFragment, container.navController.getCurrentDestination().getId());
    }

    @Test
    public void registrationWithoutARequiredFieldOrThePrivacyBoxIsRefused() {
        RegistroFragment form = openRegistro();
        // With nothing filled in, the toast must name the password field, so that is the field the
        // registration form reports for an empty form.
        form.btnRegistro.performClick();
        assertEquals(required(R.string.label_perfil_contrasena), ShadowToast.getTextOfLatestToast());
        fill(form, "nuevo@example.com", "nuria");
        // Every field is filled but the privacy box is cleared, which must still be refused.
        form.chkPrivacyPolicy.setChecked(false);
        form.btnRegistro.performClick();
        assertEquals(required(R.string.politica_privacidad), ShadowToast.getTextOfLatestToast());
        // Exactly two toasts: one for each local refusal and nothing further.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void registrationWithATakenNickOrEmailShowsWhichAndStoresNothing() {
        RegistroFragment form = openRegistro();
        // The nick lectora is already taken, so the server refuses it; the wait keys on the toast
        // count because the reply arrives asynchronously.
        fill(form, "nuevo@example.com", "lectora");
        form.btnRegistro.performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.error_registro_nick), ShadowToast.getTextOfLatestToast());
        // Same form with a free nick but the already registered email, to get the email message.
        fill(form, TestSupport.SEED_USER_EMAIL, "nuria");
        form.btnRegistro.performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.error_registro_email), ShadowToast.getTextOfLatestToast());
        // No prefs written, the activity still open and nothing started show that neither refusal
        // logged anyone in.
        assertEquals(0, prefs().getAll().size());
        assertFalse(form.requireActivity().isFinishing());
        assertNull(shadowOf(form.requireActivity()).getNextStartedActivity());
    }

    private RegistroFragment openRegistro() {
        // With no user stored, btn_jugar leads to LoginActivity; the register click is a fragment
        // transaction, run by idle before the form is read.
        LoginActivity login = openLogin(R.id.btn_jugar);
        ((LoginFragment) current(login)).btnRegistro.performClick();
        idle();
        return (RegistroFragment) current(login);
    }

    /** Fills the form completely, privacy box ticked. */
    private static void fill(RegistroFragment form, String email, String nick) {
        form.edtEmail.setText(email);
        form.edtPassword.setText("clave1");
        form.edtPassword2.setText("clave1");
        form.edtName.setText("Nuria");
        form.edtLastName.setText("Nueva");
        form.edtNick.setText(nick);
        form.chkPrivacyPolicy.setChecked(true);
    }

    private String required(int label) {
        // Builds the text the forms show for a missing field: the required prefix, a space, then
        // the field label.
        return app.getString(R.string.campo_requerido) + " " + app.getString(label);
    }

    @Test
    public void userLogsOutThenLogsInFromComprarAndLandsOnBuyScreen() {
        // With the seed user stored, btn_jugar leads straight to ContainerActivity instead of the
        // login.
        TestSupport.logInSeedUser(app);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnJugar.performClick();
        ContainerActivity container = follow(menu, ContainerActivity.class);
        container.findViewById(R.id.configuracionFragment).performClick();
        idle();
        // Puts one row in each table so the logout can be seen emptying all three.
        fillTables();
        container.findViewById(R.id.btn_logout).performClick();
        assertTrue(container.isFinishing());
        // Logout must finish the container and remove every preference.
        assertEquals(0, prefs().getAll().size());
        DatabaseHelper helper = new DatabaseHelper(app);
        for (String table : new String[] {"crucigramas", "semanas", "paquetes"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table));
        }
        helper.close();

        // Opening the login through btn_comprar is what makes the later login land on
        // comprarFragment instead of the list.
        LoginActivity login = openLogin(R.id.btn_comprar);
        LoginFragment form = (LoginFragment) current(login);
        form.edtEmail.setText(TestSupport.SEED_USER_EMAIL);
        form.edtPassword.setText("123456"); // the seed's stored hash is the app's hash of this
        form.btnLogin.performClick();

        TestSupport.waitUntil(login::isFinishing);
        // The login reply fills prefs with the server's user data, including the last name, which
        // was never typed here.
        assertEquals(TestSupport.SEED_USER_ID, prefs().getInt("id", 0));
        assertEquals("Lectora", prefs().getString("last_name", null));
        container = follow(login, ContainerActivity.class);
        assertEquals(R.id.comprarFragment, container.navController.getCurrentDestination().getId());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessageAndStoreNothing() {
        LoginActivity login = openLogin(R.id.btn_jugar);
        LoginFragment form = (LoginFragment) current(login);
        form.edtEmail.setText(TestSupport.SEED_USER_EMAIL);
        // An empty password fails the local check, so this toast is shown at once without waiting.
        form.btnLogin.performClick();
        assertEquals(app.getString(R.string.campo_requerido) + " " + app.getString(R.string.label_perfil_contrasena),
                ShadowToast.getTextOfLatestToast());

        form.edtPassword.setText("mala");
        form.btnLogin.performClick();
        // A wrong password reaches the server; the second toast is its error reply.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getAll().size());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void profileEditIsStoredOnServerAndInPrefs() throws Exception {
        TestSupport.logInSeedUser(app);
        // The goto extra opens the container directly on the configuration screen.
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(app, ContainerActivity.class).putExtra("goto", R.id.configuracionFragment)).setup().get();
        container.findViewById(R.id.btn_perfil).performClick();
        idle();
        PerfilFragment perfil = (PerfilFragment) current(container);
        assertEquals("lectora", perfil.edtNick.getText().toString());
        perfil.edtNick.setText("lolita");
        // Only one password field is filled, so the empty repeat fails the match check before any
        // request, and the stored nick stays.
        perfil.edtPassword.setText("nueva");
        perfil.btnSave.performClick();
        assertEquals(app.getString(R.string.error_contrasenas_no_coinciden), ShadowToast.getTextOfLatestToast());
        assertEquals("lectora", prefs().getString("nick", null));

        // With both password fields empty they match, and the request is sent without a pass
        // parameter.
        perfil.edtPassword.setText("");
        perfil.btnSave.performClick();
        // A successful save navigates back to the configuration screen.
        TestSupport.waitUntil(() -> container.navController.getCurrentDestination().getId() == R.id.configuracionFragment);
        assertEquals("lolita", prefs().getString("nick", null));
        // The stand-in's ranking lists the seed user (who finished a crossword) under the stored nick.
        try (InputStreamReader in = new InputStreamReader(
                new URL("https://puzzles.example/api/v3/puzzle/ranking?appid=1").openStream(), StandardCharsets.UTF_8)) {
            JsonObject ranking = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals("lolita", ranking.getAsJsonArray("global").get(0).getAsJsonObject().get("nick").getAsString());
        }
    }

    /** Clicks a menu button with no user stored and starts the LoginActivity it opens. */
    private LoginActivity openLogin(int button) {
        // Built after resetState with no user stored, so the clicked button leads to the login.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return follow(menu, LoginActivity.class);
    }

    private <A extends android.app.Activity> A follow(android.app.Activity from, Class<A> type) {
        // Takes the intent the previous activity started, checks its target class, and builds that
        // activity from the same intent so its extras carry over.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        A started = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return started;
    }

    /** The fragment on screen: LoginActivity's container, or the navigation host's destination. */
    private static Fragment current(androidx.fragment.app.FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // No fragment in the container means the activity shows its screens through the navigation
        // host.
        if (f == null) {
            f = activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
        }
        return f;
    }

    private void fillTables() {
        // Only some columns are filled; the pack points at week 1 and the crossword at pack 1,
        // which assumes the first row of each table gets id 1.
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues week = new ContentValues();
        week.put("title", "Semana");
        db.insert("semanas", null, week);
        ContentValues pack = new ContentValues();
        pack.put("semana", 1);
        db.insert("paquetes", null, pack);
        ContentValues crossword = new ContentValues();
        crossword.put("title", "Uno");
        crossword.put("paquete", 1);
        db.insert("crucigramas", null, crossword);
        helper.close();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static void idle() {
        // Runs the main looper's queued tasks, such as fragment transactions and posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
