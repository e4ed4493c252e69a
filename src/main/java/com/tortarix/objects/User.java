/*
 * Holds a reader's name and e-mail; the no-argument constructor leaves both empty, and the chapter
 * count and action URL are fixed values.
 */
package com.tortarix.objects;

public class User {
	private String name;
	private String email;

	public User() {
		this("", "");
	}

	public User(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The number of chapter files (1.txt to 3.txt) in the assets.
	 */
	public int getNumChapters() {
		return 3;
	}

	public String getActionUrl() {
		return "https://www.tortarix.com";
	}
}
