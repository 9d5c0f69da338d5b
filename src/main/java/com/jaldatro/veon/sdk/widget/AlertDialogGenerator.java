/*
 * Builds and shows AlertDialogs around custom views and wires the views' yes, no and dismiss
 * streams to closing the dialog. show and showLinkAccountProposalDialog subscribe internally so
 * that a button event dismisses the dialog. They release that subscription when the dialog closes
 * by any means, and each returns a shared stream to the caller. createCvvInfoDialog instead
 * returns an unshown dialog whose OK button cancels it.
 */
package com.jaldatro.veon.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.widget.rx.RxAlertDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * A helper class that takes care of creating a {@link android.app.Dialog} from custom view that implements {@link Alert}.
 */
public final class AlertDialogGenerator {

    private AlertDialogGenerator() {
        // private
    }

    /**
     * Creates {@link android.app.Dialog} from provided view implementing {@link Alert} interface.
     *
     * @param context used to create the dialog
     * @param view    custom view
     * @param <T>     view type, implements {@link Alert} interface
     * @return observable on positive button click
     */
    public static <T extends View & Alert> Observable<Void> show(@NonNull final Context context,
                                                                 final T view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        final Dialog dialog = builder.show();
        // share() lets the internal subscription and the caller's subscription use one upstream
        // subscription to the yes clicks.
        final Observable<Void> positive = view.getYes().share();

        final Subscription subscription = Observable.merge(view.getDismiss(), view.getNo(), positive)
                .subscribe(new SimpleSubscriber<Object>() {

                    @Override
                    public void onNext(final Object ignored) {
                        dialog.dismiss();
                        // Stops after the first event, so only one click from any button is acted
                        // on.
                        unsubscribe();
                    }
                });

        // Covers closing by back press or an outside tap, where no button stream fires.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                SubscriptionUtils.unsubscribe(subscription);
            }
        });
        // Only yes clicks reach the caller; no and dismiss close the dialog without telling the
        // caller.
        return positive;
    }

    /**
     * Creates dialog with info about CVV number
     *
     * @param context Android context
     * @return {@link Dialog}
     */
    public static Dialog createCvvInfoDialog(@NonNull final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(Preconditions.checkNotNull(context, "context"));
        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        final View content = inflater.inflate(R.layout.widget_cvv_info, null, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        content.findViewById(R.id.widget_cvv_info_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Returned unshown; the caller has to call show().
        return dialog;
    }

    public static Observable<Void> showLinkAccountProposalDialog(
        Context context, CoachNotePopupLayout customView, final DataPersistence dataPersistence) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        // Has to run before show() creates the dialog's content, because Android rejects window
        // feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window, so only the custom view's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        Observable<Void> no = customView.getNo().share();
        Observable<Void> yes = customView.getYes().share();
        Observable<Void> permanentDismiss = customView.getDismiss().share();

        final Subscription subscription = Observable.merge(no, yes).subscribe(new SimpleSubscriber<Object>() {

            @Override
            public void onNext(final Object ignored) {

                dialog.dismiss();
                // Yes and no both store false under "isDismissed"; the permanent dismiss path
                // below writes nothing.
                dataPersistence.set("isDismissed", false);
                unsubscribe();

            }
        });

        final Subscription dismissSubscription = permanentDismiss.subscribe(new SimpleSubscriber<Object>() {

            @Override
            public void onNext(final Object ignored) {
                dialog.dismiss();
                unsubscribe();
            }
        });

        // doOnNext is lazy, so the two subscriptions are released on dismissal only while the
        // returned stream has a subscriber.
        Observable<Void>  dismiss = RxAlertDialog.dismissed(dialog).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SubscriptionUtils.unsubscribe(subscription);
                SubscriptionUtils.unsubscribe(dismissSubscription);
            }
        });

        // The caller sees every yes, no, permanent dismiss and dialog dismissal as the same Void
        // event and cannot tell them apart.
        return Observable.merge(yes, no, permanentDismiss, dismiss);
    }
}
