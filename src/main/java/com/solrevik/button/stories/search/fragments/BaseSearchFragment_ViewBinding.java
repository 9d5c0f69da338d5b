/*
 * Connects BaseSearchFragment's view fields and click handlers to an inflated hierarchy, and
 * undoes that in unbind. Each view is looked up by id as required, so a missing id fails at bind
 * time. The clickable views are kept in fields so unbind can remove their listeners, and clicks go
 * through debouncing listeners that ignore rapid repeats.
 */
package com.solrevik.button.stories.search.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class BaseSearchFragment_ViewBinding implements Unbinder {
    private BaseSearchFragment target;

    private View clearButton;
    private View backButton;

    @UiThread
    public BaseSearchFragment_ViewBinding(final BaseSearchFragment target, View source) {
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchView'", EditText.class);
        // One lookup serves both the clearView field and the onClickClearSearch handler.
        View view = Utils.findRequiredView(source, R.id.clear, "field 'clearView' and method 'onClickClearSearch'");
        target.clearView = Utils.castView(view, R.id.clear, "field 'clearView'", ImageView.class);
        clearButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearSearch();
            }
        });
        target.emptySearchPlaceholder = Utils.findRequiredView(source, R.id.empty_search_placeholder, "field 'emptySearchPlaceholder'");
        target.searchTextView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchTextView'", TextView.class);
        // The back button only gets a click handler and is not stored on the target.
        view = Utils.findRequiredView(source, R.id.search_back_button, "method 'closeScreen'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeScreen();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSearchFragment target = this.target;
        // Unbinding a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchView = null;
        target.clearView = null;
        target.emptySearchPlaceholder = null;
        target.searchTextView = null;

        // Removing the listeners lets the views stop holding the fragment through the anonymous
        // listeners.
        clearButton.setOnClickListener(null);
        clearButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
