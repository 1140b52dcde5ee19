package com.fenvovel.kernel.security;

import java.util.Date;

/**
 * <code>Token</code> represents generic token.
 * <p/>
 */
public interface Token extends ByteSerializable {

    Date getCreationTime();

    Date getExpirationTime();

}
