/*
 * Returns "ok" after reading the first argument, and also the second when the first equals
 * "TaskFront"; if either read throws, the result is "ERR".
 */
package com.zalneVio;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartServiceFunction implements FREFunction{

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject("ok");
			ctx.getActivity();
			String functionName= args[0].getAsString();
			if(functionName.equals("TaskFront")){
				args[1].getAsString();
			}
			
		} catch (Exception ex) {
			try {
				result = FREObject.newObject("ERR");
			} catch (Exception err) {
			}
		}
		return result;
	}

}
