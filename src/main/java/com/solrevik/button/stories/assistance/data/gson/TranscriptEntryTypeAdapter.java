/*
 * Turns the positional array into a TranscriptEntry by reading elements at fixed indices. Short
 * arrays, JSON nulls and unknown names leave the matching field null; only an element that is not
 * an array fails the parse.
 */
package com.solrevik.button.stories.assistance.data.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.solrevik.button.stories.assistance.data.api.ChatEvent;
import com.solrevik.button.stories.assistance.data.api.ChatPartyType;
import com.solrevik.button.stories.assistance.data.api.TranscriptEntry;

import java.lang.reflect.Type;

/**
 * Reads a transcript entry, which the chat server sends as an array
 * [event name, nickname, text, time shift, party type], e.g.
 * ["Message.Text", "Anna", "Hello", "3", "AGENT"].
 */
public class TranscriptEntryTypeAdapter implements JsonDeserializer<TranscriptEntry> {

    private static final int EVENT = 0;
    private static final int NICKNAME = 1;
    private static final int TEXT = 2;
    /**
     * Index 3, the time shift, is not read.
     */
    private static final int PARTY_TYPE = 4;

    @Override
    public TranscriptEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonArray()) {
            throw new JsonParseException("Transcript entry is not an array: " + json);
        }
        JsonArray array = json.getAsJsonArray();
        // An event name that ChatEvent does not list yields null rather than an error.
        ChatEvent chatEvent = ChatEvent.fromEventName(getString(array, EVENT));
        ChatPartyType chatPartyType = null;
        String partyType = getString(array, PARTY_TYPE);
        if (partyType != null) {
            try {
                // valueOf needs the exact upper-case constant name, so "agent" or any unlisted
                // type ends up as null.
                chatPartyType = ChatPartyType.valueOf(partyType);
            } catch (IllegalArgumentException e) {
                chatPartyType = null;
            }
        }
        return new TranscriptEntry(chatEvent, getString(array, NICKNAME), getString(array, TEXT), chatPartyType);
    }

    private static String getString(JsonArray array, int index) {
        // An out-of-range index and a JSON null both give null; e.g. a three-element array yields
        // a null party type.
        if (index >= array.size() || array.get(index).isJsonNull()) {
            return null;
        }
        // getAsString turns a number element such as 3 into "3"; an object element would throw.
        return array.get(index).getAsString();
    }
}
