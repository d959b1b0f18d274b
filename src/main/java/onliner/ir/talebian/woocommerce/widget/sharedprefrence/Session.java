/*
 * Wraps one private SharedPreferences file, "onliner_session", with a getter or setter for each
 * key. String keys go through get and set, and user values such as the token are only read here.
 * exiteProfile removes the user's keys together.
 */
package onliner.ir.talebian.woocommerce.widget.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

// The app's saved values: the signed-in user, the shop's info and its colours
public class Session {
    private final SharedPreferences prefs;

    public Session(Context context) {
        prefs = context.getSharedPreferences("onliner_session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key yields "" rather than null, so an empty string means nothing is saved.
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    // Clears the signed-in user's values
    public void exiteProfile() {
        // One editor and one apply make the six removals land together. Shop info, colours,
        // notifToken and vendor_grouping are kept.
        prefs.edit().remove("userToken").remove("userEmail").remove("userName").remove("userProfile")
                .remove("userCity").remove("ConfirmShippingres").apply();
    }

    public String getUserToken() { return get("userToken"); }
    public String getUserEmail() { return get("userEmail"); }
    public String getUserName() { return get("userName"); }
    public String getUserProfile() { return get("userProfile"); }
    public String getUserCity() { return get("userCity"); }
    public String getConfirmShippingres() { return get("ConfirmShippingres"); }
    public String getnotifToken() { return get("notifToken"); }
    /**
     * Stored as a boolean, not through get, and false when absent.
     */
    public boolean getvendor_grouping() { return prefs.getBoolean("vendor_grouping", false); }

    public String gettop_logo() { return get("top_logo"); }
    public void settop_logo(String value) { set("top_logo", value); }
    public void setapp_slogan(String value) { set("app_slogan", value); }
    public void setapp_Email(String value) { set("app_Email", value); }
    public String getapp_phone() { return get("app_phone"); }
    public void setapp_phone(String value) { set("app_phone", value); }
    public void setapp_copyright(String value) { set("app_copyright", value); }
    public String getapp_privacyLink() { return get("app_privacyLink"); }
    public void setapp_privacyLink(String value) { set("app_privacyLink", value); }
    public void setapp_termsLink(String value) { set("app_termsLink", value); }
    public void setapp_aboutLink(String value) { set("app_aboutLink", value); }

    // Colours as hex without '#'
    public String getToolbarBg() { return prefs.getString("ToolbarBg", "3F51B5"); }
    /**
     * Unlike get, each colour has its own default. For example, a missing StatusBarBg returns
     * "303F9F" and never "".
     */
    public String getStatusBarBg() { return prefs.getString("StatusBarBg", "303F9F"); }
    public String getNavigationBg() { return prefs.getString("NavigationBg", "000000"); }
    public String geticonsColor() { return prefs.getString("iconsColor", "FFFFFF"); }
}
