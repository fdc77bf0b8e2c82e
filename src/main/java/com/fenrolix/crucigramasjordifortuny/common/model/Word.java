package com.fenrolix.crucigramasjordifortuny.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.crossword.model.GridPos;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class Word implements Parcelable {
    
    public static final class WordSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
            final Word word = (Word) src;

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("x", new JsonPrimitive(word.x));
            jsonObject.add("y", new JsonPrimitive(word.y));
            jsonObject.add("description", new JsonPrimitive(word.description));
            jsonObject.add("length", new JsonPrimitive(word.length));
            jsonObject.add("text", new JsonPrimitive(word.text));
            jsonObject.add("title", new JsonPrimitive(word.title));
            jsonObject.add("tmp", new JsonPrimitive(word.tmp));
            jsonObject.add("completed", new JsonPrimitive(word.completed));
            jsonObject.add("horizontal", new JsonPrimitive(word.horizontal));

            return jsonObject;
        }

    }


    public int x;

    public int y;

    public String description;

    public int length;

    public String text;

    public String title;

    public String tmp;

    public boolean completed;

    public boolean horizontal;


    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "Word{completed=" + this.completed + ", x=" + this.x + ", y=" + this.y + ", length=" + this.length + ", tmp='" + this.tmp + '\'' + ", text='" + this.text + '\'' + ", title='" + this.title + '\'' + ", description='" + this.description + '\'' + ", horizontal=" + this.horizontal + '}';
    }

    public final boolean matchesText() {
        return this.text == null ? this.tmp == null : this.text.equalsIgnoreCase(this.tmp);
    }

    public final void setLetter(GridPos gridPos, String letter) {
        int index = this.indexOfCell(gridPos);
        StringBuilder stringBuilder = new StringBuilder(this.tmp != null ? this.tmp : "");
        stringBuilder.setCharAt(index, letter.charAt(0));
        this.tmp = stringBuilder.toString();
    }

    public final int indexOfCell(GridPos gridPos) {
        ArrayList<GridPos> list = new ArrayList();

        for (int i = 0; i < this.text.length(); ++i) {
            GridPos gridPos2;
            if (this.horizontal) {
                gridPos2 = new GridPos(this.y, this.x + i);
            } else {
                gridPos2 = new GridPos(this.y + i, this.x);
            }

            list.add(gridPos2);
        }

        int i;
        int size = list.size();
        for (i = 0; i < size; ++i) {
            GridPos gridPos2 = list.get(i);
            if (gridPos2.row == gridPos.row && gridPos2.col == gridPos.col) {
                return i;
            }
        }

        return 0;
    }

    public final void clearLetter(GridPos gridPos) {
        int index = this.indexOfCell(gridPos);
        final StringBuilder stringBuilder = new StringBuilder(this.tmp != null ? this.tmp : "");
        stringBuilder.setCharAt(index, '_');
        this.tmp = stringBuilder.toString();
    }

    public final List<Integer> getPositions() {
        ArrayList<Integer> list = new ArrayList();

        for (int i = 0; i < this.text.length(); ++i) {
            Integer position;
            if (this.horizontal) {
                position = this.x + i + this.y * 14;
            } else {
                position = (this.y + i) * 14 + this.x;
            }

            list.add(position);
        }
        return list;
    }

    public final void clearTmp() {
        final char[] blank = new char[this.length];
        this.tmp = new String(blank).replace("\u0000", "_");
    }

    public final boolean isComplete() {
        return !this.tmp.contains("_");
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.length);
        dest.writeString(this.tmp);
        dest.writeString(this.text);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.horizontal ? 1 : 0);
        dest.writeInt(this.completed ? 1 : 0);
    }

    public Word() {
        horizontal = true;
    }

    public Word(int x, int y, String text, boolean horizontal, String description, String title, String tmp) {
        this.y = y;
        this.x = x;
        this.text = text;
        this.horizontal = horizontal;
        this.description = description;

        this.tmp = tmp;
        this.title = title;

        // If you pass null for tmp, then we make a clean blank tmp thing
        this.length = text.length();
        if (this.tmp == null) {
            final char[] blank = new char[this.length];
            this.tmp = new String(blank).replace("\u0000", "_");
        }
    }

    public Word(Parcel parcel) {
        this.x = parcel.readInt();
        this.y = parcel.readInt();
        this.length = parcel.readInt();
        this.tmp = parcel.readString();
        this.text = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.horizontal = parcel.readInt() == 1;
        this.completed = parcel.readInt() == 1;
    }



    public static final Parcelable.Creator<Word> CREATOR = new Parcelable.Creator<Word>() {

        public Word createFromParcel(Parcel source) {
            return new Word(source);
        }

        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

}
