/*
 * Shows a list of crosswords in a RecyclerView. Each row gets the subtitle, an "id / title" line,
 * the formatted time, a status icon and a striped background. Callers fill the public items list
 * and must notify the adapter themselves. A tap on a row goes through a CrucigramaClickListener to
 * the listener given at construction.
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

import app.crossword.model.Crossword;

import com.fenrolix.crucigramasjordifortuny.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CrucigramaAdapter
  extends RecyclerView.Adapter<CrucigramaAdapter.CrucigramaViewHolder> {

  /**
   * Receives row taps and may be null, in which case CrucigramaClickListener ignores the tap.
   */
  public final OnItemClickListener listener;

  /**
   * Read by position in bind and by size in getItemCount, so any change to it needs a notify call
   * from the caller before rows refresh.
   */
  public List<Crossword> items;

  /**
   * Looks up the row's five views once per inflated row, so bind only sets values; each lookup
   * fails at once if the layout lacks that id.
   */
  public final class CrucigramaViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout root;
    public ImageView statusImage;
    public TextView weekText;
    public TextView titleText;
    public TextView timeText;

    public CrucigramaViewHolder(View mView) {
      super(mView);
      View rootView = mView.findViewById(R.id.root);
      Intrinsics.checkExpressionValueIsNotNull(rootView, "mView.findViewById(R.id.root)");
      this.root = (LinearLayout) rootView;
      View statusView = mView.findViewById(R.id.status_img);
      Intrinsics.checkExpressionValueIsNotNull(statusView, "mView.findViewById(R.id.status_img)");
      this.statusImage = (ImageView) statusView;
      View weekView = mView.findViewById(R.id.semana_text);
      Intrinsics.checkExpressionValueIsNotNull(weekView, "mView.findViewById(R.id.semana_text)");
      this.weekText = (TextView) weekView;
      View titleView = mView.findViewById(R.id.title_text);
      Intrinsics.checkExpressionValueIsNotNull(titleView, "mView.findViewById(R.id.title_text)");
      this.titleText = (TextView) titleView;
      View timeView = mView.findViewById(R.id.time_text);
      Intrinsics.checkExpressionValueIsNotNull(timeView, "mView.findViewById(R.id.time_text)");
      this.timeText = (TextView) timeView;
    }
  }

  @Override
  public CrucigramaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // A null parent makes the Kotlin check throw, so the throw null after it is never reached.
    if (viewGroup == null) {
      Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
      throw null;
    }
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only so the layout params resolve.
    View view = LayoutInflater.from(viewGroup.getContext())
      .inflate(R.layout.view_crucigrama, viewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");

    return new CrucigramaViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CrucigramaViewHolder vh, int position) {
    if (vh == null) {
      Intrinsics.checkParameterIsNotNull(vh, "holder");
      throw null;
    }
    Crossword crucigrama =
      items.get(position);

    vh.weekText.setText(crucigrama.subtitle);
    // For example, id 12 and title "Title" show as "12 / Title".
    vh.titleText.setText(crucigrama.id + " / " + crucigrama.title);
    vh.timeText.setText(crucigrama.formatTime());
    // Even positions are white and odd positions light grey, so rows 0, 2 and 4 are white and rows
    // 1 and 3 are grey.
    vh.root.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.parseColor(
      "#e6e6e6"));
    ImageView imageView = vh.statusImage;
    int status =
      crucigrama.played;
    // A played value of 0 shows the new icon and 1 the started icon; any other value, such as 2 or
    // -1, shows the finished icon.
    imageView.setImageResource(status == 0 ? R.drawable.crucigrama_nou : status == 1 ? R.drawable.crucigrama_comencat : R.drawable.crucigrama_acabat);
    // A fresh listener is set on every bind, so a recycled row reports the crossword it now shows
    // and not its previous one.
    vh.root.setOnClickListener(new CrucigramaClickListener(this, crucigrama));
  }

  @Override
  public int getItemCount() {
    Log.d("crucis","Items: "+items.size());
    return items.size();
  }

  /**
   * Starts with an empty list, so the adapter shows zero rows until items is filled.
   */
  public CrucigramaAdapter(OnItemClickListener listener) {
    this.listener = listener;
    this.items = new ArrayList<>();
  }

  /**
   * Callback for a tapped row; it receives the crossword bound to that row.
   */
  public interface OnItemClickListener {

    void onItemClick(Crossword crucigrama);
  }
}
