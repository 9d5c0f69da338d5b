/*
 * Lets the user edit a copy of the stored main user record, checks each edit as it comes in, and
 * sends only the changed fields to a background network service. requestStoredUserInfo loads the
 * stored user on an io thread and keeps it as the baseline in userItem. It fills the editable copy
 * changedUserInfo only on the first load; setters then write into that copy, and checkSaveButton
 * re-checks it against the baseline to show field errors and turn saving on or off. save builds an
 * intent from the fields that differ and starts the service, whose ResultReceiver reports back on
 * the UI handler; on success, name or email changes are also pushed to the identity service. The
 * copy outlives detach and attach, so edits come back on a recreated view until clearData drops
 * them.
 */
package com.solrevik.button.stories.me.presenters.edituserinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.me.options.Gender;
import com.solrevik.button.stories.me.options.Relationship;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditUserInfoPresenter implements EditUserInfoPresenterInterface {

    /**
     * Starts as the no-op view and returns to it on detach, so callbacks that arrive with no
     * screen attached do nothing.
     */
    private EditUserInfoViewInterface view = EditUserInfoViewInterface.NONE;
    /**
     * Baseline as last loaded from storage; save and checkSaveButton compare the edited copy
     * against it field by field.
     */
    private UserItem userItem;
    /**
     * Working copy the view edits: null until the first load delivers a user and again after
     * clearData, and every setter skips its write while it is null.
     */
    private UserItem changedUserInfo;
    /**
     * Kept so that a repeated request can cancel the load still in flight.
     */
    private Subscription storedUserSubscription;
    /**
     * Set only on the first attach and taken from getApplicationContext, so the presenter keeps no
     * reference to the screen's own context.
     */
    private Context appContext;

    /**
     * Assigned on each save from the email comparison and reset to false on a failed result or
     * clearData.
     */
    private boolean emailChanged;
    /**
     * Set by save when a name or the email differs; updateUserIdentity reads it to decide whether
     * to push anything to the identity service.
     */
    private boolean identityChanged;

    @Override
    public void attach(Context context, EditUserInfoViewInterface view) {
        this.view = view;
        if (appContext == null){
            appContext = context.getApplicationContext();
        }
        // Pushes pending edits back to a recreated view, so it shows them rather than the stored
        // values.
        if (changedUserInfo != null){
            view.userInfoReady(changedUserInfo);
        }
    }

    @Override
    public void detach() {
        this.view = EditUserInfoViewInterface.NONE;
    }

    @Override
    public boolean isEmailChanged(){
        return emailChanged;
    }

    @Override
    public void requestStoredUserInfo(){
        // Cancels an earlier load, so two results cannot race to seed changedUserInfo.
        if (storedUserSubscription != null && !storedUserSubscription.isUnsubscribed()){
            storedUserSubscription.unsubscribe();
        }
        storedUserSubscription = Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {
                // Skips the database read if nobody is listening any more.
                if (subscriber == null || subscriber.isUnsubscribed()){
                    return;
                }
                try {
                    // Any failure in the read goes to onError rather than being thrown on the io
                    // thread.
                    UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                    subscriber.onNext(userItem);
                    subscriber.onCompleted();
                }catch (Throwable t){
                    subscriber.onError(t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>(){
                    @Override
                    public void onNext(UserItem userItem) {
                        EditUserInfoPresenter.this.userItem = userItem;
                        // Editable fields are copied only on the first load, so a later reload
                        // keeps what the user has typed.
                        if (userItem != null && changedUserInfo == null) {
                            changedUserInfo = new UserItem();
                            changedUserInfo.setFirstName(userItem.getFirstName());
                            changedUserInfo.setLastName(userItem.getLastName());
                            changedUserInfo.setBirthday(userItem.getBirthday());
                            changedUserInfo.setGender(userItem.getGender());
                            changedUserInfo.setLiveIn(userItem.getLiveIn());
                            changedUserInfo.setMajorIn(userItem.getMajorIn());
                            changedUserInfo.setStudiedAt(userItem.getStudiedAt());
                            changedUserInfo.setEmail(userItem.getEmail());
                            changedUserInfo.setRelationship(userItem.getRelationship());
                        }
                        // Avatar and Facebook fields are not edited here, so they always follow
                        // the latest stored values; changedUserInfo is non-null at this point
                        // because the branch above creates it.
                        if (userItem != null) {
                            changedUserInfo.setAvatarBucket(userItem.getAvatarBucket());
                            changedUserInfo.setExtAvatarId(userItem.getExtAvatarId());
                            changedUserInfo.setUseFacebookAvatar(userItem.getUseFacebookAvatar());
                            changedUserInfo.setFbId(userItem.getFbId());
                        }
                        // Passes null when nothing is stored and no edits exist.
                        view.userInfoReady(changedUserInfo);
                        checkSaveButton();
                    }
                });
    }

    @Override
    public void clearData(){
        // Drops the edits without touching the baseline; checkSaveButton then sees a null copy and
        // disables saving.
        changedUserInfo = null;
        emailChanged = false;
        identityChanged = false;
        checkSaveButton();
    }

    @Override
    public void setFirstName(String firstName) {
        // Null becomes an empty string so that later isEmpty and equals checks get a string;
        // unlike setFirstNameForCheck, this does not re-check the Save state.
        if (firstName == null){
            firstName = "";
        }
        if (changedUserInfo != null){
            changedUserInfo.setFirstName(firstName);
        }
    }

    @Override
    public void setLastName(String lastName) {
        if (lastName == null){
            lastName = "";
        }
        if (changedUserInfo != null) {
            this.changedUserInfo.setLastName(lastName);
        }
    }

    @Override
    public void setEmail(String email){
        if (email == null){
            email = "";
        }
        if (changedUserInfo != null) {
            this.changedUserInfo.setEmail(email);
        }
    }

    @Override
    public void setLiveIn(String liveIn) {
        if (liveIn == null){
            liveIn = "";
        }
        if (changedUserInfo != null) {
            this.changedUserInfo.setLiveIn(liveIn);
        }
    }

    @Override
    public void setBirthday(String birthday) {
        // The birthday is stored as given, null included, and is echoed to the view even when
        // there is no copy to hold it.
        if (changedUserInfo != null) {
            this.changedUserInfo.setBirthday(birthday);
        }
        view.updateDate(birthday);
        checkSaveButton();
    }

    @Override
    public void setRelationship(Relationship relationship) {
        if (changedUserInfo != null) {
            // The copy stores the server value, while the view gets the string resource to
            // display.
            this.changedUserInfo.setRelationship(relationship.getServerValue());
        }
        view.updateRelationship(relationship.getStringRes());
        checkSaveButton();
    }

    @Override
    public void setGender(Gender gender){
        if (changedUserInfo != null) {
            changedUserInfo.setGender(gender.getServerValue());
        }
        view.updateGender(gender.getStringRes());
        checkSaveButton();
    }

    @Override
    public void cancel(){
        view.finishEdit();
    }

    @Override
    public void save(){
        if (changedUserInfo == null){
            Timber.d("Save with null changedUserInfo");
            return;
        }
        // Both names are required, and this check runs before any progress is shown.
        if (TextUtils.isEmpty(changedUserInfo.getFirstName()) || TextUtils.isEmpty(changedUserInfo.getLastName())){
            view.namesError();
            return;
        }

        if (changedUserInfo != null) {
            view.showProgress();
        }

        // The ResultReceiver travels inside the intent; fields are added below only where they
        // differ, so the service receives just the changes.
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction("UPDATE_USER_INFO_ACTION")
                .putExtra("RESULT_RECEIVER", resultReceiver);

        boolean needUpdate = false;

        if (Values.isDifferent(userItem.getFirstName(), changedUserInfo.getFirstName())){
            intent.putExtra("USER_FIRST_NAME", changedUserInfo.getFirstName());
            needUpdate = true;
            // Name and email changes mark the identity as changed; birthday, gender, location and
            // relationship do not.
            identityChanged = true;
        }

        if (Values.isDifferent(userItem.getLastName(), changedUserInfo.getLastName())){
            intent.putExtra("USER_LAST_NAME", changedUserInfo.getLastName());
            needUpdate = true;
            identityChanged = true;
        }

        // Assigned rather than OR-ed, so it reflects only the latest save.
        emailChanged = Values.isDifferent(userItem.getEmail(), changedUserInfo.getEmail());

        if (emailChanged){
            intent.putExtra("USER_EMAIL", changedUserInfo.getEmail());
            needUpdate = true;
            identityChanged = true;
        }

        if (Values.isDifferent(userItem.getBirthday(), changedUserInfo.getBirthday())){
            intent.putExtra("USER_BIRTHDAY", changedUserInfo.getBirthday());
            needUpdate = true;
        }

        if (Values.isDifferent(userItem.getGender(), changedUserInfo.getGender())){
            intent.putExtra("USER_GENDER", changedUserInfo.getGender());
            needUpdate = true;
        }

        if (Values.isDifferent(userItem.getLiveIn(), changedUserInfo.getLiveIn())){
            intent.putExtra("USER_LIVE_IN", changedUserInfo.getLiveIn());
            needUpdate = true;
        }

        if (Values.isDifferent(userItem.getRelationship(), changedUserInfo.getRelationship())){
            intent.putExtra("USER_RELATIONSHIP", changedUserInfo.getRelationship());
            needUpdate = true;
        }

        // Example: only the birthday differs, so needUpdate is true, the service starts, and
        // progress stays until the receiver answers; if nothing differs, no service call is made
        // and progress is hidden at once.
        if (appContext != null && needUpdate) {
            appContext.startService(intent);
        } else {
            // nothing changed or no context to send the update with
            view.hideProgress();
        }
    }

    @Override
    public void setLastNameForCheck(String text) {
        if (text == null){
            text = "";
        }
        if (changedUserInfo != null){
            changedUserInfo.setLastName(text);
        }
        checkSaveButton();
    }

    @Override
    public void setFirstNameForCheck(String text) {
        if (text == null){
            text = "";
        }
        if (changedUserInfo != null){
            changedUserInfo.setFirstName(text);
        }
        checkSaveButton();
    }

    @Override
    public void setEmailForCheck(String text) {
        if (text == null){
            text = "";
        }
        if (changedUserInfo != null){
            changedUserInfo.setEmail(text);
        }
        checkSaveButton();
    }

    @Override
    public void setLiveInForCheck(String text) {
        if (text == null){
            text = "";
        }
        if (changedUserInfo != null){
            changedUserInfo.setLiveIn(text);
        }
        // Unlike the other check setters, this one also echoes the value to the view.
        view.updateLocation(text);
        checkSaveButton();
    }

    @Override
    public void requestBirthday(){
        // Prefers the edited birthday, falls back to the stored one, and may hand null to the view
        // when neither exists.
        String birthday = changedUserInfo == null? null : changedUserInfo.getBirthday();
        if (birthday == null && userItem != null){
            birthday = userItem.getBirthday();
        }
        view.onBirthdayReady(birthday);
    }

    private void checkSaveButton(){
        // Without both the copy and the baseline, saving is turned off and every field error is
        // cleared.
        if (changedUserInfo == null || userItem == null){
            view.showSaveMenu(false);
            view.firstNameError(null);
            view.lastNameError(null);
            view.emailError(null);
        } else {
            // The boolean argument is true for the first name and false for the last name, so the
            // two fields may be checked differently.
            String firstNameError = ButtonTextUtils.getNameError(appContext,
                    changedUserInfo.getFirstName(), true);
            view.firstNameError(firstNameError);

            String lastNameError = ButtonTextUtils.getNameError(appContext,
                    changedUserInfo.getLastName(), false);
            view.lastNameError(lastNameError);

            String newEmail = changedUserInfo.getEmail();
            String emailError = ButtonTextUtils.getEmailError(appContext, newEmail);
            // an empty email is allowed outside the Italy build
            if(emailError !=null && !BuildProvider.isItalyBuild(appContext) && TextUtils.isEmpty(newEmail)){
                emailError=null;
            }
            view.emailError(emailError);

            // enabled only when there are no errors and something has changed
            boolean saveEnabled = firstNameError == null &&
                    lastNameError == null &&
                    emailError == null &&
                    (!changedUserInfo.getFirstName().equals(userItem.getFirstName()) ||
                    !TextUtils.equals(changedUserInfo.getLastName(), userItem.getLastName()) ||
                    Values.isDifferent(changedUserInfo.getRelationship(), userItem.getRelationship()) ||
                    Values.isDifferent(changedUserInfo.getLiveIn(), userItem.getLiveIn()) ||
                    Values.isDifferent(newEmail, userItem.getEmail()) ||
                    Values.isDifferent(changedUserInfo.getGender(), userItem.getGender()) ||
                    Values.isDifferent(changedUserInfo.getBirthday(), userItem.getBirthday()));

            // Example: valid names and email, and only the relationship changed, so saveEnabled is
            // true; once the relationship is set back to its stored value, it becomes false.
            view.showSaveMenu(saveEnabled);
        }
    }

    /**
     * Built on the UI handler, so onReceiveResult and its view calls run on the main thread; one
     * instance is reused by every save.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER){
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Progress is hidden for every result code, success or not.
            view.hideProgress();
            String requestCode;
            switch (resultCode){
                case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT:
                    // The new email is handed to the verified-email reset; it is null if clearData
                    // ran before the result came back.
                    requestCode = changedUserInfo==null?null:changedUserInfo.getEmail();
                    UserUtils.resetVerifiedEmailOnChange(appContext, requestCode);
                    updateUserIdentity();
                    view.updatedCorrect();
                    break;
                default:
                    // Any code other than success clears both flags, so isEmailChanged then
                    // reports false.
                    emailChanged = false;
                    identityChanged = false;
                    view.updatedError();
                    break;
            }
        }
    };

    private boolean updateUserIdentity(){
        // Returns true when there is nothing to push, and false once the asynchronous fetch and
        // update have been started.
        if (!identityChanged){
            return true;
        }

        if (changedUserInfo == null){
            return true;
        }
        // Values are captured now, so edits made before the identity fetch completes don't reach
        // the update.
        final String firstName = changedUserInfo.getFirstName();
        final String lastName = changedUserInfo.getLastName();
        final String email = changedUserInfo.getEmail();

        final IdentityService service = IdentityService.getInstance();
        // Subscribed on io with no switch to the main thread; onNext only calls the service and
        // never touches the view.
        service.getIdentity().subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Identity>(){

            @Override
            public void onNext(Identity identity) {
                Timber.d("updateUserIdentity: %s", identity);
                // Copies the current identity and replaces only the names and email.
                Identity updatedIdentity = identity.newBuilder()
                        .withFirstName(firstName)
                        .withLastName(lastName)
                        .withEmail(email)
                        .build();
                service.updateIdentity(updatedIdentity).subscribe(EmptyObserver.INSTANCE);
            }
        });
        return false;
    }
}
