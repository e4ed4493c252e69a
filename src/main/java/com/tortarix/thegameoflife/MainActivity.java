/*
 * Launch screen: it records a launch for the rating prompt, asks for an e-mail address on first
 * run, then builds one button per chapter title read by Book. Each button's view id is its
 * zero-based position. A click stores that id in chapterToRead, and openReader sends it plus one
 * to Reader as the "chapter" extra, matching Book's one-based chapter files. The registration
 * dialog saves the trimmed address under "email" in the "PREFERENCE" shared preferences.
 * launchBootstrap checks that key on every onCreate, so the dialog keeps coming back until an
 * address is stored, unless developerMode is set.
 */
package com.tortarix.thegameoflife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortarix.helpers.PostEmail;
import com.tortarix.objects.Book;
import com.tortarix.objects.User;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity {

    /**
     * Set only by launchBootstrap when an e-mail is already stored or developerMode is on; it
     * stays null while the registration dialog is showing.
     */
    User user;
    boolean developerMode = false;

    /**
     * Zero-based index of the last tapped title button, written by the click listener just before
     * it calls openReader.
     */
    int chapterToRead;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RateThisApp.Config config = new RateThisApp.Config(4, 3);
        RateThisApp.init(config);
        // The rating library is configured and this launch recorded before it is asked whether to
        // show its dialog.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The registration dialog that this may open cannot be cancelled, but the chapter buttons
        // below are still built behind it.
        launchBootstrap();

        ArrayList<String> titles = new Book(this).generateTitles();
        LinearLayout buttonContainer = findViewById(R.id.buttonContainer);

        Iterator<String> ic = titles.iterator();
        int i = 0;
        while (ic.hasNext()) {
            //Create the button
            Button button = new Button(this);
            button.setText(ic.next());
            button.setTextColor(Color.BLACK);
            // The id is the button's position, so the first title gets id 0; the listener reads it
            // back with v.getId() to know which chapter was chosen.
            button.setId(i);
            button.setOnClickListener(
                    new Button.OnClickListener() {
                        public void onClick(View v) {
                               chapterToRead = v.getId();
                               openReader();
                        }
                    }
            );
            buttonContainer.addView(button);
            i++;
        }

    }

    /**
     * Shows an alert only when isInternetAvailable is false, and its Ok button just closes it;
     * with a network the method does nothing.
     */
    private void startDownloadIfInternet() {

        if(!isInternetAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle("No Internet Connection")
                    .setMessage("It appears like you're not connected to the Internet. Please connect to the Internet so you can download this audio.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    private void openReader () {
        Bundle bundle = new Bundle();
        // Adds one to turn the zero-based button id into the one-based chapter number that Reader
        // and Book use; tapping the first button sends 1, which loads "1.txt".
        bundle.putInt("chapter", chapterToRead + 1);

        Intent intent = new Intent(this, Reader.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when there is no active network, so any active network
        // counts as available.
        return activeNetworkInfo != null;
    }

    /**
     * Builds a registration dialog that cannot be cancelled; the message is a parameter so the
     * same dialog can be shown again with an error prompt.
     */
    public void firstLaunchModal(String message) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText nameTextField = new EditText(this);
        final EditText emailTextField = new EditText(this);

        nameTextField.setHint("Enter your first name.");
        emailTextField.setHint("Enter your e-mail address here.");

        // The layout shows the e-mail field followed by the opt-in checkbox.
        layout.addView(emailTextField);

        //Now Configure the opt-in CheckBox.
        final CheckBox isOptInForEmail = new CheckBox(this);
        isOptInForEmail.setText("Opt in for occasional e-mails, updates and tips related to personal finances.");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;

        layout.addView(isOptInForEmail);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Quick Registration");
        builder.setView(layout);
        builder.setMessage(message);
        // Without cancel, Submit is the only way to close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //User Settings Set.
                String email = emailTextField.getText().toString();
                email = email.trim();

                // The name is always empty here, matching the empty name saved to preferences
                // below.
                User user = new User("", email);

                PostEmail sendEmail = new PostEmail(user);

                // For an invalid address, the current dialog closes on Submit and a fresh one
                // opens with an error message, repeating until the address passes.
                if(!PostEmail.isValidEmail(email)) {
                    firstLaunchModal("Please Enter a Valid E-mail Address to Continue.");
                } else {
                    SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    // commit writes synchronously, so the next launchBootstrap finds the "email"
                    // key and skips registration.
                    settings.edit().putString("name", "").putString("email", email).commit();

                    // The address is saved either way, but it is posted only when the opt-in box
                    // is ticked.
                    if (isOptInForEmail.isChecked()) {
                        sendEmail.post();
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        // Forces the soft keyboard open so the e-mail field can be typed into straight away.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    public void launchBootstrap()
    {
        // Check e-mail.
        String email = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("email", "");
        // An empty string is the default for a missing key, so this means no address has been
        // saved yet; developerMode skips the prompt.
        if (email.equals("") && !developerMode) {
            firstLaunchModal("Quick registration. Enter your e-mail address below to save your settings and receive updates.");
        } else {
            user = new User(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("name", ""),
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("email", ""));
        }

    }
}
