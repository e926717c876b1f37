/*
 * Two static helpers with no state. decode turns a masked audio address back into its plain form.
 * getOptions builds image-loading options that use one drawable as the placeholder, the
 * empty-address image and the failure image, caching in memory and on disk.
 */
package ru.beldalia.vpleer.classes;

import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.nio.charset.Charset;
import java.util.Random;

public class VkUtil {
    /**
     * Turns an address of the form "...?extra=<payload>" into the plain address. The payload is
     * URL-safe base64 of the address whose bytes were mixed with a stream keyed by the user id, so
     * only the id it was made for gives the right address.
     */
    public static String decode(String url, int userId) {
        // Everything after the first "extra=" becomes the payload. Without "extra=", indexOf gives
        // -1 and the payload starts at index 5 of the address.
        String payload = url.substring(url.indexOf("extra=") + "extra=".length());
        byte[] bytes = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // java.util.Random with the same seed always gives the same sequence, so seeding with
        // userId reproduces the stream for that id.
        Random key = new Random(userId);
        for (int i = 0; i < bytes.length; i++) {
            // XOR with the same byte twice restores the original. nextInt(256) gives a value from
            // 0 to 255, one for each byte.
            bytes[i] ^= (byte) key.nextInt(256);
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * Shows the drawable while loading, for an empty address and when loading fails.
     */
    public static DisplayImageOptions getOptions(int drawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
