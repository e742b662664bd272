// Stand-in for the MuPDF Android library (com.artifex.mupdflib, not served by any registry here), written from the
// app's calls: the static holder for the last search result.
package com.artifex.mupdflib;

public class SearchTaskResult {
    private static SearchTaskResult singleton;

    public static void set(SearchTaskResult r) {
        singleton = r;
    }
}
