/*
 * Info screen shown before a password is set during migration; it holds one button and consumes
 * hardware back. Constructors inflate the layout and inject the migration data provider. Attaching
 * subscribes to the button, and detaching ends that subscription. A click loads the migration data
 * and goes to the edit-email screen when the verified email is blank, or to the
 * send-temporary-code screen otherwise.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class MigrationSetPasswordInfoLayout extends RelativeLayout implements OnHardwareBackListener {

    @BindView(R.id.onboarding_migration_italy_set_password_info_next)
    Button mCreatePasswordView;

    @Inject
    MigrationDataProvider mMigrationDataProvider;

    private CompositeSubscription mSubscription;


    public MigrationSetPasswordInfoLayout(Context context) {
        super(context);
        buildLayout();
    }

    public MigrationSetPasswordInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationSetPasswordInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * This four-argument RelativeLayout constructor exists only from API 21, which is why it
     * carries the annotation. It builds the layout the same way as the other three.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MigrationSetPasswordInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in the layout editor preview, where the injection in buildLayout did not run and
        // mMigrationDataProvider is unset.
        if(!isInEditMode()) {
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends the click chain, including any migration-data subscription that switchMap still
        // holds.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_set_password_info_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    private void bindUi() {
        mSubscription = new CompositeSubscription();

        // switchMap unsubscribes from the previous click's data request when the button is clicked
        // again, so an older request cannot trigger navigation after a newer click.
        mSubscription.add(RxView.clicks(mCreatePasswordView)
                .switchMap(new Func1<Void, Observable<ItalyMigrationData>>() {
                    @Override
                    public Observable<ItalyMigrationData> call(Void aVoid) {
                        return mMigrationDataProvider.getMigrationData();
                    }
                }).subscribe(new Action1<ItalyMigrationData>() {
                    @Override
                    public void call(ItalyMigrationData migrationData) {
                        String verifiedEmail = migrationData.getVerifiedEmail();
                        // When Strings.isBlank reports the verified email blank, navigation goes
                        // to MigrationSendTempCodeEditEmailKey; any other value goes to
                        // MigrationSendTempCodeKey. goTo runs once for each ItalyMigrationData
                        // emitted.
                        if(Strings.isBlank(verifiedEmail)) {
                            NavigationEngine.goTo(getContext(), new MigrationSendTempCodeEditEmailKey());
                        } else {
                            NavigationEngine.goTo(getContext(), new MigrationSendTempCodeKey());
                        }
                    }
                }));
    }



    @Override
    public boolean onBack() {
        // Hardware back is always consumed on this screen.
        return true;
    }
}
