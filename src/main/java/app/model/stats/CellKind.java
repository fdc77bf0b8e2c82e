/*
 * Five constants classifying a cell: number, area, empty, complete or incomplete.
 */
package app.model.stats;

public enum CellKind {
    NUMBER,
    AREA,
    EMPTY,
    COMPLETE,
    INCOMPLETE
}
