/*
 * Declares one method, onSelect, taking no arguments and returning nothing.
 */
package app.ui.dialog.callback;

public interface SelectionCallback<ItemType, SelectionType> {
    void onSelect();
}
