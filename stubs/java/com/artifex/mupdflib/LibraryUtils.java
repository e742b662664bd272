// Stand-in for the MuPDF Android library (com.artifex.mupdflib, not served by any registry here), written from the
// app's calls: puts the default locale into the context's resources configuration.
package com.artifex.mupdflib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LibraryUtils {
    public static void reloadLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(Locale.getDefault());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
