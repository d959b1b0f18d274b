package onliner.ir.talebian.woocommerce.pageQuestions;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the shop app whose content is not part of this project
public class ActivityQuestions extends AppCompatActivity {
}
