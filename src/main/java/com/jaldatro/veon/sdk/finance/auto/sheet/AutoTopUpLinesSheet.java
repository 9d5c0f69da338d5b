/*
 * Bottom-sheet view that lists auto top-up items and lines and reports which one the user picks.
 * Construction binds the layout, injects the presenter and identity repository, and sets up the
 * recycler with one adapter delegate per item type. Attaching to a window reads the identity and
 * binds the presenter, which reads msisdnReceived, feeds lists back through itemsReceived and
 * subscribes to onItemSelected. Detaching drops that binding. Picks leave the sheet through
 * getSelectedItems, and cancel clicks through getDismisses.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import static butterknife.ButterKnife.findById;
import static com.jaldatro.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.adapter.AutoTopUpAdapterDelegate;
import com.jaldatro.veon.sdk.finance.auto.adapter.AutoTopUpLinesRecyclerViewAdapter;
import com.jaldatro.veon.sdk.finance.auto.adapter.LineAdapterDelegate;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class AutoTopUpLinesSheet extends LinearLayout
        implements Sheet<BaseAutoTopUpItem>, AutoTopUpLinesView {

    /**
     * setUpRecyclerView uses this view, so it must already be bound when buildLayout reaches that
     * call.
     */
    @BindView(R.id.selfcare_topup_widget_lines_bottom_sheet_recycler) RecyclerView mRecyclerView;

    /**
     * Relays picked items to getSelectedItems. It only receives items while something subscribes
     * to onItemSelected, because that stream's doOnNext is what pushes into it.
     */
    private final PublishSubject<BaseAutoTopUpItem> mItemPublisher = PublishSubject.create();
    /**
     * Adapter delegates keyed by the ordinal of their AutoTopUpItemType.
     */
    private final Map<Integer, AdapterDelegate> mDelegateMap = new HashMap<>();
    /**
     * Holds the presenter binding for the current attachment; it is cleared on detach and reused
     * on the next attach.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    private AutoTopUpLinesRecyclerViewAdapter mAdapter;
    /**
     * Set on attach by bindViews and read by msisdnReceived, so it stays null until the view is
     * first attached.
     */
    private Observable<Identity> mIdentity;

    private AutoTopUpAdapterDelegate mAutoTopUpAdapterDelegate;
    private LineAdapterDelegate mLineAdapterDelegate;

    @Inject AutoTopUpLinesPresenter mPresenter;
    @Inject IdentityRepository mIdentityRepository;

    public AutoTopUpLinesSheet(@NonNull final Context context) {
        super(context);
        buildLayout();
    }

    public AutoTopUpLinesSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AutoTopUpLinesSheet(final Context context,
                               final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor buildLayout skips injection, so mPresenter is unset and binding is
        // skipped here too.
        if (!isInEditMode()) {
            // bindViews must run before bind, because the presenter calls msisdnReceived, which
            // reads mIdentity.
            bindViews();
            mSubscription.add(mPresenter.bind(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // clear unsubscribes the presenter binding but, unlike unsubscribe, leaves the
            // composite usable, so a later attach can add a new binding.
            mSubscription.clear();
        }
    }

    private void buildLayout() {
        // The layout is bound first because setUpRecyclerView needs the recycler from it.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_widget_lines_bottom_sheet, this);

        if (!isInEditMode()) {
            // Injection sets mPresenter and mIdentityRepository, which onAttachedToWindow and
            // bindViews rely on.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            setUpRecyclerView();
        }
    }

    private void bindViews() {
        // The repository is read once per attach, so an identity change reaches the sheet only on
        // the next attach.
        mIdentity = Observable.just(mIdentityRepository.getIdentity()).share();
    }

    private void setUpRecyclerView() {
        mAutoTopUpAdapterDelegate = new AutoTopUpAdapterDelegate();
        mLineAdapterDelegate = new LineAdapterDelegate();

        // With the enum as declared, AUTO_TOP_UP maps to key 0 and LINE to key 1.
        mDelegateMap.put(AutoTopUpItemType.AUTO_TOP_UP.ordinal(), mAutoTopUpAdapterDelegate);
        mDelegateMap.put(AutoTopUpItemType.LINE.ordinal(), mLineAdapterDelegate);

        mAdapter = new AutoTopUpLinesRecyclerViewAdapter(mDelegateMap);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public Observable<Void> getDismisses() {
        // Each call builds a new click stream on the cancel button, composed through
        // ClickEventUtil with the cancel click event.
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_auto_lines_sheet_cancel_id),
                getResources().getString(R.string.click_selfcare_topup_auto_lines_sheet_cancel_name));

        return RxView.clicks(findById(this, R.id.selfcare_topup_widget_lines_bottom_sheet_cancel))
                .compose(ClickEventUtil.<Void>compose(event));
    }

    @Override
    public Observable<BaseAutoTopUpItem> getSelectedItems() {
        return mItemPublisher.asObservable();
    }

    @Override
    public Func1<Observable<List<BaseAutoTopUpItem>>, Subscription> itemsReceived() {
        // RxUi.ui gets the main-thread scheduler so the adapter is updated on the UI thread.
        return RxUi.ui(new Action1<List<BaseAutoTopUpItem>>() {
            @Override
            public void call(final List<BaseAutoTopUpItem> items) {
                mAdapter.update(items);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseAutoTopUpItem> onItemSelected() {
        // Each call merges both delegates' selection streams into a new stream. A pick of either
        // type logs the selected click event and is pushed to mItemPublisher before it reaches the
        // subscriber.
        return Observable.merge(
                mAutoTopUpAdapterDelegate.onItemSelected(), mLineAdapterDelegate.onItemSelected()
        ).doOnNext(new Action1<BaseAutoTopUpItem>() {
            @Override
            public void call(final BaseAutoTopUpItem item) {
                final ClickEvent event = new ClickEvent(
                        getResources().getString(R.string.click_selfcare_topup_auto_lines_sheet_selected_id),
                        getResources().getString(R.string.click_selfcare_topup_auto_lines_sheet_selected_name));

                Analytics.getInstance().logClickEvent(event);
                mItemPublisher.onNext(item);
            }
        });
    }

    @Override
    public Observable<String> msisdnReceived() {
        // Emits at most one number per attach, since mIdentity wraps a single identity read.
        return mIdentity
                .filter(new Func1<Identity, Boolean>() {
                    @Override
                    public Boolean call(final Identity identity) {
                        // Identities lacking either the prefix or the number are dropped here, so
                        // the checkNotNull calls in the map step never meet a null.
                        return identity != null && identity.getCountryPrefix() != null &&
                                identity.getMsisdn() != null;
                    }
                })
                .map(new Func1<Identity, String>() {
                    @Override
                    public String call(final Identity identity) {
                        final String msisdn = checkNotNull(identity.getMsisdn(),
                                "identity.getMsisdn()").toString();
                        final String countryCode =
                                checkNotNull(identity.getCountryPrefix(),
                                        "identity.getCountryPrefix()").toString();

                        // The formatter combines the prefix and the number into the string the
                        // presenter receives.
                        return ValueWithUnitFormatter.formatMsisdnWithCountryCode(countryCode, msisdn);
                    }
                });
    }
}
