/*
 * Holds a parsed data-source configuration: hosts, tables and namespaces kept in maps keyed by
 * name, plus a worker thread pool for running tasks in parallel. parseChildNode stores the hosts,
 * tables and namespaces elements and applies the workers element at once. After the inherited
 * parse step, parse builds hosts, then tables, then namespaces from the stored elements, drops the
 * element references and calls validate. validate checks every element and creates the executor
 * that invokeAll uses, so invokeAll needs a completed parse whenever the pool size is positive.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.PersistenceEngineType;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores configuration information of the servers.
 */
public class DataSourceConfigurationImpl extends AbstractParsable implements DataSourceConfiguration {

  /**
   * Upper bound for the pool and also its default, so without a workerThreadPoolSize element the
   * executor may grow to Integer.MAX_VALUE threads.
   */
  private static final int MAX_THREADS_POOL_SIZE = Integer.MAX_VALUE;
  
  /**
   * The element and attribute names below are compared with equals, so they must match the XML
   * names exactly, including case.
   */
  private static final String ELEMENT_WORKERS ="workers";
  
  private static final String ELEMENT_THREAD_POOL_SIZE ="workerThreadPoolSize";
  
  private static final String ELEMENT_NAMESPACES = "namespaces";
  
  private static final String ELEMENT_NAMESPACE = "namespace";

  private static final String ELEMENT_HOSTS = "hosts";

  private static final String ELEMENT_HOST = "host";

  private static final String ELEMENT_TABLES = "tables";

  private static final String ELEMENT_TABLE = "table";

  private static final String ATTRIBUTE_NAME = "name";

  private static final String ATTRIBUTE_ENGINE_TYPE = "engine";

  private static final String ATTRIBUTE_CLI_LOGGING  ="cliLogging";
  
  /**
   * This map and the two below are keyed by element name and filled only through the add methods,
   * which refuse a name that is already present.
   */
  private Map<String, Host> m_hostsByName;
  
  private Map<String, Namespace> m_namespaceByName;

  private Map<String, Table> m_tablesByName;
  
  /**
   * Maximum number of worker threads; zero means no executor is built and invokeAll runs
   * everything in the calling thread.
   */
  private int m_workerThreadPoolSize;
  
  /**
   * Identifies this configuration in toStringShort.
   */
  private final String m_internalKey;
  
  /**
   * Stays null until validate runs with a positive pool size.
   */
  private ExecutorService m_executor;
  /**
   * Elements saved by parseChildNode for parse to process; parse clears all three once the objects
   * are built.
   */
  private Node m_namespacesNode;

  private Node m_hostsNode;

  private Node m_tablesNode;
  
  public DataSourceConfigurationImpl(String internalKey) {
    m_internalKey = internalKey; 
    m_hostsByName = new HashMap<String, Host>();
    m_namespaceByName = new HashMap<String, Namespace>(); 
    m_tablesByName = new HashMap<String, Table>();
    m_workerThreadPoolSize = MAX_THREADS_POOL_SIZE;
  }
  
  /**
   * Returns null for an unknown name; the public getHostByName turns that into an exception.
   */
  protected Host getHostByNameInternal(String hostName) {
    return m_hostsByName.get(hostName);
  }

  /**
   * Read-only view over the live map values, so hosts added later still appear in it.
   */
  public Collection<Host> getHosts() {
    return Collections.unmodifiableCollection(m_hostsByName.values());
  }
  
  protected Namespace getNamespaceByNameInternal(String name) {
    return m_namespaceByName.get(name);
  }

  public Collection<Namespace> getNamespaces() {
    return Collections.unmodifiableCollection(m_namespaceByName.values());
  }

  protected Table getTableByNameInternal(String tableName) {
    return m_tablesByName.get(tableName);
  }

  public Collection<Table> getTables() {
    return m_tablesByName.values();
  }
  
  /**
   * Adds host instance to the common list of the hosts.
   *
   * @param host New host configuration instance.
   *
   * @throws IllegalArgumentException When host already added, or when {@code null} host passed.
   */
  protected void addHost(Host host) {
    // A null host or a null host name fails before the lookup, so this method never puts a null
    // key into the map.
    if (host == null) {
      throw new IllegalArgumentException("Host is null");
    }
    if (host.getName() == null) {
      throw new IllegalArgumentException("Host name is null");
    }

    // A duplicate fails instead of overwriting, so the first host declared under a name keeps it.
    if (getHostByNameInternal(host.getName()) != null) {
      throw new IllegalArgumentException("Host with name " + host.getName() + " already added");
    }

    m_hostsByName.put(host.getName(), host);
  }
  
  /**
   * Adds table instance to the common list of the tables.
   *
   * @param table New table configuration instance.
   *
   * @throws IllegalArgumentException When table already added, or when {@code null} table passed.
   */
  protected void addTable(Table table) {
    if (table == null) {
      throw new IllegalArgumentException("Table is null");
    }
    // Same duplicate rule as for hosts; parseTables has already refused a missing name attribute
    // before calling this.
    if (getTableByNameInternal(table.getName()) != null) {
      throw new IllegalArgumentException("Table with name " + table.getName() + " already added");
    }

    m_tablesByName.put(table.getName(), table);
  }

  /**
   * Adds namespace instance to the common list.
   *
   * @param namespace New namespace instance to add.
   *
   * @throws IllegalArgumentException When namespace already added, or when {@code null} namespace passed.
   */
  protected void addNamespace(Namespace namespace) {
    if (namespace == null) {
      throw new IllegalArgumentException("Namespace is null");
    }

    // Duplicate namespace names fail the same way; parseNamespaces has already required the name
    // attribute.
    if (getNamespaceByNameInternal(namespace.getName()) != null) {
      throw new IllegalArgumentException("Namespace with name " + namespace.getName() + " already added");
    }

    m_namespaceByName.put(namespace.getName(), namespace);
  }

  /**
   * This lookup and the two below throw IllegalArgumentException for an unknown name instead of
   * returning null as the Internal variants do.
   */
  public Host getHostByName(String hostName) {
    Host host = getHostByNameInternal(hostName);
    if (host == null) {
      throw new IllegalArgumentException("Host " + hostName + " is unknown");
    }
    return host;
  }
  
  public Table getTableByName(String tableName) {
    Table table = getTableByNameInternal(tableName);
    if (table == null) {
      throw new IllegalArgumentException("Table " + tableName + " is unknown");
    }
    return table;
  }
  
  public Namespace getNamespaceByName(String name) {
    Namespace namespace = getNamespaceByNameInternal(name);
    if (namespace == null) {
      throw new IllegalArgumentException("Namespace " + name + " is unknown");
    }
    
    return namespace;
  }
  
  
  /**
   * Only workerThreadPoolSize children are read; if several are present, the last one with a
   * non-null value wins.
   */
  public void parseWorkersNode(Node parentNode, ConfigurationElementFactory elementFactory) {
    NodeList childNodes = parentNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node curChildNode = childNodes.item(i);
      // Skips text, comment and other non-element nodes, such as the whitespace between tags.
      if (curChildNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }

      if (curChildNode.getNodeName().equals(ELEMENT_THREAD_POOL_SIZE)) {
        // A null result leaves the size as it was, which by default is the maximum.
        Integer poolSize = XmlUtils.getIntegerNodeValueOrNull(curChildNode);
        
        if (poolSize != null) {
          setWorkerThreadPoolSize(poolSize);
        }
      }
    }
    
  }
  
  /**
   * Parses owned by the configuration child node.
   */
  @Override
  public void parseChildNode(DataSourceConfiguration dbConfiguration, Node childNode, ConfigurationElementFactory elementFactory) {
    // The three list elements are only stored here and processed later in parse, so their order in
    // the XML does not matter; workers is applied at once, and any other element name is ignored.
    if (childNode.getNodeName().equals(ELEMENT_NAMESPACES)) {
      m_namespacesNode = childNode;
    } else
    if (childNode.getNodeName().equals(ELEMENT_HOSTS)) {
      m_hostsNode = childNode;
    } else
    if (childNode.getNodeName().equals(ELEMENT_TABLES)) {
      m_tablesNode = childNode;
    } else
    if (childNode.getNodeName().equals(ELEMENT_WORKERS)) {
      parseWorkersNode(childNode,elementFactory);
    }
  }
  
  /**
   * Parses configuration options. 
   */
  @Override
  public void parse(DataSourceConfiguration dbConfiguration, Node parentNode, ConfigurationElementFactory elementFactory) {
    // The dbConfiguration argument is not used; this instance is passed as the configuration
    // instead.
    super.parse(this, parentNode, elementFactory);

    // Hosts and tables are built before namespaces, so both maps are complete when each namespace
    // parses its own element. Each stored element must be set by now, because a null one makes
    // getChildNodes throw NullPointerException.
    parseHosts(m_hostsNode, elementFactory);
    parseTables(m_tablesNode, elementFactory);
    parseNamespaces(m_namespacesNode, elementFactory);
    
    // The DOM nodes are no longer referenced after this, so this object does not keep the document
    // alive.
    m_hostsNode = null;
    m_namespacesNode = null;
    m_tablesNode = null;
    
    // Runs only after all three maps are filled, and it is also where the executor gets created.
    validate();

  }

  private void parseNamespaces(Node namespacesNode, ConfigurationElementFactory elementFactory) {
    NodeList childNodes = namespacesNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node curChildNode = childNodes.item(i);
      if (curChildNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }

      if (curChildNode.getNodeName().equals(ELEMENT_NAMESPACE) == false) {
        continue;
      }

      // A missing name attribute stops the whole parse with an exception naming this
      // configuration.
      String namespaceName = XmlUtils.getNodeAttribute(curChildNode, ATTRIBUTE_NAME);
      if (namespaceName == null) {
        throw new IllegalArgumentException(toStringShort() + ": namespace name is null");
      }

      NamespaceImpl namespace = elementFactory.createNamespace();
      // The namespace's current flag is passed as the default value for the attribute. Name and
      // flag are set before the namespace parses its element.
      boolean cliLoggingVal = XmlUtils.getBooleanAttribute(curChildNode, ATTRIBUTE_CLI_LOGGING, namespace.isCliLogging());
      namespace.setCliLogging(cliLoggingVal);
      namespace.setName(namespaceName);
      namespace.parse(this, curChildNode, elementFactory);

      // Registered only after its own parse returns, so a namespace whose parse throws is never
      // added.
      addNamespace(namespace);
    }

  }

  private void parseTables(Node tablesNode, ConfigurationElementFactory elementFactory) {
    NodeList childNodes = tablesNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node curChildNode = childNodes.item(i);
      if (curChildNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }

      if (curChildNode.getNodeName().equals(ELEMENT_TABLE) == false) {
        continue;
      }

      String tableName = XmlUtils.getNodeAttribute(curChildNode, ATTRIBUTE_NAME);
      if (tableName == null) {
        throw new IllegalArgumentException(toStringShort() + ": table name is null");
      }

      TableImpl table = elementFactory.createTable();
      table.setName(tableName);
      table.parse(this, curChildNode, elementFactory);

      addTable(table);
    }

  }

  /**
   * Each host needs both a name and an engine attribute; if either is missing the whole parse is
   * aborted.
   */
  private void parseHosts(Node hostsNode, ConfigurationElementFactory elementFactory) {
    NodeList childNodes = hostsNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node curChildNode = childNodes.item(i);
      if (curChildNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      if (curChildNode.getNodeName().equals(ELEMENT_HOST) == false) {
        continue;
      }

      String hostName = XmlUtils.getNodeAttribute(curChildNode, ATTRIBUTE_NAME);
      if (hostName == null) {
        throw new IllegalArgumentException(toStringShort() + ": host name is null");
      }
      PersistenceEngineType engineType =
              XmlUtils.getEnumAttribute(PersistenceEngineType.class, curChildNode, ATTRIBUTE_ENGINE_TYPE);
      if (engineType == null) {
        throw new IllegalArgumentException(toStringShort() + ": engine type is not specified for the host " + hostName);
      }

      // The factory decides the concrete HostImpl class; name and engine type are set before
      // host.parse reads the rest of the element.
      HostImpl host = elementFactory.createHost();
      host.setName(hostName);
      host.setPersistanceEngineType(engineType);
      host.parse(this,curChildNode,elementFactory);

      addHost(host);
    }

  }

  @Override
  protected void validate() {
    // At least one namespace and one host are required; an empty table list is allowed.
    if (m_namespaceByName.size() == 0) {
      throw new IllegalArgumentException(toStringShort() + ": Namespaces not specified");
    }
    if (m_hostsByName.size() == 0) {
      throw new IllegalArgumentException(toStringShort() + ": Hosts not specified");
    }

    // Each entry is cast to its Impl class, which holds for everything the parse methods add,
    // since those come from the element factory.
    for(Host host : m_hostsByName.values()) {
      ((HostImpl)host).validate();
    }
    
    for(Table table : m_tablesByName.values()) {
      ((TableImpl)table).validate();
    }
    
    for(Namespace namespace : m_namespaceByName.values()) {
      ((NamespaceImpl)namespace).validate();
    }

    
    // With a pool size of zero no executor is built, and invokeAll then never reaches it.
    if (getWorkerThreadPoolSize() > 0) {
      // Core size 0 and a 60 second keep-alive let idle threads end. The SynchronousQueue holds no
      // tasks, so each task goes to an idle thread or starts a new one up to the maximum;
      // otherwise CallerRunsPolicy runs it in the submitting thread. For example, with size 4 and
      // six tasks the first four get threads, and the fifth runs in the caller unless a worker has
      // already finished.
      m_executor = new ThreadPoolExecutor(0, getWorkerThreadPoolSize(),
                           60L, TimeUnit.SECONDS,
                           new SynchronousQueue<Runnable>(true),
                           new ThreadPoolExecutor.CallerRunsPolicy());
    }    
  }

  /**
   * Prefix used in every exception message and in toString.
   */
  protected String toStringShort() {
    return "DataSource Configuration (" + m_internalKey + ")";
  }

  /**
   * Lists namespaces, then hosts, in HashMap iteration order; tables and the pool size are not
   * printed.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(toStringShort());
    buf.append(";\nNamespaces:\n[");
    for(Namespace namespace : m_namespaceByName.values()) {
      buf.append(namespace.toString()).append(";\n");
    }
    buf.append("]");
    buf.append(";\nHosts:\n[");
    for(Host host : m_hostsByName.values()) {
      buf.append(host.toString()).append(";\n");
    }
    buf.append("]");
    return buf.toString();
  }

  
  public int getWorkerThreadPoolSize() {
    return m_workerThreadPoolSize;
  }
  
  /**
   * Clamps the configured value. Zero or below becomes 0, which disables the pool; any value under
   * Integer.MAX_VALUE is kept, so only Integer.MAX_VALUE itself reaches the else branch. For
   * example, -3 gives 0 and 8 gives 8.
   */
  private void setWorkerThreadPoolSize(int workerThreadPoolSize) {
    if (workerThreadPoolSize <= 0) {
      m_workerThreadPoolSize = 0;
    } else {
      if (MAX_THREADS_POOL_SIZE - workerThreadPoolSize > 0) {
        m_workerThreadPoolSize = workerThreadPoolSize;
      } else {
        m_workerThreadPoolSize = MAX_THREADS_POOL_SIZE;
      }
    }
  }
  
  /**
   * Null when the pool size is zero or when validate has not run yet.
   */
  protected ExecutorService getExecutorService() {
    return m_executor;
  }
  
  /**
   * Returns the futures in task order, only after every task has finished; callers read the
   * results, or the exceptions the tasks threw, from the futures.
   */
  public <T> List<Future<T>> invokeAll(Collection<Callable<T>> tasks)
  throws InterruptedException {
    // Zero or one task, or a disabled pool, runs inline: an empty collection gives an empty list,
    // and a single task skips the thread handoff.
    if (tasks.size() <= 1 || getWorkerThreadPoolSize() <= 0) {
      List<Future<T>> futureTasks = new ArrayList<Future<T>>(tasks.size());
      // run in main thread.
      for(Callable<T> task : tasks) {
        // Wrapping each task in a FutureTask stores any exception the task throws in its future,
        // as the executor path does, instead of letting it reach the caller.
        FutureTask<T> futureTask = new FutureTask<T>(task);
        futureTasks.add(futureTask);
      }
      
      // All wrappers exist before any task starts; the tasks then run one after another in the
      // collection's iteration order.
      for(Future<T> futureTask : futureTasks) {
        ((FutureTask<T>)futureTask).run();
      }

      return futureTasks;
    } else {
      // Requires validate to have run, since until then the executor is still null.
      return getExecutorService().invokeAll(tasks);
    }
  }  
}
