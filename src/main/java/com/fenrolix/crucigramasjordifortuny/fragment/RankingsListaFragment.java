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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.crossword.grid.RankingAdapter;
import app.ui.handler.RankingsLoadCallback;
import app.crossword.model.ScoreEntry;
import app.model.stats.RankingFilter;

import com.fenrolix.crucigramasjordifortuny.R;

import java.util.ArrayList;
import java.util.List;

import l.n.c.i_2;

/**
 * Loads one ranking list, either global or weekly, selected by the filterparam argument, and shows
 * a blocking spinner while the request is running.
 */
public final class RankingsListaFragment extends Fragment {

    @BindView(R.id.list_view)
    public RecyclerView listView;
    public RankingAdapter adapter;
    public RankingFilter filter = RankingFilter.TODOS;
    public ProgressDialog progressDialog;
    public List<ScoreEntry> rankings = new ArrayList<>();

    @Override
    public void N(@Nullable Bundle savedInstanceState) {
        super.N(savedInstanceState);

        if (j != null) {
            int filterparam = j.getInt("filterparam");
            filter = RankingFilter.values()[filterparam];
        }

        progressDialog = new ProgressDialog(k());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (progressDialog == null) { i_2.e();throw null; }
        // Not cancelable, so the user cannot dismiss the dialog until showProgress(false) is
        // called by the code.
        progressDialog.setCancelable(false);
        if (progressDialog == null) { i_2.e();throw null; }
        progressDialog.setIndeterminate(true);
        if (progressDialog == null) { i_2.e();throw null; }
        progressDialog.setMessage(z(R.string.downloading));

        rankings = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listado_lista, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void T() {
        I = true;
    }

    @Override
    public void g0() {
        I = true;

        System.out.println("0:" + rankings.size());

        SharedPreferences pref = g.u.a.a(k());
        // With no stored login, the request is sent with id 0 and an empty email.
        int id = pref.getInt("id", 0);
        String email = pref.getString("email", "");
        try {
            // The spinner is shown before the request is sent. On success it has to be dismissed
            // by RankingsLoadCallback, and on a synchronous exception it is dismissed by the catch
            // block.
            showProgress(true, z(R.string.downloading));

            c.g.b.a0.d<c.g.b.a0.a> httpClient = c.g.b.f_2.d(k());

            // The e-mail is encoded so characters such as '+' or '&' survive the query string
            String url = "https://puzzles.example/api/v3/puzzle/" + "ranking?appid=1&email=" + Uri.encode(email) + "&id=" + id;
            httpClient.i(url);
            RankingsLoadCallback handler = new RankingsLoadCallback(this);

            // The request runs asynchronously, so rankings is still unchanged when this method
            // returns.
            httpClient.b().t(handler);

        } catch (Exception ex) {
            ex.printStackTrace();
            showProgress(false, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new RankingAdapter();
        // listView is bound as optional, so the adapter is attached only when the layout contains
        // the list.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * A null text keeps the previous message. The show flag chooses between show and dismiss.
     */
    public final void showProgress(boolean show, String text) {

        if (text != null) {
            if (progressDialog == null) { i_2.e();throw null; }
            progressDialog.setMessage(text);
        }

        if (show) {
            if (progressDialog == null) { i_2.e();throw null; }
            progressDialog.show();
        } else {
            if (progressDialog == null) { i_2.e();throw null; }
            progressDialog.dismiss();
        }
    }
}
