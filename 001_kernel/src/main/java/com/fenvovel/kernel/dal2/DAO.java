package com.fenvovel.kernel.dal2;

/**
 * Base interface for all Data Access Objects.
 */
public interface DAO<PK, DO extends DOI<PK>> {

    /**
     * @return a new data object that is held locally and not yet persisted
     */
    public DO createLocal();

    /**
     * @return the associated QueryEngine for this DAO
     */
    public QueryEngine<PK, DO> getQueryEngine();

}
