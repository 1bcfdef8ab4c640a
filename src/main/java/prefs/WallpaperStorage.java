package prefs;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the control center's background image, as Base64 text, in two files: the plain copy and
 * the shown (possibly blurred) copy.
 */
public class WallpaperStorage {

    private static File file(Context context, boolean blurred) {
        // Both copies live in the app's private files directory.
        return new File(context.getFilesDir(), blurred ? "wallpaper_shown.txt" : "wallpaper.txt");
    }

    /** Returns the stored image, or "" when none is stored. */
    public static String load(Context context, boolean blurred) {
        File file = file(context, blurred);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the file's length when read; the loop below stops early if the file turns
            // out shorter.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read() may return fewer bytes than asked, so keep reading until the buffer is full
            // or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error gives "", the same as no stored image.
            e.printStackTrace();
            return "";
        }
    }

    public static void save(Context context, String image, boolean blurred) {
        // Replaces the whole file. A failure partway can leave it partly written.
        try (FileOutputStream out = new FileOutputStream(file(context, blurred))) {
            out.write(image.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
