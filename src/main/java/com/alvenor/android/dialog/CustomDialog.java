package com.alvenor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog whose content is the layout given to the constructor, set when it is created.
 */
public class CustomDialog extends Dialog {

    private int layoutId;

    public CustomDialog(Context context, int layoutId, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        this.layoutId = layoutId;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
    }
}
