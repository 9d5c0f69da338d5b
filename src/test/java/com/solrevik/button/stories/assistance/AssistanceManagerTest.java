/*
 * Tests AssistanceManager against a local HTTPS MockWebServer that stands in for the CWS session
 * server and the chat server. Setup clears DaoManager's inited flag and the cached main user.
 * connect() clears the manager singleton, stores the main user and the server URL in preferences,
 * then starts the session. release() clears the listener, the singleton and the cached
 * assistance-user query, so the next test builds its own. The tests cover a retry after a failed
 * start, dialling the number a DialNow answer gives, and a text sent and an agent reply stored.
 */
package com.solrevik.button.stories.assistance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalHttps;

import org.cometd.common.HashMapMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The support chat once its CometD connection is up: a text the user writes is posted to the chat
 * server and marked sent when the server answers; the agent's transcript entries that arrive over
 * CometD become messages of the assistance chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistanceManagerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in
     * setUp.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The inited flag is cleared on the static DaoManager instance, so it is set up again for
        // this test's application instead of keeping an earlier test's state.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        UserItemRepository.resetMainUserItem();
        // HTTPS is configured before start, so the server accepts TLS from its first connection.
        LocalHttps.serve(server);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the default socket factories back before the server stops.
        LocalHttps.restore();
        server.shutdown();
    }

    private static UserItem user(String seq, int state) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setUserState(state);
        return user;
    }

    /** A manager of its own for the signed-in user, starting its support session at the server. */
    private AssistanceManager connect(String gmsUserId) throws Exception {
        Field instance = AssistanceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The returned row id becomes MAIN_USER_ID below.
        long myId = UserItemRepository.insert(app, user("me", 1));
        // commit() writes synchronously, so getInstance already sees the URL and the GMS user id.
        PreferencesHelper.getPreferences(app).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, myId)
                .putString("WIND_CWS_URL", server.url("/cws").toString())
                .putString("GMS_USER_ID", gmsUserId)
                .commit();

        AssistanceManager assistance = AssistanceManager.getInstance(app);
        // An empty listener is set before connecting.
        assistance.setStateListener(new AssistanceManager.StateListener() {
            @Override
            public void onState(int state) {
            }
        });
        // Starting the session sends a request to /cws/, which the tests read with takeRequest.
        assistance.connectToChat();
        return assistance;
    }

    /** The next test gets a manager and an assistance user query of its own. */
    private static void release(AssistanceManager assistance) throws Exception {
        assistance.setStateListener(null);
        Field instance = AssistanceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field assistanceQuery = UserItemRepository.class.getDeclaredField("queryAssistance");
        assistanceQuery.setAccessible(true);
        // Clearing this static query makes the next test build its own assistance-user query.
        assistanceQuery.set(null, null);
    }

    @Test
    public void startsTheSessionAgainAfterAFailedStart() throws Exception {
        // Replies go out in queue order: the first start gets 503 and the retry gets 404.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(404));

        AssistanceManager assistance = connect("gms-2");

        assertEquals("/cws/", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // Returns null if no retry arrives within 10 s. The manager is released before the
        // assertions so that a failure does not leave it to the next test.
        RecordedRequest retry = server.takeRequest(10, TimeUnit.SECONDS);
        release(assistance);
        assertNotNull(retry);
        assertEquals("/cws/", retry.getPath());
    }

    @Test
    public void dialsTheNumberTheSessionStartGives() throws Exception {
        // The DialNow reply carries the tel: URL that the started activity's data must equal.
        server.enqueue(new MockResponse().setBody("{\"_action\":\"DialNow\",\"_label\":\"We call you\",\"_tel_url\":\"tel:190\"}"));

        AssistanceManager assistance = connect("gms-3");

        assertEquals("/cws/", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        Intent dial = null;
        // Polls up to 400 times at 25 ms, about 10 s, for the dial activity.
        for (int i = 0; i < 400 && dial == null; i++) {
            Thread.sleep(25);
            dial = shadowOf(app).getNextStartedActivity();
        }
        release(assistance);
        assertNotNull(dial);
        assertEquals("tel:190", dial.getDataString());
    }

    @Test
    public void sendsTextAndStoresTheAgentsAnswer() throws Exception {
        long myId = UserItemRepository.insert(app, user("me", 1));
        // Messages from the agent are stored under this "assistance" user, which the query below
        // filters on.
        long agentId = UserItemRepository.insert(app, user("assistance", 4));
        ConversationItem chat = new ConversationItem();
        chat.setState(ConversationItem.ASSISTANCE);
        chat.setSupportGroup(true);
        chat.setCreationDate(new Date(1000L));
        long chatId = ConversationRepository.insert(app, chat);
        PreferencesHelper.getPreferences(app).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, myId)
                .putString("WIND_CWS_URL", server.url("/cws").toString())
                .putString("GMS_USER_ID", "gms-1")
                .commit();
        // The session preferences are named "CWS_" plus the GMS user id. CHAT_URL makes the send
        // go to /chat/refresh.
        SharedPreferences session = app.getSharedPreferences("CWS_gms-1", Context.MODE_PRIVATE);
        session.edit().putString("CHAT_URL", server.url("/chat").toString()).commit();

        AssistanceManager assistance = AssistanceManager.getInstance(app);
        // onConnect is called directly; no CometD handshake takes place.
        assistance.onConnect();

        // The reply is queued before the send so that the server can answer at once. Its
        // transcriptPosition is 2.
        server.enqueue(new MockResponse().setBody("{\"chatIxnState\":\"CONNECTED\",\"transcriptPosition\":2}"));
        MessageItem mine = new MessageItem();
        mine.setConversationId(chatId);
        mine.setSenderUserId(myId);
        mine.setText("My SIM is blocked");
        mine.setType(MessageItem.TYPE_TEXT);
        mine.setState(1);
        mine.setDate(new Date(2000L));
        MessageItemRepository.insert(app, mine);
        assistance.sendText(mine);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/chat/refresh", request.getPath());
        assertEquals("gms-1", request.getHeader("gms_user"));
        // The text goes in a form-encoded body, with spaces written as %20.
        assertTrue(request.getBody().readUtf8().contains("message=My%20SIM%20is%20blocked"));
        // the state is set before the row is written, so wait for the stored row
        Integer stored = null;
        // Polls up to 400 times at 25 ms and clears the session cache each time, so each read sees
        // the stored row's state rather than the in-memory object.
        for (int i = 0; i < 400 && !Integer.valueOf(4).equals(stored); i++) {
            Thread.sleep(25);
            DaoManager.getDaoManager(app).getDaoSession().clear();
            stored = MessageItemRepository.getMessageItemWithId(app, mine.getId()).getState();
        }
        assertEquals(Integer.valueOf(4), stored);

        Map<String, Object> response = new HashMap<>();
        // The new transcript position 3 should end up in the session preferences.
        response.put("transcriptPosition", 3);
        response.put("transcriptToShow", Collections.singletonList(
                Arrays.asList("Message.Text", "Anna", "Please restart the phone", "0", "AGENT")));
        HashMapMessage comet = new HashMapMessage();
        comet.setChannel("/_genesys");
        comet.setData(Collections.singletonMap("message", response));
        // The message is handled within this call: the query below runs without waiting.
        assistance.onMessage(null, comet);

        List<MessageItem> answers = DaoManager.getDaoManager(app).getDaoSession().getMessageItemDao().queryBuilder()
                .where(MessageItemDao.Properties.ConversationId.eq(chatId), MessageItemDao.Properties.SenderUserId.eq(agentId))
                .list();
        assertEquals(1, answers.size());
        assertEquals("Please restart the phone", answers.get(0).getText());
        assertEquals("Anna", answers.get(0).getSupportAgent());
        assertEquals(Integer.valueOf(5), answers.get(0).getState());
        // The position from the CometD message, 3, is stored under TRANSCRIPT_POSITION.
        assertEquals(3, session.getInt("TRANSCRIPT_POSITION", 0));
    }
}
