/*
 * Shows a web page inside this activity. onCreate reads the address from the launching intent's
 * URL_NAME extra, installs one client that cancels pages with certificate errors and keeps link
 * clicks in the same view, then loads the address. The progress layout stays visible until a
 * page's content first becomes visible, when the client hides it.
 */
package onliner.ir.talebian.woocommerce.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import onliner.ir.talebian.woocommerce.R;

public class BeautyWeb extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Loading indicator that the client hides once page content is drawn; this code never shows it
     * again.
     */
    private LinearLayout progres_web;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_web);
        mWebView = findViewById(R.id.web_view);
        progres_web = findViewById(R.id.progres_web);
        String URL = "";
        try {
            URL = URL + getIntent().getStringExtra("URL_NAME");
        } catch (Exception ex) {
        }
        try {
            // SslCheckingWebViewClient extends ProgressWebViewClient, so this single client gives
            // both the certificate check and the hiding of the indicator.
            mWebView.setWebViewClient(new SslCheckingWebViewClient());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mWebView.loadUrl(URL);
        mWebView.getSettings().setJavaScriptEnabled(true);

    }
    /**
     * Inherits in-view navigation and progress hiding, and adds only the certificate check.
     */
    class SslCheckingWebViewClient extends ProgressWebViewClient
    {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Pages with certificate errors are not loaded
            handler.cancel();
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    private class ProgressWebViewClient extends WebViewClient {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Loading the address here and returning true keeps followed links in this view instead of
        // passing them to another app.
        view.loadUrl(url);
        return true;
      }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {

        }
        @Override
        public void onPageFinished(WebView view, String url) {

        }
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // This runs when the new page's content is about to be drawn, so the indicator
            // disappears before the load fully finishes.
            progres_web.setVisibility(View.GONE);
        }
  }
}
