/*
 * Binds the views of an inflated settings layout to the fields of a SettingsFragment and wires its
 * click and long-click handlers to the fragment's methods. It then loads an icon size and a
 * drawable from the layout's resources. The constructor does every lookup at once, and unbind
 * undoes it. Each view that gets a listener is also kept in a field of this binder, so unbind can
 * detach that listener without looking the view up again. unbind may run only once per binder; a
 * second call throws.
 */
package com.solrevik.button.stories.settings.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

/**
 * One binder exists per binding of a fragment to a view hierarchy; its target reference is the
 * only state that marks whether the bindings are still live.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards; unbind relies on this to
     * detect a repeated call.
     */
    private SettingsFragment target;

    /**
     * These listener views are held only so that unbind can clear their listeners; fields that are
     * bound with no handler, such as the delimiters, are not tracked here.
     */
    private View avatarListenerView;
    private View avatarEmptyListenerView;
    private View paymentMethodListenerView;
    private View consentsListenerView;
    private View faqsListenerView;
    private View linkStatusActionListenerView;
    private View profileSettingsListenerView;
    private View chatStyleListenerView;
    private View privacyListenerView;
    private View generalSettingsListenerView;
    private View aboutListenerView;
    private View changeLanguageListenerView;

    @UiThread
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each view that is both stored and given a listener, so the
        // same instance goes to the target field and to the listener field.
        View view;
        target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
        target.profileName = Utils.findRequiredViewAsType(source, R.id.name, "field 'profileName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'copyDb'");
        // castView checks that the avatar is an ImageView; the same View object is then tracked
        // for its long-click listener.
        target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
        avatarListenerView = view;
        // Returns whatever copyDb returns; a true result consumes the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.copyDb();
            }
        });
        // The empty-avatar placeholder triggers the same copyDb long press as the avatar, so the
        // action works whichever of the two is shown.
        view = Utils.findRequiredView(source, R.id.avatar_empty, "field 'avatarEmptyView' and method 'copyDb'");
        target.avatarEmptyView = view;
        avatarEmptyListenerView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.copyDb();
            }
        });
        view = Utils.findRequiredView(source, R.id.payment_method_layout, "field 'paymentMethodLayout' and method 'onClickPaymentMethod'");
        target.paymentMethodLayout = view;
        paymentMethodListenerView = view;
        // The debouncing listener routes taps through doClick and drops rapid repeat taps, so a
        // double tap does not open the payment screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPaymentMethod();
            }
        });
        // Delimiters are bound as plain Views with no handler, so nothing about them needs undoing
        // in unbind except clearing the field.
        target.paymentMethodDelimiter = Utils.findRequiredView(source, R.id.payment_method_delimiter, "field 'paymentMethodDelimiter'");
        view = Utils.findRequiredView(source, R.id.consents, "field 'consentsLayout' and method 'onClickConsents'");
        target.consentsLayout = view;
        consentsListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConsents();
            }
        });
        target.consentsDelimiter = Utils.findRequiredView(source, R.id.consents_delimiter, "field 'consentsDelimiter'");
        view = Utils.findRequiredView(source, R.id.faqs_layout, "field 'faqsLayout' and method 'onClickFaqs'");
        target.faqsLayout = view;
        faqsListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFaqs();
            }
        });
        target.faqsDelimiter = Utils.findRequiredView(source, R.id.faqs_delimiter, "field 'faqsDelimiter'");
        target.verifyEmailView = Utils.findRequiredViewAsType(source, R.id.verify_email, "field 'verifyEmailView'", TextView.class);
        target.linkStatusHeader = Utils.findRequiredViewAsType(source, R.id.account_link_status_header, "field 'linkStatusHeader'", TextView.class);
        target.linkStatusHeaderDivider = Utils.findRequiredView(source, R.id.account_link_status_header_divider, "field 'linkStatusHeaderDivider'");
        view = Utils.findRequiredView(source, R.id.account_link_status_action, "field 'linkStatusAction' and method 'onClickLinkStatusAction'");
        target.linkStatusAction = Utils.castView(view, R.id.account_link_status_action, "field 'linkStatusAction'", TextView.class);
        linkStatusActionListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLinkStatusAction();
            }
        });
        // This row is stored on the binder only, not on the fragment, because the fragment needs
        // just its click handler.
        view = Utils.findRequiredView(source, R.id.profile_settings_layout, "method 'onClickProfile'");
        profileSettingsListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.chat_style_layout, "method 'onClickChatStyle'");
        chatStyleListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChatStyle();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_layout, "method 'onClickPrivacy'");
        privacyListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.general_settings_layout, "method 'onClickGeneralSettings'");
        generalSettingsListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGeneralSettings();
            }
        });
        // One view carries two handlers: a tap calls onClickAbout and a long press calls
        // sessionExpire. unbind must clear both.
        view = Utils.findRequiredView(source, R.id.about_layout, "method 'onClickAbout' and method 'sessionExpire'");
        aboutListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAbout();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.sessionExpire();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_language, "method 'onChangeLanguage'");
        changeLanguageListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeLanguage();
            }
        });

        // Resources are read after all the view lookups, using the context of the source view.
        // getDimensionPixelSize converts the dimension to whole pixels.
        Context context = source.getContext();
        target.verifiedIconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size_small);
        target.verifiedDrawable = ContextCompat.getDrawable(context, R.drawable.circle_accept);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsFragment target = this.target;
        // Guards against a second unbind; the binder cannot be reused once it is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder's reference is dropped before the fields are cleared, so even if a later step
        // throws, the binder still counts as unbound.
        this.target = null;

        // Only view fields are nulled; verifiedIconSize and verifiedDrawable stay on the fragment.
        target.veonToolbar = null;
        target.profileName = null;
        target.avatarView = null;
        target.avatarEmptyView = null;
        target.paymentMethodLayout = null;
        target.paymentMethodDelimiter = null;
        target.consentsLayout = null;
        target.consentsDelimiter = null;
        target.faqsLayout = null;
        target.faqsDelimiter = null;
        target.verifyEmailView = null;
        target.linkStatusHeader = null;
        target.linkStatusHeaderDivider = null;
        target.linkStatusAction = null;

        // The anonymous listeners capture the fragment, so removing them stops the views from
        // keeping the fragment reachable after unbind.
        avatarListenerView.setOnLongClickListener(null);
        avatarListenerView = null;
        avatarEmptyListenerView.setOnLongClickListener(null);
        avatarEmptyListenerView = null;
        paymentMethodListenerView.setOnClickListener(null);
        paymentMethodListenerView = null;
        consentsListenerView.setOnClickListener(null);
        consentsListenerView = null;
        faqsListenerView.setOnClickListener(null);
        faqsListenerView = null;
        linkStatusActionListenerView.setOnClickListener(null);
        linkStatusActionListenerView = null;
        profileSettingsListenerView.setOnClickListener(null);
        profileSettingsListenerView = null;
        chatStyleListenerView.setOnClickListener(null);
        chatStyleListenerView = null;
        privacyListenerView.setOnClickListener(null);
        privacyListenerView = null;
        generalSettingsListenerView.setOnClickListener(null);
        generalSettingsListenerView = null;
        // The about row had two listeners set, so both are cleared before the reference is
        // dropped.
        aboutListenerView.setOnClickListener(null);
        aboutListenerView.setOnLongClickListener(null);
        aboutListenerView = null;
        changeLanguageListenerView.setOnClickListener(null);
        changeLanguageListenerView = null;
    }
}
