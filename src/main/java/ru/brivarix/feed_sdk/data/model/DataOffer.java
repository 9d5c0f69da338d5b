package ru.brivarix.feed_sdk.data.model;

import java.util.List;

/**
 * Content of one offer: texts, colours, media, buttons and nested lists. setChannel is the only
 * mutator this view declares, so the channel can be attached after construction.
 */
public interface DataOffer {

    String getId();

    String getDescription();

    String getBgColor();

    String getTextColor();

    String getTitle();

    String getBgImageUrl();

    ChannelItem getChannel();

    <T extends AudioItem> List<T> getAudioEntities();

    <T extends FeedItemGroupItem> List<T> getExtraParameterEntities();

    <T extends FeedItemGroupItem> List<T> getFeedItemGroupEntities();

    VideoItem getVideoEntity();

    SaveButtonItem getSaveButtonEntity();

    PromocodeItem getPromocodeEntity();

    RedirectItem getRedirectEntity();

    boolean isSaved();

    String getStartDatetime();

    String getEndDatetime();

    String getShortDescription();

    int getImageFromTop();

    boolean isShowSaveButton();

    String getParcedMainPrice();

    public void setChannel(ChannelItem channel);

}
