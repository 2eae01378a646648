/*
 * Gets a bus code for a trip and returns the trip to the calling screen. The code comes either
 * from a barcode read by the embedded scanner fragment or from text typed into a field. Both paths
 * end in setCode, which stores the code as the trip's GPS id. The trip arrives as JSON in the
 * "trip" extra and goes back as JSON in the same extra with RESULT_OK. In onCreate, the locale and
 * font scale are set before the layout is inflated, and views are looked up before the fragment is
 * placed and the camera permission is asked for.
 */
package com.cyvolia.b12driver.activities.Absence.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.PermissionUtils;
import com.google.gson.Gson;

import java.util.Locale;

public class ScanCodeActivity extends AppCompatActivity {

    /**
     * Request code that ties the camera permission answer in onRequestPermissionsResult back to
     * checkPermission.
     */
    public static final int permissionFlag = 444;


    private EditText codeText;
    private Button nextButton;


    private TripObject tripObject;

    /**
     * Created together with the activity so the permission callback can start its camera as soon
     * as access is granted.
     */
    SimpleScannerFragment fragment = new SimpleScannerFragment();

    private FrameLayout scanCodeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());

        forceRtl();
        setContentView(R.layout.activity_scan_code);
        setToolbar();
        setTitle(R.string.bus_code);
        initData();
        initViews();
        setScanView();
        checkPermission();

    }

    /**
     * Sets both the default locale and the application resources' configuration to Arabic. It runs
     * before setContentView so that strings and layout direction in the inflated layout follow it.
     */
    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
    }

    private void checkPermission() {
        // When permission is already held, nothing is asked; the fragment starts the camera itself
        // in onResume.
        if (!PermissionUtils.hasCameraPermission(this)) {
            PermissionUtils.requestCameraPermission(this, permissionFlag);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionFlag) {
            // An empty results array happens when the request is interrupted, so the length is
            // checked before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.startCamera();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initData() {
          String tripString = getIntent().getStringExtra("trip");
          // setCode writes into this object, so the caller has to pass the trip as JSON under
          // "trip".
          this.tripObject = new Gson().fromJson(tripString, TripObject.class);
    }

    private void initViews() {
        this.codeText = findViewById(R.id.codeText);
        this.nextButton = findViewById(R.id.continue_button);
        this.scanCodeContainer = findViewById(R.id.container);
        nextButton.setOnClickListener(view -> nextButtonPressed());
        // The button starts enabled; only setCode disables it.
        enableNextButton();

    }

    private void setScanView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(scanCodeContainer.getId(), fragment);
        transaction.commit();
    }

    private void nextButtonPressed() {
        String code = this.codeText.getText().toString();
        // Empty input is ignored, while any non-empty text is accepted as the code without further
        // checks.
        if (code.length() > 0) {
            setCode(code);
        }
    }

    private void setToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_hint_color));
    }

    private void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_green_color));
    }

    /**
     * The field and button are locked so manual entry cannot change the code during the wait.
     * After 1000 ms the trip, now carrying the new GPS id, is serialized back into the result and
     * the screen closes.
     */
    public void setCode(String code) {
        tripObject.setGpsId(code);
        codeText.setText(code);
        codeText.setEnabled(false);
        disableNextButton();
        new Handler().postDelayed(() -> {
            Intent intent = new Intent();
            intent.putExtra("trip", new Gson().toJson(tripObject));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }, 1000);
    }
}
