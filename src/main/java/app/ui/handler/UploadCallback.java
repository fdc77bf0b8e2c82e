/*
 * Handles completion of a request whose result is a string. A failure shows a long error toast,
 * and a success prints the response to standard output without changing any state.
 */
package app.ui.handler;

import android.widget.Toast;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.ListadoListaFragment;
import com.koushikdutta.async.future.FutureCallback;

public final class UploadCallback<T> implements FutureCallback {
    public final ListadoListaFragment fragment;

    public UploadCallback(ListadoListaFragment listadoListaFragment) {
        this.fragment = listadoListaFragment;
    }

    @Override
    public void onCompleted(Exception exc, Object obj) {
        // The result is the response body as a String and is not used when exc is set.
        String response = (String) obj;
        if (exc != null) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_subir_crucigrama), Toast.LENGTH_LONG).show();
        } else {
            System.out.println(response);
        }
    }
}
