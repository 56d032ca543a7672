/*
 * Replacement for the app's media API (http://media.example/tvapi/...) and its update server
 * (http://api.example/apk/zblj.json), for tests and the launcher. Every answer is computed from a
 * JSON data file (see stubs/server/data.json), read once at start. Clients reach the server through
 * http.proxyHost/http.proxyPort, so requests arrive in proxy form; dispatch is on the path only.
 *
 * Also served: /img/RRGGBB.png (a solid 64x36 PNG of that colour), the stream URLs named by videos
 * and channels (a small HLS playlist, or 404 when the entry has "dead": true) and the download URL
 * of the version entry (the update file, with Range support).
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class MediaServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String TEXT_TYPE = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final JSONObject version;
    private final JSONObject ad;
    private final JSONArray tags;
    private final JSONArray channels;
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> streamers = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, String> tagNames = new HashMap<Integer, String>();
    /** Stream path (e.g. /live/v101.m3u8) to the video or channel entry naming it. */
    private final Map<String, JSONObject> streams = new HashMap<String, JSONObject>();
    private final String downloadPath;
    private final byte[] updateFile;

    private MediaServer(File dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        version = data.getJSONObject("version");
        ad = data.getJSONObject("ad");
        tags = array(data, "tags");
        channels = array(data, "channels");
        for (int i = 0; i < tags.size(); i++) {
            tagNames.put(tags.getJSONObject(i).getInteger("typeid"), tags.getJSONObject(i).getString("name"));
        }
        for (int i = 0; i < array(data, "streamers").size(); i++) {
            JSONObject s = data.getJSONArray("streamers").getJSONObject(i);
            streamers.put(s.getInteger("id"), s);
        }
        for (int i = 0; i < array(data, "videos").size(); i++) {
            JSONObject v = data.getJSONArray("videos").getJSONObject(i);
            videos.put(v.getInteger("id"), v);
            addStream(v);
        }
        for (int i = 0; i < channels.size(); i++) addStream(channels.getJSONObject(i));
        downloadPath = URI.create(version.getString("DownloadUrl")).getPath();
        File update = new File(dataFile.getAbsoluteFile().getParentFile(), version.getString("file"));
        updateFile = Files.readAllBytes(update.toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> handle(ex));
    }

    /** Reads the data file, binds 127.0.0.1 on a free port and starts serving. */
    public static MediaServer start(File dataFile) throws IOException {
        MediaServer s = new MediaServer(dataFile);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private void addStream(JSONObject entry) {
        String path = URI.create(entry.getString("stream")).getPath();
        if (!streams.containsKey(path)) streams.put(path, entry);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            route(ex, uri.getPath() == null ? "" : uri.getPath(), query(uri.getRawQuery()));
        } catch (IllegalArgumentException e) {
            send(ex, 400, TEXT_TYPE, utf8("bad request: " + e.getMessage() + "\n"));
        } catch (RuntimeException e) {
            send(ex, 500, TEXT_TYPE, utf8("server error: " + e + "\n"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals(downloadPath)) {
            download(ex);
        } else if (streams.containsKey(path)) {
            playlist(ex, path, streams.get(path));
        } else if (path.startsWith("/img/")) {
            image(ex, path.substring(5));
        } else if (path.equals("/apk/zblj.json")) {
            sendJson(ex, versionJson());
        } else if (path.startsWith("/tvapi/")) {
            api(ex, path.substring(7), q);
        } else {
            notFound(ex, path);
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        JSONArray out = new JSONArray();
        if (name.equals("tag.php")) {
            for (int i = 0; i < tags.size(); i++) {
                JSONObject t = tags.getJSONObject(i);
                out.add(obj("typeid", t.getInteger("typeid"), "name", t.getString("name"), "img", t.getString("img")));
            }
        } else if (name.equals("taglist.php") || name.equals("citylist.php")) {
            boolean byTag = name.equals("taglist.php");
            String want = byTag ? q.get("typeid") : q.get("city");
            for (JSONObject v : videos.values()) {
                if (String.valueOf(v.get(byTag ? "typeid" : "city")).equals(want)) {
                    out.add(obj("id", v.getInteger("id"), "title", v.getString("title"),
                            "typename", tagNames.get(v.getInteger("typeid")), "thumb", v.getString("img"),
                            "hits", v.getInteger("hits")));
                }
            }
        } else if (name.equals("hot.php") || name.equals("position.php")) {
            List<JSONObject> list = new ArrayList<JSONObject>(videos.values());
            if (name.equals("hot.php")) {
                Collections.sort(list, (a, b) -> Integer.compare(b.getIntValue("hits"), a.getIntValue("hits")));
            }
            for (JSONObject v : list) {
                if (name.equals("hot.php") || v.getBooleanValue("recommended")) out.add(brief(v));
            }
        } else if (name.equals("videolist.php")) {
            for (int i = 0; i < channels.size(); i++) {
                JSONObject c = channels.getJSONObject(i);
                out.add(obj("video_title", c.getString("title"), "video_url", c.getString("stream"),
                        "video_thumb", c.getString("thumb"), "video_source", c.getInteger("source")));
            }
        } else if (name.equals("userlist.php")) {
            for (JSONObject s : streamers.values()) {
                out.add(obj("i", s.getInteger("id"), "m", s.getString("name"), "p", s.getString("photo"),
                        "f", s.getInteger("fans"), "z", s.getInteger("likes"), "h", s.getInteger("visits"),
                        "v", s.getString("cover")));
            }
        } else if (name.equals("adlist.php")) {
            out.add(obj("ad_thumb", ad.getString("thumb"), "ad_time", ad.getString("time")));
        } else if (name.equals("vcode.php")) {
            out.add(versionJson());
        } else if (name.equals("user.php") || name.equals("play.php")) {
            Integer id = intParam(q, "id");
            JSONObject found = id == null ? null : (name.equals("user.php") ? streamers : videos).get(id);
            if (found == null) {
                notFound(ex, "/tvapi/" + name + " id=" + q.get("id"));
            } else {
                sendJson(ex, name.equals("user.php") ? user(found) : play(found));
            }
            return;
        } else {
            notFound(ex, "/tvapi/" + name);
            return;
        }
        sendJson(ex, out);
    }

    private JSONObject user(JSONObject s) {
        JSONArray list = new JSONArray();
        for (JSONObject v : videos.values()) {
            if (v.getIntValue("streamer") == s.getIntValue("id")) list.add(brief(v));
        }
        JSONObject item = obj("p", s.getString("photo"), "m", s.getString("name"), "f", s.getInteger("fans"),
                "z", s.getInteger("likes"), "j", s.getString("intro"));
        // The real API sends a lone object, not an array, when the streamer has exactly one video.
        return obj("item", item, "data", list.size() == 1 ? list.get(0) : list);
    }

    private JSONObject play(JSONObject v) {
        JSONObject s = streamers.get(v.getInteger("streamer"));
        JSONObject item = obj("d", v.getString("stream"), "b", v.getString("title"),
                "c", tagNames.get(v.getInteger("typeid")), "p", v.getString("city"), "r", v.getInteger("hits"));
        JSONObject wxid = obj("t", s.getString("name"), "j", s.getString("intro"), "i", s.getInteger("id"));
        JSONArray related = new JSONArray();
        for (JSONObject o : videos.values()) {
            if (o != v && o.getIntValue("typeid") == v.getIntValue("typeid")) related.add(brief(o));
        }
        return obj("item", item, "wxid", wxid, "data", related);
    }

    /** The short form used by hot, position, user and play: id, title, tag name, image, hits. */
    private JSONObject brief(JSONObject v) {
        return obj("i", v.getInteger("id"), "t", v.getString("title"), "y", tagNames.get(v.getInteger("typeid")),
                "m", v.getString("img"), "h", v.getInteger("hits"));
    }

    private JSONObject versionJson() {
        return obj("VersionCode", version.getInteger("VersionCode"), "DownloadUrl", version.getString("DownloadUrl"));
    }

    private void playlist(HttpExchange ex, String path, JSONObject entry) throws IOException {
        if (entry.getBooleanValue("dead")) {
            notFound(ex, path);
            return;
        }
        String base = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.m3u8$", "");
        String text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10," + entry.getString("title") + "\n" + base + "0.ts\n";
        send(ex, 200, "application/vnd.apple.mpegurl", utf8(text));
    }

    private void image(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            notFound(ex, "/img/" + name);
            return;
        }
        int w = 64, h = 36;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Integer.parseInt(name.substring(0, 6), 16));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        send(ex, 200, "image/png", bytes.toByteArray());
    }

    /** The update file; "Range: bytes=A-B" or "bytes=A-" gives that part with 206. */
    private void download(HttpExchange ex) throws IOException {
        int len = updateFile.length;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int a = Integer.parseInt(ends[0].trim());
            int b = ends[1].trim().isEmpty() ? len - 1 : Math.min(Integer.parseInt(ends[1].trim()), len - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
            send(ex, 206, "application/octet-stream", Arrays.copyOfRange(updateFile, a, b + 1));
        } else {
            send(ex, 200, "application/octet-stream", updateFile);
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static Integer intParam(Map<String, String> q, String key) {
        try {
            return Integer.valueOf(q.get(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange ex, String what) throws IOException {
        send(ex, 404, TEXT_TYPE, utf8("not found: " + what + "\n"));
    }

    private static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, JSON_TYPE, utf8(JSON.toJSONString(json)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
