/*
 * Jackson maps the JSON top_contacts array into the list, which stays null when absent.
 */
package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

class TopContactsResponse {

    @JsonProperty("top_contacts")
    private List<String> mTopContacts;

    List<String> getTopContacts() {
        return mTopContacts;
    }
}
