/*
 * Builds resource providers from a class name or a class object and wraps any failure in
 * InternalKernelError. The name form loads and initializes the class with this factory's class
 * loader. It then hands the class to the class form, which calls the no-argument constructor.
 */
package com.fenvovel.kernel.resourcemanager;

import com.fenvovel.kernel.resourcemanager.provider.IResourceProvider;
import com.fenvovel.kernel.util.InternalKernelError;

public final class ResourceProviderFactory
{
    private ResourceProviderFactory()
    {}


    public static IResourceProvider create(String providerClassName)
    {
        Class<? extends IResourceProvider> providerClass = null;
        try
        {
            providerClass = 
            	(Class<? extends IResourceProvider>) Class.forName(providerClassName, true,
                                                  ResourceProviderFactory.class.getClassLoader());
        }
        catch(Throwable e)
        {
            // A null name, a missing class, or an error in the class's static initializer all end
            // here, since forName is asked to initialize the class.
            throw new InternalKernelError("Can not load resource provider class: " + providerClassName, e);
        }

        return create(providerClass);
    }


    
    public static IResourceProvider create(Class<? extends IResourceProvider> providerClass)
    {
        try
        {
            // Catching Throwable also covers an abstract class and one without a public
            // no-argument constructor. It covers a class that does not implement IResourceProvider
            // too, since the cast made on return fails inside this try.
            return providerClass.newInstance();
        }
        catch(Throwable e)
        {
            throw new InternalKernelError("Can not instantiate resource provider", e);
        }        
    }
}
