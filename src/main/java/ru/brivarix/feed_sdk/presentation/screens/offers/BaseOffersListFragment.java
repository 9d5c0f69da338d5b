/*
 * Base fragment for offer lists shown in a RecyclerView that pages on scroll. Subclasses supply
 * the presenter and the adapter in onCreate; onViewCreated wires the list, the empty view and the
 * scroll listener, then requests the first page. The presenter gets this fragment as its view and
 * subscribes in onResume, then unsubscribes and drops the view in onPause, so callbacks reach only
 * a resumed fragment. Scrolling to the end asks for the next page, and the presenter decides
 * whether one is fetched.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseFragment;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.listener.OnScrollListener;
import ru.brivarix.feed_sdk.presentation.widget.Switcher;

abstract public class BaseOffersListFragment<T> extends BaseFragment implements ListFragmentContract.View, OnItemViewClickListener<T>, OnScrollListener.Callback {

    protected ListFragmentContract.Presenter presenter;

    private Switcher switcher;

    protected LinearLayoutManager layoutManager;
    protected RecyclerView offersView;
    protected ArrayAdapter offersAdapter;
    private static final String KEY_IS_ONLY_FAVORITE = "key_is_only_favorite";

    /**
     * Builds the argument bundle that subclasses pass to setArguments.
     */
    protected static Bundle arguments(boolean isOnlyFavorite) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ONLY_FAVORITE, isOnlyFavorite);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(getOfferListFragmentPresenter(this));
        // The adapter exists before onViewCreated, which attaches it to the RecyclerView and gives
        // it the empty view.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        offersView = (RecyclerView) view.findViewById(R.id.rv_list);
        switcher = (Switcher) view.findViewById(R.id.switcher);

        layoutManager = new LinearLayoutManager(getContext());
        offersView.setLayoutManager(layoutManager);
        offersView.addOnScrollListener(new OnScrollListener(this));

        offersView.setAdapter(offersAdapter);
        offersAdapter.setEmptyView(view.findViewById(R.id.empty_view));

        // The first load is requested here, before onResume sets the view. The presenter already
        // holds this fragment from its constructor, so first-page progress can still be shown.
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setView(this);
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        // Clearing the view after unsubscribe makes any later presenter callbacks skip the UI.
        presenter.setView(null);
    }

    @Override
    public void showProgress() {
        switcher.setDisplayedChildId(R.id.pb_loading);
    }

    @Override
    public void dismissProgress() {
        switcher.setDisplayedChildId(R.id.rv_list);
    }

    @Override
    public void setPresenter(ListFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadDataError() {
        View view = getView();
        // A Snackbar needs a view to attach to, so the error is shown only while the fragment is
        // added and its view exists.
        if (isAdded() && view != null) {
            Snackbar.make(view, R.string.network_error, Snackbar.LENGTH_LONG).show();
        }
    }

    protected abstract BaseOffersFragmentPresenter getOfferListFragmentPresenter(ListFragmentContract.View view);

    protected abstract void initAdapter();

    @Override
    public abstract void onItemViewClicked(ItemView<T> itemView, int viewId);

    @Override
    public abstract void onLoadDataSuccess(List listItems);

    @Override
    public abstract void showNewPageProgress();

    @Override
    public abstract void dismissNewPageProgress();

    @Override
    public String getTransactionTag() {
        // The tag is the concrete class name, so two instances of the same subclass share one tag.
        return this.getClass().getSimpleName();
    }

    @Override
    public void onScrolledToEnd() {
        // The load is posted to the RecyclerView's queue, so it runs after the current scroll
        // callback returns rather than during scroll dispatch.
        offersView.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadData();
            }
        });
    }
}
