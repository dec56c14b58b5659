/*
 * Backs up and restores app data in an application folder on external storage. Two checkboxes gate
 * the backup and restore buttons, and updateButtonStates derives each button's state from them and
 * from whether a backup exists there. A running BackupTask or RestoreTask is detached and handed
 * over in onRetainNonConfigurationInstance, then reattached to the new instance in onCreate.
 * Dialog id 4 is the progress dialog shown during that work.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ThemeHelper;
import com.dwrean.net.R;

import java.io.File;

public class BackupRestoreActivity extends Activity {

	private Button backupButton;
	private Button restoreButton;
	private TextView backupFoundView;
	private TextView noBackupFoundView;
	private CheckBox wantBackupBox;
	private CheckBox wantRestoreBox;
	BackupTask backupTask;
	RestoreTask restoreTask;
	ApplicationContext applicationContext;
	boolean progressShowing;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.backuprestore);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_dialer);

		applicationContext = (ApplicationContext) getApplicationContext();

		// Find all views
		backupButton = (Button) findViewById(R.id.backuprestoreactivity_backup);
		backupButton.setOnClickListener(backupClickListener);

		restoreButton = (Button) findViewById(R.id.backuprestoreactivity_restore);
		restoreButton.setOnClickListener(restoreClickListener);

		backupFoundView = (TextView) findViewById(R.id.backuprestoreactivity_backupfound);

		noBackupFoundView = (TextView) findViewById(R.id.backuprestoreactivity_nobackupfound);

		wantBackupBox = (CheckBox) findViewById(R.id.backuprestoreactivity_wantbackup);
		wantRestoreBox = (CheckBox) findViewById(R.id.backuprestoreactivity_wantrestore);

		wantBackupBox.setOnCheckedChangeListener(new WantBackupListener(this));
		wantRestoreBox.setOnCheckedChangeListener(new WantRestoreListener(this));

		// Both boxes start unchecked, so restore is disabled and overwriting an existing backup
		// needs explicit confirmation.
		wantBackupBox.setChecked(false);
		wantRestoreBox.setChecked(false);

		updateButtonStates();

		// Recover previous state if any
		final Object previousState = getLastNonConfigurationInstance();
		// Only one task comes back, because onRetainNonConfigurationInstance returns either the
		// backup task or the restore task.
		if (previousState != null) {
			if (previousState instanceof BackupTask) {
				backupTask = (BackupTask) previousState;
				// This reconnects the surviving task to the new activity so its progress and
				// results reach the current screen.
				backupTask.attach(this);
			} else if (previousState instanceof RestoreTask) {
				restoreTask = (RestoreTask) previousState;
				restoreTask.attach(this);
			}
		}
	}

	/**
	 * Enable/Disable buttons
	 */
	final void updateButtonStates() {
		// Enable restore only when it was requested
		restoreButton.setEnabled(wantRestoreBox.isChecked());

		// Determine if there is a backup
		boolean backupExists = (new File(Environment.getExternalStorageDirectory() + "/" + applicationContext.config.applicationFolder + "/Database.db").exists() && new File(
				Environment.getExternalStorageDirectory() + "/" + applicationContext.config.applicationFolder + "/AppSettings.xml").exists());
		// Both Database.db and AppSettings.xml must exist. If only one is present, the screen
		// reports no backup.
		if (backupExists) {
			backupFoundView.setVisibility(View.VISIBLE);
			noBackupFoundView.setVisibility(View.GONE);
			wantBackupBox.setEnabled(true);
			// An existing backup would be overwritten, so backup stays disabled until the box is
			// checked.
			backupButton.setEnabled(wantBackupBox.isChecked());
		} else {
			backupFoundView.setVisibility(View.GONE);
			noBackupFoundView.setVisibility(View.VISIBLE);
			wantBackupBox.setEnabled(false);
			// With nothing to overwrite, backup is always allowed and the confirmation box is
			// disabled.
			backupButton.setEnabled(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int which) {
		switch (which) {
		// Id 4 is an indeterminate progress dialog. Setting it as not cancelable keeps the user
		// from dismissing it while a task runs.
		case 4:
			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setTitle(getString(R.string.progress_title));
			loadingDialog.setMessage(getString(R.string.progress_message));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			return loadingDialog;
		default:
			return super.onCreateDialog(which);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
		case 4:
			// The flag is set each time dialog 4 is prepared, just before it is shown.
			progressShowing = true;
		}
	}

	/**
	 * Field initializers run before onCreate, so both listeners exist when they are attached to
	 * the buttons there.
	 */
	private View.OnClickListener backupClickListener = new BackupClickListener(this);

	private View.OnClickListener restoreClickListener = new RestoreClickListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(this);
	}

	/** This event is fired when the activity is resumed. */
	@Override
	protected void onResume() {
		ThemeHelper.apply(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public Object onRetainNonConfigurationInstance() {
		// save the task
		BackupTask backuptask = backupTask;
		RestoreTask restoretask = restoreTask;

		// The task is detached before it is returned so it keeps no reference to the activity
		// being destroyed. If both tasks are set, only the backup task is kept.
		if (backuptask != null) {
			backuptask.attach(null);
			return (backuptask);
		} else if (restoretask != null) {
			restoretask.attach(null);
			return (restoretask);
		}

		return null;
	}
}
