// Stand-in for FileUtil of the maker's utility library ca.ralvivio.util1, which can't be had here.
package ca.ralvivio.util1.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

    public static String readFileAsString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
