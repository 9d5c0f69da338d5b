/*
 * Drives the assistance chat from start to sent text against the locally started support servers.
 * A main user and an assistance conversation are stored, then AssistanceManager connects and
 * reports each state to a listener. A user text is then stored and sent. Both waits poll every 25
 * ms up to 400 times, about ten seconds, and only end early; the assertions after each loop decide
 * the result, since the values they read are filled on other threads.
 */
package com.solrevik.button.stories.assistance;

import android.app.Application;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.utils.ConversationUtils;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.support.SupportChatServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The support chat from its start against the support stand-in: the session's callback starts the chat, the
 * CometD connection comes up, the agent's greeting arrives as messages of the assistance chat, and a text the user
 * sends is marked sent once the chat server has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class in a static method, so no test instance or Robolectric
        // application is needed yet.
        LocalServers.start();
        // the security provider the app puts first in its process (BaseApplication), as in the start's JVM
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    @Test
    public void startsTheChatAndSendsAText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reflection reads the private static daoManager with get(null) and sets its inited flag
        // to false, so the database set-up runs again under this test's application.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        UserItemRepository.resetMainUserItem();
        UserItem me = new UserItem();
        me.setSeq("me");
        me.setFirstName("Maria");
        me.setUserState(1);
        // The returned row id becomes both the main user id in the preferences and the sender id
        // that the answer query below leaves out.
        long myId = UserItemRepository.insert(app, me);
        // commit() writes synchronously, so the chat start that follows already sees the main user
        // and the chat URL taken from the support server's config.
        PreferencesHelper.getPreferences(app).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, myId)
                .putString("WIND_CWS_URL", SupportChatServer.config().get("wind_cws_url"))
                .commit();
        ConversationItem chat = ConversationUtils.createAssistanceChat(app);

        // Keeps every reported state in order; the check after the wait looks at the last one, not
        // only at whether CONNECTED ever appeared.
        final List<Integer> states = new ArrayList<>();
        AssistanceManager assistance = AssistanceManager.getInstance(app);
        assistance.setStateListener(new AssistanceManager.StateListener() {
            @Override
            public void onState(int state) {
                states.add(state);
            }
        });
        assistance.connectToChat();
        for (int i = 0; i < 400 && !states.contains(AssistanceManager.CONNECTED); i++) {
            Thread.sleep(25);
        }
        // A state reported after CONNECTED, such as a later drop, fails here even though the loop
        // already stopped.
        assertEquals(AssistanceManager.CONNECTED, (int) states.get(states.size() - 1));

        MessageItem mine = new MessageItem();
        mine.setConversationId(chat.getId());
        mine.setSenderUserId(myId);
        mine.setText("My SIM is blocked");
        mine.setType(MessageItem.TYPE_TEXT);
        // The text starts in state 1; the wait below expects the manager to move this same object
        // to state 4, so mine is read again without a new query.
        mine.setState(1);
        mine.setDate(new Date());
        MessageItemRepository.insert(app, mine);
        assistance.sendText(mine);

        MessageItemDao messages = DaoManager.getDaoManager(app).getDaoSession().getMessageItemDao();
        List<MessageItem> answers = new ArrayList<>();
        // Repeats until the chat holds at least two text messages (type 0) from anyone but the
        // main user and the sent text is in state 4, or 400 polls pass; the query runs again on
        // each pass.
        for (int i = 0; i < 400 && (answers.size() < 2 || !Integer.valueOf(4).equals(mine.getState())); i++) {
            Thread.sleep(25);
            answers = messages.queryBuilder().where(MessageItemDao.Properties.ConversationId.eq(chat.getId()),
                    MessageItemDao.Properties.Type.eq(0), MessageItemDao.Properties.SenderUserId.notEq(myId)).list();
        }
        assertEquals(Integer.valueOf(4), mine.getState());
        assertEquals(2, answers.size());
        // The first answer, in the query's default order, carries the agent's name and the
        // greeting text.
        assertEquals("Giulia", answers.get(0).getSupportAgent());
        assertEquals("Hello, I am Giulia of customer care.", answers.get(0).getText());
        // Ends the connection opened by connectToChat before the test returns.
        assistance.disconnect();
    }
}
