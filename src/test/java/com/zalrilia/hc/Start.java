/*
 * Builds the launch intent's splash activity and prints its visible texts, then runs the looper
 * until the splash either starts another activity or shows a dialog. That activity is built from
 * the class named in the intent and printed, or else the dialog's title and views are printed.
 */
package com.zalrilia.hc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way it runs here: its launcher activity under Robolectric, against the server
 * that -Dhc.server names, and prints the screen it reaches (see README). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalrilia.hc");
        Activity splash = Robolectric.buildActivity(splash_activity.class, launcher).setup().get();
        print(splash);
        // Advances the clock a second so that delayed splash work due in that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null || StubServer.latestDialog() != null);
        // Takes the started intent off the queue; null here means the wait ended on a dialog.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            Dialog dialog = StubServer.latestDialog();
            System.out.println("Dialog: " + StubServer.dialogTitle());
            print(dialog.getWindow().getDecorView());
        } else {
            // The class is loaded by the name in the intent's component, and the intent is passed
            // on as that activity's own.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(screen);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id, whose getId() is -1, print with an empty name.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            // The hint, when set, follows in brackets, so empty fields still show what they ask
            // for.
            System.out.println("  " + view.getClass().getSimpleName() + " " + name + ": " + text.getText() + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        }
        // Buttons and EditTexts are TextViews too, so they print in the branch above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
