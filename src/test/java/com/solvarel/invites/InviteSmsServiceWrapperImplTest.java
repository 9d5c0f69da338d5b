package com.solvarel.invites;

import android.app.Application;
import android.content.Context;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteSmsServiceWrapperImplTest {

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
        UserItemRepository.resetMainUserItem();
    }

    @Test
    public void invitationTextCarriesTheMainUsersNameAndTheLink() {
        UserItem me = new UserItem();
        me.setSeq("seq-me");
        me.setFirstName("Ann");
        me.setLastName("Lee");
        long myId = UserItemRepository.insert(context, me, false);
        PreferencesHelper.getPreferences(context).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();

        String link = "https://" + SocialInviteParams.create().getAppCode() + "/?link="
                + SocialInviteParams.create().getDestinationUrl() + "?invitationCode=AB12";
        String text = new InviteSmsServiceWrapperImpl(context).getInvitationText(link).toBlocking().value();

        assertEquals("Ann invites you to VEON, free chats and calls with friends. Join here: " + link, text);
    }
}
