/*
 * Drives the real screens against the GameServer that AppTestRunner starts. Each test resets state
 * and logs in the seed user, and may rewrite that user's server progress through upload. It then
 * opens ContainerActivity, waits for its three rows, and taps a row to build GameActivity2 from
 * the intent the list started. Input goes through the game keyboard's tagged keys. Leaving the
 * game passes its result back to the list by hand, in Android's order. Assertions read the views,
 * the local CrosswordDao rows and the server's progress JSON, and they poll with waitUntil for
 * results that arrive later.
 */
package com.fenrolix.crucigramasjordifortuny;

import static com.fenrolix.crucigramasjordifortuny.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.crossword.grid.CrosswordGridAdapter;
import app.crossword.model.Crossword;
import app.crossword.storage.CrosswordDao;

import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.GameActivity2;
import com.fenrolix.crucigramasjordifortuny.activity.RankingsActivity;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * The seed user's crossword list, its sync with the server stand-in, and playing a crossword, through
 * the app's screens: ContainerActivity (list) -> tap a row -> GameActivity2 -> result back to the list.
 */
@RunWith(AppTestRunner.class)
public class CrosswordsTest {

    /**
     * Crossword 1002 fully solved, in the server's status format: 14 characters per row, rows one
     * after another, with '+' for black cells. fillingTheLastWord blanks its characters 1 and 2,
     * the F and A of row 0.
     */
    static final String SOLUTION_1002 = "+FA+RE+VENTANA+CIELO+MANZANAZANAHORIA++LUZLUNA+CHOCOLATEOLA+PRIMAVERA++ESPEJO+RIO+YAPIMIENTA+HUEVOELEFANTE+BARCOSOL+SI+NARANJAFUEGO+LAVADORAPARAGUAS+SILLA+AVE+BICICLETAUVA+PERIODICO+MES+CERRADURA+";

    private ActivityController<ContainerActivity> listController;
    private ContainerActivity list;
    private ActivityController<GameActivity2> gameController;
    private GameActivity2 game;
    /**
     * Kept from startGame so that returnToList can hand the game's result back against the same
     * request intent.
     */
    private Intent gameIntent;
    /**
     * The game's board with 14 columns. cell() maps (row, column) to adapter position row * 14 +
     * column.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Runs before each test: state is reset through TestSupport and the seed user is logged
        // in, so the list and the server calls act for that user.
        TestSupport.resetState();
        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheOwnedCrosswordsInTheirTabs() throws Exception {
        // 1003 gets 125 s of progress on the server. It should show "2m 5s" with the started icon,
        // while 1002 shows "0s" as new and 1001 shows "10m 0s" as finished.
        upload(1003, "LAVADORA", 125);
        openList();
        // Rows are expected from the highest id down, and later helpers rely on this: row 0 is
        // 1003 and row 1 is 1002.
        assertEquals(List.of("1003 / Crucigrama 3", "1002 / Crucigrama 2", "1001 / Crucigrama 1"), rows(R.id.title_text));
        assertEquals(List.of("Semana 1", "Semana 1", "Semana 1"), rows(R.id.semana_text));
        assertEquals(List.of("2m 5s", "0s", "10m 0s"), rows(R.id.time_text));
        assertEquals(List.of(R.drawable.crucigrama_comencat, R.drawable.crucigrama_nou, R.drawable.crucigrama_acabat), icons());

        // Tab 1 keeps only started crosswords and tab 2 only new ones.
        showTab(1, "EMPEZADOS");
        assertEquals(List.of("1003 / Crucigrama 3"), rows(R.id.title_text));
        showTab(2, "NUEVOS");
        assertEquals(List.of("1002 / Crucigrama 2"), rows(R.id.title_text));
    }

    @Test
    public void openingACrosswordLoadsItsWordsFromTheServerAndDrawsTheBoard() throws Exception {
        upload(1003, "LAVADORA", 125);
        openList();
        play(1003);
        // The game's toolbar shows the list's title in capitals.
        assertEquals("1003 / CRUCIGRAMA 3", game.getSupportActionBar().getTitle().toString());
        // 14 × 14 = 196 cells, black ones included.
        assertEquals(196, grid.getAdapter().getItemCount());
        assertEquals("L", cell(0, 0).getText().toString());
        assertEquals("A", cell(0, 7).getText().toString());
        // LAVADORA fills columns 0 to 7 of row 0, so column 8 is a black cell. Row 1 has no
        // uploaded letters and stays empty and white.
        assertEquals(0xFF000000, background(cell(0, 8)));
        assertEquals("", cell(1, 0).getText().toString());
        assertEquals(0xFFFFFFFF, background(cell(1, 0)));
        assertEquals("Toca una casilla para ver su definición", clue());
    }

    @Test
    public void tappingACellSelectsItsWordAndShowsItsClue() {
        openList();
        play(1002);
        // (0,8) lies in VENTANA, which runs across (0,7)–(0,13). The first tap picks the across
        // word: the tapped cell gets CURSOR_COLOR and the rest of the word gets WORD_COLOR.
        tap(0, 8);
        assertEquals("Abertura en la pared (7 letras)", clue());
        assertEquals(CrosswordGridAdapter.CURSOR_COLOR, background(cell(0, 8)));
        assertEquals(CrosswordGridAdapter.WORD_COLOR, background(cell(0, 7)));
        assertEquals(CrosswordGridAdapter.WORD_COLOR, background(cell(0, 13)));
        assertEquals(0xFFFFFFFF, background(cell(1, 8)));

        // The across highlight is dropped, so (0,7) turns white again while (1,8) joins the down
        // word.
        tap(0, 8); // the same cell again: the down word through it
        assertEquals("Empieza por E y tiene 6 letras (6 letras)", clue());
        assertEquals(CrosswordGridAdapter.WORD_COLOR, background(cell(1, 8)));
        assertEquals(0xFFFFFFFF, background(cell(0, 7)));
    }

    @Test
    public void typingFillsCellsAndMovesTheCursor() {
        openList();
        play(1002);
        tap(0, 7);
        // Starting at (0,7), each letter fills the cursor cell and moves the cursor one cell on.
        // After three letters the cursor is on (0,10) and (0,9) is back to WORD_COLOR.
        type("VEN");
        assertEquals("V", cell(0, 7).getText().toString());
        assertEquals("E", cell(0, 8).getText().toString());
        assertEquals("N", cell(0, 9).getText().toString());
        assertEquals(CrosswordGridAdapter.CURSOR_COLOR, background(cell(0, 10)));
        assertEquals(CrosswordGridAdapter.WORD_COLOR, background(cell(0, 9)));
    }

    @Test
    public void deleteAndNextAndPreviousWordMove() {
        openList();
        play(1002);
        tap(0, 7);
        // Traced: after "VE" the cursor is on (0,9). The first delete clears (0,9), which is
        // already empty, and moves back to (0,8). The second delete clears the E and moves back to
        // (0,7).
        type("VE  ");
        assertEquals("V", cell(0, 7).getText().toString());
        assertEquals("", cell(0, 8).getText().toString());
        assertEquals(CrosswordGridAdapter.CURSOR_COLOR, background(cell(0, 7)));

        // ">" moves to the next across word, CIELO, whose first cell (1,1) becomes the cursor.
        type(">");
        assertEquals("Donde vuelan los pájaros (5 letras)", clue());
        assertEquals(CrosswordGridAdapter.CURSOR_COLOR, background(cell(1, 1)));
        assertEquals(0xFFFFFFFF, background(cell(0, 7)));
        // The first "<" goes back to VENTANA and the second to RE at columns 4–5 of row 0.
        type("<<");
        assertEquals("Segunda nota musical (2 letras)", clue());
        assertEquals(CrosswordGridAdapter.CURSOR_COLOR, background(cell(0, 4)));
    }

    @Test
    public void fillingTheLastWordFinishesStoresAndUploadsIt() throws Exception {
        // The server copy is the solution with its F and A blanked, so typing "FA" from (0,1)
        // completes the board. Every cell then gets RIGHT_COLOR, as shown at (0,13) and at (5,1)
        // on the down word.
        upload(1002, SOLUTION_1002.substring(0, 1) + "  " + SOLUTION_1002.substring(3), 60);
        openList();
        play(1002);
        tap(0, 1);
        type("FA");
        assertEquals(CrosswordGridAdapter.RIGHT_COLOR, background(cell(0, 13)));
        assertEquals(CrosswordGridAdapter.RIGHT_COLOR, background(cell(5, 1)));
        // The finished upload happens after the keypress, so the test polls the server until
        // finished is 1, then checks that the whole solution was sent.
        waitUntil(() -> progress(1002).get("finished").getAsInt() == 1);
        assertEquals(SOLUTION_1002, progress(1002).get("current_status").getAsString());
        assertEquals(2, stored(1002).played);

        type("X"); // a finished crossword takes no more input
        assertEquals("A", cell(0, 2).getText().toString());
        leaveGame();
        // Row 1 is crossword 1002, which now shows the finished icon.
        assertEquals(R.drawable.crucigrama_acabat, (int) icons().get(1));
    }

    @Test
    public void leavingMidwayKeepsProgressAndTime() throws Exception {
        openList();
        play(1003);
        tap(0, 0);
        type("LA");
        // More than a second of wall time passes here, so the time saved on leaving is at least 1.
        Thread.sleep(1100);
        leaveGame();
        // The server writes blanks as spaces: "LA", then six spaces for the unfilled letters of
        // the 8-letter word, then the black cell.
        waitUntil(() -> progress(1003).get("current_status").getAsString().startsWith("LA      +"));
        int time = stored(1003).time;
        assertTrue(time >= 1);
        assertEquals(time, progress(1003).get("elapsed_time").getAsInt());
        // Row 0 is 1003, and its time is printed in seconds only.
        assertEquals(time + "s", rows(R.id.time_text).get(0));
        assertEquals(R.drawable.crucigrama_comencat, (int) icons().get(0));
        showTab(1, "EMPEZADOS");
        assertEquals(List.of("1003 / Crucigrama 3"), rows(R.id.title_text));

        play(1003);
        // Reopening rebuilds the board from the saved progress.
        assertEquals("L", cell(0, 0).getText().toString());
        assertEquals("A", cell(0, 1).getText().toString());
    }

    @Test
    public void pausingSavesAndUpReturnsTheProgressToTheList() throws Exception {
        openList();
        play(1003);
        tap(0, 0);
        type("LA");
        gameController.pause(); // e.g. a call comes in
        // Pausing stores the progress locally at once, with '_' for the unfilled letters of the
        // word.
        assertEquals("LA______", stored(1003).hWords[0].tmp);
        gameController.resume();
        type("V");
        // Up saves the letter typed after resume as well, both locally and on the server.
        up();
        waitUntil(() -> progress(1003).get("current_status").getAsString().startsWith("LAV     +"));
        assertEquals("LAV_____", stored(1003).hWords[0].tmp);
    }

    @Test
    public void leavingWhileTheCrosswordLoadsFromTheServerKeepsItsProgress() throws Exception {
        upload(1003, "LAVADORA", 125);
        openList();
        // Not yet drawn, so the server's answer (CrosswordLoadCallback) is not handled: no board yet.
        startGame(1003).create().start().resume().pause().resume();
        leaveGame();
        startGame(1003).create().start().resume();
        shadowOf(game).clickMenuItem(android.R.id.home); // Up
        returnToList();
        play(1003); // its letters on the server untouched
        assertEquals("A", cell(0, 7).getText().toString());
        // Neither interrupted opening added time: elapsed_time is still the 125 s uploaded at the
        // start.
        assertEquals(125, progress(1003).get("elapsed_time").getAsInt());
    }

    @Test
    public void saveAndSendStoresAndUploadsTheProgress() throws Exception {
        openList();
        play(1002);
        tap(0, 7);
        type("VEN");
        Thread.sleep(1100);
        menu(R.id.action_saveandsend);
        // Save and send writes the local row at once. Row 0's third across word, VENTANA, holds
        // "VEN" and four blanks.
        assertEquals("VEN____", stored(1002).hWords[2].tmp);
        // On the server the same progress reads row 0 with spaces for blanks and '+' for black
        // cells.
        waitUntil(() -> progress(1002).get("current_status").getAsString().startsWith("+  +  +VEN    +"));
        int time = stored(1002).time;
        assertTrue(time >= 1);
        leaveGame(); // the seconds already saved are not added again
        assertEquals(time, stored(1002).time);
    }

    @Test
    public void bottomSheetSharesAsksForHelpClearsAndOpensRankings() throws Exception {
        upload(1003, "LAVADORA", 125);
        openList();
        play(1003);
        sheet(R.id.action_share);
        // Sharing goes through a chooser intent that wraps the ACTION_SEND intent. Its text uses
        // the title and the 125 s shown as "2m 5s".
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("¡He resuelto el crucigrama Crucigrama 3 en 2m 5s!", share.getStringExtra(Intent.EXTRA_TEXT));

        sheet(R.id.action_help); // no word selected
        assertEquals("Selecciona una palabra", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        tap(0, 0);
        sheet(R.id.action_help);
        // Asking for help shares the shown clue once a word is selected.
        Intent help = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("¿Me ayudáis con esta palabra? " + clue(), help.getStringExtra(Intent.EXTRA_TEXT));

        sheet(R.id.action_rankings);
        assertEquals(RankingsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Clearing empties the board and the clue, and resets the stored letters to '_' and the
        // stored time to 0.
        sheet(R.id.action_borrar);
        assertEquals("", cell(0, 0).getText().toString());
        assertEquals("Toca una casilla para ver su definición", clue());
        assertEquals("________", stored(1003).hWords[0].tmp);
        assertEquals(0, stored(1003).time);
    }

    @Test
    public void syncReplacesOlderLocalProgressAndUploadsNewerLocalProgress() throws Exception {
        openList();
        play(1002);
        tap(0, 7);
        // Leaving each game stores local progress with a current last-played time, and the 1003
        // upload is awaited below.
        type("VEN");
        leaveGame();
        play(1003);
        tap(0, 0);
        type("LA");
        leaveGame();
        waitUntil(() -> progress(1003).get("current_status").getAsString().startsWith("LA      +"));
        // The form takes the date as is. "%20" is an encoded space, so the server reads 2099-01-01
        // 00:00:00, newer than anything local.
        upload(1002, "+  +  +SAL", 9, "2099:01:01%2000:00:00"); // the server's copy newer than the local one
        upload(1003, "LAVADORA", 125); // the server's copy older (2020) than the local one
        // The list is destroyed so that the next openList runs its sync from scratch.
        listController.pause().stop().destroy();

        openList();
        // The newer server copy replaces the local one: 1002's time becomes 9 and row 1 shows
        // "9s".
        waitUntil(() -> stored(1002).time == 9);
        assertEquals("9s", rows(R.id.time_text).get(1));
        // The local 1003 is newer than the 2020 upload, so it is sent again: the server regains
        // "LA" and the local elapsed time.
        waitUntil(() -> progress(1003).get("current_status").getAsString().startsWith("LA      +"));
        assertEquals(stored(1003).time, progress(1003).get("elapsed_time").getAsInt());
        play(1002); // its letters now the server's
        assertEquals("S", cell(0, 7).getText().toString());
    }

    // ---------------------------------------------------------------- the list

    private void openList() {
        // setup() runs the list's whole lifecycle. The wait ends only when the seed user's three
        // rows are laid out.
        listController = Robolectric.buildActivity(ContainerActivity.class).setup();
        list = listController.get();
        waitUntil(() -> listView() != null && listView().getChildCount() == 3);
    }

    private RecyclerView listView() {
        return list.findViewById(R.id.list_view);
    }

    /** Picks a tab as its tab indicator does, and checks its label. */
    private void showTab(int index, String label) {
        TabHost tabs = list.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        idle();
        // The current tab spec's shadow exposes the label its indicator was built with.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
        assertEquals(label, tab.getIndicatorLabel());
    }

    private List<String> rows(int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < listView().getChildCount(); i++) {
            out.add(((TextView) listView().getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private List<Integer> icons() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < listView().getChildCount(); i++) {
            ImageView icon = listView().getChildAt(i).findViewById(R.id.status_img);
            // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can
            // be compared with R.drawable ids.
            out.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    // ---------------------------------------------------------------- the game

    /** Taps the crossword's row, follows the intent and waits for the board. */
    private void play(int id) {
        startGame(id).setup();
        grid = game.findViewById(R.id.grid);
        // Children appear only once the board is drawn, after the crossword has loaded.
        waitUntil(() -> grid.getChildCount() > 0);
    }

    /** Taps the crossword's row and follows the intent, to a game not started yet. */
    private ActivityController<GameActivity2> startGame(int id) {
        // A row is found by its title, for example 1003 → "1003 / Crucigrama 3", with the number
        // after the slash being id − 1000.
        int index = rows(R.id.title_text).indexOf(id + " / Crucigrama " + (id - 1000));
        listView().getChildAt(index).performClick();
        // The click only records the intent. The test pauses and stops the list as a real launch
        // would, and builds the game from that intent itself.
        gameIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(id, gameIntent.getIntExtra("EXTRA_ID", 0));
        listController.pause().stop();
        gameController = Robolectric.buildActivity(GameActivity2.class, gameIntent);
        game = gameController.get();
        return gameController;
    }

    /** Back, as the user leaves the game; its result goes to the list, which comes to the front. */
    private void leaveGame() {
        // Back has to finish the game, and returnToList asserts that it did.
        game.onBackPressed();
        returnToList();
    }

    /** Up, the toolbar's arrow. */
    private void up() {
        Toolbar toolbar = game.findViewById(R.id.toolbar);
        // The Up arrow is the toolbar's ImageButton child, and every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        returnToList();
    }

    private void returnToList() {
        assertTrue(game.isFinishing());
        // This follows Android's order: the game is torn down, the list restarts, onActivityResult
        // is delivered, and only then does the list resume.
        gameController.pause().stop().destroy();
        listController.restart();
        shadowOf(list).receiveResult(gameIntent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        listController.resume();
        idle();
    }

    private TextView cell(int row, int column) {
        return (TextView) grid.findViewHolderForAdapterPosition(row * 14 + column).itemView;
    }

    private void tap(int row, int column) {
        cell(row, column).performClick();
        idle();
    }

    /** Presses the game keyboard's keys: letters, " " (delete), "<" and ">". */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Each key view is tagged with its own character, so " " finds the delete key.
            game.findViewById(R.id.keyboard).findViewWithTag(String.valueOf(key)).performClick();
            idle();
        }
    }

    /** A toolbar menu item, as the user picks it. */
    private void menu(int id) {
        ((Toolbar) game.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Opens the bottom sheet ("Más") and picks one of its items. */
    private void sheet(int id) {
        menu(R.id.action_more);
        // The bottom sheet is the latest dialog shown, and its items sit in a grid of MenuItems
        // matched by id.
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        GridView items = sheet.findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == id) {
                items.performItemClick(items.getChildAt(i), i, id);
            }
        }
        idle();
        // Picking an item must also dismiss the sheet.
        assertFalse(sheet.isShowing());
    }

    private String clue() {
        return ((TextView) game.findViewById(R.id.description)).getText().toString();
    }

    private static int background(View view) {
        // Only cells with a plain ColorDrawable background can be read here; any other drawable
        // fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private Crossword stored(int id) {
        // A fresh DAO is opened with the list's context for each read and closed in finally, so
        // each call sees what the app has stored by then.
        CrosswordDao dao = new CrosswordDao(list).open();
        try {
            return dao.findById(id);
        } finally {
            dao.helper.close();
        }
    }

    private static void idle() {
        // Runs the main looper's tasks that are due within 50 ms, including short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // ---------------------------------------------------------------- the server stand-in

    /** The seed user's progress on one crossword, as the server hands it out. */
    private static JsonObject progress(int crosswordId) {
        // A GET for user id 1's progress on one crossword.
        return call("crossword?id=1&xwid=" + crosswordId, null);
    }

    /** Stores progress for the seed user, the way the app uploads it: the letters from the start. */
    private static void upload(int crosswordId, String letters, int time) throws Exception {
        upload(crosswordId, letters, time, "2020:06:01%2018:05:00");
    }

    private static void upload(int crosswordId, String letters, int time, String lastPlayed) throws Exception {
        // The server's current status is fetched and only its prefix is replaced. "LAVADORA"
        // overwrites the first 8 characters and keeps the other 188.
        String status = progress(crosswordId).get("current_status").getAsString();
        status = letters + status.substring(letters.length());
        // Every upload claims finished=0. Only the status is URL-encoded; lastPlayed must already
        // be in encoded form.
        call("crossword", "id=1&finished=0&last_played=" + lastPlayed + "&crossword_id=" + crosswordId
                + "&time=" + time + "&status=" + URLEncoder.encode(status, "UTF-8"));
    }

    private static JsonObject call(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://puzzles.example/api/v3/crucigrama/" + path).openConnection();
            if (form != null) {
                // With setDoOutput and a body, HttpURLConnection sends a POST instead of a GET.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any I/O or JSON failure becomes an AssertionError. progress() can then run inside
            // waitUntil lambdas without checked exceptions, and a failure still fails the test.
            throw new AssertionError(e);
        }
    }
}
