/*
 * A fragment that shows no form: when its view is created it keeps the hosting PaymentActivity,
 * builds its progress dialog and asks the presenter to show loading, so setPresenter must run
 * before onCreateView.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;

public class NonUIFragment extends BaseFragment {

    protected void showLoadingDialog() {
        presenter.showProgressDialog(-999);
    }

    @Override
    protected void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        // Also assigns the presenter field that showLoadingDialog reads.
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(activity);
        showLoadingDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
