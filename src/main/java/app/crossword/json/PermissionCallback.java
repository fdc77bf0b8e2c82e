/*
 * Callback pair for a permission request, covering its result codes or a denial.
 */
package app.crossword.json;

public interface PermissionCallback {

    void onRequestResult(String permission, int[] grantResults, int requestCode);

    void onPermissionDenied(String permission);
}
