package app.ui.handler;

import android.widget.Toast;

import c.g.a.i0.m_2;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.ListadoListaFragment;

/**
 * Handles the crossword upload reply.
 */
public final class UploadCallback<T> implements m_2 {
    public final ListadoListaFragment fragment;

    public UploadCallback(ListadoListaFragment listadoListaFragment) {
        this.fragment = listadoListaFragment;
    }

    @Override
    public void a(Exception exc, Object obj) {
        String str = (String) obj;
        // On failure, shows a toast; on success, only prints the response.
        if (exc != null) {
            Toast.makeText(this.fragment.k(), this.fragment.w().getString(R.string.error_subir_crucigrama), 1).show();
        } else {
            System.out.println((Object) str);
        }
    }
}
