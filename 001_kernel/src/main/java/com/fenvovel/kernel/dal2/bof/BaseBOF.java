package com.fenvovel.kernel.dal2.bof;

import com.fenvovel.kernel.dal2.DAO;
import com.fenvovel.kernel.dal2.DOI;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for business object factory.
 *
 * @param <PK> Type of the primary key associated with persisted EJBs.
 * @param <DO> EJB tyep instance for which this BO works with.
 */
public abstract class BaseBOF<PK, DO extends DOI<PK>, DAOO extends DAO<PK, DO>, BO extends BOI<PK, DO>>

        implements BOF<PK, DO, BO> {

    private final DAOO m_dao;

    protected BaseBOF(DAOO dao) {
        m_dao = dao;
    }

    /**
     * Checks that passed value is not null or empty. If it is - {@link IllegalArgumentException} is thrown.
     *
     * @param value     Value to check.
     * @param fieldName Name of the field, which is used to create exception message.
     */
    protected void checkNullOrEmpty(String value, String fieldName) {
        // A null value and a blank value get different messages. Whitespace-only strings count as
        // empty because only the trimmed length is checked.
        if (value == null) {
            throw new IllegalArgumentException(fieldName + " is null");
        }
        if (value.trim().length() == 0) {
            throw new IllegalArgumentException(fieldName + " is empty");
        }
    }

    /**
     * Creates the wrapper for DO instance.
     *
     * @param doi Instance of the DO to create BO for.
     * @return business object instance.
     */
    protected abstract BO createBO(DO doi);

    /**
     * Creates new local BO instance. The local BO instance relates to the non-persisted DO instance {@link DOI#isLocal()}
     *
     * @return New local instance of BO.
     */
    public BO createLocal() {
        // The DAO marks the new DO as local before it is wrapped, so the returned BO reports
        // isLocal() as true.
        return createBO(getDAO().createLocal());
    }

    public DAOO getDAO() {
        return m_dao;
    }

    /**
     * Validate state of the business object instance. If object is in invalid state {@link IllegalArgumentException}.
     *
     * @param bo           BO instance to validate.
     * @param newInstance  True if object new instance ({@link BOI#isLocal()}.)
     */
    protected abstract void validate(BO bo, boolean newInstance);

    /**
     * Wraps Data object by the corresponding business object instance.
     *
     * @param doi Data object instance to wrap.
     * @return Business object instance wrapping provided data object.
     */
    protected BO wrapDO(DO doi) {
        // A null DO passes through as a null BO, so createBO is never called with null.
        if (doi == null) {
            return null;
        }
        return createBO(doi);
    }

    /**
     * Wraps collection of the {@link DOI} instances by the {@link BOI} instances.
     *
     * @param doCollection Collection of the {@link DOI} instances to wrap.
     *
     * @return Collection of the {@link BOI} instances, one by one wrapping instances of the DO collection.
     */
    protected Collection<BO> wrapDOs(Collection<DO> doCollection) {
        // The result keeps the input's order and size, and null elements stay as null entries. A
        // null collection throws before anything is wrapped.
        Collection<BO> boCollection = new ArrayList<BO>(doCollection.size());
        for (DO currentDO : doCollection) {
            boCollection.add(wrapDO(currentDO));
        }
        return boCollection;
    }

}
