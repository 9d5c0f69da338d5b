/*
 * Reads the support chat's CometD JSON with a Gson that has the DateTime and TranscriptEntry
 * adapters registered. One test parses a whole message and checks position, state and each
 * transcript entry, where every entry arrives as a JSON array of strings. Another shows that an
 * entry written as an object is rejected. The third reads an ISO time with an offset and writes it
 * back unchanged.
 */
package com.solrevik.button.stories.assistance.data.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.solrevik.button.stories.assistance.data.api.ChatCometResponse;
import com.solrevik.button.stories.assistance.data.api.ChatEvent;
import com.solrevik.button.stories.assistance.data.api.ChatPartyType;
import com.solrevik.button.stories.assistance.data.api.ChatResponse;
import com.solrevik.button.stories.assistance.data.api.ChatState;
import com.solrevik.button.stories.assistance.data.api.TranscriptEntry;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The support chat's CometD messages read with the Gson set up as AssistanceService sets it up.
 */
public class TranscriptEntryTypeAdapterTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Gson.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
            .registerTypeAdapter(TranscriptEntry.class, new TranscriptEntryTypeAdapter())
            .create();

    @Test
    public void cometMessageGivesTranscriptEntriesPositionAndState() {
        // Each entry is a five-string array read by position: event, nickname, text, an id string
        // and party type; the fourth value is not checked here.
        String json = "{\"channel\":\"/_genesys\",\"data\":{\"id\":\"1\",\"message\":{"
                + "\"chatIxnState\":\"DISCONNECTED\",\"transcriptPosition\":7,\"startedAt\":\"2017-03-01T10:15:30Z\","
                + "\"transcriptToShow\":["
                + "[\"Notice.Joined\",\"Anna\",\"has joined\",\"1\",\"AGENT\"],"
                + "[\"Message.Text\",\"Anna\",\"Hello\",\"2\",\"AGENT\"],"
                + "[\"Notice.PushUrl\",\"Anna\",\"http://x\",\"3\",\"AGENT\"],"
                + "[\"Message.Text\",\"Me\",\"Hi\",\"4\",\"SOMEONE\"]]}}}";

        // Three levels: the comet envelope, its data, and the message inside data that is the
        // ChatResponse.
        ChatResponse response = gson.fromJson(json, ChatCometResponse.class).getData().getMessage();

        assertEquals(7, response.getTranscriptPosition());
        assertEquals(ChatState.DISCONNECTED, response.getChatIxnState());
        List<TranscriptEntry> entries = response.getTranscriptToShow();
        assertEquals(4, entries.size());
        // The JSON event names differ from the enum names, so the adapter maps "Notice.Joined" to
        // PARTY_JOINED and "Message.Text" to MESSAGE.
        assertEquals(ChatEvent.PARTY_JOINED, entries.get(0).getChatEvent());
        assertEquals(ChatEvent.MESSAGE, entries.get(1).getChatEvent());
        assertEquals("Hello", entries.get(1).getText());
        assertEquals("Anna", entries.get(1).getNickname());
        assertEquals(ChatPartyType.AGENT, entries.get(1).getChatPartyType());
        // An event the app does not handle and an unknown party read as null, which the service skips.
        assertNull(entries.get(2).getChatEvent());
        assertNull(entries.get(3).getChatPartyType());
    }

    /**
     * An object where the adapter expects an array makes parsing throw JsonParseException, which
     * the annotation requires.
     */
    @Test(expected = JsonParseException.class)
    public void entryThatIsNoArrayFails() {
        gson.fromJson("{\"transcriptToShow\":[{\"text\":\"Hello\"}]}", ChatResponse.class);
    }

    @Test
    public void dateTimeReadsAndWritesIsoText() {
        DateTime dateTime = gson.fromJson("\"2017-03-01T10:15:30.000+02:00\"", DateTime.class);

        // 10:15:30 at +02:00 is 08:15:30 UTC; comparing millis checks the instant, not the zone.
        assertEquals(new DateTime(2017, 3, 1, 8, 15, 30, DateTimeZone.UTC).getMillis(), dateTime.getMillis());
        // Writing keeps the +02:00 offset and the millisecond field, so the value keeps the zone
        // it was read with.
        assertEquals("\"2017-03-01T10:15:30.000+02:00\"", gson.toJson(dateTime));
    }
}
