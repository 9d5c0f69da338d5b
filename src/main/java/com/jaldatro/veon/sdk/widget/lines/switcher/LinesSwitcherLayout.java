/*
 * Compact header view that shows the first line's MSISDN from LinesRepository. When tapped, it
 * either opens a LinesBottomSheet in a BottomSheetDialog to choose among several lines, or goes
 * straight to line info when there is at most one line. Each repository emission is copied into
 * mLineList, which the click handler reads to pick between the two paths. The repository, click
 * and sheet-dismiss subscriptions share one CompositeSubscription, which is cleared on detach, and
 * any open dialog is dismissed then too. The optional showInfoIcon attribute adds a trailing icon
 * whose kind depends on the line count.
 */
package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.R;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LinesSwitcherLayout extends LinearLayout{

    @BindView(com.jaldatro.veon.sdk.R.id.widget_lines_switcher_msisdn)
    TextView mActiveLine;

    @BindDrawable(R.drawable.camera_gallery)
    Drawable mGreyLineBackground;

    @Inject
    LinesRepository mLinesRepository;

    /**
     * Final and cleared rather than unsubscribed on detach, so it still accepts subscriptions
     * after the view is attached again.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final List<Line> mLineList = new ArrayList<>();

    /**
     * The repository list's first element is treated as the active line.
     */
    private static final int FIRST_LIST_ITEM = 0;

    /**
     * Holds the most recently opened dialog, so that repository updates and detach can dismiss it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Stays false when there are no attributes or the attribute is not set.
     */
    private boolean mShowInfoIcon;

    public LinesSwitcherLayout(@NonNull  Context context) {
        super(context);

        buildLayout(null);
    }

    public LinesSwitcherLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        buildLayout(attrs);
    }

    public LinesSwitcherLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout(attrs);
    }

    private void buildLayout(@Nullable AttributeSet attrs) {
        ViewLayoutBinder.bind(com.jaldatro.veon.sdk.R.layout.widget_lines_switcher_layout, this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, com.jaldatro.veon.sdk.R.styleable.LinesSwitcherLayout, 0, 0);
            // The finally block recycles the TypedArray even if reading the attribute throws.
            try {
                mShowInfoIcon = a.getBoolean(com.jaldatro.veon.sdk.R.styleable.LinesSwitcherLayout_showInfoIcon, false);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Injection must come before the repository subscription, because mLinesRepository is
            // null until then.
            VeonDagger.getInstance()
                    .get(GlobalDashboardComponent.class)
                    .inject(this);

            mSubscription.add(
                    mLinesRepository
                            .getLines()
                            .subscribe(new Action1<List<Line>>() {
                                @Override
                                public void call(List<Line> lines) {
                                    handleActiveLineEvents(lines);

                                }
                            })
            );

            mSubscription.add(
                    RxView.clicks(mActiveLine)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    handleActiveLineClick();
                                }
                            })
            );

        }

    }

    /**
     * For example, with showInfoIcon on, two lines give the arrow icon and one line gives the info
     * icon; with it off, res 0 removes any trailing icon. A null or empty list clears the cached
     * lines and dismisses an open sheet but leaves the header text and icon as they were.
     */
    private void handleActiveLineEvents(List<Line> lines) {
        if (lines == null || lines.isEmpty()) {
            mLineList.clear();

            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        } else {
            int iconDrawableRes = 0;
            if(mShowInfoIcon) {
                if(lines.size() > 1) {
                    iconDrawableRes = com.jaldatro.veon.sdk.R.drawable.ic_arrow_right;
                } else {
                    iconDrawableRes = com.jaldatro.veon.sdk.R.drawable.ic_info_black_16dp;
                }

            }
            mActiveLine.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconDrawableRes, 0);
            mLineList.clear();
            mLineList.addAll(lines);

            mActiveLine.setText(lines.get(FIRST_LIST_ITEM).getMsisdn());

            // An open sheet is dismissed whenever new lines arrive.
            if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
        }
    }

    /**
     * More than one line opens a new sheet; zero or one cached line, including before any
     * emission, opens the line-info screen instead.
     */
    private void handleActiveLineClick() {
        if (mLineList.size() > 1) {
            LinesBottomSheet linesBottomSheet = new LinesBottomSheet(getContext());
            // Each qualifying tap creates a new dialog and overwrites the field with it.
            mBottomSheetDialog = new BottomSheetDialog(getContext());
            mBottomSheetDialog.setContentView(linesBottomSheet);
            mBottomSheetDialog.show();

            // The dismiss subscription lives in the layout's composite, so it lasts until this
            // layout detaches rather than until the dialog closes.
            mSubscription.add(
                    linesBottomSheet
                            .getDismisses()
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    mBottomSheetDialog.dismiss();
                                }
                            })
            );

        } else {
            VeonSdkActivity.goToLineInfo(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribes everything added so far, including any sheet dismiss subscriptions, while
        // keeping the composite reusable.
        mSubscription.clear();

        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
            // Dropped so that later code does not touch a dialog that has already been dismissed.
            mBottomSheetDialog = null;
        }
    }

}
