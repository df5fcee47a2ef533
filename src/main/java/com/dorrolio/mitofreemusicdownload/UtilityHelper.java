/*
 * Static wrappers around single Android and OkHttp calls. They keep no state apart from one Random
 * shared by all callers. The permission pair works in order: check first, and if it fails, request
 * with a code that comes back in the activity's onRequestPermissionsResult.
 */
package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Static helpers shared by the screens, the application and the ads helpers.
 */
public class UtilityHelper {

    /**
     * One generator for the whole process, so repeated calls draw from a single sequence instead
     * of reseeding.
     */
    private static final Random random = new Random();

    public static boolean checkFileWritePermission(Activity activity) {
        // True only if WRITE_EXTERNAL_STORAGE is granted right now. The answer can change between
        // calls.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestFileWritePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * The first date less the second, in the given unit.
     */
    public static long dateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // TimeUnit.convert truncates toward zero. date1 90 s after date2 gives 1 in MINUTES, and
        // 90 s before gives -1.
        return timeUnit.convert(date1.getTime() - date2.getTime(), TimeUnit.MILLISECONDS);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, so both the null case and
        // a network that is not connected give false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A null view means nothing has the focus, so there is no keyboard to hide.
     */
    public static void closeKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the focused view identifies the window whose keyboard is closed.
        // Flag 0 sets no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static OkHttpClient getOkhttpClient() {
        // Each call builds a new client. Its connect and read timeouts come from AppConstants in
        // seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(AppConstants.REQUEST_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(AppConstants.REQUEST_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static Request.Builder getOkhttpRequestBuilder() {
        return new Request.Builder();
    }

    /**
     * From 0 up to, not including, the bound.
     */
    public static int randomInt(int bound) {
        // A bound of zero or less makes nextInt throw IllegalArgumentException.
        return random.nextInt(bound);
    }

    public static void mediaScanFile(Context context, String path) {
        // With no MIME types the scanner infers the type from the path, and with no callback
        // nothing reports when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
