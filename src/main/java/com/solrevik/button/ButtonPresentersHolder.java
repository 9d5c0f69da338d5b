/*
 * Keeps one holder object for the whole process, with one cached presenter per screen type, so
 * repeated requests get back the same presenter and whatever state it carries. Most accessors
 * build their presenter lazily on the first call and return that same object afterwards. Three
 * accessors (group info, chat info and combined user) instead key the cache on an id and build a
 * new presenter when the requested id differs. Accessors that take a Context use it only when they
 * build, so later callers' contexts are ignored. reset() swaps in an empty holder, which drops
 * every cached presenter at once.
 */
package com.solrevik.button;

import android.content.Context;

import com.solrevik.button.main.presenters.main.MainFragmentPresenter;
import com.solrevik.button.main.presenters.main.MainFragmentPresenterInterface;
import com.solrevik.button.stories.assistance.presenters.SupportPresenter;
import com.solrevik.button.stories.assistance.presenters.SupportPresenterInterface;
import com.solrevik.button.stories.call.presenters.CallPresenter;
import com.solrevik.button.stories.callslist.CallsListPresenter;
import com.solrevik.button.stories.callslist.CallsListPresenterInterface;
import com.solrevik.button.stories.common.viewer.ViewerPresenter;
import com.solrevik.button.stories.common.viewer.ViewerPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.stories.conversation.presenters.groupinfo.avatar.GroupAvatarPresenter;
import com.solrevik.button.stories.conversation.presenters.groupinfo.avatar.GroupAvatarPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar.ChatAvatarPresenter;
import com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar.ChatAvatarPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.settings.ChatInfoPresenter;
import com.solrevik.button.stories.conversation.presenters.settings.ChatInfoPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.settings.ConversationGroupInfoPresenter;
import com.solrevik.button.stories.conversation.presenters.settings.ConversationGroupInfoPresenterInterface;
import com.solrevik.button.stories.faq.presenters.FaqsPresenter;
import com.solrevik.button.stories.faq.presenters.FaqsPresenterInterface;
import com.solrevik.button.stories.friends.activities.presenters.addusers.AddUsersPresenter;
import com.solrevik.button.stories.friends.presenters.choosefriends.ChooseFriendsPresenter;
import com.solrevik.button.stories.friends.presenters.choosefriends.ChooseFriendsPresenterInterface;
import com.solrevik.button.stories.friends.presenters.combinedusers.combineduser.CombinedUserInfoPresenter;
import com.solrevik.button.stories.friends.presenters.combinedusers.combineduser.CombinedUserInfoPresenterInterface;
import com.solrevik.button.stories.friends.presenters.combinedusers.contacts.CombinedContactsPresenter;
import com.solrevik.button.stories.friends.presenters.combinedusers.contacts.CombinedContactsPresenterInterface;
import com.solrevik.button.stories.me.presenters.avatar.AvatarPresenter;
import com.solrevik.button.stories.me.presenters.avatar.AvatarPresenterInterface;
import com.solrevik.button.stories.me.presenters.edituserinfo.EditUserInfoPresenter;
import com.solrevik.button.stories.me.presenters.edituserinfo.EditUserInfoPresenterInterface;
import com.solrevik.button.stories.mobileplan.presenters.chatstyle.ChatStylePresenter;
import com.solrevik.button.stories.mobileplan.presenters.chatstyle.ChatStylePresenterInterface;
import com.solrevik.button.stories.offers.ChannelsListPresenter;
import com.solrevik.button.stories.offers.presenters.OfferPresenter;
import com.solrevik.button.stories.offers.presenters.OfferPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.createuser.UserDataPresenter;
import com.solrevik.button.stories.onboarding.presenters.createuser.UserDataPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.email.EmailPresenter;
import com.solrevik.button.stories.onboarding.presenters.email.EmailPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.emailpin.EmailPinPresenter;
import com.solrevik.button.stories.onboarding.presenters.emailpin.EmailPinPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataPresenter;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataPresenterInterface;
import com.solrevik.button.stories.search.presenters.SearchPresenter;
import com.solrevik.button.stories.search.presenters.SearchPresenterInterface;
import com.solrevik.button.stories.settings.presenters.chat.ChatSettingsPresenter;
import com.solrevik.button.stories.settings.presenters.chat.ChatSettingsPresenterInterface;
import com.solrevik.button.stories.settings.presenters.main.MyVeonPresenter;
import com.solrevik.button.stories.settings.presenters.main.MyVeonPresenterInterface;
import com.solrevik.button.stories.settings.presenters.main.SettingsPresenter;
import com.solrevik.button.stories.settings.presenters.main.SettingsPresenterInterface;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyPresenter;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyPresenterInterface;

public class ButtonPresentersHolder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null; reset() is the only
     * code that replaces it.
     */
    private static ButtonPresentersHolder instance = new ButtonPresentersHolder();

    private AddUsersPresenter addUsersPresenter;

    private CallsListPresenterInterface callsListPresenter;

    private ChannelsListPresenter channelsListPresenter;

    private PrivacyPresenterInterface privacyPresenter;

    private SettingsPresenterInterface settingsPresenterInterface;
    private MyVeonPresenterInterface myVeonPresenterInterface;
    private ChatSettingsPresenterInterface chatSettingsPresenter;

    private EditUserInfoPresenterInterface additionalInfoPresenter;

    private UserDataPresenterInterface onboardingUserDataPresenter;

    private EmailPresenterInterface onboardingEmailPresenter;

    private EmailPinPresenterInterface onboardingEmailPinPresenter;

    private GetUserDataPresenterInterface onboardingGetUserDataPresenter;

    private ConversationPresenterInterface conversationPresenter;

    /**
     * Holds a single group info presenter; a request for a different conversation id replaces it,
     * so only one conversation's presenter is kept at a time.
     */
    private ConversationGroupInfoPresenterInterface conversationGroupInfoPresenterInterface;

    private ChatInfoPresenterInterface chatInfoPresenterInterface;

    private CallPresenter callPresenter;

    private AvatarPresenterInterface avatarPresenter;

    private ChatAvatarPresenter chatAvatarPresenter;

    private GroupAvatarPresenter groupAvatarPresenter;

    private ChatStylePresenterInterface chatStylePresenter;

    private SupportPresenterInterface supportPresenter;

    private ConversationListPresenter conversationListPresenter;

    private FaqsPresenterInterface faqsPresenter;

    private ViewerPresenter viewerPresenter;

    private CombinedContactsPresenterInterface combinedContactsPresenter;

    private ChooseFriendsPresenterInterface chooseFriendsPresenter;

    /**
     * A single cached user-info presenter, replaced whenever the requested contact id differs or
     * its own id is 0.
     */
    private CombinedUserInfoPresenterInterface combinedUserPresenter;

    private MainFragmentPresenterInterface mainButtonFragmentPresenter;

    private SearchPresenterInterface globalSearchPresenter;
    private OfferPresenterInterface offerPresenter;

    /**
     * Private so holders are only built by the static initializer and by reset().
     */
    private ButtonPresentersHolder() {}

    /**
     * Returns whichever holder is current; a reference kept across reset() still points at the old
     * holder and its old presenters.
     */
    public static ButtonPresentersHolder getInstance() {
        return instance;
    }

    /**
     * Replaces the shared holder with a fresh one whose fields are all null, so the next accessor
     * call made through getInstance() builds new presenters. Nothing is called on the old
     * presenters, and code that already holds one keeps using it.
     */
    public static void reset() {
        instance = new ButtonPresentersHolder();
    }

    public ConversationGroupInfoPresenterInterface getConversationGroupInfoPresenter(long conversationId) {
        // The new presenter is built without the id, so whether it is reused depends on
        // getConversationId() later returning the requested id. Example: the cached presenter
        // reports 42 and the caller asks for 7, so a new one is built; the next call for 7 reuses
        // it only if its id has since become 7, otherwise it is rebuilt again.
        if (conversationGroupInfoPresenterInterface == null || conversationGroupInfoPresenterInterface.getConversationId() != conversationId) {
            conversationGroupInfoPresenterInterface = new ConversationGroupInfoPresenter();
        }
        return conversationGroupInfoPresenterInterface;
    }

    public ChatInfoPresenterInterface getConversationChatInfoPresenter(long conversationId) {
        // Same id check as the group info accessor, with the same dependence on the presenter's id
        // being set after construction.
        if (chatInfoPresenterInterface == null || chatInfoPresenterInterface.getConversationId() != conversationId) {
            chatInfoPresenterInterface = new ChatInfoPresenter();
        }
        return chatInfoPresenterInterface;
    }

    public EditUserInfoPresenterInterface getAdditionalInfoPresenter() {
        if (additionalInfoPresenter == null) {
            additionalInfoPresenter = new EditUserInfoPresenter();
        }
        return additionalInfoPresenter;
    }

    /**
     * Caches whatever CallPresenter.getInstance returns for the first caller's context; later
     * calls return that object without passing their context on.
     */
    public CallPresenter getCallPresenter(Context context) {
        if (callPresenter == null) {
            callPresenter = CallPresenter.getInstance(context);
        }
        return callPresenter;
    }

    /**
     * Unlike the group and chat info accessors, this one is not keyed by conversation, so one
     * presenter serves every conversation screen until reset().
     */
    public ConversationPresenterInterface getConversationPresenter() {
        if (conversationPresenter == null) {
            conversationPresenter = new ConversationPresenter();
        }
        return conversationPresenter;
    }

    public AvatarPresenterInterface getAvatarPresenter() {
        if (avatarPresenter == null) {
            avatarPresenter = new AvatarPresenter();
        }
        return avatarPresenter;
    }

    public ChatAvatarPresenterInterface getChatAvatarPresenter() {
        if (chatAvatarPresenter == null) {
            chatAvatarPresenter = new ChatAvatarPresenter();
        }
        return chatAvatarPresenter;
    }

    public GroupAvatarPresenterInterface getGroupAvatarPresenter() {
        if (groupAvatarPresenter == null) {
            groupAvatarPresenter = new GroupAvatarPresenter();
        }
        return groupAvatarPresenter;
    }


    public ChatStylePresenterInterface getChatStylePresenter() {
        if (chatStylePresenter == null) {
            chatStylePresenter = new ChatStylePresenter();
        }
        return chatStylePresenter;
    }

    public SupportPresenterInterface getSupportPresenter() {
        if (supportPresenter == null) {
            supportPresenter = new SupportPresenter();
        }
        return supportPresenter;
    }


    public ConversationListPresenter getConversationListPresenter() {
        if (conversationListPresenter == null) {
            conversationListPresenter = new ConversationListPresenter();
        }
        return conversationListPresenter;
    }

    public ChannelsListPresenter getChannelsListPresenter() {
        if (channelsListPresenter == null) {
            channelsListPresenter = new ChannelsListPresenter();
        }
        return channelsListPresenter;
    }

    public FaqsPresenterInterface getFaqsPresenter() {
        if (faqsPresenter == null) {
            faqsPresenter = new FaqsPresenter();
        }
        return faqsPresenter;
    }

    public ViewerPresenterInterface getViewerPresenter(Context context) {
        if (viewerPresenter == null) {
            viewerPresenter = new ViewerPresenter();
        }
        return viewerPresenter;
    }

    /**
     * Built with the application context rather than the caller's, so the cached presenter does
     * not hold on to an activity that may be destroyed while the holder lives on.
     */
    public CombinedContactsPresenterInterface getCombinedContactPresenter(Context context) {
        if (combinedContactsPresenter == null) {
            combinedContactsPresenter = new CombinedContactsPresenter(context.getApplicationContext());
        }
        return combinedContactsPresenter;
    }

    public ChooseFriendsPresenterInterface getChooseFriendsPresenter() {
        if (chooseFriendsPresenter == null) {
            chooseFriendsPresenter = new ChooseFriendsPresenter();
        }
        return chooseFriendsPresenter;
    }

    public CombinedUserInfoPresenterInterface getCombinedUserPresenter(long contactId) {
        // A presenter whose contact id is 0 never survives a call. Example: with cached id 5 and a
        // request for 5, it is reused; with cached id 0 and a request for 0, the id-0 test forces
        // a new presenter, so if that presenter again reports 0, every request for 0 builds a
        // fresh one.
        if (combinedUserPresenter == null || combinedUserPresenter.getContactId() == 0 || combinedUserPresenter.getContactId() != contactId) {
            combinedUserPresenter = new CombinedUserInfoPresenter(contactId);
        }
        return combinedUserPresenter;
    }

    public MainFragmentPresenterInterface getMainButtonFragmentPresenter() {
        if (mainButtonFragmentPresenter == null) {
            mainButtonFragmentPresenter = new MainFragmentPresenter();
        }
        return mainButtonFragmentPresenter;
    }

    public SearchPresenterInterface getGlobalSearchPresenter() {
        if (globalSearchPresenter == null) {
            globalSearchPresenter = new SearchPresenter();
        }
        return globalSearchPresenter;
    }

    /**
     * Only the application context of the argument reaches the presenter, the same as in the
     * contacts and calls list accessors.
     */
    public PrivacyPresenterInterface getPrivacySettingsPresenter(Context activity) {
        if (privacyPresenter == null) {
            privacyPresenter = new PrivacyPresenter(activity.getApplicationContext());
        }
        return privacyPresenter;
    }

    /**
     * The four onboarding presenters are cached separately, so each onboarding step gets back the
     * same presenter on every request until reset().
     */
    public UserDataPresenterInterface getOnboardingUserDataPresenter() {
        if (onboardingUserDataPresenter == null) {
            onboardingUserDataPresenter = new UserDataPresenter();
        }
        return onboardingUserDataPresenter;
    }

    public EmailPresenterInterface getOnboardingEmailPresenter() {
        if (onboardingEmailPresenter == null) {
            onboardingEmailPresenter = new EmailPresenter();
        }
        return onboardingEmailPresenter;
    }

    public EmailPinPresenterInterface getOnboardingEmailPinPresenter() {
        if (onboardingEmailPinPresenter == null) {
            onboardingEmailPinPresenter = new EmailPinPresenter();
        }
        return onboardingEmailPinPresenter;
    }

    public GetUserDataPresenterInterface getOnboardingGetUserDataPresenter() {
        if (onboardingGetUserDataPresenter == null) {
            onboardingGetUserDataPresenter = new GetUserDataPresenter();
        }
        return onboardingGetUserDataPresenter;
    }

    /**
     * The context is passed as given, so the first caller's context stays referenced by the cached
     * presenter until reset(); getMyVeonPresenter and getChatSettingsPresenter below do the same.
     */
    public SettingsPresenterInterface getSettingsPresenter(Context context) {
        if (settingsPresenterInterface == null) {
            settingsPresenterInterface = new SettingsPresenter(context);
        }
        return settingsPresenterInterface;
    }

    public MyVeonPresenterInterface getMyVeonPresenter(Context context) {
        if (myVeonPresenterInterface == null) {
            myVeonPresenterInterface = new MyVeonPresenter(context);
        }
        return myVeonPresenterInterface;
    }

    public ChatSettingsPresenterInterface getChatSettingsPresenter(Context context){
        if (chatSettingsPresenter == null){
            chatSettingsPresenter = new ChatSettingsPresenter(context);
        }
        return chatSettingsPresenter;
    }

    /**
     * Takes the application context, like the contacts and privacy accessors.
     */
    public CallsListPresenterInterface getCallsListPresenter(Context context) {
        if (callsListPresenter == null) {
            callsListPresenter = new CallsListPresenter(context.getApplicationContext());
        }
        return callsListPresenter;
    }

    public AddUsersPresenter getAddUsersPresenter(){
        if (addUsersPresenter == null){
            addUsersPresenter = new AddUsersPresenter();
        }
        return addUsersPresenter;
    }

    /**
     * Returns the same offer presenter on every call until reset() replaces the holder.
     */
    public OfferPresenterInterface getOfferPresenter() {
        if (offerPresenter == null) {
            offerPresenter = new OfferPresenter();
        }
        return offerPresenter;
    }
}
