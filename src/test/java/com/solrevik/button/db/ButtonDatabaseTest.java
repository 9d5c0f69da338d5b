/*
 * Exercises the app's database through its repositories and DAO session on a Robolectric database.
 * It covers the schema size; users inserted, found, updated, searched and deleted by seq; a
 * conversation with its user and messages; one audio track per preview and offer; and top-up
 * payments. setUp rebinds the DaoManager singleton and resets the main user before every test, and
 * session() always fetches the session through that singleton. Several tests clear the session
 * between write and read, so the assertions see what was stored rather than the same cached
 * objects. A delete handled on the database thread is awaited by advancing that thread's looper.
 */
package com.solrevik.button.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.OfferInsertionAudioItem;
import com.solrevik.button.db.model.SimpleUserItem;
import com.solrevik.button.db.model.TopUpPaymentItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.OfferInsertionAudioItemDao;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.db.model.repository.TopUpItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonDatabaseTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DaoManager is a process singleton; each Robolectric test has a fresh database file.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        // The repository's main user state is reset too, so it starts over together with the fresh
        // database.
        UserItemRepository.resetMainUserItem();
    }

    /**
     * Goes through the singleton on every call, so it always returns the session bound in setUp.
     */
    private DaoSession session() {
        return DaoManager.getDaoManager(context).getDaoSession();
    }

    /**
     * Builds an unsaved user with the given seq and names; every user made here gets user state 1.
     */
    private static UserItem user(String seq, String first, String last) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setFirstName(first);
        user.setLastName(last);
        user.setUserState(1);
        return user;
    }

    @Test
    public void schemaHoldsEveryTable() {
        // sqlite_master lists the schema. android_metadata, which Android creates, and
        // sqlite_sequence, which SQLite creates for AUTOINCREMENT counters, are left out so that
        // only the app's own tables are counted.
        Cursor cursor = session().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' AND name <> 'sqlite_sequence'", null);
        int tables = cursor.getCount();
        cursor.close();
        // Both counts are 18. Adding or removing an entity changes the table count and the DAO
        // count together, so both numbers here must follow.
        assertEquals(18, tables);
        assertEquals(18, session().getAllDaos().size());
    }

    @Test
    public void usersAreInsertedFoundUpdatedAndDeletedBySeq() {
        long id = UserItemRepository.insert(context, user("seq-1", "Ann", "Lee"));
        // A positive id shows the row got a database-assigned key.
        assertTrue(id > 0);

        UserItem stored = UserItemRepository.getUserItemForSeq(context, "seq-1");
        assertEquals(Long.valueOf(id), stored.getId());
        stored.setEmail("ann@example.com");
        UserItemRepository.update(context, stored);
        // Clearing the session drops its cached entities, so the email read back comes from the
        // stored row and proves that update wrote it.
        session().clear();
        assertEquals("ann@example.com", UserItemRepository.getUserItemForId(context, id).getEmail());

        // a second row with the same seq is refused; the stored row's id comes back
        assertEquals(id, UserItemRepository.insert(context, user("seq-1", "Other", "Name")));

        // The search text has the names reversed, in lower case and with a double space, and it
        // still finds the one user, whose name is built first name then last name.
        List<SimpleUserItem> found = UserItemRepository.getFriends(context, "lee  ann");
        assertEquals(1, found.size());
        assertEquals("Ann Lee", found.get(0).getName());
        // A two-letter fragment also matches; there is still one result, since the second insert
        // with the same seq was refused.
        assertEquals(1, UserItemRepository.getFriends(context, "an").size());

        // The delete is handed to the database thread, so the row is gone only after that thread's
        // queued work has run.
        UserItemRepository.deleteUserItemWithSeq(context, "seq-1");
        waitForDatabaseThread();
        assertNull(UserItemRepository.getUserItemForSeq(context, "seq-1"));
    }

    @Test
    public void conversationListsItsMessages() {
        // The conversation refers to the user by row id and the message refers to the conversation
        // by row id; the loaded conversation must resolve both links.
        long userId = UserItemRepository.insert(context, user("seq-2", "Bob", "Ray"));
        ConversationItem conversation = new ConversationItem();
        conversation.setExtConversationId("chat-1");
        conversation.setUserId(userId);
        conversation.setCreationDate(new Date(1000L));
        long conversationId = ConversationRepository.insert(context, conversation);

        MessageItem message = new MessageItem();
        message.setText("hello");
        message.setType(MessageItem.TYPE_TEXT);
        message.setConversationId(conversationId);
        message.setSenderUserId(userId);
        message.setDate(new Date(2000L));
        long messageId = MessageItemRepository.insert(context, message);

        // After clearing, the user and message list are loaded from the tables, and the creation
        // date must come back as the same 1000 ms instant.
        session().clear();
        ConversationItem loaded = ConversationRepository.getConversationItemForExtId(context, "chat-1");
        assertEquals("Bob", loaded.getUserItem().getFirstName());
        assertEquals(new Date(1000L), loaded.getCreationDate());
        assertEquals(1, loaded.getMessageItemList().size());
        assertEquals("hello", loaded.getMessageItemList().get(0).getText());

        MessageItemRepository.deleteMessageItemWithId(context, messageId);
        assertNull(MessageItemRepository.getMessageItemWithId(context, messageId));
    }

    @Test
    public void offerAudioTracksAreUniquePerPreviewAndOffer() {
        ContentOfferItem offer = new ContentOfferItem();
        offer.setOfferId("offer-1");
        long offerId = OfferItemRepository.insert(context, offer);

        // Both tracks share the preview URL and offer id, so insertOrReplace of the second
        // replaces the first row; one row with the title "again" remains.
        OfferInsertionAudioItemDao dao = session().getOfferInsertionAudioItemDao();
        for (String title : new String[] {"first", "again"}) {
            OfferInsertionAudioItem track = new OfferInsertionAudioItem();
            track.setTitle(title);
            track.setDuration(30);
            track.setPreviewUrl("http://localhost/preview.mp3");
            track.setOfferId(offerId);
            dao.insertOrReplace(track);
        }

        session().clear();
        // The list is reached through the offer's external id after clearing, so it reflects the
        // table rather than the objects just inserted.
        List<OfferInsertionAudioItem> tracks = OfferItemRepository.getOffer(context, "offer-1").getOfferInsertionAudioItemList();
        assertEquals(1, tracks.size());
        assertEquals("again", tracks.get(0).getTitle());
    }

    @Test
    public void topUpsAreStoredAndDeleted() {
        TopUpPaymentItem topUp = new TopUpPaymentItem();
        topUp.setPhone("+390000000");
        topUp.setAmount("10");
        topUp.setIsMyNumber(true);
        long id = TopUpItemRepository.insert(context, topUp);

        session().clear();
        TopUpPaymentItem stored = TopUpItemRepository.getTopUpPaymentId(context, id);
        assertNotNull(stored);
        // The boolean flag is checked after a reload to show it survives storage.
        assertTrue(stored.getIsMyNumber());
        TopUpItemRepository.delete(context, stored);
        // After delete, looking up the same id returns null.
        assertNull(TopUpItemRepository.getTopUpPaymentId(context, id));
    }

    /**
     * idleFor moves that looper's clock 100 ms ahead and runs every task due by then, including
     * ones posted with a delay of up to that amount.
     */
    private static void waitForDatabaseThread() {
        // the database thread's work is posted with a delay; the test clock only moves on request
        shadowOf(DatabaseOperationHelper.HANDLER.getLooper()).idleFor(Duration.ofMillis(100));
    }
}
