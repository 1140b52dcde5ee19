package com.fenvovel.kernel.dal2.bof;

import com.fenvovel.kernel.dal2.DOI;

/**
 * Interface for Business object.
 *
 * BO is an object that combines some DO (data object) with the business logic: validation or bridging several
 * data objects together, etc. 
 *
 * @param <PK>
 *          Primary key type of the DO that this business object works with.
 * @param <DO>
 *          Data object type.
 */
public interface BOI<PK, DO extends DOI<PK>> {

  /**
   * Returns underline data object.
   * @return This BO's DO.
   */
  public DO getDO();

  /**
   * Identifies if DO instance this BO connected to is "local".
   *
   * {@link DOI#isLocal()}
   *
   * @return True if underlying DO is "local".
   */
  public boolean isLocal();
}
