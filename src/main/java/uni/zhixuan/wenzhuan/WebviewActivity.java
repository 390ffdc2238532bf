/*
 * Fills the screen with a WebView built in code and loads the address passed in the intent's "url"
 * extra.
 */
package uni.zhixuan.wenzhuan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page given in the "url" extra (agreement, privacy policy, about us).
 */
public class WebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the only view set as content, so it is the sole child of
        // android.R.id.content.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
