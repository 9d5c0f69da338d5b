/*
 * Base for offer lists: it loads offer images with Picasso and tints the row from the loaded
 * bitmap, and it shows channel icons from a per-adapter channel cache. On a cache miss the icon is
 * cleared and the channel is read on a background scheduler; the result is cached on the main
 * thread and the row is rebound, which then finds the channel and loads its icon. Subclasses call
 * clearSubscriptions when their data changes so pending loads stop notifying old positions.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.common.timber.Timber;

import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	protected final Picasso simplePicasso;
	/**
	 * Channels by id; entries are added once loaded and read on each bind.
	 */
	private WeakHashMap<Long, OfferChannelItem> channels = new WeakHashMap<>();
	private CompositeSubscription subscriptions = new CompositeSubscription();

	protected BaseOffersAdapter(Context context) {
		// Keeps the application context instead of the one passed in, so the adapter and its
		// background reads do not hold on to an activity.
		this.context = context.getApplicationContext();
		simplePicasso = S3PicassoHelper.simplePicasso(this.context);
	}

	protected void loadChannelIcon(ImageView iconView, ContentOfferItem offerItem, int position) {
		Long channelId = offerItem.getOfferChannelId();
		OfferChannelItem channel = channels.get(channelId);
		// A miss clears the icon at once so a recycled view does not show another channel's icon
		// while the load runs.
		if (channel == null) {
			iconView.setImageDrawable(null);
			// No load is started when the offer has no channel id, so the icon stays empty.
			if (channelId != null) {
				loadChannel(channelId, position);
			}
		} else {
			Uri uri = OffersHelper.getImageUri(channel, 3);
			if (uri != null) {
				simplePicasso.load(uri).into(iconView);
			} else {
				iconView.setImageDrawable(null);
			}
		}
	}

	/**
	 * Each call starts its own read; the result is stored on the main thread and the given
	 * position is redrawn, re-entering loadChannelIcon with a cache hit.
	 */
	private void loadChannel(final long channelId, final int position) {
		Timber.d("loadChannel: %d, %d", channelId, position);

		Subscription subscription = Observable.fromCallable(new Callable<OfferChannelItem>() {
			@Override
			public OfferChannelItem call() throws Exception {
				return OfferChannelRepository.getChannel(context, channelId);
			}
		})
				.subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<OfferChannelItem>() {
					@Override
					public void onNext(OfferChannelItem channel) {
						Timber.d("loadChannel: %d, %d, %s", channelId, position, channel);
						channels.put(channelId, channel);
						notifyItemChanged(position);
					}
				});

		// Tracked so clearSubscriptions can stop this load before it notifies a position that no
		// longer matches the data.
		subscriptions.add(subscription);
	}

	/**
	 * Uses image type 2 by default.
	 */
	protected void bindOfferImage(ContentOfferItem offerItem, final RecyclerView.ViewHolder holder, ImageView view) {
		bindOfferImage(offerItem, holder, view, 2);
	}

	protected void bindOfferImage(ContentOfferItem offerItem, final RecyclerView.ViewHolder holder, final ImageView view, int imageType) {
		final Uri offerImage = OffersHelper.getImageUri(offerItem, imageType);
		if (offerImage != null) {
			try {
				simplePicasso.load(offerImage).fit().centerCrop()
						.into(view, new Callback() {
							@Override
							public void onSuccess() {
								// Picasso has just set the loaded image into the view, and its
								// bitmap is handed to OffersHelper with the holder's current
								// position.
								BitmapDrawable dr = (BitmapDrawable) view.getDrawable();
								Bitmap bitmap = dr.getBitmap();
								OffersHelper.applyColorsFromBitmap(holder, view, bitmap, holder.getAdapterPosition());
							}

							@Override
							public void onError() {
								Timber.w("onError: %d", holder.getAdapterPosition());
							}
						});

			} catch (Exception e) {
				Timber.w(e, "offer image");
			}
		} else {
			// With no image URI the view is cleared and its background set to 0, a fully
			// transparent color.
			view.setImageDrawable(null);
			view.setBackgroundColor(0);
		}
	}

	protected void clearSubscriptions() {
		// In RxJava 1 an unsubscribed CompositeSubscription also unsubscribes anything added to it
		// later, so a new one is created for future loads.
		subscriptions.unsubscribe();
		subscriptions = new CompositeSubscription();
	}
}
