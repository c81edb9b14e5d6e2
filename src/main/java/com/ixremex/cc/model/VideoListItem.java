/*
 * Groups a named list of Video entries, where details is null until set.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "Video")
public class VideoListItem implements Serializable {

	public String name="";

	public List<Video> details;
}
