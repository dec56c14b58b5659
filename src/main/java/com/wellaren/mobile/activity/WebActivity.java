/*
 * Shows a web tab. It sets the title bar, configures a WebView with JavaScript and zoom, loads the
 * web tab URL from the app config, wires the home and refresh buttons, and records a page view.
 * The back key walks the WebView's history before leaving the activity. The theme is reapplied on
 * resume and on configuration changes.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

public class WebActivity extends Activity{
	
	WebView webView;
	ApplicationContext appContext;
	
	/**
	 * Shows the title bar spinner. hideProgress below sets it to GONE, which hides it and also
	 * removes it from the layout.
	 */
	void showProgress() {
		((ProgressBar)findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
	}
	
	void hideProgress() {
		((ProgressBar)findViewById(R.id.title_progress)).setVisibility(View.GONE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
	    ThemeHelper.apply(this);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The application context is read before super.onCreate. The cast requires the app's
		// Application class to be ApplicationContext.
		appContext = (ApplicationContext)getApplicationContext();
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.web);	
        
        try {
	        // Set title
	        ImageView i = (ImageView)findViewById(R.id.title_icon);				
			i.setImageResource(R.drawable.tab_web);			
			TextView t = (TextView)findViewById(R.id.title_text);
			t.setText(this.getString(R.string.tab_web));
	        
	        // Initialize Web View
	        webView = (WebView)findViewById(R.id.webactivity_webview);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setSupportZoom(true);
	        webView.getSettings().setBuiltInZoomControls(true);     
	        // A wide viewport makes the WebView follow the page's own viewport width rather than
	        // the screen width, and the built-in zoom controls let the user scale the page.
	        webView.getSettings().setUseWideViewPort(true);
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        
	        webView.setWebChromeClient(new WebViewChromeClient(this));
	        webView.setWebViewClient(new WebViewClientImpl(this));
	        webView.requestFocus(View.FOCUS_DOWN);
	        webView.setOnTouchListener(new WebTouchListener(this)); 	        
	        
	        webView.loadUrl(appContext.config.webTabUrl);
	    	
	        // Setup Home Button
	        ImageView home = (ImageView)findViewById(R.id.title_button_home);
	        home.setOnClickListener(new HomeClickListener(this));
	        
	        // Setup Refresh Button
	        ImageView refresh = (ImageView)findViewById(R.id.title_button_refresh);
	        refresh.setOnClickListener(new RefreshClickListener(this));
	        
	        appContext.tracker.trackPageView("Web");	
	        
        } catch (Exception e) {
    	}
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView still has history. On the first page it falls
        // through to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onResume() {
		// The theme is applied before super.onResume, so the activity resumes with the current
		// theme already set.
		ThemeHelper.apply(this);
		super.onResume();
	}

}
