/*
 * Shows a like page in a transparent WebView dialog and hides the page behind a progress dialog
 * while it loads. JavaScript popups are built by PopupChromeClient as new WebViews appended to
 * parentLayout; the main view is hidden while any popup is shown. childWebView tracks the topmost
 * popup. Back and the page's own close requests remove popups from the end of the layout, and the
 * main view is shown again once none is left.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.priroto.atx.winkit.R;

public class KPTLikeActivity extends Activity {

	private WebView webView;
	private String likeUrl = "https://like.example/live/androidview/";
	/**
	 * Holds the popup WebView on top of the stack, or null when only the main view is showing.
	 */
	private WebView childWebView = null;
	private LinearLayout parentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.likedialog);
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		webView = (WebView) findViewById(R.id.likewebview);
		webView.setWebViewClient(new LoadingWebViewClient());
		webView.setWebChromeClient(new PopupChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.clearFormData();
		webView.clearHistory();
		webView.clearSslPreferences();
		// Both settings are needed for window.open calls in the page to reach
		// PopupChromeClient.onCreateWindow.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(likeUrl);
	}

	/**
	 * While a popup window is showing, the layout has more than one child and Back closes the top
	 * popup instead of leaving. The main view is shown again when no popup is left.
	 */
	@Override
	public void onBackPressed() {
		if (childWebView != null && parentLayout.getChildCount() > 1) {
			childWebView.stopLoading();
			parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
			childWebView.destroy();
			// Example: with the main view and two popups, Back removes the third child and leaves
			// two, so the second child becomes the top popup; a further Back leaves one child, so
			// childWebView becomes null.
			childWebView = parentLayout.getChildCount() > 1 ? (WebView) parentLayout.getChildAt(parentLayout.getChildCount() - 1) : null;
			if (childWebView == null && webView.getVisibility() == View.GONE)
				webView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Used for popups; it only calls the default handling, so popups load with no progress dialog
	 * and no visibility changes.
	 */
	class PlainWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			super.onPageFinished(webview, url);
		}
	}

	/**
	 * Used for the main page: it hides the view and shows a progress dialog when loading starts,
	 * and shows the view and dismisses the dialog when loading finishes.
	 */
	class LoadingWebViewClient extends WebViewClient {
		ProgressDialog progressDialog;

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			// The catch also covers a dialog that was never created, since dismiss would then
			// throw.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			String message, title;
			title = "";
			message = getResources().getString(R.string.loading_data);
			try {
				// A redirect starts the page again before it finishes; the dialog already shown stays.
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(KPTLikeActivity.this,
							title, message, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page stays invisible until onPageFinished makes it visible again.
			webView.setVisibility(View.INVISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	final class PopupChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			// Builds the popup, adds it to the end of parentLayout and hides the main view;
			// returning true tells WebView the window was created.
			childWebView = new WebView(KPTLikeActivity.this);
			childWebView.getSettings().setJavaScriptEnabled(true);
			childWebView.getSettings().setAppCacheEnabled(false);
			childWebView.getSettings().setSupportZoom(true);
			childWebView.clearFormData();
			childWebView.clearHistory();
			webView.clearSslPreferences();
			childWebView.getSettings().setBuiltInZoomControls(true);
			childWebView.setWebViewClient(new PlainWebViewClient());
			// Sharing this chrome client lets a popup open further popups and have its own close
			// requests handled by onCloseWindow.
			childWebView.setWebChromeClient(this);
			childWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			parentLayout.addView(childWebView);
			childWebView.requestFocus();
			webView.setVisibility(View.GONE);
			((WebView.WebViewTransport) resultMsg.obj).setWebView(childWebView);
			// Sending the message hands the new WebView back to the page that asked for the
			// window, which then loads into it.
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// Removes the last child view, clears the popup reference, and brings the main view
			// back to the front and gives it focus.
			parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
			childWebView = null;
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
		}

	}
}
