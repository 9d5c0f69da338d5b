package com.solrevik.button.stories.conversation.adapters;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.eventbus.conversation.BEShowDeleteConversationDialog;
import com.solrevik.button.eventbus.conversation.BEShowMuteDialog;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chats list's row menu (the swipe's Mute/Unmute and Delete) asks the list for the chat's mute and delete dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationsListRowMenuTest {

    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(BEShowMuteDialog event) {
        posted.add(event);
    }

    @Subscribe
    public void on(BEShowDeleteConversationDialog event) {
        posted.add(event);
    }

    @Test
    public void theMenuMutesUnmutesAndDeletesItsChat() {
        Application app = RuntimeEnvironment.getApplication();
        ConversationItem chat = new ConversationItem();
        chat.setId(7L);
        chat.setName("Hiking");
        ConversationItem muted = new ConversationItem();
        muted.setId(8L);
        muted.setName("Work");
        muted.setMuteDate(new Date(System.currentTimeMillis() + 3_600_000));
        MessageItem last = new MessageItem();
        last.setId(1L);
        chat.setMessageItem(last);
        muted.setMessageItem(last);
        ConversationsListAdapter adapter = new ConversationsListAdapter(app, null, false);
        adapter.setConversations(new ConversationListPresenter.ConversationListObject(Arrays.asList(chat, muted), null, null, null));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        EventBus.getDefault().register(this);

        TextView mute = (TextView) list.getChildAt(0).findViewById(R.id.mute);
        assertEquals("Mute", mute.getText().toString());
        mute.performClick();
        TextView unmute = (TextView) list.getChildAt(1).findViewById(R.id.mute);
        assertEquals("Unmute", unmute.getText().toString());
        unmute.performClick();
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        EventBus.getDefault().unregister(this);

        assertEquals(3, posted.size());
        assertEquals(7L, ((BEShowMuteDialog) posted.get(0)).getConversationId());
        assertTrue(((BEShowMuteDialog) posted.get(0)).isMute());
        assertEquals(8L, ((BEShowMuteDialog) posted.get(1)).getConversationId());
        assertFalse(((BEShowMuteDialog) posted.get(1)).isMute());
        assertEquals(7L, ((BEShowDeleteConversationDialog) posted.get(2)).getConversationId());
    }
}
