// Stand-in for the AIR runtime's FREFunction: the host calls it when ActionScript calls the function.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
