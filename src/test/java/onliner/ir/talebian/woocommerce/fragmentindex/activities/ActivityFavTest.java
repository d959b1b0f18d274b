/*
 * Robolectric tests of the wishlist screen ActivityFav against ShopTest's local shop server,
 * signed in as a shop user before each test. open starts the screen from a given intent and waits
 * until the list has laid out the expected number of rows. row reads a laid-out row by position,
 * which needs the tall screen set in the configuration. The tests check prices, the empty case,
 * the list and grid switch, opening a product, deleting with a reload, and General.formatNumber.
 */
package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.ShopTest;
import onliner.ir.talebian.woocommerce.pageSingle.ImmersiveDetailActivity;

// A tall screen: every product's row is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ActivityFavTest extends ShopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAsAli() {
        signIn("token-ali", "ali@onliner.ir");
    }

    /**
     * Taking an intent lets the reload test open the screen from the intent the screen itself
     * started.
     */
    private ActivityFav open(Intent intent, int products) throws InterruptedException {
        ActivityFav activity = Robolectric.buildActivity(ActivityFav.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == products);
        return activity;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(ActivityFav activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which the
        // tall screen prevents here.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheWishlistWithFormattedPrices() throws Exception {
        ActivityFav activity = open(new Intent(app, ActivityFav.class), 4);

        View onSale = row(activity, 0);
        assertEquals("کفش ورزشی", text(onSale, R.id.product_fa_title));
        assertEquals("Sport shoes", text(onSale, R.id.product_en_title));
        // On sale, the sale price fills product_price and the regular price
        // product_discount_price. Each formatted price ends with a space after the currency.
        assertEquals("399,000 تومان ", text(onSale, R.id.product_price));
        assertEquals("450,000 تومان ", text(onSale, R.id.product_discount_price));
        // A sale price too short to show leaves the regular price alone, and the next rows their own
        assertEquals("120,000 تومان ", text(row(activity, 1), R.id.product_price));
        assertEquals("1,250,000 تومان ", text(row(activity, 2), R.id.product_price));
        // A product with no price shows General.noPriceString in place of a number.
        assertEquals(General.noPriceString + " ", text(row(activity, 3), R.id.product_price));
    }

    @Test
    public void anEmptyWishlistSaysSo() throws Exception {
        // Replaces the @Before user with one whose wishlist on the stub shop is empty.
        signIn("token-sara", "sara@onliner.ir");
        ActivityFav activity = Robolectric.setupActivity(ActivityFav.class);
        TextView empty = activity.findViewById(R.id.tv_empty_list_category_2);

        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.string_lang182), empty.getText().toString());
    }

    @Test
    public void theToolbarButtonSwitchesBetweenListAndGrid() throws Exception {
        ActivityFav activity = open(new Intent(app, ActivityFav.class), 4);
        // One layout manager serves both modes: the toggle changes its span count rather than
        // replacing it.
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getLayoutManager();
        View toggle = activity.findViewById(R.id.category_change_btn_layout);
        ImageView icon = activity.findViewById(R.id.change_icon);

        toggle.performClick();
        // The first click gives two columns with the module icon, the second goes back to one
        // column with the list icon.
        assertEquals(2, grid.getSpanCount());
        assertEquals(R.drawable.ic_view_modulee_blog, shadowOf(icon.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(1, grid.getSpanCount());
        assertEquals(R.drawable.ic_view_listt_blog, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRowOpensItsProduct() throws Exception {
        ActivityFav activity = open(new Intent(app, ActivityFav.class), 4);

        // The click target is layout_content inside the row; the third product's id, "12", is
        // passed as "id".
        row(activity, 2).findViewById(R.id.layout_content).performClick();

        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ImmersiveDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("12", product.getStringExtra("id"));
    }

    @Test
    public void deleteAsksThenRemovesTheProductAndReloads() throws Exception {
        ActivityFav activity = open(new Intent(app, ActivityFav.class), 4);

        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming sends the delete; the toast marks the shop's answer.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.string_lang323), ShadowToast.getTextOfLatestToast());
        // The screen reloads by finishing and starting itself again, and the new one lists one
        // product fewer.
        assertTrue(activity.isFinishing());
        ActivityFav reloaded = open(shadowOf(app).getNextStartedActivity(), 3);
        assertEquals("جوراب", text(row(reloaded, 0), R.id.product_fa_title));
    }

    @Test
    public void formatNumberGroupsThousandsAndLeavesOtherTextAlone() {
        assertEquals("1,250,000", General.formatNumber("1250000"));
        // Text with letters fails BigDecimal parsing and, like the empty string, comes back
        // unchanged.
        assertEquals("450,000 تومان", General.formatNumber("450,000 تومان"));
        assertEquals("", General.formatNumber(""));
    }
}
