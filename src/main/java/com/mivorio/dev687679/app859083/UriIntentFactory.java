package com.mivorio.dev687679.app859083;

import android.net.Uri;

/**
 * The forms of a link that the custom page hands to other apps.
 */
final class UriIntentFactory {

    private UriIntentFactory() {
    }

    // The link as an outside browser is given it, with its scheme in lower case.
    static Uri normalizeUri(Uri uri) {
        return uri.normalizeScheme();
    }

    // The Uri that the intent carries. The number is the caller's own code; it does not change the
    // Uri.
    static Uri buildUri(Uri uri, int code) {
        return uri;
    }
}
