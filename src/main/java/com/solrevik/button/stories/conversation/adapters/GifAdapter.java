/*
 * Binds a list of Tenor media items to GIF rows: each bind downloads the GIF bytes through the
 * given API, decodes them into an animated drawable and fades it in. A holder remembers its
 * current download call so a late response for an earlier bind is dropped. Tapping a loaded GIF
 * hands its media item, drawable and aspect ratio to the registered listener.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.gif.GifData;
import com.solrevik.button.stories.conversation.gif.Media;
import com.solrevik.button.stories.conversation.gif.TenorHelper;
import com.solrevik.button.stories.conversation.gif.TenorMedia;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifDrawable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.ViewHolder> {

	private static final int FADE_IN_DURATION_MILLIS = 500;

	private List<TenorMedia> mediaList;
	private final TenorHelper.Api api;
	private OnGifClickListener clickListener;

	public GifAdapter(TenorHelper.Api api) {
		this.api = api;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new ViewHolder(inflater.inflate(R.layout.item_gif, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// Reset first so a recycled row shows nothing from its previous item and any earlier
		// download becomes stale.
		holder.imageView.setImageDrawable(null);
		holder.call = null;

		Media gif = mediaList.get(position).getMediaCollection().getGif(true);
		if (gif == null) {
			Timber.i("Gif data is empty");
			// The row stays empty and no download starts.
			return;
		}
		final Call<ResponseBody> downloadCall = api.downloadGifFile(gif.getUrl());
		holder.call = downloadCall;
		downloadCall
				.enqueue(new Callback<ResponseBody>() {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						// The holder was rebound or reset since this download began, so this
						// response belongs to another item and is ignored.
						if (holder.call != downloadCall) {
							return;
						}
						if (response != null && response.body() != null) {
							try {
								GifDrawable gifDrawable = new GifDrawable(response.body().bytes());
								// Crossfades from transparent to the GIF over
								// FADE_IN_DURATION_MILLIS; layer 1 is the GIF, which the click
								// handler relies on.
								TransitionDrawable td = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT), gifDrawable});
								td.setCrossFadeEnabled(true);
								holder.imageView.setImageDrawable(td);
								td.startTransition(FADE_IN_DURATION_MILLIS);
								// Animation starts only after the drawable is set on the view.
								gifDrawable.start();
							} catch (IOException e) {
								Timber.e(e, "Gif download failed");
							}
						} else {
							Timber.i("Gif download failed");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Timber.i("Gif download failed");
					}
				});
	}

	@Override
	public int getItemCount() {
		// Zero before setData is first called.
		return mediaList != null ? mediaList.size() : 0;
	}

	public void setData(List<TenorMedia> mediaList) {
		this.mediaList = mediaList;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnGifClickListener onClickListener) {
		clickListener = onClickListener;
	}

	public interface OnGifClickListener {

		void onClick(GifData gifData);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.gif_image)
		AspectRatioGifImageView imageView;

		/**
		 * The download for the item last bound to this holder, or null; compared by identity in
		 * onResponse.
		 */
		Call<ResponseBody> call;

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.gif_image)
		void onClickGifImage() {
			if (clickListener != null) {
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					Drawable drawable = imageView.getDrawable();
					// Null while the download is still running or after it failed, so taps then do
					// nothing.
					if (drawable == null) {
						Timber.i("On click gif image: drawable is null");
						return;
					}

					// the loaded gif is the second layer of the fade-in transition
					if (drawable instanceof TransitionDrawable) {
						drawable = ((TransitionDrawable) drawable).getDrawable(1);
					}
					// Aspect ratio is width over height, e.g. a 480 by 270 GIF gives about 1.78; a
					// zero height gives 1 to avoid an infinite or NaN ratio.
					final int w = drawable.getIntrinsicWidth();
					final int h = drawable.getIntrinsicHeight();

					clickListener.onClick(
							new GifData(mediaList.get(position), (GifDrawable) drawable, h == 0 ? 1f : w / (float) h));
				}
			}
		}
	}
}
