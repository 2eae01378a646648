package com.cyvolia.b12driver.activities.LoginNumber.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberInterface;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.views.DelayedProgressDialog;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Screen where the user enters a phone number to receive a one-time code; it opens
 * VerifyNumberActivity once the server accepts the number.
 */
public class LoginNumberActivity extends AppCompatActivity implements LoginNumberInterface.View {

    EditText numberEditText;

    @Inject
    LoginNumberInterface.Presenter presenter;

    /**
     * Created with the activity, so one dialog instance serves every request from this screen.
     */
    DelayedProgressDialog dialog = new DelayedProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as VerifyNumberActivity: font scale and locale before the layout, injection
        // before the presenter is used.
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        forceRtl();
        setContentView(R.layout.activity_login_number);
        initViews();
        ((App) getApplication()).getComponent().inject(this);
        // The presenter keeps this activity as its view until setView is called again.
        presenter.setView(this);
    }

    private void forceRtl() {
        // The Arabic locale is set for the whole process and on the application resources. Strings
        // and layout direction then follow it whatever the device language is.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getApplicationContext().getResources().updateConfiguration(config, this.getApplicationContext().getResources().getDisplayMetrics());
    }

    private void initViews() {
        numberEditText = findViewById(R.id.et_number);
    }

    /**
     * The button's onClick in activity_login_number.
     */
    public void loginNumber(View view) {
        // The raw text is passed on; the presenter strips the spaces and validates.
        presenter.validatePhoneNumber(numberEditText.getText().toString());
    }

    @Override
    public void showAlert(int message) {
        // message is a string resource id, resolved here.
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * This screen stays in the task, so Back from the verification screen returns here to fix
     * the number.
     */
    @Override
    public void showNextView(boolean rules) {
        startActivity(new Intent(this, VerifyNumberActivity.class));
    }

    @Override
    public void showProgressBar() {
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void hideProgressBar() {
        dialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callback does not touch a finished activity.
        presenter.onDestroy();
    }
}
