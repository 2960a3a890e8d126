/*
 * Immutable item for DropdownButton; only its name can be read, as the label shown and listed.
 */
package com.dorletec.util;

public class DropBean {

	private final String name;
	private final int id;
	private final String value;

	public DropBean(String name, int id, String value) {
		this.name = name;
		this.id = id;
		this.value = value;
	}

	public String getName() {
		return name;
	}
}
