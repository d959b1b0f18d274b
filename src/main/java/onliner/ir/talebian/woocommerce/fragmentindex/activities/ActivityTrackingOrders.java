/*
 * Shows the signed-in user's order history in a list grouped by order status, with a toolbar that
 * collapses while scrolling and a floating button that scrolls back to the top. On creation,
 * listener() applies the locale, session colours and toolbar setup. It then either reuses order
 * JSON already held in ActivityProfilePager.jsonOrders or fetches it with a Volley POST in
 * getOrders(). Both paths set the static jsonResult before initView() builds the RecyclerView from
 * OrderUtil.getOrderList(). Once the list is built, the scroll listener drives the toolbar height
 * and button position through animateHeight() and view property animations.
 */
package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.fonts.TypeFaceUtil;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.DensityUtil;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.OrderDataModel;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.OrderUtil;
import onliner.ir.talebian.woocommerce.pageAddToCard.orderShop.SimpleAdapter;
import onliner.ir.talebian.woocommerce.pageAddToCard.recyclerAddToCard.AddToCardDataModel;
import onliner.ir.talebian.woocommerce.pageProfile.ActivityProfilePager;
import onliner.ir.talebian.woocommerce.widget.PullRefreshLayout;
import onliner.ir.talebian.woocommerce.widget.TLSSocketFactory;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrackingOrders extends AppCompatActivity {

    private ProgressBar progressBar;
    private FloatingActionButton up_floating_button;
    /**
     * Backing list shared with SimpleAdapter and the sticky-header listener; initView clears and
     * refills this same instance rather than replacing it, so both always see the current rows.
     */
    private List<OrderDataModel> dataList = new ArrayList<>();
    private List<AddToCardDataModel> dataModelList = new ArrayList<>();
    private AddToCardDataModel dataRow;
    private JSONObject vars;
    private Toolbar mToolbar;
    private TextView toolbarTitle;

    /**
     * Both of these static fields are assigned from the same R.id.tv_empty_list_tracking view in
     * listener(), so they point at one TextView.
     */
    public static TextView tv_empty_list_category_2;
    public static TextView tv_empty_list_tracking;

    private Session session;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView myRecyclerView;
    private PullRefreshLayout mPullToRefreshView;
    private LinearLayoutManager manager;

    /**
     * Titles passed in through the "extra" intent extra; if reading the extras throws, the value
     * from an earlier instance is kept because the field is static.
     */
    public static List<String> dataListTitle = new ArrayList<>();

    /**
     * Full toolbar height used when the toolbar is shown again; set to one sixteenth of the screen
     * height in listener().
     */
    private int actionBarHeight;
    /**
     * Static handle to the live activity, used in initView for the dp-to-px conversion of the
     * header height.
     */
    public static Activity thisContext;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_ordersf);
        listener();
    }


    /**
     * Runs the whole setup once from onCreate, in order: locale and fonts, session colours,
     * toolbar, then the order data. It must finish finding views before getOrders or initView run,
     * because their callbacks use progressBar, the empty-list views and myRecyclerView.
     */
    private void listener(){

        TypeFaceUtil.overrideFont(General.context, "SERIF", "fonts/IRANsanslight.ttf");
        //set the app locale from General.locale
        try {
            String languageToLoad = General.locale;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();

            try {
                config.setLocale(locale);
                General.context.createConfigurationContext(config);
            } catch (Exception e) {
                e.printStackTrace();
            }

            config.locale = locale;
            General.context.getResources().updateConfiguration(config, General.context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            //ignore
        }

        session = new Session(General.context);
        progressBar = findViewById(R.id.progress_bar);

        up_floating_button = findViewById(R.id.up_floating_button);

        tv_empty_list_category_2 = findViewById(R.id.tv_empty_list_tracking);

        // Colours are stored in the session as hex without the leading '#'; Color.parseColor
        // throws on a malformed value, which this try catches so the button keeps its default
        // tint.
        try {
            up_floating_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + session.getToolbarBg())));
            ImageViewCompat.setImageTintList(up_floating_button, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        up_floating_button.animate().translationY(up_floating_button.getHeight() + 140).setInterpolator(new LinearInterpolator()).start();

        try {
            // Starting a second translationY animation on the same view replaces the first, so the
            // button ends at its height plus 180 px below its place, hidden until scrolling brings
            // it back.
            up_floating_button.animate().translationY(up_floating_button.getHeight() + 180).setInterpolator(new LinearInterpolator()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setIndeterminateTintList exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + session.getStatusBarBg())));

        }

        thisContext = this;

        mToolbar = findViewById(R.id.toolbar);

        try {
            // The basket area is hidden only when General.hidenBasket is set, while the cart icon
            // itself is always made invisible; a missing view here is caught and logged.
            RelativeLayout relativeLayout_toolbarShop = mToolbar.findViewById(R.id.toolbar_shop_layout);

            if (General.hidenBasket) {
                relativeLayout_toolbarShop.setVisibility(View.GONE);
            }

            ImageView toolbarShopIcon = mToolbar.findViewById(R.id.toolbar_shop_icon);
            toolbarShopIcon.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mToolbar.setBackgroundColor(Color.parseColor("#" + session.getToolbarBg()));
        toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(General.context.getString(R.string.string_lang048));

        // Example: on a 1920 px tall screen this is 120, so the scroll listener restores the
        // toolbar to 120 + 40 = 160 px.
        actionBarHeight = getResources().getDisplayMetrics().heightPixels / 16;
        mToolbar.setBackgroundColor(Color.parseColor("#" + session.getToolbarBg()));
        General.setNavigationColor("#" + session.getNavigationBg(), this.getWindow());
        General.changeStatusBarColor("#" + session.getStatusBarBg(), this.getWindow());

        try {
            ImageView mIcBack = mToolbar.findViewById(R.id.toolbar_ic_arrow_back);
            ImageViewCompat.setImageTintList(mIcBack, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ImageView mIcHome = mToolbar.findViewById(R.id.toolbar_ic_home);
            ImageViewCompat.setImageTintList(mIcHome, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ImageView mIcPerson = mToolbar.findViewById(R.id.toolbar_ic_person);
            ImageViewCompat.setImageTintList(mIcPerson, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
        } catch (Exception ignored) {
        }

        // The back arrow is the only toolbar action kept; home, profile and category buttons are
        // hidden just below.
        mToolbar.findViewById(R.id.toolbar_ic_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mToolbar.findViewById(R.id.toolbar_ic_home).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.toolbar_ic_person).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.category_change_btn_layout).setVisibility(View.GONE);

        try {
            TextView mToolbarTitle = findViewById(R.id.toolbar_title);
            mToolbarTitle.setTextColor(Color.parseColor("#" + session.geticonsColor()));
        } catch (Exception ignored) {
        }

        tv_empty_list_tracking = findViewById(R.id.tv_empty_list_tracking);
        myRecyclerView = findViewById(R.id.recycler_view);

        try{
            dataListTitle = getIntent().getExtras().getStringArrayList("extra");
        }  catch (Exception ignored){
        }

        ButterKnife.bind(this);

        // A cached order string shorter than 20 characters, such as an empty one, counts as no
        // data, so the orders are fetched again. Otherwise the cache is used as-is, the progress
        // bar is hidden, and the list is built without a network call.
        if (ActivityProfilePager.jsonOrders.length() < 20){
            getOrders();
        }else {
            try {
                progressBar.setVisibility(View.GONE);
                // jsonResult is set before initView, matching the order used in the network path.
                jsonResult = "" + ActivityProfilePager.jsonOrders;
                Log.e("TAGCB", "onResponse: " + jsonResult);
                initView();
            } catch (Exception ignored) {
            }
        }
    }

    public static String jsonResult;
    public boolean requestRunning = false;
    /**
     * Posts an "orderHistory" action to General.HOST_ADDRESS and, on a non-empty data array,
     * caches the raw response in both ActivityProfilePager.jsonOrders and jsonResult before
     * building the list.
     */
    private void getOrders() {

        StringRequest strReq = new StringRequest(Request.Method.POST, General.HOST_ADDRESS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestRunning = false;
                if (response != null) {
                    try {
                        Log.e("TAGCB", "onResponse: " + response);
                        JSONObject jsonRootObject = new JSONObject(response);
                        boolean status = jsonRootObject.getBoolean("status");

                        if (status) {
                            JSONArray dataArray = jsonRootObject.getJSONArray("data");

                            // An empty data array shows the empty-list text; parse errors and a
                            // false status are caught or skipped without changing the views.
                            if (dataArray.length() < 1) {
                                tv_empty_list_category_2.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                tv_empty_list_category_2.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // Storing the response here lets a later visit to this screen take
                                // the cached branch in listener() instead of fetching again.
                                ActivityProfilePager.jsonOrders = "" + response;

                                jsonResult = "" + response;

                                initView();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // On error, requestRunning is cleared and the refresh indicator is told to stop;
                // any exception from that call is ignored.
                try {
                    requestRunning = false;
                    mPullToRefreshView.setRefreshing(false);
                } catch (Exception ignored) {

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "orderHistory");
                params.put("osa_lang", "" + General.getLocalLang());
                params.put("googleID", "" + session.getUserEmail());
                params.put("master_vendor_id", "" + General.master_vendor_id);
                params.put("client_type", "android");

                String cityName  = ""+session.getUserCity();
                // Example: a stored city of "null" or "none" sends vendor_town as empty, and so
                // does any city when General.vendor_grouping is false.
                cityName = (cityName.contains("none")||cityName.contains("null")||!General.vendor_grouping? "":cityName);
                params.put("vendor_town", cityName);

                params.put("userToken", "" + session.getUserToken());

                return params;
            }
        };


        RequestQueue queue;
        // On API 16–19 the queue uses a HurlStack built on TLSSocketFactory; if that factory
        // cannot be created, a plain HurlStack is used instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //if version 16, 17,18,19
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(General.context, (HttpStack) hurlStack);

        } else {
            queue = Volley.newRequestQueue(General.context);
        }


        // Allows 24 seconds per attempt with Volley's default retry count and backoff, and turns
        // off response caching so each call reaches the server.
        strReq.setRetryPolicy(new DefaultRetryPolicy(24 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        strReq.setShouldCache(false);

        queue.add(strReq);
    }

    /**
     * Rebuilds the list from OrderUtil.getOrderList(), adds a sticky status header decoration, and
     * attaches the adapter, the scroll listener and the back-to-top click handler.
     */
    private void initView() {
        try{
            dataList.clear();
        }catch (Exception ignored){
        }

        dataList.addAll(OrderUtil.getOrderList());
        manager = new LinearLayoutManager(General.context, LinearLayoutManager.VERTICAL, false);
        myRecyclerView.setLayoutManager(manager);

        // Rows with the same getStatus() text share one sticky header; both callbacks return null
        // for positions past the end of dataList.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (dataList.size() > position){
                            return dataList.get(position).getStatus();
                        }else {
                            return null;
                        }
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (dataList.size() > position){
                            View view = getLayoutInflater().inflate(R.layout.row_item_header_orders, null, false);
                            ((TextView) view.findViewById(R.id.tv)).setText(dataList.get(position).getStatus());
                            return view;
                        }else {
                            return null;
                        }
                    }
                })
                .setGroupHeight(DensityUtil.dip2px(thisContext, 40))
                .build();

        myRecyclerView.addItemDecoration(decoration);

        mAdapter = new SimpleAdapter(General.context,this,dataList);
        myRecyclerView.setAdapter(mAdapter);
        myRecyclerView.addOnScrollListener(onScrollListener);



        try {
            up_floating_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + session.getToolbarBg())));
            ImageViewCompat.setImageTintList(up_floating_button, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        up_floating_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myRecyclerView.smoothScrollToPosition(0);
            }
        });

    }


    /**
     * onScrolled records the scroll direction and onScrollStateChanged acts on it, so the toolbar
     * and button move when the scroll state changes, not on every scrolled pixel.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        boolean hideToolBar = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Lists of three rows or fewer never hide the toolbar or move the button.
            if (dataList.size() > 3) {
                if (hideToolBar) {
                    // Scrolling down collapses the toolbar to 0 px in 300 ms and drops the button
                    // out of view.
                    animateHeight(mToolbar, mToolbar.getHeight(), 0, 300);

                    up_floating_button.animate().translationY(up_floating_button.getHeight() + 80).setInterpolator(new LinearInterpolator()).start();
                } else {
                    animateHeight(mToolbar, mToolbar.getHeight(), actionBarHeight + 40, 300);

                    // The button is raised 80 px only while the empty-list text is not showing.
                    if (tv_empty_list_tracking.getVisibility() != View.VISIBLE)
                        up_floating_button.animate().translationY(-80).setInterpolator(new LinearInterpolator()).start();
                }
                // With the first row fully visible the button is hidden again, overriding the
                // raise above, since there is nothing left to scroll back to.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0){
                    up_floating_button.animate().translationY(up_floating_button.getHeight() + 80).setInterpolator(new LinearInterpolator()).start();
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Movements of 10 px or less either way leave the last direction unchanged, so small
            // jitters do not flip the toolbar.
            if (dy > 10) {
                hideToolBar = true;
            } else if (dy < -10) {
                hideToolBar = false;
            }
        }
    };



    /**
     * Animates the view's layout height from 'from' to 'to' over 'duration' ms. Example: 160 to 0
     * over 300 ms shrinks the toolbar frame by frame until it is gone.
     */
    public void animateHeight(final View view, int from, int to, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Re-setting the LayoutParams triggers a new layout pass; changing the height
                // field alone would not resize the view.
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }
}
