/*
 * Tests ReplaceStrings end to end against files written into a JUnit temporary folder, reading
 * results back either as decoded properties or as raw text. The success case calls main in the
 * same JVM. The error cases launch a child JVM through run and search its combined output for each
 * message, then check which files were changed or left alone.
 */
package com.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplaceStringsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path write(String name, String text) throws Exception {
        // Parent directories are created first so nested names such as loc/sub/c.properties can be
        // written; writeString returns the same path for the caller.
        Path path = tmp.getRoot().toPath().resolve(name);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    /**
     * Loading through Properties decodes escapes and separators, so assertions compare logical
     * values rather than file bytes.
     */
    private static String value(Path file, String key) throws Exception {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            props.load(reader);
        }
        return props.getProperty(key);
    }

    // main calls System.exit on its error paths, so it runs in a child JVM here.
    private static String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "com.cv.ReplaceStrings"));
        command.addAll(List.of(args));
        // Merging stderr into stdout lets one string hold messages from either stream.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is drained before waitFor so the child cannot block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return output;
    }

    @Test
    public void replacesInOrderInPropertiesFilesDirectlyInFolder() throws Exception {
        Path map = write("map.json", "[{\"from\": \"SLA\", \"to\": \"RPO\"}, {\"from\": \"RPO\", \"to\": \"X\"}]");
        Path first = write("loc/a.properties", "one=SLA and SLA\ntwo=none\n");
        Path second = write("loc/b.properties", "three=RPO\n");
        Path text = write("loc/notes.txt", "SLA");
        Path nested = write("loc/sub/c.properties", "four=SLA\n");

        ReplaceStrings.main(new String[] {map.toString(), first.getParent().toString()});

        // Pairs apply in list order: SLA becomes RPO, then RPO becomes X, so "SLA and SLA" ends as
        // "X and X".
        assertEquals("X and X", value(first, "one"));
        assertEquals("none", value(first, "two"));
        assertEquals("X", value(second, "three"));
        // Only .properties files directly in the folder are touched, so notes.txt and
        // sub/c.properties keep SLA.
        assertEquals("SLA", Files.readString(text));
        assertEquals("four=SLA\n", Files.readString(nested));
    }

    @Test
    public void reportsEachError() throws Exception {
        Path map = write("map.json", "[{\"from\": \"SLA\", \"to\": \"RPO\"}]");
        Path bad = write("bad.json", "not json");
        Path good = write("loc/good.properties", "one=SLA\n");
        String folder = good.getParent().toString();

        assertTrue(run(map.toString()).contains("Two arguments needed"));
        assertTrue(run("missing.json", folder).contains("Replace map file doesn't exist or cannot be read: missing.json"));
        assertTrue(run(map.toString(), "missing").contains("Localized Files target doesn't exist or cannot be read: missing"));
        assertTrue(run(bad.toString(), folder).contains("Replacements file needs to a valid JSON file"));
        assertEquals("one=SLA\n", Files.readString(good));

        Path broken = write("loc/broken.properties", "one=\\uZZZZ\n");
        assertTrue(run(map.toString(), folder).contains("Failed to read or update localized file: " + broken));
        assertEquals("RPO", value(good, "one"));
        assertEquals("one=\\uZZZZ\n", Files.readString(broken));
    }
}
