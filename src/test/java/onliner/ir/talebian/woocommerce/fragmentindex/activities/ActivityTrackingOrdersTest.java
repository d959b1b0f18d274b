/*
 * Robolectric tests of the order tracking screen. Each test either signs in with an account token
 * or keeps a JSON answer in ActivityProfilePager.jsonOrders. It then opens ActivityTrackingOrders
 * and waits for its RecyclerView to fill or for the empty-list message. Then it checks the rows,
 * the group header offsets, the progress bar, or how the toolbar and up button react to scrolling.
 */
package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.ShopTest;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.OrderDataModel;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.OrderUtil;
import onliner.ir.talebian.woocommerce.pageProfile.ActivityProfilePager;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingOrdersTest extends ShopTest {
    @Before
    public void noOrdersKept() {
        // Empties the kept order answer before each test, so only a test that sets it runs with
        // one.
        ActivityProfilePager.jsonOrders = "";
    }

    private ActivityTrackingOrders openWithOrders() throws InterruptedException {
        ActivityTrackingOrders activity = Robolectric.setupActivity(ActivityTrackingOrders.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // setupActivity returns once the activity is resumed, but the rows are added later, so
        // this waits until the list has at least one child.
        waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    private String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows already on screen can be read this way.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersUnderTheirGroups() throws Exception {
        signIn("token-ali", "ali@onliner.ir");
        RecyclerView list = openWithOrders().findViewById(R.id.recycler_view);

        // The shop stub holds four orders for token-ali: 1003 and 1002 in processing, 1001
        // completed and 1000 cancelled, in that order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("#1003", text(list, 0, R.id.tv_order_number));
        assertEquals("1405/09/18", text(list, 0, R.id.tv_order_date));
        // The stub's total "399000" is shown with a thousands separator and the currency after it.
        assertEquals("399,000 تومان", text(list, 0, R.id.tv_order_total));
        List<String> groups = new ArrayList<>();
        for (OrderDataModel order : OrderUtil.getOrderList()) {
            groups.add(order.getStatus());
        }
        assertEquals("[در حال پردازش, در حال پردازش, تکمیل شده, لغو شده]", groups.toString());
        // A header above each group's first order only
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Row 0 opens the first group and gets the header height. Row 1 has the same status as row
        // 0 and gets no room. Row 2 starts a new status and gets the header again.
        int header = manager.getTopDecorationHeight(list.getChildAt(0));
        assertEquals(40, header);
        assertEquals(0, manager.getTopDecorationHeight(list.getChildAt(1)));
        assertEquals(header, manager.getTopDecorationHeight(list.getChildAt(2)));
    }

    // Signed out, the shop would refuse: the list comes from the kept answer
    @Test
    public void keptOrdersAreShownWithoutAskingTheShop() throws Exception {
        // The kept answer has one order with total "50000", expected on screen as "50,000 تومان".
        ActivityProfilePager.jsonOrders = "{\"status\":true,\"data\":[{\"id\":\"2001\",\"status\":\"تکمیل شده\","
                + "\"date\":\"1405/07/01\",\"total\":\"50000\",\"currency\":\"تومان\"}]}";
        RecyclerView list = openWithOrders().findViewById(R.id.recycler_view);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("50,000 تومان", text(list, 0, R.id.tv_order_total));
    }

    @Test
    public void noOrdersSaysSo() throws Exception {
        signIn("token-sara", "sara@onliner.ir");
        ActivityTrackingOrders activity = Robolectric.setupActivity(ActivityTrackingOrders.class);

        // token-sara has no orders in the shop stub, so the test waits for the empty-list message
        // and then expects the progress bar to be gone.
        waitUntil(() -> activity.findViewById(R.id.tv_empty_list_tracking).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void scrollingDownHidesTheToolbarAndTheUpButtonGoesBackToTheTop() throws Exception {
        signIn("token-ali", "ali@onliner.ir");
        ActivityTrackingOrders activity = openWithOrders();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        list.scrollBy(0, 200);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // scrollBy moves the list without a scroll-state change, so the idle state is handed to
        // the activity's listener by hand.
        activity.onScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // Runs main-looper work due within one second, so the toolbar change has finished before
        // its height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.findViewById(R.id.toolbar).getLayoutParams().height);

        activity.findViewById(R.id.up_floating_button).performClick();
        // Two seconds give the scroll back to the top time to reach offset 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.computeVerticalScrollOffset());
    }
}
