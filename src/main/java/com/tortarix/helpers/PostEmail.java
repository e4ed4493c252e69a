/*
 * Checks e-mail addresses and sends a user's address and name to the mailing-list server as a
 * form-encoded POST. The constructor only stores the User, whose e-mail and name are read when the
 * background thread runs. serverUrl is a mutable static that is also read only then, so a test can
 * point it at a local server before calling post.
 */
package com.tortarix.helpers;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.tortarix.objects.User;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PostEmail {
    /**
     * The mailing-list server. stubs/MailingListServer.java stands in for it on this machine.
     */
    public static String serverUrl = "http://localhost:8089/subscribe";

    private User user;

    public PostEmail(User user) {
        this.user = user;
    }

    public static boolean isValidEmail(String email) {
        // A null or empty string gives false before the pattern runs, so the matcher never
        // receives null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Posts the user's e-mail and name on a thread of its own. A failure is only logged.
     */
    public void post() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Each value is URL-encoded, so an @ is sent as %40; a null e-mail or name
                    // throws here and falls into the catch below.
                    String body = "email=" + URLEncoder.encode(user.getEmail(), "UTF-8")
                            + "&name=" + URLEncoder.encode(user.getName(), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode waits for the server's reply; the status code is only logged
                    // and never checked.
                    Log.i("info", "Mailing list answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
