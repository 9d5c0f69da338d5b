/*
 * Converts tracking records between entity and domain form by copying six fields one to one. Each
 * direction returns a new object, or null for null input.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Track;

public class TrackEntityMapper {
    @Nullable
    public static Track transform(TrackEntity trackEntity) {
        if (trackEntity == null) {
            return null;
        }

        Track track = new Track();
        track.setAlias(trackEntity.getAlias());
        track.setCampId(trackEntity.getCampId());
        track.setSubgroupId(trackEntity.getSubgroupId());
        track.setFeedId(trackEntity.getFeedId());
        track.setResponseDate(trackEntity.getResponseDate());
        track.setState(trackEntity.getState());

        return track;
    }

    /**
     * Both directions are named transform and differ only in parameter type. A bare null argument
     * is therefore ambiguous and will not compile, so a null has to be cast, as in (Track) null.
     */
    @Nullable
    public static TrackEntity transform(Track track) {
        if (track == null) {
            return null;
        }

        TrackEntity trackEntity = new TrackEntity();
        trackEntity.setAlias(track.getAlias());
        trackEntity.setCampId(track.getCampId());
        trackEntity.setSubgroupId(track.getSubgroupId());
        trackEntity.setFeedId(track.getFeedId());
        trackEntity.setResponseDate(track.getResponseDate());
        trackEntity.setState(track.getState());

        return trackEntity;
    }
}
