package util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    /**
     * Writes the bytes at the offset of the file and keeps the rest of the file after them.
     */
    public static void insert(String fileName, long offset, byte[] bytes) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(fileName, "rw")) {
            // The whole tail is read into memory, and the int cast limits it. An offset past the
            // end gives a negative size and throws.
            byte[] rest = new byte[(int) (file.length() - offset)];
            file.seek(offset);
            file.readFully(rest);
            // The pointer is moved back because readFully left it at the end of the file.
            file.seek(offset);
            file.write(bytes);
            file.write(rest);
        }
    }
}
