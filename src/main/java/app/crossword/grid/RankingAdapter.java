/*
 * Shows a score ranking. Each row has a zero-padded rank number before the nick, then the points;
 * only the first row gets a star and a yellow background. Callers fill the public ranks list in
 * display order, because the rank number comes from the row position and not from the entry.
 */
package app.crossword.grid;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.model.ScoreEntry;

import com.fenrolix.crucigramasjordifortuny.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RankingAdapter
  extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

  /**
   * Entries in display order; position 0 is shown as first place.
   */
  public List<ScoreEntry> ranks;

  public final class RankingViewHolder extends RecyclerView.ViewHolder {

    public TextView nickText;
    public TextView pointsText;
    public LinearLayout root;
    public ImageView starIcon;

    public RankingViewHolder(View mView) {
      super(mView);
      View nickView = mView.findViewById(R.id.nick_text);
      Intrinsics.checkExpressionValueIsNotNull(nickView, "mView.findViewById(R.id.nick_text)");
      this.nickText = (TextView) nickView;
      View pointsView = mView.findViewById(R.id.points_text);
      Intrinsics.checkExpressionValueIsNotNull(pointsView, "mView.findViewById(R.id.points_text)");
      this.pointsText = (TextView) pointsView;
      View rootView = mView.findViewById(R.id.root);
      Intrinsics.checkExpressionValueIsNotNull(rootView, "mView.findViewById(R.id.root)");
      this.root = (LinearLayout) rootView;
      View starView = mView.findViewById(R.id.iv_star);
      Intrinsics.checkExpressionValueIsNotNull(starView, "mView.findViewById(R.id.iv_star)");
      this.starIcon = (ImageView) starView;
    }
  }

  @Override
  public RankingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewGroup == null) {
      Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
      throw null;
    }
    View view = LayoutInflater.from(viewGroup.getContext())
      .inflate(R.layout.view_ranking, viewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");

    return new RankingViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RankingViewHolder vh, int position) {
    if (vh == null) {
      Intrinsics.checkParameterIsNotNull(vh, "holder");
      throw null;
    }
    ScoreEntry rankItem = ranks.get(position);

    TextView nickText = vh.nickText;
    // The rank is position + 1 padded to three digits: position 0 gives "001" and position 41
    // gives "042". From 999 up, all digits print, so position 1000 gives "1001".
    String format = String.format("%03d", position + 1);
    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
    nickText.setText(format + ". " + rankItem.nick);
    vh.pointsText.setText(String.valueOf(rankItem.points));
    // The first row is yellow; after it, even positions are grey and odd positions white, so 0 is
    // yellow, 1 white, 2 grey and 3 white.
    vh.root.setBackgroundColor(position == 0 ? Color.parseColor("#f8ee9a")
      : position % 2 == 0 ? Color.parseColor(
        "#e6e6e6") : Color.WHITE);
    // The star's visibility is set on every bind so a recycled first row does not keep its star;
    // GONE also frees the star's space.
    vh.starIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getItemCount() {
    Log.d("crucis","Items: "+ranks.size());
    return ranks.size();
  }

  /**
   * Starts empty and shows zero rows until ranks is filled.
   */
  public RankingAdapter() {
    this.ranks = new ArrayList<>();
  }
}
