/*
 * Marker with no methods, and HtmlViewerLayout gives keys implementing it a white toolbar.
 */
package com.jaldatro.veon.sdk.html;

public interface LegalDocument {
}
