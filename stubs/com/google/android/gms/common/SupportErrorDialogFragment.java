/*
 * Stand-in for Google Play services' SupportErrorDialogFragment: a support DialogFragment that
 * shows the dialog it is given.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SupportErrorDialogFragment extends DialogFragment {

    private Dialog mDialog;

    public static SupportErrorDialogFragment newInstance(Dialog dialog) {
        SupportErrorDialogFragment fragment = new SupportErrorDialogFragment();
        fragment.mDialog = dialog;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
