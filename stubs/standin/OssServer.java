// Stands in for the Aliyun OSS object store (the app's bucket OssConstants.BUCKET_NAME at
// OssConstants.ENDPOINT), which can't be had here: answers the calls the OSS Android SDK 2.9.5
// makes for put, get and the resumable (multipart) upload, keeping the objects in a temp folder.
package standin;

import com.nortatec.app.oss.OssConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OSS stand-in: a small HTTP/1.1 server on a free local port (a plain socket server, as the
 * SDK reads the header "ETag" by its exact case, which com.sun.net.httpserver rewrites). The SDK
 * sends a request for an IP endpoint as "//<key>" (the Host header is the client's ipWithHeader,
 * see OssClientFactory). Objects and the parts of open multipart uploads are files under a temp
 * folder.
 */
public final class OssServer {

    private static final Pattern PART = Pattern.compile(
            "<Part>\\s*<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>\\s*</Part>");

    private final String bucket;
    private final File objects;
    private final File uploads;

    private OssServer(String bucket) throws IOException {
        this.bucket = bucket;
        File root = Files.createTempDirectory("oss-standin").toFile();
        root.deleteOnExit();
        objects = new File(root, "objects");
        uploads = new File(root, "uploads");
        objects.mkdirs();
        uploads.mkdirs();
    }

    private static String url;

    /** Starts the server once for this process; returns its URL, the OSS endpoint to use. */
    public static synchronized String start() {
        if (url == null) {
            OssServer oss;
            ServerSocket socket;
            try {
                oss = new OssServer(OssConstants.BUCKET_NAME);
                socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = socket.accept();
                        new Thread(() -> oss.serve(client), "oss-standin").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "oss-standin-accept");
            accept.setDaemon(true);
            accept.start();
            url = "http://127.0.0.1:" + socket.getLocalPort();
        }
        return url;
    }

    /** Reads one request from the connection, answers it and closes the connection. */
    private void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                        size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    chunks.write(in.readNBytes(size));
                    readLine(in);
                }
                body = chunks.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            Exchange exchange = new Exchange(requestLine[0], URI.create(requestLine[1]));
            handle(exchange, body);
            OutputStream out = connection.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + exchange.status + " OSS\r\n");
            for (Map.Entry<String, String> header : exchange.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(exchange.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(exchange.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * Only PUT, POST and GET are served here, so HEAD and DELETE (including aborting a multipart
     * upload) get 405, unlike OSS, which serves them. Neither the Authorization signature nor the
     * bucket is checked, unlike OSS, which refuses a request whose signature does not match.
     */
    private void handle(Exchange exchange, byte[] body) throws IOException {
        // "//a/b.jpg" parses as authority "a" and path "/b.jpg": the key is both together.
        URI uri = exchange.uri;
        String key = ((uri.getAuthority() == null ? "" : uri.getAuthority()) + uri.getPath()).replaceFirst("^/+", "");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String method = exchange.method;
        String uploadId = query.get("uploadId");
        try {
            synchronized (this) {
                if ("PUT".equals(method) && uploadId == null) {
                    putObject(exchange, key, body);
                } else if ("PUT".equals(method)) {
                    uploadPart(exchange, uploadId, query.get("partNumber"), body);
                } else if ("POST".equals(method) && query.containsKey("uploads")) {
                    initiate(exchange, key);
                } else if ("POST".equals(method) && uploadId != null) {
                    complete(exchange, key, uploadId, new String(body, StandardCharsets.UTF_8));
                } else if ("GET".equals(method) && uploadId != null) {
                    listParts(exchange, key, uploadId);
                } else if ("GET".equals(method)) {
                    getObject(exchange, key);
                } else {
                    error(exchange, 405, "MethodNotAllowed", "not served: " + method);
                }
            }
        } catch (OssError e) {
            error(exchange, e.status, e.code, e.getMessage());
        }
    }

    private void putObject(Exchange exchange, String key, byte[] body) throws IOException {
        Files.write(objectFile(key).toPath(), body);
        exchange.headers.put("ETag", etag(body));
        send(exchange, 200, "", null);
    }

    /**
     * Any Range header is ignored and the whole object is sent with 200, unlike OSS, which answers
     * a range request with 206 and only that slice.
     */
    private void getObject(Exchange exchange, String key) throws IOException {
        File file = objectFile(key);
        if (!file.isFile()) {
            throw new OssError(404, "NoSuchKey", "The specified key does not exist.");
        }
        byte[] content = Files.readAllBytes(file.toPath());
        exchange.headers.put("ETag", etag(content));
        exchange.headers.put("Last-Modified", rfc822(new Date(file.lastModified())));
        send(exchange, 200, null, content);
    }

    private void initiate(Exchange exchange, String key) throws IOException {
        String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        new File(uploads, uploadId).mkdirs();
        send(exchange, 200, "<InitiateMultipartUploadResult>" + element("Bucket", bucket) + element("Key", key)
                + element("UploadId", uploadId) + "</InitiateMultipartUploadResult>", null);
    }

    private void uploadPart(Exchange exchange, String uploadId, String partNumber, byte[] body)
            throws IOException {
        File dir = uploadDir(uploadId);
        int number = Integer.parseInt(partNumber);
        if (number < 1 || number > 10000) {
            throw new OssError(400, "InvalidArgument", "Part number must be an integer between 1 and 10000.");
        }
        Files.write(new File(dir, String.valueOf(number)).toPath(), body);
        exchange.headers.put("ETag", etag(body));
        send(exchange, 200, "", null);
    }

    private void listParts(Exchange exchange, String key, String uploadId) throws IOException {
        StringBuilder parts = new StringBuilder();
        for (Map.Entry<Integer, File> part : parts(uploadDir(uploadId)).entrySet()) {
            byte[] content = Files.readAllBytes(part.getValue().toPath());
            parts.append("<Part>").append(element("PartNumber", String.valueOf(part.getKey())))
                    .append(element("LastModified", iso8601(new Date(part.getValue().lastModified()))))
                    .append(element("ETag", etag(content)))
                    .append(element("Size", String.valueOf(content.length))).append("</Part>");
        }
        // Every part comes back in one answer with fixed markers and IsTruncated false, and the
        // max-parts and part-number-marker parameters are ignored, unlike OSS, which pages the
        // list at max-parts (1000 by default).
        send(exchange, 200, "<ListPartsResult>" + element("Bucket", bucket) + element("Key", key)
                + element("UploadId", uploadId) + element("PartNumberMarker", "0")
                + element("NextPartNumberMarker", "0") + element("MaxParts", "1000")
                + element("IsTruncated", "false") + parts + "</ListPartsResult>", null);
    }

    private void complete(Exchange exchange, String key, String uploadId, String xml) throws IOException {
        File dir = uploadDir(uploadId);
        Map<Integer, File> stored = parts(dir);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        Matcher matcher = PART.matcher(xml);
        // Parts are joined in the order the XML lists them, with no check that part numbers ascend
        // or that parts other than the last reach the minimum size, unlike OSS, which refuses such
        // a list.
        while (matcher.find()) {
            File part = stored.get(Integer.parseInt(matcher.group(1)));
            byte[] bytes = part == null ? null : Files.readAllBytes(part.toPath());
            if (bytes == null || !unquote(etag(bytes)).equalsIgnoreCase(unquote(matcher.group(2)))) {
                throw new OssError(400, "InvalidPart", "One or more of the specified parts could not be found.");
            }
            content.write(bytes);
        }
        byte[] object = content.toByteArray();
        Files.write(objectFile(key).toPath(), object);
        for (File part : stored.values()) {
            part.delete();
        }
        dir.delete();
        // The ETag here is the MD5 of the whole joined object, unlike OSS, whose ETag for an
        // object built by multipart upload is not the MD5 of its content.
        send(exchange, 200, "<CompleteMultipartUploadResult>"
                + element("Location", "/" + bucket + "/" + key) + element("Bucket", bucket)
                + element("Key", key) + element("ETag", etag(object)) + "</CompleteMultipartUploadResult>", null);
    }

    private File objectFile(String key) {
        return new File(objects, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    private File uploadDir(String uploadId) {
        File dir = uploadId.matches("[0-9A-F]+") ? new File(uploads, uploadId) : null;
        if (dir == null || !dir.isDirectory()) {
            throw new OssError(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        return dir;
    }

    private static Map<Integer, File> parts(File dir) {
        Map<Integer, File> parts = new TreeMap<>();
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            parts.put(Integer.parseInt(file.getName()), file);
        }
        return parts;
    }

    private void error(Exchange exchange, int status, String code, String message) throws IOException {
        // RequestId is always "0" and HostId is the bucket name, unlike OSS, which puts the
        // request's own id and its host there.
        send(exchange, status, "<Error>" + element("Code", code) + element("Message", message)
                + element("RequestId", "0") + element("HostId", bucket) + "</Error>", null);
    }

    /** Sends an XML body (xml != null; "" for none) or the raw content, with OSS's request id. */
    private static void send(Exchange exchange, int status, String xml, byte[] content) throws IOException {
        byte[] body = content != null ? content
                : xml.isEmpty() ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        exchange.headers.put("Content-Type", content != null ? "application/octet-stream" : "application/xml");
        exchange.status = status;
        exchange.body = body;
    }

    private static String element(String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /** OSS's ETag: the quoted upper-case MD5 of the content. */
    private static String etag(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String unquote(String etag) {
        return etag.replace("&quot;", "").replace("\"", "").trim();
    }

    private static String rfc822(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static String iso8601(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(ApiServer.decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : ApiServer.decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    /** One request's method and URI, and the answer built for it. */
    private static class Exchange {
        final String method;
        final URI uri;
        final Map<String, String> headers = new LinkedHashMap<>();
        int status;
        byte[] body;

        Exchange(String method, URI uri) {
            this.method = method;
            this.uri = uri;
        }
    }

    /** An OSS error answer: HTTP status and OSS error code. */
    private static class OssError extends RuntimeException {
        final int status;
        final String code;

        OssError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
