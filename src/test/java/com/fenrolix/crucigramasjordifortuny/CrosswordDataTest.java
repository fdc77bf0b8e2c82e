/*
 * Checks crossword data as it enters and leaves the app under the Robolectric runner. It parses a
 * week's JSON in which one pack has null fields, sends a Crossword through an Android Parcel, and
 * writes rows through WeekDao and CrosswordDao before reading them back from the application
 * context's database. Each test builds its own input, and the storage tests close the DAO's helper
 * once their reads are done.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Crossword;
import app.crossword.model.Pack;
import app.crossword.model.Week;
import app.crossword.storage.CrosswordDao;
import app.crossword.storage.WeekDao;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The crossword's data on its way in and out: the server's week JSON, parcels and the local tables. */
@RunWith(AppTestRunner.class)
public class CrosswordDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aWeekWhoseFirstPackHasNoStoreIdIsRead() {
        // The first pack has a null price_num and a null appstore_id, and the second pack has a
        // store id. The asserts show that a pack's title is taken from appstore_id, so a JSON null
        // must give a null title and not an exception.
        JsonObject json = JsonParser.parseString("{\"id\": 4, \"title\": \"Semana 4\", \"packs\": ["
                + "{\"id\": 401, \"price_num\": null, \"appstore_id\": null},"
                + "{\"id\": 402, \"price_num\": 0.99, \"appstore_id\": \"pack_semana_4\"}]}").getAsJsonObject();
        Week week = CrosswordJsonParser.parsePacks(json);
        assertEquals(401, week.firstPack.id);
        assertNull(week.firstPack.title);
        assertEquals("pack_semana_4", week.secondPack.title);
    }

    @Test
    public void aCrosswordNeverPlayedCanBeParceledAndPrinted() {
        Crossword crossword = new Crossword();
        crossword.id = 1002;
        Parcel parcel = Parcel.obtain();
        crossword.writeToParcel(parcel, 0);
        // The parcel is rewound so that createFromParcel reads from the first byte that
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        Crossword copy = Crossword.CREATOR.createFromParcel(parcel);
        assertEquals(1002, copy.id);
        // lastPlayed was never set. It comes back from the parcel as the epoch, Date(0), while the
        // original's toString still prints null.
        assertEquals(new Date(0), copy.lastPlayed);
        assertTrue(crossword.toString().endsWith("lastPlayed=null}"));
    }

    @Test
    public void weeksKeepThePacksTheyWereInsertedWith() {
        WeekDao weeks = new WeekDao(context).open();
        // The week is inserted with its Pack objects, and then each pack id is linked to week 5
        // through insertPack. The reload must return 501 as the first pack and 502 as the second.
        weeks.insertWeek(new Week(5, "Semana 5", new Pack(501), new Pack(502)));
        weeks.insertPack(501, 5);
        weeks.insertPack(502, 5);
        List<Week> loaded = weeks.loadWeeks();
        // The helper is closed before the asserts, so a failing assert does not leave the database
        // open.
        weeks.helper.close();
        assertEquals(501, loaded.get(0).firstPack.id);
        assertEquals(502, loaded.get(0).secondPack.id);
    }

    @Test
    public void aCrosswordWhosePackHasNoWeekKeepsItsFinishedFlag() {
        Crossword crossword = new Crossword();
        crossword.id = 1002;
        // No week holds pack 999. Insert and then update run with no week behind the pack, and the
        // stored row must still be finished and have no subtitle.
        crossword.pack = new Pack(999);
        crossword.finished = true;
        CrosswordDao crosswords = new CrosswordDao(context).open();
        crosswords.insert(crossword);
        crosswords.update(crossword);
        Crossword stored = crosswords.findById(1002);
        crosswords.helper.close();
        assertTrue(stored.finished);
        assertNull(stored.subtitle);
    }
}
