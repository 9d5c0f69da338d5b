/*
 * Contract for a news presenter: attach to a view, request news, and detach.
 */
package com.solrevik.button.stories.news.presenters;

import android.content.Context;

public interface NewsPresenterInterface {

    void attach(Context context, NewsPresenterView view);

    void detach();

    void requestNews();
}
