/*
 * Stand-in for the GIF search service (com.solrevik.button.stories.conversation.gif.TenorHelper.Api under
 * tenor_base_url, http://localhost:8080/tenor/v1/): trending, search by tag and lookup by id over data/feed-gifs.json;
 * each result's media URLs point back here, where a plain one-colour GIF of the result is made on request.
 */
package com.solvarel.servers.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.PlainImage;

import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class GifServer extends Dispatcher {

    private final HttpUrl api;
    private final JsonArray gifs;

    private GifServer(HttpUrl api, JsonArray gifs) {
        this.api = api;
        this.gifs = gifs;
    }

    static void install(Properties settings) throws Exception {
        HttpUrl api = HttpUrl.parse(settings.getProperty("feed.gifUrl", "http://localhost:8080/tenor/v1/"));
        LocalServers.route(api.host(), new GifServer(api, FeedServer.array("feed-gifs.json")));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        String media = api.resolve("../media/").encodedPath();
        if (url.encodedPath().startsWith(media)) {
            String name = url.encodedPath().substring(media.length());
            for (JsonElement gif : gifs) {
                String id = gif.getAsJsonObject().get("id").getAsString();
                if (name.equals(id + "-full.gif") || name.equals(id + "-tiny.gif")) {
                    return image(gif.getAsJsonObject().get("color").getAsString(), name.endsWith("-tiny.gif") ? 60 : 160);
                }
            }
            return LocalServers.json(404, "{}");
        }
        if (!url.encodedPath().startsWith(api.encodedPath())) {
            return null;
        }
        String call = url.encodedPath().substring(api.encodedPath().length());
        String tag = url.queryParameter("tag");
        String ids = url.queryParameter("ids");
        JsonArray results = new JsonArray();
        for (JsonElement gif : gifs) {
            JsonObject item = gif.getAsJsonObject();
            boolean wanted = call.equals("trending")
                    || call.equals("search") && tag != null && matches(item, tag.trim().toLowerCase(Locale.ROOT))
                    || call.equals("gifs") && ids != null && Arrays.asList(ids.split(",")).contains(item.get("id").getAsString());
            if (wanted) {
                results.add(result(item));
            }
        }
        if (call.equals("search")) {
            StringBuilder titles = new StringBuilder();
            for (JsonElement result : results) {
                titles.append(titles.length() > 0 ? ", " : "").append(result.getAsJsonObject().get("title").getAsString());
            }
            System.out.println("[servers] GIF search \"" + tag + "\" finds " + results.size() + ": " + titles);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        // Every match comes back in one response. Next is always "0", which Tenor uses to mean
        // there are no further results, so a paging client stops after this response. No limit or
        // pos parameter is read here.
        answer.addProperty("next", "0");
        return LocalServers.json(call.matches("trending|search|gifs") ? 200 : 404, answer.toString());
    }

    /** Every word of the search is a tag of the GIF or a word of its title. */
    private static boolean matches(JsonObject gif, String search) {
        StringBuilder words = new StringBuilder(" " + gif.get("title").getAsString().toLowerCase(Locale.ROOT) + " ");
        for (JsonElement tag : gif.getAsJsonArray("tags")) {
            words.append(tag.getAsString().toLowerCase(Locale.ROOT)).append(' ');
        }
        for (String word : search.split("\\s+")) {
            if (words.indexOf(" " + word + " ") < 0) {
                return false;
            }
        }
        return !search.isEmpty();
    }

    private JsonObject result(JsonObject gif) {
        String id = gif.get("id").getAsString();
        JsonObject sizes = new JsonObject();
        for (String size : new String[]{"gif", "tinygif"}) {
            JsonObject file = new JsonObject();
            file.addProperty("url", api.resolve("../media/" + id + (size.equals("gif") ? "-full" : "-tiny") + ".gif").toString());
            file.addProperty("preview", file.get("url").getAsString());
            sizes.add(size, file);
        }
        JsonArray media = new JsonArray();
        media.add(sizes);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("title", gif.get("title").getAsString());
        result.add("media", media);
        return result;
    }

    /** A GIF of one colour, width by three quarters of it. */
    private static MockResponse image(String color, int width) {
        byte[] gif = PlainImage.of("gif", color, width, width * 3 / 4);
        return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new Buffer().write(gif));
    }
}
