/*
 * Robolectric tests of the launcher screen Custompage740824, which shows bundled pages in a
 * WebView. Each test starts the screen through AppStart.launch. Link tests call the
 * WebViewClient's shouldOverrideUrlLoading through follow, then read the next started intent or
 * the latest toast to see where the link went. The remaining tests cover the start-page extra and
 * recreation, the refresh item and its progress indicator, the back key, downloads and the
 * geolocation prompt.
 */
package com.mivorio.dev687679.app859083;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {

    /**
     * The page a launcher start loads; SECOND_PAGE is another page in the same asset folder.
     */
    private static final String START_PAGE = "file:///android_asset/Custompage740824/index.html";
    private static final String SECOND_PAGE = "file:///android_asset/Custompage740824/page2.html";

    private Application app;
    private Custompage740824 screen;
    private WebView webView;
    /**
     * Read from the shadow after setup, so follow drives the client the screen installed.
     */
    private WebViewClient client;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        screen = (Custompage740824) AppStart.launch();
        webView = (WebView) screen.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * True means the client took the link itself rather than letting the WebView load it.
     */
    private boolean follow(String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Pops one intent started through the application, or null when none was started, so each call
     * consumes what it returns.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherEntryStartsTheStartPageWithoutUp() {
        assertEquals("Home", screen.getTitle().toString());
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());
        // Masking with DISPLAY_HOME_AS_UP isolates the Up flag; zero means no Up arrow.
        assertEquals(0, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void navigationPageLoadsThatBundledPageAndRecreationKeepsThePage() {
        Intent intent = new Intent(app, Custompage740824.class)
                .putExtra("com.mivorio.dev687679.app859083.NAVIGATION_PAGE", "/page2.html");
        assertEquals(SECOND_PAGE, shadowOf((WebView) Robolectric.buildActivity(Custompage740824.class, intent).setup().get()
                .findViewById(R.id.webView1)).getLastLoadedUrl());

        ActivityController<Custompage740824> controller = Robolectric.buildActivity(Custompage740824.class).setup();
        // Puts SECOND_PAGE in the history so that getUrl reports it; after recreate, the new
        // WebView must report the same URL, so the page survives recreation.
        shadowOf((WebView) controller.get().findViewById(R.id.webView1)).pushEntryToHistory(SECOND_PAGE);
        controller.recreate();
        assertEquals(SECOND_PAGE, ((WebView) controller.get().findViewById(R.id.webView1)).getUrl());
    }

    @Test
    public void specialLinksGoToTheirApps() {
        // Spaces, parentheses and dashes are stripped from "+1 (555) 010-0100", leaving
        // tel:+15550100100 in an ACTION_DIAL intent.
        assertTrue(follow("tel:+1 (555) 010-0100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100100", dial.getDataString());
        // Each of these links goes out unchanged in an ACTION_VIEW intent.
        for (String link : new String[]{"mailto:hello@example.com", "geo:0,0?q=Paris", "market://details?id=x", "vnd.youtube:abc"}) {
            assertTrue(follow(link));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
    }

    @Test
    public void specialLinksWithoutAnAppShowTheirToast() {
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // each link below ends in its toast.
        shadowOf(app).checkActivities(true);
        // Each row pairs a link with the toast shown when no app takes it; a plain web link gets
        // the generic text.
        String[][] toasts = {
                {"tel:5550100", "No dialer is available."},
                {"mailto:hello@example.com", "No email app is set up."},
                {"geo:0,0", "No app found to show this map location."},
                {"market://details?id=x", "No app store found to open this link."},
                {"vnd.youtube:abc", "No app found to open this link."},
                {"https://example.com/", "No app found to open this link."}};
        for (String[] toast : toasts) {
            assertTrue(follow(toast[0]));
            assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinkOpensTheNamedScreenOrSaysItFailed() {
        // A host with no path still names a screen: the package name plus ".Gallery174743"
        // resolves, and that screen starts.
        assertTrue(follow("mivorio://Gallery174743"));
        assertEquals(Gallery174743.class.getName(), started().getComponent().getClassName());

        // No screen by that name resolves, so nothing starts and the toast quotes the whole link.
        assertTrue(follow("mivorio://Nowhere/page.html"));
        assertNull(started());
        assertEquals("Failed to open mivorio://Nowhere/page.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledPagesStayInTheWebViewAndOtherLinksGoToTheBrowser() {
        // False lets the WebView load the bundled page itself, and no intent is started.
        assertFalse(follow(SECOND_PAGE));
        assertNull(started());

        // The upper-case scheme reaches the browser in lower case, as the data string shows.
        assertTrue(follow("HTTPS://example.com/a"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
    }

    @Test
    public void aboutBlankRepeatsTheLastSpecialLinkElseLoadsTheLastUrl() {
        // Gives the screen a special link to remember; started() drops its intent so the next one
        // read is the repeat.
        follow("mailto:hello@example.com");
        started();
        assertTrue(follow("about:blank"));
        assertEquals("mailto:hello@example.com", started().getDataString());

        // After a bundled page, about:blank has no special link to repeat: it reloads that page in
        // the WebView and starts nothing.
        follow(SECOND_PAGE);
        assertTrue(follow("about:blank"));
        assertNull(started());
        assertEquals(SECOND_PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlIsConsumed() {
        // An empty URL is consumed without starting anything.
        assertTrue(follow(""));
        assertNull(started());
    }

    @Test
    public void refreshReloadsAndTheIndicatorShowsWhileAPageLoads() {
        // Clicking the refresh item reloads the WebView once.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        android.view.MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
        // While a page loads, the refresh item holds a ProgressBar as its action view;
        // onPageFinished clears it back to null.
        client.onPageStarted(webView, START_PAGE, null);
        assertTrue(MenuItemCompat.getActionView(refresh) instanceof ProgressBar);
        client.onPageFinished(webView, START_PAGE);
        assertNull(MenuItemCompat.getActionView(refresh));
    }

    @Test
    public void backKeyWalksTheWebViewHistoryFirst() {
        // With history to go back to, the back key steps back in the WebView and the screen keeps
        // running.
        shadowOf(webView).setCanGoBack(true);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void downloadOpensTheFileElseTheBrowser() {
        String file = "https://example.com/a.pdf";
        // With checkActivities off, the first start resolves, so the file opens in an ACTION_VIEW
        // intent that carries its MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // Now no app takes application/pdf, but the browser entry registered below matches https
        // view intents, so the screen falls back to the plain link.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 10);
        Intent fallback = started();
        assertEquals(file, fallback.getDataString());
        // The fallback carries only the URL and no type.
        assertNull(fallback.getType());
    }

    @Test
    public void geolocationPromptIsDenied() {
        StringBuilder answer = new StringBuilder();
        // Records the origin and the allow flag passed back; "false" in the result means the
        // prompt was denied.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answer.append(origin).append(' ').append(allow);
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals("https://example.com false", answer.toString());
    }
}
