/*
 * Each method returns a fixed literal, so the sort order that SettingsActivity writes and the
 * order the history is read in agree only through these values.
 */
package com.rentanix;

/**
 * Names shared between screens: the history's sort-order preference key and its two values.
 */
public class Identifiers {

	public static String kSortOrder() {
		return "sort_order";
	}

	public static String SortOrderMostRecent() {
		return "most_recent";
	}

	public static String SortOrderAlphabetical() {
		return "alphabetical";
	}
}
