// Stand-in for the AIR runtime's exception of the same name; the real one comes with the AIR runtime.
package com.adobe.fre;

public class FREASErrorException extends Exception {
	public FREASErrorException(String message) {
		super(message);
	}
}
