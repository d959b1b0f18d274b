/*
 * Robolectric tests of the profile screen in MainActivity, run against ShopTest's local shop
 * server. They cover the shop-info request: its answer fills Session and General.privacy_policy,
 * and it is retried on network errors. They also cover the rows shown when signed out or in, the
 * intents each row starts, how the rules row handles a link or a text, and sign-out with the
 * shop's answers. Started activities are read from the shadow application's queue in click order,
 * and the General fields a test changes are put back afterwards.
 */
package onliner.ir.talebian.woocommerce.fragmentindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.MainActivity;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.ShopTest;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityEtelaeye;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityFav;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityLastView;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.PanelKarbari;
import onliner.ir.talebian.woocommerce.pageAddToCard.ActivityAddAddressListFields;
import onliner.ir.talebian.woocommerce.pageBlog.ActivityBlog;
import onliner.ir.talebian.woocommerce.pageLoginAndSignup.ActivityLogin;
import onliner.ir.talebian.woocommerce.pageLoginAndSignup.ActivityRulels;
import onliner.ir.talebian.woocommerce.pageQuestions.ActivityQuestions;
import onliner.ir.talebian.woocommerce.widget.BeautyWeb;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragTest extends ShopTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads back what the screen stored from the shop's answers, such as the phone and the user's
     * token.
     */
    private final Session session = new Session(app);

    /**
     * These General fields are static, so a value set by one test would otherwise still be in
     * place in the next.
     */
    @After
    public void resetSettings() {
        General.showBlog = true;
        General.force_login = false;
        General.privacy_policy = "";
        // Undoes the StrictMode policy turned on in callRateAndShare, which applies to the whole
        // process.
        StrictMode.disableDeathOnFileUriExposure();
    }

    /**
     * A non-empty stored phone shows the shop-info answer has arrived and been saved, which the
     * contact, share, rules and sign-out tests rely on.
     */
    private MainActivity startAndWaitForShopInfo() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> session.getapp_phone().length() > 0);
        return activity;
    }

    /**
     * Fails if the view has no click listener. Returns the next activity the click started, or
     * null when it started none, taking it off the queue.
     */
    private Intent click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        return shadowOf(app).getNextStartedActivity();
    }

    private int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void shopInfoGoesIntoSessionAndTheContactRowsFollowThePhone() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // No phone yet: contact and report bug are hidden
        assertEquals(View.GONE, visibility(first.get().getWindow().getDecorView(), R.id.about_new_contact));
        waitUntil(() -> session.getapp_phone().length() > 0);

        // Both values come from the stub shop's answer; privacy_policy here is a link under the
        // shop's own address.
        assertEquals("02166554433", session.getapp_phone());
        assertEquals(General.HOST_ADDRESS + "rules", General.privacy_policy);
        // A second activity built after the answer shows the report bug row, so the rows follow
        // the phone stored when the screen is created.
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, visibility(second.getWindow().getDecorView(), R.id.about_new_reportbug));
        assertTrue(second.findViewById(R.id.about_new_reportbug).isShown());
    }

    @Test
    public void shopInfoIsAskedAgainAtMostThreeTimesOnNetworkErrors() throws Exception {
        // Binding port 0 takes a free port. Closing the socket straight away leaves nothing
        // listening there, so every request fails with a network error.
        try (ServerSocket closed = new ServerSocket(0)) {
            General.HOST_ADDRESS = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        UserProfileFrag fragment = (UserProfileFrag) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);

        // A first attempt plus three retries makes 4. The sleep and idle that follow give any
        // further retry time to happen before the count is checked again.
        waitUntil(() -> fragment.retryCount == 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, fragment.retryCount);
    }

    @Test
    public void signedOutShowsTheLoginRowThatOpensLogin() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();

        assertEquals(View.VISIBLE, visibility(root, R.id.about_new_login));
        assertEquals(View.GONE, visibility(root, R.id.about_new_acount_lay));
        // The click target is the button inside the row, not the row about_new_login itself.
        Intent login = click(root, R.id.layout_btn_login);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("drawer", login.getStringExtra("ActivityName"));
    }

    @Test
    public void signedInShowsTheAccountWithNameAndPicture() throws Exception {
        // Signing in before the activity is created makes the screen start in its signed-in state.
        signIn("token-ali", "ali@onliner.ir");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();

        assertEquals(View.GONE, visibility(root, R.id.about_new_login));
        assertEquals(View.VISIBLE, visibility(root, R.id.about_new_acount_lay));
        assertEquals("علی رضایی", ((TextView) root.findViewById(R.id.user_name_about)).getText().toString());
        ImageView picture = root.findViewById(R.id.profile_image_profile);
        // The picture arrives asynchronously, so the test polls until a drawable is set.
        waitUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void rowsStartTheirScreens() {
        signIn("token-ali", "ali@onliner.ir");
        // A stored billing address; the address row must pass this exact text on as BILLING_JSON.
        String address = "{\"city\":\"تهران\"}";
        app.getSharedPreferences("onliner_session", 0).edit().putString("ConfirmShippingres", address).commit();
        View root = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();

        // Each click takes its own intent off the queue, so every check sees the screen of the row
        // just clicked.
        assertEquals(ActivityFav.class.getName(), click(root, R.id.about_new_fave).getComponent().getClassName());
        assertEquals(ActivityLastView.class.getName(), click(root, R.id.about_new_lastview).getComponent().getClassName());
        assertEquals(ActivityEtelaeye.class.getName(), click(root, R.id.about_new_notif).getComponent().getClassName());
        assertEquals(PanelKarbari.class.getName(), click(root, R.id.about_new_acount).getComponent().getClassName());
        assertEquals(ActivityQuestions.class.getName(), click(root, R.id.about_new_question).getComponent().getClassName());
        assertEquals(ActivityBlog.class.getName(), click(root, R.id.about_new_blog).getComponent().getClassName());

        assertEquals(View.VISIBLE, visibility(root, R.id.about_new_address));
        Intent addresses = click(root, R.id.about_new_address);
        assertEquals(ActivityAddAddressListFields.class.getName(), addresses.getComponent().getClassName());
        assertEquals(1, addresses.getIntExtra("PAGE_STATUS", 0));
        assertEquals("billing", addresses.getStringExtra("TYPE"));
        assertEquals("token-ali", addresses.getStringExtra("TOKEN"));
        assertEquals(address, addresses.getStringExtra("BILLING_JSON"));
    }

    @Test
    public void blogAndAddressRowsHideWhenNotOffered() {
        // No user is signed in here, and with the blog turned off neither row is shown.
        General.showBlog = false;
        View root = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();

        assertEquals(View.GONE, visibility(root, R.id.about_new_blog));
        assertEquals(View.GONE, visibility(root, R.id.about_new_address));
    }

    @Test
    public void callRateAndShare() throws Exception {
        View root = startAndWaitForShopInfo().getWindow().getDecorView();

        // Contact and report bug both open the dialer on the phone saved from the shop's answer.
        Intent call = click(root, R.id.about_new_contact);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:02166554433"), call.getData());
        assertEquals(Uri.parse("tel:02166554433"), click(root, R.id.about_new_reportbug).getData());

        // The rating intent targets a store app's package, with a details address built from
        // "app." and General.HOST_NAME.
        Intent rate = click(root, R.id.about_new_star);
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=app." + General.HOST_NAME, rate.getDataString());

        // As Android 7 and later do for this app: a file:// Uri handed to another app throws
        StrictMode.enableDeathOnFileUriExposure();
        // The share row wraps its intent in a chooser. The inner intent streams a copy of the
        // app's APK from the external cache's ExtractedApk folder, with read permission granted,
        // and must not trip the file Uri policy above.
        Intent chooser = click(root, R.id.about_new_send_text);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.getExternalCacheDir(), "ExtractedApk/" + stream.getLastPathSegment());
        assertTrue(apk.isFile());
        // The copy must be the whole installed package: the same length as the file at sourceDir.
        assertEquals(new File(app.getApplicationInfo().sourceDir).length(), apk.length());
    }

    @Test
    public void rulesOpenTheLinkInTheAppsWebPageOrTheRulesScreen() throws Exception {
        View root = startAndWaitForShopInfo().getWindow().getDecorView();

        // privacy_policy is a link after the shop's answer, so the rules row opens it in
        // BeautyWeb.
        Intent web = click(root, R.id.about_new_rules_text);
        assertEquals(BeautyWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(General.HOST_ADDRESS + "rules", web.getStringExtra("URL_NAME"));
        // Starting BeautyWeb from that very intent checks that it loads the address passed as
        // URL_NAME, with JavaScript on.
        WebView webView = Robolectric.buildActivity(BeautyWeb.class, web).setup().get().findViewById(R.id.web_view);
        assertEquals(General.HOST_ADDRESS + "rules", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        boolean[] cancelled = {false};
        // A page with a certificate error must not load, so the client is expected to cancel the
        // handler; the SslError itself is passed as null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        // The progress bar stays until the page first becomes visible, then hides.
        View progress = webView.getRootView().findViewById(R.id.progres_web);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageCommitVisible(webView, General.HOST_ADDRESS + "rules");
        assertEquals(View.GONE, progress.getVisibility());

        // A plain text policy instead opens ActivityRulels, which shows it in a TextView set as
        // the whole content view.
        General.privacy_policy = "کالا تا هفت روز بازگردانده می شود.";
        Intent rules = click(root, R.id.about_new_rules_text);
        assertEquals(ActivityRulels.class.getName(), rules.getComponent().getClassName());
        ActivityRulels screen = Robolectric.buildActivity(ActivityRulels.class, rules).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // TextView.
        TextView shown = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(General.privacy_policy, shown.getText().toString());

        // With this value the row starts no screen at all, so click returns null.
        General.privacy_policy = "قوانین";
        assertNull(click(root, R.id.about_new_rules_text));
    }

    /**
     * Clicking the exit row shows a confirmation dialog; getLatestDialog returns the most recently
     * shown one.
     */
    private Dialog askToSignOut(View root) {
        assertTrue(root.findViewById(R.id.exit_new_about).performClick());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signOutAsksThenLogsOutAtTheShop() throws Exception {
        signIn("token-ali", "ali@onliner.ir");
        MainActivity activity = startAndWaitForShopInfo();
        View root = activity.getWindow().getDecorView();

        Dialog confirm = askToSignOut(root);
        // Answering no closes the dialog and leaves the user signed in.
        confirm.findViewById(R.id.no_btn).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("token-ali", session.getUserToken());

        // Answering yes sends the logout to the shop with a waiting dialog shown; the toast marks
        // the answer's arrival.
        askToSignOut(root).findViewById(R.id.yes_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(wait.isShowing());
        // On success the token is cleared and the same activity switches back to its signed-out
        // rows.
        assertEquals(app.getString(R.string.string_lang311), ShadowToast.getTextOfLatestToast());
        assertEquals("", session.getUserToken());
        // While the screen is still alive the flag stays false; the next test shows it set when
        // the answer comes after the screen is gone.
        assertFalse(General.GetDataFromServerAgain);
        View reloaded = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, visibility(reloaded, R.id.about_new_login));
        assertEquals(View.GONE, visibility(reloaded, R.id.about_new_acount_lay));
    }

    @Test
    public void signOutAnsweredAfterTheScreenIsLeftIsStillTakenIn() throws Exception {
        signIn("token-ali", "ali@onliner.ir");
        // The flag is not reset after each test, so it is set false here for the final check to
        // show the answer set it.
        General.GetDataFromServerAgain = false;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> session.getapp_phone().length() > 0);
        // The shop's answer comes only after the screen is gone
        List<Runnable> requests = new ArrayList<>();
        // Queued AsyncTask work is collected instead of run, holding the logout request until the
        // test runs it by hand. By now the shop-info request has finished, so the first entry is
        // the logout.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);

        askToSignOut(screen.get().getWindow().getDecorView()).findViewById(R.id.yes_btn).performClick();
        screen.pause().stop().destroy();
        requests.get(0).run();
        // Running the task does its background work; idling the main looper then delivers its
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(General.GetDataFromServerAgain);
    }

    @Test
    public void signOutWithForcedLoginOpensLogin() throws Exception {
        // With force_login on, a successful sign-out also opens the login screen, passing "ascng"
        // as ActivityName.
        General.force_login = true;
        signIn("token-sara", "sara@onliner.ir");
        View root = startAndWaitForShopInfo().getWindow().getDecorView();

        askToSignOut(root).findViewById(R.id.yes_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("ascng", login.getStringExtra("ActivityName"));
    }

    @Test
    public void signOutRefusedByTheShopSaysSo() throws Exception {
        // A token the stub shop does not know makes it refuse the logout, shown with
        // string_lang312.
        signIn("token-unknown", "ali@onliner.ir");
        View root = startAndWaitForShopInfo().getWindow().getDecorView();

        askToSignOut(root).findViewById(R.id.yes_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.string_lang312), ShadowToast.getTextOfLatestToast());
    }
}
