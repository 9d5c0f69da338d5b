/*
 * Presenter that asks the FaqsManager singleton for FAQ groups, stores them when the manager calls
 * back, and pushes the full or search-filtered list to the attached view. attach registers this
 * object as the manager's listener and starts a request unless one is pending. onLoadFinished and
 * searchText both end in checkFaqItems, so nothing is shown until items have arrived. After detach
 * the view is FaqsViewInterface.NONE, so late callbacks reach a no-op view.
 */
package com.solrevik.button.stories.faq.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.solrevik.button.stories.faq.faqsdata.FaqsManager;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;
import com.solrevik.button.stories.faq.faqsdata.pojo.Item;

import java.util.ArrayList;
import java.util.List;

public class FaqsPresenter implements FaqsPresenterInterface, FaqsManager.OnResultListener {

    private enum State {NONE, REQUEST, DATA_AVAILABLE, ERROR};

    /**
     * Only REQUEST blocks a new fetch in attach; any other state, including DATA_AVAILABLE, makes
     * attach request the FAQs again.
     */
    private State state = State.NONE;
    private FaqsViewInterface view = FaqsViewInterface.NONE;
    private List<FaqItem> items;
    private String searchText;
    private Context appContext;

    @Override
    public void attach(Context context, FaqsViewInterface view, boolean usePublicUrl) {
        this.view = view;

        if(appContext == null) {
            appContext = context.getApplicationContext();
        }

        FaqsManager.getInstance().setListener(this);
        if(state != State.REQUEST) {
            state = State.REQUEST;

            FaqsManager.getInstance().getFaqs(usePublicUrl);
        }

    }

    @Override
    public void detach() {
        this.view = FaqsViewInterface.NONE;
    }

    @Override
    public void searchText(String text) {
        this.searchText = text;
        checkFaqItems();
    }

    @Override
    public void setSelectedFaq(FaqItem faqItem) {
        FaqsManager.getInstance().setSelected(faqItem);
    }

    private void checkFaqItems() {
        if(items != null) {
            // A null or empty query shows every loaded group unfiltered.
            if(TextUtils.isEmpty(searchText)) {
                view.showData(items, searchText);
            } else {
                // A group matches when its topic contains the lowercased query, and otherwise when
                // any question or answer does; e.g. query "Pay" keeps a group with topic
                // "Payments" without scanning its items.
                final List<FaqItem> array = new ArrayList<>();
                String lowerText = searchText.toLowerCase();
                for (FaqItem item : items) {
                    String topic = item.getTopic();
                    if (!TextUtils.isEmpty(topic)) {
                        if (topic.toLowerCase().contains(lowerText)) {
                            array.add(item);
                            continue;
                        }
                    }
                    if (searchInItem(item, lowerText)) {
                        array.add(item);
                    }
                }
                view.showData(array, searchText);
            }
        }
    }

    /**
     * Case-insensitive substring test over each question and answer, expecting text already
     * lowercased; a null item list gives false.
     */
    private boolean searchInItem(FaqItem item, String text) {
        List<Item> items = item.getItems();
        if(items != null) {
            for(Item after : items) {
                String answer = after.getAnswer();
                if(answer != null) {
                    if(answer.toLowerCase().contains(text)) {
                        return true;
                    }
                }
                String question = after.getQuestion();
                if(question != null) {
                    if(question.toLowerCase().contains(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onLoadFinished(List<FaqItem> items) {
        this.items = items;
        state = State.DATA_AVAILABLE;
        checkFaqItems();
    }

    @Override
    public void onLoadError() {
        // Previously loaded items are kept and shown as before; only the state changes, so the
        // next attach requests again.
        state = State.ERROR;
    }

}
