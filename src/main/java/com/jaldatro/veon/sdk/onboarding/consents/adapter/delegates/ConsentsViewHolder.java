/*
 * Row holder used by all three consent delegates: it shows a model's description with clickable
 * links and a checkbox, and splits each checkbox click into a selected or an unselected consent-id
 * stream. bind must run before a click can become an id, because both streams read the currently
 * bound model when they emit.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates;

import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.models.ConsentViewModel;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import rx.Observable;
import rx.functions.Func1;

public final class ConsentsViewHolder extends DelegateViewHolder {

    @BindView(R.id.onboarding_consents_list_item_label)
    TextView mDescriptionView;

    @BindView(R.id.onboarding_consents_list_item_checkbox)
    CheckBox mAcceptedView;

    private ConsentViewModel mConsentItem;
    /**
     * One click stream, shared so that consentSelected and consentUnselected ride on a single
     * subscription to RxView.clicks, which can only drive one click listener at a time.
     */
    private Observable<Boolean> mSelectionObservable;

    public ConsentsViewHolder(@NonNull View itemView) {
        super(itemView);

        bindUi();
    }

    private void bindUi() {
        ButterKnife.bind(this, itemView);

        // LinkMovementMethod makes the URL spans in the description respond to taps, which is what
        // triggers the link handling set up in ConsentViewModel.
        mDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        mSelectionObservable = RxView.clicks(mAcceptedView).map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                // CompoundButton toggles its state before the click listener runs, so this reads
                // the new state: true after ticking, false after unticking.
                return mAcceptedView.isChecked();
            }
        }).share();
    }

    @Override
    public void bind(Object data) {
        mConsentItem = (ConsentViewModel) data;
        mDescriptionView.setText(mConsentItem.getDescription());
        mAcceptedView.setChecked(mConsentItem.isChecked());
        // A non-updatable consent gets a disabled checkbox, which produces no clicks and so no
        // ids.
        mAcceptedView.setEnabled(mConsentItem.isUpdatable());
    }

    public Observable<String> consentSelected() {
        return mSelectionObservable.filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean isSelected) {
                return isSelected;
            }
        }).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                // The model is read at emit time, not at subscription, so a recycled holder
                // reports the id of the model bound now.
                return mConsentItem.getConsentId();
            }
        });
    }

    public Observable<String> consentUnselected() {
        return mSelectionObservable.filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean isSelected) {
                return !isSelected;
            }
        }).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                return mConsentItem.getConsentId();
            }
        });
    }
}
