package app.crossword.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crossword.model.Crossword;
import app.crossword.model.Pack;
import app.database.DatabaseHelper;

import c.f.d.c_2;
import c.f.d.f_2;
import c.f.d.j_2;
import c.f.d.k_2;
import c.f.d.n_2;
import c.f.d.s;
import c.f.d.u;

import com.google.gson.Gson;
import com.google.gson.internal.Excluder;
import com.fenrolix.crucigramasjordifortuny.common.model.Grid;
import com.fenrolix.crucigramasjordifortuny.common.model.Word;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes crossword rows in the crucigramas table; call open before any other method,
 * since db stays unset until then.
 */
public final class CrosswordDao
{
    public final DatabaseHelper helper;
    public SQLiteDatabase db;

    public final String[] gameColumns =
            {"_id", "title", "free", "played", "paquete", "time", "hwords", "vwords", "width", "height", "last_played", "requires_update"};

    public CrosswordDao(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    public final CrosswordDao open()
    {
        db = helper.getWritableDatabase();
        return this;
    }

    public final void clear()
    {
        db.delete("crucigramas", null, null);
    }

    /**
     * Returns every crossword ordered by _id, each with its word arrays loaded; an empty table
     * gives an empty list because the loop starts already past the end.
     */
    public final ArrayList<Crossword> loadAll()
    {
        ArrayList<Crossword> crosswords = new ArrayList<>();
        Crossword crossword;
        Cursor cursor;

        cursor = db.query(
                "crucigramas",
                gameColumns, null, null, null, null,
                "_id"
        );


        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            crossword = readGame(cursor);
            crosswords.add(crossword);
        }

        cursor.close();

        return crosswords;
    }

    /**
     * Looks up the title of the week that owns the given pack by joining paquetes.semana to
     * semanas._id. Expects the pack to exist, since the result of moveToFirst is not checked.
     */
    public final String getWeekTitle(int packId)
    {
        String title;
        String query = "SELECT title FROM semanas INNER JOIN paquetes ON paquetes.semana = semanas._id WHERE paquetes._id = " + packId;

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        title = cursor.getString(cursor.getColumnIndex("title"));

        cursor.close();

        return title;

    }

    /**
     * The id is concatenated into the selection. A missing row leaves the cursor unpositioned;
     * readGame then catches the failure and returns a mostly empty Crossword.
     */
    public final Crossword findById(int id)
    {
        Crossword crossword;
        Cursor cursor = db.query(
                "crucigramas",
                gameColumns,
                "_id = " + id,
                null, null, null, null);

        cursor.moveToFirst();
        crossword = readGame(cursor);
        cursor.close();

        return crossword;
    }

    /**
     * A missing pack, grid or lastPlayed is stored as SQL NULL. lastPlayed is stored as epoch
     * milliseconds, and requires_update is not written here.
     */
    public long insert(Crossword crossword)
    {
        final ContentValues values = new ContentValues();
        values.put("_id", crossword.id);
        values.put("title", crossword.title);
        values.put("free", crossword.free);
        values.put("played", crossword.played);
        // Only the pack id is stored; readGame rebuilds a Pack from it.
        values.put("paquete", crossword.pack != null ? crossword.pack.id : null);
        values.put("time", crossword.time);
        values.put("hwords", wordsToJson(crossword.hWords));
        values.put("vwords", wordsToJson(crossword.vWords));
        values.put("width", crossword.grid != null ? crossword.grid.width : null);
        values.put("height", crossword.grid != null ? crossword.grid.height : null);
        values.put("last_played", crossword.lastPlayed != null ? crossword.lastPlayed.getTime() : null);

        return db.insert("crucigramas", null, values);
    }

    /**
     * Writes only the progress columns, so title, words and size stay as inserted. A row whose id
     * does not exist is left untouched, with no error.
     */
    public void update(final Crossword crossword)
    {
        final ContentValues values = new ContentValues();

        values.put("time", crossword.time);
        values.put("played", crossword.played);
        values.put("last_played", crossword.lastPlayed != null ? crossword.lastPlayed.getTime() : null);
        // The finished flag is kept in requires_update as 1 or 0; readGame maps 1 back to
        // finished.
        values.put("requires_update", crossword.finished ? 1 : 0);

        final String selection = "_id = ?";
        final String[] selectionArgs = { String.valueOf(crossword.id) };

        db.update("crucigramas", values, selection, selectionArgs);
    }

    /**
     * Serialises a word array to JSON text for the hwords and vwords columns.
     */
    public String wordsToJson(Word[] words)
    {
        final Excluder excluder = Excluder.j;
        final s longPolicy = s.DEFAULT;
        final c_2 namingPolicy = c_2.IDENTITY;
        final HashMap instanceCreators = new HashMap<>();
        final List<u> factories = new ArrayList<>();
        final List hierarchyFactories = new ArrayList<>();
        final int factoriesSize = factories.size();
        // Both factory lists are empty here, so the capacity is 0 + 0 + 3 = 3.
        final int capacity = hierarchyFactories.size() + factoriesSize + 3;
        final ArrayList allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        final ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        allFactories.addAll(reversedHierarchy);
        final Gson gson = new Gson(excluder, namingPolicy, instanceCreators, false, false, false, true, false, false, false,
                longPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);

        final StringWriter writer = new StringWriter();
        try
        {
            // A null array is stored as the text "null", which readGame checks for before parsing.
            if (words == null)
            {
                // A null array is written through the JSON null element.
                gson.f(k_2.a, gson.e(writer));
            }
            else
            {
                gson.g(words, Word[].class, gson.e(writer));
            }
        }
        catch (IOException e)
        {
            // Rethrows the IOException wrapped in j_2, so callers do not have to handle a checked
            // exception.
            throw new j_2(e);
        }

        return writer.toString();
    }

    /**
     * Reads from an Android DB cursor a Crossword data row.
     *
     * @param cursor is the Database cursor poiting to the row.
     * @return a Crossword instance.
     */
    public Crossword readGame(Cursor cursor)
    {
        // Always loads the word arrays.
        return readGame(cursor, true);
    }

    /**
     * Reads from an Android DB cursor a Crossword data row.
     *
     * @param cursor is the Database cursor poiting to the row.
     * @param loadWords is a boolean flag to load or not words.
     * @return a Crossword instance.
     */
    public Crossword readGame(Cursor cursor, boolean loadWords)
    {
        final Crossword game = new Crossword();

        // Any failure while reading is caught and only printed, so the caller gets a Crossword
        // filled only up to the failing column.
        try
        {
            game.id = cursor.getInt(cursor.getColumnIndex("_id"));
            game.free = cursor.getInt(cursor.getColumnIndex("free")) == 1;
            game.pack = new Pack(cursor.getInt(cursor.getColumnIndex("paquete")));
            game.played = cursor.getInt(cursor.getColumnIndex("played"));
            game.time = cursor.getInt(cursor.getColumnIndex("time"));
            game.title = cursor.getString(cursor.getColumnIndex("title"));

            String stringHData = cursor.getString(cursor.getColumnIndex("hwords"));
            String stringVData = cursor.getString(cursor.getColumnIndex("vwords"));

            // Builds the Gson instance used to read the word arrays.
            final Excluder excluder = Excluder.j;
            final s longPolicy = s.DEFAULT;
            final c_2 namingPolicy = c_2.IDENTITY;
            final HashMap instanceCreators = new HashMap<>();
            final ArrayList<u> factories = new ArrayList<>();
            final ArrayList hierarchyFactories = new ArrayList<>();
            final int factoriesSize = factories.size();
            final int capacity = hierarchyFactories.size() + factoriesSize + 3;
            final ArrayList allFactories = new ArrayList<>(capacity);
            allFactories.addAll(factories);
            Collections.reverse(allFactories);
            final ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
            Collections.reverse(reversedHierarchy);
            allFactories.addAll(reversedHierarchy);
            // Built separately from the one in wordsToJson and with different boolean flags, so
            // the two do not share settings.
            final Gson gson = new Gson(excluder, namingPolicy, instanceCreators, true, false, false, true, true, false, false,
                    longPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
            final n_2 parser = new n_2();


            // Words are parsed only when asked for and when both columns hold real arrays. If
            // either column holds "null", both hWords and vWords are left unset.
            if (loadWords && !"null".equals(stringHData) && !"null".equals(stringVData))
            {
                final Type wordsType = new WordArrayTypeToken().b;

                f_2 hData = parser.b(stringHData).j();
                f_2 vData = parser.b(stringVData).j();

                Word[] parsedHData;
                Word[] parsedVData;

                parsedHData = (Word[]) gson.b(hData, wordsType);
                parsedVData = (Word[]) gson.b(vData, wordsType);

                game.hWords = parsedHData;
                game.vWords = parsedVData;
            }

            final int width = cursor.getInt(cursor.getColumnIndex("width"));
            final int height = cursor.getInt(cursor.getColumnIndex("height"));

            game.grid = new Grid(width, height);
            game.lastPlayed = new Date(cursor.getLong(cursor.getColumnIndex("last_played")));
            // Runs one more query for every row read, so loadAll makes one extra query per
            // crossword.
            game.subtitle = getWeekTitle(game.pack.id);

            // requires_update holds the finished flag written by update.
            game.finished = cursor.getInt(cursor.getColumnIndex("requires_update")) == 1;

        }
        catch (Exception e)
        {
            System.err.println("error");
        }

        return game;
    }
}
