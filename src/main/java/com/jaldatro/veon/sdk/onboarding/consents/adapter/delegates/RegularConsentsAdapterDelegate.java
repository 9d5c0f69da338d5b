/*
 * Supplies the list row for ordinary consent models, those flagged neither as Veon nor as
 * agree-to-all, by inflating the plain consent row layout and binding through ConsentsViewHolder.
 * Like the other two delegates, every holder created here pipes ticked and unticked consent ids
 * into two subjects owned by this delegate, which callers observe through the two getters.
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

public final class RegularConsentsAdapterDelegate implements AdapterDelegate<Object> {

    /**
     * These subjects collect only from this delegate's holders; the other delegates keep their
     * own, so a screen must subscribe to each delegate separately.
     */
    private final PublishSubject<String> mAddAdditionalAgreementPublisher = PublishSubject.create();
    private final PublishSubject<String> mRemoveAdditionalAgreementPublisher = PublishSubject.create();

    public Observable<String> getAddAdditionalAgreement() {
        return mAddAdditionalAgreementPublisher.asObservable();
    }

    public Observable<String> getRemoveAdditionalAgreement() {
        return mRemoveAdditionalAgreementPublisher.asObservable();
    }

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.onboarding_consents_list_item, viewGroup, false);
        ConsentsViewHolder consentsViewHolder = new ConsentsViewHolder(view);
        consentsViewHolder.consentSelected().subscribe(mAddAdditionalAgreementPublisher);
        consentsViewHolder.consentUnselected().subscribe(mRemoveAdditionalAgreementPublisher);
        return consentsViewHolder;
    }

    @Override
    public boolean isForViewType(List<Object> data, int position) {
        // This matches what the other consent delegates reject. For example, a model with both
        // flags false lands here, while a Veon-flagged one goes to VeonConsentsAdapterDelegate.
        return data.get(position) instanceof ConsentViewModel
                && (!((ConsentViewModel) data.get(position)).isVeonConsent()
                && !((ConsentViewModel) data.get(position)).isAgreeToAllConsent());
    }

    @Override
    public int getViewType() {
        return ConsentsItemType.ITEM.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
        holder.bind(data.get(position));
    }
}
