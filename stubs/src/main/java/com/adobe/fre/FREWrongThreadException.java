// Stand-in for the AIR runtime's exception of the same name; the real one comes with the AIR runtime.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	public FREWrongThreadException(String message) {
		super(message);
	}
}
