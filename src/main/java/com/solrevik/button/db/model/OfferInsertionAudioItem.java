/*
 * Plain entity for one audio track row: display data (title, duration, album fields, artistMame),
 * a preview url and the owning offer's id. The constructors and setters store values as given,
 * with no checks, so every field, the id included, may be null.
 */
package com.solrevik.button.db.model;

/**
 * One track of an offer's audio playlist insertion, linked to its ContentOfferItem through
 * offerId. A track is unique per preview url and offer.
 */
public class OfferInsertionAudioItem {

    private Long id;
    private String title;
    /**
     * Boxed, so an unknown duration stays null rather than 0; no unit is fixed by this class.
     */
    private Integer duration;
    private String artistMame;
    private String albumCover;
    private String albumTitle;
    private String previewUrl;
    private Long offerId;

    public OfferInsertionAudioItem() {
    }

    public OfferInsertionAudioItem(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the field order, and swapping two adjacent String arguments such as
     * albumCover and albumTitle still compiles, so callers must keep that order.
     */
    public OfferInsertionAudioItem(Long id, String title, Integer duration, String artistMame, String albumCover, String albumTitle, String previewUrl, Long offerId) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.artistMame = artistMame;
        this.albumCover = albumCover;
        this.albumTitle = albumTitle;
        this.previewUrl = previewUrl;
        this.offerId = offerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getArtistMame() {
        return artistMame;
    }

    public void setArtistMame(String artistMame) {
        this.artistMame = artistMame;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public Long getOfferId() {
        return offerId;
    }

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    @Override
    public String toString() {
        // Shows only the id, offer id, title and preview url, in that order, e.g.
        // "OfferInsertionAudioItem[3, 12, Intro, null]"; duration, artist and album fields are
        // left out.
        return "OfferInsertionAudioItem[" + id + ", " + offerId + ", " + title + ", " + previewUrl + "]";
    }
}
