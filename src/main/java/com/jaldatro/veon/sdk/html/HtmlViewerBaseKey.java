/*
 * Base navigation key whose screens all use the shared HTML viewer layout, while each subclass
 * supplies the URL and title resources.
 */
package com.jaldatro.veon.sdk.html;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;

abstract public class HtmlViewerBaseKey extends LayoutKey implements HtmlKey {
    @Override
    public int layout() {
        return R.layout.html_viewer_key;
    }

}
