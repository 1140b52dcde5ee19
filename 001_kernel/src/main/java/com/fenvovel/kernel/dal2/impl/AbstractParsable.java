package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A configuration element that reads itself from the element children of its node. Validation is
 * separate: the configuration validates each element after every part has been parsed.
 */
public abstract class AbstractParsable implements IParsable {

  /**
   * Hands each element child of the node, in document order, to parseChildNode.
   */
  public void parse(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {
    NodeList childNodes = node.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node childNode = childNodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        parseChildNode(config, childNode, elementFactory);
      }
    }
  }

  protected abstract void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory);

  protected abstract void validate();
}
