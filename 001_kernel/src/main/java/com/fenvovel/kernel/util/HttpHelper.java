package com.fenvovel.kernel.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Issues HTTP GET requests to one server and returns the answer with its headers.
 */
public class HttpHelper {

    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private final String host;

    private final int port;

    private final boolean secure;

    /**
     * @param secure true for https, false for http
     */
    public HttpHelper(String host, int port, boolean secure) {
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    /**
     * GETs the path and query from the server.
     *
     * @param pathAndQuery  path with its query string, starting with "/"
     * @param timeoutMillis connect and read timeout
     * @throws IOException when the server cannot be reached or answers other than 200
     */
    public BytesAndHeaders getBytesAndHeaders(String pathAndQuery, int timeoutMillis) throws IOException {
        URL url = new URL(secure ? "https" : "http", host, port, pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] body = in.readAllBytes();
            in.close();

            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(new Header(field.getKey(), value));
                    }
                }
            }
            return new BytesAndHeaders(body, url.toString(),
                                       headers.toArray(new Header[headers.size()]));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GETs the path and query from the server and returns the body as UTF-8 text.
     */
    public String getAsString(String pathAndQuery, int timeoutMillis) throws IOException {
        return new String(getBytesAndHeaders(pathAndQuery, timeoutMillis).getBytes(), Constants.CHARSET_UTF8);
    }

    /**
     * Parses an HTTP date such as the value of Last-Modified.
     */
    public static Date parseDate(String httpDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(httpDate);
    }

    /**
     * One response header.
     */
    public static class Header {
        private final String name;

        private final String value;

        private Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The body of a response, the URL it came from and its headers.
     */
    public static class BytesAndHeaders {
        private final byte[] bytes;

        private final String uri;

        private final Header[] headers;

        private BytesAndHeaders(byte[] bytes, String uri, Header[] headers) {
            this.bytes = bytes;
            this.uri = uri;
            this.headers = headers;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public String getUri() {
            return uri;
        }

        public Header[] getHeaders() {
            return headers;
        }
    }
}
