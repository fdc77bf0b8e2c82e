/*
 * Shows one ranking list and requests its data from a web API each time the fragment resumes.
 * onCreate picks a RankingFilter from the filterparam argument and prepares a non-cancelable
 * spinner dialog. onCreateView binds the RecyclerView and onViewCreated gives it a new
 * RankingAdapter. onResume reads the stored user id and e-mail, shows the dialog and starts an
 * asynchronous Ion request whose JSON reply goes to a RankingsLoadCallback built around this
 * fragment; showProgress sets the dialog's message and visibility.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.crossword.grid.RankingAdapter;
import app.ui.handler.RankingsLoadCallback;
import app.crossword.model.ScoreEntry;
import app.model.stats.RankingFilter;

import com.fenrolix.crucigramasjordifortuny.R;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RankingsListaFragment extends Fragment {

    @BindView(R.id.list_view)
    public RecyclerView listView;
    public RankingAdapter adapter;
    public RankingFilter filter = RankingFilter.TODOS;
    public ProgressDialog progressDialog;
    public List<ScoreEntry> rankings = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, and the value is used directly as an enum
            // ordinal: 4 from the global tab selects values()[4].
            int filterparam = getArguments().getInt("filterparam");
            filter = RankingFilter.values()[filterparam];
        }

        // Built once per fragment instance from the attached activity and reused by every
        // showProgress call across resumes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
        progressDialog.setCancelable(false);
        if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
        progressDialog.setIndeterminate(true);
        if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
        progressDialog.setMessage(getString(R.string.downloading));

        rankings = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listado_lista, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("0:" + rankings.size());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults of 0 and "" are used when nothing is stored, and the request is still sent with
        // them.
        int id = pref.getInt("id", 0);
        String email = pref.getString("email", "");
        try {
            // Shown before the request starts; in this method only the catch branch hides it
            // again.
            showProgress(true, getString(R.string.downloading));

            LoadBuilder<Builders.Any.B> httpClient = Ion.with(getActivity());

            // The e-mail is encoded so characters such as '+' or '&' survive the query string
            String url = "https://puzzles.example/api/v3/puzzle/" + "ranking?appid=1&email=" + Uri.encode(email) + "&id=" + id;
            Builders.Any.B request = httpClient.load(url);
            RankingsLoadCallback callback = new RankingsLoadCallback(this);

            // Returns at once; the reply is delivered later to the callback, which holds a
            // reference to this fragment.
            request.asJsonObject().setCallback(callback);

        } catch (Exception ex) {
            // Only errors thrown while building or starting the request land here; the dialog is
            // dismissed so it does not stay on screen.
            ex.printStackTrace();
            showProgress(false, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A new adapter is made each time the view is created; listView is checked because its
        // binding is optional.
        adapter = new RankingAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * A null text keeps the current message, so showProgress(false, null) just dismisses the
     * dialog.
     */
    public final void showProgress(boolean show, String text) {

        if (text != null) {
            if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
            progressDialog.setMessage(text);
        }

        if (show) {
            if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
            progressDialog.show();
        } else {
            if (progressDialog == null) { Intrinsics.throwNpe();throw null; }
            progressDialog.dismiss();
        }
    }
}
