package com.zalneVio;

import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Registers an InstallReceiver for the calling context, so that package installs, removals and
 * force stops come back as INSTALL_COMPLETE status events.
 */
public class RegisterReceiverFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		filter.addDataScheme("package");
		context.getActivity().registerReceiver(new InstallReceiver(context), filter);
		return null;
	}

}
