/*
 * Fills a rankings fragment from a JSON response holding "global" and "semanal" arrays. The
 * fragment's filter picks the array, and each element becomes a ScoreEntry in the fragment's
 * rankings list. The list is sorted by points in descending order, and its contents are copied
 * into the adapter's ranks before the view is refreshed. On a failed request, the existing list is
 * kept, a toast is shown and the progress indicator is hidden.
 */
package app.ui.handler;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.grid.RankingAdapter;
import app.crossword.model.ScoreEntry;
import app.model.stats.RankingFilter;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.RankingsListaFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RankingsLoadCallback<T> implements FutureCallback {
    public final RankingsListaFragment fragment;

    public RankingsLoadCallback(RankingsListaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Exception exc, Object obj) {
        JsonObject result = (JsonObject) obj;
        if (exc != null) {
            // Progress is hidden on both paths, so the indicator does not stay visible after a
            // failure.
            this.fragment.showProgress(false, null);
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.error_bajar_rankings), Toast.LENGTH_LONG).show();
            return;
        }
        // The list sizes before and after clearing are printed to standard output.
        String sizeBefore = "1:" + this.fragment.rankings.size();
        System.out.println(sizeBefore);
        // Clearing first means the response replaces the old entries instead of adding to them.
        this.fragment.rankings.clear();
        StringBuilder sizeAfter = new StringBuilder();
        sizeAfter.append("2:");
        sizeAfter.append(this.fragment.rankings.size());
        System.out.println(sizeAfter.toString());
        JsonArray ranking;
        String checkedExpression;
        if (this.fragment.filter == RankingFilter.GLOBAL) {
            ranking = result.getAsJsonArray("global");
            checkedExpression = "result.getAsJsonArray(\"global\")";
        } else {
            ranking = result.getAsJsonArray("semanal");
            checkedExpression = "result.getAsJsonArray(\"semanal\")";
        }
        // A missing array fails this check with an exception, and the list has already been
        // cleared by then.
        Intrinsics.checkExpressionValueIsNotNull(ranking, checkedExpression);
        int size = ranking.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = ranking.get(i);
            Intrinsics.checkExpressionValueIsNotNull(element, "json[i]");
            JsonObject entry = element.getAsJsonObject();
            JsonElement nickElement = entry.get("nick");
            Intrinsics.checkExpressionValueIsNotNull(nickElement, "obj[\"nick\"]");
            String nick = nickElement.getAsString();
            Intrinsics.checkExpressionValueIsNotNull(nick, "obj[\"nick\"].asString");
            JsonElement pointsElement = entry.get("points");
            Intrinsics.checkExpressionValueIsNotNull(pointsElement, "obj[\"points\"]");
            int points = pointsElement.getAsInt();
            // i is the element's position in the server array, recorded before sorting.
            ScoreEntry scoreEntry = new ScoreEntry(i, nick, points);
            this.fragment.rankings.add(scoreEntry);
        }
        // Sorts in place with PointsComparator. For example, points 5, 20 and 12 become 20, 12 and
        // 5; the sort is stable, so equal points keep the server's order.
        CollectionsKt.sortWith(this.fragment.rankings, PointsComparator.INSTANCE);
        RankingsListaFragment rankingsListaFragment = this.fragment;
        RankingAdapter rankingAdapter = rankingsListaFragment.adapter;
        if (rankingAdapter != null) {
            List<ScoreEntry> data = rankingsListaFragment.rankings;
            if (data == null) {
                Intrinsics.checkParameterIsNotNull(data, "data");
                throw null;
            }
            // The adapter keeps its own copy of the entries, so later changes to the fragment's
            // list show only after they are copied again.
            rankingAdapter.ranks.clear();
            rankingAdapter.ranks.addAll(data);
            rankingAdapter.notifyDataSetChanged();
        }
        RecyclerView.Adapter adapter = this.fragment.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Hiding progress comes last, after both adapters have been notified.
        this.fragment.showProgress(false, null);
    }
}
