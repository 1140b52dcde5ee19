package com.fenvovel.kernel.dal2;

/**
 * Interface for all Data Objects.
 *
 */
public interface DOI<PK> {

    /**
     * Returns the primary key of this Entity
     *
     * @return The primary key of this E
     */
    public PK getPrimaryKey();

    /**
     * Sets the primary key
     *
     * @param primaryKey The primary key as a PK
     */
    public void setPrimaryKey(
            final PK primaryKey);

    /**
     * An indicator for whether or not this entity is held locally in memory, or persisted to a
     * database.
     *
     * @return true if the data object is unpersisted, false otherwise.
     */
    public boolean isLocal();
}
