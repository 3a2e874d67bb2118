/*
 * Static helper that reads a bundled asset into a string; the private constructor prevents
 * instances.
 */
package com.lansalio.bilalmuezzinapp.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Utils {

    private Utils() {
    }

    /**
     * The whole asset as UTF-8 text, or null when it can't be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // The buffer is sized from available(), taken here as the asset's full length.
            byte[] buffer = new byte[is.available()];
            int read = 0;
            while (read < buffer.length) {
                // read may return fewer bytes than asked, so the loop keeps filling from the
                // current offset.
                read += is.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
