/*
 * Shows a view that implements Sheet inside a BottomSheetDialog and returns its shared stream of
 * selected items; the first selection or dismiss event closes the dialog.
 */
package com.jaldatro.veon.sdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import rx.Observable;
import rx.Subscription;

/**
 * A helper class that takes care of creating a {@link BottomSheetDialog} from a view that implements {@link Sheet}.
 */
public final class BottomSheetDialogGenerator {

    public static <Y, T extends View & Sheet<Y>> Observable<Y> show(@NonNull Context context, T sheet) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(sheet);

        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        // Shared so that the internal closing subscription and the caller's subscription use one
        // upstream subscription.
        Observable<Y> observable = sheet.getSelectedItems().share();

        final Subscription subscription = Observable.merge(sheet.getDismisses(), observable)
                .subscribe(new SimpleSubscriber<Object>() {

                    @Override
                    public void onNext(final Object ignored) {
                        dialog.dismiss();
                        // Only the first event is acted on.
                        unsubscribe();
                    }
                });

        // Releases the closing subscription when the sheet is closed in any other way, such as by
        // a back press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                SubscriptionUtils.unsubscribe(subscription);
            }
        });

        dialog.setContentView(sheet);

        dialog.show();

        // Callers receive selections only, not dismiss events.
        return observable;
    }

    private BottomSheetDialogGenerator() {
        // private
    }
}
