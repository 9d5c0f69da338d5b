/*
 * Checks sharing a photo into the app. A signed-in user shares a photo from outside, allows
 * access, picks a chat and sends. The test then waits until the database holds exactly one image
 * message from that user in the sent or delivered state.
 */
package com.solrevik.button;

import android.app.Activity;
import android.app.Application;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceSharedPhotoTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        // The servers start before any test in the class starts the app.
        MessagingSignIn.startServers();
    }

    /** The gallery's share of the device's photo goes to the chat picked and is sent there. */
    @Test
    public void thePhotoSharedIntoTheAppIsSentInTheChatPicked() throws Exception {
        Activity button = MessagingSignIn.signIn("393470000005", "Elena", "Greco");
        // The chat list must show the friend before the share begins, because a later tap picks
        // that name.
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Anna Ferri")));

        Device.act("open:share:photo");
        Device.act("tap:Allow");
        Device.act("tap:Anna Ferri");
        Device.act("tap:Send");

        Application app = RuntimeEnvironment.getApplication();
        // The signed-in user's id is read from preferences, with -1 when none is saved.
        long me = PreferencesHelper.getPreferences(app).getLong("com.solrevik.button.pref.MAIN_USER_ID", -1);
        // The wait below counts this user's image messages in state 4 or 8 and needs exactly one,
        // so a photo sent twice fails as well.
        MessageItemDao messages = DaoManager.getDaoManager(app).getDaoSession().getMessageItemDao();
        // 4: sent (the server has it), 8: delivered
        assertTrue(MessagingSignIn.runUntil(() -> messages.queryBuilder().where(MessageItemDao.Properties.Type.eq(MessageItem.TYPE_IMAGE),
                MessageItemDao.Properties.SenderUserId.eq(me), MessageItemDao.Properties.State.in(4, 8)).count() == 1));
    }
}
