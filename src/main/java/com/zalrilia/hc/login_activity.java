/*
 * Login screen. A button click reads the two fields, validates them and checks for an active
 * network, then disables the button and calls CheckLogin. CheckLogin sends the credentials through
 * server_hub. On success it parses the returned user with Gson, stores the token, the credentials
 * and the user details through shared_pref, and opens MainActivity. Every callback re-enables the
 * button, and the failure paths show a message in txt. Pressing back asks before closing the app.
 */
package com.zalrilia.hc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrilia.hc.Models.login_response;
import com.zalrilia.hc.Models.user;
import com.zalrilia.hc.utils.server_hub;

public class login_activity extends AppCompatActivity {
    EditText edtpass, edtuserid;
    Button btnlogin;
    /**
     * Set in the click handler just before CheckLogin, which sends these values and later stores
     * them.
     */
    String userPas, userid;
    TextView txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        edtuserid = findViewById(R.id.input_email);
        edtpass = findViewById(R.id.input_password);
        btnlogin = findViewById(R.id.btn_login);
        txt = findViewById(R.id.txt1);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userid = edtuserid.getText().toString();
                userPas = edtpass.getText().toString();
                if (validate()) {
                    if (isNetworkAvailable()) {
                        // Disabled so that repeated taps cannot send parallel login requests. Each
                        // of the three callbacks turns it back on.
                        btnlogin.setEnabled(false);
                        CheckLogin();
                    } else {
                        // NoInternet closes the app when Ok is pressed, so the user cannot retry
                        // without relaunching.
                        NoInternet();
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        {
            AlertDialog.Builder dl= new AlertDialog.Builder(this);
            dl.setTitle("Exit Application?");
            dl.setMessage("Click yes to exit!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity closes this activity and every activity below it in the task.
                    finishAffinity();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dd=dl.create();
            dd.show();

        }
    }
    /**
     * No active network gives null and therefore false. A network that is still connecting counts
     * as available.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    public boolean validate() {
        boolean valid = true;
        String email = edtuserid.getText().toString();
        String password = edtpass.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtuserid.setError("enter a valid email address");
            valid = false;
        } else {
            edtuserid.setError(null);
        }
        if (password.isEmpty() ) {
            edtpass.setError("between 5 and 10 alphanumeric characters");
            valid = false;
        } else {
            edtpass.setError(null);
        }
        return valid;
    }
    public void CheckLogin()
    {
        // Clears the previous attempt's message before a new request.
        txt.setText("");
        final ProgressDialog PD = new ProgressDialog(this);
        PD.setMessage("Authenticating user, Please Wait...");
        PD.show();

        server_hub.getInstance().LogIn(userid, userPas, new server_hub.OnLoginResult() {
            @Override
            public void onLoggedIn(login_response res) {
                PD.dismiss();
                btnlogin.setEnabled(true);
                // The user payload in the response is parsed with Gson to get the id, HFMIS code,
                // role and HF name that are stored below.
                user u=new Gson().fromJson(res.getUser(),user.class);
                shared_pref db = new shared_pref(getApplicationContext());
                // The typed password is stored with the token, because splash_activity replays
                // these stored credentials to log in again on the next start.
                db.SaveCredentials(res.getAccessToken(), userid, userPas, u.getId(), u.getHfmisCode(), u.getRoleName(),u.getHFName());
                Intent I = new Intent(login_activity.this, MainActivity.class);
                // This activity is not finished, so it stays beneath MainActivity in the task.
                startActivity(I);
            }
            @Override
            public void onLoginFailed() {
                PD.dismiss();
                btnlogin.setEnabled(true);
                txt.setText("Username or password is incorrect!");
            }
            @Override
            public void onRequestFailed(int errorCode, String error) {
                btnlogin.setEnabled(true);
                PD.dismiss();
                // Transport or server errors are shown as inline text instead of the
                // wrong-credentials message.
                txt.setText(error);
            }
        });

    }

    void NoInternet() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog
                .setTitle("No internet access, Please try again later!")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishAffinity();
                            }
                        })
                .show();
    }


}
