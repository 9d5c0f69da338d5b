/*
 * Inflates fragment_share_no_user, which ShareActivity puts in its root view when it finds no
 * logged-in user; it holds no state or logic.
 */
package com.solrevik.button.stories.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;

public class ShareNoUserFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_no_user, container, false);

        return view;
    }

}
