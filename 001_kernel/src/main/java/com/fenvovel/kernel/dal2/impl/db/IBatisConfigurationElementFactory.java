/*
 * Supplies the iBATIS subclasses whenever namespaces, namespace hosts and hosts are created, so
 * the sqlMapPath, dataSource and settings elements they parse are recognised.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.kernel.dal2.impl.DefaultConfigurationElementFactory;
import com.fenvovel.kernel.dal2.impl.HostImpl;
import com.fenvovel.kernel.dal2.impl.NamespaceHostImpl;
import com.fenvovel.kernel.dal2.impl.NamespaceImpl;

public class IBatisConfigurationElementFactory extends DefaultConfigurationElementFactory {

    @Override
    public NamespaceImpl createNamespace() {
        return new IBatisNamespace();
    }

    @Override
    public NamespaceHostImpl createNamespaceHost() {
        return new IBatisNamespaceHost();
    }

    @Override
    public HostImpl createHost() {
        // IBatisQueryEngine needs hosts of this type to reach a SQL map client.
        return new IBatisHost();
    }
}
