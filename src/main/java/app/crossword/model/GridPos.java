package app.crossword.model;

/**
 * Equivale a una coordenada en el sistema cartesiano.
 *
 * Permite saber exactamente dónde están las letras en
 * la malla del crucigrama
 *
 * @param row Fila
 * @param col Columna
 */
public final class GridPos {
  public int row;
  public int col;

    /**
     * Stores the coordinates as given; there is no range check against the grid size.
     */
    public GridPos(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public String toString() {
        // Prints col before row, the reverse of the constructor's argument order.
        StringBuilder builder = new StringBuilder("GridPos{col=");
        builder.append(this.col);
        builder.append(", row=");
        builder.append(this.row);
        builder.append('}');
        return builder.toString();
    }

}
