package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The intermediate activity of the camera capture: AirImagePickerExtensionContext launches the
 * camera from it and receives the result through it.
 */
public class PickerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StudyMateExecuteExtension.airImage.onCreatePickerActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StudyMateExecuteExtension.airImage.onPickerActivityResult(requestCode, resultCode, data);
	}
}
