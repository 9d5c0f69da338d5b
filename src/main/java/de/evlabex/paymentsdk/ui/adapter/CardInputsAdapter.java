/*
 * Pages through four card input views, with one index constant for each view. The pager's
 * container already holds these views, so instantiateItem finds them by id instead of inflating
 * them, and destroyItem leaves them attached.
 */
package de.evlabex.paymentsdk.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.evlabex.paymentsdk.R;

public class CardInputsAdapter extends PagerAdapter {
    public static final int POSITION_CARD_NUMBER = 0;
    public static final int POSITION_EXP_DATE = 1;
    public static final int POSITION_SEC_CODE = 2;
    public static final int POSITION_CARD_HOLDER = 3;

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        // Stays null for any position outside 0 to 3.
        View view = null;

        switch (position) {
            case POSITION_CARD_NUMBER:
                view = container.findViewById(R.id.paymentsdk_card_number_layout);
                break;
            case POSITION_EXP_DATE:
                view = container.findViewById(R.id.paymentsdk_exp_date_layout);
                break;
            case POSITION_SEC_CODE:
                view = container.findViewById(R.id.paymentsdk_card_sc_layout);
                break;
            case POSITION_CARD_HOLDER:
                view = container.findViewById(R.id.paymentsdk_card_holder_layout);
                break;
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
    }

    @Override
    public float getPageWidth(int position) {
        // Expiry date and security code are half-width, so the two share one screen; card number
        // and holder fill it.
        return ((position == POSITION_EXP_DATE) || (position == POSITION_SEC_CODE)) ? 0.5f : 1f;
    }

}
