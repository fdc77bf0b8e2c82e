/*
 * Runs the app's navigation paths under Robolectric: the instructions pager, the fan-page link,
 * the bottom navigation, notification taps, and the privacy-policy web view. Robolectric records a
 * started activity's intent instead of launching it, so most tests click a control, read the
 * intent with getNextStartedActivity, and build the next activity from it. Each test begins from
 * the state that resetState restores in setUp. Two helpers read what is on screen: filledDot finds
 * the highlighted dot from the indicator's drawn pixels, and shown returns the navigation host's
 * current child fragment.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.InstruccionesActivity;
import com.fenrolix.crucigramasjordifortuny.activity.LoginActivity;
import com.fenrolix.crucigramasjordifortuny.activity.MenuActivity;
import com.fenrolix.crucigramasjordifortuny.activity.WebViewActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.ComprarFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.ConfiguracionFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.ListadoFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.LoginFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.RankingsFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.RegistroFragment;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 9: instructions pager, "Hazte fan", bottom navigation, push-notification taps, web view. */
@RunWith(AppTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        // Puts the server back to its seed and clears purchases, the billing repository and the
        // cached view-model factory, so no test sees another test's state.
        TestSupport.resetState();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void instructionsPagerShowsFourPagesWithDotsFollowing() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnInstrucciones.performClick();
        // Building the activity from the recorded intent gives it the extras the menu click put
        // in.
        InstruccionesActivity activity = Robolectric.buildActivity(InstruccionesActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        int[] images = {R.drawable.instru1, R.drawable.instru2, R.drawable.instru6, R.drawable.instru7};
        assertEquals(4, activity.mViewPager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            activity.mViewPager.setCurrentItem(page, false);
            // Runs the pending fragment transactions so the page's fragment exists before the
            // lookup by tag.
            shadowOf(Looper.getMainLooper()).idle();
            // This is the tag FragmentPagerAdapter gives each page ("android:switcher:" + pager id
            // + ":" + position), so the lookup only finds pages the adapter has attached.
            InstruccionesActivity.InstruccionesFragmentPage shown = (InstruccionesActivity.InstruccionesFragmentPage)
                    activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            // Compares the drawable's source resource id, not its pixels, so a change to an
            // image's content does not affect this check.
            assertEquals(images[page], shadowOf(shown.ivInstructions.getDrawable()).getCreatedFromResId());
            // Once each page is shown, the dark dot's index must equal the page number, 0 to 3.
            assertEquals(page, filledDot(activity));
        }
        // The up arrow shows only when the DISPLAY_HOME_AS_UP bit is set in the action bar's
        // display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /** Draws the indicator and returns the index of its one dark dot among its four dots. */
    private static int filledDot(InstruccionesActivity activity) {
        // Reads only the middle pixel row of the laid-out indicator, so its width and height must
        // be non-zero when this is called.
        View dots = activity.mIndicator;
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        int y = dots.getHeight() / 2;
        int filled = -1;
        int count = 0;
        boolean inDot = false;
        // Scans from left to right and counts a dot at each step from a transparent pixel into an
        // opaque one (alpha above 200); the dot whose first pixel has red below 0x80 is the dark
        // one. Example: transparent, light, light, transparent, dark, gives a count of 2 and a
        // dark dot at index 1.
        for (int x = 0; x < dots.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            if (Color.alpha(pixel) > 200 && !inDot) {
                if (Color.red(pixel) < 0x80) {
                    filled = count;
                }
                count++;
            }
            // inDot keeps one dot from being counted again on every opaque pixel it covers.
            inDot = Color.alpha(pixel) > 200;
        }
        // Exactly four dots must be found, so a missing or merged dot fails here and does not give
        // a wrong index. If no dot is dark, -1 is returned and the caller's page check fails.
        assertEquals(4, count);
        return filled;
    }

    @Test
    public void hazteFanOpensFansPage() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnHazteFan.performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        // A plain ACTION_VIEW intent on the URL taken from the string resource, so the page opens
        // outside the app.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(menu.getString(R.string.haztefan_url), view.getDataString());
    }

    @Test
    public void bottomNavigationShowsEachScreen() {
        // The seed user is stored as logged in before the container is built.
        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        int[] items = {R.id.comprarFragment, R.id.rankingsFragment, R.id.configuracionFragment, R.id.listadoFragment};
        Class<?>[] screens = {ComprarFragment.class, RankingsFragment.class, ConfiguracionFragment.class, ListadoFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The bottom-navigation item views have the destination ids as their view ids, so a
            // click on the view found by id selects that screen.
            container.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(shown(container)));
            // The action bar's title must follow the label of the current navigation destination.
            assertEquals(container.navController.getCurrentDestination().getLabel().toString(), container.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void notificationTapOpensBuyScreenOrMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.logInSeedUser(app);
        // Logged in, a notification payload with page "buy" starts the container, and the
        // container opens on the buy screen.
        OneSignal.handleNotificationOpen(new JSONObject().put("page", "buy"));
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(shown(container) instanceof ComprarFragment);

        // commit writes the change at once, so clearing the preferences logs the user out before
        // the next tap. With no user, the same payload leads to the menu.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        OneSignal.handleNotificationOpen(new JSONObject().put("page", "buy"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MenuActivity.class, next).setup().get().btnJugar.isShown());
    }

    @Test
    public void webViewLoadsPrivacyPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.container)).btnRegistro.performClick();
        // Runs the transaction that puts the registration fragment in place of the login fragment
        // in R.id.container.
        shadowOf(Looper.getMainLooper()).idle();
        ((RegistroFragment) login.getSupportFragmentManager().findFragmentById(R.id.container)).tvPrivacyPolicy.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The activity's content view is the WebView itself, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://puzzles.example/legal", shadowOf(page).getLastLoadedUrl());
    }

    private static Fragment shown(ContainerActivity container) {
        // The NavHostFragment at nav_fragment holds the destinations as child fragments, and its
        // primary navigation fragment is the screen on show.
        return container.getSupportFragmentManager().findFragmentById(R.id.nav_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
