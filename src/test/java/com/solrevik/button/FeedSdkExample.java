package com.solrevik.button;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.data.network.NetworkRepository;
import ru.brivarix.feed_sdk.data.network.ResultCallback;

/**
 * The feed SDK's example (ru.brivarix.feed_sdk.OfferSDK: the calls the app does not make), as its caller writes it; the
 * start runs it with the action {@code example:feed-sdk}. The SDK is set up for the example's user (its server is the
 * one the SDK's settings name: the feed stand-in, stubs/servers' FeedServer), and the caller's own screen opens
 * ({@link Host}: its bar over its container). The caller's list in the container holds the item views the SDK makes
 * for the first channel and that channel's first offer, their texts printed; a tap on an offer's view opens the offer's
 * page (Save there saves it). The bar's Feed, Saved and Registration show the SDK's fragments in the container.
 */
final class FeedSdkExample {

    /** The caller's user and domain, as it hands them to the SDK. */
    private static final String USER_ID = "feed-sdk-example";
    private static final String DOMAIN_CODE = "example";

    private FeedSdkExample() {
    }

    static void run(Context context) {
        OfferSDK sdk = OfferSDK.getInstance();
        sdk.initSDK(OfferSDK.newBuilder(context, DOMAIN_CODE).withUserId(USER_ID));
        context.startActivity(new Intent(context, Host.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Host host = (Host) AppStarter.top();

        // the caller's list: the first channel and its first offer, in the SDK's item views
        NetworkRepository server = sdk.getNetworkRepository();
        List<ChannelItem> channels = await(callback -> server.loadChannels(1, 1, callback));
        ChannelItem channel = channels.get(0);
        List<OfferItem> offers = await(callback -> server.loadOffersByChannelId(1, channel.getId(), null, null, callback));
        OfferItem offer = offers.get(0);
        LinearLayout list = host.list;
        for (String kind : new String[]{"getViewForOfferItem", "getViewForFirstOfferItem", "getViewForLastOfferItem",
                "getViewForFavoriteOfferItem"}) {
            View view = kind.equals("getViewForOfferItem") ? sdk.getViewForOfferItem(list, offer)
                    : kind.equals("getViewForFirstOfferItem") ? sdk.getViewForFirstOfferItem(list, offer)
                    : kind.equals("getViewForLastOfferItem") ? sdk.getViewForLastOfferItem(list, offer)
                    : sdk.getViewForFavoriteOfferItem(list, offer);
            // a tap on the offer's view opens its page
            view.setOnClickListener(v -> sdk.showOfferItem(host, offer, OfferSDK.OfferSource.UNKNOWN));
            list.addView(print(kind, view));
        }
        list.addView(print("getViewForChannelItem", sdk.getViewForChannelItem(list, channel)));
    }

    /** Prints the texts the view shows, as the caller made it. */
    private static View print(String call, View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        System.out.println("== example:feed-sdk: " + call + ": " + String.join(" | ", texts));
        return view;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The SDK's answer to the call, the app settling meanwhile (the SDK answers on the main thread). */
    private static <T> T await(Call<T> call) {
        Object[] result = new Object[1];
        call.make(new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError() {
                result[0] = new IllegalStateException("the feed SDK's server did not answer");
            }
        });
        for (int round = 0; result[0] == null && round < 100; round++) {
            AppStarter.settle();
        }
        if (result[0] == null || result[0] instanceof IllegalStateException) {
            throw new IllegalStateException("example:feed-sdk: the feed SDK's server did not answer");
        }
        @SuppressWarnings("unchecked")
        T data = (T) result[0];
        return data;
    }

    private interface Call<T> {
        void make(ResultCallback<T> callback);
    }

    /**
     * The caller's own screen: its bar (Feed, Saved, Registration) over its container, which holds the caller's list
     * of the SDK's item views until the bar shows one of the SDK's fragments there.
     */
    public static final class Host extends AppCompatActivity {

        LinearLayout list;
        private FrameLayout container;
        private ScrollView picks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout screen = new LinearLayout(this);
            screen.setOrientation(LinearLayout.VERTICAL);
            LinearLayout bar = new LinearLayout(this);
            bar.addView(button("Feed", () -> OfferSDK.getInstance().showFeedFragment(getSupportFragmentManager(), container.getId())));
            bar.addView(button("Saved", () -> OfferSDK.getInstance().showFavoriteFeedFragment(getSupportFragmentManager(), container.getId())));
            bar.addView(button("Registration", () -> OfferSDK.getInstance().showRegistrationFragment(getSupportFragmentManager(), container.getId())));
            screen.addView(bar);
            container = new FrameLayout(this);
            container.setId(View.generateViewId());
            picks = new ScrollView(this);
            list = new LinearLayout(this);
            list.setOrientation(LinearLayout.VERTICAL);
            picks.addView(list);
            container.addView(picks);
            screen.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(screen);
        }

        private Button button(String text, Runnable show) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(v -> {
                // the SDK's fragment takes the container's place of the caller's list
                container.removeView(picks);
                show.run();
            });
            return button;
        }
    }
}
