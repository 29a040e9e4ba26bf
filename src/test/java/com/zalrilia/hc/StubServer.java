package com.zalrilia.hc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.utils.server_hub;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Runs stubs/server.py on a free port for a test, points server_hub at it, and helps drive the screens. */
public class StubServer extends ExternalResource {
    static final String EMAIL = "admin@hc.test";
    static final String PASSWORD = "admin123";
    private final String[] data;
    private Process process;

    StubServer(String... data) {
        this.data = data;
    }

    @Override
    protected void before() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port));
        for (String file : data) {
            builder.command().add(file);
        }
        process = builder.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("hc.server", "http://127.0.0.1:" + port + "/");
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** Signs in on the login screen and opens the main screen that it starts. */
    static MainActivity signedIn() throws Exception {
        final login_activity login = Robolectric.buildActivity(login_activity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Makes a save call through server_hub and waits for the server's "N". */
    static void saved(Consumer<server_hub.OnSaveResult> call) throws Exception {
        final String[] err = new String[1];
        call.accept(new server_hub.OnSaveResult() {
            @Override
            public void onSuccess(generic_response_form result) {
                err[0] = result.getErr();
            }

            @Override
            public void onFailed(int errorCode, String error) {
                err[0] = error;
            }
        });
        await(() -> err[0] != null);
        assertEquals("N", err[0]);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens another screen from the menu at once, before an answer that the looper holds can reach the one left. */
    static void leaveFor(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        TextView title = latestDialog() == null ? null : (TextView) latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Types into a field the way a user does: it takes focus first, so the field it left stores its value. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    static void clickInDialog(String text) {
        click(latestDialog().getWindow().getDecorView(), text);
    }

    /** Waits for the screens' success dialog and closes it with its Ok button. */
    static void confirmSaved() throws Exception {
        await(() -> "Data Saved Successfully!".equals(dialogTitle()));
        clickInDialog("Ok");
    }

    static void click(View root, String text) {
        Button button = find(root, text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
