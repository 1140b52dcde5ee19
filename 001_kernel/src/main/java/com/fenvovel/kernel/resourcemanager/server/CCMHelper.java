/*
 * Talks to the CCM HTTP server using the host, port, URIs and timeouts from CCMConfig. Every
 * request path comes from doBuildUri, which validates the directory and file name and builds a
 * query on either the get or the check base URI. getResource and getResourceAsStream both go
 * through getResourceBytesAndHeaders and one shared HttpHelper. getResource also turns the
 * Last-Modified header into the resource timestamp.
 */
package com.fenvovel.kernel.resourcemanager.server;

import com.fenvovel.kernel.resourcemanager.GenericResource;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.util.Constants;
import com.fenvovel.kernel.util.HttpHelper;
import com.fenvovel.kernel.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <code>CCMHelper</code> represents class to talk to CCM server
 *
 */
public final class CCMHelper {

    private static final Logger log = Logger.getLogger(CCMHelper.class);

    private CCMHelper() {
    }

    /**
     * Created during class initialization, so CCMConfig must load before CCMHelper is first used.
     * Server and port are fixed here for the life of the class.
     */
    private static HttpHelper ccmHttpConnector = new HttpHelper(CCMConfig.getInstance().getServer(), CCMConfig.getInstance().getPort(), false);

    /**
     * Retrieves a resource from CCM server as a stream.
     *
     * @param baseDirectory
     * @param fileName
     * @param hierLookup
     * @return
     * @throws IOException
     */
    public static InputStream getResourceAsStream(
        String baseDirectory,
        String fileName,
        boolean hierLookup) throws IOException {
        // Only the body is kept; headers and the reported URI are dropped.
        final byte[] configBytes = getResourceBytesAndHeaders(baseDirectory, fileName, hierLookup).getBytes();
        return new ByteArrayInputStream(configBytes);
    }

    public static Resource getResource(
        String baseDirectory,
        String fileName,
        boolean hierLookup) throws IOException {
        Resource resource = null;

        // get bytes
        final HttpHelper.BytesAndHeaders bytesAndHeaders = getResourceBytesAndHeaders(baseDirectory, fileName, hierLookup);

        // get URI and timestamp
        long timestamp = System.currentTimeMillis();
        final String uri = bytesAndHeaders.getUri();
        // The timestamp stays at the current time when there are no headers, no Last-Modified
        // header, or a value that cannot be parsed. The loop stops at the first Last-Modified
        // header either way.
        if (bytesAndHeaders.getHeaders() != null) {
            for (int i = 0; i < bytesAndHeaders.getHeaders().length; ++i) {
                if ("Last-Modified".equalsIgnoreCase(bytesAndHeaders.getHeaders()[i].getName())) {
                    try {
                        final Date resourceTimestamp = HttpHelper.parseDate(bytesAndHeaders.getHeaders()[i].getValue());
                        timestamp = resourceTimestamp.getTime();
                        break;
                    } catch (ParseException e) {
                        // Do nothing, let the timestamp be current
                        break;
                    }
                }
            }
        }

        try {
            // The URI comes from the HttpHelper result. A malformed one is rethrown as
            // IOException, so callers see only the declared failure type.
            resource = new GenericResource(new URI(uri), bytesAndHeaders.getBytes(), timestamp);
        } catch (URISyntaxException e) {
            throw new IOException("Illegal URI syntax: " + uri);
        }

        return resource;
    }

    public static HttpHelper.BytesAndHeaders getResourceBytesAndHeaders(
        String baseDirectory,
        String fileName,
        boolean hierLookup) throws IOException {

        if (ccmHttpConnector == null) {
            throw new IllegalStateException("CCMHelper is not initialized");
        }

        final String uri = buildUri(baseDirectory, fileName, hierLookup);
        log.debug("Full URI is: " + uri);

        // The timeout is ccm.timeout in seconds times 1000, as computed by CCMConfig.
        return ccmHttpConnector.getBytesAndHeaders(uri,
            CCMConfig.getInstance().getTimeoutMillis());
    }

    private static String doBuildUri(String base, String baseDirectory, String fileName, boolean hierLookup) {
        // A null or empty directory or file name is rejected before any request is made, for both
        // get and check calls.
        if (Utils.isNullOrEmpty(baseDirectory) ||
            Utils.isNullOrEmpty(fileName)) {
            throw new IllegalArgumentException("Invalid value for either baseDir or fileName");
        }

        // Both values are URL-encoded as UTF-8 and appended straight after the base, so the base
        // must already end in a query separator, as the defaults /ccm/get? and /ccm/check? do.
        StringBuilder uri = new StringBuilder(256)
            .append(base)
            .append(CCMConstants.CCM_PARAM_APP_BASE_DIR).append(Constants.CHAR_EQUALS).append(Utils.urlEncode(baseDirectory, Constants.CHARSET_UTF8))
            .append(Constants.CHAR_AMPERSAND).append(CCMConstants.CCM_PARAM_FILE_NAME).append(Constants.CHAR_EQUALS).append(Utils.urlEncode(fileName, Constants.CHARSET_UTF8));

        if (hierLookup) {
            // When hierLookup is false the parameter is omitted rather than sent as false.
            uri.append(Constants.CHAR_AMPERSAND).append(CCMConstants.CCM_PARAM_LOOKUP_PARENTS).append(Constants.CHAR_EQUALS).append(Boolean.TRUE);
        }
        return uri.toString();
    }

    public static String buildUri(String baseDirectory, String fileName, boolean hierLookup) {
    	return doBuildUri(CCMConfig.getInstance().getBaseURI(), baseDirectory, fileName, hierLookup);
    }

    public static String buildUrl(String baseDirectory, String fileName, boolean hierLookup) {
        StringBuilder url = new StringBuilder(256)
            .append("http://")
            .append(CCMConfig.getInstance().getServer())
            .append(":")
            .append(CCMConfig.getInstance().getPort())
            .append(buildUri(baseDirectory, fileName, hierLookup));
        return url.toString();
	}
    
	public static String buildCheckTimestampUri(String baseDirectory, String fileName, boolean hierLookup, long timestamp) {
		// The timestamp is appended last as decimal milliseconds, after lookupParents when that is
		// present.
		return doBuildUri(CCMConfig.getInstance().getCheckURI(), baseDirectory, fileName, hierLookup) + Constants.CHAR_AMPERSAND
			+ CCMConstants.CCM_PARAM_TIMESTAMP + Constants.CHAR_EQUALS + String.valueOf(timestamp);
	}
    
    public static boolean checkResourceTimestamp(String baseDirectory, String fileName, boolean hierLookup, long timestamp) throws IOException {
        if (ccmHttpConnector == null) {
            throw new IllegalStateException("CCMHelper is not initialized");
        }

        final String uri = buildCheckTimestampUri(baseDirectory, fileName, hierLookup, timestamp);
        log.debug("Full URI is: " + uri);

        String response = ccmHttpConnector.getAsString(uri,
            CCMConfig.getInstance().getCheckTimeoutMillis());
        // After trimming, only a reply equal to true, ignoring case, gives true; any other text,
        // such as yes or 1, gives false.
        return Boolean.parseBoolean(response.trim());
    }    

}
