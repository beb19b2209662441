/*
 * Only inflates the activity_works_user layout; no views are wired and no data is loaded.
 */
package com.caldefen.app.ui.workstation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.R;

public class WorksUserActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_user);
	}
}
