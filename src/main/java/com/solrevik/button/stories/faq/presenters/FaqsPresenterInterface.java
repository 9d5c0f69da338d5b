/*
 * Contract between an FAQ screen and its presenter: attach starts loading for a view, detach drops
 * it, searchText filters and setSelectedFaq records a choice. NONE does nothing and serves as a
 * non-null default.
 */
package com.solrevik.button.stories.faq.presenters;

import android.content.Context;

import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;

public interface FaqsPresenterInterface {
    void attach(Context context, FaqsViewInterface view, boolean usePublicUrl);

    void detach();

    void searchText(String text);

    void setSelectedFaq(FaqItem item);

    FaqsPresenterInterface NONE = new FaqsPresenterInterface() {
        @Override
        public void attach(Context context, FaqsViewInterface view, boolean usePublicUrl) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void searchText(String text) {

        }

        @Override
        public void setSelectedFaq(FaqItem item) {

        }

    };

}
