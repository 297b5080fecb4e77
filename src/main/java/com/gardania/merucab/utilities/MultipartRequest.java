/*
 * Sends a multipart/form-data POST over HttpURLConnection and returns the response body. The
 * constructor sets the headers, including a mid header signed with HMAC-SHA256, and opens a writer
 * on the body. addFormField and addFilePart then write parts in the order they are called, and
 * finish must come last. Text goes through the PrintWriter while file bytes go straight to
 * outputStream, so both write into the same body stream.
 */
package com.gardania.merucab.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MultipartRequest {
    private final static Logger LOG = Logger.getLogger(MultipartRequest.class.getName());
    private URL url;
    private static final String CRLF = "\r\n";
    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;
    private String boundary;
    private static final String CHARSET = "UTF-8";
    private long startTime;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 10000;

    private static final String LOG_TAG = "q";

    /**
     * data needs at least six strings. Indexes 0 to 4 become the AppVersion, DeviceId, DeviceType,
     * Oauthtoken and Mobilenumber headers, and indexes 4 and 5 feed the signature. If anything
     * here throws, including a shorter array, the exception is only logged, and later calls find
     * connection or writer unset.
     */
    public MultipartRequest(final URL url, String... data) {
        try {
            startTime = System.currentTimeMillis();
            this.url = url;
            // The current time in milliseconds keeps boundaries distinct between requests. The
            // boundary text must not appear inside any part's content.
            boundary = "---------------------------" + System.currentTimeMillis();
            String mid = null;

            ArrayList<String> dataSign = new ArrayList<>();
            // The HMAC key is "UI_" followed by the stored user id. The signed values are the
            // mobile number, the user id and data[5], in that order.
            String key = "UI_" + PrefUtils.getValue("login_cred", "user_id") + "";
            dataSign.add(data[4]);
            dataSign.add(PrefUtils.getValue("login_cred", "user_id") + "");
            dataSign.add(data[5]);
            mid = sign(dataSign, key);


            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Accept-Charset", CHARSET);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            connection.setRequestProperty("AppVersion", data[0]);
            connection.setRequestProperty("DeviceId", data[1]);
            connection.setRequestProperty("DeviceType", data[2]);
            connection.setRequestProperty("Oauthtoken", data[3]);
            connection.setRequestProperty("Mobilenumber", data[4]);
            connection.setRequestProperty("mid", mid);


            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Getting the output stream connects, so every request property must be set before
            // this line.
            outputStream = connection.getOutputStream();
            // Autoflush on a PrintWriter applies only to println, printf and format, not to
            // append, so the explicit flushes elsewhere are still needed.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, CHARSET), true);
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Returns the digest as lowercase hex with two characters per byte, which gives 64 characters
     * for SHA-256. Any failure returns null instead of throwing.
     */
    public static String hmacSha256(String value, String key) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec sceretkeyspec = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(sceretkeyspec);
            byte[] hmac2 = sha256_HMAC.doFinal(value.getBytes());
            new String(hmac2);
            String hmac = "";
            for (byte h : hmac2) {
                // %02x prints a byte as an unsigned value, so -1 becomes "ff" and 10 becomes "0a".
                hmac += String.format("%02x", h);
            }
            return hmac;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Puts the values between "$$" markers, separated by "|", and signs that text. For example,
     * ["a","b","c"] gives "$$a|b|c$$" and ["a"] gives "$$a$$"; an empty list leaves the pattern
     * empty.
     */
    public static String sign(ArrayList<String> data, String key) {
        AppLogger.log("@@@@@@@@@@@@@@@@@@data", "" + data);

        String pattern = "";
        if (data.size() == 1) {
            pattern = "$$" + data.get(0) + "$$";
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    pattern += "$$" + data.get(i) + "|";
                } else if (i == data.size() - 1) {
                    pattern += data.get(i) + "$$";
                } else {
                    pattern += data.get(i) + "|";
                }
            }
        }
        AppLogger.log("@@@@@@@@@@@@@@@@@@pattern", "" + pattern);

        return hmacSha256(pattern, key);
    }

    /**
     * Lines are joined with no separator, so "a\nb" comes back as "ab". After a read error,
     * whatever was read so far is returned.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder response = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                } catch (Exception e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                }
            }
        }
        return response.toString();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  not used; the part is always named "image"
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(final String fieldName, final File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append(CRLF)
                .append("Content-Disposition: form-data; name=\"")
                .append("image").append("\"; filename=\"").append(fileName).append("\"")
                .append(CRLF).append("Content-Type: ")
                .append(URLConnection.guessContentTypeFromName(fileName))
                .append(CRLF)
                .append("Content-Transfer-Encoding: binary").append(CRLF)
                .append(CRLF);
        // Flushes the part header before raw bytes go to outputStream, so the header lands ahead
        // of the file content; without this, the buffered text could end up after the file.
        writer.flush();
        outputStream.flush();
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096 * 1 * 1];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
        }
        outputStream.flush();
        // This CRLF ends the file part, so the next boundary starts on its own line.
        writer.append(CRLF);
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(final String name, final String value) {
        // Each field is its own text/plain part. The blank line made by the second CRLF separates
        // the part headers from the value.
        writer.append("--" + boundary).append(CRLF)
                .append("Content-Disposition: form-data; name=\"").append(name)
                .append("\"").append(CRLF)
                .append("Content-Type: text/plain; charset=").append(CHARSET)
                .append(CRLF).append(CRLF).append(value).append(CRLF);
    }

    /**
     * Writes a "name: value" line into the request body.
     */
    public void addHeader(String name, String value) {
        writer.append(name).append(": ").append(value).append(CRLF);
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return String as response in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public String finish() throws IOException {
        // The closing delimiter is the boundary followed by two dashes. Closing the writer also
        // closes outputStream, so no parts can be added after this call.
        writer.append(CRLF).append("--" + boundary + "--").append(CRLF);
        writer.close();

        // Check status code
        final int statusCode = connection.getResponseCode();
        // Only 200 counts as success; other 2xx codes, such as 201, also throw.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            return readStream(connection.getInputStream());
        } else {
            throw new IOException(MessageFormat.format("{0} failed with HTTP status: {1}", this.url, statusCode));
        }
    }
}
