package com.fenvovel.kernel.status;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A class for query error code by code string
 */
public class StatusQuery {
    public static final String ERROR_TABLE_FOLDER = "/config";
    public static final String ERROR_TABLE_SUFFIX = "error.table";

    // Cache of the module status tables, keyed by module tag
    protected static final Hashtable allErrorTable = new Hashtable();

    static {
        // This runs once, when the class loads. "/config" must be on the class path as a plain
        // directory. If the resource is missing, this throws and class loading fails. A file URL
        // is decoded, so a folder whose path holds spaces or other escaped characters is found. A
        // path inside a jar lists nothing and falls to the else branch.
        StatusQuery query = new StatusQuery();
        URL dir = query.getClass().getResource(ERROR_TABLE_FOLDER);
        String sFolder = dir.getPath();
        File folder = "file".equals(dir.getProtocol()) ? new File(URI.create(dir.toString())) : new File(sFolder);
        File[] aFiles = folder.listFiles(
                new FileFilter() {

                    public boolean accept(File pathname) {
                        int nPos = 0;
                        // This works like an endsWith check: "nav_error.table" and "error.table"
                        // both match.
                        return (pathname.isFile() && -1 != (nPos = pathname.getName().lastIndexOf(ERROR_TABLE_SUFFIX)) && nPos
                                + ERROR_TABLE_SUFFIX.length() == pathname.getName().length());
                    }
                });

        if (null != aFiles) {
            for (int n = 0; n < aFiles.length; n++) {
                File f = aFiles[n];
                ModuleStatusTable table = new ModuleStatusTable();
                try {
                    if (table.readFile(new BufferedReader(new FileReader(f)))) {
                        // Tables are keyed by module tag. A later file with the same tag replaces
                        // an earlier one, and a file without a MODULE line is stored under '?'.
                        allErrorTable.put(new Character(table.moduleTag), table);
                    }
                    else {
                        System.out.println("ERROR: Can not read file: " + f.getPath());
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            System.out.println("ERROR: Can not find error table");
        }
    }

    public static Vector parse(String code) {
        if (null == code)
            return null;

        Vector result = new Vector();

        // Reads tag/code pairs as built by chained getCode calls: "manb" gives two lines. An odd
        // trailing tag is reported as having no error code.
        for (int i = 0; i < code.length(); i += 2) {
            String s = null;
            char tag = code.charAt(i);
            ModuleStatusTable table = (ModuleStatusTable) allErrorTable.get(new Character(tag));
            if (null == table) {
                s = "Unknown module[" + tag + "]: ";
            }
            else {
                s = table.moduleDesc + ": ";
                if (i + 1 < code.length()) {
                    s += table.getDesc(code.charAt(i + 1));
                }
                else {
                    s += "Have no error code";
                }
            }

            result.add(s);
        }

        return result;
    }

    public static void main(String[] argv) {
        if (null == argv || argv.length < 1) {
            System.out.println("Usage: error_code");
            return;
        }

        Vector v = StatusQuery.parse(argv[0]);
        if (null != v) {
            for (int i = 0; i < v.size(); i++) {
                String s = (String) v.get(i);
                System.out.println(s);
            }
        }
    }
}
