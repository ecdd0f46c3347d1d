/*
 * Holds two strings, both null until assigned.
 */
package com.vellania.profile;

public class ProfilePair {
	String first = null;

	String second = null;
}
