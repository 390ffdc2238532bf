/*
 * Wraps a platform ProgressDialog in a DialogFragment, so the fragment manager shows it, dismisses
 * it and recreates it.
 */
package uni.zhixuan.wenzhuan.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import uni.zhixuan.wenzhuan.R;

/**
 * Loading dialog shown while the home tab loads a reward video.
 */
public class CustomDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is non-null only while attached, so show this through a FragmentManager.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        return dialog;
    }
}
