package com.cyvolia.b12driver.main.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Non-cancelable progress spinner that appears only when the work takes longer than a short
 * delay. show() may be called for every request on the same instance: a request while one is
 * pending or showing is ignored. cancel() drops a pending show and dismisses a shown dialog.
 */
@SuppressWarnings("deprecation")
public class DelayedProgressDialog extends DialogFragment {

    /**
     * Work that ends within half a second never shows the spinner.
     */
    private static final long DELAY_MILLIS = 500;

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread, where fragment
     * transactions happen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable pendingShow;

    private boolean shown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows the dialog after the delay unless cancel() comes first.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        // One spinner per instance: overlapping requests share the pending or shown one, and the
        // first cancel() ends it for all of them.
        if (pendingShow != null || shown) {
            return;
        }
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a later show() can schedule again even when showNow()
                // returns without showing.
                pendingShow = null;
                showNow(manager, tag);
            }
        };
        handler.postDelayed(pendingShow, DELAY_MILLIS);
    }

    /**
     * Removes a pending show and dismisses the dialog if it is shown.
     */
    public void cancel() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (shown) {
            // Cleared before dismissing, so the next show() starts a new round even when the
            // fragment is no longer added.
            shown = false;
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Runs after the delay. It returns without setting shown when the manager is destroyed or this
     * fragment is already added, so a later cancel() leaves it alone.
     */
    private void showNow(FragmentManager manager, String tag) {
        // The screen went away while waiting: there is nothing to show on.
        if (manager.isDestroyed() || isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
            // Adds the dialog right away, so a cancel() that follows finds it added.
            manager.executePendingTransactions();
            shown = true;
        } catch (IllegalStateException e) {
            // The screen has saved its state; the dialog is skipped rather than shown late.
        }
    }
}
