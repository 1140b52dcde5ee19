/*
 * Data access for UserDO with Long keys: it makes blank UserDO instances and runs the named query
 * findByName.
 */
package com.fenvovel.kernel.dal2;

import com.fenvovel.kernel.dal2.impl.BaseDAO;
import com.fenvovel.kernel.dal2.impl.BaseDO;

import java.util.Map;

public class UserDAO extends BaseDAO<Long, UserDO> {
    public UserDAO(QueryEngine<Long, UserDO> queryEngine) {
        super(queryEngine);
    }

    protected BaseDO<Long> doCreateLocal() {
        return new UserDO();
    }

    public UserDO findByName(String name) throws FinderException {
        // Map.of rejects a null value, so a null name throws before the query runs.
        return getSingleResult(getQueryEngine().findByQuery("findByName", Map.<String, Object>of("name", name)));
    }
}
