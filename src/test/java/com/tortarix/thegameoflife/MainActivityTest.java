/*
 * Robolectric tests of the main screen. They cover the chapter buttons that open Reader, the
 * registration dialog that repeats until an address is valid and is skipped once one is stored,
 * the opt-in POST to a local HTTP server, and the rating dialog on the third launch. Each test
 * builds fresh activities with launch() and reads or seeds the PREFERENCE file in which the
 * activity keeps the e-mail and name.
 */
package com.tortarix.thegameoflife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.tortarix.helpers.PostEmail;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences preferences() {
        // The tests assert on the email and name keys of this file, so the activity must write
        // them to the same file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    private static AlertDialog submit(String email, boolean optIn) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view must hold the e-mail field first and the opt-in box second; any
        // other order breaks these casts.
        ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) layout.getChildAt(0)).setText(email);
        ((CheckBox) layout.getChildAt(1)).setChecked(optIn);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handler and any dialog it shows, so the latest
        // dialog is the one that followed the click.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsOneButtonPerTitleAndOpensItsChapter() {
        ViewGroup buttons = launch().findViewById(R.id.buttonContainer);
        assertEquals(3, buttons.getChildCount());
        assertEquals("Spend Less Than You Earn", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Let Time Do the Work", ((Button) buttons.getChildAt(2)).getText().toString());

        buttons.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("chapter", 0));
    }

    @Test
    public void registrationRepeatsUntilValidThenIsRemembered() {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quick Registration", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // An invalid address brings back a dialog that now carries the error message.
        dialog = submit("not an address", false);
        assertTrue(dialog.isShowing());
        assertEquals("Please Enter a Valid E-mail Address to Continue.", shadowOf(dialog).getMessage().toString());

        // The spaces around the address show that it is trimmed before it is stored.
        assertFalse(submit(" reader@example.com ", false).isShowing());
        assertEquals("reader@example.com", preferences().getString("email", null));
        assertEquals("", preferences().getString("name", null));

        // Clearing the shadow's record of dialogs lets the null check prove that the next launch
        // showed none.
        ShadowAlertDialog.reset();
        MainActivity again = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("reader@example.com", again.user.getEmail());
    }

    @Test
    public void postsTheAddressOnlyOnOptIn() throws Exception {
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is then written into serverUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        PostEmail.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/subscribe";
        try {
            launch();
            submit("quiet@example.com", false);
            // Clearing the stored e-mail makes the next launch ask to register again.
            preferences().edit().clear().commit();
            launch();
            submit("reader@example.com", true);

            // Only the second submission opted in, so the single body must carry its address, with
            // %40 for the @ and an empty name.
            assertEquals("email=reader%40example.com&name=", received.poll(10, TimeUnit.SECONDS));
            // A short wait for a second body checks that the opted-out address was never posted.
            assertNull(received.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void asksForARatingOnTheThirdLaunch() {
        // A stored e-mail skips registration, so any dialog seen later can only be the rating one.
        preferences().edit().putString("email", "reader@example.com").commit();
        launch();
        launch();
        // Two launches are still under the rating threshold, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity third = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.tortarix.thegameoflife", intent.getDataString());
    }
}
