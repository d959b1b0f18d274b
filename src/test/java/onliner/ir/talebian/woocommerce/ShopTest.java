package onliner.ir.talebian.woocommerce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

// Starts the shop's replacement (stubs/server) on a free port and points the app at it
public abstract class ShopTest {
    private HttpServer server;

    @Before
    public void startShop() throws Exception {
        // Port 0 lets the system choose a free port, so a fixed port cannot clash.
        server = ShopServer.start(0);
        // Robolectric creates the Application before @Before runs, so this replaces the address
        // read from resources. Paths are appended directly after the trailing slash, as in
        // HOST_ADDRESS + "rules".
        General.HOST_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopShop() {
        // stop(0) does not wait for open exchanges to finish.
        server.stop(0);
    }

    // Signs in as one of the shop's users, where the app keeps its user
    protected static void signIn(String token, String email) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so an activity started next already
        // sees the user.
        General.context.getSharedPreferences("onliner_session", 0).edit()
                .putString("userToken", token).putString("userEmail", email).putString("userName", "علی رضایی").commit();
    }

    // Runs the main looper until the condition holds: the answers of the server arrive through it
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 20 ms allow about eight seconds before the test fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
