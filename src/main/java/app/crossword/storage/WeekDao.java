package app.crossword.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crossword.model.Pack;
import app.crossword.model.Week;
import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes weeks (semanas) and their packs (paquetes); call open first.
 */
public final class WeekDao
{
    public final DatabaseHelper helper;
    public SQLiteDatabase db;

    public static String[] weekColumns =
            {
                    "_id",
                    "title",
                    "pak1",
                    "pak2"
            };

    public static String[] packColumns =
            {
                    "_id",
                    "bought",
                    "price",
                    "semana",
                    "store_id"
            };

    public WeekDao(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    /**
     * Opens a connection to the database.
     *
     * @return a self reference.
     */
    public final WeekDao open()
    {
        db = helper.getWritableDatabase();

        return this;
    }

    /**
     * Clears the weeks table data, and the packs table data too when asked.
     *
     * @param clearPacks is a boolean flag to clear or not packs.
     */
    public final void clearWeeks(boolean clearPacks)
    {
        // Weeks are always removed. Packs are removed only on request, so kept packs may still
        // name weeks that are gone.
        db.delete("semanas", null, null);

        if (clearPacks)
        {
            db.delete("paquetes", null, null);
        }
    }

    /**
     * Inserts a week into the database if it is not stored yet.
     *
     * @param week is the model instance to insert.
     */
    public final void insertWeek(Week week)
    {
        final Cursor cursor;

        // The id is concatenated into the selection. Any existing row with this id makes the
        // insert a no-op, so repeated calls add nothing.
        cursor = db.query("semanas", weekColumns,
                "_id = " + week.id, null, null, null, null);

        final int count = cursor.getCount();
        cursor.close();

        if (count <= 0)
        {
            final ContentValues values = new ContentValues();

            values.put("_id", week.id);
            values.put("title", week.title);
            values.put("pak1", week.firstPack != null ? week.firstPack.id : null);
            values.put("pak2", week.secondPack != null ? week.secondPack.id : null);

            db.insert("semanas", null, values);
        }
    }

    /**
     * Loads from the database all the weeks records.
     *
     * @return a list with all weeks data.
     */
    public final List<Week> loadWeeks()
    {
        List<Week> weeks = new ArrayList<>();
        Week week;
        Cursor cursor;

        // LEFT JOINs keep a week even when pak1 or pak2 matches no pack row. The pack columns are
        // aliased with p1 and p2 prefixes so they do not clash with semanas columns such as _id.
        String query = "SELECT semanas.*, p1._id AS p1Id, p1.price AS p1Price, p1.bought AS p1Bought, p1.store_id AS p1store_id, p2._id AS p2Id, p2.price AS p2Price, p2.bought AS p2Bought, p2.store_id AS p2store_id FROM semanas LEFT JOIN paquetes AS p1 ON semanas.pak1 = p1._id LEFT JOIN paquetes AS p2 ON semanas.pak2 = p2._id";


        cursor = db.rawQuery(query, null);


        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            week = new Week();

            week.id = cursor.getInt(cursor.getColumnIndex("_id"));
            week.title = cursor.getString(cursor.getColumnIndex("title"));

            // The first pack is always built, even when the join found no row for it.
            Pack p1 = new Pack(cursor.getInt(cursor.getColumnIndex("p1Id")),
                                cursor.getFloat(cursor.getColumnIndex("p1Price")),
                                cursor.getInt(cursor.getColumnIndex("p1Bought")) == 1,
                                cursor.getString(cursor.getColumnIndex("p1store_id")));

            // The second pack only exists when the week references one.
            Pack p2 = cursor.getInt(cursor.getColumnIndex("pak2")) != 0 ?
                    new Pack(cursor.getInt(cursor.getColumnIndex("p2Id")),
                            cursor.getFloat(cursor.getColumnIndex("p2Price")),
                            cursor.getInt(cursor.getColumnIndex("p2Bought")) == 1,
                            cursor.getString(cursor.getColumnIndex("p2store_id"))) : null;

            week.firstPack = p1;
            week.secondPack = p2;
            // Each pack keeps a back reference to its week.
            p1.week = week;
            if (p2 != null)
            {
                p2.week = week;
            }

            weeks.add(week);

        }
        cursor.close();
        return weeks;
    }

    /**
     * Inserts a week pack into the database if it is not stored yet.
     *
     * @param packId is the id of the pack.
     * @param weekId is the id of the week this pack comes from.
     */
    public final void insertPack(int packId, int weekId)
    {
        final Cursor cursor;

        String query = "_id = " + packId;

        cursor = db.query("paquetes", packColumns, query
                , null, null, null, null);

        final int count = cursor.getCount();
        cursor.close();

        if (count <= 0)
        {
            final ContentValues values = new ContentValues();

            values.put("_id", packId);
            // A pack inserted here is always marked as bought; price and store_id are not set.
            values.put("bought", true);
            values.put("semana", weekId);

            db.insert("paquetes", null, values);
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion() {}
    }
}
