/*
 * Supplies DAO subclasses with their query engine, a createLocal that marks every new data object
 * as local after the subclass builds it, and a helper that picks the first row of a query result.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DAO;
import com.fenvovel.kernel.dal2.DOI;
import com.fenvovel.kernel.dal2.QueryEngine;

import java.util.List;

/**
 * Base class to implement DAO pattern.
 */
public abstract class BaseDAO<PK, DO extends DOI<PK>> implements DAO<PK, DO> {

  private final QueryEngine<PK, DO> m_queryEngine;

  protected BaseDAO(QueryEngine<PK, DO> queryEngine) {
    m_queryEngine = queryEngine;
  }

  public QueryEngine<PK, DO> getQueryEngine() {
    return m_queryEngine;
  }

  protected abstract BaseDO<PK> doCreateLocal();

  public DO createLocal() {
    BaseDO<PK> doi = doCreateLocal();

    doi.setLocal(true);

    return (DO)doi;
  }

  protected DO getSingleResult(List<DO> results) {
    // A null or empty list gives null, and any rows after the first are ignored.
    if (results == null || results.size() == 0) {
      return null;
    } else {
      return results.get(0);
    }
  }
}
