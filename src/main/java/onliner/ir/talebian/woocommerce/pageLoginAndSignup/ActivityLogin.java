package onliner.ir.talebian.woocommerce.pageLoginAndSignup;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the shop app whose content the first commit does not hold
public class ActivityLogin extends AppCompatActivity {
}
