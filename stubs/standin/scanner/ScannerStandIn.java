/*
 * Stand-in for the QR-code scanner (stubs/, not the app's code): the real one reads a code through the phone's camera,
 * a device that can't be had here. AddCameraStep2Activity and WiredConfig2Activity start it by an implicit intent
 * (action = the package name, SCAN_FORMATS "QR_CODE", request code 12); it answers at once as a scan would:
 * RESULT_OK with SCAN_RESULT = the text of the code that a run or test holds in front of the camera (seen),
 * or RESULT_CANCELED when there is none.
 */
package standin.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * SCAN_FORMATS is never read here, so any text in seen comes back, where the real scanner returns
 * only codes of the asked formats.
 */
public class ScannerStandIn extends Activity {
	/** the text of the code in front of the phone's camera; only a run or test sets it */
	public static String seen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (seen == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", seen));
		}
		finish();
	}
}
