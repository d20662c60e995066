/*
 * Shows the app's terms page in a full-screen WebView with JavaScript and image loading on. Any
 * link the user follows opens inside the same WebView instead of leaving the app.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TC extends Activity {

	WebView webViewTc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tc);
		
		webViewTc = findViewById(R.id.webViewTc);
		webViewTc.setWebViewClient(new MyBrowser());
		webViewTc.getSettings().setLoadsImagesAutomatically(true);
		webViewTc.getSettings().setJavaScriptEnabled(true);
		webViewTc.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewTc.loadUrl("https://terms.example/home");
		
	}
		
	private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
