package com.vellania.ui.tables;

/**
 * Emoticon tables: the Unicode emoticon block U+1F600-U+1F64F. stringTable holds the hex code
 * that names each drawable ("e_" + code), charTable the UTF-16 text inserted for the same index.
 */
public class LookupTables {

	static final int FIRST_CODE_POINT = 0x1F600;
	static final int LAST_CODE_POINT = 0x1F64F;

	public static String[] stringTable = new String[LAST_CODE_POINT - FIRST_CODE_POINT + 1];
	public static char[][] charTable = new char[LAST_CODE_POINT - FIRST_CODE_POINT + 1][];

	static {
		for (int i = 0; i < stringTable.length; i++) {
			stringTable[i] = Integer.toHexString(FIRST_CODE_POINT + i);
			charTable[i] = Character.toChars(FIRST_CODE_POINT + i);
		}
	}
}
