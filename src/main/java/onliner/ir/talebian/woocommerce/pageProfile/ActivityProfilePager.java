package onliner.ir.talebian.woocommerce.pageProfile;

/**
 * Not a screen itself; it only holds a static string that starts empty and lives as long as the
 * process.
 */
public class ActivityProfilePager {
    // The last orderHistory answer, kept for the order tracking screen
    public static String jsonOrders = "";
}
