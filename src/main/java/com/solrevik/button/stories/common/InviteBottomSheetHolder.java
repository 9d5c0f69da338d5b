/*
 * Shows an invite bottom sheet listing a contact's phone numbers, and sends an invite to the
 * number tapped. The constructor binds the sheet's views inside rootView with ButterKnife, and
 * every other method relies on those fields. loadContactAndShow reads the contact and collects its
 * unique numbers off the main thread. Back on the main thread, it shows a short snackbar when
 * there are no numbers, or calls show to build one row per number. Tapping a row, the sheet root
 * or the cancel button calls close, which hides the sheet and removes the rows.
 */
package com.solrevik.button.stories.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.stories.friends.ContactInviteInfo;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class InviteBottomSheetHolder {

    /**
     * Used on the IO thread for the repository lookup, and on the main thread for inflation,
     * strings and invites.
     */
    @NonNull
    private final Context mContext;

    @BindView(R.id.root_bottom_sheet)
    ViewGroup mRootBottomSheet;

    @BindView(R.id.bottom_sheet_title)
    TextView mBottomSheetTitle;

    @BindView(R.id.bottom_sheet_list)
    ViewGroup mBottomSheetList;

    /**
     * Both arguments are null-checked before binding, and rootView must contain every id that the
     * binding requires.
     */
    public InviteBottomSheetHolder(@NonNull Context context, @NonNull View rootView) {
        Preconditions.checkNotNull(rootView, "rootView");
        mContext = Preconditions.checkNotNull(context, "context");
        ButterKnife.bind(this, rootView);
    }

    /**
     * Returns the Subscription so the caller can unsubscribe, which stops the main-thread callback
     * from touching the views.
     */
    public Subscription loadContactAndShow(final long contactId) {
        return Observable
                .fromCallable(new Callable<ContactInviteInfo>() {
                    @Override
                    public ContactInviteInfo call() throws Exception {
                        final CombinedContact contact =
                                CombinedContactRepository.getCombinedContactById(mContext, contactId);
                        final InternalContact internalContact = contact.getInternalContact();
                        final List<Pair<String, String>> phoneLabelAndNumbers = new ArrayList<>();
                        // The processor callback fills the list in the order UserUtils reports the
                        // numbers; each entry pairs a label with its number.
                        UserUtils.collectUniquePhoneNumbers(
                                mContext,
                                internalContact,
                                new UserUtils.PhoneNumberProcessor() {
                                    @Override
                                    public void process(String label, String phoneNumber) {
                                        phoneLabelAndNumbers.add(new Pair<>(label, phoneNumber));
                                    }
                                });
                        return new ContactInviteInfo(contact, phoneLabelAndNumbers);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ContactInviteInfo>() {
                    @Override
                    public void onNext(ContactInviteInfo contactInfo) {
                        final List<Pair<String, String>> phoneLabelAndNumbers = contactInfo.getPhoneLabelAndNumbers();
                        // With no numbers the sheet is not opened; instead a short snackbar is
                        // anchored to the bound sheet root view.
                        if (phoneLabelAndNumbers.isEmpty()) {
                            Snackbar.make(
                                    Preconditions.checkNotNull(mRootBottomSheet),
                                    R.string.no_phone_numbers,
                                    Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            show(contactInfo.getContact(), phoneLabelAndNumbers);
                        }
                    }
                });
    }

    /**
     * Rows are only appended here and only close clears them, so calling show again before close
     * leaves the earlier rows in the list.
     */
    public void show(final CombinedContact contact, @NonNull List<Pair<String, String>> phoneLabelAndNumbers) {
        mRootBottomSheet.setVisibility(View.VISIBLE);
        mBottomSheetTitle.setText(mContext.getString(R.string.send_invite));

        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        for (final Pair<String, String> phoneLabelAndNumber : phoneLabelAndNumbers) {
            // Inflated against the sheet root so the row gets layout params, but not attached
            // there; it is added to the list container below.
            final View view = layoutInflater.inflate(R.layout.button_bottom_sheet_list_item, mRootBottomSheet, false);
            view.findViewById(R.id.icon).setVisibility(View.GONE);

            final TextView labelView = (TextView) view.findViewById(R.id.label);
            // For example, the label "Mobile" is shown as "Mobile:".
            final String label = phoneLabelAndNumber.first + ":";
            labelView.setText(label);

            final TextView numberView = (TextView) view.findViewById(R.id.number);
            numberView.setText(phoneLabelAndNumber.second);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // close removes this row from the list, but the captured pair still supplies
                    // the number passed to sendInvite.
                    close();
                    UserUtils.sendInvite(mContext, contact, phoneLabelAndNumber.second);
                }
            });

            mBottomSheetList.addView(view);
        }
    }

    /**
     * Both the sheet root and the cancel button dismiss the sheet; taps on rows are handled by the
     * rows' own listeners.
     */
    @OnClick({R.id.root_bottom_sheet, R.id.bottom_sheet_cancel})
    public void onClickRootBottomSheet() {
        close();
    }

    public void close() {
        mRootBottomSheet.setVisibility(View.GONE);
        mBottomSheetList.removeAllViews();
    }

    public boolean isShowing() {
        return mRootBottomSheet.getVisibility() == View.VISIBLE;
    }

}
