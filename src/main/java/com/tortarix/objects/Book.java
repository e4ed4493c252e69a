/*
 * Loads book text from the app's bundled assets: titles.txt holds one chapter title per line, and
 * each chapter body sits in an asset named by its one-based number plus ".txt". getChapter takes
 * the matching title line through getLine, puts it before the body as an h1 heading and wraps the
 * result in a Chapter. generateTitles splits the same titles file into a list. Both read through
 * getStringFromFile, which opens the asset with the stored Context. Read errors are printed and
 * give empty text instead of being thrown.
 */
package com.tortarix.objects;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

public class Book {
	ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	private Context context;
	private User user;
	
	private int numChapters = 0;
	
	public Book(Context context) {
		this.context = context;
		this.numChapters = new User().getNumChapters();
	}
	
	public ArrayList<String> generateTitles()
    {
        String arrayTitle = "";

        // Get entire title array
        
        try {
			arrayTitle = getStringFromFile("titles.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
        ArrayList<String> titles = new ArrayList<String>();
        // The pattern splits on either CRLF or LF endings, and split drops the trailing empty
        // string left by the final "\n". If the read failed, arrayTitle is still "" and the list
        // holds one empty title.
        for (String s: arrayTitle.split("\\r?\\n")) {
            titles.add(s);
        }
        return titles;
    }

    public Chapter getChapter(int chapterNum) {
    	String text = "";
    	
    	try {
    		String titles = getStringFromFile("titles.txt");
    		// chapterNum is one-based but getLine counts from zero, so chapter 3 takes the third
    		// line (index 2).
    		String title = getLine(titles, chapterNum - 1);
			// If either read throws, text keeps its empty value, so the Chapter is built from "".
			text = "<h1>" + title + "</h1>" + getStringFromFile(chapterNum + ".txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return new Chapter(text);
    	
    }

    public ArrayList<String> getTitles() {
    	ArrayList<String> returnTitles = new ArrayList<String>();
    	Iterator<Chapter> chaptersIterator = chapters.iterator();
    	while (chaptersIterator.hasNext()) {
    		Chapter chapter = chaptersIterator.next();
    		returnTitles.add(chapter.getTitle());
    	}
    	return returnTitles;
    }
    
    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators, so each line gets "\n" again and the result ends
            // with a newline unless the stream is empty.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public String getStringFromFile (String filePath) throws Exception {
        InputStream fin = context.getAssets().open(filePath);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();        
        return ret;
    }
    
    public int getNumChapters() {
    	return chapters.size();
    }
    
    /**
     * Returns the zero-based numLine-th line of text, or "" when numLine is negative or past the
     * last line; it reads to the end even after finding a match.
     */
    public String getLine(String text, int numLine) {
    	String lineToCheck = "";
    		
    	try {
			BufferedReader br = new BufferedReader(new StringReader(text));
			String line = "";
			int i = 0;
			while((line = br.readLine()) != null) {
				if(i == numLine) {

					lineToCheck = line;
				}
				i++;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return lineToCheck;
    }
    
}
