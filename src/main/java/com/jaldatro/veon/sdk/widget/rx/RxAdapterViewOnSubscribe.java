/*
 * Emits the adapter position of each clicked child of a RecyclerView. On subscribe it sets one
 * shared click listener on every child already present. A child attach listener sets it on each
 * child attached later and clears it from children as they detach. Unsubscribing removes the
 * attach listener on the main thread.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldatro.common.base.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class RxAdapterViewOnSubscribe implements Observable.OnSubscribe<Integer> {

    @NonNull
    private final RecyclerView mRecyclerView;

    RxAdapterViewOnSubscribe(@NonNull RecyclerView recyclerView) {
        this.mRecyclerView = Preconditions.checkNotNull(recyclerView, "recyclerView");
    }

    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        // Throws unless called on the main thread, since this method sets view listeners.
        MainThreadSubscription.verifyMainThread();

        final View.OnClickListener onLongClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!subscriber.isUnsubscribed()) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                    // NO_POSITION, for example for a view that was removed or is not yet laid out,
                    // is dropped instead of emitted.
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        subscriber.onNext(position);
                    }
                }
            }
        };

        final RecyclerView.OnChildAttachStateChangeListener onAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onLongClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mRecyclerView.removeOnChildAttachStateChangeListener(onAttachListener);
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(onAttachListener);
        // Children attached before subscription get no attach callback, so this loop sets the
        // listener on them directly.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(onLongClickListener);
        }
    }

}
