/*
 * Hosts one user-profile fragment in the main container and gives its fragments two services: a
 * reload of that fragment and a blocking progress dialog. onCreate builds the fragment once and
 * shows it. setRefreshFromFragment rebuilds that same instance only when the shared flag
 * General.GetDataFromServerAgain is set, and it clears the flag first.
 */
package onliner.ir.talebian.woocommerce;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import onliner.ir.talebian.woocommerce.fragmentindex.UserProfileFrag;

public class MainActivity extends AppCompatActivity {
    private UserProfileFrag userProfileFrag;
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userProfileFrag = new UserProfileFrag();
        setHomeCliked();
    }

    // Puts the start fragment in front
    public void setHomeCliked() {
        // commitNowAllowingStateLoss runs the replace at once and does not throw if the activity's
        // state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, userProfileFrag).commitNowAllowingStateLoss();
    }

    // Reloads the start fragment when its data is to be fetched again
    public void setRefreshFromFragment() {
        if (General.GetDataFromServerAgain) {
            General.GetDataFromServerAgain = false;
            // Detaching and then attaching the same instance destroys and rebuilds its view, so it
            // reloads without a new fragment. Each step is committed now, so the detach is done
            // before the attach.
            getSupportFragmentManager().beginTransaction().detach(userProfileFrag).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(userProfileFrag).commitNowAllowingStateLoss();
        }
    }

    public void showDialogFrag() {
        waitDialog = new Dialog(this);
        waitDialog.setContentView(new ProgressBar(this));
        // Not cancelable, so back or an outside touch does not close it and only dismisDialogFrag
        // does.
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    public void dismisDialogFrag() {
        // Null until showDialogFrag has run once.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
