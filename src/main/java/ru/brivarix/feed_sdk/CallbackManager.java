package ru.brivarix.feed_sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;

/**
 * Hands changes made in the SDK on to whoever registered for them: SDK events between the use
 * cases, and changed channels and offers to the host application.
 */
public class CallbackManager {

    private static CallbackManager instance;

    private final List<Callback<SdkEvent>> callbacks = new CopyOnWriteArrayList<>();
    private final List<Callback<ChannelItem>> channelCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback<OfferItem>> offerCallbacks = new CopyOnWriteArrayList<>();

    private CallbackManager() {
    }

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void registerCallback(@NonNull Callback<SdkEvent> callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(@NonNull Callback<SdkEvent> callback) {
        callbacks.remove(callback);
    }

    /**
     * Passes event to every registered SDK event callback, on the calling thread.
     */
    public void notifyCallbacks(@Nullable SdkEvent event) {
        for (Callback<SdkEvent> callback : callbacks) {
            callback.onResult(event);
        }
    }

    /**
     * @param callback receives each channel whose subscription the user changed
     */
    public void registerChannelCallback(@NonNull Callback<ChannelItem> callback) {
        channelCallbacks.add(callback);
    }

    public void unregisterChannelCallback(@NonNull Callback<ChannelItem> callback) {
        channelCallbacks.remove(callback);
    }

    public void notifyChannelCallbacks(@Nullable ChannelItem channelItem) {
        for (Callback<ChannelItem> callback : channelCallbacks) {
            callback.onResult(channelItem);
        }
    }

    /**
     * @param callback receives each offer the user saved or removed from the saved ones
     */
    public void registerOfferCallback(@NonNull Callback<OfferItem> callback) {
        offerCallbacks.add(callback);
    }

    public void unregisterOfferCallback(@NonNull Callback<OfferItem> callback) {
        offerCallbacks.remove(callback);
    }

    public void notifyOfferCallbacks(@Nullable OfferItem offerItem) {
        for (Callback<OfferItem> callback : offerCallbacks) {
            callback.onResult(offerItem);
        }
    }

    public interface Callback<T> {
        void onResult(@Nullable T result);
    }
}
