/*
 * Drives a profile editing screen in which the user changes name, email, city, birthday,
 * relationship, gender and avatar. Every edit goes to the presenter held in a shared holder, and
 * the presenter calls back through the view interface to fill fields, show errors and toggle the
 * save action. Pickers run as separate dialog fragments, and their results come back on the event
 * bus, which is registered only between onStart and onStop. The presenter is attached in onStart
 * and detached in onStop, and onPause pushes the current text fields into it so edits survive a
 * pause.
 */
package com.solrevik.button.stories.me.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.eventbus.common.BEDateChanged;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmail;
import com.solrevik.button.eventbus.usersettings.BEUserLocationChanged;
import com.solrevik.button.eventbus.usersettings.BEUserSettingChanged;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.me.options.Gender;
import com.solrevik.button.stories.me.options.OptionType;
import com.solrevik.button.stories.me.options.Relationship;
import com.solrevik.button.stories.me.presenters.edituserinfo.EditUserInfoPresenterInterface;
import com.solrevik.button.stories.me.presenters.edituserinfo.EditUserInfoViewInterface;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Edit profile screen that acts as the presenter's view, reports a view analytics event, and
 * inherits avatar selection from its base fragment.
 */
@VeonViewItemEvent(category = "profile", id = "screen32", name = "profile")
public class SetUserFragment extends BaseSelectAvatarFragment implements EditUserInfoViewInterface {

    private static final String DATE_PICKER_TAG = "datePicker";
    private static final String OPTION_PICKER_TAG = "optionPicker";
    /**
     * Starts as the interface's NONE value instead of null, so calls made before onCreate assigns
     * the shared presenter do not hit a null reference.
     */
    private EditUserInfoPresenterInterface presenter = EditUserInfoPresenterInterface.NONE;
    private Picasso picasso;

    /**
     * Setting to open on the first resume, read from the arguments; 0 means none, and onResume
     * resets it to 0 after acting on it.
     */
    private int focusedSettingType;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.progress_bar)
    View progressView;

    @BindView(R.id.veon_toolbar)
    VeonToolbar veonToolbar;

    private Subscription toolbarSubscription;

    @BindView(R.id.avatar_empty)
    View avatarEmptyView;

    @BindView(R.id.avatar)
    ImageView avatarView;

    @BindView(R.id.first_name_edit_layout)
    TextInputLayout firstNameEditLayout;

    @BindView(R.id.first_name_edit)
    TextInputEditText firstNameEdit;

    @BindView(R.id.last_name_edit_layout)
    TextInputLayout lastNameEditLayout;

    @BindView(R.id.last_name_edit)
    TextInputEditText lastNameEdit;

    @BindView(R.id.email_info_layout)
    View emailInfoLayout;

    @BindView(R.id.email_edit_layout)
    TextInputLayout emailEditLayout;

    @BindView(R.id.email_edit)
    TextInputEditText emailEdit;

    @BindView(R.id.verify_email)
    TextView verifyEmailView;

    @BindDrawable(R.drawable.circle_accept)
    Drawable verifiedDrawable;

    @BindDimen(R.dimen.icon_size_small)
    int verifiedIconSize;

    @BindView(R.id.city_text)
    TextView cityView;

    @BindView(R.id.birthday_edit)
    TextView birthdayEdit;

    @BindView(R.id.relationship_text)
    TextView relationshipText;

    @BindView(R.id.gender_text)
    TextView genderText;

    /**
     * Set by updateEmailVerified; while true, tapping the verify label does nothing.
     */
    private boolean emailVerified;

    /**
     * Email last loaded from stored user info, as opposed to the live edit text; showSaveMenu
     * compares the two.
     */
    private String email;

    /**
     * The value is stored under the same key that onCreate reads, so a fragment created without
     * this factory falls back to 0 and opens no picker.
     */
    public static SetUserFragment newInstance(int focusedSettingType) {
        SetUserFragment fragment = new SetUserFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_FOCUSED_SETTING_TYPE", focusedSettingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the shared avatar presenter from the base class into its non-onboarding mode for
        // this screen.
        avatarPresenter.setOnboarding(false);
        picasso = S3PicassoHelper.createPicasso(getActivity());
        presenter = ButtonPresentersHolder.getInstance().getAdditionalInfoPresenter();
        // getArguments() must be non-null here, which holds when the fragment was built by
        // newInstance.
        focusedSettingType = getArguments().getInt("EXTRA_FOCUSED_SETTING_TYPE", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears presenter data left by an earlier screen before new listeners start sending edits
        // to it.
        presenter.clearData();

        // A new subscription is made each time the view is created; onDestroyView unsubscribes it,
        // so destroyed views leave no toolbar subscription behind.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(final VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    getActivity().finish();
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    AnalyticsHolder.logEvent("click590", "profile-save");
                    presenter.save();
                }
            }
        });

        // Gaining focus opens the city picker as well, because a focusable view may take the first
        // tap as focus rather than as a click.
        cityView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus){
                    onClickCity();
                    AnalyticsHolder.showScreen("screen38", "profile", "profile-location-edit");
                }
            }
        });

        // Each keystroke sends the full current text to the presenter for checking; a null
        // Editable is sent as an empty string.
        firstNameEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = (s == null) ? "" : s.toString();
                presenter.setFirstNameForCheck(text);
            }
        });

        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus) {
                    AnalyticsHolder.logEvent("click751", "profile-first-name");
                }
            }
        });

        lastNameEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = (s == null) ? "" : s.toString();
                presenter.setLastNameForCheck(text);
            }
        });

        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus) {
                    AnalyticsHolder.logEvent("click752", "profile-last-name");
                }
            }
        });

        // Both email views are made visible here regardless of their layout defaults.
        emailEditLayout.setVisibility(View.VISIBLE);
        emailInfoLayout.setVisibility(View.VISIBLE);
        emailEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = (s == null) ? "" : s.toString();
                presenter.setEmailForCheck(text);
            }
        });

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus) {
                    AnalyticsHolder.logEvent("click753", "profile-email");
                }
            }
        });
        // Shows the placeholder until stored user info or updateDate replaces it.
        birthdayEdit.setText(getString(R.string.not_selected));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attach and event bus registration happen together in onStart and are undone together in
        // onStop, so picker results are only handled while the fragment is started.
        presenter.attach(getActivity(), this);
        EventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads stored info on every resume; the result arrives later through userInfoReady.
        presenter.requestStoredUserInfo();

        // 1 city, 2 relationship, 3 gender, 4 birthday, 5 email
        switch (focusedSettingType) {
            case 1:
                onClickCity();
                break;
            case 2:
                onClickRelationship();
                break;
            case 3:
                onClickGender();
                break;
            case 4:
                // performClick runs the bound click handler onClickBirthday, which asks the
                // presenter for the birthday instead of opening the picker directly.
                birthdayEdit.requestFocus();
                birthdayEdit.performClick();
                break;
            case 5:
                emailEdit.requestFocus();
                break;
            default:
                break;
        }
        // Reset so the chosen picker opens only on the first resume and not each time the user
        // comes back to the screen.
        focusedSettingType = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves unsaved text edits into the presenter before the screen goes to the background.
        makeCurrentEditDataSnapshot();
    }

    @Override
    public void onStop() {
        presenter.detach();
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    /**
     * Each field is trimmed and sent, and empty text becomes null; for example "  Ann " becomes
     * "Ann" and "" becomes null, but "   " is not empty to TextUtils, so it is sent as "" after
     * trimming.
     */
    private void makeCurrentEditDataSnapshot() {
        CharSequence firstName = firstNameEdit.getText();
        presenter.setFirstName(TextUtils.isEmpty(firstName) ? null : firstName.toString().trim());
        CharSequence lastName = lastNameEdit.getText();
        presenter.setLastName(TextUtils.isEmpty(lastName) ? null : lastName.toString().trim());
        CharSequence email = emailEdit.getText();
        presenter.setEmail(TextUtils.isEmpty(email) ? null : email.toString().trim());
        CharSequence liveIn = cityView.getText();
        presenter.setLiveIn(TextUtils.isEmpty(liveIn) ? null : liveIn.toString().trim());
    }

    @Override
    public void updatedCorrect() {
        showSnackbar(R.string.info_updated);
        // Reloads stored info so the fields show what was actually saved.
        presenter.requestStoredUserInfo();
    }

    @Override
    public void updatedError() {
        showSnackbar(R.string.info_update_error);
    }

    /**
     * May be called off the main thread, so the text is set through runOnUiThreadInternal and
     * skipped when the bound view is already gone.
     */
    @Override
    public void updateDate(final String birthday) {
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                if(birthdayEdit != null) {
                    if (TextUtils.isEmpty(birthday)) {
                        birthdayEdit.setText(getString(R.string.not_selected));
                    } else {
                        // If the stored string cannot be formatted the placeholder is shown
                        // instead of a blank.
                        String birthdayFormatted = DateHelper.getUserBirthdayString(getActivity(), birthday);
                        birthdayEdit.setText(birthdayFormatted != null ? birthdayFormatted : getString(R.string.not_selected));
                    }
                }
            }
        });
    }

    @Override
    public void updateRelationship(final int relationshipResId) {
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                if(relationshipText != null) {
                    // The value is a string resource id, not text.
                    relationshipText.setText(relationshipResId);
                }
            }
        });
    }

    @Override
    public void updateGender(final int genderResId) {
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                if(genderText != null) {
                    genderText.setText(genderResId);
                }
            }
        });
    }

    @Override
    public void namesError() {
    }

    /**
     * Toggles toolbar action 0 and recomputes whether the verify label shows.
     */
    @Override
    public void showSaveMenu(final boolean visible) {
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                if(veonToolbar != null) {
                    veonToolbar.setActionsVisibility(0, visible ? View.VISIBLE : View.INVISIBLE);
                    boolean emailVerifyVisible = (email == null || email.equals(emailEdit.getText().toString())) && !TextUtils.isEmpty(emailEdit.getText().toString());
                    verifyEmailView.setVisibility(emailVerifyVisible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void firstNameError(String error) {
        setError(firstNameEditLayout, error);
    }

    @Override
    public void lastNameError(String error) {
        setError(lastNameEditLayout, error);
    }

    @Override
    public void emailError(String error) {
        setError(emailEditLayout, error);
    }

    /**
     * If the stored birthday cannot be parsed the picker opens on today; the month is Calendar's
     * zero-based value and is passed on unchanged, together with the current time.
     */
    @Override
    public void onBirthdayReady(String birthday) {
        Calendar cal = DateHelper.getDate(birthday);
        long now = System.currentTimeMillis();
        if (cal == null) {
            cal = ViewHelper.getCalendarForUi();
            cal.setTimeInMillis(now);
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        // The picker is shown only when the activity is resumed, so a reply that arrives late does
        // not open a dialog on a hidden screen.
        ViewHelper.showIfResumed(DatePickerFragment.newInstance(year, month, day, now), getActivity(), DATE_PICKER_TAG);
    }

    /**
     * Shared by the three field error callbacks; an empty or null error turns the error state off
     * and sets an empty span, and a message is shown in the regular typeface.
     */
    private void setError(final TextInputLayout view, final String error){
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                Context appContext = getContext();
                // The email layout being non-null is taken as the sign that views are still bound,
                // and context must be non-null for the typeface lookup.
                if(emailEditLayout != null && appContext != null) {
                    final boolean isErrorEmpty = TextUtils.isEmpty(error);
                    view.setErrorEnabled(!isErrorEmpty);
                    view.setError(TypefaceHelper.getFontSpan(TextUtils.isEmpty(error) ? "" : error,
                            TypefaceHelper.getRegularTypeface(appContext)));
                }
            }
        });
    }

    /**
     * A null item is ignored and the fields keep their current content.
     */
    @Override
    public void userInfoReady(final UserItem userItem) {
        if (userItem != null) {
            runOnUiThreadInternal(new Runnable() {
                @Override
                public void run() {
                    processUserInfo(userItem);
                }
            });
        }
    }

    /**
     * Fills every field from the stored user, so any unsaved text in them is replaced.
     */
    private void processUserInfo(UserItem userItem) {
        AvatarLoader.loadSelfAvatar(getContext(), avatarView, avatarEmptyView, picasso,
                CombinedContactRepository.fakeForUserItem(userItem), "", null);

        firstNameEdit.setText(userItem.getFirstName());
        lastNameEdit.setText(userItem.getLastName());

        // The field is set before updateEmailVerified, which reads it, and the cursor is moved to
        // the end of the loaded address.
        email = userItem.getEmail();
        emailEdit.setText(email);
        if(!TextUtils.isEmpty(email)) {
            emailEdit.setSelection(email.length());
        }
        updateEmailVerified();

        cityView.setText(userItem.getLiveIn());

        String birthday = userItem.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            birthdayEdit.setText(getString(R.string.not_selected));
        } else {
            String birthdayFormatted = DateHelper.getUserBirthdayString(getActivity(), birthday);
            birthdayEdit.setText(birthdayFormatted != null ? birthdayFormatted : getString(R.string.not_selected));
        }

        String relationship = userItem.getRelationship();
        // Empty relationship or gender values leave the current label unchanged rather than
        // clearing it.
        if (!TextUtils.isEmpty(relationship)) {
            relationshipText.setText(Relationship.fromServerValue(relationship).getStringRes());
        }

        String gender = userItem.getGender();
        if (!TextUtils.isEmpty(gender)) {
            genderText.setText(Gender.fromServerValue(gender).getStringRes());
        }
    }

    private void updateEmailVerified() {
        final Context context = getContext();
        final String verified = PreferencesHelper.getPreferences(context).getString("VERIFIED_EMAIL", null);

        Timber.d("updateEmailVerified: %s, %s", verified, email);

        emailVerified = !TextUtils.isEmpty(email) && email.equalsIgnoreCase(verified);

        if (emailVerified) {
            verifyEmailView.setText(R.string.verified);
            verifyEmailView.setTextColor(ContextCompat.getColor(context, R.color.veon_blue));

            // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
            // small icon size first; the alert icon below uses the intrinsic-bounds variant
            // instead.
            verifiedDrawable.setBounds(0, 0, verifiedIconSize, verifiedIconSize);
            verifyEmailView.setCompoundDrawables(verifiedDrawable, null, null, null);
        } else {
            verifyEmailView.setText(R.string.onb_verify_your_email);
            verifyEmailView.setTextColor(ContextCompat.getColor(context, R.color.red));

            verifyEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_circle, 0, 0, 0);

            // An unverified, non-empty email that the presenter reports as changed opens the
            // verification flow without a tap.
            if(presenter.isEmailChanged() && !TextUtils.isEmpty(email)) {
                onClickVerifyEmail();
            }
        }
    }

    /**
     * Posts a bus event to start verification, but only for an unverified email; a verified one
     * ignores the tap.
     */
    @OnClick(R.id.verify_email)
    public void onClickVerifyEmail() {
        if (!emailVerified) {
            EventBus.post(new BEShowVerifyEmail());
            AnalyticsHolder.logEvent("click758", "profile-verify-email");
        }
    }

    @Override
    public void finishEdit() {
        getActivity().finish();
    }

    @Override
    public void avatarUpdatedCorrect() {
        avatarUpdatedResult(R.string.avatar_updated);
    }

    @Override
    public void avatarUpdatedError() {
        avatarUpdatedResult(R.string.info_update_error);
    }

    /**
     * Both avatar outcomes reload stored info and then show the message; posting to the root view
     * queues the snackbar on the UI thread, and nothing is shown if the view is gone.
     */
    private void avatarUpdatedResult(final int messageTextResId){
        presenter.requestStoredUserInfo();

        if (root != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    showSnackbar(messageTextResId);
                }
            });
        }
    }

    @OnClick(R.id.city_text)
    public void onClickCity() {
        showCityPicker();
        AnalyticsHolder.logEvent("click754", "profile-city");
    }

    @OnClick(R.id.relationship_text)
    public void onClickRelationship() {
        // Options are listed in Relationship.values() order, the same order the settings event
        // handler uses when it turns an ordinal back into a value.
        ArrayList<Integer> resArray = new ArrayList<>();
        for (Relationship r : Relationship.values()) {
            resArray.add(r.getStringRes());
        }
        // The current label is passed along so the picker can mark the present choice.
        showOptionPickerListener(OptionType.RELATIONSHIP, resArray, relationshipText.getText());
        AnalyticsHolder.logEvent("click755", "profile-relationship");
    }

    @OnClick(R.id.gender_text)
    public void onClickGender() {
        ArrayList<Integer> resArray = new ArrayList<>();
        for (Gender r : Gender.values()) {
            resArray.add(r.getStringRes());
        }
        showOptionPickerListener(OptionType.GENDER, resArray, genderText.getText());
        AnalyticsHolder.logEvent("click756", "profile-gender");
        AnalyticsHolder.showScreen("screen39", "profile", "profile-gender");
    }

    @Override
    @OnClick({R.id.avatar, R.id.avatar_empty})
    public void onClickAvatar() {
        super.onClickAvatar();
        AnalyticsHolder.logEvent("click153", "profile-image-change");
        AnalyticsHolder.showScreen("screen37", "profile", "profile-image-edit");
    }

    private void showOptionPickerListener(OptionType type, ArrayList<Integer> options, CharSequence currentValue) {
        SetUserOptionPickerFragment fragment = SetUserOptionPickerFragment.newInstance(type, options, currentValue);
        ViewHelper.showIfResumed(fragment, getActivity(), OPTION_PICKER_TAG);
    }

    private void showCityPicker() {
        SetUserLocationPickerFragment fragment = SetUserLocationPickerFragment.newInstance(cityView.getText());
        // Uses the same tag as the option picker, so the two share one fragment tag.
        ViewHelper.showIfResumed(fragment, getActivity(), OPTION_PICKER_TAG);
    }

    @OnClick(R.id.birthday_edit)
    public void onClickBirthday() {
        // The presenter answers through onBirthdayReady, which opens the date picker.
        presenter.requestBirthday();
        AnalyticsHolder.logEvent("click757", "profile-birthday");
        AnalyticsHolder.showScreen("screen40", "profile", "profile-birthday-picker");
    }

    @Override
    protected BottomSheetDialogFragment createSetAvatarBottomFragment() {
        return new SetAvatarBottomFragment();
    }

    /**
     * Runs on a background thread. The calendar starts at the current instant, so only year, month
     * and day are replaced and the time of day stays the current one; the month is Calendar's
     * zero-based value.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEDateChanged event) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, event.getYear());
        calendar.set(Calendar.MONTH, event.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, event.getDay());
        String date = DateHelper.getTimeStampForDate(calendar);
        Timber.i("DATE: %s", date);
        presenter.setBirthday(date);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserSettingChanged event) {
        // The ordinals index values() directly, so an ordinal outside the enum's range throws
        // instead of being ignored.
        OptionType type = OptionType.values()[event.getOptionTypeOrdinal()];
        if (type != null) {
            switch (type) {
                case RELATIONSHIP:
                    presenter.setRelationship(Relationship.values()[event.getOptionOrdinal()]);
                    break;
                case GENDER:
                    presenter.setGender(Gender.values()[event.getOptionOrdinal()]);
                    break;
                default:
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BEUserLocationChanged event) {
        // The result is built on the UI thread and sent as a value to check, not saved; the field
        // text itself changes through updateLocation.
        runOnUiThreadInternal(new Runnable() {
            @Override
            public void run() {
                String userCity = event.getCityName();
                String userCountry = event.getCountryName();
                String userLocation = "";
                // For example "Oslo" and "Norway" give "Oslo, Norway", an empty city gives just
                // "Norway", and two empty names give "" through the empty-city branch.
                if (userCity.length() > 0 && userCountry.length() > 0) {
                    userLocation = userCity + ", " + userCountry;
                } else if (userCity.length() == 0) {
                    userLocation = userCountry;
                } else if (userCountry.length() == 0) {
                    userLocation = userCity;
                }
                presenter.setLiveInForCheck(userLocation);
            }
        });
    }

    /**
     * Sets the text directly, without the UI-thread hop the other callbacks use, so it has to be
     * called on the main thread.
     */
    @Override
    public void updateLocation(final String location) {
        cityView.setText(location);
    }

    @Override
    public void showProgress() {
        // Visibility is changed through a posted update rather than set directly.
        ViewHelper.postViewVisibility(progressView, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressView, View.GONE);
    }
}
