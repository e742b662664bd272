package com.zenbeno.libs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands an .apk file to the system installer.
 */
public class ApkUtil {

    public static void install(Context context, File apkFile) {
        // The manifest's FileProvider must use the package name plus ".fileprovider" as its
        // authority and cover apkFile's folder, or getUriForFile throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // the installer reads the file through this app's FileProvider (a file:// Uri throws from target 24)
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer may read the content Uri only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
