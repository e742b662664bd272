// Stand-in for the MuPDF Android library (com.artifex.mupdflib, not served by any registry here), written from the
// app's calls. It is NOT a renderer: it opens a PDF file, counts its page objects and reads the first /MediaBox as the
// size of every page, and drawPage paints the requested area plain white.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class MuPDFCore {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final byte[] HEADER = bytes("%PDF-");
    private static final byte[] TYPE = bytes("/Type");
    private static final byte[] PAGE = bytes("/Page");
    private static final byte[] MEDIA_BOX = bytes("/MediaBox");
    /** US Letter in points, used when the file names no MediaBox. */
    private static final float[] DEFAULT_SIZE = {612f, 792f};

    private int pageCount;
    /** Width and height (points) of the pages. */
    private float[] pageSize;

    /** Passed to drawPage by the app; this stand-in draws at once, so there is nothing to cancel. */
    public class Cookie {
        public Cookie() {
        }
    }

    /** Opens the file; throws when it cannot be read or does not start with a PDF header. */
    public MuPDFCore(Context context, String filename) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(filename, "r");
        try {
            FileChannel channel = raf.getChannel();
            long size = channel.size();
            if (size > Integer.MAX_VALUE) throw new Exception("Cannot open document: " + filename);
            ByteBuffer file = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            if (indexOf(file, HEADER, 0, (int) Math.min(size, 1024)) < 0) {
                throw new Exception("Cannot open document (no PDF header): " + filename);
            }
            pageSize = findMediaBox(file, 0, file.limit());
            if (pageSize == null) pageSize = DEFAULT_SIZE;
            int at = 0;
            // Pages stored inside compressed object streams are not found here, so such a file
            // counts 0 pages; MuPDF counts them.
            while ((at = indexOf(file, TYPE, at, file.limit())) >= 0) {
                int p = skipWhitespace(file, at + TYPE.length);
                at += TYPE.length;
                if (!startsWith(file, PAGE, p)) continue;
                int after = p + PAGE.length;
                if (after < file.limit() && isRegular(file.get(after))) continue; // /Pages and the like
                pageCount++;
            }
        } finally {
            raf.close();
        }
    }

    public int countPages() {
        return pageCount;
    }

    /** The MediaBox width and height in points. */
    public PointF getPageSize(int page) {
        return new PointF(pageSize[0], pageSize[1]);
    }

    /**
     * Would render the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into bm; this
     * stand-in paints that patch area of the bitmap plain white.
     */
    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
                         Cookie cookie) {
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // page, pageW, pageH, patchX, patchY and cookie are ignored here. The white area always
        // starts at the bitmap's corner.
        canvas.drawRect(0, 0, Math.min(patchW, bm.getWidth()), Math.min(patchH, bm.getHeight()), paint);
    }

    public void onDestroy() {
        // Only the count is reset. MuPDF frees its native document here.
        pageCount = 0;
    }

    // ---- scanning helpers ----

    private static byte[] bytes(String s) {
        return s.getBytes(LATIN1);
    }

    private static boolean isWhitespace(byte c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    private static boolean isRegular(byte c) {
        return !isWhitespace(c) && "()<>[]{}/%".indexOf((char) (c & 0xff)) < 0;
    }

    private static int skipWhitespace(ByteBuffer b, int p) {
        while (p < b.limit() && isWhitespace(b.get(p))) p++;
        return p;
    }

    private static boolean startsWith(ByteBuffer b, byte[] pat, int p) {
        if (p < 0 || p + pat.length > b.limit()) return false;
        for (int k = 0; k < pat.length; k++) {
            if (b.get(p + k) != pat[k]) return false;
        }
        return true;
    }

    private static int indexOf(ByteBuffer b, byte[] pat, int from, int to) {
        int last = Math.min(to, b.limit()) - pat.length;
        for (int i = Math.max(0, from); i <= last; i++) {
            if (b.get(i) == pat[0] && startsWith(b, pat, i)) return i;
        }
        return -1;
    }

    /** Width and height from the first "/MediaBox [x1 y1 x2 y2]" in [from, to), or null. */
    private static float[] findMediaBox(ByteBuffer b, int from, int to) {
        int at = from;
        while ((at = indexOf(b, MEDIA_BOX, at, to)) >= 0) {
            at += MEDIA_BOX.length;
            int p = skipWhitespace(b, at);
            if (p >= to || b.get(p) != '[') continue; // an indirect reference: not read here
            StringBuilder numbers = new StringBuilder();
            for (p++; p < to && b.get(p) != ']'; p++) numbers.append((char) (b.get(p) & 0xff));
            String[] parts = numbers.toString().trim().split("\\s+");
            if (parts.length != 4) continue;
            try {
                float x1 = Float.parseFloat(parts[0]);
                float y1 = Float.parseFloat(parts[1]);
                float x2 = Float.parseFloat(parts[2]);
                float y2 = Float.parseFloat(parts[3]);
                return new float[]{Math.abs(x2 - x1), Math.abs(y2 - y1)};
            } catch (NumberFormatException e) {
                // not four plain numbers: look further
            }
        }
        return null;
    }
}
