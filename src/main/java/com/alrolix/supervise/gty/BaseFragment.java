/*
 * Base for fragments hosted by FragmentContainerActivity: onCreate turns on the options menu, and
 * subclasses get helpers that all go through getActivity() for the title, view lookup, AlertDialog
 * building and short toasts. The Back hook returns false here, so the host activity goes back as
 * usual unless a subclass overrides it. Every helper that calls getActivity() needs the fragment
 * to be attached.
 */
package com.alrolix.supervise.gty;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alrolix.supervise.gty.view.AlertDialog;

/**
 * Base of the screens shown by FragmentContainerActivity; each has an options menu on the
 * toolbar.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the onCreateOptionsMenu of subclasses such as ImageBrowserFragment is
        // never called.
        setHasOptionsMenu(true);
    }

    public Activity getFragmentHost() {
        return getActivity();
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * The cast is unchecked and takes the type the assignment asks for. A wrong target type fails
     * with ClassCastException where the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <E> E findViewAutoConvert(View root, int id) {
        return (E) root.findViewById(id);
    }

    public AlertDialog createDialog(String msg) {
        AlertDialog dialog = new AlertDialog(getActivity(), msg);
        // Message-only variant: the negative view gets null text and false, while the two-button
        // variant passes its text and true.
        dialog.setNegativeView(null, false);
        return dialog;
    }

    public AlertDialog createDialog(String msg, String positiveText, AlertDialog.OnDialogViewClickListener listener) {
        AlertDialog dialog = new AlertDialog(getActivity(), msg);
        dialog.setPositiveView(positiveText, true);
        dialog.setOnDialogViewClickListener(listener);
        return dialog;
    }

    public AlertDialog createDialog(String msg, String positiveText, String negativeText,
            AlertDialog.OnDialogViewClickListener listener) {
        // Builds on the positive-button variant, so the listener and the positive view are already
        // set when the negative view is added.
        AlertDialog dialog = createDialog(msg, positiveText, listener);
        dialog.setNegativeView(negativeText, true);
        return dialog;
    }

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on Back; true when the fragment handled it, false to let the activity go back.
     */
    public boolean onBackPress() {
        return false;
    }
}
