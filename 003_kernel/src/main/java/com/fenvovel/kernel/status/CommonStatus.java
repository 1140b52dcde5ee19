package com.fenvovel.kernel.status;

import java.util.Hashtable;

/**
 *  A basic class to support turn number status to string status
 */
public abstract class CommonStatus {

    /**
     * Return string-Module Tag + Short Code + Previous Error
     */
    public String getCode() {
        // The leading "" makes this string concatenation; without it the two chars would be added
        // as ints. Tag 'm', code 'a' and previous "nb" give "manb".
        return "" + moduleTag + shortCode + ((prevUniError == null) ? "" : prevUniError);
    }

    /**
     * get the description table file's resource name
     */
    public abstract String getTableResource();


    /**
     * Tables are cached per resource name for all instances. On a failed read nothing is cached,
     * errorCode has already changed, and the tags keep their old values.
     */
    public boolean setError(int error) {
        errorCode = error;

        // First check if such a table file has been read.
        ModuleStatusTable table = (ModuleStatusTable) tables.get(getTableResource());
        if (table == null) {
            table = new ModuleStatusTable();
            if (!table.readResource(getTableResource()))
                return false;

            tables.put(getTableResource(), table);
        }

        this.moduleTag = table.moduleTag;
        this.shortCode = table.getCode(error);

        return true;
    }

    public void setPrevError(CommonStatus status) {
        if (null == status)
            return;
        this.prevUniError = status.getCode();
    }

    public int errorCode = 0;

    protected static final Hashtable tables = new Hashtable();
    protected char moduleTag = ModuleStatusTable.MODULE_UNKNOWN;
    protected char shortCode = ModuleStatusTable.CODE_UNKNOWN;
    protected String prevUniError;
}
