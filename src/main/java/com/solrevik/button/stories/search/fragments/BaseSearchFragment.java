/*
 * Shared base for search screens. Each edit to the search field goes through searchWatcher to
 * updateSearch, which stores the query in lastSearch and passes it to the global search presenter.
 * The presenter answers through update, which calls onUpdated. onUpdated emits on a subject, and
 * on the main thread that emission asks the subclass's isResultEmpty whether to show the
 * empty-result placeholder. Subclasses must call restoreSearchState to attach the presenter.
 * onPause detaches it, and lastSearch is kept in the saved instance state.
 */
package com.solrevik.button.stories.search.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.search.presenters.SearchPresenter;
import com.solrevik.button.stories.search.presenters.SearchPresenterInterface;
import com.solrevik.button.stories.search.presenters.SearchPresenterView;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public abstract class BaseSearchFragment extends BaseFragment implements SearchPresenterView {
    /**
     * Wraps the query in single quotes for the placeholder text, so abc becomes 'abc'.
     */
    private static final String SEARCH_NAME_FORMAT = "'%s'";
    protected static final String LAST_SEARCH = "last_search";

    @BindView(R.id.search_edit_text)
    protected EditText searchView;

    @BindView(R.id.clear)
    protected ImageView clearView;

    @BindView(R.id.empty_search_placeholder)
    View emptySearchPlaceholder;

    @BindView(R.id.search_text)
    TextView searchTextView;

    protected FriendsAdapter friendsAdapter;
    /**
     * Holds the NONE constant until onViewCreated swaps in the global presenter.
     */
    protected SearchPresenterInterface searchPresenter = SearchPresenterInterface.NONE;
    /**
     * Guard that stops an item from being opened twice. clickProcessed clears it when the
     * presenter signals that a click has been handled.
     */
    protected volatile boolean openItemClicked;
    protected String lastSearch;
    /**
     * Kept in a field so that onDestroyView can remove this same listener instance.
     */
    protected final TextWatcher searchWatcher = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateSearch(s);
        }
    };

    private Subscription placeholderSubscription;
    private PublishSubject<Void> placeholderVisibilityPublisher;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new subject is made for each view. Any earlier subscription is dropped first so that
        // two subscriptions never update the placeholder.
        placeholderVisibilityPublisher = PublishSubject.create();
        SubscriptionUtils.unsubscribe(placeholderSubscription);
        // Emissions can come from any thread, so observeOn moves them to the main thread before
        // the views are touched.
        placeholderSubscription = placeholderVisibilityPublisher
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Void>() {
                    @Override public void onNext(Void aVoid) {
                        setupPlaceholderVisibility(isResultEmpty());
                    }
                });

        // The presenter must be set before the watcher is added, because setText below fires
        // afterTextChanged, which reaches searchPresenter.search.
        searchPresenter = ButtonPresentersHolder.getInstance().getGlobalSearchPresenter();

        searchView.addTextChangedListener(searchWatcher);

        // A saved query wins over the field's value. On first creation lastSearch stays as it is,
        // and a null value shows as an empty field.
        if (savedInstanceState != null) {
            lastSearch = savedInstanceState.getString(LAST_SEARCH, "");
        }
        searchView.setText(lastSearch);

        ViewHelper.prepareSearchView(searchView, searchWatcher);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null query is not saved, so after restore the getString default of "" applies.
        if (lastSearch != null) {
            outState.putString(LAST_SEARCH, lastSearch);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter is detached while the screen is paused. restoreSearchState attaches it
        // again.
        if (searchPresenter != null) {
            searchPresenter.detach();
        }
    }

    @Override
    public void onDestroyView() {
        // The binding may already have been cleared, which leaves searchView null.
        if (searchView != null) {
            searchView.removeTextChangedListener(searchWatcher);
        }
        // After these lines onUpdated must not be called, because the subject is null until the
        // next onViewCreated.
        SubscriptionUtils.unsubscribe(placeholderSubscription);
        placeholderSubscription = null;
        placeholderVisibilityPublisher = null;

        super.onDestroyView();
    }

    @OnClick(R.id.clear)
    public void onClickClearSearch() {
        if (searchView != null) {
            // The empty text fires the watcher, so updateSearch searches for "" and hides the
            // clear button.
            searchView.setText("");
        }
    }

    @OnClick(R.id.search_back_button)
    public void closeScreen() {
        EventBus.getDefault().post(new BEBackButtonClicked());
    }

    /**
     * The order matters: first set the state, then attach this view, then run lastSearch again, so
     * the results are delivered to this fragment.
     */
    protected void restoreSearchState(int defaultState) {
        if (searchPresenter != null) {
            searchPresenter.setState(defaultState);
            searchPresenter.attach(getActivity(), this);
            searchPresenter.search(lastSearch);
        }
    }

    protected void updateSearch(Editable s) {
        // A null Editable is passed on to the presenter as a null query.
        lastSearch = s == null ? null : s.toString();
        searchPresenter.search(lastSearch);

        // The clear button shows for any non-empty text or a null Editable. An empty string, for
        // example, gives false and hides it.
        changeUtilityViewsVisibility(s == null || s.length() > 0);
    }

    protected void changeUtilityViewsVisibility(boolean hasSearch) {
        clearView.setVisibility(hasSearch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(SearchPresenter.SearchResult searchResult) {
        // The adapter is supplied by a subclass. Without it, or without a result, only the
        // placeholder refresh below runs.
        if (friendsAdapter != null && searchResult != null) {
            Activity activity = getActivity();
            if (activity != null) {
                friendsAdapter.setContacts(searchResult.getVeonContacts(), searchResult.getCurrentSearch());
            }
        }

        onUpdated();
    }

    protected void onUpdated() {
        placeholderVisibilityPublisher.onNext(null);
    }

    @Override
    public void clickProcessed() {
        openItemClicked = false;
    }

    protected abstract boolean isResultEmpty();

    protected void setupPlaceholderVisibility(boolean isEmpty) {
        // The placeholder shows only when the result is empty and the query is longer than two
        // characters. For example, ab keeps it hidden and abc shows it. The quoted text is set in
        // both cases.
        boolean show = isEmpty && lastSearch != null && lastSearch.length() > 2;
        emptySearchPlaceholder.setVisibility(show ? View.VISIBLE : View.GONE);
        searchTextView.setText(String.format(SEARCH_NAME_FORMAT, lastSearch));
    }
}
