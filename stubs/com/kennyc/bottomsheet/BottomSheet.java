/*
 * Stand-in for the BottomSheet library's BottomSheet (com.kennyc:bottomsheet, not served by the
 * registry). Written from the project's callers; built on the support library's BottomSheetDialog.
 */
package com.kennyc.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet listing menu items, one row each. Picking a row tells the listener and closes the sheet.
 */
public class BottomSheet extends BottomSheetDialog {
    private final BottomSheetListener mListener;
    private int mDismissEvent = BottomSheetListener.DISMISS_EVENT_MANUAL;

    BottomSheet(@NonNull Context context, @NonNull List<MenuItem> items, BottomSheetListener listener) {
        super(context);
        mListener = listener;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (MenuItem item : items) {
            list.addView(createRow(context, item));
        }
        setContentView(list);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onSheetShown(BottomSheet.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onSheetDismissed(BottomSheet.this, mDismissEvent);
                }
            }
        });
    }

    private View createRow(Context context, final MenuItem item) {
        TextView row = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        row.setPadding(padding, 0, padding, 0);
        row.setMinHeight((int) (48 * density));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(item.getTitle());
        row.setEnabled(item.isEnabled());
        TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        row.setBackground(background.getDrawable(0));
        background.recycle();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSheetItemSelected(BottomSheet.this, item);
                }
                mDismissEvent = BottomSheetListener.DISMISS_EVENT_ITEM_SELECTED;
                dismiss();
            }
        });
        return row;
    }

    public static class Builder {
        private final Context mContext;
        private final List<MenuItem> mItems = new ArrayList<>();
        private BottomSheetListener mListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setListener(BottomSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder addMenuItem(@NonNull MenuItem item) {
            mItems.add(item);
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(mContext, new ArrayList<>(mItems), mListener);
        }

        /**
         * Creates the sheet and shows it.
         */
        public BottomSheet show() {
            BottomSheet bottomSheet = create();
            bottomSheet.show();
            return bottomSheet;
        }
    }
}
