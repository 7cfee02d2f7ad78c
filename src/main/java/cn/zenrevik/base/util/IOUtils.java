package cn.zenrevik.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Up to len bytes from the stream (fewer at its end), as ISO-8859-1 text, one char a byte. */
    public static String read(InputStream in, int len) throws IOException {
        byte[] buf = new byte[len];
        int total = 0;
        while (total < len) {
            int n = in.read(buf, total, len - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return new String(buf, 0, total, StandardCharsets.ISO_8859_1);
    }
}
