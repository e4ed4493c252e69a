/*
 * Shows one chapter at a time from Book, starting at the one-based number passed in the "chapter"
 * extra. populateContent reloads the body and the title, hides the previous arrow on chapter 1 and
 * the next arrow on the last chapter, which comes from User, and scrolls back to the top.
 * prevChapter and nextChapter keep currentChapter within that range and redraw. processFinish
 * receives a JSON result and logs its "score" field.
 */
package com.tortarix.thegameoflife;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortarix.helpers.AsyncResponse;
import com.tortarix.objects.Book;
import com.tortarix.objects.User;

import org.json.JSONException;
import org.json.JSONObject;

public class Reader extends Activity implements AsyncResponse {
    /**
     * One-based chapter number, kept between 1 and User's chapter count by the navigation methods.
     */
    int currentChapter = 0;
    Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader);

        book = new Book(this);

        Bundle extras = getIntent().getExtras();
        // MainActivity puts the one-based chapter number under this key.
        currentChapter = extras.getInt("chapter");

        populateContent();

    }

    /**
     * The body and the title come from two separate getChapter calls, and each call reads
     * titles.txt and the chapter file again.
     */
    private void populateContent() {

        ((TextView)findViewById(R.id.bookcontent)).setText(Html.fromHtml(book.getChapter(currentChapter).getContent()));
        ((TextView)findViewById(R.id.booktitle)).setText(Html.fromHtml("<h1>" + book.getChapter(currentChapter).getTitle() + "</h1>"));

        ImageView prevButton = findViewById(R.id.prevButton);
        ImageView nextButton = findViewById(R.id.nextButton);

        // At chapter 1 the previous arrow is hidden, since prevChapter would not move anyway.
        if(currentChapter == 1) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        // Determine number of chapters
        int numChapters = new User().getNumChapters();

        // With 10 chapters, for example, the next arrow is hidden at chapter 10; nextChapter also
        // refuses to move past that count.
        if(currentChapter == numChapters) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        final ScrollView scroll = findViewById(R.id.contentscroll);
        // Resets the scroll so a newly shown chapter starts at its top.
        scroll.scrollTo(0, scroll.getTop());
    }

    /**
     * At chapter 1 the number stays the same, but the page is still redrawn.
     */
    public void prevChapter(View view) {
        if(currentChapter > 1) {
            currentChapter -= 1;
        }
        populateContent();
    }

    public void action(View view) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Opens the URL supplied by User in a browser.
        browserIntent.setData(Uri.parse(new User().getActionUrl()));
        startActivity(browserIntent);
    }

    public void nextChapter(View view) {
        // Unlike prevChapter, this redraws only when the chapter actually changes.
        if(currentChapter < new User().getNumChapters()) {
            currentChapter += 1;
            populateContent();
        }
    }

    @Override
    public void processFinish(JSONObject output) {
        //Here you will receive the result fired from async class
        //of onPostExecute(result) method.
        try {
            // getString throws JSONException when "score" is absent; the exception is caught and
            // printed, and nothing is logged.
            String score = output.getString("score");
            Log.i("info", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
