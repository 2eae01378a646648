/*
 * Screen where the user enters the verification code. onCreate adjusts the font scale and forces
 * an Arabic locale before inflating the layout. It then injects the presenter through the
 * application component, attaches itself as the view and has the presenter cache the stored user
 * number. The public back and verifyNumber methods take a View and either close the screen or send
 * the code. A successful verification opens the welcome screen and finishes the activities below
 * this one in the task.
 */
package com.cyvolia.b12driver.activities.VerifyNumber.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberInterface;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.views.DelayedProgressDialog;

import java.util.Locale;

import javax.inject.Inject;

public class VerifyNumberActivity extends AppCompatActivity implements VerifyNumberInterface.View {

    EditText codeEditText;

    @Inject
    VerifyNumberInterface.Presenter presenter;

    /**
     * One dialog instance is reused for every show and cancel call.
     */
    DelayedProgressDialog dialog = new DelayedProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        // The locale is set before setContentView, so resources loaded during inflation use the
        // Arabic locale.
        forceRtl();
        setContentView(R.layout.activity_verify_number);
        initViews();
        ((App) getApplication()).getComponent().inject(this);
        presenter.setView(this);
        presenter.setUserNumber();
    }

    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the application context's resources, so the change reaches beyond this activity;
        // Locale.setDefault also changes the default locale for the whole process.
        this.getApplicationContext().getResources().updateConfiguration(config, this.getApplicationContext().getResources().getDisplayMetrics());
    }

    private void initViews() {
        codeEditText = findViewById(R.id.et_code);
    }

    @Override
    public void showAlert(int messageResourceId) {
        Toast.makeText(this, getString(messageResourceId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNextView() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // finishAffinity also finishes the activities below this one with the same affinity, so
        // pressing back does not return to verification.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    public void back(View view) {
        finish();
    }

    public void verifyNumber(View view) {
        // An empty field is reported as a wrong code locally, with no network call;
        // whitespace-only input still goes to the presenter.
        if (codeEditText.getText().toString().length() > 0) {
            presenter.verifyNumber(codeEditText.getText().toString());
        } else {
            showAlert(R.string.wrong_verification_code);
        }
    }

    @Override
    public void showProgressBar() {
        // The tag string identifies the dialog fragment in the fragment manager.
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void hideProgressBar() {
        dialog.cancel();
    }
}
