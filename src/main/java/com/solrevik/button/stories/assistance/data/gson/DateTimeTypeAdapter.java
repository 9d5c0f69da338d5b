/*
 * Gson adapter for joda DateTime. Reading accepts any ISO form the joda parser takes and keeps the
 * offset written in the text rather than converting to the default zone. Writing prints the full
 * ISO form with milliseconds.
 */
package com.solrevik.button.stories.assistance.data.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

/**
 * Reads and writes joda DateTime values as ISO 8601 text (e.g. "2017-03-01T10:15:30.000Z").
 */
public class DateTimeTypeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString fails for an element that is not a primitive, such as an object; an empty
        // string becomes null rather than an error.
        String text = json.getAsString();
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // withOffsetParsed makes a value ending in "+03:00" come back in a +03:00 zone instead
            // of being shifted to the default zone.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
        } catch (IllegalArgumentException e) {
            // Wrapping lets Gson report unreadable text as a JSON parse error.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
    }
}
