// Stand-in for the Aliyun OSS service endpoint (not reachable here): a small HTTP server on 127.0.0.1 that stores uploaded objects and serves them back.
package standin;

import android.content.Context;
import android.net.Uri;

import com.brinorix.native_tool.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on the port of the app's OSS endpoint (string accessUrl). PUT stores the request body under
 * the request path; GET of the same path returns it; anything else is answered like OSS answers a
 * missing object.
 */
public final class OssServer {
    private static OssServer sRunning;

    private final HttpServer mServer;
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();

    private OssServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server on the port of the endpoint the app is set to, once per process. */
    public static synchronized OssServer start(Context context) throws IOException {
        if (sRunning == null) {
            sRunning = new OssServer(Uri.parse(context.getString(R.string.accessUrl)).getPort());
        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /** The stored object paths, "/" + key (or "/" + bucket + "/" + key). */
    public Map<String, byte[]> objects() {
        return mObjects;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        // Any PUT is stored without checking the Authorization header or the bucket, whereas OSS
        // verifies a signed request and answers 403 when the signature does not match.
        if ("PUT".equals(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            mObjects.put(path, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if (("GET".equals(method) || "HEAD".equals(method)) && mObjects.containsKey(path)) {
            byte[] body = mObjects.get(path);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } else {
            // DELETE, POST and every other method also get this 404 NoSuchKey and change nothing,
            // while OSS deletes the object on DELETE and answers 204.
            byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(404, error.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(error);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
