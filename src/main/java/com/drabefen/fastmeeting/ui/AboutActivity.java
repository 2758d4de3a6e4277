/*
 * Shows the app's version name in a version string under the top navigation bar.
 */
package com.drabefen.fastmeeting.ui;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.mivimex.www.R;

/**
 * 关于: 版本号和公司信息
 */
public class AboutActivity extends BaseActivity {

	private static final String TAG = "AboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_setting);
		getTopNavigation().setTitle(R.string.sys_set_about);

		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// If the package is not found, version stays empty, and the formatted text is shown
			// with an empty version.
			Log.e(TAG, "version not found", e);
		}
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(getString(R.string.sys_version_number, version));
	}
}
