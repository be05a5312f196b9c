// Stand-in for the AIR runtime's exception of the same name; the real one comes with the AIR runtime.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
	public FREInvalidObjectException(String message) {
		super(message);
	}
}
