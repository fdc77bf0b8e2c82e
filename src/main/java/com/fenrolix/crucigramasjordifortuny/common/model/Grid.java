/*
 * Holds a grid's width and height. It can write them to and rebuild them from an Android Parcel,
 * and it can turn them into a Gson object with "width" and "height" keys. The order of writes in
 * writeToParcel must match the order of reads in the Parcel constructor.
 */
package com.fenrolix.crucigramasjordifortuny.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class Grid implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and Grid(Parcel) reads them in the same order, so
        // swapping either side would swap the dimensions.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * The serializer is untyped: src is cast to Grid, so registering it for any other type would
     * throw ClassCastException.
     */
    public static final class GridSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
            final Grid grid = (Grid) src;

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("width", new JsonPrimitive(grid.width));
            jsonObject.add("height", new JsonPrimitive(grid.height));

            return jsonObject;
        }

    }

    public int width;
    public int height;

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "Grid{width=" + this.width + ", height=" + this.height + '}';
    }

    /**
     * Leaves both width and height at 0.
     */
    public Grid() {
    }

    public Grid(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Grid(Parcel source) {
        this.width = source.readInt();
        this.height = source.readInt();
    }



    /**
     * Android looks up this static field to rebuild Grid objects from a parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<Grid> CREATOR = new Parcelable.Creator<Grid>() {

        public Grid createFromParcel(Parcel source) {
            return new Grid(source);
        }

        public Grid[] newArray(int size) {
            return new Grid[size];
        }
    };

}
