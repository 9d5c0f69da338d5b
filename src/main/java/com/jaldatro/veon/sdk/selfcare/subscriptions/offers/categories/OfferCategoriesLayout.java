/*
 * A FrameLayout for the offer categories screen: every constructor inflates the layout and,
 * outside edit mode, injects its dependencies. Attaching binds the presenter and wires the
 * toolbar, the expandable list and the retry link, and detaching tears all of this down. The
 * presenter drives the screen through the view-interface methods, each returning a function that
 * subscribes a UI action to a stream of states: start shows the loader, errors show the overlay,
 * and completed categories refill the list. Subscriptions share one CompositeSubscription that is
 * recreated on each attach, so the view can be attached again.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.adapter.OfferCategoriesExpandableAdapter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.GroupViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.ListTitleViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.OfferCategoryToChildHeaderTransformer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategory;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Offers categories view.
 */
public final class OfferCategoriesLayout extends FrameLayout implements OfferCategoriesView {

    @BindView(R2.id.offer_categories_toolbar_wrapper_view)
    View mToolbarWrapperView;

    @BindView(R2.id.offer_categories_toolbar)
    VeonLogoToolbar mVeonLogoToolbar;

    @BindView(R2.id.offer_categories_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R2.id.offer_categories_loading_layout)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R2.id.offer_categories_error_layout)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindDrawable(R2.drawable.camera_gallery)
    Drawable mGreyLineBackground;

    @Inject
    OfferCategoriesPresenter mPresenter;

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    /**
     * Holds the presenter binding and all click subscriptions; it is created fresh in each
     * onAttachedToWindow, so bindViews must run after it exists.
     */
    private CompositeSubscription mSubscription;

    /**
     * Created in initUi, then released and nulled on detach; getOfferCategoriesCompleted uses it
     * to collapse groups, so it must exist before categories arrive.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    private OfferCategoriesExpandableAdapter mAdapter;

    /**
     * The manager's wrapper around mAdapter, which is what the RecyclerView actually displays; it
     * is kept so that detach can release it.
     */
    private RecyclerView.Adapter mWrappedAdapter;

    /**
     * Every constructor ends in buildLayout, so the child views and injected fields are ready
     * before the view is attached.
     */
    public OfferCategoriesLayout(final Context context) {
        super(context);

        buildLayout();
    }

    public OfferCategoriesLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public OfferCategoriesLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OfferCategoriesLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode, which is used by layout preview tooling, binding is skipped, since
        // buildLayout did not inject the presenter there.
        if (!isInEditMode()) {
            mSubscription = new CompositeSubscription();

            // The presenter is bound before initUi creates the manager and adapter that its
            // completed handler uses; bindViews runs last because it adds to the subscription
            // created just above.
            mSubscription.add(mPresenter.bind(this));

            initUi();
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribes the presenter binding and click streams first, so no handler touches the
        // views released below.
        SubscriptionUtils.unsubscribe(mSubscription);

        mLoadingLayout.stop();


        // Release order is the manager, then the RecyclerView's animator and adapter, then the
        // wrapped adapter; the fields are nulled so that a later attach builds new ones in initUi.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }

    }

    private void buildLayout() {
        // Inflates the screen layout into this FrameLayout; in edit mode injection is skipped,
        // which leaves the @Inject fields null.
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_offer_categories_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SubscriptionsComponent.class).inject(this);
        }
    }

    private void initUi() {
        // The logo comes from the partner for the identity's associated OpCo; only a positive logo
        // resource id is applied, so an id of 0 leaves the toolbar logo unchanged.
        final OpcoPartner opcoPartner = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());

        if (opcoPartner.getLogo() > 0) {
            mVeonLogoToolbar.setVeonTitleLogo(opcoPartner.getLogo());
        }

        // The left action shows a back arrow; both actions are made visible here, and bindViews
        // may turn one off again for non-Italy builds.
        mVeonLogoToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, R.drawable.ic_arrow_back);
        mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);

        // No saved expansion state is restored; the manager wraps mAdapter, and that wrapper, not
        // mAdapter, is set on the RecyclerView.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);
        mAdapter = new OfferCategoriesExpandableAdapter();
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Change animations are off, so items updated in place are redrawn without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);
        // Fixed size is off because the list's contents, and so its size, change as groups expand
        // or collapse and as data is replaced.
        mRecyclerView.setHasFixedSize(false);

        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    private void bindViews() {
        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_offers_categories_back_id),
                getResources().getString(R.string.click_selfcare_offers_categories_back_name)
        );

        final ClickEvent cwsEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_offers_categories_cws_id),
                getResources().getString(R.string.click_selfcare_offers_categories_cws_name));

        final ClickEvent tryAgainEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_offers_categories_try_again_id),
                getResources().getString(R.string.click_selfcare_offers_categories_try_again_name)
        );

        // App specific configurations
        if (!BuildProvider.isItalyBuild(getContext())) {
            // Disables the right action and passes GONE as the second visibility argument, so only
            // the Italy build keeps that action usable.
            mVeonLogoToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.DISABLED);
            mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
        }

        // share() lets the back and cws filters use one subscription to the toolbar actions
        // instead of subscribing twice.
        final Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions().share();
        final Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
        // The no-argument filter feeds the go-back action, and the RIGHT filter feeds the cws
        // chat.
        final Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));

        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));
        // Each right-action click is logged with cwsEvent before it reaches the SdkBridge observer
        // that opens the cws chat.
        mSubscription.add(cwsClick.compose(ClickEventUtil.compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
        // Try-again clicks are logged as a click event, then hide the error and load again.
        mSubscription.add(mOverlayErrorLayout.getSubtitleClicks().compose(ClickEventUtil.<Void>compose(tryAgainEvent)).subscribe(new Action1<Void>() {
            @Override
            public void call(final Void aVoid) {
                // Hiding the overlay first lets the next loading state show the loader; a repeated
                // failure shows the overlay again.
                mOverlayErrorLayout.setVisibility(GONE);
                // clear() also unsubscribes this handler; the presenter and the clicks are bound
                // anew, so a retry adds no second binding.
                mSubscription.clear();
                mSubscription.add(mPresenter.bind(OfferCategoriesLayout.this));
                // Rerunning bindViews also rebuilds the click events and reapplies the non-Italy
                // toolbar settings.
                bindViews();
            }
        }));
    }

    // --------------------------------------------------   VIEW INTERFACE   -------------------------------------------------- //

    @Override
    public Func1<Observable<FetchingError>, Subscription> getLinesError() {
        // This handles a line error the same way as a categories error: it stops the loader and
        // shows the general error with its subtitle, whose clicks load again.
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {

                mLoadingLayout.stop();

                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getOfferCategoriesStarted() {
        // Runs on the main thread and only starts the loader; an overlay error that is still
        // showing is hidden by the retry handler, not here.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {

                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getOfferCategoriesError() {
        // Stops the loader before showing the overlay, so the spinner does not remain over the
        // error; the visible subtitle is the retry link subscribed in bindViews.
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {

                mLoadingLayout.stop();

                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<OfferCategory>>, Subscription> getOfferCategoriesCompleted() {
        // Unlike the other handlers, this one does not go through RxUi.ui: it converts the
        // categories with OfferCategoryToChildHeaderTransformer, moves to the main thread itself
        // and returns the Subscription directly.
        return new Func1<Observable<List<OfferCategory>>, Subscription>() {
            @Override
            public Subscription call(final Observable<List<OfferCategory>> listObservable) {
                return listObservable
                        .compose(new OfferCategoryToChildHeaderTransformer(OfferCategoriesLayout.this.getContext()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<? extends GroupViewModel>>() {
                            @Override
                            public void call(final List<? extends GroupViewModel> itemViewModels) {
                                // Groups are collapsed before the data is swapped, so no expanded
                                // state stays tied to a group position in the new list.
                                if (!mRecyclerViewExpandableItemManager.isAllGroupsCollapsed()) {
                                    mRecyclerViewExpandableItemManager.collapseAll();
                                }

                                // A ListTitleViewModel is always group 0, followed by the
                                // converted categories; three category groups give a four-group
                                // list, and an empty result still shows the title.
                                final List<GroupViewModel> viewModels = new ArrayList<>();
                                viewModels.add(new ListTitleViewModel());
                                viewModels.addAll(itemViewModels);

                                mAdapter.updateData(viewModels);
                                // The full notifyDataSetChanged refreshes the list, and the loader
                                // stops only once the new data is in place.
                                mAdapter.notifyDataSetChanged();

                                mLoadingLayout.stop();
                            }
                        });
            }
        };
    }
}
