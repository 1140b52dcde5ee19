package com.fenvovel.kernel.status;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StatusQueryTest {

    /**
     * Runs the command as a user does, in its own JVM with the main classes folder (which holds
     * /config) as its classpath.
     */
    private static List<String> runStatusQuery(String code) throws Exception {
        String classes = new File(StatusQuery.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", classes, StatusQuery.class.getName(), code)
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
        List<String> lines = runStatusQuery("kakd");
        assertEquals(2, lines.size());
        assertEquals("Kernel: Service response OK", lines.get(0));
        assertEquals("Kernel: Service item not available", lines.get(1));
    }

    @Test
    public void reportsUnknownModuleUnknownCodeAndOddTrailingTag() throws Exception {
        List<String> lines = runStatusQuery("xakzk");
        assertEquals("Unknown module[x]: ", lines.get(0));
        assertEquals("Kernel: Unknown error code[z]", lines.get(1));
        assertEquals("Kernel: Have no error code", lines.get(2));
    }
}
