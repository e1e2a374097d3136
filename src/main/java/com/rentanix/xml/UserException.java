/*
 * Checked exception that carries only a message, with no cause.
 */
package com.rentanix.xml;

public class UserException extends Exception {

	public UserException(String message) {
		super(message);
	}

}
