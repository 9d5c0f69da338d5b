/*
 * Shows the user's profile and content offers in one RecyclerView backed by MyVeonAdapter, acting
 * as the view side of a presenter obtained from ButtonPresentersHolder. The presenter is attached
 * while the fragment is resumed and pushes data back through fillUserData and fillOffers, which
 * hand it to the adapter. Event-bus messages received between onStart and onStop ask the presenter
 * to reload user data or offers. The fragment can run while not visible to the user, so work on
 * the list runs at once only when getUserVisibleHint is true; otherwise it is posted to the UI
 * handler one second later.
 */
package com.solrevik.button.stories.settings.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.offers.OffersFetcher;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.me.fragments.BaseSelectAvatarFragment;
import com.solrevik.button.stories.me.fragments.SetAvatarBottomFragment;
import com.solrevik.button.stories.settings.presenters.main.MyVeonPresenterInterface;
import com.solrevik.button.stories.settings.presenters.main.MyVeonPresenterViewInterface;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for my VEON
 */
public class MyVeonFragment extends BaseSelectAvatarFragment implements MyVeonPresenterViewInterface {

    /**
     * Holds NONE until onCreate replaces it with the presenter shared through
     * ButtonPresentersHolder.
     */
    private MyVeonPresenterInterface presenter = MyVeonPresenterInterface.NONE;

    @BindView(R.id.list)
    RecyclerView recyclerView;

    private MyVeonAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_veon, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ButtonPresentersHolder.getInstance()
                                          .getMyVeonPresenter(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created only here, after the view exists, so fillUserData and fillOffers
        // depend on onViewCreated having run. Stable IDs let RecyclerView match rows across
        // updates, which relies on the item IDs the adapter reports.
        adapter = new MyVeonAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached on resume and detached in onPause, so it can only call back
        // into this fragment while the fragment is in the foreground.
        presenter.attach(this);
        if (getUserVisibleHint()) {
            reportAnalytics();
            ViewHelper.ensureVisibility(recyclerView, 0);
        } else {
            // When hidden, the scroll to position 0 is retried after 1000 ms. The null checks make
            // the delayed task do nothing if adapter or recyclerView is null by then.
            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && recyclerView != null) {
                        ViewHelper.ensureVisibility(recyclerView, 0);
                    }
                }
            }, 1000);
        }
    }

    private void reportAnalytics() {
        AnalyticsHolder.showScreen("screen652", "onboarding", "my-veon");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before onViewCreated binds the list, so recyclerView is checked
        // first. The analytics screen is reported each time the fragment becomes visible.
        if (isVisibleToUser && recyclerView != null) {
            ViewHelper.ensureVisibility(recyclerView, 0);
            reportAnalytics();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are delivered only between this registration and the unregister call in
        // onStop.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    /**
     * ASYNC subscribers run on a background thread of the event bus, so requestUserData is called
     * off the main thread here and in the BEUsersParsed handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BEEventsEnded event) {
        presenter.requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BEUsersParsed event) {
        presenter.requestUserData();
    }

    /**
     * Offer changes, unlike the two user events, are handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEOffersChanged event) {
        presenter.requestOffers();
    }

    @Override
    public void onClickAvatar() {
        super.onClickAvatar();
        AnalyticsHolder.logEvent("click750", "profile-my-veon-avatar");
    }

    @Override
    protected BottomSheetDialogFragment createSetAvatarBottomFragment() {
        return new SetAvatarBottomFragment();
    }

    @Override
    public void fillUserData(final UserItem userItem) {
        Timber.v("fillUserData: %s", userItem);
        adapter.setUserItem(userItem);
    }

    @Override
    public void showProgress() {
        // TODO: implement
    }

    @Override
    public void hideProgress() {
        // TODO: implement
    }

    @Override
    public void updatedCorrect() {
        Timber.d("updatedCorrect");
        // A successful update is followed by a fresh user-data request, so the list shows the
        // values as they are now stored.
        presenter.requestUserData();
    }

    @Override
    public void updatedError() {
        Timber.d("updatedError");
        showSnackbar(R.string.avatar_update_error);
    }

    @Override
    public void avatarUpdatedCorrect() {
        Timber.d("avatarUpdatedCorrect");
    }

    @Override
    public void avatarUpdatedError() {
        Timber.d("avatarUpdatedError");
        showSnackbar(R.string.avatar_update_error);
    }

    @Override
    public void fillOffers(final List<ContentOfferItem> offers) {
        // Logs -1 for a null list so it can be told apart from an empty one.
        Timber.d("fillOffers: %d", offers == null ? -1 : offers.size());
        if (getUserVisibleHint()) {
            adapter.setOffers(offers, OffersFetcher.getInstance().getFavorites());
        } else {
            // Same deferral as in onResume: one second later the adapter receives the offers
            // together with the current favorites from OffersFetcher.
            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && recyclerView != null) {
                        adapter.setOffers(offers, OffersFetcher.getInstance().getFavorites());
                    }
                }
            }, 1000);
        }
    }
}
