package com.fenvovel.kernel.dal2.bof;

import com.fenvovel.kernel.dal2.DOI;

/**
 * Business Object factory.
 *
 * @param <PK> Type of the primary key associated with persisted EJBs.
 * @param <DO> EJB tyep instance for which this BO works with.
 * @param <BO> BO type instance.
 */
public interface BOF<PK, DO extends DOI<PK>, BO extends BOI<PK, DO>> {

  /**
   * Creates new BO instance attcahed to the "local" version of DO.
   * @return new local instance.
   */
  public BO createLocal();
}
