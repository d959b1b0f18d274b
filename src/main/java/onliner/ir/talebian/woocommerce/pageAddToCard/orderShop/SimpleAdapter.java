/*
 * RecyclerView adapter over a list of OrderDataModel. Each row is inflated from row_item_orders,
 * and its three TextViews are looked up once in ViewHolder. onBindViewHolder then fills them for
 * the order at that position. The list is kept by reference, so the item count follows its current
 * size.
 */
package onliner.ir.talebian.woocommerce.pageAddToCard.orderShop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;

// A row per order: its number, date and total
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
    private final Activity activity;
    private final List<OrderDataModel> dataList;

    public SimpleAdapter(Context context, Activity activity, List<OrderDataModel> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating through the activity gives rows its theme; attachToRoot is false because
        // RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_item_orders, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDataModel order = dataList.get(position);
        holder.number.setText("#" + order.getId());
        holder.date.setText(order.getDate());
        // The total goes through General.formatNumber, so "450000" with currency X shows as
        // "450,000 X", and a non-numeric total appears unchanged.
        holder.total.setText(General.formatNumber(order.getTotal()) + " " + order.getCurrency());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView date;
        TextView total;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_order_number);
            date = itemView.findViewById(R.id.tv_order_date);
            total = itemView.findViewById(R.id.tv_order_total);
        }
    }
}
