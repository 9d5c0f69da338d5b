/*
 * Shows the user's phone lines as a list in a bottom sheet, lets the user pick one, and reports
 * picks and cancel taps as observables. Construction inflates the layout, injects the
 * repositories, builds the presenter and wires the adapter. Attaching to a window binds the
 * presenter to this view, and detaching drops that binding. A row tap marks the row selected in
 * the adapter and pushes the line into a BehaviorSubject that both getSelectedItems and
 * onLineSelected expose, so the presenter and any sheet host see the same picks. In edit mode all
 * wiring is skipped, so the presenter and adapter stay null.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.transactions.provider.ReceiverProvider;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.common.rx.ui.RxUi.ui;

public class LinesBottomSheet extends LinearLayout implements Sheet<SelectableLine>, LinesBottomSheetView {

    /**
     * Filled by SelfcareComponent.inject in buildLayout and read when lines arrive, to check the
     * identity's operator.
     */
    @Inject
    IdentityRepository mIdentityRepository;

    /**
     * Passed to the presenter, so injection must run before the presenter is built.
     */
    @Inject
    LinesRepository mLinesRepository;

    @BindView(R.id.selfcare_topup_widget_lines_bottom_sheet_cancel)
    Button mCancelButton;

    @BindView(R.id.selfcare_topup_widget_lines_bottom_sheet_recycler)
    RecyclerView mRecyclerView;

    /**
     * Holds the latest picked line. As a BehaviorSubject it replays that line to each new
     * subscriber, so a presenter bound again after a reattach receives the last pick at once.
     */
    private final BehaviorSubject<SelectableLine> mItemPublisher = BehaviorSubject.create();
    /**
     * Null in edit mode. mPresenter is also null in edit mode, and mSubscription stays null until
     * the first attach.
     */
    @Nullable
    private LinesBottomSheetAdapter mAdapter;
    @Nullable
    private LinesBottomSheetPresenter mPresenter;
    /**
     * A new one is created on each attach and unsubscribed on detach, so each attach/detach cycle
     * owns one presenter binding.
     */
    @Nullable
    private CompositeSubscription mSubscription;

    public LinesBottomSheet(@NonNull final Context context) {
        super(context);
        buildLayout();
    }

    public LinesBottomSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public LinesBottomSheet(final Context context, final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Each attach starts a fresh presenter binding, and through onLoad that binding starts a new
     * lines fetch.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the presenter binding so the repository streams stop delivering into a detached
        // view.
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    /**
     * Shared by every constructor, and the order matters: the layout binding fills the view fields
     * used below, and injection fills mLinesRepository before the presenter takes it.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_widget_lines_bottom_sheet, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            // The same component supplies the receiver store, which the presenter reads for the
            // current choice and writes on each pick.
            final ReceiverProvider provider = VeonDagger.getInstance().get(SelfcareComponent.class)
                    .provideSingleTransactionDataProvider();
            mPresenter = new LinesBottomSheetPresenter(mLinesRepository, provider);

            mAdapter = new LinesBottomSheetAdapter(new LinesBottomSheetAdapterDelegate(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // PhoneLineViewHolder sets the tag to its bound line just before calling this
                    // listener, and checkNotNull fails fast if the tag is missing.
                    final SelectableLine item = (SelectableLine) checkNotNull(v.getTag(), "view.getTag()");
                    // The row flags change before subscribers receive the pick.
                    mAdapter.setSelected(item);
                    mItemPublisher.onNext(item);
                }
            }));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void bindViews() {
        // A new composite is needed on each attach, because in RxJava an unsubscribed
        // CompositeSubscription at once unsubscribes anything added to it.
        mSubscription = new CompositeSubscription();
        mSubscription.add(mPresenter.bind(this));
    }

    @Override
    public Observable<Void> getDismisses() {
        // Cancel taps get a click event whose id and name come from string resources, and they
        // pass through ClickEventUtil.compose before reaching subscribers.
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_widget_lines_bottom_sheet_cancel_id),
                getResources().getString(R.string.click_selfcare_topup_widget_lines_bottom_sheet_cancel_name));
        return RxView.clicks(mCancelButton).compose(ClickEventUtil.compose(event));
    }

    @Override
    public Observable<SelectableLine> getSelectedItems() {
        // Same stream as onLineSelected.
        return mItemPublisher.asObservable();
    }

    @Override
    public Observable<Void> onLoad() {
        // Emits a single null and then completes, so each presenter binding starts one getLines
        // subscription.
        return Observable.just(null);
    }

    @Override
    public Func1<Observable<List<SelectableLine>>, Subscription> getLinesCompleted() {
        return ui(new Action1<List<SelectableLine>>() {
                      @Override
                      public void call(final List<SelectableLine> selectableLines) {
                          // Copied so that the extra entry added below doesn't alter the
                          // presenter's list.
                          final List<SelectableLine> linesList = new ArrayList<>();
                          linesList.addAll(selectableLines);

                          // Fails through checkNotNull if no identity is stored when the lines
                          // arrive.
                          final Identity identity = checkNotNull(mIdentityRepository.getIdentity(), "mIdentityRepository.getIdentity()");

                          // Only for Opco.WIND, a trailing entry with the localized new-number
                          // label is appended. It gets false in the second slot, the slot the
                          // presenter fills with the selection match.
                          if (identity.getAssociatedOpCo() == Opco.WIND) {
                              final String newNumberLine = getContext().getString(R.string.selfcare_topup_widget_lines_bottom_sheet_new_number);
                              linesList.add(new SelectableLine(newNumberLine, false, true));
                          }

                          // Replaces the adapter's whole list, and the adapter records which line
                          // arrives selected.
                          mAdapter.update(linesList);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getLinesError() {
        return ui(
                new Action1<FetchingError>() {
                    @Override
                    public void call(final FetchingError fetchingError) {
                        // Load failures are only logged, and the list keeps whatever it showed
                        // before.
                        Timber.e(fetchingError.getError(), "getLinesError");
                    }
                },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SelectableLine> onLineSelected() {
        // The presenter writes each line published here to the receiver store.
        return mItemPublisher.asObservable();
    }
}
