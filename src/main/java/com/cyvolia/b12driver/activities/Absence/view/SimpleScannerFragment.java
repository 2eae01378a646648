/*
 * Fills a fragment with a ZXing camera view that starts the camera on resume and stops it on
 * pause. The text of each decoded barcode is handed to the hosting ScanCodeActivity's setCode.
 * startCamera lets the activity start the camera again once camera permission is granted.
 */
package com.cyvolia.b12driver.activities.Absence.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mScannerView = new ZXingScannerView(getActivity());
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera.
        mScannerView.startCamera();
    }

    /**
     * The view is null until onCreateView runs, so a call from the activity before then does
     * nothing.
     */
    public void startCamera() {
        if (mScannerView != null)
            mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Assumes the host is ScanCodeActivity; any other host makes this cast throw.
        if (getActivity() != null)
            ((ScanCodeActivity)getActivity()).setCode(rawResult.getText());
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
}
