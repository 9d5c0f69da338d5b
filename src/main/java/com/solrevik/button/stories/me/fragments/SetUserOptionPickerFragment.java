/*
 * Full-screen dialog that lists the options of one OptionType, marks the current one, and reports
 * the picked row on the default EventBus. newInstance stores the type's ordinal, its title
 * resource, a list of string resource ids and the current text in the arguments. onViewCreated
 * turns each id into text, marks the option equal to the current text, and gives the list to an
 * adapter that calls back onItemClick. A click posts BEUserSettingChanged with the type ordinal
 * and the row position, then dismisses the dialog. Toolbar actions dismiss it without posting
 * anything.
 */
package com.solrevik.button.stories.me.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.usersettings.BEUserSettingChanged;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.me.adapters.SetUserOptionPickerAdapter;
import com.solrevik.button.stories.me.options.Option;
import com.solrevik.button.stories.me.options.OptionType;
import com.solrevik.button.utils.ExecutorUtils;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class SetUserOptionPickerFragment extends BaseDialogFragment implements ItemClickListener {

    private final static String OPTIONS_RES_LIST = "OPTIONS_RES_LIST";
    private final static String CURRENT_OPTION = "CURRENT_OPTION";
    private final static String TITLE = "TITLE";
    private final static String OPTION_TYPE = "OPTION_TYPE";

    @BindView(R.id.veon_toolbar) VeonSimpleToolbar veonToolbar;
    @BindView(R.id.option_recycler) RecyclerView optionRecycler;
    @BindDrawable(R.drawable.divider) Drawable divider;

    @Nullable private Subscription toolbarSubscription;

    public static SetUserOptionPickerFragment newInstance(OptionType type,
        ArrayList<Integer> options, CharSequence currentOption) {
        SetUserOptionPickerFragment fragment = new SetUserOptionPickerFragment();
        fragment.setFullscreen(true);
        Bundle args = new Bundle();
        // The type travels as its ordinal int, so the posted value depends on the order in which
        // OptionType declares its constants.
        args.putInt(OPTION_TYPE, type.ordinal());
        args.putInt(TITLE, type.getStringRes());
        args.putIntegerArrayList(OPTIONS_RES_LIST, options);
        args.putCharSequence(CURRENT_OPTION, currentOption);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.ButtonFullscreenFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_user_option_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any toolbar action closes the dialog without an event, which leaves the setting
        // unchanged.
        toolbarSubscription = veonToolbar.getActions().subscribe(
            new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
                @Override
                public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                    getDialog().dismiss();
                }
            });

        final int title = getArguments().getInt(TITLE);

        veonToolbar.setVeonTitle(title);

        List<Integer> optionsResList = getArguments().getIntegerArrayList(OPTIONS_RES_LIST);
        // If no list was stored, the recycler gets no adapter and shows nothing.
        if (optionsResList != null) {
            // The "" default keeps currentOption non-null for the equals call below.
            final CharSequence currentOption = getArguments().getCharSequence(
                CURRENT_OPTION, "");

            final List<Option> options = new ArrayList<>();
    
            // Rows keep the order of optionsResList. The comparison is exact and case-sensitive:
            // with current text "Single", only the option whose resolved text is exactly "Single"
            // is marked.
            for (int option : optionsResList) {
                final String stringOption = getString(option);
                options.add(new Option(stringOption, currentOption.equals(stringOption)));
            }

            optionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            optionRecycler.addItemDecoration(new DividerItemDecoration(divider));
            optionRecycler.setAdapter(new SetUserOptionPickerAdapter(getActivity(), options, this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void onItemClick(final int position) {
        // position is the row index, which equals the index in optionsResList because the options
        // were built in that order. For example, the third row posts position 2.
        EventBus.getDefault().post(
            new BEUserSettingChanged(getArguments().getInt(OPTION_TYPE), position));

        // Posting dismiss to the UI handler runs it after the adapter's click callback has
        // returned, not during it.
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
