package com.solrevik.button.stories.call.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.R;

/**
 * Bottom sheet shown when a call comes in during another one: answer it and hold the current call,
 * answer it and end the current call, or cancel. The choice goes to the target fragment.
 */
public class AcceptCallBottomFragment extends BaseBottomSheetDialogFragment {

    private static final String EXTRA_NAME = "NAME";

    @BindView(R.id.hold)
    TextView holdView;
    @BindView(R.id.end)
    TextView endView;

    /**
     * The caller's name goes into the arguments bundle, so it survives the system recreating the
     * fragment.
     */
    public static AcceptCallBottomFragment newInstance(String name) {
        AcceptCallBottomFragment fragment = new AcceptCallBottomFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accept_call_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String name = getArguments().getString(EXTRA_NAME);
        holdView.setText(getString(R.string.hold_and_answer_call, name));
        endView.setText(getString(R.string.end_and_answer_call, name));
    }

    @OnClick({R.id.hold, R.id.end, R.id.cancel})
    public void onItemClicked(View view) {
        onClicked(view);
    }
}
