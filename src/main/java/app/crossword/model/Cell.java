/*
 * Holds the state of one crossword square in ten public, mutable fields: the letter, what is
 * displayed, x and y coordinates, a position, Android text and background colour ints, a CellKind,
 * and two ints named completed and selected. The eleven-argument constructor uses a bit mask to
 * decide which arguments are replaced by defaults, and the no-argument constructor passes a mask
 * with every bit set. equals, hashCode and toString all cover the same ten fields, so cells with
 * equal field values compare equal and hash alike.
 */
package app.crossword.model;

import android.graphics.Color;

import app.model.stats.CellKind;

import kotlin.jvm.internal.Intrinsics;

/**
 * Representa una casilla del crucigrama
 *
 * @param letter       Letra
 * @param display      Letra mostrada
 * @param x            Coordenada x
 * @param y            Coordenada y
 * @param position     Posición
 * @param textColor    Color del texto
 * @param type         Tipo
 * @param backgroundColor  Color de fondo
 */
public final class Cell {
    public String letter;
    public String display;
    public int x;
    public int y;
    public int position;
    public int textColor;
    public CellKind type;
    public int backgroundColor;
    public int completed;
    public int selected;

    /**
     * Mask 1023 has all ten low bits set, so every field takes its default: letter and display "",
     * x, y, position, completed and selected 0, text Color.BLACK, background Color.WHITE and type
     * CellKind.AREA.
     */
    public Cell() {
        this(null, null, 0, 0, 0, 0, null, 0, 0, 0, 1023);
    }

    /**
     * A mask missing bit 1, 2 or 64 leaves letter, display or type null, and the constructor
     * throws before any field is set. For example, mask 1019 is 1023 without bit 4, so it keeps
     * the given x and defaults everything else.
     */
    public Cell(String letter, String display, int x, int y, int position, int textColor, CellKind type, int backgroundColor, int completed, int selected, int mask) {
        // Cada bit de mask indica que el campo toma su valor por defecto;
        // letter, display y type solo admiten su valor por defecto
        String letter2 = (mask & 1) != 0 ? "" : null;
        String display2 = (mask & 2) != 0 ? "" : null;
        int x2 = (mask & 4) != 0 ? 0 : x;
        int y2 = (mask & 8) != 0 ? 0 : y;
        int position2 = (mask & 16) != 0 ? 0 : position;
        int textColor2 = (mask & 32) != 0 ? Color.BLACK : textColor;
        CellKind type2 = (mask & 64) != 0 ? CellKind.AREA : null;
        int backgroundColor2 = (mask & 128) != 0 ? Color.WHITE : backgroundColor;
        int completed2 = (mask & 256) != 0 ? 0 : completed;
        int selected2 = (mask & 512) != 0 ? 0 : selected;
        if (letter2 == null) {
            Intrinsics.checkParameterIsNotNull(letter2, "letter");
            throw null;
        }
        if (display2 == null) {
            Intrinsics.checkParameterIsNotNull(display2, "display");
            throw null;
        }
        if (type2 != null) {
            this.letter = letter2;
            this.display = display2;
            this.x = x2;
            this.y = y2;
            this.position = position2;
            this.textColor = textColor2;
            this.type = type2;
            this.backgroundColor = backgroundColor2;
            this.completed = completed2;
            this.selected = selected2;
            return;
        }
        Intrinsics.checkParameterIsNotNull(type2, "type");
        throw null;
    }

    /**
     * Letter, display and type are compared with a null-tolerant equality, and the seven int
     * fields are compared with ==.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Cell) {
                Cell cell = (Cell) obj;
                if (Intrinsics.areEqual(this.letter, cell.letter) && Intrinsics.areEqual(this.display, cell.display) && this.x == cell.x && this.y == cell.y && this.position == cell.position && this.textColor == cell.textColor && Intrinsics.areEqual(this.type, cell.type) && this.backgroundColor == cell.backgroundColor && this.completed == cell.completed && this.selected == cell.selected) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and a null letter, display or type
     * counts as 0. Because the fields are public and mutable, changing one after a cell is placed
     * in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        int typeHash = 0;
        int hashCode = (this.letter != null ? this.letter.hashCode() : 0) * 31;
        int hashCode2 = (((((((((hashCode + (this.display != null ? this.display.hashCode() : 0)) * 31) + this.x) * 31) + this.y) * 31) + this.position) * 31) + this.textColor) * 31;
        if (this.type != null) {
            typeHash = this.type.hashCode();
        }
        return ((((((hashCode2 + typeHash) * 31) + this.backgroundColor) * 31) + this.completed) * 31) + this.selected;
    }

    /**
     * Produces "Cell(letter=..., display=..., ...)" with all ten fields in declaration order.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Cell(letter=");
        builder.append(this.letter);
        builder.append(", display=");
        builder.append(this.display);
        builder.append(", x=");
        builder.append(this.x);
        builder.append(", y=");
        builder.append(this.y);
        builder.append(", position=");
        builder.append(this.position);
        builder.append(", textColor=");
        builder.append(this.textColor);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", backgroundColor=");
        builder.append(this.backgroundColor);
        builder.append(", completed=");
        builder.append(this.completed);
        builder.append(", selected=");
        builder.append(this.selected);
        builder.append(")");
        return builder.toString();
    }
}
