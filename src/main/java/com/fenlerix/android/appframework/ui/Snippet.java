/*
 * Holds an empty main entry point that does nothing.
 */
package com.fenlerix.android.appframework.ui;

public class Snippet {

	public static void main(String[] args) {
	}

}
