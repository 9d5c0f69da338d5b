/*
 * Robolectric test that events open the offer screens. After start-up work ends, posting the
 * open-channel event fills the content slot with the offers list. Posting the open-offer event
 * with the id of a newly inserted offer then fills the slot with that offer's page. Each step is
 * settled and checked as resumed, not just present.
 */
package com.solrevik.button;

import android.support.v4.app.FragmentActivity;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.eventbus.conversation.BEOpenChannel;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.stories.offers.OfferFragment;
import com.solrevik.button.stories.offers.OffersListFragment;
import com.solrevik.button.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonOffersTest {

    @Test
    public void buttonOpensAChannelsOffersAndAnOfferPage() throws Exception {
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());
        // The app's start work wipes the database in the background while onboarding is in its first state.
        BaseApplication app = (BaseApplication) button.getApplication();
        // Up to 10 settle rounds; the assertion below fails the test if start-up work is still
        // running.
        for (int i = 0; i < 10 && !app.isInitComplete(); i++) {
            AppStarter.settle();
        }
        assertTrue(app.isInitComplete());

        EventBus.post(new BEOpenChannel(7L));
        AppStarter.settle();
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof OffersListFragment);
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place).isResumed());

        ContentOfferItem offer = new ContentOfferItem();
        offer.setOfferId("offer-11");
        offer.setType("offer");
        offer.setTitle("Ten free minutes");
        offer.setState(ContentOfferItem.STATE_NEW);
        // The insert returns the row id that the open-offer event takes, so the offer must exist
        // before the event is posted.
        long id = OfferItemRepository.insert(button, offer);
        EventBus.post(new BEOpenOffer(id));
        AppStarter.settle();
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof OfferFragment);
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place).isResumed());
        // The offer page shows the title stored above.
        assertTrue(AppStarter.visibleTexts(button).contains("Ten free minutes"));
    }
}
