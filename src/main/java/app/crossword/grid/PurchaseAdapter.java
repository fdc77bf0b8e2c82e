/*
 * Lists purchases, one row per map entry. Each row shows the product title from SkuDetails, the
 * order id, and the purchase time in the default locale's date-time format. Rows follow the map's
 * iteration order, so the display order depends on the map type the caller passes. Finding row n
 * walks the entry set from its start.
 */
package app.crossword.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenrolix.crucigramasjordifortuny.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseAdapter
  extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {

  /**
   * Purchase mapped to its product details. Row positions are positions in this map's entry set.
   */
  public final Map<Purchase, SkuDetails> purchases;

  public static final class PurchaseViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView orderText;
    public final TextView dateText;

    public PurchaseViewHolder(View view) {
      super(view);
      View titleView = view.findViewById(R.id.tv_title);
      Intrinsics.checkExpressionValueIsNotNull(titleView, "view.findViewById(R.id.tv_title)");
      this.titleText = (TextView) titleView;
      View orderView = view.findViewById(R.id.tv_order);
      Intrinsics.checkExpressionValueIsNotNull(orderView, "view.findViewById(R.id.tv_order)");
      this.orderText = (TextView) orderView;
      View dateView = view.findViewById(R.id.tv_date);
      Intrinsics.checkExpressionValueIsNotNull(dateView, "view.findViewById(R.id.tv_date)");
      this.dateText = (TextView) dateView;
    }
  }

  @Override
  public PurchaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewGroup == null) {
      Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
      throw null;
    }
    View view = LayoutInflater.from(viewGroup.getContext())
      .inflate(R.layout.view_purchase, viewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    return new PurchaseViewHolder(view);
  }

  @Override
  public void onBindViewHolder(PurchaseViewHolder vh, int position) {
    if (vh == null) {
      Intrinsics.checkParameterIsNotNull(vh, "holder");
      throw null;
    }

    // Entry at the given position, or null when it is out of range, so the row stays unbound
    // rather than throwing.
    Map.Entry<Purchase, SkuDetails> entry = CollectionsKt.elementAtOrNull(purchases.entrySet(), position);
    if (entry != null) {
      Purchase key = entry.getKey();
      SkuDetails details = entry.getValue();
      // The title comes from the product details, while the order id and time come from the
      // purchase.
      vh.titleText.setText(details.getTitle());
      vh.orderText.setText(key.getOrderId());
      // A default-style date-time formatter for the current locale is built on every bind;
      // getPurchaseTime is milliseconds since the epoch, which Date takes directly.
      DateFormat format = SimpleDateFormat.getDateTimeInstance();
      vh.dateText.setText(format.format(new Date(key.getPurchaseTime())));
    }
  }

  @Override
  public int getItemCount() {
    return this.purchases.size();
  }

  public PurchaseAdapter(Map<Purchase, ? extends SkuDetails> map) {
    // The cast changes only the static type and keeps the same map object, so later changes the
    // caller makes to it appear here after a notify.
    this.purchases = (Map<Purchase, SkuDetails>) map;
  }
}
