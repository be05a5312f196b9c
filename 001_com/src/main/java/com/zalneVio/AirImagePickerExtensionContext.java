/*
 * Lets AIR take a photo with the device camera app and get back the saved file path. displayCamera
 * clears _pickerActivity and starts PickerActivity; onCreatePickerActivity then stores the
 * activity it is given and, from it, fires an image-capture intent whose output file is prepared
 * here. onPickerActivityResult turns the outcome into a DID_FINISH_PICKING or DID_CANCEL status
 * event and finishes the picker. _cameraOutputPath is shared by intent preparation, the event
 * payload and getPictureURL.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirImagePickerExtensionContext extends FREContext {
	public final static int NO_ACTION = -1;
	public final static int CAMERA_ACTION = 1;
	/**
	 * Absolute path of the last file handed to the camera; null until the first capture is
	 * prepared, and not cleared afterwards.
	 */
	private String _cameraOutputPath;
	/**
	 * Picker activity of the current capture; set to null before each launch so
	 * onCreatePickerActivity starts at most one capture per displayCamera call.
	 */
	PickerActivity _pickerActivity;

	/* For Extension Context. */
	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("isCameraAvailable", new IsCameraAvailableFunction());
		functionMap.put("displayCamera", new DisplayCameraFunction());
		return functionMap;
	}

	/* For Native Context. */
	public Boolean isCameraAvailable() {
		// True only when the device reports a camera and at least one installed activity handles
		// ACTION_IMAGE_CAPTURE.
		Boolean hasCameraFeature = getActivity().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		return hasCameraFeature && isActionAvailable(CAMERA_ACTION);
	}

	public void displayCamera() {
		startPickerActivityForAction(CAMERA_ACTION);
	}

	private void dispatchResultEvent(Boolean isnormal) {
		if (_pickerActivity != null) {
			_pickerActivity.finish();
		}
		String code;
		// Cancel and failure share DID_CANCEL; any result code other than RESULT_OK, or another
		// request code, lands on that branch.
		if (isnormal) {
			code = "DID_FINISH_PICKING";
		} else {
			code = "DID_CANCEL";
		}
		String result;
		// The payload is the prepared path even on cancel, and "Err" only when no capture was ever
		// prepared.
		if (_cameraOutputPath == null) {
			result = "Err";
		} else {
			result = _cameraOutputPath;
		}

		dispatchStatusEventAsync(code, result);
	}

	private Boolean isActionAvailable(int action) {
		PackageManager pm = getActivity().getPackageManager();
		Intent tempIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> infos = pm.queryIntentActivities(tempIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return infos.size() > 0;
	}

	private void startPickerActivityForAction(int action) {
		_pickerActivity = null;
		// Prepare and start picker activity.
		Intent intent = new Intent(getActivity().getApplicationContext(),
				PickerActivity.class);
		getActivity().startActivity(intent);
	}

	/* For Picker Activity. */

	public void onCreatePickerActivity(PickerActivity pickerActivity) {
		// Ignores a second call while a capture is already tied to a picker activity.
		if (_pickerActivity == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			prepareIntentForCamera(intent);

			_pickerActivity = pickerActivity;
			// Started from the picker activity rather than the AIR activity, so the camera result
			// is delivered to the picker.
			_pickerActivity.startActivityForResult(intent, CAMERA_ACTION);
		}

	}

	public void onPickerActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CAMERA_ACTION && resultCode == Activity.RESULT_OK) {
			handleResultForCamera(data);
		} else {
			dispatchResultEvent(false);
		}
	}

	/* Application-specific. */
	private void prepareIntentForCamera(Intent cameraIntent) {
		File tempFile = getTemporaryImageFile();
		_cameraOutputPath = tempFile.getAbsolutePath();
		// From API 24 a file URI cannot be passed to the camera app: a content URI with a write grant is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority is the package name plus .fileprovider and must match a provider
			// declared for this app, or getUriForFile throws.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
					getActivity().getPackageName() + ".fileprovider", tempFile));
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		}
	}

	private void handleResultForCamera(Intent data) {
		dispatchResultEvent(true);
	}

	private File getTemporaryImageFile() {
		File direct = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "edu/" + "CameraCapture");
		if (!direct.exists()) {
			// mkdirs creates the edu folder too where it is missing. The .nomedia file is added only
			// when the folder is newly made.
			direct.mkdirs();
			try {
				File file = new File(direct, ".nomedia");
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		// The name carries a 14-digit timestamp with one-second resolution, so two captures in the
		// same second get the same file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // 时间格式

		Date now = new Date();
		String times = sdf.format(now);

		String file2 = "CamCap" + times + ".jpg"; // 自定义文件名称

		return new File(direct, file2);
	}

	public String getPictureURL() {
		return _cameraOutputPath;
	}
}
