/*
 * Contract for screens that show a document, giving string resources for its address and its
 * title.
 */
package com.jaldatro.veon.sdk.html;

import android.support.annotation.StringRes;

interface HtmlKey {

    @StringRes int getUrlRes();
    @StringRes int getDocumentName();
}
