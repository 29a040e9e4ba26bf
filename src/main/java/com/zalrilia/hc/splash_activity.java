/*
 * Splash screen that plays an animated background and, after one second, decides where the app
 * goes next. startApp checks for Wi-Fi or mobile transport with MerlinsBeard, confirms that the
 * internet is reachable, and then asks server_hub for the app version. If the version matches,
 * Next sends a user who is not logged in to login_activity, or logs in again with the stored
 * credentials, refreshes the stored session and opens MainActivity. A version mismatch shows a
 * mandatory-update dialog, and failures show a dialog whose Ok button closes the app. The Merlin
 * connect, disconnect and bind callbacks are registered in onResume.
 */
package com.zalrilia.hc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zalrilia.hc.Models.app_version;
import com.zalrilia.hc.Models.login_response;
import com.zalrilia.hc.Models.user;
import com.zalrilia.hc.utils.server_hub;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.NetworkStatus;

public class splash_activity extends MerlinActivity implements Connectable, Disconnectable, Bindable{
    /**
     * Enables connectable, disconnectable and bindable callbacks, matching the three register
     * calls in onResume.
     */
    protected Merlin createMerlin() {
        return new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().withBindableCallbacks().build(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerConnectable(this);
        registerDisconnectable(this);
        registerBindable(this);
    }
    @Override
    public void onBind(NetworkStatus networkStatus) {
        // onBind receives the network status current at registration. An unavailable status is
        // passed to onDisconnect, whose body is empty.
        if (!networkStatus.isAvailable()) {
            this.onDisconnect();
        }
    }
    @Override
    public void onConnect() {

    }
    @Override
    public void onDisconnect() {

    }
    FrameLayout rootLayout;
    public shared_pref pref;
    /**
     * Read once in onCreate. Next relies on this value, not on a fresh read.
     */
    boolean loggedIn = false;
    private MerlinsBeard merlinsBeard;
    /**
     * Bound to the main looper so that startApp and its dialogs start on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rootLayout = findViewById(R.id.root_layout);
        merlinsBeard = new MerlinsBeard.Builder().build(this);
        pref = new shared_pref(getApplicationContext());
        loggedIn = pref.CheckLoggedIn();
        // The root layout's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) rootLayout.getBackground();
        animationDrawable.setEnterFadeDuration(1500);
        animationDrawable.setExitFadeDuration(3000);
        animationDrawable.start();

        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        startApp();
                    }
                }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends must not start the app from a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void startApp() {

        // If neither Wi-Fi nor mobile is connected, the app goes straight to NoInternet. Otherwise
        // MerlinsBeard is asked whether the internet is actually reachable before the server is
        // called.
        if (merlinsBeard.isConnectedToWifi() || merlinsBeard.isConnectedToMobileNetwork()) {

            merlinsBeard.hasInternetAccess(new MerlinsBeard.InternetAccessCallback() {
                @Override
                public void onResult(boolean hasInternetAccess) {
                    if (hasInternetAccess) {
                        server_hub.getInstance().GetAppVersion(new server_hub.OnAppversionResult() {
                            @Override
                            public void onSuccess(app_version res) {
                                if (res != null) {
                                    // The server's version string must equal this value exactly.
                                    // "1.0.2", "1.0.1 " or a null version all lead to the update
                                    // dialog.
                                    String currentVersion = "1.0.1";
                                    if(currentVersion.equals(res.getVersion()))
                                    {
                                        Next();
                                    }
                                    else
                                    {
                                        AlertDialog.Builder dlBuilder = new AlertDialog.Builder(splash_activity.this);
                                        // The dialog cannot be cancelled, and its only button
                                        // opens the store listing, so there is no path from it
                                        // into the app.
                                        dlBuilder.setTitle("Update Available!").setCancelable(false).setMessage("This is a mandatory update.").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalrilia.hc")));
                                            }
                                        }).show();
                                    }

                                } else {
                                    // A null version response is treated as an error, and Ok
                                    // closes the app.
                                    AlertDialog.Builder dlBuilder = new AlertDialog.Builder(splash_activity.this);
                                    dlBuilder.setTitle("Something Went Wrong, Please try again later!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finishAffinity();
                                        }
                                    }).show();
                                }
                            }
                            @Override
                            public void onFailed(int errorCode, String error) {
                                AlertDialog.Builder dlBuilder = new AlertDialog.Builder(splash_activity.this);
                                dlBuilder.setTitle(error).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishAffinity();
                                    }
                                }).show();
                            }
                        });
                    } else {
                        NoInternet();
                    }
                }
            });
        } else {
            NoInternet();
        }

    }

    void Next() {
        // finish() removes the splash screen so that pressing back from login does not return
        // here.
        if (!loggedIn) {
            startActivity(new Intent(getApplicationContext(), login_activity.class));
            finish();
            return;
        } else {
            // Replays the credentials saved at the last login to get a fresh token.
            server_hub.getInstance().LogIn(pref.GetLoggedInUser(), pref.GetLoggedInPassword(), new server_hub.OnLoginResult() {
                @Override
                public void onLoggedIn(login_response res) {
                    user u=new Gson().fromJson(res.getUser(),user.class);
                    shared_pref db = new shared_pref(getApplicationContext());
                    // The arguments read the old user name and password before any write, so those
                    // two values are stored unchanged while the token and user details are
                    // updated.
                    db.SaveCredentials(res.getAccessToken(), pref.GetLoggedInUser(), pref.GetLoggedInPassword(), u.getId(), u.getHfmisCode(), u.getRoleName(),u.getHFName());

                    startActivity(new Intent(splash_activity.this, MainActivity.class));
                    finish();
                }
                @Override
                public void onLoginFailed() {
                    // Rejected stored credentials send the user to the login screen to enter new
                    // ones.
                    startActivity(new Intent(getApplicationContext(), login_activity.class));
                    finish();
                }
                @Override
                public void onRequestFailed(int ErrorCode, String error) {
                    // Any request failure is reported as no internet, and the app closes when Ok
                    // is pressed.
                    NoInternet();
                }
            });

        }
    }

    /**
     * Shared by every connectivity failure in this screen. Ok closes the whole task through
     * finishAffinity.
     */
    void NoInternet() {
        AlertDialog.Builder dlBuilder = new AlertDialog.Builder(this);
        dlBuilder.setTitle("No internet access, Please try again later!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAffinity();
            }
        }).show();
    }


}
