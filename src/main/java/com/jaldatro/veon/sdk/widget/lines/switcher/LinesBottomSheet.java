/*
 * Bottom-sheet content view that lists the user's lines, shows the active line's MSISDN, and
 * offers a line-info link and a cancel button. Every constructor inflates and binds the layout, so
 * the bound views and the shared line-info click stream exist before attachment. On attach the
 * sheet injects its presenter, connects the RecyclerView to a LinesSwitcherAdapter and passes
 * itself to the presenter's bind as a LineSwitcherView. All subscriptions made on attach go into
 * one CompositeSubscription, which is released on detach. A host such as LinesSwitcherLayout
 * subscribes to getDismisses to close the dialog that holds the sheet.
 */
package com.jaldatro.veon.sdk.widget.lines.switcher;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.common.lines.LineSwitcherPresenter;
import com.solvarel.veon.common.lines.LineSwitcherView;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxAdapterView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements Sheet<Line> for hosts that need dismiss and selection streams, and LineSwitcherView
 * for the presenter passed this view in onAttachedToWindow.
 */
public class LinesBottomSheet extends LinearLayout implements Sheet<Line>, LineSwitcherView {

    @BindView(R2.id.widget_lines_bottom_sheet_active_line)
    TextView mActiveLine;

    @BindView(R2.id.widget_lines_bottom_sheet_line_info)
    View mLineInfo;

    @BindView(R2.id.widget_lines_bottom_sheet_lines)
    RecyclerView mLines;

    @BindView(R2.id.widget_lines_bottom_sheet_cancel)
    View mCancel;

    /**
     * Shared so that the navigation subscription made on attach and the stream from getDismisses
     * both see line-info taps through one click listener. RxView.clicks installs a single listener
     * on the view, so two unshared subscriptions would replace each other.
     */
    private Observable<Void> mLineInfoClicks;



    /**
     * Created with the view and kept across detach and re-attach, so rows set by otherLines stay
     * in place until the next update.
     */
    private final LinesSwitcherAdapter mAdapter = new LinesSwitcherAdapter();

    /**
     * Rebuilt on every attach, because a CompositeSubscription that has been unsubscribed
     * immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscription;

    /**
     * Null until the first onAttachedToWindow outside edit mode runs the injection.
     */
    @Inject
    LineSwitcherPresenter mPresenter;

    public LinesBottomSheet(Context context) {

        super(context);
        buildLayout();
    }

    public LinesBottomSheet(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public LinesBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Called from every constructor. Binding must come before RxView.clicks(mLineInfo), because
     * mLineInfo is null until the layout is bound.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.widget_lines_bottom_sheet, this);
        mLineInfoClicks = RxView.clicks(mLineInfo).share();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOrientation(VERTICAL);

        // In layout-editor preview the view skips injection and all subscriptions and shows only
        // the inflated layout.
        if (!isInEditMode()) {
            mSubscription = new CompositeSubscription();

            // Injection must happen before mPresenter.bind below, or mPresenter would still be
            // null.
            VeonDagger.getInstance()
                    .get(GlobalDashboardComponent.class)
                    .inject(this);


            mLines.setLayoutManager(new LinearLayoutManager(getContext()));
            mLines.setAdapter(mAdapter);

            // The presenter's subscription is tied to this view's attachment and is released with
            // the rest on detach.
            mSubscription.add(mPresenter.bind(this));
            // The analytics event's id and name come from string resources and are built once per
            // attach.
            final ClickEvent lineInfoEvent = new ClickEvent(
                    getResources().getString(R.string.click_selfcare_dashboard_myveon_line_info_id),
                    getResources().getString(R.string.click_selfcare_dashboard_myveon_line_info_name)
            );
            // Each line-info tap goes through ClickEventUtil.compose with this event and then
            // opens the line-info screen from this view's context.
            mSubscription.add(
                    mLineInfoClicks
                            .compose(ClickEventUtil.compose(lineInfoEvent))
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    VeonSdkActivity.goToLineInfo(getContext());
                                }
                            })
            );
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases everything added on attach, including the presenter binding and the line-info
        // navigation.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    /**
     * Emits on a cancel tap and on a line-info tap, so the host closes the sheet in both cases. A
     * line-info tap therefore both dismisses the sheet and navigates.
     */
    @Override
    public Observable<Void> getDismisses() {
        return Observable.merge(
                RxView.clicks(mCancel),
                mLineInfoClicks
        );
    }

    @Override
    public Observable<Line> getSelectedItems() {
        // Turns each row-click position into the Line the adapter currently holds at that
        // position. The position must be inside the adapter's current list.
        return RxAdapterView.itemClick(mLines)
                .map(new Func1<Integer, Line>() {
                    @Override
                    public Line call(Integer integer) {
                        return mAdapter.getItem(integer);
                    }
                });
    }

    /**
     * Returns a function that subscribes a Line stream and writes each line's MSISDN into the
     * header, passing the main-thread scheduler to RxUi.ui along with the action.
     */
    @Override
    public Func1<Observable<Line>, Subscription> activeLine() {
        return RxUi.ui(new Action1<Line>() {
            @Override
            public void call(Line line) {
                mActiveLine.setText(line.getMsisdn());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Each emitted list replaces the adapter's entire contents and refreshes every row.
     */
    @Override
    public Func1<Observable<List<Line>>, Subscription> otherLines() {
        return RxUi.ui(new Action1<List<Line>>() {
            @Override
            public void call(List<Line> lines) {
                Timber.e("We have lines");
                mAdapter.updateDataSet(lines);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> linesExceptions() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Same position-to-Line mapping as getSelectedItems, exposed under the name used by
     * LineSwitcherView.
     */
    @Override
    public Observable<Line> lineSelected() {
        return RxAdapterView.itemClick(mLines)
                .map(new Func1<Integer, Line>() {
                    @Override
                    public Line call(Integer integer) {
                        return mAdapter.getItem(integer);
                    }
                });
    }

}
