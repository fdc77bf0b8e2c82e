/*
 * Lists weeks, each row showing the week title followed by one or two pack controls built in code.
 * A bought pack shows a grey image button. A pack not yet bought shows a price button whose tap
 * reports pack code 2 (first) or 3 (second), with the week, to the listener given at construction.
 * Each bind removes the previous pack views before adding new ones, so a recycled row never keeps
 * another week's controls.
 */
package app.crossword.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.model.Pack;
import app.crossword.model.Week;

import com.fenrolix.crucigramasjordifortuny.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

  /**
   * Used to build the pack controls and to read their dimension resources.
   */
  public final Context context;
  public final OnPackClickListener listener;

  /**
   * Each week must have a firstPack, while secondPack may be null.
   */
  public List<Week> weeks;

  /**
   * Holds the title and the row container; the pack views are found again and replaced on each
   * bind.
   */
  public final class WeekViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final LinearLayout root;
    public View pack1View;
    public View pack2View;

    public WeekViewHolder(View v) {
      super(v);
      View titleView = v.findViewById(R.id.title_text);
      Intrinsics.checkExpressionValueIsNotNull(titleView, "mView.findViewById(R.id.title_text)");
      this.titleText = (TextView) titleView;
      View rootView = v.findViewById(R.id.root);
      Intrinsics.checkExpressionValueIsNotNull(rootView, "mView.findViewById(R.id.root)");
      this.root = (LinearLayout) rootView;
    }
  }

  @Override
  public WeekViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewGroup == null) {
      Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
      throw null;
    }
    View view = LayoutInflater.from(viewGroup.getContext())
      .inflate(R.layout.view_semana, viewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    return new WeekViewHolder(view);
  }

  @Override
  public void onBindViewHolder(WeekViewHolder vh, int position) {
    if (vh == null) {
      Intrinsics.checkParameterIsNotNull(vh, "holder");
      throw null;
    }
    Week mWeek = weeks.get(position);

    vh.titleText.setText(mWeek.title);
    // A recycled row still holds the views added on its last bind, found here by their fixed ids.
    // Removing them first keeps the row from gathering extra controls.
    vh.pack1View = vh.root.findViewById(R.id.pak1);
    vh.pack2View = vh.root.findViewById(R.id.pak2);
    if (vh.pack1View != null) {
      vh.root.removeView(vh.pack1View);
    }
    if (vh.pack2View != null) {
      vh.root.removeView(vh.pack2View);
    }
    Pack firstPack = mWeek.firstPack;
    // A week without a first pack makes the bind fail with a NullPointerException.
    if (firstPack == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    // When there is no second pack, the first control takes the 2x width; otherwise both controls
    // use the 1x width.
    if (firstPack.bought) {
      vh.root.addView(createPackImageButton(R.id.pak1, mWeek.secondPack == null));
    } else {
      Button button = createPriceButton(R.id.pak1, firstPack.price,
        mWeek.secondPack == null);
      // Only unbought packs get a click listener; the image button for a bought pack is added
      // without one.
      button.setOnClickListener(new Pack1ClickListener(this, vh, mWeek));
      vh.root.addView(button);
    }
    Pack secondPack = mWeek.secondPack;
    if (secondPack != null) {
      if (secondPack.bought) {
        vh.root.addView(createPackImageButton(R.id.pak2, false));
      } else {
        Button button2 = createPriceButton(R.id.pak2, secondPack.price, false);
        button2.setOnClickListener(new Pack2ClickListener(this, vh, mWeek));
        vh.root.addView(button2);
      }
    }
  }

  @Override
  public int getItemCount() {
    return weeks.size();
  }

  /**
   * Builds a price button whose width comes from comprar_2x or comprar_1x and whose height wraps
   * its text. A price of exactly 0 shows GRATIS; any other price is String.valueOf of the float
   * plus a euro sign, so 1.99f shows "1.99€" and 2f shows "2.0€".
   */
  public final Button createPriceButton(int id, float price, boolean wideButton) {
    Button button = new Button(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources()
      .getDimensionPixelSize(wideButton ? R.dimen.comprar_2x : R.dimen.comprar_1x), ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    button.setBackgroundResource(R.drawable.black_border);
    button.setLayoutParams(layoutParams);
    // Both minimum heights are zeroed so the button's height follows its text instead of the
    // default button minimum.
    button.setMinHeight(0);
    button.setMinimumHeight(0);
    button.setGravity(Gravity.CENTER);
    button.setText(price == 0.0f ? "GRATIS" : String.valueOf(price)+"€");
    button.setTextAppearance(context, R.style.ComprarButtonStyle);
    // The next bind's findViewById uses this fixed id to find and remove the control.
    button.setId(id);
    return button;
  }

  /**
   * Builds the control for a bought pack: a grey image button with the paquet_descarregat drawable
   * centered and unscaled, sized by the same width rule as the price button.
   */
  public final ImageButton createPackImageButton(int id, boolean wideButton) {
    ImageButton imageButton = new ImageButton(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources()
      .getDimensionPixelSize(wideButton ? R.dimen.comprar_2x : R.dimen.comprar_1x), ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    imageButton.setImageResource(R.drawable.paquet_descarregat);
    imageButton.setBackgroundColor(Color.parseColor("#a0a0a0"));
    imageButton.setLayoutParams(layoutParams);
    imageButton.setScaleType(ImageView.ScaleType.CENTER);
    imageButton.setId(id);
    return imageButton;
  }


  public WeekAdapter(Context context, OnPackClickListener listener) {
    this.context = context;
    this.listener = listener;
    this.weeks = new ArrayList<>();
  }

  /**
   * pakCode is 2 for the first pack and 3 for the second.
   */
  public interface OnPackClickListener {

    void onPackClick(int pakCode, Week semana);
  }
}
