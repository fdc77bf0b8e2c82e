/*
 * Lists stored crosswords for one RankingFilter, opens the game screen for a tapped crossword, and
 * uploads the board state when the game returns a result. onCreate reads the filter index from the
 * arguments and creates the DAO, and onViewCreated attaches a CrucigramaAdapter. onResume reloads
 * the crucigramas table through loadCrucigramas, which fills the adapter in descending _id order.
 * onItemClick starts GameActivity2 for a result; on code 123, onActivityResult posts the grid,
 * time and played state through Ion and reloads.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.crossword.model.Crossword;
import app.model.stats.RankingFilter;
import app.crossword.storage.CrosswordDao;
import app.crossword.grid.CrucigramaAdapter;
import app.ui.handler.UploadCallback;

import com.koushikdutta.ion.Ion;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.activity.GameActivity2;
import com.fenrolix.crucigramasjordifortuny.common.model.Word;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import kotlin.text.StringsKt;

public final class ListadoListaFragment extends Fragment implements CrucigramaAdapter.OnItemClickListener {
    @BindView(R.id.list_view)
    public RecyclerView listView;
    public RankingFilter filter;
    public ArrayList<Crossword> crucigramas;
    /**
     * Created in onViewCreated; loadCrucigramas skips refreshing it while it is null.
     */
    public CrucigramaAdapter adapter;
    /**
     * Created in onCreate with the activity as context, then opened and closed around each load.
     */
    public CrosswordDao crosswordDao;

    public ListadoListaFragment() {
        this.filter = RankingFilter.TODOS;
    }

    /**
     * Queries the crucigramas table on each call, replacing crucigramas with a fresh list and the
     * adapter's items with its contents.
     */
    public final void loadCrucigramas() {
        this.crosswordDao.open();

        RankingFilter filterBy = this.filter;
        ArrayList<Crossword> crossWords = new ArrayList<>();

        Cursor cursor;
        // NUEVOS lists unplayed crosswords, any other filter except TODOS the played ones
        String[] filterQuery = new String[1];
        filterQuery[0] = String.valueOf(filterBy == RankingFilter.NUEVOS ? 0 : 1);

        if (filterBy == RankingFilter.TODOS) {
            cursor = this.crosswordDao.db.query("crucigramas", this.crosswordDao.gameColumns, null, null, null, null, "_id");
        } else {
            cursor = this.crosswordDao.db.query("crucigramas", this.crosswordDao.gameColumns, "played = ?", filterQuery, null, null, "_id");
        }
        // On an empty result the cursor is already past the last row, so the loop body never runs
        // and the list ends up empty.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Each row becomes a Crossword; the finally block closes the cursor even if
                // reading throws.
                Crossword crossword = this.crosswordDao.readGame(cursor, false);
                crossWords.add(crossword);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        this.crucigramas = crossWords;
        if (crucigramas != null) {
            // Rows arrive in ascending _id order, so reversing them puts the highest _id first.
            Collections.reverse(crucigramas);
        }

        // The helper is closed before the adapter update, which only touches the in-memory list.
        this.crosswordDao.helper.close();

        ArrayList<Crossword> list = this.crucigramas;
        if (list != null) {
            CrucigramaAdapter crucigramaAdapter = this.adapter;
            if (crucigramaAdapter != null) {
                // The adapter's own items list is refilled in place rather than replaced, then
                // redrawn in full.
                crucigramaAdapter.items.clear();
                crucigramaAdapter.items.addAll(list);
                crucigramaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("crucis", "listadolistafragment onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");

        if (resultCode == 123) {
            // Result 123 is expected to carry the played Crossword as a parcelable extra named
            // cruci.
            Parcelable parcelableExtra = data.getParcelableExtra("cruci");
            Crossword completedCrossword = (Crossword) parcelableExtra;

            final String mensagePost = "Crucigrama received in listadolistafragment onactivityresult: " + completedCrossword;
            System.out.println(mensagePost);

            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // User id and email from default preferences; 0 and an empty string are sent when
                // they are absent.
                int id = preferences.getInt("id", 0);
                String email = preferences.getString("email", "");

                StringBuilder builder = new StringBuilder();
                builder.append("https://puzzles.example/api/v3/crucigrama/");
                builder.append("crossword");

                // Only the crossword's hWords are written into the board string.
                Word[] words = completedCrossword.hWords;
                // 14x14 board, one character per cell, '+' where no word has been placed
                StringBuilder status = new StringBuilder();
                // 196 = 14 x 14 cells.
                for (int i = 0; i < 196; ++i) {
                    status.append('+');
                }

                for (Word word : words) {
                    // Row-major index: a word at x 3, y 2 starts at 3 + 2 * 14 = 31. It overwrites
                    // length cells from there, with each underscore in its tmp text turned into a
                    // space.
                    int wordPos = word.x + word.y * 14;
                    status.replace(wordPos, wordPos + word.length, StringsKt.replace(word.tmp, '_', ' ', false));
                }

                String statusFrom = status.toString();

                // finished is "1" only when played is 2. last_played uses the device clock and the
                // default locale.
                UploadCallback callback = new UploadCallback<>(this);
                // The request is asynchronous: UploadCallback gets the response, and
                // loadCrucigramas below runs without waiting for it.
                Ion.with(this)
                        .load(builder.toString())
                        .setBodyParameter("crossword_id", String.valueOf(completedCrossword.id))
                        .setBodyParameter("email", email)
                        .setBodyParameter("id", String.valueOf(id))
                        .setBodyParameter("status", statusFrom)
                        .setBodyParameter("time", String.valueOf(completedCrossword.time))
                        .setBodyParameter("last_played", (new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")).format(new Date()))
                        .setBodyParameter("finished", completedCrossword.played == 2 ? String.valueOf(1) : String.valueOf(0))
                        .asString()
                        .setCallback(callback);
            } catch (Exception e) {
                // Failures while building the request are only logged; the list is still reloaded
                // below.
                e.printStackTrace();
            }

            // Reloads so the list shows whatever the game screen left in the table.
            this.loadCrucigramas();
        } else if (resultCode == 456) {
            final String errorStr = "MUESTRA EL PUTO TOAST HOSTIAPUTAYA";
            System.out.println(errorStr);
            // Result 456 only shows a long toast with the network-error text; the list is not
            // reloaded.
            Toast.makeText(this.getActivity(), this.getString(R.string.error_red_detalle), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            int filterParam = args.getInt("filterparam");
            // filterparam is an ordinal into RankingFilter.values(). A missing key reads as 0, the
            // first constant, and an index past the last constant throws
            // ArrayIndexOutOfBoundsException.
            this.filter = RankingFilter.values()[filterParam];
        }

        this.crucigramas = new ArrayList<Crossword>();
        // The DAO only gets its context here; the database is opened later, in each load.
        this.crosswordDao = new CrosswordDao(this.getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_listado_lista, container, false);
        // Binds listView, which stays null if the layout has no list_view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing this routes taps on list items to onItemClick.
        CrucigramaAdapter crucigramaAdapter = new CrucigramaAdapter(this);
        this.adapter = crucigramaAdapter;
        // Without a list view the adapter is still kept, so loadCrucigramas keeps filling it.
        if (listView != null) {
            listView.setAdapter(crucigramaAdapter);
        }
    }

    @Override
    public void onItemClick(Crossword crucigrama) {
        Intent intent = new Intent(this.getActivity(), GameActivity2.class);
        // Only the crossword id is passed; request code 1 is not checked when the result comes
        // back.
        intent.putExtra("EXTRA_ID", crucigrama.id);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        // Reloads on every resume to pick up changes made while another screen was in front.
        // Because onActivityResult runs before onResume, a 123 result loads the list twice.
        this.loadCrucigramas();

        final String message = "listadolista onresume" + this.filter;
        System.out.println(message);
        super.onResume();
    }
}
