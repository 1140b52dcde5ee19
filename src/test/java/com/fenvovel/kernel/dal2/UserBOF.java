/*
 * Builds user business objects over a UserDAO for the dal2 tests: createBO wraps a UserDO, create
 * fills a fresh local object and inserts it through the DAO's query engine, and findByName wraps
 * the DAO's lookup.
 */
package com.fenvovel.kernel.dal2;

import com.fenvovel.kernel.dal2.bof.BOI;
import com.fenvovel.kernel.dal2.bof.BaseBO;
import com.fenvovel.kernel.dal2.bof.BaseBOF;

public class UserBOF extends BaseBOF<Long, UserDO, UserDAO, UserBOF.UserBO> {

    public static class UserBO extends BaseBO<Long, UserDO> implements BOI<Long, UserDO> {
        UserBO(UserDO userDO) {
            super(userDO);
        }
    }

    public UserBOF(UserDAO dao) {
        super(dao);
    }

    protected UserBO createBO(UserDO userDO) {
        return new UserBO(userDO);
    }

    protected void validate(UserBO bo, boolean newInstance) {
        checkNullOrEmpty(bo.getDO().getName(), "name");
    }

    public UserBO create(long id, String name) throws CreateException {
        UserBO bo = createLocal();
        bo.getDO().setId(id);
        bo.getDO().setName(name);
        // Validating before insertNew lets checkNullOrEmpty judge the name before any row is
        // written.
        validate(bo, true);
        getDAO().getQueryEngine().insertNew(bo.getDO());
        return bo;
    }

    public UserBO findByName(String name) throws FinderException {
        return wrapDO(getDAO().findByName(name));
    }
}
