/*
 * Plain data object for a user, keyed by a Long.
 */
package com.fenvovel.kernel.dal2;

import com.fenvovel.kernel.dal2.impl.BaseDO;

public class UserDO extends BaseDO<Long> {
    private Long id;
    private String name;

    /**
     * Primary key and id read and write the same field, so setting either changes both.
     */
    public Long getPrimaryKey() { return id; }
    public void setPrimaryKey(Long primaryKey) { id = primaryKey; }
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
