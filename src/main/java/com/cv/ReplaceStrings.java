/*
 * Applies a JSON list of from/to substring replacements to the values of each .properties file
 * directly inside a folder, and saves each file back in place. main checks that there are two
 * arguments and that the map file and the folder are readable, and exits with status 1 otherwise.
 * replace parses the map once with Gson, then loads, edits and stores each file in turn. A failure
 * on one file is reported and the loop goes on.
 */
package com.cv;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class ReplaceStrings {

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Two arguments needed: Path to file containing replacements and path folder containing localized files");
            System.exit(1);
        }

        // args[0] is the replacement map and args[1] is the folder, and both have surrounding
        // whitespace trimmed.
        String localizedFilesFolderPath = args[1].trim();
        String replaceMapFilePath = args[0].trim();

        // Very basic sanity check to see if text file containing search and replace strings exists.
        File replaceMapFile = new File(replaceMapFilePath);
        if (!replaceMapFile.exists() || !replaceMapFile.canRead() || !replaceMapFile.isFile()){
            System.err.println("Replace map file doesn't exist or cannot be read: " + replaceMapFilePath);
            System.exit(1);
        }

        File localizedFilesFolder  = new File(localizedFilesFolderPath);
        if (!localizedFilesFolder.exists() || !localizedFilesFolder.canRead() || !localizedFilesFolder.isDirectory()){
            System.err.println("Localized Files target doesn't exist or cannot be read: " + localizedFilesFolderPath);
            System.exit(1);
        }

        replace(replaceMapFile, localizedFilesFolder);

    }

    private static void replace(File replaceMapFile, File localizedFilesFolder) {
        Gson gson = new Gson();
        KV[] replacements = null;
        try {
            String content = Files.readString(replaceMapFile.toPath());
            // Each KV element carries from and to fields, for example [{"from":"SLA","to":"RPO"}].
            replacements = gson.fromJson(content, KV[].class);
        } catch (Exception e) {
            System.err.println("Replacements file needs to a valid JSON file. Sample format: [{\"from\": \"SLA\", \"to\": \"RPO\"},{\"from\": \"X\", \"to\": \"Y\"}]");
            e.printStackTrace();
            System.exit(1);
        }

        File[] files = localizedFilesFolder.listFiles();

        // Only the folder's direct entries are visited, so subfolders take the ignoring branch.
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".properties")) {
                Properties props = new Properties();
                try {
                    try (FileInputStream in = new FileInputStream(file)) {
                        props.load(in);
                    }
                    Enumeration<Object> keys = props.keys();
                    while (keys.hasMoreElements()) {
                        String key = String.valueOf(keys.nextElement());
                        String val = props.getProperty(key);
                        // Rules apply in array order, each to the result of the one before, so
                        // with A→B and then B→C a value "A" ends as "C".
                        for (KV repl : replacements) {
                            String from = repl.getFrom();
                            if (val.contains(from)) {
                                val = val.replace(from, repl.getTo());
                            }
                            props.setProperty(key, val);
                        }
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // store rewrites the whole file with a timestamp header, so the file's old
                        // comments and key order are not kept.
                        props.store(out, "Replaced on " + new Date());
                    }
                    System.out.println("Replaced strings in file " + file.getAbsolutePath() + " successfully");
                } catch (Exception e) {
                    // Only this file's error message is printed, and the remaining files are still
                    // processed.
                    System.err.println("Failed to read or update localized file: " + file.getAbsolutePath() + ". Exc: " + e.getMessage());
                }
            } else {
                System.out.println("Ignoring file " + file.getAbsolutePath());
            }
        }
    }
}
