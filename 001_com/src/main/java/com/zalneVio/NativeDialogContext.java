/*
 * Builds a native alert from the string arguments and shows it on the host activity. It returns to
 * AIR at once and reports the pressed button later, through an asynchronous status event. The
 * shown dialog is kept so that dispose can dismiss it.
 */
package com.zalneVio;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * AIR context for a native alert dialog. showAlertDialog(title, message, positive[, negative])
 * shows it on the activity; the pressed button comes back as the status event
 * NATIVE_DIALOG_CLOSED with "positive" or "negative".
 */
public class NativeDialogContext extends FREContext {
	public static final String NATIVE_DIALOG_CLOSED = "NATIVE_DIALOG_CLOSED";
	/**
	 * Holds only the most recently shown dialog; a second show replaces the reference, so dispose
	 * dismisses only the latest.
	 */
	private AlertDialog alertDialog;

	@Override
	public void dispose() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("showAlertDialog", new ShowAlertDialogFunction());
		return functionMap;
	}

	class ShowAlertDialogFunction implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			try {
				// With setCancelable(false) the back key cannot close the dialog, so it ends only
				// through a button, and each close sends an event.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setTitle(args[0].getAsString())
						.setMessage(args[1].getAsString())
						.setCancelable(false)
						.setPositiveButton(args[2].getAsString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dispatchStatusEventAsync(NATIVE_DIALOG_CLOSED, "positive");
							}
						});
				// The negative button is added only when a fourth argument is given; with three
				// arguments the dialog has a single button.
				if (args.length > 3) {
					builder.setNegativeButton(args[3].getAsString(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dispatchStatusEventAsync(NATIVE_DIALOG_CLOSED, "negative");
						}
					});
				}
				alertDialog = builder.show();
			} catch (Exception e) {
				// Too few arguments, or a getAsString failure, lands here: nothing is shown and no
				// event follows.
				e.printStackTrace();
			}
			// Always null, because the answer arrives later as NATIVE_DIALOG_CLOSED.
			return null;
		}
	}
}
