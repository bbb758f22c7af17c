package com.mivorio.dev687679.app859083;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Tells the custom page's links apart, and writes them as the dialer and the toasts take them.
 */
final class UrlUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private UrlUtils() {
    }

    // A link to a screen of this app: mivorio://<screen>/<page>.
    static boolean isAppLink(Uri uri) {
        // Case-sensitive: only the lower-case scheme counts.
        return "mivorio".equals(uri.getScheme());
    }

    // The app's own bundled pages, which stay in the WebView.
    static boolean isInternalUrl(Uri uri) {
        // A plain prefix test on the whole string, so scheme and folder must match in case.
        return uri.toString().startsWith(ASSET_PREFIX);
    }

    // The tel: link with the number's separators dropped, as the dialer takes it.
    static Uri toDialUri(Uri uri) {
        // tel:+1 (555) 010-0100 becomes tel:+15550100100.
        return Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()));
    }

    // The link as a reader writes it, with its escapes decoded.
    static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    // A bundled page's URL without the asset folder's prefix.
    static String formatUrl(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }
}
