/*
 * Stand-in for the CMS host of the SDK's config (http://news.cms.example/, com.solvarel.cms.wind.network.WindCmsApi), for
 * the host runs (build-tools/start.sh): news categories and news details from data/cms-wind.json.
 */
package com.solvarel.servers.payment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Cms {

    private static JsonNode sCategories;

    private Cms() {
    }

    static void load() throws IOException {
        sCategories = Wallet.JSON.readTree(LocalServers.read("cms-wind.json")).get("categories");
    }

    static MockResponse dispatch(RecordedRequest request) throws IOException {
        HttpUrl url = LocalServers.url(request);
        if (!url.encodedPath().equals("/mywind/app/api.php")) {
            return null;
        }
        ObjectNode answer = Wallet.JSON.createObjectNode().put("response", "OK");
        if ("getCategories".equals(url.queryParameter("command"))) {
            boolean top = "true".equals(url.queryParameter("isTopNews"));
            ArrayNode categories = answer.putArray("categories");
            for (JsonNode category : sCategories) {
                ObjectNode copy = category.deepCopy();
                ArrayNode news = copy.putArray("news");
                for (JsonNode item : category.get("news")) {
                    if (!top || item.path("topNews").asBoolean()) {
                        news.add(item);
                    }
                }
                categories.add(copy);
            }
            return Wallet.ok(answer);
        }
        for (JsonNode category : sCategories) {
            for (JsonNode item : category.get("news")) {
                if (item.get("id").asText().equals(url.queryParameter("id_news"))) {
                    return Wallet.ok(answer.set("news", item));
                }
            }
        }
        return Wallet.ok(answer.put("response", "KO").put("result", "No news " + url.queryParameter("id_news")));
    }
}
