/*
 * Shows the signed-in user's wishlist as a grid or list of product cards, loaded from the shop
 * server and with a per-item remove action. onCreate styles the toolbar and builds the
 * RecyclerView and adapter in listener(), which starts GetWishlist. GetWishlist empties the shared
 * static lists, posts a form-encoded request and hands the reply text to initRowJson. initRowJson
 * parses the wishlist entries, appends them in step to those static lists and copies them into the
 * adapter. Removing an item posts a second request and then restarts the activity, which loads the
 * list again from scratch.
 */
package onliner.ir.talebian.woocommerce.fragmentindex.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.pageFavoriteProduct.FavoriteProductDataModel;
import onliner.ir.talebian.woocommerce.pageSingle.ImmersiveDetailActivity;
import onliner.ir.talebian.woocommerce.widget.PullRefreshLayout;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFav extends AppCompatActivity {
    /**
     * Parallel per-product lists shared with the adapter: index i in every list describes the same
     * wishlist entry. GetWishlist clears them before each load, initRowJson appends to them, and
     * addPosts copies them into the adapter.
     */
    public  static ArrayList<String> imgResIdS=new ArrayList<>();
    public static  ArrayList<String> titleFAS=new ArrayList<>();
    public  static  ArrayList<String> titleENS=new ArrayList<>();
    public  static  ArrayList<String> salePriceS=new ArrayList<>();
    public  static  ArrayList<String> regularPriceS=new ArrayList<>();
    public  static  ArrayList<String> idS=new ArrayList<>();
    public  static  ArrayList<String> pishnahadVijeS=new ArrayList<>();
    public  static  ArrayList<String> inStock=new ArrayList<>();
    public static  ArrayList<String> currencyS=new ArrayList<>();

    private Session session;

    private boolean layoutStatus;

    private RecyclerView recyclerView;
    public static FavoriteProductAdapter itemAdapter;
    public static  ProgressBar progressBar;

    private  Toolbar toolbar;
    private LinearLayout title_action_bar;
    private View view;


    private LinearLayout category_sort_btn_layout;


    private FloatingActionButton up_floating_button;

    private PullRefreshLayout mPullToRefreshView;

    /**
     * Set true when GetWishlist's background work starts, and set false again as soon as
     * initRowJson runs, whatever the reply was.
     */
    public boolean requestRunning;
    public static TextView tv_empty_list_category_2;

    private String id_category="-1";
    private String title_category="مورد علاقه ها";
    /**
     * False until the first parsed reply reaches the adapter; it picks between the first-load
     * branch and the later-load branch in initRowJson.
     */
    private boolean newCommentsCheck;
    private  int page=1;
    /**
     * page and postPerPage are not read anywhere in this class; the wishlist request sends no
     * paging parameters.
     */
    private  int postPerPage=8;
    private String jsonObjectResult="";
    private GridLayoutManager gridLayoutManager;
    /**
     * Theme action bar size in pixels, or 80 if it cannot be resolved; used as the extra distance
     * when sliding the up button on or off screen.
     */
    private int actionbarheight=80;

    /**
     * One sixteenth of the screen height, set in listener(). The scroll listener grows the toolbar
     * back to this value plus 40 px, e.g. 1920 px / 16 = 120, so the toolbar animates to 160 px.
     */
    private  int actionBarHeight;


    /**
     * Collapses the toolbar and hides the up button while the user scrolls down, and restores both
     * on scrolling up. onScrolled only records the direction; the animation runs when the scroll
     * state changes.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Latest scroll direction; it only changes when a single scroll step moves more than 10
        // px, so small jitters keep the previous value.
        boolean hideToolBar=false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                // With three items or fewer the toolbar and button are left alone. The try also
                // covers itemAdapter or other views still being null.
                if (itemAdapter.getItemCount() > 3)
                {
                    if (hideToolBar) {
                        animateHeight(toolbar, toolbar.getHeight() , 0, 300);
                        up_floating_button.animate().translationY(up_floating_button.getHeight() + actionbarheight).setInterpolator(new LinearInterpolator()).start();
                    } else {
                        animateHeight(toolbar, toolbar.getHeight() , actionBarHeight + 40, 300);

                        // Keeps the up button off screen while the empty-list message is showing.
                        if (tv_empty_list_category_2.getVisibility() != View.VISIBLE) {
                            up_floating_button.animate().translationY(-actionbarheight).setInterpolator(new LinearInterpolator()).start();
                        }
                    }


                    // Once the first item is fully visible again the list is at its top, so the up
                    // button slides away even if the toolbar was just restored.
                    if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        up_floating_button.animate().translationY(up_floating_button.getHeight() + actionbarheight).setInterpolator(new LinearInterpolator()).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 10) {
                // Scrolling down
                hideToolBar = true;

            } else if (dy < -10) {
                // Scrolling up
                hideToolBar = false;

            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bf);

        // The session is built from the application-wide General.context, not from this activity;
        // its stored hex colours are used for tinting.
        session=new Session(General.context);

        try {

            TypedValue typedValue = new TypedValue();

            // Resolves the theme's action bar size and converts it to pixels for this display. If
            // resolving fails, the earlier value of 80 stays.
            if (General.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {

                actionbarheight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        }catch (Exception e){actionbarheight=80;e.printStackTrace();}


        // Must run before the block below, because it assigns toolbar, gridLayoutManager and
        // itemAdapter, which that block uses.
        listener();


        try {
            ImageView change_icon=toolbar.findViewById(R.id.change_icon);
            LinearLayout category_change_btn_layout=toolbar.findViewById(R.id.category_change_btn_layout);

            ImageViewCompat.setImageTintList(change_icon, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));
            // true means one column with the big row layout, which matches the span count
            // gridLayoutManager is created with.
            layoutStatus=true;

            // Switches between one and two columns. Notifying every row makes the RecyclerView
            // rebind them, and since getItemViewType reads the span count, each row is rebuilt
            // with the matching big or small layout.
            category_change_btn_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (layoutStatus) {
                            try {
                                change_icon.setImageResource(R.drawable.ic_view_modulee_blog);
                            }catch (Exception e){}
                            gridLayoutManager.setSpanCount(FavoriteProductAdapter.SPAN_COUNT_TWO);

                            layoutStatus=false;
                        } else {
                            try {
                                change_icon.setImageResource(R.drawable.ic_view_listt_blog);
                            }catch (Exception e){}
                            gridLayoutManager.setSpanCount(FavoriteProductAdapter.SPAN_COUNT_ONE);

                            layoutStatus=true;
                        }
                        itemAdapter.notifyItemRangeChanged(0, itemAdapter.getItemCount());
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){e.printStackTrace();}

        try {
            // Starts hidden; initRowJson shows it only when the wishlist has more than 8 entries.
            up_floating_button.hide();
        }catch (Exception e){e.printStackTrace();}
    }




    /**
     * Animates a view's height by writing each animated value into its layout params. The view
     * must already have layout params, as the toolbar has once it is laid out. A toHeight of 0
     * collapses it fully.
     */
    public void animateHeight(final View view, int fromHeight, int toHeight, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(fromHeight, toHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }
    /**
     * Parses the server's wishlist JSON (an object whose data.wishlist is an array of products),
     * fills the static lists and the adapter, and shows the empty message when the array has no
     * entries. Any parse error is caught and swallowed, leaving the screen as it was.
     */
    public void initRowJson(String jsonResult)
    {

        try{
            requestRunning=false;
            // A null result means the request failed. Nothing is shown, and the progress bar has
            // already been hidden by onPostExecute.
            if(jsonResult==null)
            {

            }else
            {

                jsonObjectResult=jsonResult;
                JSONObject jobj = new JSONObject(jsonResult);
                // The value is not used. If status is missing or not a boolean, this throws and
                // the outer catch ends parsing, so nothing is displayed.
                jobj.getBoolean("status");
                JSONArray jsonArray = jobj.getJSONObject("data").getJSONArray("wishlist");

                if(jsonArray.length()<1)
                {



                    // Pushes the up button below the screen edge (its height plus 140 px) because
                    // there is nothing to scroll.
                    up_floating_button.animate().translationY(up_floating_button.getHeight()+140).setInterpolator(new LinearInterpolator()).start();

                    tv_empty_list_category_2.setVisibility(View.VISIBLE);
                    tv_empty_list_category_2.setText(General.context.getString(R.string.string_lang182));


                }else
                {
                    tv_empty_list_category_2.setVisibility(View.GONE);
                    try{
                    // The up button is only worth showing when more than 8 entries are loaded.
                    if (jsonArray.length() > 8)
                    {
                        up_floating_button.show();
                    }
                    }catch (Exception e){e.printStackTrace();}
                    // Built on each call, then handed to the UI block below, which captures it as
                    // a final variable.
                    final List<FavoriteProductDataModel> posts = new ArrayList<>();

                    posts.clear();

                    // Each entry adds one value to the model and one to each static list in the
                    // same pass, so list indices stay aligned with posts. The only exception is
                    // inStock, which is added inside its own try.
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        FavoriteProductDataModel model=new FavoriteProductDataModel();

                        JSONObject obj = jsonArray.getJSONObject(i);

                        model.setTitleProductFA("" + obj.getString("title"));
                        titleFAS.add("" + obj.getString("title"));
                        model.setImgRes("" + obj.getString("thumbnail"));
                        imgResIdS.add("" + obj.getString("thumbnail"));
                        // Prices are formatted before the length checks. Strings shorter than 2
                        // characters, such as an empty string or a single "0", count as no price.
                        String regular_price = General.formatNumber("" + obj.getString("regular_price"));
                        String discount_price="";
                        if(obj.has("sale_price")) {
                            discount_price =   "" + obj.getString("sale_price");
                        }
                        String discount_price_formatted = General.formatNumber(discount_price);
                        String main_price="";
                        // Example: with sale_price "90000" and regular_price "120000", the else
                        // branch runs. salePriceS gets the formatted sale price plus the currency,
                        // regularPriceS gets the formatted regular price plus the currency, and
                        // pishnahadVijeS gets the string_lang140 label. Without sale_price, the
                        // regular price (or General.noPriceString) goes into salePriceS and
                        // regularPriceS gets "".
                        if(discount_price.length()<2)
                        {
                            if(regular_price.length()<2){main_price= General.noPriceString;}else{main_price= "" +regular_price+" " + obj.getString("currency");}
                            model.setSalePrice(main_price);
                            regularPriceS.add("");
                            salePriceS.add(main_price);
                            pishnahadVijeS.add("");
                        }else
                        {
                            pishnahadVijeS.add(General.context.getString(R.string.string_lang140));
                            // The formatted sale price is checked again. If it ends up shorter
                            // than 3 characters, salePriceS gets "" so the lists stay aligned.
                            if(discount_price_formatted.length()>2)
                            {
                                model.setSalePrice("" + discount_price_formatted + " " + obj.getString("currency"));
                                salePriceS.add("" + discount_price_formatted + " " + obj.getString("currency"));
                            }else{salePriceS.add("");}

                            if(regular_price.length()>2)
                            {model.setRegularPrice("" +regular_price+" "+ obj.getString("currency"));
                                regularPriceS.add("" +regular_price+" "+ obj.getString("currency"));
                            }else{regularPriceS.add("");}


                        }

                        model.setId("" + obj.getString("id"));
                        idS.add("" + obj.getString("id"));
                        model.setTitleProductEN("" + obj.getString("EN_title"));
                        titleENS.add("" + obj.getString("EN_title"));
                        model.setCurrency("" + obj.getString("currency"));
                        currencyS.add("" + obj.getString("currency"));

                        try {
                            // in_stock is optional here: if it is missing, getString throws, the
                            // catch skips it, and inStock can end up shorter than the other lists.
                            inStock.add("" + obj.getString("in_stock"));
                        }catch (Exception e){e.printStackTrace();}
                        posts.add(model);
                    }

                    // initRowJson is called from onPostExecute on the main thread, where
                    // runOnUiThread runs this block at once.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // First reply: the adapter takes the data and the toolbar title bar is
                            // made visible. The empty-posts branch cannot occur here, because an
                            // empty array was handled earlier.
                            if(!newCommentsCheck) {
                                newCommentsCheck = true;

                                // addPosts replaces the adapter's contents with full copies of the
                                // static lists, so passing the whole lists does not duplicate
                                // entries.
                                itemAdapter.addPosts(posts, imgResIdS,titleFAS,titleENS,salePriceS,regularPriceS,idS,pishnahadVijeS,currencyS,inStock);

                                if(posts.size()>0)
                                {
                                    if(title_action_bar.getVisibility()==View.GONE) {title_action_bar.setVisibility(View.VISIBLE);}
                                }else
                                {
                                    recyclerView.setAdapter(itemAdapter);
                                }

                            }else
                            {
                                // Later replies also replace the whole adapter contents. The range
                                // notification is then posted to run after the current layout
                                // pass.
                                int curSize=itemAdapter.getItemCount();
                                itemAdapter.addPosts(posts, imgResIdS,titleFAS,titleENS,salePriceS,regularPriceS,idS,pishnahadVijeS,currencyS,inStock);
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        itemAdapter.notifyItemRangeChanged(curSize,posts.size()-1);
                                    }
                                });
                            }
                        }
                    });

                }
            }

        }
        catch (Exception e){}

    }
    /**
     * Wires up every view: it styles the toolbar from session colours, sets the title, creates the
     * layout manager and adapter, and attaches the scroll, refresh and up-button listeners. Its
     * last step starts the wishlist request. Colours are stored without the leading '#', so one is
     * added before parsing; a bad value throws and is caught per block.
     */
    private void listener()
    {


        toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);


        try
        {
            RelativeLayout toolbar_shop_layout = toolbar.findViewById(R.id.toolbar_shop_layout);

            // The basket area is hidden when the app is configured without a basket. Even when it
            // is shown, its icon is left invisible on this screen.
            if(General.hidenBasket)
            {
                toolbar_shop_layout.setVisibility(View.GONE);
            }
            ImageView toolbar_shop_icon = toolbar.findViewById(R.id.toolbar_shop_icon);
            toolbar_shop_icon.setVisibility(View.INVISIBLE);


        }catch (Exception e){e.printStackTrace();}
        try
        {
            toolbar.setBackgroundColor(Color.parseColor("#" + session.getToolbarBg()));
            General.changeStatusBarColor("#" + session.getStatusBarBg(),getWindow());
            General.setNavigationColor("#" + session.getNavigationBg(),getWindow());
        }catch (Exception e){}


        // Tint the toolbar icons
        try {
            ImageView toolbar_ic_arrow_back = toolbar.findViewById(R.id.toolbar_ic_arrow_back);
            ImageViewCompat.setImageTintList(toolbar_ic_arrow_back, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));

        }catch (Exception e){e.printStackTrace();}


        try {
            ImageView toolbar_ic_ic_home = toolbar.findViewById(R.id.toolbar_ic_home);
            ImageViewCompat.setImageTintList(toolbar_ic_ic_home, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));

        }catch (Exception e){e.printStackTrace();}

        try {
            ImageView toolbar_ic_ic_person = toolbar.findViewById(R.id.toolbar_ic_person);
            ImageViewCompat.setImageTintList(toolbar_ic_ic_person, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));

        }catch (Exception e){}

        // No try here: this throws if the toolbar layout has no back arrow view.
        toolbar.findViewById(R.id.toolbar_ic_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        toolbar.findViewById(R.id.toolbar_ic_home).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_ic_person).setVisibility(View.GONE);


        tv_empty_list_category_2=findViewById(R.id.tv_empty_list_category_2);

        try {
         // The localized string resource replaces the hard-coded default title whenever it can be
         // read.
         title_category=General.context.getString(R.string.string_lang122);
        }catch (Exception e){}
        toolbar.setTitle("" + title_category);
        toolbar_title.setText("" + title_category);
        try {
       toolbar_title.setTextColor(Color.parseColor("#" +session.geticonsColor()));
        }catch (Exception e){}


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        actionBarHeight=height / 16;
        // Starts with one column, so rows first use the big layout and layoutStatus starts as
        // true.
        gridLayoutManager=
                new GridLayoutManager(General.context, FavoriteProductAdapter.SPAN_COUNT_ONE);
        itemAdapter=
                new ActivityFav.FavoriteProductAdapter(
                        gridLayoutManager);

        mPullToRefreshView = findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh only stops the spinner; it does not reload the wishlist.
        mPullToRefreshView.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    mPullToRefreshView.setRefreshing(false);
                }catch (Exception e){}

            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // Slows the change animation to 700 ms, which is visible when the column count toggles.
        recyclerView.getItemAnimator().setChangeDuration(700);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        progressBar = findViewById(R.id.progress_bar);
        // Indeterminate tint lists need API 21 or higher, so older devices keep the default
        // progress colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + session.getStatusBarBg())));
        }
        up_floating_button=findViewById(R.id.up_floating_button);



        try {
            up_floating_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + session.getToolbarBg())));
            ImageViewCompat.setImageTintList(up_floating_button, ColorStateList.valueOf(Color.parseColor("#" + session.geticonsColor())));

        }catch (Exception e){e.printStackTrace();}

        up_floating_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        recyclerView.setOnScrollListener(onScrollListener);


        progressBar = findViewById(R.id.progress_bar);


        try {
            // Starts loading the wishlist. The task is asynchronous, so listener() and onCreate
            // finish before any data arrives.
            new GetWishlist().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Downloads the wishlist for the current user token as one POST to General.HOST_ADDRESS. The
     * raw text is returned to onPostExecute, which trims it and passes it to initRowJson.
     */
    public class GetWishlist extends AsyncTask {
        private String linkcon = General.HOST_ADDRESS;
        private String nameVET, addressET, familyET, phoneET, phoneSabet, deviceId;
        private String result;


        /**
         * Runs off the main thread, so the progress bar is shown through runOnUiThread. The static
         * lists are cleared here, before any parsing, so a reload never appends to entries from an
         * earlier load.
         */
        @Override
        protected String doInBackground(Object[] objects) {


            requestRunning=true;


            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                imgResIdS.clear();
                titleFAS.clear();
                titleENS.clear();
                salePriceS.clear();
                regularPriceS.clear();
                idS.clear();
                pishnahadVijeS.clear();
                inStock.clear();
                currencyS.clear();
            }catch (Exception e){}

            try {

                // The body is application/x-www-form-urlencoded: each name and value is
                // URL-encoded as UTF-8 and joined with '&'. Example:
                // action=Wishlist&osa_lang=...&userToken=... up to vendor_town.
                String data = URLEncoder.encode("action", "utf8") + "=" + URLEncoder.encode("Wishlist", "utf8");


                data += "&" + URLEncoder.encode("osa_lang", "utf8") + "=" + URLEncoder.encode(""+General.getLocalLang(), "utf8");

                data += "&" + URLEncoder.encode("userToken", "utf8") + "=" + URLEncoder.encode(session.getUserToken(), "utf8");
                data += "&" + URLEncoder.encode("master_vendor_id", "utf8") + "=" + URLEncoder.encode(""+General.master_vendor_id, "utf8");
                data += "&" + URLEncoder.encode("client_type", "utf8") + "=" + URLEncoder.encode("android", "utf8");
                String current_vendor_id="";
                {

                    current_vendor_id = "" + session.getUserCity();

                    // The vendor town is only sent when vendor grouping is on and the stored city
                    // is not a "none" or "null" placeholder. In every other case an empty value is
                    // sent.
                    if (current_vendor_id.contains("none") || current_vendor_id.contains("null"))
                    {
                        current_vendor_id = "";

                    }else if(!General.vendor_grouping)
                    {
                        current_vendor_id = "";

                    }
                }
                data += "&" + URLEncoder.encode("vendor_town", "utf8") + "=" + URLEncoder.encode("" + current_vendor_id, "utf8");

                URL url = new URL("" + linkcon);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("User-agent", "Talebian");
                // Only the connect phase gets a 12-second limit; no read timeout is set.
                conn.setConnectTimeout(12000);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.flush();


                // The reply is decoded as ISO-8859-1 and the lines are joined with no separator,
                // so line breaks in the reply are dropped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();

                result = "" + sb;
                return sb.toString();
            } catch (Exception e) {

                // Any network or encoding failure yields null, which initRowJson treats as "show
                // nothing".
                return null;
            }



        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try{
                mPullToRefreshView.setRefreshing(false);
            }catch (Exception e){e.printStackTrace();}

            try{
                progressBar.setVisibility(View.GONE);
            }catch (Exception e){e.printStackTrace();}

            // On a failed request result stays null, so initRowJson receives null.
            if(o!=null)
            {


                try {

                    // The reply is cut at the first "status": key and rebuilt from there. Example:
                    // "Notice...{"status":true,"data":{...}}" becomes
                    // "{"status":true,"data":{...}}". With no such key, index 1 does not exist,
                    // the exception is caught, and the raw text is kept.
                    result = "" + o;
                    // Drop anything the server printed before the JSON payload
                    result = "{\"status\":" + result.split("\"status\":", 2)[1];
                } catch (Exception e) {
                }



            }

            progressBar.setVisibility(View.INVISIBLE);
            initRowJson(result);
        }

    }

    /**
     * Binds the wishlist entries to rows. It keeps its own copies of the parallel lists: mItems
     * sets the item count, and the string lists supply the text, image and id for each position.
     * The row layout follows the layout manager's current span count.
     */
    public class FavoriteProductAdapter extends RecyclerView.Adapter<ActivityFav.FavoriteProductAdapter.ItemViewHolder>
    {
        /**
         * The column counts used with the shared GridLayoutManager. One column is paired with
         * VIEW_TYPE_BIG and two columns with VIEW_TYPE_SMALL.
         */
        public static final int SPAN_COUNT_ONE = 1;
        public static final int SPAN_COUNT_TWO = 2;
        private static final int VIEW_TYPE_BIG = 2;
        private static final int VIEW_TYPE_SMALL = 1;
        public ArrayList<String> imgResIdS=new ArrayList<>();
        public ArrayList<String> titleFAS=new ArrayList<>();
        public  ArrayList<String> titleENS=new ArrayList<>();
        public  ArrayList<String> salePriceS=new ArrayList<>();
        public  ArrayList<String> regularPriceS=new ArrayList<>();
        public  ArrayList<String> idS=new ArrayList<>();
        public  ArrayList<String> pishnahadVijeS=new ArrayList<>();
        public  ArrayList<String> inStock=new ArrayList<>();
        public  ArrayList<String> currencyS=new ArrayList<>();
        /**
         * Its size is the item count. Each parallel list is read at the same position and is
         * expected to be at least as long.
         */
        public List<FavoriteProductDataModel> mItems = new ArrayList<>();
        public List<String> mItemsS = new ArrayList<>();
        private GridLayoutManager mLayoutManager;
        private Context context;

        private String sale;


        private int positionProduct;



        private Session session;
        private Activity getActivity;

        /**
         * Starts with empty lists. Content arrives only through addPosts.
         */
        public  FavoriteProductAdapter(GridLayoutManager layoutManager)
        {
            mLayoutManager=layoutManager;

        }
        public FavoriteProductAdapter(List<FavoriteProductDataModel> items, GridLayoutManager layoutManager) {
            this.mItems = items;
            mLayoutManager = layoutManager;
        }


        /**
         * Replaces, rather than appends: every list is cleared and then refilled from the given
         * lists, so the same static lists can be passed again without duplicating rows. It must be
         * called on the main thread because it ends by notifying the RecyclerView.
         */
        public  void addPosts(List<FavoriteProductDataModel> model,ArrayList<String> imgResIdSS,ArrayList<String> titleFASS,ArrayList<String> titleENSS,ArrayList<String> salePriceSS,ArrayList<String> regularPriceSS,ArrayList<String> idSS,ArrayList<String> pishnahadVijeSS,ArrayList<String> currencyLS,ArrayList<String> inStockLL)
        {
            imgResIdS.clear();
            titleFAS.clear();
            titleENS.clear();
            salePriceS.clear();
            regularPriceS.clear();
            idS.clear();
            pishnahadVijeS.clear();
            currencyS.clear();
            inStock.clear();
            mItems.clear();


            imgResIdS.addAll(imgResIdSS);
            titleFAS.addAll(titleFASS);
            titleENS.addAll(titleENSS);
            salePriceS.addAll(salePriceSS);
            regularPriceS.addAll(regularPriceSS);
            idS.addAll(idSS);
            pishnahadVijeS.addAll(pishnahadVijeSS);
            currencyS.addAll(currencyLS);
            inStock.addAll(inStockLL);
            mItems.addAll(model);

            notifyDataSetChanged();
        }

        /**
         * Appends to mItems only, leaving the parallel lists unchanged and without notifying the
         * RecyclerView.
         */
        public  void addPostss(List<FavoriteProductDataModel> model)
        {

            mItems.addAll(model);

        }
        /**
         * The view type depends only on the current span count, not on the item, so every row
         * switches layout together when the column count toggles.
         */
        @Override
        public int getItemViewType(int position) {
            if (mLayoutManager.getSpanCount() == SPAN_COUNT_ONE)
                return VIEW_TYPE_BIG;
            else
                return VIEW_TYPE_SMALL;
        }

        @Override
        public ActivityFav.FavoriteProductAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // create a new view
            if (viewType == VIEW_TYPE_BIG){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_fav, parent, false);
                // Saved for onBindViewHolder, which uses it for Glide, the dialog, the detail
                // Intent and the Session.
                context = v.getContext();
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_fav, parent, false);
                context = v.getContext();
            }

            return new ActivityFav.FavoriteProductAdapter.ItemViewHolder(v, viewType);
        }

        /**
         * Fills one row from the parallel lists at this position and attaches the delete and
         * open-detail handlers. Each field has its own try, so a list that is too short leaves
         * only that view unchanged.
         */
        @Override
        public void onBindViewHolder(final  ActivityFav.FavoriteProductAdapter.ItemViewHolder holder, final int position) {
          final FavoriteProductDataModel model = mItems.get(position);


            positionProduct=position;
           // A new Session is created on every bind from the context saved in onCreateViewHolder.
           session=new Session(context);


            try {

                // The same drawable is used as placeholder while loading and as fallback when the
                // URL fails to load.
                Glide.with(context).load(imgResIdS.get(position)).apply(new RequestOptions().placeholder(R.drawable.no_pic_onliner).error(R.drawable.no_pic_onliner)).into(holder.imageProduct);
            }catch (Exception e){}

            try {
                holder.titleProductEN.setText(""+titleENS.get(position));
            }catch (Exception e){e.printStackTrace();}

            try {
                holder.titleProductFA.setText(""+titleFAS.get(position));
            }catch (Exception e){e.printStackTrace();}

            try {
                holder.price.setText(""+salePriceS.get(position));
            }catch (Exception e){e.printStackTrace();}
            try {
                holder.discountPrice.setText(""+regularPriceS.get(position));
            }catch (Exception e){e.printStackTrace();}



            try {
                // Asks for confirmation first. Only the positive button starts the removal; the
                // negative one just closes the dialog.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("");
                        builder.setMessage("آیا از حذف مطمئن هستید ؟");
                        builder.setPositiveButton("بله",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            // The product id is read from idS at the position this
                                            // row was bound with and sent to the server.
                                            new FavoriteProductAdapter.RemoveWishListItem(""+idS.get(position)).execute();

                                        }catch (Exception e){e.printStackTrace();}
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("خیر",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                        // AlertDialog creates its buttons when it is shown, so the button colours
                        // can only be set after show().
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#990000"));

                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#303030"));


                    }
                });


            }catch (Exception e){e.printStackTrace();}

            try {
                // Opens the product detail screen, passing the product id as a String extra named
                // "id".
                holder.layout_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(context, ImmersiveDetailActivity.class);
                        myIntent.putExtra("id", ""+idS.get(position));
                        context.startActivity(myIntent);
                    }
                });
            }catch (Exception e){e.printStackTrace();}
            // Overrides the texts set above. When salePriceS has an empty string, the regular
            // price moves into the main price field and the second field is cleared. Otherwise
            // both stored strings are run through formatNumber again and shown with a trailing
            // space.
            try {
                if (salePriceS.get(position).length()<1) {

                    holder.price.setText(General.formatNumber("" + regularPriceS.get(position) ) + " ");
                    holder.discountPrice.setText("");

                } else {

                    holder.price.setText(General.formatNumber("" + salePriceS.get(position) ) + " ");
                    holder.discountPrice.setText(General.formatNumber("" + regularPriceS.get(position) ) + " ");

                }


            }catch (Exception e){e.printStackTrace();}

        }

        @Override
        public int getItemCount()
        {
            return mItems.size();
        }
        /**
         * Holds the views of one row. Both layouts share the same view ids; only the big layout
         * also looks up tv_no_stock, so that field stays null for small rows.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder
        {
           ImageView imageProduct;
          TextView titleProductEN;
          TextView titleProductFA;
          TextView price;
          TextView discountPrice;
          TextView  delete;
            LinearLayout layout_content;
            TextView  tv_no_stock;
            ItemViewHolder(View itemView, int viewType)
            {
                super(itemView);

                if (viewType == VIEW_TYPE_BIG) {

                    imageProduct=itemView.findViewById(R.id.product_image);
                    titleProductEN=itemView.findViewById(R.id.product_en_title);
                    titleProductFA=itemView.findViewById(R.id.product_fa_title);
                    price=itemView.findViewById(R.id.product_price);
                    discountPrice=itemView.findViewById(R.id.product_discount_price);
                    delete=itemView.findViewById(R.id.tv_delete);
                    layout_content=itemView.findViewById(R.id.layout_content);
                    tv_no_stock=itemView.findViewById(R.id.tv_no_stock);

                } else
                {
                    imageProduct=itemView.findViewById(R.id.product_image);
                    titleProductEN=itemView.findViewById(R.id.product_en_title);
                    titleProductFA=itemView.findViewById(R.id.product_fa_title);
                    price=itemView.findViewById(R.id.product_price);
                    discountPrice=itemView.findViewById(R.id.product_discount_price);
                    delete=itemView.findViewById(R.id.tv_delete);
                    layout_content=itemView.findViewById(R.id.layout_content);
                }

            }
        }

        /**
         * Posts a removeFromWishlist request for one product id with the user's token. It then
         * shows a success or failure toast and restarts the activity, so the list is loaded fresh
         * instead of being edited in place.
         */
        public class RemoveWishListItem extends AsyncTask
        {


            private String linkcon = General.HOST_ADDRESS;
            private int orderid;
            private String response;


            int countCategory;
            ArrayList<String> nameCategories;
            ArrayList<Integer> idCategories;

            String id;

            RemoveWishListItem(String productId)
            {
                id=productId;
            }
            @Override
            protected String doInBackground(Object[] o)

            {


                try {

                    // Same form encoding and endpoint as GetWishlist, with action
                    // removeFromWishlist and the product_id taken from the constructor.
                    String data = URLEncoder.encode("action", "utf8") + "=" + URLEncoder.encode("removeFromWishlist", "utf8");
                    data += "&" + URLEncoder.encode("userToken", "utf8") + "=" + URLEncoder.encode(""+session.getUserToken(), "utf8");
                    data += "&" + URLEncoder.encode("product_id", "utf8") + "=" + URLEncoder.encode("" + id, "utf8");
                    data += "&" + URLEncoder.encode("osa_lang", "utf8") + "=" + URLEncoder.encode(""+General.getLocalLang(), "utf8");
                    data += "&" + URLEncoder.encode("master_vendor_id", "utf8") + "=" + URLEncoder.encode(""+General.master_vendor_id, "utf8");
                    data += "&" + URLEncoder.encode("client_type", "utf8") + "=" + URLEncoder.encode("android", "utf8");



                    URL url = new URL("" + linkcon);
                    URLConnection conn = url.openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("User-agent", "Talebian");
                    conn.setConnectTimeout(12000);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                    wr.write(data);
                    wr.flush();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {

                        sb.append(line);
                    }

                    reader.close();

                    response = "" + sb;
                    return sb.toString();

                } catch (Exception e)
                {

                }
                // Reached only when the request threw; in that case response stays null as well.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                try {
                    // The shared static progress bar is hidden here, although it is not shown
                    // anywhere in this task.
                    progressBar.setVisibility(View.GONE);
                }catch (Exception e){e.printStackTrace();}

                try{
                    // response is set only when the request succeeded, so on failure nothing
                    // happens: no toast and no restart.
                    if(response!=null) {
                        String json = "" + response;
                        // Drop anything the server printed before the JSON payload
                        try { json="{\"status\":" + json.split("\"status\":", 2)[1]; } catch (Exception e) { }

                        try {
                            JSONObject jobj = new JSONObject(json);
                            boolean status = jobj.getBoolean("status");
                            // A true status shows string_lang323 and a false one shows
                            // string_lang324. A reply that cannot be parsed shows neither, but
                            // still leads to the restart below.
                            if (status) {

                              Toast.makeText(context, General.context.getString(R.string.string_lang323), Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(context, General.context.getString(R.string.string_lang324), Toast.LENGTH_SHORT).show();

                            }



                        } catch (JSONException e) {e.printStackTrace();}
                        // Finishing and restarting with the same Intent runs onCreate again, and
                        // onCreate starts a fresh GetWishlist load.
                        if(response!=null) {
                            // Restart the activity without animation to reload the list
                            Intent intent = getIntent();
                            // The zero transitions on both sides of the restart remove the exit
                            // and enter animations, so the reload does not look like a screen
                            // change.
                            overridePendingTransition(0, 0);
                            finish();
                            startActivity(intent);


                            overridePendingTransition(0, 0);
                        }

                    }
                }catch (Exception e){}
            }
        }

    }

}
