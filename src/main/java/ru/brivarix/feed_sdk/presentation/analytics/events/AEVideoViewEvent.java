/*
 * VIDEO_VIEW event that records how far playback got. The percentage passed to the constructor is
 * stored under persent_view, after the parents have written the offer parameters and movie_name.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.analytics.events.builders.VideoProgressEventBuilder;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;

public class AEVideoViewEvent extends AEVideoCustomEvent implements VideoProgressEventBuilder {

    public AEVideoViewEvent(AEOfferItem offerItem, OfferSDK.OfferSource source, int videoProgressPercentage) {
        super(offerItem, source);
        withVideoProgress(videoProgressPercentage);
    }

    @Override
    public String getEventName() {
        return "VIDEO_VIEW";
    }

    @Override
    public Object withVideoProgress(int progressPercentage) {
        // Stored as decimal text with no range check, so 75 becomes "75".
        getParamsBundle().putString("persent_view", String.valueOf(progressPercentage));
        return this;
    }

}
