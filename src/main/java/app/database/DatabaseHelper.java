/*
 * Opens the SQLite file crucigramas.db at schema version 8 and defines its schema. onCreate builds
 * four tables on a fresh install. onUpgrade only adds the requires_update column when moving from
 * version 7 or lower to 8 or higher.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            Intrinsics.checkParameterIsNotNull(db, "database");
            throw null;
        }

        // width and height default to 14, matching WordGrid's fixed size. Fresh installs get
        // requires_update here, since onUpgrade does not run for them.
        db.execSQL("create table crucigramas(_id integer primary key,title text not null," +
                "played integer default 0,free integer default 0,paquete integer not null,time integer default 0," +
                "hwords text,vwords text,width integer default 14,height integer default 14,last_played integer,requires_update integer default 0);");
        db.execSQL("create table paquetes(_id integer primary key,price real,bought integer default 0,semana integer,store_id text);");
        db.execSQL("create table semanas(_id integer primary key,title text,pak1 integer,pak2 integer);");
        db.execSQL("create table usuarios(_id integer primary key,name text,last_name text,nick text,email text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            Intrinsics.checkParameterIsNotNull(db, "db");
            throw null;
        }

        // Any other upgrade path changes nothing.
        if (oldVersion <= 7 && newVersion >= 8) {
            db.execSQL("ALTER TABLE crucigramas ADD COLUMN 'requires_update' INTEGER DEFAULT 0");
        }
    }

    public DatabaseHelper(Context context) {
        // Raising this version number is what makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "crucigramas.db", null, 8);
    }
}
