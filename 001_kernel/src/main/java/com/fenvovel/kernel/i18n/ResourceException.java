package com.fenvovel.kernel.i18n;

/**
 * <p>Exception indicating problems with the resource from a resource bundle for a given locale.  This 
 * Exception indicates that a resource was looked up in a bundle, but some problem with the resource was 
 * detected prior to returning it to the caller.</p>
 *
 */
public class ResourceException extends Exception 
{

	/**
	 * Serialization identifier
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Constructor for ResourceException
	 * @param msg String describing exception
	 * @param res Resource that is the cause of the exception (<code>null</code> if none was found)
	 * @param resType Type of resource expected
	 */
	public ResourceException(String msg, Resource res, Resource.ResourceType resType) {
		super(msg);
		// res is null when the key was absent; getFoundResourceType then returns null, while
		// getExpectedResourceType still reports the bundle's type.
		this.resource = res;
		this.expectedResourceType = resType;
	}
	
	
	/**
	 * Gets the type of the resource found in the resource bundle
	 * @return ResourceType, or <code>null</code> if no resource was found
	 */
	public Resource.ResourceType getFoundResourceType() {
		// The found type is read from the resource on each call, not kept separately.
		return resource == null ? null : resource.getResourceType();
	}
	
	
	/**
	 * Gets the type of resource expected by the caller
	 * @return ResourceType
	 */
	public Resource.ResourceType getExpectedResourceType() {
		return expectedResourceType;
	}
	
	
	/**
	 * Resource returned from a bundle
	 */
	private Resource resource;
	
	/**
	 * Expected resource type
	 */
	private Resource.ResourceType expectedResourceType;
}
