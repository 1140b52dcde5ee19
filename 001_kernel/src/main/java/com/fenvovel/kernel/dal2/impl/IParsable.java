/*
 * Declares the one step that reads a configuration element from a DOM node.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;

import org.w3c.dom.Node;

public interface IParsable {
  public void parse(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory);
}
