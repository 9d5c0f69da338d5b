/*
 * Adds SearchFragment's RecyclerView and no-search placeholder to the base bindings and binds the
 * back button to onClickCloseScreen. The base constructor runs first, so the listener set here
 * replaces the base closeScreen listener on the same view. unbind clears this class's fields and
 * listener, then hands over to the base, which clears the base fields and that same button's
 * listener again.
 */
package com.solrevik.button.stories.search.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class SearchFragment_ViewBinding extends BaseSearchFragment_ViewBinding {
    private SearchFragment target;

    private View backButton;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        super(target, source);

        this.target = target;

        target.combinedList = Utils.findRequiredViewAsType(source, R.id.combined_list, "field 'combinedList'", RecyclerView.class);
        target.noSearchPlaceholder = Utils.findRequiredView(source, R.id.search_placeholder, "field 'noSearchPlaceholder'");
        View view = Utils.findRequiredView(source, R.id.search_back_button, "method 'onClickCloseScreen'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCloseScreen();
            }
        });
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // Each binding keeps its own target reference, so a second unbind throws here before
        // reaching the base.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.combinedList = null;
        target.noSearchPlaceholder = null;

        backButton.setOnClickListener(null);
        backButton = null;

        super.unbind();
    }
}
