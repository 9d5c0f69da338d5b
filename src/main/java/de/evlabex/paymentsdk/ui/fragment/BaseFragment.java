package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;
import de.evlabex.paymentsdk.ui.view.BaseView;

/**
 * Base of the fragments PaymentActivity shows for a payment. The fragments put their content into
 * the activity's fragment wrapper themselves; onCreateView returns no view.
 */
public class BaseFragment extends Fragment implements BaseView {

    protected BasePresenter presenter;
    protected PaymentActivity activity;
    protected ProgressDialog progressDialog;

    protected void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands the fragment the presenter it works for, for fragments the activity builds without a
     * presenter of their own (NonUIFragment). Call it before the fragment is added.
     */
    public void bindPresenter(BasePresenter presenter) {
        setPresenter(presenter);
    }

    /**
     * Leaving the payment goes through the activity's back handling, which reports the
     * cancellation.
     */
    @Override
    public void cancelPayment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The progress dialog goes with the fragment (left shown, it leaks the closing payment screen's window).
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(int messageResId) {
        if (progressDialog != null && isAdded()) {
            progressDialog.setMessage(getString(messageResId));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
