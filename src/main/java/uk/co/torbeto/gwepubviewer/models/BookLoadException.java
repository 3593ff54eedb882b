/*
 * Checked exception thrown by the Book constructor; it carries the partly built book that failed
 * to load.
 */
package uk.co.torbeto.gwepubviewer.models;

public class BookLoadException extends Exception {

	final Book book;
	
	public BookLoadException(final Book book) {
		super();
		this.book = book;
	}
}
