/*
 * Static helpers for the update flow: unit and screen metrics, XML parsing, launching the APK
 * installer, network and storage checks, file copying and emptying, zip extraction, and resource
 * lookup by name. They share no state. installApp starts the installer from whatever activity
 * ActivityHelper reports as current. unZip checks each entry's canonical path against the target
 * directory before writing it.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.cyvora.mnjt.biztool.utils.ActivityHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
		// 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Document toDocument(String str) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting DOCTYPE declarations blocks external entities and entity expansion in
			// parsers that support this feature.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		// The string is encoded as UTF-8 bytes, so the parser reads it as UTF-8 unless the XML
		// declares another encoding.
		return factory.newDocumentBuilder()
				.parse(new InputSource(new ByteArrayInputStream(str.getBytes("utf-8"))));
	}

	public static void installApp(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// From API 24 a plain file URI cannot be handed to another app, so a FileProvider
			// content URI is built; the authority must match a provider declared in the manifest.
			Uri contentUri = FileProvider.getUriForFile(context,
					"com.okgame.wdbzn.gp.the.provider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// The installer starts from the current activity rather than the passed context, and that
		// activity is then finished; with no current activity nothing happens.
		Activity activity = ActivityHelper.getInstance().getCurrentActivity();
		if (activity != null) {
			activity.startActivity(intent);
			activity.finish();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network throws here, and the catch turns that into false.
			return manager.getActiveNetworkInfo().isConnected();
		} catch (Exception exc) {
		}
		return false;
	}

	public static boolean isWifiAvailable(Context context) {
		boolean hasWifi = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// As above, no active network throws and leaves hasWifi false.
			if (manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				hasWifi = true;
			}
		} catch (Exception exc) {
		}
		return hasWifi;
	}

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Only files are deleted; directories, including target itself, remain but are emptied
	 * recursively.
	 */
	public static void emptyDir(File target) {
		if (!target.exists())
			return;
		File[] children = target.listFiles();
		for (File child : children) {
			if (child.isFile())
				child.delete();
			else
				emptyDir(child);
		}
	}

	public static void copyFile(File src, File dst) throws Exception {
		// A missing source is skipped without error; an existing dst is overwritten.
		if (src.exists()) {
			FileChannel inChannel = new FileInputStream(src).getChannel();
			try {
				FileChannel outChannel = new FileOutputStream(dst).getChannel();
				try {
					inChannel.transferTo(0, inChannel.size(), outChannel);
				} finally {
					outChannel.close();
				}
			} finally {
				inChannel.close();
			}
		}
	}

	public static void unZip(File src, String dir) throws Exception {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(src);
			BufferedOutputStream os = null;
			BufferedInputStream is = null;
			// Made canonical so it compares directly with each entry's canonical path in
			// isInsideDir.
			String basePath = new File(dir, ".").getCanonicalPath();
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File file = new File(dir, entry.getName());
				// An entry such as ../x resolves outside dir and aborts the whole extraction;
				// files already written stay.
				if (!isInsideDir(basePath, file))
					throw new ZipException("Entry outside target directory: " + entry.getName());
				if (entry.isDirectory()) {
					// mkdir creates only the last level, so parent directories must already exist
					// or come as earlier entries.
					if (!file.exists())
						file.mkdir();
				} else {
					final int BUFFER_SIZE = 4096;
					byte[] buf = new byte[BUFFER_SIZE];
					int len;
					try {
						os = new BufferedOutputStream(new FileOutputStream(file));
						is = new BufferedInputStream(zipFile.getInputStream(entry));
						while ((len = is.read(buf)) != -1)
							os.write(buf, 0, len);
					} finally {
						os.close();
						is.close();
					}
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * The separator suffix stops a sibling with a shared prefix from passing: with base /a/b,
	 * /a/bc/f fails while /a/b/f passes.
	 */
	private static boolean isInsideDir(String basePath, File file) throws Exception {
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath))
			return true;
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	public static int findResId(Context context, String resType, String resName) {
		// getIdentifier returns 0 when no resource has that name and type in the app's package.
		return context.getResources().getIdentifier(resName, resType, context.getPackageName());
	}

}
