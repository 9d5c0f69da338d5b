/*
 * Lists contacts supplied by the presenter and lets the user unblock one of them from a custom
 * bottom sheet. The presenter is attached in onResume and calls back through updateContactList,
 * showProgress, hideProgress and notifyRestore. The presenter and the adapter are detached in
 * onDestroyView. Tapping a row reloads that contact from CombinedContactRepository, fills the
 * sheet header and arms the unblock row for that contact. The sheet closes when the user taps its
 * root container, the cancel label, the back key or the unblock row.
 */
package com.solrevik.button.stories.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.dialogs.InfoDialog;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.stories.settings.adapters.BlockedContactsAdapter;
import com.solrevik.button.stories.settings.presenters.chat.DeletedContactsPresenter;
import com.solrevik.button.stories.settings.presenters.chat.DeletedContactsPresenterInterface;
import com.solrevik.button.stories.settings.presenters.chat.DeletedContactsViewInterface;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.List;

public class DeletedContactsFragment extends BaseFragment implements DeletedContactsViewInterface, ItemClickListener, BackKeyCallback {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.contacts_list) RecyclerView contactsView;
    @BindView(R.id.progress_bar) View progressBar;

    @BindView(R.id.root_bottom_sheet) ViewGroup rootBottomSheet;
    @BindView(R.id.bottom_sheet) ViewGroup bottomSheet;
    @BindView(R.id.bottom_sheet_title) TextView bottomSheetTitle;
    @BindView(R.id.bottom_sheet_list) ViewGroup bottomSheetList;
    @BindView(R.id.bottom_sheet_button) Button bottomSheetButton;
    @BindView(R.id.bottom_sheet_cancel) TextView bottomSheetCancel;

    @BindDrawable(R.drawable.divider) Drawable divider;

    /**
     * These sheet views are inflated in onViewCreated rather than bound, so they exist only after
     * the view has been created.
     */
    private UserAvatar bottomSheetAvatar;
    private TextView bottomSheetName;
    private View bottomSheetUnblock;

    private Picasso picasso;
    private BlockedContactsAdapter contactsAdapter;

    /**
     * Fallback text passed to ButtonTextUtils.composeName; it is read once in onCreate from
     * R.string.unknown.
     */
    private String unknown;

    /**
     * Starts as the NONE placeholder, so the field is non-null until onCreate installs the real
     * presenter.
     */
    private DeletedContactsPresenterInterface presenter = DeletedContactsPresenterInterface.NONE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DeletedContactsPresenter();
        picasso = S3PicassoHelper.createPicasso(getContext());
        unknown = getString(R.string.unknown);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deleted_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setTitle(R.string.deleted_contacts);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow);
        ViewHelper.setGoBackListener(toolbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        contactsView.setLayoutManager(layoutManager);
        // The fragment passes itself as the ItemClickListener, so row taps arrive in onItemClick
        // with an adapter position.
        contactsAdapter = new BlockedContactsAdapter(getActivity(), this);
        contactsView.setAdapter(contactsAdapter);

        // Takes the divider drawable plus activity_horizontal_margin converted to pixels.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        contactsView.addItemDecoration(dividerItemDecoration);

        // This sheet shows a user header instead of a title, so the title view is removed from the
        // layout.
        bottomSheetTitle.setVisibility(View.GONE);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflated with rootBottomSheet as parent only to get layout params; attachToRoot is false
        // because the row is added to bottomSheetList explicitly below.
        bottomSheetUnblock = layoutInflater.inflate(R.layout.bottom_sheet_list_wide_item, rootBottomSheet, false);
        ((TextView) bottomSheetUnblock.findViewById(R.id.label)).setText(R.string.unblock_contact);
        bottomSheetList.addView(bottomSheetUnblock);

        View userItemView = layoutInflater.inflate(R.layout.bottom_sheet_user_header, rootBottomSheet, false);
        bottomSheetAvatar = (UserAvatar) userItemView.findViewById(R.id.avatar);
        bottomSheetName = (TextView) userItemView.findViewById(R.id.name);

        // Index 0 places the header above the list and the buttons already inside bottomSheet.
        bottomSheet.addView(userItemView, 0);
    }

    @Override
    public void updateContactList(List<CombinedContact> contacts) {
        Activity activity = getActivity();

        // Updates that arrive while there is no activity, or before the list and adapter exist,
        // are dropped instead of touching null views.
        if (activity != null && contactsAdapter != null && contactsView != null) {
            contactsAdapter.setContacts(contacts);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching on every resume lets the presenter push the list and the progress state to
        // this view.
        presenter.attach(this.getActivity(), this);
    }

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyRestore() {
        InfoDialog infoDialog = InfoDialog.newInstance(getString(R.string.restore_deleted), getString(R.string.friend_restored));
        infoDialog.show(getChildFragmentManager(), "INFO_REQUEST_SENT");
    }

    @Override
    public void onDestroyView() {
        // Detaching here, before super.onDestroyView, ends the presenter's and the adapter's link
        // to this view while its views still exist.
        presenter.detach();
        if (contactsAdapter != null) {
            contactsAdapter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        Timber.i("Clicked: %d", position);

        // Both sentinels are checked. NO_POSITION or an adapter id of NO_ID means there is no row
        // to act on, and a null repository lookup also leaves the sheet hidden.
        if (position != RecyclerView.NO_POSITION) {
            long id = contactsAdapter.getItemId(position);
            if (id != RecyclerView.NO_ID) {
                // The contact is reloaded by its adapter id rather than taken from the adapter, so
                // the sheet shows the stored record.
                final CombinedContact contact = CombinedContactRepository.getCombinedContactById(getActivity(), id);
                if (contact != null) {
                    final Context context = getContext();

                    AvatarLoader.loadAvatar(context, bottomSheetAvatar, picasso, contact, "_preview");
                    bottomSheetName.setText(ButtonTextUtils.composeName(contact, unknown));

                    // Each tap replaces the listener, so the unblock row acts on the contact shown
                    // last. The sheet is hidden before the presenter call.
                    bottomSheetUnblock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootBottomSheet.setVisibility(View.GONE);
                            presenter.unblockUser(context, contact);
                        }
                    });

                    rootBottomSheet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A tap on the root container closes the sheet without any action.
     */
    @OnClick(R.id.root_bottom_sheet)
    public void onClickRootBottomSheet() {
        rootBottomSheet.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sheet_cancel)
    public void onClickBottomSheetCancel() {
        rootBottomSheet.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a visible sheet was closed, and false otherwise. The null check
        // covers calls before the view is bound or after it is cleared.
        boolean dismissed = false;
        if (rootBottomSheet != null && rootBottomSheet.getVisibility() == View.VISIBLE) {
            rootBottomSheet.setVisibility(View.GONE);
            dismissed = true;
        }
        return dismissed;
    }
}
