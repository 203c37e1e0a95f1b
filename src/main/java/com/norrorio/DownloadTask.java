/*
 * Downloads a file from a URL into a download folder under external storage and shows its progress
 * in a status-bar notification. Construction runs init, which takes the next sequential task id
 * (also used as the notification id) and builds that notification. download runs on the caller's
 * thread and resumes any partial file with an HTTP Range request. A Timer shows simulated progress
 * until the real byte count overtakes it. Clearing running through reset stops both the loop and
 * the timer. On success the notification becomes a tap-to-install prompt and the APK's package
 * name is mapped to the task id in the shared static map; on failure the notification shows an
 * error category and links back to DianleOfferActivity.
 */
package com.norrorio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadTask {

	/**
	 * Task ids start at 1. Each init takes the next one, and that number also serves as the
	 * notification id, so each task owns its own notification.
	 */
	private static int nextId = 1;
	/**
	 * Maps package name to task id. recordPackage fills it after a successful download, and a
	 * later download of the same package overwrites the entry.
	 */
	private static HashMap<String, Integer> packageIds = new HashMap<String, Integer>();


	/**
	 * Every PendingIntent built in updateNotice or in the failure path gets a distinct request
	 * code, starting at 10000. This keeps each one a separate pending intent rather than matching
	 * an earlier one.
	 */
	private static final AtomicInteger nextRequestCode = new AtomicInteger(10000);

	/**
	 * Reads a public static field by reflection from a class named as a string, such as an
	 * internal R id. Because the field is static, the argument passed to get is ignored. Any
	 * failure, such as a missing class or field or a non-numeric value, yields 0.
	 */
	static int readIntConstant(Context ctx, String clazz, String name) {
		int value = 0;
		try {
			Class<?> rClass = Class.forName(clazz);
			Field field = rClass.getField(name);
			Object v = field.get(field.getName());
			value = Integer.parseInt(v.toString());
		} catch (Exception e) {
		}
		return value;

	}

	/**
	 * Returns the package name, version name and version code as strings. When the archive cannot
	 * be parsed it returns null instead of an empty map, and recordPackage checks for that.
	 */
	static HashMap<String, String> getApkInfo(Context cxt, String apkPath) {

		HashMap<String, String> infos = new HashMap<String, String>();
		PackageManager pm = cxt.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			infos.put("packageName", pi.applicationInfo.packageName);
			infos.put("versionName", pi.versionName);
			infos.put("versionCode", String.valueOf(pi.versionCode));

		} else {
			infos = null;
		}
		return infos;
	}


	private Notification notification;
	private NotificationManager notifier;
	private Context context;

	private String saveDir;
	private String url;

	private int taskId;
	/**
	 * Set just before the loop starts and again after each chunk is read, so it records when data
	 * last arrived.
	 */
	long lastUpdate = System.currentTimeMillis();


	/**
	 * Exceptions from init are swallowed, so a constructed task may be left with some fields
	 * unset.
	 */
	DownloadTask(Context con, String url, String title) {
		try {
			init(con, url, title);
		} catch (Exception e) {
		}

	}

	public String getPageUrl() {
		return pageUrl;
	}

	private String pageUrl;

	/**
	 * Written both by the timer thread and by the download thread. It holds the simulated
	 * percentage until real progress takes over.
	 */
	private volatile double progress;

	/**
	 * Turns the task's notification into an intent that opens the downloaded APK as a package
	 * archive. FLAG_AUTO_CANCEL makes tapping it dismiss the notification. Callers pass the task's
	 * own notification as n.
	 */
	private void showInstallNotice(Notification n, File file) {
		Intent it = new Intent();
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setAction(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		notification.contentView.setTextViewText(readIntConstant(context, "com.android.internal.R$id", "text"), "点击安装");
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		n.icon = android.R.drawable.stat_sys_download_done;
		notifier.notify(taskId, notification);
	}

	/**
	 * Records the archive's package name against this task's id. Nothing is recorded when the
	 * archive cannot be parsed.
	 */
	private void recordPackage(File file) {
		String fp = file.getAbsolutePath();
		HashMap<String, String> apkInfo = getApkInfo(context, fp);
		if (apkInfo == null) return;
		String packageName = apkInfo.get("packageName");
		getPackageIds().put(packageName, taskId);
	}

	public synchronized static HashMap<String, Integer> getPackageIds() {
		return packageIds;
	}

	/**
	 * saveDir rebuilds the external storage path from its parent and name, then appends /download.
	 * For example, /storage/emulated/0 becomes /storage/emulated/0/download.
	 */
	private void init(Context con, String url, String title) {
		this.context = con;

		File file = Environment.getExternalStorageDirectory();
		saveDir = file.getParent() + "/" + file.getName() + "/download";
		this.url = url;
		notifier = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download_done, title + ",准备下载!", System.currentTimeMillis());
		taskId = nextId++;

		notification.setLatestEventInfo(con, title, "正在等待下载", null);
		// 目标版本 N 及以上时 setLatestEventInfo 不再生成 contentView
		if (null == notification.contentView) notification.contentView = Notification.Builder.recoverBuilder(con, notification).createContentView();
	}

	/**
	 * The request "bytes=N-" asks for everything from offset N, so N = 0 asks for the whole file.
	 * Identity encoding keeps getContentLength equal to the raw byte count rather than a
	 * compressed size.
	 */
	HttpURLConnection openConnection(long filesize) throws IOException {
		URL requestUrl = new URL(this.url);
		HttpURLConnection http = (HttpURLConnection) requestUrl.openConnection();
		http.setRequestMethod("GET");
		http.setConnectTimeout(5000);
		http.setRequestProperty("Accept-Encoding", "identity");
		http.setRequestProperty("Range", "bytes=" + filesize + "-");
		return http;
	}

	/**
	 * Set by download and cleared by reset or by the finally block. The read loop, the timer task
	 * and the post-connect check all poll it.
	 */
	private volatile boolean running = false;

	void reset() {
		this.running = false;
		this.progress = 0;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	/**
	 * Canonical paths resolve ".." and symlinks before the comparison. The trailing separator
	 * stops /x/download from accepting /x/download2/a.apk.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Builds a fresh PendingIntent on every call, carrying the title, the status text and the task
	 * id as "mId" to Dianle.offerActivityClass.
	 */
	void updateNotice(String status, String title) {
		final int textId = readIntConstant(context, "com.android.internal.R$id", "text");
		notification.contentView.setTextViewText(textId, status);
		{
			Intent it = new Intent(context, Dianle.offerActivityClass);
			it.putExtra("userStop",true );
			it.putExtra("title", title);
			it.putExtra("text", status);
			it.putExtra("mId", taskId);
			PendingIntent contentIntent = PendingIntent.getActivity(context, nextRequestCode.getAndIncrement(), it, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
		}

		notifier.notify(taskId, notification);
	}

	/**
	 * Returns true when the file is complete, either because PrefsHelper already marks it
	 * downloaded or because it finishes now. Returns false on a stop or an error. Network I/O and
	 * a sleep run on the calling thread.
	 */
	boolean download(String filename, final String title) {
		final Timer timer = new Timer();


		try {
			running = true;
			// 文件保存位置
			File saveFile = new File(saveDir, filename);
			// A name such as "../x.apk" resolves outside saveDir. It is rejected as
			// FileNotFoundException, which the catch reports as a file error.
			if (!isInsideDir(new File(saveDir), saveFile)) {
				throw new FileNotFoundException(filename);
			}

			// 得到部分文件的长度
			long fileLength = 0;
			if (saveFile.exists()) {
				// An existing file counts as finished only when PrefsHelper says so. Otherwise its
				// length becomes the resume offset.
				if (PrefsHelper.isDownloaded(context, filename)) {
					timer.cancel();
					return true;
				}
				fileLength = saveFile.length();
			}

			HttpURLConnection conn;
			InputStream inStream;

			// 得到原文件的长度与部分文件长度的比
			int totalLength = 0;
			int readLength = 0;
			int contentLength = 0;


			if (true) {

				// A holder object lets the timer task change the tick count, because a captured
				// local variable must be effectively final.
				final class TickCount {
					int cnt = 1;
				}
				final TickCount ticks = new TickCount();

				// Simulated progress shown until real progress is reported
				class SimulatedProgress extends TimerTask {
					@Override
					public void run() {
						// Shows floor(100*(1-e^(-0.01n))) at tick n, one tick per second. For
						// example, n=1 gives 0 and n=69 gives 49. The value first reaches 99 at
						// n=461, about 7.7 minutes in, and the task then cancels itself.
						progress = Math.floor(100.0 * (1 - Math.exp(-0.01 * ticks.cnt)));
						// String.valueOf of a double gives text like "49.0", and splitting at the
						// dot keeps "49".
						updateNotice("已经下载" + String.valueOf(Math.floor(100.0 * (1 - Math.exp(-0.01 * ticks.cnt)))).split("[.]")[0] + "%", title);
						if (Math.floor(100.0 * (1 - Math.exp(-0.01 * ticks.cnt))) >= 99.0) {

							this.cancel();
						}
						ticks.cnt++;
						if (!running) {
							this.cancel();
							progress = 0;
							notifier.cancel(taskId);
							return;
						}
					}
				}
				// The first tick fires after one second and then every second on the Timer's own
				// thread.
				timer.schedule(new SimulatedProgress(), 1000, 1000);
				// Counting starts from the bytes already on disk, so the percentage covers the
				// whole file. For example, with 300 KB on disk and 700 KB remaining, totalLength
				// is 1000 KB and progress starts at 30%.
				readLength = (int) fileLength;
				// A failed connect or stream open is retried once, and a second IOException
				// reaches the outer catch.
				try {
					conn = openConnection(fileLength);
					contentLength = conn.getContentLength();
					totalLength = (int) fileLength + conn.getContentLength();
					inStream = conn.getInputStream();
				} catch (IOException e) {
					Log.e("network", "try again to connect");
					conn = openConnection(fileLength);
					totalLength = (int) fileLength + conn.getContentLength();
					inStream = conn.getInputStream();
				}

				// -1 means the server sent no length, so the connection is opened once more.
				if (contentLength == -1) {
					Log.e("network", "try again to connect");
					inStream.close();
					conn = openConnection(fileLength);
					totalLength = (int) fileLength + conn.getContentLength();
					inStream = conn.getInputStream();
				}

			}

			// running may have been cleared during connecting, so the task stops before writing
			// anything.
			if (!running) {
				inStream.close();
				progress = 0;
				timer.cancel();
				notifier.cancel(taskId);
				return false;
			}

			// 服务器不理会 Range 而送来整个文件时从头写起
			boolean resume = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			// On a 200 response the full file arrives. With 300 KB on disk and 1000 KB sent,
			// totalLength becomes 1300 − 300 = 1000 and counting restarts at 0. The output stream
			// then opens without append, which truncates the old file.
			if (!resume) {
				readLength = 0;
				totalLength -= (int) fileLength;
			}

			float percent = 100 * (float) readLength / (float) totalLength;
			int wholePercent = (int) percent;

			FileOutputStream outStream = new FileOutputStream(saveFile, resume);
			byte buffer[] = new byte[4096];
			int ch = 0;
			lastUpdate = System.currentTimeMillis();
			long lastUpdateView = System.currentTimeMillis();
			// 写入部分文件,用于下次续传
			try {

				// Ends at end of stream, when read returns -1, or as soon as running is cleared.
				while ((running) && ((ch = inStream.read(buffer)) > 0)) {
					lastUpdate = System.currentTimeMillis();

					outStream.write(buffer, 0, ch);
					readLength += ch;
					percent = 100 * (float) readLength / (float) totalLength; // 在完整的流中所占的百分比
					wholePercent = (int) percent;
					long now = lastUpdate;
					// The view is refreshed at most every 500 ms. The first real percentage above
					// the simulated one cancels the timer and resets progress to 0, so every later
					// throttled update passes the check up to 100%.
					if (now - lastUpdateView > 500) { // 半秒以上更新一次界面
						lastUpdateView = now;
						if (wholePercent > progress && wholePercent <= 100) {
							progress = 0;
							timer.cancel();
							updateNotice(String.format("已经下载%d%%", wholePercent), title);
						}
					}
				}
				// A stopped download keeps its partial file on disk, so the next call resumes from
				// it.
				if (!running) {
					progress = 0;
					timer.cancel();
					notifier.cancel(taskId);
					return false;
				}
			} catch (IOException e) {

				e.printStackTrace();
				throw e;
			} finally {
				inStream.close();
				outStream.close();
				running = false;
				progress = 0;
				timer.cancel();
			}


			Thread.sleep(200);

			showInstallNotice(notification, saveFile);
			recordPackage(saveFile);

			return true;
		} catch (final Exception e) {

			progress = 0;
			timer.cancel();
			String prefix = "下载中断";
			if (e instanceof MalformedURLException) {
				prefix = prefix + ":URL错误";
			} else if (e instanceof FileNotFoundException) {
				prefix = prefix + ":文件错误";
			} else if (e instanceof ProtocolException) {
				prefix = prefix + ":协议错误";
			} else if (e instanceof IOException) {
				prefix = prefix + ":打开连接错误";
			} else if (e instanceof InterruptedException) {
				prefix = prefix + ":中断错误";

			}
			final int textId = readIntConstant(context, "com.android.internal.R$id", "text");
			notification.contentView.setTextViewText(textId, prefix);
			{
				// The failure notification links to DianleOfferActivity with the page URL under
				// "currentPageUrl".
				Intent it = new Intent(context, DianleOfferActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("currentPageUrl", getPageUrl());
				it.putExtras(bundle);
				PendingIntent contentIntent = PendingIntent.getActivity(context, nextRequestCode.getAndIncrement(), it, PendingIntent.FLAG_IMMUTABLE);
				notification.contentIntent = contentIntent;
			}
			notifier.notify(taskId, notification);
			return false;
		}
	}
}
