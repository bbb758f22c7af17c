/*
 * Hosts a WebView screen that shows either a bundled asset page named by an intent extra or a
 * start URL from resources, and restores its state when the activity is recreated.
 * PageWebViewClient sends tel, sms, mail, geo, market and video links to other apps through
 * intents; when useExternalHandling is set, it also sends every non-internal link to a browser. It
 * records the last handled URL in currentUrl so that an about:blank navigation can replay it.
 * PageWebViewClient also drives pageLoading and the refresh menu spinner. PageChromeClient grants
 * database quota and handles geolocation prompts, keeping the WebView callback in
 * geolocationCallback and geolocationOrigin until onRequestPermissionsResult answers request code
 * 1.
 */
package com.mivorio.dev687679.app859083;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage740824 extends MivorioActivity
{
	/**
	 * A value of -1 means the theme is not resolved yet, so onCreate resolves it through
	 * ThemeResolver only once per instance.
	 */
	int themeResId = -1;
	WebView webView;
    private int unusedState = -1;
	MenuItem refreshMenuItem;
	/**
	 * Both location permissions are always requested together under request code 1, and
	 * onRequestPermissionsResult matches on that code.
	 */
	private static String[] LOCATION_PERMISSIONS = {
		Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // Calls a no-argument WebView method by name, ignoring failures.
    private void invokeWebViewMethod(String methodName) {
        // getMethod finds only public methods, inherited ones included; a name the platform lacks
        // throws NoSuchMethodException, which is swallowed so the call becomes a no-op.
        if (this.webView != null) {
            try {
                java.lang.reflect.Method method = WebView.class.getMethod(methodName);
                method.invoke(this.webView, new Object[0]);
            } catch (NoSuchMethodException e) {
                //ignore
            } catch (IllegalAccessException e) {
                //ignore
            } catch (InvocationTargetException e) {
                //ignore
            }
        }
    }

	/**
	 * Swaps the refresh item's view for the progress layout; it does nothing until
	 * onCreateOptionsMenu has stored the item, which is why that method checks pageLoading again.
	 */
	protected final void showRefreshIndicator() {
		if (this.refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.setActionView(this.refreshMenuItem, R.layout.refresh_progress);
		}
	}
	
	/**
	 * When true, links that are not internal leave the WebView for a browser; it also means sms
	 * and smsto links skip their own branch and take that external path.
	 */
	private boolean useExternalHandling = true;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; it is read when the menu is created
	 * after a load has already begun.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, onCreate leaves WebView geolocation off and PageChromeClient denies every
	 * prompt at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * A single switch that drives five zoom and viewport settings together in onCreate.
	 */
	private boolean zoomEnabled = true;
    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage740824_activity_title);
	}

    @Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
    public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
      return false;
    }

    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
      return true;
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      if (this.themeResId == -1)
      {
        this.themeResId = ThemeResolver.resolveTheme(this);
      }
      setToolbarTitle(R.string.Custompage740824_activity_title);
      CookieSyncManager.createInstance(this);
      // findViewById relies on the webview_main layout that setContentView() supplies.
      this.webView = (WebView)findViewById(R.id.webView1);
      this.webView.setWebChromeClient(new PageChromeClient());
      if (this.geolocationEnabled) {
        this.webView.getSettings().setGeolocationEnabled(true);
      }
      this.webView.setWebViewClient(new PageWebViewClient());
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      this.webView.getSettings().setLightTouchEnabled(true);
      this.webView.getSettings().setDatabaseEnabled(true);
      // The path is built from the package name, so a package p.q stores its databases under
      // /data/data/p.q/databases/.
      this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
      this.webView.getSettings().setDomStorageEnabled(true);
      // From Lollipop on, secure pages may load some insecure content, and third-party cookies are
      // accepted for this view.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
      }
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      }
      this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
      // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
      this.webView.getSettings().setDisplayZoomControls(false);
      this.webView.getSettings().setSupportZoom(this.zoomEnabled);
      this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
      this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
      // A download opens a VIEW intent carrying the URL and MIME type; if no activity handles it,
      // the URL goes to FeatureFlags.openUrl instead.
      this.webView.setDownloadListener(new DownloadListener()
      {
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setDataAndType(Uri.parse(url), mimetype);
          try {
            Custompage740824.this.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            FeatureFlags.openUrl(Custompage740824.this.webView.getContext(), url);
          }
        }
      });
      String page = "";
      Intent intent = getIntent();
      if (intent != null) {
        page = intent.getStringExtra("com.mivorio.dev687679.app859083.NAVIGATION_PAGE");
      }
      if ((page == null) || (page.equals("")))
      {
        if (savedInstanceState != null) {
          // Restoring replaces a fresh load so that the back history and current page survive
          // recreation.
          webView.restoreState(savedInstanceState);
        }
        else
        {
          webView.loadUrl(getString(R.string.Custompage740824_webview_content));
        }
      }
      else
      {
        page = "file:///android_asset/Custompage740824" + page;
        this.webView.loadUrl(page);
      }
      // onDelayedAdLoad repeats this same call into contentAdLayout.
      AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.mivorio.dev687679.app859083.ads.AdPlacement.CONTENT);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// The item is kept so the page callbacks and showRefreshIndicator can change its action
		// view later.
		this.refreshMenuItem = menu.findItem(R.id.refresh);
		if (this.pageLoading) {
			showRefreshIndicator();
		}
		return super.onCreateOptionsMenu(menu);
	}

    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.mivorio.dev687679.app859083.ads.AdPlacement.CONTENT);
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back first steps through the WebView history; only when no page is left does the key go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Refresh is consumed by returning true even when webView is null.
		switch (menuItem.getItemId()) {
		case R.id.refresh:
			if (this.webView != null) {
				this.webView.reload();
			}
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Pausing the WebView and stopping cookie sync mirror the two calls in onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

    /**
     * Holds a geolocation prompt that is waiting for the system permission dialog; it is set only
     * when permissions are missing.
     */
    private GeolocationPermissions.Callback geolocationCallback = null;
	private String geolocationOrigin = null;
	
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1 with a pending prompt is handled here; other requests go to the superclass.
		if (requestCode == 1 && geolocationCallback !=null && geolocationOrigin != null) {
			boolean allow = false;
			
			// Location is allowed only if there is at least one result and every result is
			// granted, so {GRANTED, DENIED} gives false and an empty array counts as denial.
			if (grantResults.length > 0) {
				allow = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allow = false;
						break;
					}
				}
			}

			// The false third argument asks the WebView not to retain the decision, so later
			// prompts come through again.
			geolocationCallback.invoke(geolocationOrigin, allow, false);
			geolocationCallback = null;
			geolocationOrigin = null;
			
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

    @Override
	public void onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
      // Writes into the same bundle that onCreate hands to restoreState.
      this.webView.saveState(outState);
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected void setContentView() {
      setContentView(R.layout.webview_main);
    }

    private final class PageChromeClient extends WebChromeClient
    {
      private PageChromeClient() {}

      @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
      {
        // The quota is set to twice the estimate, so an estimated 5 MB database may grow to 10 MB.
        quotaUpdater.updateQuota(2L * estimatedDatabaseSize);
      }

      @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			
			if (geolocationEnabled) {
				// Both fine and coarse permission must already be granted for the origin to be
				// allowed immediately.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage740824.this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						android.support.v4.content.ContextCompat.checkSelfPermission(Custompage740824.this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
					
				} else {
					geolocationCallback = callback;
					geolocationOrigin = origin;

					// When the system advises a rationale, a dialog explains it first: OK requests
					// the permissions, while Cancel or dismissing denies through the stored
					// callback.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage740824.this,
										Manifest.permission.ACCESS_FINE_LOCATION) ||
								ActivityCompat.shouldShowRequestPermissionRationale(Custompage740824.this,
										Manifest.permission.ACCESS_COARSE_LOCATION)) {
						
						String message = getString(R.string.location_permission_request);
						
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Custompage740824.this,
											LOCATION_PERMISSIONS, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									geolocationCallback.invoke(geolocationOrigin, false, false);
									break;
								}
							}
						};

						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								geolocationCallback.invoke(geolocationOrigin, false, false);
							}
						};
						
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage740824.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();

					} else {
						ActivityCompat.requestPermissions(Custompage740824.this,
								LOCATION_PERMISSIONS, 1);
					}
				}
				
			} else {
				// With geolocation disabled, every origin is denied.
				callback.invoke(origin, false, false);
			}
		}
	}

private final class PageWebViewClient extends WebViewClient {
		
		/**
		 * The last URL this client handled or sent out, which about:blank replays.
		 */
		String currentUrl = "";

		private PageWebViewClient() {}
		
		/**
		 * Records the URI before trying, then returns true if FeatureFlags.createIntent produced
		 * an intent that started; any exception shows a toast and returns false.
		 */
		private boolean openUriInApp(Uri uri, String action) {
			currentUrl = uri.toString();

			try {
				Intent intent = FeatureFlags.createIntent(uri, action);
				startActivity(intent);
				return true;
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		/**
		 * A failedMessageId of 0 suppresses the toast when no activity can take the intent.
		 */
		private boolean launchIntent(String intentAction, Uri uri, int failedMessageId) {
			this.currentUrl = uri.toString();

			try {				
				Intent intent = new Intent(intentAction, uri);
				startActivity(intent);
				return true;
				
			} catch (Exception e) {
				if (failedMessageId != 0) {
					Toast.makeText(getApplicationContext(), failedMessageId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}
		
		@Override
		public final void onLoadResource(WebView view, String url) {}

		/**
		 * Returns true when the link was handled here and the WebView must not load it, and false
		 * to let the WebView load it. App links are checked first, then schemes, then special
		 * URLs, then external handling.
		 */
		private boolean handleUrlOverride(WebView webView, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			if (UrlUtils.isAppLink(uri)) {
				
				if (!FeatureFlags.openUri(Custompage740824.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
							UrlUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				
				currentUrl = uri.toString();
				return true;
			
			} else if ("tel".equals(scheme)) {
				// tel links open the dialer through a DIAL intent built from UrlUtils.toDialUri,
				// so no call is placed directly.
				this.launchIntent("android.intent.action.DIAL", UriIntentFactory.buildUri(UrlUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
				
			} else if (!useExternalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				this.openUriInApp(UriIntentFactory.buildUri(uri, 5432), scheme);
				return true;
				
			} else if ("mailto".equals(scheme)) {
				this.launchIntent("android.intent.action.VIEW", UriIntentFactory.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
				
			} else if ("geo".equals(scheme)) {
				this.launchIntent("android.intent.action.VIEW", UriIntentFactory.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
				
			} else if ("market".equals(scheme)) {
				this.launchIntent("android.intent.action.VIEW", UriIntentFactory.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
				
			} else if ("vnd.youtube".equals(scheme)) {
				this.launchIntent("android.intent.action.VIEW", UriIntentFactory.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
				
			} else if ("file:///android_asset/webkit/".equals(url)) {
				// This asset URL loads in the WebView without updating currentUrl.
				return false;
				
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// Re-handle the last special-scheme link, otherwise reload the last URL.
				Uri cu = Uri.parse(this.currentUrl);
				if (cu != null) {
					String currentScheme = cu.getScheme();
					boolean doIgnore = "mivorio".equals(currentScheme) || "tel".equals(currentScheme) || "mailto".equals(currentScheme) ||
							"geo".equals(currentScheme) || "market".equals(currentScheme) || "vnd.youtube".equals(currentScheme) ||
							"sms".equals(currentScheme) || "smsto".equals(currentScheme);
					
					if (doIgnore) {
						handleUrlOverride(webView, cu);
						return true;
					}
				}

				webView.loadUrl(currentUrl);
				return true;
			} else if (useExternalHandling) {
				Uri browserUri = null;
				String browserUrl = null;
				try {
					// Internal URLs stay in the WebView; others are normalized and handed to
					// FeatureFlags.openUrl, with a toast if no activity accepts them.
					if (UrlUtils.isInternalUrl(uri)) {
						currentUrl = url;
						return false;
					}
					
					browserUri = UriIntentFactory.normalizeUri(uri);
					browserUrl = browserUri.toString();
					
					try {
						FeatureFlags.openUrl(webView.getContext(), browserUrl);
						
					} catch (ActivityNotFoundException ignored) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					this.currentUrl = browserUrl;
					return true;
					
				} catch (Exception e) {
					
					// On failure, a toast names the internal URL, the normalized URL if one was
					// built, or the raw URL; the link is consumed in every case.
					if (UrlUtils.isInternalUrl(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
								UrlUtils.formatUrl(UrlUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();

					} else if (browserUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
								UrlUtils.getDisplayUrl(browserUri)), Toast.LENGTH_SHORT).show();
						
						this.currentUrl = browserUrl;

						return true;
						
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
								UrlUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					}
					
					this.currentUrl = url;
					return true;
				}
			
			}

			// Reached only when useExternalHandling is false and no scheme branch matched, so the
			// WebView loads the URL itself.
			this.currentUrl = url;
			return false;
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request){
			return handleUrlOverride(webView, request.getUrl());
		}

		public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// A null or empty URL is consumed so that nothing loads.
			if (url == null || url.equals("")) {
				this.currentUrl = url;
				return true;
			}

			return handleUrlOverride(webView, Uri.parse(url));
		}

		public final void onPageFinished(WebView view, String url) {
			// Clears the loading flag, removes the spinner, and flushes cookies to storage once
			// the page is done.
			pageLoading = false;

			if (refreshMenuItem != null) {
				android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, null);
			}
			
			CookieSyncManager.getInstance().sync();
		}

		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
			showRefreshIndicator();
		}

		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
}
