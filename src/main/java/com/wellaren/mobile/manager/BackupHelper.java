/*
 * Copies the app's default shared-preferences XML file and its database file to a folder on
 * external storage, and copies them back, byte for byte through a 1 KB buffer. Each of the four
 * static methods opens its own streams. Each returns true only when the whole copy has finished,
 * and the database restore also needs its rename to succeed. Every method logs exceptions instead
 * of throwing them. The database methods release the ORMLite helper before touching the file and
 * call feedDataManager.initDatabase in their finally block, so the data layer is reopened whether
 * or not the copy worked. Backups are written as AppSettings.xml and Database.db under
 * config.applicationFolder, the same names the restore methods read.
 */
package com.wellaren.mobile.manager;

import android.content.Context;
import android.os.Environment;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.log.ErrorLogger;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class BackupHelper
{
	public static boolean backupSettings(ApplicationContext applicationContext)
	{
		FileInputStream input = null;
		OutputStream output = null;
		boolean isSuccessful = false;

		try
		{
			// The path is built by hand as dataDir/shared_prefs/<package>_preferences.xml. If that
			// file does not exist, this constructor throws and the method returns false after
			// logging.
			input = new FileInputStream(applicationContext.getApplicationInfo().dataDir + "/shared_prefs/" + applicationContext.getPackageName() + "_preferences.xml");
			File root = Environment.getExternalStorageDirectory();
			// When external storage is not writable, the method returns false with only the input
			// open. The finally block still runs on that return and closes it.
			if (root.canWrite())
			{
				(new File(root + "/" + applicationContext.config.applicationFolder + "/")).mkdirs();
				// The result of mkdirs is ignored. If the folder cannot be made, the
				// FileOutputStream constructor throws and the catch logs it.
				File backupFile = new File(root + "/" + applicationContext.config.applicationFolder + "/", "AppSettings.xml");
				output = new FileOutputStream(backupFile);
			}
			else
			{
				return isSuccessful;
			}

			byte[] buffer = new byte[1024];
			int size;
			// read returns -1 at end of file, which ends the loop. Each pass writes only the bytes
			// actually read, so a 2500-byte file is written as 1024, 1024, then 452.
			while ((size = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, size);
			}
			// This is set only after the last chunk is written, so an IOException partway through
			// leaves it false.
			isSuccessful = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
		finally
		{
			// Errors from closing are logged but do not change isSuccessful.
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.flush();
					output.close();
				}
			}
			catch(Exception ex)
			{
				ErrorLogger.logException(ex);
			}
		}

		return isSuccessful;
	}

	public static boolean backupDatabase(ApplicationContext applicationContext)
	{
		FileInputStream input = null;
		OutputStream output = null;
		boolean isSuccessful = false;

		try
		{
			// The shared ORMLite helper is released before the file is read. The initDatabase call
			// in the finally block is what brings the data layer back.
			OpenHelperManager.releaseHelper();
			input = new FileInputStream(applicationContext.getDatabasePath(DatabaseHelper.DATABASE_NAME));
			File root = Environment.getExternalStorageDirectory();
			if (root.canWrite())
			{
				(new File(root + "/" + applicationContext.config.applicationFolder + "/")).mkdirs();
				File backupFile = new File(root + "/" + applicationContext.config.applicationFolder + "/", "Database.db");
				output = new FileOutputStream(backupFile);
			}
			else
			{
				return isSuccessful;
			}

			byte[] buffer = new byte[1024];
			int size;
			while ((size = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, size);
			}
			isSuccessful = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.flush();
					output.close();
				}
			}
			catch(Exception ex)
			{
				ErrorLogger.logException(ex);
			}
			// This runs on every path, including the early return when storage is not writable.
			// The database is therefore reinitialized after the helper was released above.
			applicationContext.feedDataManager.initDatabase();
		}

		return isSuccessful;
	}

	public static boolean restoreSettings(ApplicationContext applicationContext)
	{
		FileInputStream input = null;
		OutputStream output = null;
		boolean isSuccessful = false;

		try
		{
			File root = Environment.getExternalStorageDirectory();
			// The input is opened first, so a missing backup throws before the preferences file is
			// opened for writing. The existing preferences are then left untouched.
			input = new FileInputStream(root + "/" + applicationContext.config.applicationFolder + "/AppSettings.xml");
			output = new FileOutputStream(applicationContext.getApplicationInfo().dataDir + "/shared_prefs/" + applicationContext.getPackageName() + "_preferences.xml");

			byte[] buffer = new byte[1024];
			int size;
			while ((size = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, size);
			}
			isSuccessful = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.flush();
					output.close();
				}
			}
			catch(Exception ex)
			{
				ErrorLogger.logException(ex);
			}
		}
		// the default SharedPreferences read the restored file again, in place of their in-memory copy
		applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);

		return isSuccessful;
	}

	public static boolean restoreDatabase(ApplicationContext applicationContext)
	{
		FileInputStream input = null;
		OutputStream output = null;
		boolean isSuccessful = false;
		// the backup is copied beside the database, which it replaces only once the whole copy is written
		File database = applicationContext.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		File restored = new File(database.getPath() + ".restore");

		try
		{
			// The helper is released before the copy, so the rename at the end replaces the file
			// while the data layer is released.
			OpenHelperManager.releaseHelper();
			File root = Environment.getExternalStorageDirectory();
			input = new FileInputStream(root + "/" + applicationContext.config.applicationFolder + "/Database.db");
			output = new FileOutputStream(restored);

			byte[] buffer = new byte[1024];
			int size;
			while ((size = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, size);
			}
			// Closing here, before renameTo, finishes all writes to the .restore file before it is
			// moved over the database. The result is the result of the rename.
			output.close();
			isSuccessful = restored.renameTo(database);
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.flush();
					output.close();
				}
			}
			catch(Exception ex)
			{
				ErrorLogger.logException(ex);
			}
			// This removes the temporary file when the copy or the rename failed. After a
			// successful rename the .restore path no longer exists, so this call has nothing to
			// delete.
			restored.delete();
			applicationContext.feedDataManager.initDatabase();
		}

		return isSuccessful;
	}
}
