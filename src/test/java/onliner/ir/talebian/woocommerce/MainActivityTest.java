/*
 * Robolectric test that starts MainActivity with no user signed in, against the local shop server
 * ShopTest starts. It checks that the main container holds UserProfileFrag, showing the login row
 * with the account block gone.
 */
package onliner.ir.talebian.woocommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import onliner.ir.talebian.woocommerce.fragmentindex.UserProfileFrag;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTest {
    @Test
    public void startsOnTheProfileScreenWithTheLoginRow() {
        // setupActivity runs create, start and resume before returning.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof UserProfileFrag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_new_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.about_new_acount_lay).getVisibility());
    }
}
