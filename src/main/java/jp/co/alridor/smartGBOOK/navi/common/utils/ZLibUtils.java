/*
 * Wraps the java.util.zip Deflater and Inflater in zlib-format compress and decompress helpers for
 * byte arrays and streams. The array versions return their input unchanged when a step fails. The
 * stream versions print errors and leave the caller's streams open. The helpers end their Deflater
 * or Inflater when finished to free native memory.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * ZLIB圧縮.<br>
 * 
 */
public abstract class ZLibUtils {
    
    /**
     * ZLIB圧縮
     * 
     * @param data
     *            バイナリデータ
     * @return バイナリデータ(失敗時は入力データ)
     */
    public static byte[] compress(final byte[] data) {
        // Starts as the input, so any failure inside the try returns the data unchanged. A null
        // array fails at setInput, before the try, and is not caught.
        byte[] byModifyData = data;
        final Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        // finish marks all input as given, so the loop below runs until the zlib trailer has been
        // written.
        compresser.finish();
        // The initial capacity is only a size hint; the buffer grows as chunks of up to 1024 bytes
        // are added.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            final byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                final int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            byModifyData = bos.toByteArray();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        compresser.end();
        return byModifyData;
    }

    /**
     * ZLIB圧縮
     * 
     * @param data
     *            バイナリデータ
     * @param os
     *            出力先
     */
    public static void compress(final byte[] data, final OutputStream os) {
        final Deflater deflater = new Deflater();
        // Writes compressed bytes into os and finishes the stream but never closes os; the
        // deflater is ended in finally.
        final DeflaterOutputStream dos = new DeflaterOutputStream(os, deflater);
        try {
            dos.write(data, 0, data.length);
            dos.finish();
            dos.flush();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            deflater.end();
        }
    }

    /**
     * ZLIB展開
     * 
     * @param data
     *            バイナリデータ
     * @return バイナリデータ(失敗時は入力データ)
     */
    public static byte[] decompress(final byte[] data) {

        byte[] byModifyData = data;
        final Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        try {
            final byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                final int i = decompresser.inflate(buf);
                // Without this check, truncated input would loop forever with inflate returning 0.
                // Half of a compressed array, for example, sets needsInput, throws here and
                // returns the input as it was.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("incomplete zlib data");
                }
                baos.write(buf, 0, i);
            }
            byModifyData = baos.toByteArray();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return byModifyData;
    }

    /**
     * ZLIB展開
     * 
     * @param is
     *            InputStream
     * @return バイナリデータ
     */
    public static byte[] decompress(final InputStream is) {

        // Reads through an InflaterInputStream until read reports no more data. An IOException,
        // such as from corrupt data, stops the loop and returns whatever was already inflated. The
        // input stream is not closed.
        final Inflater inflater = new Inflater();
        final InflaterInputStream iis = new InflaterInputStream(is, inflater);
        final int n = 1024;

        final ByteArrayOutputStream baos = new ByteArrayOutputStream(n);
        try {
            final byte[] buf = new byte[n];
            while (true) {
                final int i = iis.read(buf, 0, n);
                if (i <= 0) {
                    break;
                }
                baos.write(buf, 0, i);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            inflater.end();
        }
        return baos.toByteArray();
    }

}
