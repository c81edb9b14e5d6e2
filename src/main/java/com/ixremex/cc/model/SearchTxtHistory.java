/*
 * Stores one search text per row of the "SearchTxtHistory" table, keyed by an int id.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "SearchTxtHistory")
public class SearchTxtHistory implements Serializable {

	@Column(name = "id")
	@Id
	public int id;

	@Column(name = "txt")
	public String txt;

}
