package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the shop app whose content is not part of this project
public class PanelKarbari extends AppCompatActivity {
}
