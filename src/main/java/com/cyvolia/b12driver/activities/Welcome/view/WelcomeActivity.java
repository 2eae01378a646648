/*
 * Startup screen that decides where the app goes next, while the decision itself comes from an
 * injected presenter. onCreate adjusts the font scale and forces an Arabic locale before inflating
 * the layout. It then injects the presenter, binds itself as the presenter's view and calls
 * checkUser; injection has to come first, because presenter is null until then. The presenter
 * answers through the view methods here: moving on to another screen, offering a retry when
 * offline, or showing session-expired and update dialogs. Each call here that starts another
 * activity is followed by finish or finishAffinity, so this screen never stays underneath.
 */
package com.cyvolia.b12driver.activities.Welcome.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.TripsList.view.MainActivity;
import com.cyvolia.b12driver.activities.Welcome.WelcomeInterface;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.views.DelayedProgressDialog;
import com.google.gson.Gson;

import java.util.Locale;

import javax.inject.Inject;

public class WelcomeActivity extends AppCompatActivity implements WelcomeInterface.View {

    /**
     * Stays null until the inject call in onCreate; every dialog button handler and onDestroy
     * dereference it.
     */
    @Inject WelcomeInterface.Presenter presenter;

    DelayedProgressDialog dialog = new DelayedProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.adjustFontScale(this, this.getResources().getConfiguration());
        // Runs before setContentView so the layout inflates under the Arabic locale. The change is
        // written both to the default locale and to the application context's resources, so it
        // reaches beyond this activity.
        forceRtl();
        setContentView(R.layout.activity_welcome);
        initViews();
        ((App) getApplication()).getComponent().inject(this);
        presenter.setView(this);
        // setView must come before this call so the presenter is bound to this screen before the
        // check begins.
        presenter.checkUser();
    }

    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getApplicationContext().getResources().updateConfiguration(configuration, getApplicationContext().getResources().getDisplayMetrics());
    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void showAlert(int message) {
        // message is a string resource id, resolved here and shown for the long toast duration.
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNextView(boolean hasTrip, TripObject tripObject) {
        // Three outcomes: a trip object opens TripActivity carrying that trip; hasTrip with a null
        // object opens MainActivity; no trip opens LoginNumberActivity. For example, hasTrip=false
        // ignores tripObject entirely, even when it is non-null.
        if (hasTrip) {
            if (tripObject != null){
                Intent intent = new Intent(this, TripActivity.class);
                // The key has the same value as BundleConstants.TRIP, and the trip travels as a
                // JSON string, so the receiver must read a String extra and decode it rather than
                // expect a parcel.
                intent.putExtra("trip", new Gson().toJson(tripObject));
                startActivity(intent);
            }else {
                startActivity(new Intent(this, MainActivity.class));
            }

            // Clears every activity in this task so pressing back cannot return to the welcome
            // screen.
            finishAffinity();
        } else {
            startActivity(new Intent(this, LoginNumberActivity.class));
            finishAffinity();
        }
    }

    @Override
    public void showNoInternetDialog() {
        // Not cancelable, so back presses and outside taps do nothing; the user must choose retry
        // or quit.
        new AlertDialog.Builder(this)
                .setMessage(R.string.no_internet_connection)
                .setPositiveButton(R.string.restart, (dialog, which) -> {
                    // Retry reruns the whole user check from the start.
                    presenter.checkUser();
                })
                .setNegativeButton(R.string.quit, (dialog, which) -> {
                    finish();
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public boolean checkInternetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service counts as offline.
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // All three checks must pass; a network that exists but is not connected still gives
            // false.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();

            if (!isConnected) {
                Log.v("", "Internet Connection Not Present");
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void showSessionExpiredAlert() {
        // Not cancelable, so OK is the only exit, and it hands removal of the stored user to the
        // presenter.
        new AlertDialog.Builder(this)
                .setTitle(R.string.session_expired_title)
                .setMessage(R.string.session_expired_message)
                .setPositiveButton(getString(R.string.ok), ((dialog, which) -> {
                    presenter.clearUser();
                }))
                .setCancelable(false)
                .show();
    }

    @Override
    public void reLogin() {
        // Relaunches this screen in a cleared task so onCreate runs the user check again from
        // scratch.
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void showOptionalDialog() {
        AlertDialog.Builder builder;
        // API 21 and up get the material alert theme; older devices use the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(R.string.update_app)
                .setMessage(R.string.optional_update_message)
                .setPositiveButton(R.string.update, (dialog, which) -> {
                    // Opens the store page through ACTION_VIEW and closes this screen, so the app
                    // does not continue past the prompt.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=b12.b12schoolbus"));
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.skip, (dialog, which) -> {
                    // Skip is the only button that keeps the app running; the presenter decides
                    // what follows.
                    presenter.afterOptionalUpdateSkipped();
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public void showMandatoryDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // Unlike the optional dialog there is no skip: both buttons end in finish, so the app
        // cannot continue from here.
        builder.setTitle(R.string.update_app)
                .setMessage(R.string.mandatory_update_message)
                .setPositiveButton(R.string.update, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=b12.b12schoolbus"));
                    startActivity(intent);
                    finish();
                })
                .setCancelable(false)
                .setNegativeButton(R.string.quit, (dialog, which) -> {
                    finish();
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter its view is gone, after the framework's own teardown.
        presenter.onDestroy();
    }

    private void initViews() {

    }

}
