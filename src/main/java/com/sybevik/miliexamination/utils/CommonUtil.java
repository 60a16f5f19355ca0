/*
 * Static helpers grouped into nested classes: device and build info, app label and version,
 * toasts, email checking, the app's external files folder, time formatting, screen sizes and
 * screenshots, and opening a browser. Several of them use x.app() as their Context instead of
 * taking one as a parameter.
 */
package com.sybevik.miliexamination.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xutils.x;

public class CommonUtil {

	public static class SystemUtils {
		public static String getDeviceManufacturer() {
			return Build.MANUFACTURER;
		}

		public static String getModel() {
			return Build.MODEL;
		}

		public static String getSystemSDKVersion() {
			return String.valueOf(Build.VERSION.SDK_INT);
		}

		public static String getSystemReleaseVersion() {
			return Build.VERSION.RELEASE;
		}

		/** 设备的ANDROID_ID */
		public static String getUniqueId() {
			// Read fresh on every call, and the platform may return null. getUniqueIdMD5 handles
			// that case.
			return Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		/** ANDROID_ID的MD5（十六进制），没有时为"" */
		public static String getUniqueIdMD5() {
			String id = getUniqueId();
			// A null or empty id gives an empty string instead of a hash.
			if (TextUtils.isEmpty(id))
				return "";
			try {
				StringBuilder sb = new StringBuilder();
				// getBytes uses the platform default charset. The 16 digest bytes become 32
				// lowercase hex digits, two per byte through %02x. A byte of -1 therefore prints
				// as ff.
				for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes())) {
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				return "";
			}
		}

		/** 复制到剪贴板 */
		public static void copy(Context context, String text) {
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The same text serves as both the clip label and its content.
			cm.setPrimaryClip(ClipData.newPlainText(text, text));
			ToastUtils.showShortToast(context, "已复制");
		}
	}

	public static class AppUtils {
		public static String getAppName(Context context) {
			return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}

		public static String getVersionName(Context context) {
			try {
				// Returns an empty string if the package lookup fails.
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				return "";
			}
		}
	}

	public static class ToastUtils {
		public static void showShortToast(String msg) {
			// Uses x.app() as the context so that callers without a Context, such as the callbacks
			// in LoginActivity, can still show a toast.
			showShortToast(x.app(), msg);
		}

		public static void showShortToast(Context context, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static class CheckUtils {
		/**
		 * Must match the whole string: one or more word characters, dots, plus or minus signs,
		 * then @, then a domain of at least two dot-separated parts. A domain with no dot fails.
		 */
		private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

		public static boolean isEmail(String email) {
			// A null input returns false instead of throwing.
			return email != null && EMAIL.matcher(email).matches();
		}
	}

	public static class FileUtils {
		/** 本应用无需权限即可写入的目录，以"/"结尾 */
		public static String getRootFilePath() {
			// getExternalFilesDir can return null when external storage is unavailable, and this
			// call then throws a NullPointerException.
			return x.app().getExternalFilesDir(null).getAbsolutePath() + "/";
		}
	}

	public static class DateUtils {
		public static String getFormatTime(String pattern) {
			// Creates a new SimpleDateFormat on each call, so no formatter instance is shared
			// between threads.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
		}
	}

	public static class ScreenUtils {
		public static int getScreenWidth(Context context) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}

		public static int dp2px(Context context, float dp) {
			// The cast truncates toward zero. At density 2.0, 1.5 dp gives 3 px, but 1.3 dp gives
			// 2 px (2.6 cut down).
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					context.getResources().getDisplayMetrics());
		}

		public static int sp2px(Context context, float sp) {
			// Same as dp2px, but the result also scales with the user's font size setting.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
					context.getResources().getDisplayMetrics());
		}

		/** 把状态栏以下的窗口内容存为JPEG文件dir + fileName */
		public static void snapShotWithoutStatusBarAndSave(Activity activity, String dir, String fileName) {
			View view = activity.getWindow().getDecorView();
			Rect frame = new Rect();
			view.getWindowVisibleDisplayFrame(frame);
			int width = Math.max(view.getWidth(), 1);
			// frame.top is the top of the visible display frame, which is below the status bar.
			// Both sizes are held to at least 1 because createBitmap throws on zero, for example
			// before layout has run.
			int height = Math.max(view.getHeight() - frame.top, 1);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Shifts drawing up by frame.top so the status bar falls outside the bitmap. For
			// example, with a 72 px bar, a 1920 px tall view gives a 1848 px image that starts
			// just below the bar.
			canvas.translate(0, -frame.top);
			view.draw(canvas);
			// Creates the folder if needed. dir must end with a separator because it is joined
			// directly to fileName, as getRootFilePath's result does.
			new File(dir).mkdirs();
			try (FileOutputStream out = new FileOutputStream(dir + fileName)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				// Write errors are printed, not thrown, so the caller does not hear about them.
				e.printStackTrace();
			}
		}
	}

	public static void openBrowser(Context context, String url) {
		// startActivity throws ActivityNotFoundException when nothing can handle the url. A
		// context that is not an Activity also needs FLAG_ACTIVITY_NEW_TASK on the intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
