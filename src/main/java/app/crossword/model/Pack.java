/*
 * Models a bundle of crosswords with an id, price, title, bought flag, items array and a Week, and
 * passes it through Android Parcels. writeToParcel writes id, price, items and week, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order. Title and bought are
 * not written, so an unparceled pack has a null title and bought set to false.
 */
package app.crossword.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Representa un paquete de crucigramas
 *
 * @param id           Identificador
 * @param week         Semana a la que pertenece
 * @param price        Precio del paquete
 * @param title        Título del paquete
 * @param bought       Si el paquete ya ha sido comprado
 * @param items        Crucigramas del paquete
 */
public final class Pack implements Parcelable {

  public int id;
  public float price;
  public String title;
  /**
   * Starts as an empty array, so items stays non-null unless a caller assigns null.
   */
  public Crossword[] items = new Crossword[0];
  public Week week;
  public boolean bought;

  public static final Parcelable.Creator<Pack> CREATOR = new Parcelable.Creator<Pack>() {
      @Override
      public Pack createFromParcel(Parcel parcel) {
          if (parcel == null) {
              Intrinsics.checkParameterIsNotNull(parcel, "in");
              throw null;
          }
          return new Pack(parcel);
      }

      @Override
      public Pack[] newArray(int size) {
          return new Pack[size];
      }
  };

  public Pack(int id, float price, boolean bought, String title) {
    this.id = id;
    this.price = price;
    this.title = title;
    this.bought = bought;

  }

  /**
   * Delegates with price 0, not bought and a null title.
   */
  public Pack(int id) {
    this(id, 0.0f, false, null);
  }

  public Pack() {
  }

  public Pack(Parcel parcel) {
      this.id = parcel.readInt();
      this.price = parcel.readFloat();
      // createTypedArray returns null only when a null array was written. In that case this
      // constructor throws instead of keeping null items.
      Crossword[] crosswords = parcel.createTypedArray(Crossword.CREATOR);
      if (crosswords == null) {
          Intrinsics.throwNpe();
          throw null;
      }
      this.items = crosswords;
      this.week = parcel.readParcelable(Week.class.getClassLoader());
  }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeInt(this.id);
            parcel.writeFloat(this.price);
            // Each Crossword here is written in turn.
            parcel.writeTypedArray(this.items, flags);
            parcel.writeParcelable(this.week, flags);
            return;
        }
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        throw null;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Prints only bought, id and price, leaving out items and week, so nested crosswords and weeks
     * are not expanded.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Paquete{bought=");
        builder.append(this.bought);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", price=");
        builder.append(this.price);
        builder.append('}');
        return builder.toString();
    }

}
