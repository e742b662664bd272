// Stand-in for the MuPDF Android library (com.artifex.mupdflib, not served by any registry here), written from the
// app's calls: the static holder for the preview grid's shared data.
package com.artifex.mupdflib;

public class PDFPreviewGridActivityData {
    private static PDFPreviewGridActivityData singleton;

    public static void set(PDFPreviewGridActivityData d) {
        singleton = d;
    }
}
