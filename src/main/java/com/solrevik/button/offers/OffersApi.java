/*
 * Fetches a user's offers from a URL chosen per call and maps the JSON into OffersResponse and
 * Offer through Gson field names.
 */
package com.solrevik.button.offers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface OffersApi {
    @GET
    Call<OffersResponse> getOffers(@Url String url, @Header("Authorization") String authHeader, @Query("veonid") String veonId);

    class OffersResponse {

        @SerializedName("offers")
        private List<Offer> offers;

        /**
         * Gson leaves this null when the response has no offers key, so callers may get null as
         * well as an empty list.
         */
        public List<Offer> getOffers() {
            return offers;
        }
    }

    class Offer {

        @SerializedName("contentid")
        private String contentId;

        @SerializedName("hashsum")
        private String hashsum;

        public String getOfferId() {
            return OffersHelper.getOfferId(contentId);
        }

        public String getContentId() {
            return contentId;
        }

        public String getHashsum() {
            return hashsum;
        }
    }
}
