package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DOI;

/**
 * Base class for all data objects allowing to track/identify object state (newly created (not persisted) or just loaded
 * from DB/persisted.)
 *
 * Contains not generic field that allows to track persistance state of the instance.
 */
public abstract class BaseDO<PK> implements DOI<PK> {

  /**
   * Marks that Entity is 'local' and requires persisting.
   */
  private boolean m_local;

  /**
   * Instance of DO is just created ("empty") and 'live' in memory only.
   * @return True if object is just created (non-persisted yet).
   */
  public boolean isLocal() {
    // The flag is false unless set, so a DO built directly, and not through BaseDAO.createLocal,
    // reads as persisted.
    return m_local;
  }

  /**
   * Sets local flag of the entity.
   * @param local Local flag. When `true` then this instance becomes newly created entiy.
   */
  void setLocal(boolean local) {
    // This is package-private, so subclasses elsewhere change the flag only through
    // BaseQueryEngine.setLocal.
    m_local = local;
  }
}
