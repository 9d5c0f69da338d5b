/*
 * Shows one channel's screen: a collapsing header tinted with the channel's colours, subscribe and
 * unsubscribe controls, and a paged, pull-to-refresh list of the channel's offers. onCreate reads
 * the channel passed by newIntent and hands it to a ChannelItemPresenter, wires the views, and
 * asks for the first offer page and the full channel. The presenter answers through the
 * ChannelItemContract.View methods below. The presenter is attached to this view in onResume,
 * detached in onPause and disposed in onDestroy. Scroll-to-end, swipe refresh, the subscription
 * menu items and offer clicks are forwarded to the presenter.
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.listener.OnScrollListener;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.channels.ChannelsListFragmentParams;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.OffersAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.factory.OfferFactory;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;
import ru.brivarix.feed_sdk.presentation.widget.CenteredToolbarWithoutSubtitle;
import ru.brivarix.feed_sdk.presentation.widget.Switcher;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.Graphics.CircleTransform;
import ru.brivarix.feed_sdk.utils.PluralsHelper;
import ru.brivarix.feed_sdk.utils.ShareHelper;

public class ChannelItemActivity extends BaseActivity implements ChannelItemContract.View, OnItemViewClickListener<BaseOfferItem>,
		OnScrollListener.Callback, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set through setPresenter in onCreate; user actions and lifecycle steps below go through it.
	 */
	private ChannelItemContract.Presenter presenter;

	/**
	 * Starts as the channel from the intent extra and is replaced by the fuller model in
	 * onLoadDataSuccess(ChannelViewModel); the options menu reads its subscription state.
	 */
	private ChannelViewModel channelViewModel;

	/**
	 * Must exist before initViews, because initRvListWithPagination attaches it to the list.
	 */
	private OffersAdapter offersAdapter;

	private RecyclerView offersView;
	/**
	 * Kept so onLoadDataSuccess can ask which row is the last one fully on screen.
	 */
	private LinearLayoutManager layoutManager;
	private CenteredToolbarWithoutSubtitle toolbar;
	/**
	 * Switches between the loading indicator and the swipe-refresh container that holds the list.
	 */
	private Switcher switcher;
	private SwipeRefreshLayout swipeRefreshLayout;

	private CollapsingToolbarLayout collapsingToolbarLayout;
	private ImageView ivChannelIcon;
	private ImageView ivChannelImage;
	private TextView tvChannelShortDescription;
	private TextView tvChannelSubscribers;
	private View underlineView;
	/**
	 * This and layoutChannelUnsubscribe are shown one at a time according to isSubscribed, and
	 * both get the same click listener.
	 */
	private TextView tvChannelSubscribe;
	private RelativeLayout layoutChannelUnsubscribe;
	private TextView textChannelUnsubscribe;
	private ImageView imageChannelTick;

	/**
	 * Builds the intent onCreate expects: the channel goes in as a Serializable extra under
	 * ChannelsListFragmentParams.KEY_CHANNEL_ITEM and is read back with getSerializable.
	 */
	public static Intent newIntent(@NonNull Context context, @NonNull ChannelViewModel item) {
		Intent intent = new Intent(context, ChannelItemActivity.class);
		intent.putExtra(ChannelsListFragmentParams.KEY_CHANNEL_ITEM, item);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers_by_channel);
		// The presenter must exist before the extra is read, since the channel is handed to it
		// straight away.
		setPresenter(new ChannelItemPresenter(this));

		if (getIntent().hasExtra(ChannelsListFragmentParams.KEY_CHANNEL_ITEM)) {
			channelViewModel = (ChannelViewModel) getIntent().getExtras().getSerializable(ChannelsListFragmentParams.KEY_CHANNEL_ITEM);
			presenter.setChannel(channelViewModel);
		}

		// Order matters here: the adapter is built before initViews sets it on the RecyclerView,
		// and initViews runs before initToolbar, which tints collapsingToolbarLayout that
		// initViews looks up.
		offersAdapter = new OffersAdapter(new OfferFactory());
		offersAdapter.setOnItemClickListener(this);

		initViews();
		initToolbar();

		// Offers and channel details are requested separately; each answer arrives in its own
		// onLoadDataSuccess overload.
		presenter.loadData();
		presenter.loadChannel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is attached here and detached in onPause, so the presenter has no view to push
		// results to while the screen is paused; the subscribe controls are switched back to
		// enabled on every resume.
		presenter.setView(this);
		presenter.subscribe();
		toggleSubscribeButtonEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.setView(null);
		presenter.unsubscribe();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.dispose();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only for channels whose subscription can be edited, with exactly
		// one of the two items visible to match isSubscribed. It is rebuilt by
		// invalidateOptionsMenu once the full channel loads.
		if (channelViewModel != null && channelViewModel.isEditableSubscription()) {
			getMenuInflater().inflate(R.menu.menu_channel, menu);

			MenuItem subscribeMenuItem = menu.findItem(R.id.menu_channel_subscribe);
			subscribeMenuItem.setVisible(!channelViewModel.isSubscribed());
			MenuItem unsubscribeMenuItem = menu.findItem(R.id.menu_channel_unsubscribe);
			unsubscribeMenuItem.setVisible(channelViewModel.isSubscribed());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;

		// Both items call the same toggle, and only the one matching the current state is visible.
		if (id == R.id.menu_channel_subscribe) {
			presenter.changeSubscription();
			result = true;
		} else if (id == R.id.menu_channel_unsubscribe) {
			presenter.changeSubscription();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// The slide animation is set right after finish so the closing transition uses it.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void setPresenter(ChannelItemContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoadDataSuccess(List<OfferListItem> items) {
		// If the new page still leaves the last row fully on screen, no scroll will reach the end,
		// so the next page is requested at once. For example, with 6 rows all visible the last
		// fully visible position is 5, which equals 6 - 1, so loadData runs again.
		offersAdapter.setData(items);
		if (layoutManager.findLastCompletelyVisibleItemPosition() == offersView.getAdapter().getItemCount() - 1) {
			presenter.loadData();
		}
	}

	@Override
	public void onLoadDataSuccess(ChannelViewModel channelViewModel) {
		this.channelViewModel = channelViewModel;

		if (!TextUtils.isEmpty(channelViewModel.getShortDescription())) {
			tvChannelShortDescription.setVisibility(View.VISIBLE);
			tvChannelShortDescription.setText(channelViewModel.getShortDescription());
		} else {
			tvChannelShortDescription.setVisibility(View.GONE);
		}

		// Colours come from the loaded model's strings through ColorUtils; the status bar gets
		// ColorUtils.getOverlayColor of the background colour.
		int bgColor = ColorUtils.parseColor(channelViewModel.getBgColor(), true, this);
		int textColor = ColorUtils.parseColor(channelViewModel.getTextColor(), true, this);

		// setStatusBarColor exists only from Lollipop on. The translucent-status flag is cleared
		// and system bar backgrounds are drawn so that the colour is shown.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(ColorUtils.getOverlayColor(bgColor));
		}

		collapsingToolbarLayout.setContentScrimColor(bgColor);
		collapsingToolbarLayout.setBackgroundColor(bgColor);

		tvChannelShortDescription.setTextColor(textColor);
		tvChannelSubscribers.setTextColor(textColor);
		underlineView.setBackgroundColor(textColor);
		// The underline takes the text colour at 10% opacity.
		underlineView.setAlpha(0.1f);
		textChannelUnsubscribe.setTextColor(textColor);

		imageChannelTick.setImageDrawable(DrawableUtils.tintWithColor(this, R.drawable.ic_tick_white, textColor));

		swipeRefreshLayout.setColorSchemeColors(bgColor);

		// The icon is cropped to a circle by CircleTransform, and the background image is loaded
		// without a transform.
		Glide.with(this)
				.load(channelViewModel.getIcon())
				.transform(new CircleTransform(this))
				.into(ivChannelIcon);

		Glide.with(this)
				.load(channelViewModel.getBgImage())
				.into(ivChannelImage);

		if (channelViewModel.isEditableSubscription()) {
			if (channelViewModel.isSubscribed()) {
				tvChannelSubscribe.setVisibility(View.GONE);
				layoutChannelUnsubscribe.setVisibility(View.VISIBLE);
			} else {
				tvChannelSubscribe.setVisibility(View.VISIBLE);
				layoutChannelUnsubscribe.setVisibility(View.GONE);
			}

			// One listener serves both buttons because changeSubscription toggles whichever state
			// the channel is in.
			View.OnClickListener subscribeOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.changeSubscription();
				}
			};

			tvChannelSubscribe.setOnClickListener(subscribeOnClickListener);
			layoutChannelUnsubscribe.setOnClickListener(subscribeOnClickListener);
			tvChannelSubscribers.setText(PluralsHelper.getSubscribersText(this, channelViewModel.getSubscribersCount()));

			toggleSubscribeButtonEnabled(true);
		} else {
			tvChannelSubscribe.setVisibility(View.GONE);
			layoutChannelUnsubscribe.setVisibility(View.GONE);
			tvChannelSubscribers.setVisibility(View.GONE);
			underlineView.setVisibility(View.GONE);

			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvChannelShortDescription.getLayoutParams();
			marginLayoutParams.setMargins(
					marginLayoutParams.leftMargin,
					getResources().getDimensionPixelSize(R.dimen.size_16),
					marginLayoutParams.rightMargin,
					getResources().getDimensionPixelSize(R.dimen.size_16)
			);
		}

		// Rebuilds the options menu so its subscription items match the newly loaded model.
		invalidateOptionsMenu();
	}

	@Override
	public void onRefresh() {
		presenter.refreshData();
	}

	@Override
	public void onLoadDataError() {
		Snackbar.make(offersView, R.string.network_error, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void toggleSubscribeButtonEnabled(boolean enabled) {
		layoutChannelUnsubscribe.setEnabled(enabled);
		tvChannelSubscribe.setEnabled(enabled);
	}

	@Override
	public void toggleFavoriteButtonEnabled(boolean enabled, int position) {
		offersAdapter.toggleFavoriteButtonEnabled(enabled, position);
	}

	@Override
	public void showProgress() {
		switcher.setDisplayedChildId(R.id.pb_loading);
	}

	@Override
	public void dismissProgress() {
		switcher.setDisplayedChildId(R.id.swipe_refresh_layout);
	}

	@Override
	public void onItemViewClicked(ItemView<BaseOfferItem> v, int viewId) {
		// Only offer views are handled. The favourite and share icons are told apart by view id,
		// and any other click records an open with the offer's ids, then opens the offer through
		// OfferSDK with source CHANNEL_SCREEN.
		if (v instanceof BaseOfferView) {
			BaseOfferItem offer = v.getValue();
			if (viewId == R.id.image_favorite) {
				presenter.saveOffer(offer, v.getPosition());
			} else if (viewId == R.id.image_share) {
				presenter.shareOffer(offer);
			} else {
				presenter.trackOfferOpenActiveness(offer.getOfferInnerId(), offer.getOfferCampaignId(), offer.getOfferSubgroupId());
				OfferSDK.getInstance().showOfferItemById(this, offer.getOfferInnerId(), OfferSDK.OfferSource.CHANNEL_SCREEN);
			}
		}
	}

	@Override
	protected void setSpannableTitle(@Nullable String text) {
		// toolbar is null until initToolbar assigns it, so titles set before then are ignored.
		if (toolbar != null) {
			toolbar.setTitle(ru.brivarix.feed_sdk.utils.TextUtils.createRegularString(this, text));
		}
	}

	@Override
	protected void setSpannableSubTitle(@Nullable String text) {
		if (toolbar != null) {
			toolbar.setSubtitle(ru.brivarix.feed_sdk.utils.TextUtils.createRegularString(this, text));
		}
	}

	private void initToolbar() {
		// Reads the model taken from the intent extra; the collapsing layout is tinted again from
		// the full model in onLoadDataSuccess.
		int bgColor = ColorUtils.parseColor(channelViewModel.getBgColor(), true, this);
		int textColor = ColorUtils.parseColor(channelViewModel.getTextColor(), true, this);

		toolbar = (CenteredToolbarWithoutSubtitle) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);

			Drawable upArrow = DrawableUtils.tintWithColor(this, R.drawable.ic_back_button, textColor);
			actionBar.setHomeAsUpIndicator(upArrow);
		}

		toolbar.setBackgroundColor(bgColor);
		toolbar.setTitleTextColor(textColor);

		toolbar.setTitle(ru.brivarix.feed_sdk.utils.TextUtils.createRegularString(this, channelViewModel.getTitle()));

		// The overflow icon can be null; SRC_ATOP paints its pixels in the text colour while
		// keeping its shape.
		if (toolbar.getOverflowIcon() != null) {
			toolbar.getOverflowIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		}

		collapsingToolbarLayout.setContentScrimColor(bgColor);
		collapsingToolbarLayout.setBackgroundColor(bgColor);
	}

	private void initViews() {
		// Also assigns offersView and layoutManager, which onLoadDataSuccess, onLoadDataError and
		// onScrolledToEnd use.
		initRvListWithPagination();
		ivChannelIcon = (ImageView) findViewById(R.id.image_channel_icon);
		ivChannelImage = (ImageView) findViewById(R.id.iv_channel_image);
		tvChannelShortDescription = (TextView) findViewById(R.id.tv_channel_short_description);
		tvChannelSubscribers = (TextView) findViewById(R.id.text_channel_subscribers);
		underlineView = findViewById(R.id.underline_view);
		tvChannelSubscribe = (TextView) findViewById(R.id.tv_channel_subscribe);
		layoutChannelUnsubscribe = (RelativeLayout) findViewById(R.id.tv_channel_unsubscribe);
		textChannelUnsubscribe = (TextView) findViewById(R.id.text_channel_unsubscribe);
		imageChannelTick = (ImageView) findViewById(R.id.image_channel_tick);
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.layout_collapsing_toolbar);

		switcher = (Switcher) findViewById(R.id.switcher);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	private void initRvListWithPagination() {
		offersView = (RecyclerView) findViewById(R.id.rv_list);
		layoutManager = new LinearLayoutManager(this);
		offersView.setLayoutManager(layoutManager);
		// The listener calls back onScrolledToEnd through OnScrollListener.Callback.
		offersView.addOnScrollListener(new OnScrollListener(this));
		offersView.setAdapter(offersAdapter);
	}

	@Override
	public void onScrolledToEnd() {
		// loadData is posted to the list's queue so that it runs after the current scroll callback
		// has returned rather than inside it.
		offersView.post(new Runnable() {
			@Override
			public void run() {
				presenter.loadData();
			}
		});
	}

	@Override
	public void showNewPageProgress() {
		// A bottom row in the list, separate from the full-screen showProgress and the
		// pull-to-refresh indicator.
		offersAdapter.showBottomProgress();
	}

	@Override
	public void dismissNewPageProgress() {
		offersAdapter.dismissBottomProgress();
	}

	@Override
	public void dismissRefreshProgress() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void shareOffer(String offerTitle) {
		// The presenter's shareOffer resolves the title and calls back here, and the title is
		// passed to ShareHelper with this activity as the context.
		ShareHelper.shareOffer(this, offerTitle);
	}
}
