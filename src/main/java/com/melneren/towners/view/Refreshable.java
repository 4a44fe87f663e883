/*
 * Declares a single refresh() callback for views that can reload their contents.
 */
package com.melneren.towners.view;

public interface Refreshable {
	public void refresh();

}
