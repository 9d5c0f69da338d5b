/*
 * Exercises sharing into the app through its real start-up: a main user and one group chat are
 * stored, a JPEG file is shared, the picker's first chat is chosen and its result is fed back by
 * hand. The expected hand-off starts the main activity with the chat id and a bundle whose stream
 * points at a byte-identical copy. A second part checks that an offer share starts the picker once
 * and that recreating that activity starts no second picker. settleUntil paces every wait, and
 * find locates the list to tap.
 */
package com.solrevik.button.stories.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;
import com.solrevik.button.Button;
import com.solrevik.button.LogoutController;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a photo from another app: the app copies it into its media cache, lets the user pick a
 * chat and hands both to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the condition up to 50 times with a main-looper idle and a 100 ms sleep between
     * checks, about 5 seconds, and never fails on timeout; the closing idle runs work posted by
     * the last step even when the condition held at once.
     */
    private static void settleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Minimal user with only a seq and state 1; both the main user and the chat member are built
     * this way.
     */
    private static UserItem user(String seq) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setUserState(1);
        return user;
    }

    @Test
    public void aSharedPhotoGoesToThePickedChat() throws Exception {
        // A condition that never holds turns this into a fixed wait of all 50 rounds, letting the
        // application's start work settle before rows are inserted.
        settleUntil(() -> false);
        long myId = UserItemRepository.insert(app, user("me"));
        PreferencesHelper.getPreferences(app).edit().putLong(UserItemRepository.MAIN_USER_ID, myId)
                .putBoolean("USER_READY", true).commit();
        LogoutController.setLoggedIn();
        ConversationItem group = new ConversationItem();
        group.setName("Team");
        group.setExtConversationId("group-1");
        group.setCreationDate(new Date(1000L));
        group.setLastMessageDate(new Date(2000L));
        group.setPersonal(false);
        // The group is stored as synced and non-personal with both dates set; the conversation-id
        // assertion below expects the picker's first row to be this chat.
        group.setState(ConversationItem.SYNCED);
        long groupId = ConversationRepository.insert(app, group);
        ConversationUserItem member = new ConversationUserItem();
        member.setConversationId(groupId);
        member.setUserId(UserItemRepository.insert(app, user("seq-ann")));
        ConversationUserItemRepository.insert(app, member);

        byte[] photo = "jpeg bytes of a shared photo".getBytes();
        File shared = File.createTempFile("shared", ".jpg");
        Files.write(shared.toPath(), photo);
        // Read access is granted before the share activity is built, while the intent carries a
        // file Uri to the temporary photo.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // The share activity is expected to start the picker for a result; peeking leaves that
        // start queued for the next step.
        settleUntil(() -> shadowOf(share).peekNextStartedActivityForResult() != null);

        // Unlike the peek in the wait, this takes the queued start off the queue.
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(SelectConversationActivity.class.getName(), pick.getComponent().getClassName());
        final SelectConversationActivity picker = Robolectric.buildActivity(SelectConversationActivity.class, pick).setup().get();
        // The list may be absent or empty until its data loads, so both are checked, and
        // recentList is looked up again each round.
        settleUntil(() -> recentList(picker) != null && recentList(picker).getChildCount() > 0);
        recentList(picker).getChildAt(0).findViewById(R.id.conversation_content).performClick();
        // Tapping the first row's content must finish the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The two activities were built separately, so the picker's result intent is handed to the
        // share activity by hand, together with the request intent it answers.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent main = shadowOf(share).getNextStartedActivity();
        assertEquals(Button.class.getName(), main.getComponent().getClassName());
        assertEquals(groupId, main.getLongExtra("EXTRA_CONVERSATION_ID", -1));
        Bundle info = main.getBundleExtra("EXTRA_SHARE_INFO");
        assertEquals("image/jpeg", info.getString("EXTRA_SHARE_INFO_TYPE"));
        Uri copy = info.getParcelable(Intent.EXTRA_STREAM);
        assertNotNull(copy);
        // Reading the file behind the handed-over Uri must give exactly the bytes written to the
        // shared file.
        assertArrayEquals(photo, Files.readAllBytes(new File(copy.getPath()).toPath()));

        // An offer share opens the picker once; recreating the screen opens no second one.
        while (shadowOf(share).getNextStartedActivityForResult() != null) {
            // drops the starts seen so far
        }
        // An offer share carries the SEND_OFFER action, type story and an offer id instead of a
        // stream.
        Intent offer = new Intent("SEND_OFFER").setClass(app, ShareActivity.class).setType("story")
                .putExtra("offerid", "offer-1");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, offer).setup();
        final ShareActivity offerShare = controller.get();
        settleUntil(() -> shadowOf(offerShare).peekNextStartedActivityForResult() != null);
        assertEquals(SelectConversationActivity.class.getName(),
                shadowOf(offerShare).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The recreated instance starts from the state saved by the first one.
        final ShareActivity recreated = controller.recreate().get();
        // With no start expected the condition stays false, so this waits the full 5 seconds,
        // giving a second picker start time to appear before the null check.
        settleUntil(() -> shadowOf(recreated).peekNextStartedActivityForResult() != null);
        assertNull(shadowOf(recreated).peekNextStartedActivityForResult());
    }

    /** The list on the picker's first (recent chats) tab. */
    private static RecyclerView recentList(SelectConversationActivity picker) {
        // Searches from the window's root so a shown list is found wherever the layout places it.
        return find(picker.getWindow().getDecorView());
    }

    /**
     * Depth-first, pre-order search returning the first RecyclerView that is on screen; a hidden
     * list is skipped but its children are still searched, and null means none was found.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
