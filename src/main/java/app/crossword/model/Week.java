/*
 * Groups a week's two packs with an id and title and passes them through Android Parcels.
 * writeToParcel writes id, title, firstPack and secondPack, and the Parcel constructor, reached
 * through CREATOR, reads them back in that order, loading each pack with Pack's class loader. A
 * null pack is written as a null Parcelable and read back as null, so weeks built with Week(int,
 * String) keep both packs null after a round trip.
 */
package app.crossword.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Representa las dos posibles compras de
 * packs que hay para cada semana.
 *
 * @param id          Identificador
 * @param firstPack   Primer paquete
 * @param secondPack  Segundo paquete
 * @param title       Titular
 */
public final class Week implements Parcelable {
  public int id;
  public String title;
  public Pack firstPack;
  public Pack secondPack;

  public static final Parcelable.Creator<Week> CREATOR = new Parcelable.Creator<Week>() {
      @Override
      public Week createFromParcel(Parcel parcel) {
          if (parcel == null) {
              Intrinsics.checkParameterIsNotNull(parcel, "in");
              throw null;
          }
          return new Week(parcel);
      }

      @Override
      public Week[] newArray(int size) {
          return new Week[size];
      }
  };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves both packs null; they can be assigned later through the public fields.
     */
    public Week(int id, String title) {
        this.id = id;
        this.title = title;
        this.firstPack = null;
        this.secondPack = null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeInt(this.id);
            parcel.writeString(this.title);
            // A non-null pack here is written in full, including its crosswords.
            parcel.writeParcelable(this.firstPack, flags);
            parcel.writeParcelable(this.secondPack, flags);
            return;
        }
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        throw null;
    }

    public Week(int id, String title, Pack firstPack, Pack secondPack) {
        this.id = id;
        this.title = title;
        this.firstPack = firstPack;
        this.secondPack = secondPack;
    }

    /**
     * Must mirror the order in writeToParcel, because a mismatch shifts every later read.
     */
    public Week(Parcel parcel) {
        this.id = parcel.readInt();
        this.title = parcel.readString();
        this.firstPack = parcel.readParcelable(Pack.class.getClassLoader());
        this.secondPack = parcel.readParcelable(Pack.class.getClassLoader());
    }

    /**
     * Leaves id 0 and the title and both packs null.
     */
    public Week() {
    }

    /**
     * Each pack is printed through Pack.toString, so only its bought flag, id and price appear,
     * not its crosswords.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Semana{id=");
        builder.append(this.id);
        builder.append(", title='");
        builder.append(this.title);
        builder.append('\'');
        builder.append(", pak1=");
        builder.append(this.firstPack);
        builder.append(", pak2=");
        builder.append(this.secondPack);
        builder.append('}');
        return builder.toString();
    }

}
