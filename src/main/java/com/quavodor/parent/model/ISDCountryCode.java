/*
 * Immutable country and dialling-code pair. Both values are final and set only in the constructor,
 * and it is Serializable so it can be passed or stored whole.
 */
package com.quavodor.parent.model;

import java.io.Serializable;

/**
 * A country and its dialling code without the plus sign, e.g. "India" and "91".
 */
public class ISDCountryCode implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the class's fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private final String countryName;
	private final String countryDialCode;

	public ISDCountryCode(String countryName, String countryDialCode) {
		this.countryName = countryName;
		this.countryDialCode = countryDialCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryDialCode() {
		return countryDialCode;
	}
}
