package com.lantetix.main.activities.commuter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;

public class CommuterSplashActivity extends InstabugActivity {
	final int SPLASH_TIMEOUT = 5000;
	private static final String TAG = CommuterSplashActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_commuter);
		// Needs a "program_id" extra; missing extras or key throw here, before the splash thread
		// starts.
		String programID = this.getIntent().getExtras().getString("program_id").toString();
	
		Thread splashTread = new Thread() {
			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					// 5000 ms in 500 ms steps means ten sleeps.
					while (wait < SPLASH_TIMEOUT) {
						sleep(500);
						wait += 500;
					}
				} catch (Exception e) {
					// Interrupted early; go on to the home screen anyway
				} finally {
					// Runs whether the wait finishes or is cut short, so the home screen opens
					// unless the user has left the splash with Back.
					Intent intent = new Intent(CommuterSplashActivity.this, HomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("accessStatus", "program");
					bundle.putString("program_id", programID);
					intent.putExtras(bundle);

					if (!isFinishing()) {
						finish();
						startActivity(intent);
					}
				}
			}
		};
		splashTread.start();
	}
}
