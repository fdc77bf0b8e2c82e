/*
 * Maps Crossword objects to rows of the "crucigramas" SQLite table and back. open() must run
 * before any other method, since every query goes through the db field it sets. Word arrays are
 * stored as JSON text: wordsToJson writes them on insert, and readGame parses them back with a
 * WordArrayTypeToken. loadAll and findById pass each cursor row through readGame, which also runs
 * getWeekTitle to fill the subtitle.
 */
package app.crossword.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crossword.model.Crossword;
import app.crossword.model.Pack;
import app.database.DatabaseHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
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

public final class CrosswordDao
{
    public final DatabaseHelper helper;
    public SQLiteDatabase db;

    /**
     * Projection used by loadAll and findById; readGame looks each column up by name, so any
     * column it reads must be listed here.
     */
    public final String[] gameColumns =
            {"_id", "title", "free", "played", "paquete", "time", "hwords", "vwords", "width", "height", "last_played", "requires_update"};

    public CrosswordDao(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    public final CrosswordDao open()
    {
        // Sets db; calling another method before this leaves db null.
        db = helper.getWritableDatabase();
        return this;
    }

    public final void clear()
    {
        // A null where clause deletes every row of the table.
        db.delete("crucigramas", null, null);
    }

    public final ArrayList<Crossword> loadAll()
    {
        ArrayList<Crossword> crosswords = new ArrayList<>();
        Crossword crossword;
        Cursor cursor;

        // No filter, rows sorted by _id ascending.
        cursor = db.query(
                "crucigramas",
                gameColumns, null, null, null, null,
                "_id"
        );


        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            // Each readGame call runs its own getWeekTitle query, so loading N rows costs N + 1
            // queries.
            crossword = readGame(cursor);
            crosswords.add(crossword);
        }

        cursor.close();

        return crosswords;
    }

    /**
     * Looks up the title of the week that owns the given pack by joining paquetes.semana to
     * semanas._id. A pack with no week row gives null.
     */
    public final String getWeekTitle(int packId)
    {
        String title;
        String query = "SELECT title FROM semanas INNER JOIN paquetes ON paquetes.semana = semanas._id WHERE paquetes._id = " + packId;

        Cursor cursor = db.rawQuery(query, null);

        // Only the first matching row is read.
        title = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("title")) : null;

        cursor.close();

        return title;

    }

    public final Crossword findById(int id)
    {
        Crossword crossword;
        Cursor cursor = db.query(
                "crucigramas",
                gameColumns,
                "_id = " + id,
                null, null, null, null);

        // If no row has this id, moveToFirst returns false and the first cursor read in readGame
        // throws; readGame catches it, so the caller gets a Crossword whose fields were never
        // filled, not null.
        cursor.moveToFirst();
        crossword = readGame(cursor);
        cursor.close();

        return crossword;
    }

    public long insert(Crossword crossword)
    {
        final ContentValues values = new ContentValues();
        values.put("_id", crossword.id);
        values.put("title", crossword.title);
        values.put("free", crossword.free);
        values.put("played", crossword.played);
        // A missing pack, grid or date is stored as SQL NULL.
        values.put("paquete", crossword.pack != null ? crossword.pack.id : null);
        values.put("time", crossword.time);
        values.put("hwords", wordsToJson(crossword.hWords));
        values.put("vwords", wordsToJson(crossword.vWords));
        values.put("width", crossword.grid != null ? crossword.grid.width : null);
        values.put("height", crossword.grid != null ? crossword.grid.height : null);
        // Stored as epoch milliseconds; readGame rebuilds the Date with new Date(long).
        values.put("last_played", crossword.lastPlayed != null ? crossword.lastPlayed.getTime() : null);

        // Returns the new row id, or -1 if the insert fails; requires_update is not written here.
        return db.insert("crucigramas", null, values);
    }

    public void update(final Crossword crossword)
    {
        final ContentValues values = new ContentValues();

        values.put("time", crossword.time);
        values.put("played", crossword.played);
        values.put("last_played", crossword.lastPlayed != null ? crossword.lastPlayed.getTime() : null);
        // The finished flag is kept in requires_update, which readGame maps back to finished when
        // it holds 1.
        values.put("requires_update", crossword.finished ? 1 : 0);

        // Only progress columns change; the id is bound as an argument rather than concatenated.
        final String selection = "_id = ?";
        final String[] selectionArgs = { String.valueOf(crossword.id) };

        db.update("crucigramas", values, selection, selectionArgs);
    }

    public String wordsToJson(Word[] words)
    {
        final Gson gson = new GsonBuilder().create();

        final StringWriter writer = new StringWriter();
        try
        {
            // A null array is written as the text "null", which readGame checks for to skip
            // parsing.
            if (words == null)
            {
                // A null array is written through the JSON null element.
                gson.toJson(JsonNull.INSTANCE, gson.newJsonWriter(writer));
            }
            else
            {
                gson.toJson(words, Word[].class, gson.newJsonWriter(writer));
            }
        }
        catch (IOException e)
        {
            // Rethrows the IOException wrapped in JsonIOException, so callers do not have to handle a
            // checked exception.
            throw new JsonIOException(e);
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
        // Words are loaded by default.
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

        try
        {
            game.id = cursor.getInt(cursor.getColumnIndex("_id"));
            game.free = cursor.getInt(cursor.getColumnIndex("free")) == 1;
            // The Pack gets only its id here; price, bought and store id are filled by
            // WeekDao.loadWeeks.
            game.pack = new Pack(cursor.getInt(cursor.getColumnIndex("paquete")));
            game.played = cursor.getInt(cursor.getColumnIndex("played"));
            game.time = cursor.getInt(cursor.getColumnIndex("time"));
            game.title = cursor.getString(cursor.getColumnIndex("title"));

            String hWordsJson = cursor.getString(cursor.getColumnIndex("hwords"));
            String vWordsJson = cursor.getString(cursor.getColumnIndex("vwords"));

            // Builds the Gson instance used to read the word arrays.
            // Built separately from the one in wordsToJson and with different boolean flags, so
            // the two do not share settings.
            final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            final JsonParser parser = new JsonParser();


            // Both arrays are parsed only when both columns hold real JSON; for example hwords
            // "[...]" with vwords "null" leaves both hWords and vWords unset.
            if (loadWords && !"null".equals(hWordsJson) && !"null".equals(vWordsJson))
            {
                final Type wordsType = new WordArrayTypeToken().getType();

                JsonArray hData = parser.parse(hWordsJson).getAsJsonArray();
                JsonArray vData = parser.parse(vWordsJson).getAsJsonArray();

                Word[] parsedHData;
                Word[] parsedVData;

                parsedHData = (Word[]) gson.fromJson(hData, wordsType);
                parsedVData = (Word[]) gson.fromJson(vData, wordsType);

                game.hWords = parsedHData;
                game.vWords = parsedVData;
            }

            // The grid is rebuilt from its size only.
            final int width = cursor.getInt(cursor.getColumnIndex("width"));
            final int height = cursor.getInt(cursor.getColumnIndex("height"));

            game.grid = new Grid(width, height);
            game.lastPlayed = new Date(cursor.getLong(cursor.getColumnIndex("last_played")));
            // Uses the pack id read above to run a second query for the week title.
            game.subtitle = getWeekTitle(game.pack.id);

            game.finished = cursor.getInt(cursor.getColumnIndex("requires_update")) == 1;

        }
        catch (Exception e)
        {
            // Any failure stops the reading and returns the game holding only the fields set
            // before it.
            System.err.println("error");
        }

        return game;
    }
}
