/*
 * Finds the MAIN/LAUNCHER activity through the package manager and starts it with Robolectric. It
 * then walks every alert dialog still showing and the activity's content view. For each visible
 * text view it prints the text, or the hint when the text is empty.
 */
package com.tortarix.thegameoflife;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: does what a phone's launcher does, then prints what the screen shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        // The class name comes from the manifest, so a launcher entry that is not an Activity
        // fails here with ClassCastException.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so any dialog shown during
        // startup already exists when the loop below runs.
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();

        System.out.println("Started " + activity.getLocalClassName() + " (" + activity.getTitle() + ")");
        // Dialogs that were shown and later dismissed stay in this list, which is why isShowing is
        // checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
                System.out.println("Dialog: " + alert.getTitle() + "\n  " + alert.getMessage());
                print(alert.getView());
                // button1 is the dialog's positive button, so printing its parent lists the whole
                // button row.
                print(dialog.findViewById(android.R.id.button1).getParent());
            }
        }
        System.out.println("Screen:");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(Object view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((View) view).getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            // Buttons, EditTexts and CheckBoxes all extend TextView, so they are printed too; an
            // empty one shows its hint in parentheses.
            System.out.println("  " + kind + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
    }
}
