// Stand-in for the MuPDF Android library (com.artifex.mupdflib, not served by any registry here), written from the
// app's calls. It is NOT a renderer: it opens a PDF file, counts its page objects and reads each page's /MediaBox
// (page objects inside Flate-compressed object streams included), and drawPage paints the requested area plain white.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final byte[] HEADER = bytes("%PDF-");
    private static final byte[] TYPE = bytes("/Type");
    private static final byte[] PAGE = bytes("/Page");
    private static final byte[] MEDIA_BOX = bytes("/MediaBox");
    private static final byte[] OBJ_STM = bytes("/ObjStm");
    private static final byte[] FLATE = bytes("/FlateDecode");
    private static final byte[] STREAM = bytes("stream");
    /** US Letter in points, used when the file names no MediaBox. */
    private static final float[] DEFAULT_SIZE = {612f, 792f};
    /** How far the page dictionary search walks from a page's /Type entry. */
    private static final int DICT_SEARCH_LIMIT = 64 * 1024;

    /** Width and height (points) of each page, in file order. */
    private float[][] pageSizes;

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
            List<ByteBuffer> sources = new ArrayList<>();
            sources.add(file);
            sources.addAll(inflateObjectStreams(file));

            float[] fallback = null;
            for (ByteBuffer source : sources) {
                fallback = findMediaBox(source, 0, source.limit());
                if (fallback != null) break;
            }
            if (fallback == null) fallback = DEFAULT_SIZE;

            List<float[]> sizes = new ArrayList<>();
            for (ByteBuffer source : sources) {
                int at = 0;
                while ((at = indexOf(source, TYPE, at, source.limit())) >= 0) {
                    int p = skipWhitespace(source, at + TYPE.length);
                    at += TYPE.length;
                    if (!startsWith(source, PAGE, p)) continue;
                    int after = p + PAGE.length;
                    if (after < source.limit() && isRegular(source.get(after))) continue; // /Pages and the like
                    float[] box = null;
                    int start = dictStart(source, p);
                    if (start >= 0) {
                        int end = dictEnd(source, start);
                        if (end > 0) box = findMediaBox(source, start, end);
                    }
                    sizes.add(box != null ? box : fallback);
                }
            }
            pageSizes = sizes.toArray(new float[sizes.size()][]);
        } finally {
            raf.close();
        }
    }

    public int countPages() {
        return pageSizes.length;
    }

    /** The page's MediaBox width and height in points. */
    public PointF getPageSize(int page) {
        float[] size = pageSizes[page];
        return new PointF(size[0], size[1]);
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
        canvas.drawRect(0, 0, Math.min(patchW, bm.getWidth()), Math.min(patchH, bm.getHeight()), paint);
    }

    public void onDestroy() {
        pageSizes = new float[0][];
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

    /** Position of the "<<" that opens the dictionary holding position p, or -1. */
    private static int dictStart(ByteBuffer b, int p) {
        int depth = 0;
        int stop = Math.max(1, p - DICT_SEARCH_LIMIT);
        for (int i = p - 1; i >= stop; i--) {
            byte c = b.get(i);
            byte prev = b.get(i - 1);
            if (c == '>' && prev == '>') {
                depth++;
                i--;
            } else if (c == '<' && prev == '<') {
                if (depth == 0) return i - 1;
                depth--;
                i--;
            }
        }
        return -1;
    }

    /** Position just past the ">>" that closes the dictionary opened at start, or -1. */
    private static int dictEnd(ByteBuffer b, int start) {
        int depth = 0;
        int stop = Math.min(b.limit() - 1, start + DICT_SEARCH_LIMIT);
        for (int i = start + 2; i < stop; i++) {
            byte c = b.get(i);
            byte next = b.get(i + 1);
            if (c == '<' && next == '<') {
                depth++;
                i++;
            } else if (c == '>' && next == '>') {
                if (depth == 0) return i + 2;
                depth--;
                i++;
            }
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

    /** The decompressed contents of every Flate-encoded object stream (/Type /ObjStm) in the file. */
    private static List<ByteBuffer> inflateObjectStreams(ByteBuffer file) {
        List<ByteBuffer> out = new ArrayList<>();
        int at = 0;
        while ((at = indexOf(file, OBJ_STM, at, file.limit())) >= 0) {
            int start = dictStart(file, at);
            at += OBJ_STM.length;
            if (start < 0) continue;
            int end = dictEnd(file, start);
            if (end < 0 || indexOf(file, FLATE, start, end) < 0) continue;
            int p = skipWhitespace(file, end);
            if (!startsWith(file, STREAM, p)) continue;
            p += STREAM.length;
            if (p < file.limit() && file.get(p) == '\r') p++;
            if (p < file.limit() && file.get(p) == '\n') p++;
            byte[] data = inflate(file, p);
            if (data != null) out.add(ByteBuffer.wrap(data));
        }
        return out;
    }

    private static byte[] inflate(ByteBuffer file, int from) {
        Inflater inflater = new Inflater();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] in = new byte[16 * 1024];
        byte[] buf = new byte[16 * 1024];
        int p = from;
        try {
            while (!inflater.finished()) {
                if (inflater.needsInput()) {
                    int n = Math.min(in.length, file.limit() - p);
                    if (n <= 0) break;
                    for (int k = 0; k < n; k++) in[k] = file.get(p + k);
                    p += n;
                    inflater.setInput(in, 0, n);
                }
                int n = inflater.inflate(buf);
                if (n == 0 && inflater.needsDictionary()) return null;
                result.write(buf, 0, n);
            }
            return result.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
