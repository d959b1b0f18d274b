package onliner.ir.talebian.woocommerce.pageBlog;

import androidx.appcompat.app.AppCompatActivity;

// A screen of the shop app whose content the first commit does not hold
public class ActivityBlog extends AppCompatActivity {
}
