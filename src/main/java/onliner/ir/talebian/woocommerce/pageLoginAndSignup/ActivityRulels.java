package onliner.ir.talebian.woocommerce.pageLoginAndSignup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import onliner.ir.talebian.woocommerce.General;

// Shows the shop's rules when they are text rather than a link
public class ActivityRulels extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rulesText = new TextView(this);
        rulesText.setText(General.privacy_policy);
        setContentView(rulesText);
    }
}
