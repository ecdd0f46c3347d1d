/*
 * Mutable state of one upload, updated by ImageUploader after each chunk.
 */
package com.vellania.util;

public class UploadItem {
	public long totalBytes;
	public long sentBytes;
	public byte[] data;
	public String name;
	public int status;
	public String resultId;
}
