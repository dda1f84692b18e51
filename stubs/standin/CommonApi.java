// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints common code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The common endpoints: the H5 hot package offer (/versions/last), crash logs (/logs), traffic
 * reports (/user/traffic), the signed-in user (/users/me), share posters (/posters/image) and
 * ad positions (/positions). Hot packages are described in the store ("hotPackages": name and
 * files); the last one is offered, built as a zip on a small file host standing in for the
 * package CDN, with the md5 of that zip.
 */
final class CommonApi {

    private static HttpServer files;

    private CommonApi() {
    }

    static void register(ApiServer server) {
        startFileHost(server);
        server.on("api", "GET", "/versions/last", request -> {
            JSONArray packages = common(server).getJSONArray("hotPackages");
            common(server).put("lastChecked", request.param("curh5pkg"));
            if (packages == null || packages.isEmpty()) {
                return null;
            }
            JSONObject latest = packages.getJSONObject(packages.size() - 1);
            String url = fileHost() + "/hotpatch/" + latest.getString("name") + ".zip";
            JSONObject answer = new JSONObject();
            answer.put("pkg_url", url);
            answer.put("pkg_md5", md5(zip(latest)));
            answer.put("pkg_md5_url", url + ".md5");
            answer.put("pkg_del", "");
            return answer;
        });
        server.on("api", "POST", "/logs", request -> {
            String description = request.param("description");
            if (description == null || description.isEmpty()) {
                throw new ApiServer.ApiError(422, "description is empty");
            }
            JSONObject log = new JSONObject();
            log.put("description", description);
            log.put("userToken", request.header("userToken"));
            common(server).getJSONArray("logs").add(log);
            return new JSONObject();
        });
        server.on("api", "POST", "/user/traffic", request -> {
            String type = request.param("type");
            if (type == null || type.isEmpty()) {
                throw new ApiServer.ApiError(422, "type is empty");
            }
            JSONObject record = new JSONObject();
            for (String field : new String[]{"uuid", "uid", "id", "type", "scene", "picture", "platform"}) {
                if (request.param(field) != null) {
                    record.put(field, request.param(field));
                }
            }
            common(server).getJSONArray("traffic").add(record);
            return new JSONObject();
        });
        server.on("api", "GET", "/users/me", request -> {
            String token = request.header("userToken");
            JSONArray users = server.data.get("main").getJSONArray("users");
            for (int i = 0; users != null && i < users.size(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (token != null && !token.isEmpty() && token.equals(user.getString("userToken"))) {
                    return user;
                }
            }
            throw new ApiServer.ApiError(401, "not signed in");
        });
        server.on("api", "GET", "/posters/image", request -> {
            JSONObject answer = new JSONObject();
            for (Object o : common(server).getJSONArray("posters")) {
                JSONObject poster = (JSONObject) o;
                if (poster.getString("type").equals(request.param("type"))
                        && poster.getString("source_id").equals(request.param("source_id"))) {
                    answer.put("posterUrl", poster.getString("posterUrl"));
                }
            }
            return answer;
        });
        // The main screen asks by mark (globalPopup), the live list by filter and tag (recommends).
        server.on("api", "GET", "/positions", request -> {
            String mark = request.param("mark") != null ? request.param("mark") : request.param("filter");
            String tagId = request.param("tagId");
            JSONArray answer = new JSONArray();
            for (Object o : common(server).getJSONArray("positions")) {
                JSONObject position = (JSONObject) o;
                String positionTag = position.getString("tagId");
                if (position.getString("mark").equals(mark)
                        && (positionTag == null || positionTag.equals(tagId))) {
                    answer.add(position);
                }
            }
            return answer;
        });
    }

    private static JSONObject common(ApiServer server) {
        return server.data.get("common");
    }

    /** Serves /hotpatch/<name>.zip (and its .md5) of the packages in the store. */
    private static synchronized void startFileHost(ApiServer server) {
        try {
            files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.createContext("/hotpatch/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/hotpatch/".length());
            byte[] body = null;
            synchronized (server) {
                JSONArray packages = common(server).getJSONArray("hotPackages");
                for (int i = 0; packages != null && i < packages.size(); i++) {
                    JSONObject hotPackage = packages.getJSONObject(i);
                    if (name.equals(hotPackage.getString("name") + ".zip")) {
                        body = zip(hotPackage);
                    } else if (name.equals(hotPackage.getString("name") + ".zip.md5")) {
                        body = md5(zip(hotPackage)).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            send(exchange, body);
        });
        files.start();
    }

    private static String fileHost() {
        return "http://127.0.0.1:" + files.getAddress().getPort();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The package's files ("files": path → text) as a zip, the same bytes every time. */
    private static byte[] zip(JSONObject hotPackage) {
        JSONObject entries = hotPackage.getJSONObject("files");
        List<String> paths = new ArrayList<>(entries.keySet());
        paths.sort(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String path : paths) {
                ZipEntry entry = new ZipEntry(path);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(entries.getString(path).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
