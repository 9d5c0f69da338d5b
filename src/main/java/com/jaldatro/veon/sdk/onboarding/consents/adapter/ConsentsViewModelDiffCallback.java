/*
 * Tells DiffUtil how two consent view-model lists differ so a RecyclerView updates only changed
 * rows. A row keeps its identity when consent ids match ignoring case, and it counts as unchanged
 * only when description, checked flag and both special-kind flags all match. DiffUtil calls
 * areContentsTheSame only for pairs that areItemsTheSame accepted.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.models.ConsentViewModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Consents RecyclerView diff callback
 */
public final class ConsentsViewModelDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are used as given and must not change while the diff is computed.
     */
    @NotNull private final List<ConsentViewModel> mCurrentViewModelList;
    @NotNull private final List<ConsentViewModel> mNextViewModelList;

    public ConsentsViewModelDiffCallback(@NonNull final List<ConsentViewModel> currentViewModelList,
                                         @NonNull final List<ConsentViewModel> nextViewModelList) {

        this.mCurrentViewModelList = Preconditions.checkNotNull(currentViewModelList, "currentViewModelList");
        this.mNextViewModelList = Preconditions.checkNotNull(nextViewModelList, "nextViewModelList");
    }

    @Override
    public int getOldListSize() {
        return mCurrentViewModelList.size();
    }

    @Override
    public int getNewListSize() {
        return mNextViewModelList.size();
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        final ConsentViewModel currentViewModel = mCurrentViewModelList.get(oldItemPosition);
        final ConsentViewModel nextViewModel = mNextViewModelList.get(newItemPosition);
        // Example: ids "Marketing" and "marketing" count as the same row.
        return currentViewModel.getConsentId().equalsIgnoreCase(nextViewModel.getConsentId());
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        final ConsentViewModel currentViewModel = mCurrentViewModelList.get(oldItemPosition);
        final ConsentViewModel nextViewModel = mNextViewModelList.get(newItemPosition);
        // Unlike the id, the description is compared case-sensitively, so a change in case alone
        // redraws the row.
        return currentViewModel.getDescription().equals(nextViewModel.getDescription()) &&
                currentViewModel.isChecked() == nextViewModel.isChecked() &&
                currentViewModel.isVeonConsent() == nextViewModel.isVeonConsent() &&
                currentViewModel.isAgreeToAllConsent() == nextViewModel.isAgreeToAllConsent();
    }
}
