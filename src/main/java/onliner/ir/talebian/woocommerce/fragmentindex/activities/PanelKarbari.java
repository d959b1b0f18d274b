package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the shop app whose content the first commit does not hold
public class PanelKarbari extends AppCompatActivity {
}
