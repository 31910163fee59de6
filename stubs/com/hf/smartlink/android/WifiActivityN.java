/* Stand-in for the HF SmartLink library's AP-mode setup screen: a plain screen saying so; back closes it. */
package com.hf.smartlink.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WifiActivityN extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("AP-mode setup screen (stand-in for the HF SmartLink library)");
		setContentView(text);
	}
}
