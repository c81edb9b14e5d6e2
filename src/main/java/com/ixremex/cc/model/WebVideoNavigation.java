package com.ixremex.cc.model;

/**
 * A video website shown in the navigation list: its name, logo and address.
 */
public class WebVideoNavigation {

	private String name;
	/**
	 * A drawable resource id, not an address.
	 */
	private int logoResId;
	private String webAddress;

	public WebVideoNavigation(String name, int logoResId, String webAddress) {
		this.name = name;
		this.logoResId = logoResId;
		this.webAddress = webAddress;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the resource id of the logo.
	 */
	public int getLogo() {
		return logoResId;
	}

	public String getWebAddress() {
		return webAddress;
	}

}
