/*
 * Models one crossword: its id, title and subtitle, play figures (times played, seconds spent,
 * finished flag, last play date), a free flag, horizontal and vertical Word arrays, a Grid and the
 * Pack it belongs to. It moves between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel use one fixed field order, so a change on either side needs the same
 * change on the other. Both the no-argument constructor and unparceling start from the mask
 * constructor with every default set, and unparceling then overwrites each field.
 */
package app.crossword.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrolix.crucigramasjordifortuny.common.model.Grid;
import com.fenrolix.crucigramasjordifortuny.common.model.Word;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Combina una grilla con un conjunto de palabras
 * y un paquete al que pertenece
 *
 * @param id              Identificador
 * @param title           Título
 * @param played          Jugado
 * @param hWords          Palabras horizontales
 * @param vWords          Palabras verticales
 * @param finished        Si se ha terminado
 * @param lastPlayed      Última vez que se jugó
 * @param time            Tiempo de juego en segundos
 * @param pack            Paquete de origen
 * @param grid            Grilla
 * @param free            Si es libre de compra
 * @param subtitle        Subtítulo
 */
public final class Crossword implements Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. A null title becomes "" and a null
     * word array becomes an empty one, so those three fields are never null after unparceling,
     * while pack, grid and subtitle can be.
     */
    public static final Parcelable.Creator<Crossword> CREATOR = new Parcelable.Creator<Crossword>() {
        @Override
        public Crossword createFromParcel(Parcel parcel) {
            if (parcel == null) {
                Intrinsics.checkParameterIsNotNull(parcel, "in");
                throw null;
            }
            // Mask 4095 sets all twelve bits, giving defaults that the reads below replace one by
            // one.
            Crossword crossword = new Crossword(0, 0, null, false, 0, null, null, null, null, null, false, null, 4095);
            crossword.time = parcel.readInt();
            crossword.id = parcel.readInt();
            String title = parcel.readString();
            crossword.title = title == null ? "" : title;
            crossword.played = parcel.readInt();
            crossword.pack = parcel.readParcelable(Pack.class.getClassLoader());
            Word[] hWords = parcel.createTypedArray(Word.CREATOR);
            crossword.hWords = hWords == null ? new Word[0] : hWords;
            Word[] vWords = parcel.createTypedArray(Word.CREATOR);
            crossword.vWords = vWords == null ? new Word[0] : vWords;
            crossword.grid = parcel.readParcelable(Grid.class.getClassLoader());
            // This always yields a Date: writeToParcel writes a null lastPlayed as 0, so it comes
            // back as Date(0), the mark of a crossword never played.
            crossword.lastPlayed = new Date(parcel.readLong());
            // Booleans travel as ints: 1 reads back as true, and any other value reads back as
            // false.
            crossword.free = parcel.readInt() == 1;
            crossword.finished = parcel.readInt() == 1;
            crossword.subtitle = parcel.readString();
            return crossword;
        }

        @Override
        public Crossword[] newArray(int size) {
            return new Crossword[size];
        }
    };

    /**
     * Never null after construction, because a null array makes the constructor throw.
     */
    public Word[] hWords;
    public Word[] vWords;
    public String subtitle;
    public int id;
    public String title;
    public Date lastPlayed;
    /**
     * Seconds of play, which formatTime splits into minutes and seconds.
     */
    public int time;
    public Grid grid;
    public boolean free;
    public Pack pack;
    public int played;
    public boolean finished;

    /**
     * Uses integer division and remainder. A time of 125 gives 2 minutes and 5 seconds, "2m 5s",
     * while 45 gives "45s". Seconds are not zero-padded, and a negative time under a minute
     * yields, for example, "-5s".
     */
    public final String formatTime() {
        int minutes = this.time / 60;
        int seconds = this.time % 60;
        if (minutes == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.valueOf(seconds));
            builder.append("s");
            return builder.toString();
        }
        StringBuilder builder2 = new StringBuilder();
        builder2.append(String.valueOf(minutes));
        builder2.append("m ");
        builder2.append(String.valueOf(seconds));
        builder2.append("s");
        return builder2.toString();
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Bits 1, 2, 8, 16 and 1024 choose defaults for time, id, free, played and finished. Bits 4,
     * 64 and 128 must be set, or the title, hWords or vWords check throws before any field is
     * assigned.
     */
    public Crossword(int time, int id, String title, boolean free, int played, Pack pack,
                     Word[] hWords, Word[] vWords, Grid grid, Date lastPlayed, boolean finished,
                     String subtitle, int mask) {

        // Cada bit de mask indica que el campo toma su valor por defecto;
        // title, pack, hWords, vWords, grid, lastPlayed y subtitle solo admiten su valor por defecto
        time = (mask & 1) != 0 ? 0 : time;
        id = (mask & 2) != 0 ? 0 : id;
        title = (mask & 4) != 0 ? "" : null;
        free = (mask & 8) != 0 ? false : free;
        played = (mask & 16) != 0 ? 0 : played;
        pack = null;
        hWords = (mask & 64) != 0 ? new Word[0] : null;
        vWords = (mask & 128) != 0 ? new Word[0] : null;
        grid = null;
        lastPlayed = null;
        finished = (mask & 1024) != 0 ? false : finished;
        subtitle = null;


        if (title == null) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            throw null;
        } else if (hWords == null) {
            Intrinsics.checkParameterIsNotNull(hWords, "hWords");
            throw null;
        } else if (vWords != null) {
            this.time = time;
            this.id = id;
            this.title = title;
            this.free = free;
            this.played = played;
            this.pack = pack;
            this.hWords = hWords;
            this.vWords = vWords;
            this.grid = grid;
            this.lastPlayed = lastPlayed;
            this.finished = finished;
            this.subtitle = subtitle;
        } else {
            Intrinsics.checkParameterIsNotNull(vWords, "vWords");
            throw null;
        }
    }

    /**
     * Passes 4095, so time, id and played are 0, free and finished are false, title is "", both
     * word arrays are empty, and pack, grid, lastPlayed and subtitle are null.
     */
    public Crossword() {
        this(0, 0, null, false, 0,  null,  null, null, null, null,  false, null, 4095);

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            Intrinsics.checkParameterIsNotNull(parcel, "dest");
            throw null;
        }
        // The order must match createFromParcel exactly: time, id, title, played, pack, hWords,
        // vWords, grid, last played millis, free, finished, subtitle.
        parcel.writeInt(this.time);
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeInt(this.played);
        // The pack is written whole through Pack.writeToParcel, which includes its own crossword
        // items and its week.
        parcel.writeParcelable(this.pack, flags);
        parcel.writeTypedArray(this.hWords, flags);
        parcel.writeTypedArray(this.vWords, flags);
        parcel.writeParcelable(this.grid, flags);
        // A crossword never played may have no lastPlayed yet; it is written as 0.
        Date date = this.lastPlayed;
        parcel.writeLong(date != null ? date.getTime() : 0L);
        parcel.writeInt(this.free ? 1 : 0);
        parcel.writeInt(this.finished ? 1 : 0);
        parcel.writeString(this.subtitle);
    }

    @Override
    public String toString() {
        // Dates print in the long Spanish date-time style, and a null lastPlayed is appended as
        // "null". The pack appears through Pack.toString, which prints only bought, id and price,
        // so the pack's crosswords are not expanded here. Subtitle and finished are left out.
        Locale locale = new Locale("es", "ES");
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        StringBuilder builder = new StringBuilder("Crucigrama{free=");
        builder.append(this.free);
        builder.append(", time=");
        builder.append(this.time);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", title='");
        builder.append(this.title);
        builder.append('\'');
        builder.append(", played=");
        builder.append(this.played);
        builder.append(", paquete=");
        builder.append(this.pack);
        builder.append(", hWords=");
        builder.append(Arrays.toString(this.hWords));
        builder.append(", vWords=");
        builder.append(Arrays.toString(this.vWords));
        builder.append(", grid=");
        builder.append(this.grid);
        builder.append(", lastPlayed=");
        builder.append(this.lastPlayed != null ? format.format(this.lastPlayed) : null);
        builder.append('}');
        return builder.toString();
    }

}
