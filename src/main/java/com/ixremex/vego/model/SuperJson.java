package com.ixremex.vego.model;

import java.io.Serializable;

/**
 * Common base of the JSON reply classes. It has no fields, so no JSON name clashes with a subclass.
 */
public class SuperJson implements Serializable {

	/**
	 * Fixed, so the serialized form of this class stays readable when the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

}
