/*
 * Supplies the list row for consent models flagged as agree-to-all: it claims those positions,
 * inflates the agree-to-all row layout and binds each model through a ConsentsViewHolder. Every
 * holder it creates forwards checkbox ticks and unticks, as consent ids, into two subjects owned
 * by this delegate. A screen therefore subscribes once to getAddAdditionalAgreement and
 * getRemoveAdditionalAgreement and hears about every row of this kind, whichever holder emitted.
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

public class AgreeToAllConsentsAdapterDelegate implements AdapterDelegate<Object> {
    /**
     * All holders from this delegate push the ids of newly ticked rows here, and callers see the
     * stream read-only through asObservable.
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
        View view = inflater.inflate(R.layout.onboarding_consents_agree_to_all_list_item, viewGroup, false);
        ConsentsViewHolder consentsViewHolder = new ConsentsViewHolder(view);
        // This is wired once per holder, not once per bind, so recycled holders keep feeding the
        // same subjects; the id sent is that of whichever model is bound at click time.
        consentsViewHolder.consentSelected().subscribe(mAddAdditionalAgreementPublisher);
        consentsViewHolder.consentUnselected().subscribe(mRemoveAdditionalAgreementPublisher);
        return consentsViewHolder;
    }

    @Override
    public boolean isForViewType(List<Object> data, int position) {
        return data.get(position) instanceof ConsentViewModel && ((ConsentViewModel) data.get(position)).isAgreeToAllConsent();
    }

    @Override
    public int getViewType() {
        // The view type is the enum ordinal, so reordering ConsentsItemType changes the number
        // this delegate reports.
        return ConsentsItemType.AGREE_TO_ALL.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
        holder.bind(data.get(position));
    }
}
