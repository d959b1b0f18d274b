/*
 * Turns the order-history JSON kept statically in ActivityTrackingOrders.jsonResult into
 * OrderDataModel objects. That field has to be filled before getOrderList is called, since nothing
 * here requests it.
 */
package onliner.ir.talebian.woocommerce.pageAddToCard.orderShop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityTrackingOrders;

public class OrderUtil {
    // The orders of the orderHistory answer in ActivityTrackingOrders.jsonResult, in the server's order
    public static List<OrderDataModel> getOrderList() {
        List<OrderDataModel> orders = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONObject(ActivityTrackingOrders.jsonResult).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject order = dataArray.getJSONObject(i);
                // All five keys must be present. A missing one throws and ends the loop, so the
                // orders read before it are returned and the rest are dropped.
                orders.add(new OrderDataModel(order.getString("id"), order.getString("status"),
                        order.getString("date"), order.getString("total"), order.getString("currency")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orders;
    }
}
