package com.solrevik.button.stories.conversation.presenters.conversationlist;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.adapters.ConversationsListAdapter;
import android.support.v7.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The chats screen's list: the presenter reads the conversations from the database, the adapter
 * shows them newest first with their unread counts, and a click opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationListPresenterTest {

    private Application app;
    private final BlockingQueue<Object> opened = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        UserItemRepository.resetMainUserItem();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(BEStartConversation event) {
        opened.add(event);
    }

    private long conversation(String name, long lastMessageDate, int unread, String text) {
        ConversationItem conversation = new ConversationItem();
        conversation.setName(name);
        conversation.setExtConversationId("ext-" + name);
        conversation.setCreationDate(new Date(1000L));
        conversation.setLastMessageDate(new Date(lastMessageDate));
        conversation.setUnreadMessages(unread);
        long id = ConversationRepository.insert(app, conversation);
        MessageItem message = new MessageItem();
        message.setText(text);
        message.setType(MessageItem.TYPE_TEXT);
        message.setConversationId(id);
        message.setDate(new Date(lastMessageDate));
        long messageId = MessageItemRepository.insert(app, message);
        conversation.setEnteredMessageId(messageId);
        ConversationRepository.update(app, conversation);
        return id;
    }

    @Test
    public void listsConversationsNewestFirstWithUnreadCountsAndOpensOne() throws Exception {
        long older = conversation("Older", 2000L, 0, "bye");
        long newer = conversation("Newer", 9000L, 3, "hi");

        final BlockingQueue<ConversationListPresenter.ConversationListObject> lists = new ArrayBlockingQueue<>(4);
        final ConversationListPresenter presenter = new ConversationListPresenter();
        final ConversationsListAdapter[] adapter = new ConversationsListAdapter[1];
        adapter[0] = new ConversationsListAdapter(app, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.openConversation(adapter[0].getConversation(position), adapter[0].getCurrentSearch(), -1);
            }
        }, false);
        presenter.attach(app, new ConversationListPresenterView() {
            public void showProgress() { }
            public void hideProgress() { }
            public void updateList(ConversationListPresenter.ConversationListObject listObject) { lists.add(listObject); }
            public void invalidateScreen() { }
            public void showSnackbar(int resId) { }
            public void setNeedLink(boolean b) { }
        });
        ConversationListPresenter.ConversationListObject list = lists.poll(10, TimeUnit.SECONDS);
        assertNotNull(list);
        presenter.detach();

        adapter[0].setConversations(list);
        assertEquals(2, adapter[0].getItemCount());
        assertEquals(Long.valueOf(newer), adapter[0].getConversation(0).getId());
        assertEquals(Long.valueOf(older), adapter[0].getConversation(1).getId());

        RecyclerView recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        recycler.setAdapter(adapter[0]);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View first = recycler.getChildAt(0);
        assertEquals("Newer", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("hi", ((TextView) first.findViewById(R.id.text)).getText().toString());
        TextView unread = (TextView) first.findViewById(R.id.conversation_unread_count);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("3", unread.getText().toString());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.conversation_unread_count).getVisibility());

        first.findViewById(R.id.conversation_content).performClick();
        BEStartConversation event = (BEStartConversation) opened.poll(5, TimeUnit.SECONDS);
        assertEquals(Long.valueOf(newer), event.getConversationId());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
