/*
 * Receives loaded news items to show on screen.
 */
package com.solrevik.button.stories.news.presenters;

import com.solrevik.button.db.model.NewsItem;

import java.util.List;

public interface NewsPresenterView {

    void updateScreen(List<NewsItem> newsItemList);
}
