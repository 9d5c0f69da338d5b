package com.solrevik.button;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The WebViews' engine, the host's part of a page in the app (Robolectric's WebView neither fetches nor draws one): a
 * page the app loads is fetched as the device's WebView fetches it (the JVM's proxy settings send it to the stand-ins of
 * the servers, stubs/servers), between the app's WebViewClient.onPageStarted and onPageFinished, a redirect asking the
 * client's shouldOverrideUrlLoading first; its texts and links are printed with the screen, and a tap on a link follows
 * it through shouldOverrideUrlLoading, then loads it unless the app took it.
 */
final class WebEngine {

    /** The page each WebView shows. */
    private static final Map<WebView, Page> PAGES = new WeakHashMap<>();

    private WebEngine() {
    }

    /** Loads the pages the app asked the shown windows' WebViews for since the last time; true when there was one. */
    static boolean load(List<View> roots) {
        boolean loaded = false;
        for (WebView view : webViews(roots)) {
            String asked = shadowOf(view).getLastLoadedUrl();
            Page page = PAGES.get(view);
            if (asked != null && (page == null || page.asked != asked)) {
                PAGES.put(view, new Page(asked));
                load(view, asked);
                loaded = true;
            }
        }
        return loaded;
    }

    /** The texts of the page the WebView shows, a link's text after "[link] ". */
    static List<String> texts(WebView view) {
        Page page = PAGES.get(view);
        if (page == null || page.content == null) {
            return Collections.emptyList();
        }
        List<String> links = new ArrayList<>();
        for (URLSpan link : page.content.getSpans(0, page.content.length(), URLSpan.class)) {
            links.add(text(page.content, link));
        }
        List<String> texts = new ArrayList<>();
        for (String line : page.content.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                texts.add((links.remove(line.trim()) ? "[link] " : "") + line.trim());
            }
        }
        for (String link : links) {
            texts.add("[link] " + link);
        }
        return texts;
    }

    /** Follows the link with that text on a page a shown WebView shows, as a finger's tap on it does; false if none has it. */
    static boolean follow(List<View> roots, String text) {
        for (WebView view : webViews(roots)) {
            Page page = PAGES.get(view);
            Spanned content = page == null ? null : page.content;
            if (content == null || !view.isShown()) {
                continue;
            }
            for (URLSpan link : content.getSpans(0, content.length(), URLSpan.class)) {
                if (text.equals(text(content, link))) {
                    String url = URI.create(page.url).resolve(link.getURL()).toString();
                    if (!client(view).shouldOverrideUrlLoading(view, request(url, false))) {
                        load(view, url);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Fetches the page (following the redirects the client lets it), between onPageStarted and onPageFinished. */
    private static void load(WebView view, String url) {
        WebViewClient client = client(view);
        client.onPageStarted(view, url, null);
        Page page = PAGES.get(view);
        try {
            for (int redirects = 0; url.startsWith("http") && redirects < 20; redirects++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code / 100 == 3 && location != null) {
                    url = URI.create(url).resolve(location).toString();
                    if (client.shouldOverrideUrlLoading(view, request(url, true))) {
                        return;
                    }
                    continue;
                }
                try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                    page.content = Html.fromHtml(in == null ? "" : read(in), Html.FROM_HTML_MODE_LEGACY);
                }
                break;
            }
        } catch (IOException e) {
            System.out.println("== the page " + url + " did not load: " + e);
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
        }
        page.url = url;
        shadowOf(view).pushEntryToHistory(url);
        client.onPageFinished(view, url);
    }

    private static String text(Spanned content, URLSpan link) {
        return content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString().trim();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static WebViewClient client(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client != null ? client : new WebViewClient();
    }

    /** The main frame's request for the url, as the WebView hands it to shouldOverrideUrlLoading. */
    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return !redirect;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** A WebView's page: the url the app loaded (as it gave it), the url shown and its content (null until loaded). */
    private static final class Page {
        final String asked;
        String url;
        Spanned content;

        Page(String asked) {
            this.asked = asked;
            this.url = asked;
        }
    }

    private static List<WebView> webViews(List<View> roots) {
        List<WebView> found = new ArrayList<>();
        List<View> views = new ArrayList<>(roots);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) {
                found.add((WebView) views.get(i));
            } else if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    views.add(group.getChildAt(child));
                }
            }
        }
        return found;
    }
}
