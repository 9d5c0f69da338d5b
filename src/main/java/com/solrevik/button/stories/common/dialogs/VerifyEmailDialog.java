/*
 * Dialog fragment that shows the main user's email, lets the user edit it and asks the backend to
 * verify it. On view creation it loads the main user off the UI thread and either shows the stored
 * address or, when there is none, opens edit mode; a text watcher enables the verify button only
 * for valid input. Verifying a changed address first sends it to NetworkService, and
 * resultReceiver then saves it and, because the verify flag is set, starts verification; an
 * unchanged address goes straight to verification. A host activity that implements
 * VerifyEmailDialogAction hears about cancel and confirm, and all subscriptions sit in one
 * composite that is released with the view.
 */
package com.solrevik.button.stories.common.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmail;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.me.presenters.VerifyEmailPinPresenter;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerifyEmailDialog extends BaseDialogFragment {
    @BindView(R.id.button_cancel)
    View cancelButton;
    @BindView(R.id.email_ok)
    ImageView editDoneView;
    @BindColor(R.color.veon_blue)
    int editIconColor;
    @BindView(R.id.email_edit_layout)
    View emailEditLayout;
    @BindView(R.id.email_edit)
    TextInputEditText emailEditView;

    @BindView(R.id.email_layout)
    View emailLayout;
    @BindView(R.id.email)
    TextView emailView;
    /**
     * Read once in onCreate; it controls both cancelability and the cancel button.
     */
    private boolean isItalyBuild;
    private VerifyEmailDialogAction mListener;
    /**
     * Loaded in onViewCreated; updateEmail compares input against its email, and saveNewEmail
     * writes the new address into it.
     */
    private UserItem mainUser;
    @BindView(R.id.progress_bar)
    View progressView;
    /**
     * Remembers whether a successful save should be followed by verification, since the service
     * reply arrives later through resultReceiver.
     */
    private boolean verify;
    @BindView(R.id.button_verify)
    View verifyButton;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Runs on the UI handler, so callbacks can touch views. progressView is null when views are
     * not bound, and a result arriving then is dropped.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (VerifyEmailDialog.this.progressView != null) {
                VerifyEmailDialog.this.progressView.setVisibility(View.GONE);
                switch (resultCode) {
                    // The saved email is applied locally first, and verification follows only when
                    // the save came from the verify button.
                    case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT:
                        VerifyEmailDialog.this.saveNewEmail();
                        if (VerifyEmailDialog.this.verify) {
                            VerifyEmailDialog.this.verifyEmail();
                            return;
                        }
                        return;
                    case ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR:
                        VerifyEmailDialog.this.showError(R.string.error);
                        return;
                    // Posts an event for other screens, then closes the dialog even if its state
                    // has already been saved.
                    case ResultReceiverErrorCodes.VERIFY_EMAIL_OK:
                        EventBus.getDefault().post(new BEShowVerifyEmail());
                        VerifyEmailDialog.this.dismissAllowingStateLoss();
                        return;
                    case ResultReceiverErrorCodes.VERIFY_EMAIL_ERROR:
                        VerifyEmailDialog.this.showError(R.string.error);
                        return;
                    // Any other code, including codes not listed here, is shown as a connection
                    // error.
                    default:
                        VerifyEmailDialog.this.showError(R.string.connection_error);
                        return;
                }
            }
        }
    };

    public interface VerifyEmailDialogAction {
        void verifyEmailDialogCancelAction();

        void verifyEmailDialogConfirmAction();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AcceptDialogStyle);
        isItalyBuild = BuildProvider.isItalyBuild(getContext());
        // On Italy builds the dialog is not cancelable, so the back key and touches outside it do
        // not close it.
        setCancelable(!isItalyBuild);
    }

    protected final TextWatcher textWatcher = new EmptyTextWatcher() {
        public void afterTextChanged(Editable s) {
            VerifyEmailDialog.this.verifyEmailValid(s.toString());
        }
    };

    /**
     * The verify button and the check icon follow the same test; for example, typing a valid
     * address enables the button and shows the icon.
     */
    private void verifyEmailValid(String text) {
        boolean valid = ButtonTextUtils.isValidEmail(text);
        this.verifyButton.setEnabled(valid);
        this.editDoneView.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_email_dialog, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the current time under VERIFY_EMAIL_TS each time the view is created.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager().set("VERIFY_EMAIL_TS", System.currentTimeMillis());
        this.editDoneView.setColorFilter(this.editIconColor, PorterDuff.Mode.SRC_ATOP);
        this.mCompositeSubscription = new CompositeSubscription();
        // Reads the user on the database scheduler and delivers on the main thread, since onNext
        // touches views; the subscription joins the composite so it ends with the view.
        Subscription subscription = UserItemRepositoryRx.getMainUserItem(getContext()).subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<UserItem>() {
            public void onNext(UserItem userItem) {
                // With no user, or with views already unbound, the dialog closes instead of
                // showing empty.
                if (userItem != null && VerifyEmailDialog.this.emailView != null) {
                    VerifyEmailDialog.this.mainUser = userItem;
                    String email = userItem.getEmail();
                    // An empty stored email switches straight into edit mode.
                    if (TextUtils.isEmpty(email)) {
                        VerifyEmailDialog.this.onClickEdit();
                        return;
                    }
                    VerifyEmailDialog.this.emailView.setText(email);
                    VerifyEmailDialog.this.emailEditView.setText(email);
                    // Places the cursor after the existing text.
                    VerifyEmailDialog.this.emailEditView.setSelection(email.length());
                    return;
                }
                Timber.d("VerifyEmailDialog: no user or view");
                VerifyEmailDialog.this.dismissAllowingStateLoss();
            }
        });
        this.mCompositeSubscription.add(subscription);
        this.emailEditView.addTextChangedListener(this.textWatcher);
        // Together with setCancelable in onCreate, Italy builds offer neither back nor a cancel
        // button to leave.
        this.cancelButton.setVisibility(this.isItalyBuild ? View.GONE : View.VISIBLE);
        // Cancel notifies the host before dismissing; dismissAllowingStateLoss avoids the
        // exception a plain dismiss raises after state is saved.
        Subscription dialogClickSubscription = RxView.clicks(this.cancelButton).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (VerifyEmailDialog.this.mListener != null) {
                    VerifyEmailDialog.this.mListener.verifyEmailDialogCancelAction();
                }
                VerifyEmailDialog.this.dismissAllowingStateLoss();
            }
        });
        this.mCompositeSubscription.add(dialogClickSubscription);
    }

    /**
     * Unsubscribes the user load and the cancel clicks so neither reaches a destroyed view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(this.mCompositeSubscription);
    }

    /**
     * Only a host context that implements the interface receives callbacks; otherwise they are
     * skipped and a warning is logged.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerifyEmailDialogAction) {
            this.mListener = (VerifyEmailDialogAction) context;
        } else {
            Timber.w("no VerifyEmailDialogAction interface available :-(");
        }
    }

    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * Saves and then verifies; the analytics event is logged even when the email is rejected.
     */
    @OnClick({R.id.button_verify})
    public void onClickVerify() {
        updateEmail(true);
        AnalyticsHolder.logEvent("click571", "verify-email-confirm");
    }

    /**
     * Also called from the user load when no email is stored. The focus listener switches the
     * window's soft input mode by focus state and is removed again in finishEdit. Rechecking the
     * current text sets the button and icon before any typing.
     */
    @OnClick({R.id.email_layout})
    public void onClickEdit() {
        this.emailEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                VerifyEmailDialog.this.getDialog().getWindow().setSoftInputMode(hasFocus ? 5 : 3);
            }
        });
        this.emailEditLayout.setVisibility(View.VISIBLE);
        this.emailLayout.setVisibility(View.GONE);
        this.emailEditView.requestFocus();
        verifyEmailValid(this.emailEditView.getText().toString());
        AnalyticsHolder.logEvent("click570", "verify-email-edit");
    }

    /**
     * The message is anchored on emailView.
     */
    private void showError(int strResId) {
        Snackbar.make(this.emailView, strResId, -1).show();
    }

    /**
     * Invalid input shows an error and leaves the verify flag untouched. An address equal to the
     * stored one skips the network update, so editing and then restoring the same text verifies at
     * once. A different address shows progress and starts NetworkService with resultReceiver,
     * whose reply continues the flow.
     */
    private void updateEmail(boolean verify) {
        String email = this.emailEditView.getText().toString();
        if (!ButtonTextUtils.isValidEmail(email)) {
            showError(R.string.email_not_valid);
            return;
        }
        this.verify = verify;
        if (TextUtils.isEmpty(email) || email.equals(this.mainUser.getEmail())) {
            if (verify) {
                verifyEmail();
            } else {
                finishEdit();
            }
        } else {
            this.progressView.setVisibility(View.VISIBLE);
            Context context = getContext();
            Intent details = new Intent(context, NetworkService.class).setAction("UPDATE_USER_INFO_ACTION").putExtra("RESULT_RECEIVER", this.resultReceiver).putExtra("USER_EMAIL", email);
            context.startService(details);
        }
    }

    /**
     * Returns to display mode and removes the focus listener set in onClickEdit.
     */
    private void finishEdit() {
        this.emailEditLayout.setVisibility(View.GONE);
        this.emailLayout.setVisibility(View.VISIBLE);
        this.emailEditView.clearFocus();
        this.emailEditView.setOnFocusChangeListener(null);
    }

    /**
     * Progress stays visible until resultReceiver gets the verify reply; the host is told right
     * after the request starts, not when it succeeds.
     */
    private void verifyEmail() {
        this.progressView.setVisibility(View.VISIBLE);
        VerifyEmailPinPresenter.verifyEmail(getContext().getApplicationContext(), this.resultReceiver);
        if (this.mListener != null) {
            this.mListener.verifyEmailDialogConfirmAction();
        }
    }

    /**
     * Called after the service reports a successful save. The model is updated before the database
     * task is queued so the write carries the new email, and the identity record is updated as
     * well.
     */
    private void saveNewEmail() {
        finishEdit();
        String email = this.emailEditView.getText().toString();
        this.emailView.setText(email);
        this.mainUser.setEmail(email);
        final Context context = getContext().getApplicationContext();
        UserUtils.resetVerifiedEmailOnChange(context, email);
        DatabaseOperationHelper.handle(new Runnable() {
            public void run() {
                UserItemRepository.update(context, VerifyEmailDialog.this.mainUser);
            }
        });
        updateUserIdentity(email);
    }

    /**
     * Fetches the current identity on the io scheduler and submits a copy with the new email; the
     * result of that update is ignored.
     */
    private boolean updateUserIdentity(final String email) {
        final IdentityService service = IdentityService.getInstance();
        service.getIdentity().subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Identity>() {
            public void onNext(Identity identity) {
                Timber.d("updateUserIdentity: %s", identity);
                service.updateIdentity(identity.newBuilder().withEmail(email).build()).subscribe(EmptyObserver.INSTANCE);
            }
        });
        return false;
    }
}
