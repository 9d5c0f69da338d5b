/*
 * Checks that the invitation text holds the main user's first name followed by the invite link. A
 * main user is inserted and selected through preferences. An invitation link is then created for a
 * code by the code retriever that InviteModule provides, and its query parameters are checked.
 * Finally the link is passed to InviteSmsServiceWrapperImpl.getInvitationText.
 */
package com.solvarel.invites;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.jaldatro.veon.sdk.invite.InviteModule;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideCodeRetrieverFactory;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // manager.get(null) reads the static instance; setting its inited flag to false makes its
        // next use run initialization again, against this test's database.
        inited.setBoolean(manager.get(null), false);
        // Drops a main user cached by an earlier test, so the lookup reads the user inserted
        // below.
        UserItemRepository.resetMainUserItem();
    }

    @Test
    public void invitationTextCarriesTheMainUsersNameAndTheSocialInviteLink() {
        UserItem me = new UserItem();
        me.setSeq("seq-me");
        me.setFirstName("Ann");
        me.setLastName("Lee");
        // insert returns the row id, which is stored as MAIN_USER_ID so this user becomes the main
        // user.
        long myId = UserItemRepository.insert(context, me, false);
        PreferencesHelper.getPreferences(context).edit().putLong(UserItemRepository.MAIN_USER_ID, myId).commit();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> links = new ArrayList<>();
        // proxyProvideCodeRetriever calls the module's provider method directly, outside any
        // injection graph.
        InviteModule_ProvideCodeRetrieverFactory.proxyProvideCodeRetriever(new InviteModule())
                .createInvitationLink(activity, SocialInviteParams.create(), "AB12")
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String link) {
                        links.add(link);
                    }
                });
        // The link is delivered through the main looper, so idling it is needed before exactly one
        // link can be collected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, links.size());
        Uri link = Uri.parse(links.get(0));
        assertEquals("vzs54.app.goo.gl", link.getHost());
        // The invitation code AB12 ends up as a query parameter of the deep link carried in
        // "link".
        assertEquals("http://getapp.solvarel.com?invitationCode=AB12", link.getQueryParameter("link"));
        assertEquals("com.solvarel.veon", link.getQueryParameter("apn"));

        // value() on the blocking form means getInvitationText returns a single value, the
        // finished text.
        String text = new InviteSmsServiceWrapperImpl(context).getInvitationText(links.get(0)).toBlocking().value();

        // Only the first name appears; the last name Lee is not part of the text.
        assertEquals("Ann invites you to VEON, free chats and calls with friends. Join here: " + links.get(0), text);
    }
}
