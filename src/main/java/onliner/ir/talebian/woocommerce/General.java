/*
 * Application subclass that, once Android runs onCreate, keeps the application context and reads
 * the shop's base address from a string resource, deriving its bare host name. Its public static
 * fields are settings shared across the app. Other classes, tests included, read and overwrite
 * them, so they hold whatever was last written. The static helpers format prices, tint the system
 * bars and open an address in the in-app BeautyWeb screen.
 */
package onliner.ir.talebian.woocommerce;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Window;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import onliner.ir.talebian.woocommerce.widget.BeautyWeb;

public class General extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context context;
    public static String locale = "fa";
    public static String HOST_ADDRESS = "";
    public static String HOST_NAME = "";
    public static String master_vendor_id = "";
    public static boolean vendor_grouping = false;
    public static boolean showBlog = true;
    public static boolean hidenBasket = false;
    public static boolean force_login = false;
    public static String privacy_policy = "";
    public static boolean GetDataFromServerAgain = false;
    public static String indexJson = "";
    public static String noPriceString = "تماس بگیرید";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HOST_ADDRESS = getString(R.string.host_address);
        // Keeps only the host part of the address, without scheme, port or path; Uri.getHost gives
        // null when the address has none.
        HOST_NAME = Uri.parse(HOST_ADDRESS).getHost();
    }

    // The language code sent with every request
    public static String getLocalLang() {
        return locale;
    }

    // Groups a number's digits by thousands; anything that is not a number comes back unchanged
    public static String formatNumber(String number) {
        try {
            // Locale.US fixes comma grouping and ASCII digits whatever the device locale, so
            // "1250000" gives "1,250,000".
            return NumberFormat.getNumberInstance(Locale.US).format(new BigDecimal(number));
        } catch (Exception e) {
            return number;
        }
    }

    public static void changeStatusBarColor(String color, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    public static void setNavigationColor(String color, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.parseColor(color));
        }
    }

    public static void startBrowserr(Context context, String url) {
        Intent intentWeb = new Intent(context, BeautyWeb.class);
        intentWeb.putExtra("URL_NAME", url);
        // Needed when the context is not an Activity, such as General.context.
        intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentWeb);
    }
}
