// Stand-in for the AIR runtime's FREExtension: the host creates it, initializes it, asks it for
// contexts and disposes it.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
