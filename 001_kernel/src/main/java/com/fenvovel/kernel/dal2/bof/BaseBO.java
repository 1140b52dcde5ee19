package com.fenvovel.kernel.dal2.bof;

import com.fenvovel.kernel.dal2.DOI;

/**
 * Base class that helps to implement BO entity.
 *
 * @param <PK> Type of the primary key associated with persisted EJBs.
 * @param <DO> EJB tyep instance for which this BO works with.
 */
public class BaseBO<PK, DO extends DOI<PK>> {

  protected DO m_doi;

  protected BaseBO(DO doi) {
    m_doi = doi;
  }

  public DO getDO() {
    return m_doi;
  }

  public boolean isLocal() {
    return m_doi.isLocal();
  }

  /**
   * Tolerates a null DO, which the constructor does not reject, so printing a BO never throws.
   */
  public String toString() {
    return m_doi == null ? "Null DO" : m_doi.toString();
  }
}
