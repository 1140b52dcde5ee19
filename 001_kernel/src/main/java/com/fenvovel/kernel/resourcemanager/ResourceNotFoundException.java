/*
 * Checked exception that carries, along with its message and cause, the provider that searched and
 * the path and file it was asked for, so a caller can tell which lookup did not find a resource.
 */
package com.fenvovel.kernel.resourcemanager;

import com.fenvovel.kernel.resourcemanager.provider.IResourceProvider;

public class ResourceNotFoundException extends Exception
{
    private static final long serialVersionUID = 7918990143013707641L;
    
    /**
     * Each of these may be null; the constructor stores what it is given without checks.
     */
    private IResourceProvider m_resourceProvider = null;
    private String            m_resourcePath     = null;
    private String            m_resourceFile     = null;


    public ResourceNotFoundException(String msg, IResourceProvider resourceProvider,
                                     String resourcePath, String resourceFile,
                                     Throwable cause)
    {
        super(msg, cause);
        m_resourceProvider = resourceProvider;
        m_resourcePath = resourcePath;
        m_resourceFile = resourceFile;
    }
    
    
    public String getResourceFile()
    {
        return m_resourceFile;
    }
    
    
    public String getResourcePath()
    {
        return m_resourcePath;
    }
    
    
    public IResourceProvider getResourceProvider()
    {
        return m_resourceProvider;
    }
}
