/*
 * Runs StatusQuery's main in a child JVM and checks the lines it prints. The argument is read as
 * pairs of letters, a module tag then a code, and each pair prints one line from that module's
 * table. The classpath is the main classes folder, optionally preceded by a temporary folder
 * holding a copied table.
 */
package com.fenvovel.kernel.status;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StatusQueryTest {

    private static String classes() throws Exception {
        // The folder StatusQuery was loaded from, as a file path.
        return new File(StatusQuery.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    /**
     * Runs the command as a user does, in its own JVM with the main classes folder (which holds
     * /config) as its classpath.
     */
    private static List<String> runStatusQuery(String code) throws Exception {
        return runStatusQuery(classes(), code);
    }

    private static List<String> runStatusQuery(String classpath, String code) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Output and errors are merged and read to the end before waitFor, so a full pipe cannot
        // stall the child; a nonzero exit fails the test.
        Process process = new ProcessBuilder(java, "-cp", classpath, StatusQuery.class.getName(), code)
                .redirectErrorStream(true).start();
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        assertEquals(0, process.waitFor());
        return lines;
    }

    @Test
    public void decodesEachTagAndCodePairOverTheShippedTable() throws Exception {
        // "kakd" is the pairs k+a and k+d, so two lines.
        List<String> lines = runStatusQuery("kakd");
        assertEquals(2, lines.size());
        assertEquals("Kernel: Service response OK", lines.get(0));
        assertEquals("Kernel: Service item not available", lines.get(1));
    }

    @Test
    public void readsTablesFromAFolderWhosePathHasSpaces() throws Exception {
        File config = new File(Files.createTempDirectory("status tables").toFile(), "config");
        config.mkdir();
        Files.copy(StatusQueryTest.class.getResourceAsStream("/status/nav_error.table"), new File(config, "nav_error.table").toPath());
        // The temporary folder's name contains a space, and it comes first on the classpath, so
        // its config/nav_error.table supplies the navigation table.
        List<String> lines = runStatusQuery(config.getParent() + File.pathSeparator + classes(), "nb");
        assertEquals("Navigation: Map data missing", lines.get(0));
    }

    @Test
    public void reportsUnknownModuleUnknownCodeAndOddTrailingTag() throws Exception {
        // "xakzk" splits into x+a, k+z and a lone trailing k: unknown module, unknown code, and a
        // tag with no code.
        List<String> lines = runStatusQuery("xakzk");
        assertEquals("Unknown module[x]: ", lines.get(0));
        assertEquals("Kernel: Unknown error code[z]", lines.get(1));
        assertEquals("Kernel: Have no error code", lines.get(2));
    }
}
