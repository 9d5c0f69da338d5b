/*
 * Mutable holder describing an offer for analytics: id, type and name as strings, plus an
 * AEChannelItem for its channel. It declares no no-argument constructor, so every instance starts
 * from the four-argument one.
 */
package ru.brivarix.feed_sdk.presentation.analytics.items;

/**
 * Offer as analytics events describe it: id, type, name and its channel.
 */
public class AEOfferItem {
    private String id;
    private String type;
    private String name;
    private AEChannelItem channel;

    /**
     * Values are stored as given, null included, and any of them can be replaced later through the
     * setters.
     */
    public AEOfferItem(String id, String type, String name, AEChannelItem channel) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AEChannelItem getChannel() {
        return channel;
    }

    public void setChannel(AEChannelItem channel) {
        this.channel = channel;
    }
}
