package com.fenvovel.kernel.resourcemanager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Class <code>GenericResource</code> defines and implements resource that
 * reads stream of byte data and returns the same byte data being specified
 * by argument <code>toBytes()</code> and <code>store()</code> accordingly. 
 */
public class GenericResource implements Resource
{

    private byte[]  m_buffer;
    private long    m_loadTimeInMillis;
    private URI     m_URI;


    /**
     * By definition, this resource class is just a sequence of bytes. 
     * The resource provider should know how to interpret it. 
     */
    public GenericResource(URI uri, byte[] buff, long loadTime)
    {
        // The array is cloned so later changes by the caller do not alter the stored contents. A
        // null array throws NullPointerException.
        init(uri, buff.clone(), loadTime);
    }


    public GenericResource(URI uri, byte[] buff)
    {
        this(uri, buff, System.currentTimeMillis());
    }


    public GenericResource(URI uri, InputStream is, long loadTime) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[]  buff = new byte[4096];
        int     count = 0;
        int     n = 0;
        // Reads 4096-byte chunks until end of stream. The passed stream is read to its end but is
        // not closed here.
        while (-1 != (n = bis.read(buff)))
        {
            bos.write(buff, 0, n);
            count += n;
        }
        init(uri, bos.toByteArray(), loadTime);
    }


    public GenericResource(URI uri, InputStream is) throws IOException
    {
        this(uri, is, System.currentTimeMillis());
    }


    
    private void init(URI uri, byte[] buff, long loadTime)
    {
        m_URI = uri;
        m_buffer = buff;           
        m_loadTimeInMillis = loadTime;
    }

    
    //--------------------------------------------------------------------------

    public byte[] toBytes()
    {
        // Returns a copy, so callers cannot change the stored bytes.
        return m_buffer.clone();
    }
    

    public void store(OutputStream os) throws IOException
    {
        BufferedOutputStream bos = new BufferedOutputStream(os);
        bos.write(m_buffer, 0, m_buffer.length);
        // Closing the buffered wrapper flushes it and also closes the stream passed in.
        bos.close();
    }

    
    public long getTimestamp()
    {
        return m_loadTimeInMillis;
    }
    
    
    public URI getURI()
    {
        return m_URI;
    }

    
    public InputStream asInputStream()
    {
        // Each call returns a new stream positioned at the start, reading the stored array itself
        // rather than a copy.
        return new ByteArrayInputStream(m_buffer);
    }    
}
