/*
 * Requests a chat history by POSTing an XML SOAP envelope and passes the text of the first
 * non-empty msgText element in the reply to a listener. load trims the start date, builds the body
 * and an optional Basic auth header, and enqueues the call on OkHttp. The callbacks and the
 * listener therefore run on OkHttp's thread, not the caller's. A volatile flag drops any load made
 * while a request is still outstanding, with no callback for the dropped call. A transport error,
 * a non-2xx status or a reply without usable msgText text all end in onError.
 */
package com.solrevik.button.stories.assistance.client;

import android.text.TextUtils;
import android.util.Xml;

import com.jaldatro.common.timber.Timber;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssistanceHistoryLoader {

    private static final String MSG_TEXT = "msgText";

    private static final String AUTHORIZATION = "Authorization";
    private static final String POST = "POST";
    private static final String TEXT_XML = "text/xml";
    /**
     * A longer start date keeps only its first 8 characters, for example a 12-character value
     * loses its last 4.
     */
    private static final int DATE_MAX_LENGTH = 8;

    private final ResponseListener listener;
    private final OkHttpClient client;
    /**
     * Volatile because it is set on the caller's thread and cleared on OkHttp's callback thread.
     */
    private volatile boolean isInProgress;
    private final String url;
    private final String user, pass;

    public AssistanceHistoryLoader(ResponseListener l, String url, String user, String pass) {
        listener = l;
        this.url = url;
        this.user = user;
        this.pass = pass;
        client = new OkHttpClient();
        isInProgress = false;
    }

    public void load(String phone, String userCode, String startDate, int chatStart, int chatNum) {
        if (!isInProgress) {

            if (!TextUtils.isEmpty(startDate) && startDate.length() > DATE_MAX_LENGTH) {
                startDate = startDate.substring(0, DATE_MAX_LENGTH);
            }

            Request.Builder builder = new Request.Builder()
                    .method(POST, formRequestBody(phone, userCode, startDate, chatStart, chatNum))
                    .url(url);
            // Null unless both user and pass are non-empty, in which case the request goes out
            // with no Authorization header.
            String authHeader = formAuthHeader();
            if (!TextUtils.isEmpty(authHeader)) {
                builder.addHeader(AUTHORIZATION, authHeader);
            }
            final Request request = builder.build();
            Timber.i("Requesting CWS history");
            Timber.i(phone);
            Timber.i(startDate);

            // Set before enqueueing so a second load during the flight is ignored.
            isInProgress = true;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cleared before notifying, so the listener may start a new load from inside
                    // onError.
                    isInProgress = false;
                    AssistanceHistoryLoader.this.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isInProgress = false;
                    // A failed response is closed here; a successful one has its body consumed by
                    // parseMessages through string().
                    if (!response.isSuccessful()) {
                        response.close();
                        AssistanceHistoryLoader.this.onFailure();
                    } else {
                        parseMessages(response);
                    }
                }
            });
        }
    }

    private void onFailure() {
        if (listener != null) listener.onError();
    }

    private void parseMessages(Response response) {
        // Despite its name this holds the raw msgText content; it stays null on a parse error or
        // when no element matches, and both lead to onError.
        String json = null;
        try {
            json = parseMessagesJson(response.body().string());
        } catch (XmlPullParserException | IOException e) {
            Timber.e("Error while parsing assistance history response");
        }
        if (json == null) {
            onFailure();
        } else {
            if (listener != null) {
                listener.onResult(json);
            }
        }
    }

    private String parseMessagesJson(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // An empty msgText element is followed by END_TAG rather than TEXT, so scanning goes on to
        // any later msgText element before returning null.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG &&
                    parser.getName().equals(MSG_TEXT)) {
                if (parser.next() == XmlPullParser.TEXT) {
                    return parser.getText();
                }
            }
        }
        return null;
    }

    /**
     * Empty or null strings become self-closing elements with xsi:nil="true", for example an empty
     * userCode gives <userCode xsi:nil="true"/>; chatStart and chatNum are always written as
     * decimal integers.
     */
    private RequestBody formRequestBody(String phone, String userCode, String startDate, int chatStart, int chatNum) {
        // Values are escaped so they cannot alter the SOAP envelope
        String xmlBody = "<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:cti=\"http://cti.indra.com\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
                "<x:Body>" +
                "<cti:getChannelHistory>" +
                (TextUtils.isEmpty(userCode) ? "<userCode xsi:nil=\"true\"/>" : String.format("<userCode>%s</userCode>", TextUtils.htmlEncode(userCode))) +
                (TextUtils.isEmpty(phone) ? "<telephone xsi:nil=\"true\"/>" : String.format("<telephone>%s</telephone>", TextUtils.htmlEncode(phone))) +
                (TextUtils.isEmpty(startDate) ? "<startDate xsi:nil=\"true\"/>" : String.format("<startDate>%s</startDate>", TextUtils.htmlEncode(startDate))) +
                String.format("<chatStart>%d</chatStart>", chatStart) +
                String.format("<chatNum>%d</chatNum>", chatNum) +
                "</cti:getChannelHistory>" +
                "</x:Body>" +
                "</x:Envelope>";
        Timber.i(xmlBody);
        return RequestBody.create(MediaType.parse(TEXT_XML), xmlBody);
    }

    /**
     * Credentials.basic yields "Basic " followed by the Base64 of "user:pass".
     */
    private String formAuthHeader() {
        return (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) ?
                Credentials.basic(user, pass) : null;
    }

    /**
     * Both methods are called on OkHttp's callback thread; onResult receives the extracted msgText
     * content.
     */
    public interface ResponseListener {
        void onResult(String json);

        void onError();
    }
}
