/*
 * End-to-end Robolectric test of channels on the Contacts tab, against local servers started once
 * for the class. It stores an access token so the app starts signed in, then drives the app with
 * AppStarter.act taps by visible label. It checks the channel list, the offers one channel lists,
 * and that subscribing moves the channel into the subscribed group. Offers are read from the
 * channel screen's adapter rather than from views, so items scrolled off-screen still count.
 */
package com.solrevik.button;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.ChannelItemActivity;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The offers of the contacts tab's channels come from the feed SDK's server stand-in (stubs/servers: FeedServer). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResultReceiverOnHandler.class)
public class ButtonOfferChannelsTest {

    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void aChannelOfTheContactsTabListsItsOffersAndIsSubscribedTo() throws Exception {
        // signed in: the token the feed SDK knows the user by (the sign-in is the backend's)
        VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                .storeAccessToken(SdkBackend.token("37499010203"), System.currentTimeMillis() + 3_600_000L);
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        // Each act taps the view with the given label: the Allow prompt, the Contacts tab, then
        // its Channels part.
        AppStarter.act("tap:Allow");
        AppStarter.act("tap:Contacts");
        AppStarter.act("tap:Channels");
        assertTrue(AppStarter.visibleTexts(button).toString(), AppStarter.visibleTexts(button).containsAll(java.util.Arrays.asList("Daily Deals", "Music Club")));

        // act returns the activity shown after the tap, here the channel's own screen.
        Activity channel = AppStarter.act("tap:Daily Deals");
        assertTrue(channel instanceof ChannelItemActivity);
        List<String> offers = new ArrayList<>();
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((RecyclerView) channel.findViewById(R.id.rv_list)).getAdapter();
        // Only items whose value is an offer are kept; other item kinds in the same adapter are
        // skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getValue() instanceof BaseOfferItem) {
                offers.add(((BaseOfferItem) adapter.getItem(i).getValue()).getOfferTitle());
            }
        }
        // Compares the titles as one string, so both the set of offers and their order are
        // checked.
        assertEquals("[Two cinema tickets for one, Pizza night: 30% off, Invite a friend, both get 1 GB, Welcome gift: 2 GB]", offers.toString());

        AppStarter.act("tap:Subscribe");
        assertTrue(AppStarter.visibleTexts(channel).contains("Subscribed"));
        // Going back returns to the app's activity, whose channel list is reopened.
        AppStarter.act("back");
        AppStarter.act("tap:Channels");
        // the server keeps the subscription: the list shows the channel among the subscribed ones
        List<String> listed = AppStarter.visibleTexts(button);
        // The channel must come before the "Recommended" heading, in the subscribed group above
        // it. If either text is missing, indexOf gives -1 and the check fails.
        assertTrue(listed.toString(), listed.indexOf("Daily Deals") >= 0 && listed.indexOf("Daily Deals") < listed.indexOf("Recommended"));
    }
}
