package com.fenvovel.kernel.resourcemanager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Interface <code>Resource</code> defines operations for resource that is 
 * supposed to return itself in byte streams.
 */
public interface Resource
{
    
    /**
     * Returns timestamp when the resource is actually created 
     * (it depends on the creator code to specify the true timestamp) 
     * or passed in.
     * 
     * @return The resource creation timestamp
     */
    long getTimestamp();


    /**
     * Returns resource contents in a byte array.
     * 
     * @return A byte array containing resource contents
     */
    byte[] toBytes();

    
    
    /**
     * Writes resource contents to a byte stream.
     * 
     * @param os An output stream to receive resource contents
     * @throws IOException If I/O exception occurs
     */
    void store(OutputStream os) throws IOException;
    
    
    /**
     * Like the timestamp, this must be set: AbstractResourceProvider rejects a null URI and a
     * timestamp not above zero when it records a loaded resource.
     */
    URI getURI();
    
    
    /**
     * Returns resource contents via an input stream
     */
    InputStream asInputStream();
}
