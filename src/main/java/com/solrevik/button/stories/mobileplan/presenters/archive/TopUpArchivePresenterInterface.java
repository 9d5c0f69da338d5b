/*
 * Contract for a top-up archive presenter: attach to a view, load the archive, and detach.
 */
package com.solrevik.button.stories.mobileplan.presenters.archive;

import android.content.Context;

public interface TopUpArchivePresenterInterface {

    void attach(Context context, TopUpArchiveView view);
    void detach();
    void requestTopApArchive();
}
