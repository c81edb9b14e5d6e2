package com.ixremex.cc.sdvideo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video file found on the SD card.
 */
@DatabaseTable(tableName = "files")
public class POMedia {

	/**
	 * 0 until inserted; the database assigns the id.
	 */
	@DatabaseField(generatedId = true)
	public long _id;

	@DatabaseField
	public String title;

	/** Lower-case title, used to sort the list. */
	@DatabaseField
	public String title_key;

	@DatabaseField
	public String path;

	/**
	 * Size in bytes when the file was scanned.
	 */
	@DatabaseField
	public long file_size;

	/** Bytes written so far while the file is still being downloaded; 0 when complete. */
	@DatabaseField
	public long temp_file_size;

	public POMedia() {
	}
}
