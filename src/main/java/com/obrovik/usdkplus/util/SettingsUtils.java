/*
 * Reads and writes plain UTF-8 text files as lists of lines. The writer makes a missing parent
 * folder first, and the reader skips blank lines. Both log failures through LogUtil and return
 * false or an empty list instead of throwing.
 */
package com.obrovik.usdkplus.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SettingsUtils {

    /**
     * Writes one entry a line, making the parent folder first.
     *
     * @return true once written
     */
    public static boolean writeListStringToFile(List<String> contents, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // A parent that already exists as a folder is left alone. mkdirs runs only when the
            // folder is missing, and if it fails the write ends with false.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                LogUtil.e("cannot make folder " + parent);
                return false;
            }
            Files.write(file.toPath(), contents, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            LogUtil.e("writeListStringToFile " + path + ": " + e);
            return false;
        }
    }

    /**
     * @return the file's lines, an empty list when the file is absent or unreadable
     */
    public static ArrayList<String> readStringListFormFile(String path) {
        ArrayList<String> lines = new ArrayList<>();
        File file = new File(path);
        if (!file.isFile()) {
            return lines;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines are dropped, so a list written with one empty entry reads back one
                // entry shorter.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            LogUtil.e("readStringListFormFile " + path + ": " + e);
        }
        return lines;
    }
}
