/*
 * Shows a scrollable list of offer news with a title row on top, a loading overlay and an error
 * overlay, and connects it to a WhatsNewPresenter. Construction inflates the layout and, outside
 * the layout editor, injects dependencies and installs the adapter. Each attach clears the rows,
 * binds the presenter, sets the toolbar logo and wires toolbar clicks into mSubscription. Detach
 * unsubscribes all of it and stops the loader. The WhatsNewView callbacks supply the request
 * stream and handlers for fetch start, failure, completion and single items, which switch overlays
 * and append rows on the main thread; tapping a row acts on that item's action type.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.offers.WhatsNewPresenter;
import com.solvarel.cms.offers.WhatsNewView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * In edit mode only the layout is inflated, so the presenter, adapter and subscriptions stay unset
 * and the attach and detach work is skipped.
 */
public final class WhatsNewLayout extends FrameLayout implements WhatsNewView {

    @Inject
    WhatsNewPresenter mPresenter;

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    UserStatusRedirections mUserStatusRedirections;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @BindView(R.id.selfcare_windoffers_whatsnew_loading)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.selfcare_windoffers_whatsnew_toolbar)
    VeonLogoToolbar mVeonLogoToolbar;

    @BindView(R.id.selfcare_windoffers_whatsnew_list)
    RecyclerView mWhatsNewList;

    @BindView(R.id.selfcare_windoffers_whatsnew_error)
    OverlayErrorLayout mWhatsNewError;

    /**
     * Created once in buildLayout and kept across attach and detach; only its row list is cleared
     * on each attach.
     */
    private WhatsNewListAdapter mWhatsNewListAdapter;
    /**
     * Replaced on each attach and unsubscribed on detach; every subscription from
     * onAttachedToWindow and bindViews goes into it, so it must exist before bindViews runs.
     */
    private CompositeSubscription mSubscription;

    public WhatsNewLayout(Context context) {
        super(context);
        // All three constructors share this, so the layout is inflated and injected the same way
        // whichever one the inflater calls.
        buildLayout();
    }

    public WhatsNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public WhatsNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // A fresh composite is needed because an unsubscribed CompositeSubscription
            // immediately unsubscribes anything added to it later.
            mSubscription = new CompositeSubscription();
            // Binding fetches the offers again, so rows from an earlier attach are dropped first.
            mWhatsNewListAdapter.mOfferNewsItems.clear();
            mWhatsNewListAdapter.notifyDataSetChanged();
            // Adding the presenter's subscription to the composite lets a detach end it together
            // with the toolbar streams.
            mSubscription.add(mPresenter.bind(this));

            initUI();
            // bindViews adds to mSubscription, so it must come after the composite is created
            // above.
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the presenter binding and the toolbar click streams; the loader is stopped too,
        // since a fetch may still be showing it.
        SubscriptionUtils.unsubscribe(mSubscription);
        mLoadingLayout.stop();
    }

    private void buildLayout() {
        // Inflation comes first so the list view used below exists, and injection must come before
        // the adapter, which runs mUserStatusRedirections through Preconditions.checkNotNull.
        ViewLayoutBinder.bind(R.layout.selfcare_windoffers_whatsnew_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(WindOffersComponent.class).inject(this);

            mWhatsNewListAdapter = new WhatsNewListAdapter(mUserStatusRedirections);
            mWhatsNewList.setAdapter(mWhatsNewListAdapter);

            final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            mWhatsNewList.setLayoutManager(mLayoutManager);
            // Tells RecyclerView that adapter changes do not alter the list view's own size, so it
            // can skip relayout of the view itself.
            mWhatsNewList.setHasFixedSize(true);
        }
    }

    private void initUI() {
        // The logo comes from the OpcoPartner that mOpcoPartnerFactory returns for the current
        // identity's associated OpCo.
        final OpcoPartner opcoPartner = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
        // A logo value of 0 or less counts as no logo and leaves the toolbar's logo unchanged.
        if (opcoPartner.getLogo() > 0) {
            mVeonLogoToolbar.setVeonTitleLogo(opcoPartner.getLogo());
        }
    }

    private void bindViews() {
        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_windoffers_whatsnew_back_id),
                getResources().getString(R.string.click_selfcare_windoffers_whatsnew_back_name));

        final ClickEvent cwsEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_windoffers_whatsnew_cws_id),
                getResources().getString(R.string.click_selfcare_windoffers_whatsnew_cws_name));

        // When isItalyBuild is false, the right action is disabled and setActionsVisibility is
        // given VISIBLE then GONE.
        if (!BuildProvider.isItalyBuild(getContext())) {
            mVeonLogoToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.DISABLED);
            mVeonLogoToolbar.setActionsVisibility(VISIBLE, GONE);
        }

        // share() lets the two filtered streams below use one subscription to the toolbar's action
        // stream instead of subscribing to it twice.
        final Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions().share();

        final Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        final Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));
        // Right-action clicks go through ClickEventUtil.compose with cwsEvent before reaching the
        // bridge's chat observer.
        mSubscription.add(cwsClick.compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
    }

    /**
     * The initial categories request is emitted at once. Each tap on the error overlay's subtitle
     * emits the same request object again as a retry, along with its click event.
     */
    @Override
    public Observable<OfferCategoriesRequest> offersPull() {
        Observable<OfferCategoriesRequest> observable;

        try {
            final ClickEvent tryAgainEvent = new ClickEvent(
                    getResources().getString(R.string.click_selfcare_windoffers_whatsnew_try_again_id),
                    getResources().getString(R.string.click_selfcare_windoffers_whatsnew_try_again_name));

            // Built once and reused for every retry, so each retry repeats identical parameters.
            final OfferCategoriesRequest request = CmsServiceRequests.getCategories(getContext(),
                    mIdentityRepository.getIdentity(), null);

            final Observable<OfferCategoriesRequest> tryAgain = mWhatsNewError.getSubtitleClicks()
                    .compose(ClickEventUtil.<Void>compose((tryAgainEvent)))
                    .map(new Func1<Void, OfferCategoriesRequest>() {
                        @Override
                        public OfferCategoriesRequest call(Void aVoid) {
                            return request;
                        }
                    });

            // mergeWith passes retries through after the initial request, so one stream carries
            // both.
            observable = Observable.just(request).mergeWith(tryAgain);

        } catch (NullPointerException ex) {
            Timber.e(ex);
            mLoadingLayout.stop();
            mWhatsNewList.setVisibility(GONE);
            mWhatsNewError.setTitleMessage(R.string.widget_overlay_error_general_error);
            mWhatsNewError.setVisibility(VISIBLE);

            observable = Observable.just(null);
        }

        return observable;
    }

    /**
     * Each handler here is wrapped by RxUi.ui with the main-thread scheduler, giving a function
     * that subscribes to a fetch-state stream. Start shows the loader and hides both the list and
     * the error overlay.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> offersPullStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart event) {
                mLoadingLayout.start();
                mWhatsNewList.setVisibility(GONE);
                mWhatsNewError.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * On failure the error overlay replaces the list; its subtitle is then the retry trigger that
     * offersPull listens to.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> offersPullFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError event) {
                mLoadingLayout.stop();
                mWhatsNewList.setVisibility(GONE);
                mWhatsNewError.setTitleMessage(R.string.widget_overlay_error_general_error);
                mWhatsNewError.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Completion shows the list and hides the error overlay, with whatever rows offerAdd has
     * appended by then.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> offersPullCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted event) {
                mLoadingLayout.stop();
                mWhatsNewList.setVisibility(VISIBLE);
                mWhatsNewError.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Each item is appended at the end and the whole list is refreshed. The item's adapter
     * position is its list index plus one for the title row.
     */
    @Override
    public Func1<Observable<OfferNewsItem>, Subscription> offerAdd() {
        return RxUi.ui(new Action1<OfferNewsItem>() {
            @Override
            public void call(OfferNewsItem newsItem) {
                mWhatsNewListAdapter.addNewsItem(newsItem);
                mWhatsNewListAdapter.notifyDataSetChanged();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Position 0 is always the title row, and each later position p shows mOfferNewsItems[p - 1].
     * For example, three items give a count of 4, with items at positions 1 to 3.
     */
    static class WhatsNewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        /**
         * The values match the type constants, but here they mean the title's position (0) and the
         * number of non-news rows (1).
         */
        private static final int HEADER_POSITION = TYPE_HEADER;
        private static final int NON_ITEMS_COUNT = TYPE_ITEM;

        /**
         * Appended to by addNewsItem and cleared by the layout on attach; the caller must call
         * notifyDataSetChanged after either.
         */
        private final List<OfferNewsItem> mOfferNewsItems;
        private final UserStatusRedirections mUserStatusRedirections;

        WhatsNewListAdapter(@NotNull UserStatusRedirections userStatusRedirections) {
            mUserStatusRedirections = Preconditions.checkNotNull(userStatusRedirections, "userStatusRedirections");
            mOfferNewsItems = new ArrayList<>();
        }

        static class ViewHolderTitle extends RecyclerView.ViewHolder {

            ViewHolderTitle(View view) {
                super(view);
            }
        }

        static class ViewHolderItem extends RecyclerView.ViewHolder {

            @BindView(R.id.selfcare_windoffers_whatsnew_item_title)
            TextView mTitle;
            @BindView(R.id.selfcare_windoffers_whatsnew_item_icon)
            ImageView mIcon;
            @BindView(R.id.selfcare_windoffers_whatsnew_item_image)
            ImageView mImage;
            @BindView(R.id.selfcare_windoffers_whatsnew_item_container)
            View mContainer;

            /**
             * Kept from the row view so each bind can start Picasso loads with it.
             */
            Context mContext;

            ViewHolderItem(View view) {
                super(view);
                // Fills the four @BindView fields by id from the row view before the context is
                // read.
                ButterKnife.bind(this, view);
                mContext = view.getContext();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Only the two types from getItemViewType occur; any other value throws.
            switch (viewType) {
                case TYPE_HEADER:
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.selfcare_windoffers_whatsnew_layout_title, parent, false);
                    holder = new WhatsNewListAdapter.ViewHolderTitle(headerView);
                    break;
                case TYPE_ITEM:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.selfcare_windoffers_whatsnew_item, parent, false);
                    holder = new WhatsNewListAdapter.ViewHolderItem(itemView);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal viewType.");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Title rows carry no data, so only news rows are bound.
            if (holder instanceof WhatsNewListAdapter.ViewHolderItem) {
                final ViewHolderItem item = (WhatsNewListAdapter.ViewHolderItem) holder;
                // Subtracting NON_ITEMS_COUNT skips the title row; for example, position 1 reads
                // index 0.
                final OfferNewsItem newsItem = mOfferNewsItems.get(position - NON_ITEMS_COUNT);

                item.mTitle.setText(newsItem.getTitle());

                Picasso.with(item.mContext).load(newsItem.getIcon()).into(item.mIcon);

                // The icon is always loaded, but the picture only when its URL is non-empty.
                // Otherwise the view is hidden, so a recycled row does not keep showing an earlier
                // picture.
                if (!Strings.isEmpty(newsItem.getImageUrl())) {
                    item.mImage.setVisibility(VISIBLE);
                    Picasso.with(item.mContext).load(newsItem.getImageUrl()).into(item.mImage);
                } else {
                    item.mImage.setVisibility(GONE);

                }

                // The listener looks the item up again from getAdapterPosition at click time
                // instead of capturing newsItem, so it acts on the row's current position.
                item.mContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final OfferNewsItem newsItem = mOfferNewsItems.get(holder.getAdapterPosition() - NON_ITEMS_COUNT);
                        // The redirections and startActivity need an Activity, which is found from
                        // the clicked view's context.
                        final Activity activity = Preconditions.checkNotNull(ActivityUtils.tryToFindActivity(view.getContext()));
                        // OFFERTA passes the manual parameter to offer details, RICARICA opens a
                        // top-up, and LINK opens the manual parameter as a URI in an ACTION_VIEW
                        // intent. Any other type does nothing.
                        switch (CtaActionType.findById(newsItem.getCtaAction())) {
                            case OFFERTA:
                                mUserStatusRedirections.goToOfferDetails(activity, newsItem.getCtaManualParam());
                                break;
                            case RICARICA:
                                mUserStatusRedirections.goToTopup(activity);
                                break;
                            case LINK:
                                final Intent linkIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                linkIntent.setData(Uri.parse(newsItem.getCtaManualParam()));
                                activity.startActivity(linkIntent);
                                break;
                            default:
                        }
                    }
                });
            }

        }

        @Override
        public int getItemViewType(int position) {
            // For example, position 0 gives TYPE_HEADER, and positions 1 and up give TYPE_ITEM.
            return position == HEADER_POSITION ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // With no items the count is 1, so the title row shows even for an empty list.
            return mOfferNewsItems.size() + NON_ITEMS_COUNT;
        }

        public void addNewsItem(OfferNewsItem newsItem) {
            // Does not notify the adapter; offerAdd calls notifyDataSetChanged right after it.
            mOfferNewsItems.add(newsItem);
        }
    }
}
