/*
 * Callback through which a presenter hands the view the FAQ groups to show along with the current
 * search text; NONE ignores every call.
 */
package com.solrevik.button.stories.faq.presenters;

import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;

import java.util.List;

public interface FaqsViewInterface {
    void showData(List<FaqItem> items, String text);

    FaqsViewInterface NONE = new FaqsViewInterface() {
        @Override
        public void showData(List<FaqItem> items, String text) {

        }
    };
}
