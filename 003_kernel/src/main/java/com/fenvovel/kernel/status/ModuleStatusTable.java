package com.fenvovel.kernel.status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 *  The class to read error table file, and translate numbers to short error code, and translate short error code to descriptions.
 *  A .table file format defined as:
 *
 *    MODULE=m=description          # Tag and description for the module.
 *    a=1=Description for error 1.
 *    b=2=Description for error 2.
 *    c=5=Description for error 5.
 *
 */
public final class ModuleStatusTable {
    public boolean readResource(String resourceName) {

        InputStream is = this.getClass().getResourceAsStream(resourceName);
        BufferedReader br = null;

        if (is != null) {
            br = new BufferedReader(new InputStreamReader(is));
            return readFile(br);
        }
        else {
            System.out.println("Can not load table: " + resourceName);
        }

        return false;
    }

    public boolean readFile(BufferedReader br) {
        // Both maps are replaced before the null check, so a null reader still wipes any earlier
        // content.
        number2code = new Hashtable();
        code2desc = new Hashtable();

        if (br == null)
            return false;

        String line = null;

        try {
            while ((line = br.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                }

                // "a=1=" is the shortest usable line; it gives an empty description.
                if (line.length() < 4)
                    continue;

                if (line.charAt(1) == '=') {
                    // A code2desc line: a=1=Description for error 1.
                    char code = line.charAt(0);
                    int n = line.indexOf('=', 2);
                    if (n != -1) {
                        // A non-numeric number ends the whole read, and false is returned.
                        int number = new Integer(line.substring(2, n)).intValue();
                        // A repeated number or code overwrites the earlier entry.
                        number2code.put(new Integer(number), new Character(code));
                        code2desc.put(new Character(code), line.substring(n + 1));
                    }
                }
                else if (line.indexOf(MODULE_HEADING) == 0) {
                    // The module line.
                    int n = line.indexOf('=', MODULE_HEADING.length());
                    // There must be at least one char between "MODULE=" and the next '='. Only the
                    // first of them is the tag, so "MODULE=nav=Navigation" gives tag 'n' and
                    // description "Navigation".
                    if (n > MODULE_HEADING.length()) {
                        moduleTag = line.charAt(MODULE_HEADING.length());
                        moduleDesc = line.substring(n + 1);
                    }

                }
                else {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // the reader is read to its end here, so it is closed here
            try {
                br.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    public char getCode(int error) {
        char c = CODE_UNKNOWN;
        // Check if error code is found
        if (null != number2code) {
            Character value = (Character) number2code.get(new Integer(error));
            if (null != value)
                c = value.charValue();
        }

        return c;
    }

    public String getDesc(char code) {
        String s = null;

        if (null != code2desc) {
            s = (String) code2desc.get(new Character(code));
            // Never returns null: a missing code or an unread table yields a message instead.
            if (null == s) {
                s = "Unknown error code[" + code + "]";
            }
        }
        else {
            s = "code2desc table is empty";
        }

        return s;
    }

    public static final char CODE_UNKNOWN = '?';
    public static final char MODULE_UNKNOWN = '?';

    private static final String MODULE_HEADING = "MODULE=";

    public char moduleTag = MODULE_UNKNOWN;
    public String moduleDesc;

    Hashtable number2code; // Mapping table 1: Number -> short code
    Hashtable code2desc; // Mapping table 2, short code -> String description
}
