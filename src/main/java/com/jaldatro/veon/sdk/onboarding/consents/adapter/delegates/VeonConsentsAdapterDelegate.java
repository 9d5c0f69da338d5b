/*
 * Supplies the list row for Veon-flagged consent models using the Veon row layout, and can hide
 * that row's checkbox for the whole list through a constructor flag. Like the other consent
 * delegates, it binds through ConsentsViewHolder and relays each holder's ticked and unticked
 * consent ids into two subjects read through its getters.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.ConsentsItemType;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.models.ConsentViewModel;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class VeonConsentsAdapterDelegate implements AdapterDelegate<Object> {
    /**
     * Fixed at construction, so the choice applies to every Veon row this delegate creates.
     */
    private final boolean mShouldHideCheckbox;
    private final PublishSubject<String> mAddAdditionalAgreementPublisher = PublishSubject.create();
    private final PublishSubject<String> mRemoveAdditionalAgreementPublisher = PublishSubject.create();

    public VeonConsentsAdapterDelegate(boolean shouldHideCheckbox) {
        mShouldHideCheckbox = shouldHideCheckbox;
    }

    public Observable<String> getAddAdditionalAgreement() {
        return mAddAdditionalAgreementPublisher.asObservable();
    }

    public Observable<String> getRemoveAdditionalAgreement() {
        return mRemoveAdditionalAgreementPublisher.asObservable();
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.onboarding_consents_veon_list_item, viewGroup, false);
        ConsentsViewHolder consentsViewHolder = new ConsentsViewHolder(view);
        // These are subscribed even when the checkbox is about to be hidden, but a gone checkbox
        // cannot be clicked, so hidden rows emit nothing.
        consentsViewHolder.consentSelected().subscribe(mAddAdditionalAgreementPublisher);
        consentsViewHolder.consentUnselected().subscribe(mRemoveAdditionalAgreementPublisher);

        if (mShouldHideCheckbox) {
            // This is set once per holder, and bind changes only the checked and enabled state, so
            // the checkbox stays gone through recycling. The field is reachable here because it is
            // package-private and already filled by the holder's constructor.
            consentsViewHolder.mAcceptedView.setVisibility(View.GONE);
        }

        return consentsViewHolder;
    }

    @Override
    public boolean isForViewType(List<Object> data, int position) {
        return data.get(position) instanceof ConsentViewModel && ((ConsentViewModel) data.get(position)).isVeonConsent();
    }

    @Override
    public int getViewType() {
        return ConsentsItemType.VEON.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
        holder.bind(data.get(position));
    }
}
