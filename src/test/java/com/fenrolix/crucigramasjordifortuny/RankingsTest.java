/*
 * Tests the rankings screen's Global and Semanal tabs against the test game server. setUp
 * registers users and posts finished crosswords to the server over HTTP, so the expected points
 * are known before any screen opens. When logged in, the menu opens the rankings inside
 * ContainerActivity; when logged out, it opens RankingsActivity. Both paths end in checkTabs,
 * which compares the rows each tab draws. serverDownShowsErrorToast stops the server and restarts
 * it in a finally block, so later tests still find it running.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.MenuActivity;
import com.fenrolix.crucigramasjordifortuny.activity.RankingsActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.RankingsFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.RankingsListaFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Issue 8: the Global and Semanal tabs list the stand-in's ranking, logged in and out; errors toast. */
@RunWith(AppTestRunner.class)
public class RankingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        // ana: three crosswords finished this week; bea: one this week, one in 2020; the seed's
        // lectora: one in 2020. Global ana 30, bea 20, lectora 10; Semanal ana 30, bea 10.
        int ana = register("ana");
        int bea = register("bea");
        // A null date leaves last_played out of the form, so the finish counts for the current
        // week.
        finish(ana, 1001, null);
        finish(ana, 1002, null);
        finish(ana, 1003, null);
        finish(bea, 1001, "2020:03:02 10:00:00");
        finish(bea, 1002, null);
    }

    @Test
    public void loggedInTabsListUsersByPoints() {
        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnRankings.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
        Fragment host = container.getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
        // The primary navigation fragment of the nav host is the rankings screen that was reached.
        checkTabs((RankingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    @Test
    public void loggedOutTabsListUsersByPoints() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnRankings.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // With no user stored, the menu opens the rankings in their own activity instead of the
        // container.
        assertEquals(RankingsActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(RankingsActivity.class, next).setup().get();
        checkTabs((RankingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rankings_fragment));
    }

    @Test
    public void serverDownShowsErrorToast() {
        GameServer.stop();
        try {
            FragmentActivity activity = Robolectric.buildActivity(RankingsActivity.class).setup().get();
            RankingsListaFragment global = (RankingsListaFragment) ((RankingsFragment) activity
                    .getSupportFragmentManager().findFragmentById(R.id.rankings_fragment))
                    .getChildFragmentManager().findFragmentByTag("global");
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.error_bajar_rankings), ShadowToast.getTextOfLatestToast());
            // After the failure, the progress dialog must be closed and the list left empty.
            assertEquals(false, global.progressDialog.isShowing());
            assertEquals(0, global.listView.getAdapter().getItemCount());
        } finally {
            // Restarts the server even when an assertion above fails.
            GameServer.start();
        }
    }

    private static void checkTabs(RankingsFragment rankings) {
        assertNotNull(rankings);
        // Each row reads as "rank. nick|points", with the rank zero-padded to three digits.
        assertEquals(Arrays.asList("001. ana|30", "002. bea|20", "003. lectora|10"), rows(rankings, "global"));
        // What a tap on the second tab does (Robolectric's TabHost keeps the tab views out of the TabWidget).
        rankings.mTabHost.setCurrentTabByTag("semanal");
        assertEquals(Arrays.asList("001. ana|30", "002. bea|10"), rows(rankings, "semanal"));
    }

    /** The rows the tab's list shows once its ranking arrived: "nick text|points text". */
    private static List<String> rows(RankingsFragment rankings, String tab) {
        // Waits until the tab's fragment exists, is resumed, and has closed its progress dialog,
        // which means the ranking has arrived.
        TestSupport.waitUntil(() -> {
            Fragment f = rankings.getChildFragmentManager().findFragmentByTag(tab);
            return f != null && f.isResumed() && !((RankingsListaFragment) f).progressDialog.isShowing();
        });
        RecyclerView list = ((RankingsListaFragment) rankings.getChildFragmentManager().findFragmentByTag(tab)).listView;
        // Measures and lays out the list at a fixed 1080×1920, so the RecyclerView creates its
        // child rows; an unmeasured list has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.nick_text)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.points_text)).getText());
            // Only the first row, the leader, shows the star.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_star).getVisibility());
        }
        return rows;
    }

    private static int register(String nick) throws Exception {
        // Registers a user with a fixed name, surname and password, builds the email from the
        // nick, and returns the "id" from the server's JSON reply.
        return post("crucigrama/user", "appid=1&name=N&surname=S&pass=x&nick=" + nick
                + "&email=" + nick + "@example.com").get("id").getAsInt();
    }

    private static void finish(int user, int crossword, String lastPlayed) throws Exception {
        // finished=1 marks the crossword as done. The date is URL-encoded because it holds a space
        // and colons.
        post("crucigrama/crossword", "appid=1&finished=1&time=60&status=x&id=" + user + "&crossword_id=" + crossword
                + (lastPlayed == null ? "" : "&last_played=" + URLEncoder.encode(lastPlayed, "UTF-8")));
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://puzzles.example/api/v3/" + path).openConnection();
        // setDoOutput makes the request carry a body, which makes HttpURLConnection send it as a
        // POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and its stream closed before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed setup call fails the test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
