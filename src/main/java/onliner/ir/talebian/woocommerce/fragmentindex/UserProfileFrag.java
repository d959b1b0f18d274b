/*
 * Shows the user's profile menu, binding each row to the screen or system action it opens and
 * deciding from Session which rows are visible. On creation it also queues a Volley request for
 * the store's contact and policy details and saves the reply in Session. onResume calls
 * runResumed, which switches between the login row and the account section and loads the avatar
 * and name. Logging out goes through a confirmation dialog: Session is cleared, MainActivity's
 * dialog is shown, and ExitUser posts the logout in the background. ExitUser's onPostExecute then
 * hides that dialog and either opens login or sends MainActivity back home.
 */
package onliner.ir.talebian.woocommerce.fragmentindex;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.MainActivity;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityEtelaeye;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityFav;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.ActivityLastView;
import onliner.ir.talebian.woocommerce.fragmentindex.activities.PanelKarbari;
import onliner.ir.talebian.woocommerce.pageAddToCard.ActivityAddAddressListFields;
import onliner.ir.talebian.woocommerce.pageBlog.ActivityBlog;
import onliner.ir.talebian.woocommerce.pageLoginAndSignup.ActivityLogin;
import onliner.ir.talebian.woocommerce.pageLoginAndSignup.ActivityRulels;
import onliner.ir.talebian.woocommerce.pageQuestions.ActivityQuestions;
import onliner.ir.talebian.woocommerce.widget.TLSSocketFactory;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

import org.json.JSONObject;

/**
 * Screens are started on the app-wide General.context rather than the hosting activity, so every
 * such Intent carries FLAG_ACTIVITY_NEW_TASK.
 */
public class UserProfileFrag extends Fragment {
    private LinearLayout about_new_login;
    private LinearLayout about_new_acount;
    private LinearLayout about_new_acount_lay;
    private LinearLayout about_new_fave;
    private LinearLayout about_new_lastview;
    private LinearLayout about_new_notif;
    private LinearLayout about_new_address;
    private TextView exit_new_about;
    private LinearLayout about_new_question;
    private LinearLayout about_new_blog;
    private LinearLayout about_new_contact;
    private LinearLayout about_new_reportbug;
    private LinearLayout about_new_star;
    private LinearLayout about_new_rules;
    private LinearLayout about_new_send;
    private TextView about_new_sendtext;
    private TextView about_new_rulestext;
    private Session session;
    private TextView layout_btn_login;
    /**
     * Set true when the logout is confirmed and back to false once ExitUser has finished its
     * request or handled the reply.
     */
    private boolean exitClicked;
    private ImageView profile_image_profile;
    private TextView user_name_about;

    /**
     * Counts calls to getAbout for the retry loop in its error listener: 1→2, 2→3 and 3→4 each
     * re-issue the request, and at 4 it stops, so at most three extra calls follow the first
     * failure.
     */
    public int retryCount = 1;
    public boolean retryCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed with attachToRoot false, so the root gets its layout params from
        // the parent while the fragment manager still does the attaching.
        View view = inflater.inflate(R.layout.activity_about_new, container, false);

        about_new_acount_lay = view.findViewById(R.id.about_new_acount_lay);
        layout_btn_login = view.findViewById(R.id.layout_btn_login);
        about_new_login = view.findViewById(R.id.about_new_login);
        about_new_acount = view.findViewById(R.id.about_new_acount);
        about_new_fave = view.findViewById(R.id.about_new_fave);
        about_new_lastview = view.findViewById(R.id.about_new_lastview);
        about_new_notif = view.findViewById(R.id.about_new_notif);
        about_new_address = view.findViewById(R.id.about_new_address);
        exit_new_about = view.findViewById(R.id.exit_new_about);
        about_new_question = view.findViewById(R.id.about_new_question);
        about_new_blog = view.findViewById(R.id.about_new_blog);
        about_new_contact = view.findViewById(R.id.about_new_contact);
        about_new_reportbug = view.findViewById(R.id.about_new_reportbug);
        about_new_star = view.findViewById(R.id.about_new_star);
        about_new_rules = view.findViewById(R.id.about_new_rules);
        about_new_send = view.findViewById(R.id.about_new_send);
        about_new_sendtext = view.findViewById(R.id.about_new_send_text);
        about_new_rulestext = view.findViewById(R.id.about_new_rules_text);


        // Built on the app-wide context, so it does not depend on the fragment staying attached.
        session = new Session(General.context);

        try {
            // The address row shows only when the stored shipping JSON is longer than five
            // characters; any exception here, such as from a null value, leaves the visibility set
            // in the layout.
            if(session.getConfirmShippingres().length()>5) about_new_address.setVisibility(View.VISIBLE);
            else about_new_address.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs on every view creation; the reply arrives later and may hide the contact row
            // again once a fresh phone number is stored.
            getAbout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These two views are only used in runResumed, which runs from onResume after this
            // method has returned, so finding them here is early enough.
            profile_image_profile = view.findViewById(R.id.profile_image_profile);
            user_name_about = view.findViewById(R.id.user_name_about);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(!General.showBlog) about_new_blog.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A stored phone shorter than three characters hides the contact row, which matches
            // the click handler's own length > 2 test.
            if(session.getapp_phone().length()<3) about_new_contact.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        layout_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "drawer" extra tells the login screen which caller opened it.
                Intent intentLogin = new Intent(General.context, ActivityLogin.class);
                intentLogin.putExtra("ActivityName", "drawer");
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentLogin);
            }
        });


        about_new_fave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFav = new Intent(General.context, ActivityFav.class);
                intentFav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentFav);

            }
        });

        about_new_lastview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLastView = new Intent(General.context, ActivityLastView.class);
                intentLastView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentLastView);

            }
        });
        about_new_notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentNotif = new Intent(General.context, ActivityEtelaeye.class);
                intentNotif.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentNotif);

            }
        });
        exit_new_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The dialog is built on the hosting activity, since a Dialog needs an
                    // activity context to show its window.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setTitle("");
                    dialog.setContentView(R.layout.dialog_exit_profile);
                    dialog.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Id and token are copied into locals before session.exiteProfile
                            // runs, so ExitUser gets the values held at confirmation time whatever
                            // that call changes; the "" + prefix turns a null into the text
                            // "null".
                            exitClicked = true;
                            String id = "" + session.getUserEmail();
                            String token = "" + session.getUserToken();
                            session.exiteProfile();
                            new ExitUser(id, token).execute();

                            // MainActivity's dialog stays up until ExitUser.onPostExecute calls
                            // dismisDialogFrag; the cast assumes the host is MainActivity.
                            dialog.dismiss();
                            ((MainActivity) getActivity()).showDialogFrag();
                        }
                    });
                    dialog.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        about_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same length > 5 test as at view creation is repeated, because the stored
                // value may have changed since then.
                if (session.getConfirmShippingres().length() > 5) {
                    try {
                        Intent intentAddressList = new Intent(General.context, ActivityAddAddressListFields.class);
                        // Opens the address list in billing mode and passes the token and the
                        // stored JSON along to it; a null JSON would reach it as the text "null".
                        intentAddressList.putExtra("PAGE_STATUS", 1);
                        intentAddressList.putExtra("TYPE", "billing");
                        intentAddressList.putExtra("TOKEN", session.getUserToken());
                        intentAddressList.putExtra("STATE", "activeee");
                        intentAddressList.putExtra("BILLING_JSON", "" + session.getConfirmShippingres());
                        intentAddressList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        General.context.startActivity(intentAddressList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        about_new_acount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPPD = new Intent(General.context, PanelKarbari.class);
                intentPPD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentPPD);
            }
        });
        about_new_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentQuestions = new Intent(General.context, ActivityQuestions.class);
                intentQuestions.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentQuestions);
            }
        });
        about_new_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBlog = new Intent(General.context, ActivityBlog.class);
                intentBlog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                General.context.startActivity(intentBlog);
            }
        });
        about_new_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // a missing dialer app or any other error is swallowed silently.
                String phone = session.getapp_phone();
                if (phone.length() > 2) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        General.context.startActivity(callIntent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        about_new_reportbug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bug-report row uses the same dial action and number as the contact row.
                String phone = session.getapp_phone();
                if (phone.length() > 2) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        General.context.startActivity(callIntent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        about_new_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The details URI is built from "app." plus General.HOST_NAME, and setPackage
                    // limits it to one store app; if that app is absent, startActivity throws and
                    // the catch below logs it.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + "app." + General.HOST_NAME));
                    intent.setPackage("com.farsitel.bazaar");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    General.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        about_new_rulestext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Nothing happens when privacy_policy is null or ten characters or fewer.
                    // Because of that test, substring(0, 4) cannot fail, so "novalue" is only a
                    // fallback.
                    if (General.privacy_policy != null && General.privacy_policy.length() > 10) {
                        String typeRules = "novalue";
                        try {
                            typeRules = General.privacy_policy.substring(0, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A link opens in the browser, anything else in the rules screen
                        if (typeRules.equalsIgnoreCase("http")) {
                            General.startBrowserr(General.context, General.privacy_policy);
                        } else {
                            try {
                                Intent intentRules = new Intent(General.context, ActivityRulels.class);
                                intentRules.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                General.context.startActivity(intentRules);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        about_new_sendtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApplication();

            }
        });
        return view;
    }

    private void shareApplication() {
        // sourceDir is the path of the installed base APK, which is the file that gets copied and
        // shared.
        ApplicationInfo app = getActivity().getApplicationInfo();
        String filePath = app.sourceDir;
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A wildcard MIME type keeps the chooser open to any app that accepts a stream.
        intent.setType("*/*");

        String appLabel;
        Uri uri;
        File originalApk = new File(filePath);
        try {
            // Copy the installed APK into the external cache so it can be shared
            File tempFile = new File(getActivity().getExternalCacheDir() + "/ExtractedApk");
            // If the ExtractedApk directory is missing and cannot be created, the method returns
            // without sharing anything.
            if (!tempFile.isDirectory())
                if (!tempFile.mkdirs())
                    return;
            // The file name comes from the app label with spaces removed and letters lowercased,
            // so a label "My Shop" becomes "myshop.apk".
            appLabel = getString(app.labelRes);
            appLabel = appLabel.replace(" ", "").toLowerCase() + ".apk";
            tempFile = new File(tempFile.getPath() + "/" + appLabel);
            // An existing copy is reused, and FileOutputStream truncates it before the new bytes
            // are written.
            if (!tempFile.exists()) {
                if (!tempFile.createNewFile()) {
                    return;
                }
            }
            InputStream in = new FileInputStream(originalApk);
            OutputStream out = new FileOutputStream(tempFile);

            // Copies in 1024-byte chunks until read returns -1 at end of file; the streams are
            // closed only on this success path.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // The authority is the package name plus ".provider", so the manifest must declare a
            // FileProvider under that authority whose paths cover the external cache directory.
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", tempFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick the target app; startActivity here uses the fragment,
        // which must still be attached.
        startActivity(Intent.createChooser(intent, "اشتراک گذاری با ..."));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume picks up a login, a logout or a profile change made on another
        // screen.
        runResumed();
    }

    public void runResumed() {
        // An empty token counts as logged out: the login row shows and the account section is
        // hidden.
        if (session.getUserToken().length() < 1) {
            about_new_login.setVisibility(View.VISIBLE);
            about_new_acount_lay.setVisibility(View.GONE);
        } else {
            about_new_acount_lay.setVisibility(View.VISIBLE);
            about_new_login.setVisibility(View.GONE);
        }
        // The avatar needs a token and a profile URL each longer than one character; a
        // one-character token counts as logged in above but still gets the default icon here.
        if (session.getUserToken().length() > 1 && session.getUserProfile().length() > 1) {
            // Disk and memory caching are both off, so an image replaced at the same URL is
            // fetched again on each resume.
            Glide.with(General.context)
                    .load(session.getUserProfile())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(profile_image_profile);
        } else {
            try {
                Glide.with(General.context)
                        .load(R.drawable.ic_account_circle)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(profile_image_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The "" + prefix shows a null name as the text "null" rather than throwing.
            user_name_about.setText("" + session.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAbout() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, General.HOST_ADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            // Drop anything the server printed before the JSON status field
                            try {
                                // Splitting on the status key with limit 2 keeps everything after
                                // its first occurrence. Example:
                                // 'Notice…{"status":true,"data":{…}}' becomes
                                // '{"status":true,"data":{…}}'. If the key is absent, index [1]
                                // throws and the response is left as it was.
                                response = "{\"status\":" + response.split("\"status\":", 2)[1];
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject obj = new JSONObject(response);
                                // A false status, a missing field or bad JSON leaves the rest of
                                // Session unchanged, and the exception is swallowed silently.
                                if (obj.getBoolean("status")) {
                                    JSONObject dataObj = obj.getJSONObject("data");

                                    session.settop_logo("" + dataObj.getString("top_logo"));
                                    session.setapp_slogan("" + dataObj.getString("app_slogan"));
                                    session.setapp_Email("" + dataObj.getString("app_Email"));
                                    session.setapp_phone("" + dataObj.getString("app_phone"));

                                    try {
                                        // Applies the hide rule again with the fresh number; it
                                        // only ever hides the row and never shows it again.
                                        if(session.getapp_phone().length()<3) about_new_contact.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    session.setapp_copyright("" + dataObj.getString("app_copyright"));
                                    session.setapp_privacyLink("" + dataObj.getString("app_privacyLink"));
                                    // Copying the link into General means the rules click handler
                                    // uses the server's latest value.
                                    General.privacy_policy = session.getapp_privacyLink();
                                    session.setapp_termsLink("" + dataObj.getString("app_termsLink"));
                                    session.setapp_aboutLink("" + dataObj.getString("app_aboutLink"));
                                    session.gettop_logo();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs after Volley's own retry has also failed, so with retryCount up to four
                // calls to getAbout are made in all, each with up to two attempts.
                if (retryCount < 4) {
                    retryCount = retryCount + 1;
                    getAbout();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these pairs into the POST body, including the Content-Type
                // entry, which travels as a normal parameter.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "about");
                params.put("osa_lang", "" + General.getLocalLang());
                params.put("master_vendor_id", "" + General.master_vendor_id);
                params.put("userToken", "" + session.getUserToken());
                params.put("client_type", "android");
                params.put("notifToken", "" + session.getnotifToken());
                return params;
            }
        };

        RequestQueue queue;
        // On API 16 to 19 the queue uses a HurlStack built with the custom TLSSocketFactory; if
        // that factory cannot be built, it falls back to a plain HurlStack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            // A new RequestQueue is made on every call, including each retry from the error
            // listener.
            queue = Volley.newRequestQueue(General.context, (HttpStack) hurlStack);
        } else {
            queue = Volley.newRequestQueue(General.context);
        }
        int socketTimeout = 24000;
        // 24000 ms timeout, one Volley retry and backoff multiplier 1.0, so the retry uses the
        // same 24 s limit.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        strRequest.setRetryPolicy(retryPolicy);
        // Turning off caching means each call reaches the server instead of reusing an earlier
        // reply.
        strRequest.setShouldCache(false);
        queue.add(strRequest);
    }


    /**
     * Sends the logout as a URL-encoded form POST off the main thread. doInBackground stores the
     * body in response and returns it, or null if anything throws; onPostExecute parses that field
     * on the main thread.
     */
    public class ExitUser extends AsyncTask {
        ArrayList<String> nameCategories;
        ArrayList<Integer> idCategories;
        int countCategory;
        private String linkcon = General.HOST_ADDRESS;
        private int orderid;
        private String userEmail = "";
        private String userToken = "";

        private String response;

        ExitUser(String userEmail, String userToken) {
            this.userEmail = userEmail;
            this.userToken = userToken;
        }

        @Override
        protected String doInBackground(Object[] params) {
            try {
                // Each key and value is URL-encoded as UTF-8; the googleID parameter carries the
                // value passed in as userEmail.
                String action = URLEncoder.encode("action", "utf8") + "=" + URLEncoder.encode("doLogout", "utf8");
                action += "&" + URLEncoder.encode("osa_lang", "utf8") + "=" + URLEncoder.encode("" + General.getLocalLang(), "utf8");
                action += "&" + URLEncoder.encode("googleID", "utf8") + "=" + URLEncoder.encode("" + userEmail, "utf8");
                action += "&" + URLEncoder.encode("master_vendor_id", "utf8") + "=" + URLEncoder.encode("" + General.master_vendor_id, "utf8");
                action += "&" + URLEncoder.encode("userToken", "utf8") + "=" + URLEncoder.encode("" + userToken, "utf8");
                action += "&" + URLEncoder.encode("client_type", "utf8") + "=" + URLEncoder.encode("android", "utf8");
                // The town is sent empty when the stored city contains "none" or "null", or when
                // vendor grouping is off. Reading grouping from Session also updates
                // General.vendor_grouping as a side effect.
                String cityID = "" + session.getUserCity();
                General.vendor_grouping = session.getvendor_grouping();
                if (cityID.contains("none") || cityID.contains("null") || !General.vendor_grouping) {
                    cityID = "";
                }
                action += "&" + URLEncoder.encode("vendor_town", "utf8") + "=" + URLEncoder.encode("" + cityID, "utf8");
                URL urlk;
                URLConnection con;
                OutputStreamWriter osw;
                BufferedReader in;
                urlk = new URL(linkcon);
                con = urlk.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("User-agent", "Talebian");
                // Only the connect timeout is set here, at 12 s; reads fall back to the
                // URLConnection default.
                con.setConnectTimeout(12000);
                osw = new OutputStreamWriter(con.getOutputStream());
                osw.write(action);
                osw.flush();
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                // These assignments run only when the request succeeds; on an exception, response
                // stays null and onPostExecute skips the parsing entirely.
                exitClicked = false;
                response = "" + sb;
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            exitClicked = false;
            // The dialog shown by the confirm handler is hidden only while the fragment is still
            // attached to an activity.
            if (getActivity() != null)
                ((MainActivity) getActivity()).dismisDialogFrag();


            if (response != null) {
                String method_result = response;
                try {
                    // Cuts off anything before the status key, the same way as in getAbout, so the
                    // remaining text parses as JSON.
                    String testvalue = method_result.split("\"status\":", 2)[1];
                    method_result = "{" + "\"status\":" + testvalue;
                } catch (Exception e) {
                }
                response = method_result;

                try {
                    JSONObject jsonObject = new JSONObject(method_result);
                    if (jsonObject.getBoolean("status")) {

                        try {
                            // Sets General's reload flag and clears its cached index JSON, so
                            // index data is not reused after the logout.
                            General.GetDataFromServerAgain = true;
                            General.indexJson = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            session.exiteProfile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Refreshes the login row, avatar and name from Session after
                            // exiteProfile has run.
                            runResumed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        exitClicked = false;
                        session.exiteProfile();
                        Toast.makeText(General.context, getString(R.string.string_lang311), Toast.LENGTH_SHORT).show();
                        General.indexJson = "";

                        // When force_login is set, the login screen opens with caller "ascng";
                        // otherwise MainActivity switches to home and refreshes, which assumes the
                        // fragment is still attached.
                        if (General.force_login) {
                            Intent intentLogin = new Intent(General.context, ActivityLogin.class);
                            intentLogin.putExtra("ActivityName", "ascng");
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            General.context.startActivity(intentLogin);
                        } else {
                            ((MainActivity) getActivity()).setHomeCliked();
                            ((MainActivity) getActivity()).setRefreshFromFragment();
                        }
                    } else {
                        // A false status only shows a failure toast; the local session was already
                        // cleared by the confirm handler before the request was sent.
                        Toast.makeText(General.context, getString(R.string.string_lang312), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

        }
    }
}
