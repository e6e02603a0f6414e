package com.tencent.mid.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static List<String> readLines(File file) throws IOException {
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);

        List<String> lines = new ArrayList<String>();
        String rw_line = null;
        try {
            while ((rw_line = br.readLine()) != null) {
                lines.add(rw_line.trim());
            }
        } finally {
            fr.close();
            br.close();
        }

        return lines;
    }

    // Creates the directory, creating missing parent directories first.
    public static File ensureDirectory(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                ensureDirectory(f.getParentFile().getAbsolutePath());
            }
            f.mkdir();
        }
        return f;
    }
}
