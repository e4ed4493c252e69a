/*
 * Robolectric tests of the Reader screen and of Chapter. They open a chapter by number through the
 * chapter extra and check that prev is hidden on the first chapter and next on the last. They also
 * page with both buttons, follow the action button to a browser, and check that processFinish logs
 * a score.
 */
package com.tortarix.thegameoflife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortarix.objects.Chapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /** Opens Reader as MainActivity.openReader does. */
    private static Reader open(int chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reader.class).putExtra("chapter", chapter);
        // setup() creates and resumes the activity, so the views are filled before the test reads
        // them.
        return Robolectric.buildActivity(Reader.class, intent).setup().get();
    }

    private static String title(Reader reader) {
        // The text is trimmed so whitespace around the heading does not affect the comparison.
        return ((TextView) reader.findViewById(R.id.booktitle)).getText().toString().trim();
    }

    private static int visibility(Reader reader, int id) {
        return reader.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheChapterAndHidesPrevOnTheFirstAndNextOnTheLast() {
        Reader reader = open(1);
        assertEquals("Spend Less Than You Earn", title(reader));
        String content = ((TextView) reader.findViewById(R.id.bookcontent)).getText().toString();
        // The content itself is the assertion message, so a failure shows the text that was found.
        assertTrue(content, content.startsWith("Every plan for money"));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.prevButton));
        assertEquals(View.VISIBLE, visibility(reader, R.id.nextButton));

        reader = open(3);
        assertEquals("Let Time Do the Work", title(reader));
        assertEquals(View.VISIBLE, visibility(reader, R.id.prevButton));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.nextButton));
    }

    @Test
    public void prevAndNextMoveOneChapterAndStopAtTheEnds() {
        Reader reader = open(1);
        View prev = reader.findViewById(R.id.prevButton);
        View next = reader.findViewById(R.id.nextButton);
        // performClick still fires on an invisible view, so this proves that chapter 1 stays put,
        // not just that the button is hidden.
        prev.performClick();
        assertEquals("Spend Less Than You Earn", title(reader));
        next.performClick();
        assertEquals("Build a Safety Net", title(reader));
        next.performClick();
        // This second click happens on chapter 3, where next is hidden, and the title must stay on
        // the last chapter.
        next.performClick();
        assertEquals("Let Time Do the Work", title(reader));
        prev.performClick();
        assertEquals("Build a Safety Net", title(reader));
    }

    @Test
    public void actionOpensTheBrowser() {
        Reader reader = open(2);
        ((ViewGroup) reader.findViewById(R.id.prevButton).getParent()).getChildAt(1).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://www.tortarix.com", intent.getDataString());
    }

    @Test
    public void processFinishLogsTheScoreAndSurvivesItsAbsence() throws Exception {
        Reader reader = open(1);
        reader.processFinish(new JSONObject("{\"score\":\"42\"}"));
        // A JSON object with no score must neither throw nor log, so exactly one info entry
        // results.
        reader.processFinish(new JSONObject());
        assertEquals(1, ShadowLog.getLogsForTag("info").size());
        assertEquals("42", ShadowLog.getLogsForTag("info").get(0).msg);
    }

    @Test
    public void chapterSplitsTitleFromContent() {
        Chapter chapter = new Chapter("<h1>Title</h1><p>Text</p>");
        assertEquals("Title", chapter.getTitle());
        assertEquals("<p>Text</p>", chapter.getContent());
        // Empty text has no h1, so the title keeps its empty default.
        assertEquals("", new Chapter("").getTitle());
        assertEquals("<p>Text</p>", new Chapter("<p>Text</p>").getContent());
    }
}
