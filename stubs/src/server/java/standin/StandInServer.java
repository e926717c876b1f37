// A stand-in for the web services the app talks to, for tests and the local start.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final String AL = "<!--18<!>audio.css<!>0<!>6<!>0<!><!json>";
    private static final String HTML = "text/html; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    // The data file, bound by Gson.
    private static class Track { long id, owner; String artist, name; }
    private static class Playlist { long id; String name; List<Long> tracks = new ArrayList<>(); }
    private static class User {
        long id; int moreTracks; String login, password, first_name, last_name;
        List<Track> tracks = new ArrayList<>();
        List<Playlist> playlists = new ArrayList<>();
        List<Long> friends = new ArrayList<>();
    }
    private static class Catalogue { List<Track> tracks; Map<String, List<Long>> categories; }
    private static class Data { boolean update; String updateAppId; List<User> users; Catalogue catalogue; }

    private final Data data;
    private final Map<String, User> tokens = new ConcurrentHashMap<>(), sids = new ConcurrentHashMap<>();
    private final byte[] png = png(), audio = wav();
    private HttpServer server;

    private StandInServer(Data data) throws IOException {
        this.data = data;
        for (User u : data.users) {
            long next = 1;
            for (Track t : u.tracks) {
                t.owner = u.id;
                next = Math.max(next, t.id + 1);
            }
            for (int k = 1; k <= u.moreTracks; k++) {
                Track t = new Track();
                t.id = next++;
                t.owner = u.id;
                t.artist = "Исполнитель " + k;
                t.name = "Трек " + k;
                u.tracks.add(t);
            }
        }
    }

    public static StandInServer start(int port) throws IOException {
        byte[] json = Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/server-data.json")));
        StandInServer s = new StandInServer(GSON.fromJson(new String(json, UTF_8), Data.class));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private User user(long id) {
        for (User u : data.users) if (u.id == id) return u;
        return null;
    }

    private static Track find(List<Track> tracks, long id) {
        for (Track t : tracks) if (t.id == id) return t;
        return null;
    }

    private static List<Track> resolve(List<Track> from, List<Long> ids) {
        List<Track> r = new ArrayList<>();
        for (long id : ids) if (find(from, id) != null) r.add(find(from, id));
        return r;
    }

    private static List<Track> matching(List<Track> tracks, String q) {
        List<Track> r = new ArrayList<>();
        for (Track t : tracks)
            if (t.name.toLowerCase(Locale.ROOT).contains(q) || t.artist.toLowerCase(Locale.ROOT).contains(q)) r.add(t);
        return r;
    }

    private static int duration(Track t) { return 120 + (int) (t.id * 37 % 180); }

    // Hashes: first 16 hex digits of SHA-1 over a text made of the ids.
    static String playlistHash(long owner, long id) { return sha1(owner + ":" + id); }
    static String h1(long owner, long id) { return sha1("h1:" + owner + "_" + id); }
    static String h2(long owner, long id) { return sha1("h2:" + owner + "_" + id); }

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8));
            return String.format("%040x", new BigInteger(1, d)).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** XOR of the UTF-8 bytes with new Random(uid).nextInt(256) each, then URL-safe base64 without padding. */
    static String encode(String plain, long uid) {
        byte[] b = plain.getBytes(UTF_8);
        Random r = new Random(uid);
        for (int i = 0; i < b.length; i++) b[i] ^= (byte) r.nextInt(256);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String randomHex() { return String.format("%032x", new BigInteger(128, RANDOM)); }

    private void handle(HttpExchange x) throws IOException {
        try {
            String[] seg = x.getRequestURI().getRawPath().substring(1).split("/", 2);
            String host = seg[0].equals("www.vk.com") ? "vk.com" : seg[0], rest = "/" + (seg.length > 1 ? seg[1] : "");
            String h = x.getRequestHeaders().getFirst("Host"), base = h != null ? "http://" + h : url(), all = host + rest;
            Map<String, String> q = params(x);
            if (all.matches("files/cover/[^/]+\\.png")) send(x, 200, "image/png", png);
            else if (all.matches("files/audio/[^/]+\\.mp3")) send(x, 200, "audio/mpeg", audio);
            else if (host.equals("oauth.vk.com")) oauth(x, rest, q);
            else if (host.equals("vk.com")) vk(x, rest, q, base);
            else if (host.equals("api.vk.com")) api(x, rest, q, base);
            else if (host.equals("muzofond.fm")) muzofond(x, rest, base);
            else if (all.equals("update-check.example/mvk2"))
                redirect(x, data.update ? "/play.google.com/store/apps/details?id=" + data.updateAppId : "/vk.com/");
            else if (all.equals("play.google.com/store/apps/details"))
                send(x, 200, HTML, page("Приложение " + esc(q.getOrDefault("id", ""))));
            else notFound(x);
        } catch (RuntimeException e) {
            send(x, 400, TEXT, "bad request: " + e);
        } finally {
            x.close();
        }
    }

    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> m = new HashMap<>();
        parse(x.getRequestURI().getRawQuery(), m);
        Scanner body = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
        if ("POST".equals(x.getRequestMethod()) && body.hasNext()) parse(body.next(), m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) throws IOException {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
    }

    private void oauth(HttpExchange x, String rest, Map<String, String> q) throws IOException {
        if (rest.equals("/blank.html")) send(x, 200, HTML, page("OK"));
        else if (!rest.equals("/authorize")) notFound(x);
        else if (!"POST".equals(x.getRequestMethod())) send(x, 200, HTML, loginForm(""));
        else {
            for (User u : data.users)
                if (u.login.equals(q.get("login")) && u.password.equals(q.get("password"))) {
                    String token = randomHex(), sid = randomHex();
                    tokens.put(token, u);
                    sids.put(sid, u);
                    x.getResponseHeaders().set("Set-Cookie", "remixsid=" + sid + "; Path=/; Domain=vk.com");
                    // client_id, scope and redirect_uri are ignored, and every sign-in lands on
                    // blank.html. VK's authorize step checks the client and redirects to the
                    // redirect_uri it was given.
                    redirect(x, "/oauth.vk.com/blank.html#access_token=" + token + "&expires_in=0&user_id=" + u.id);
                    return;
                }
            send(x, 403, HTML, loginForm("<p class=\"error\">Неверный логин или пароль</p>"));
        }
    }

    private static String loginForm(String message) {
        return page(message + "<form method=\"POST\" action=\"/oauth.vk.com/authorize\">"
                + "<input type=\"text\" name=\"login\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">Войти</button></form>");
    }

    private void vk(HttpExchange x, String rest, Map<String, String> q, String base) throws IOException {
        User me = null;
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
            for (String c : h.split(";"))
                if (me == null && c.trim().startsWith("remixsid=")) me = sids.get(c.trim().substring(9));
        if (rest.equals("/")) {
            send(x, 200, HTML, page("Главная"));
        } else if (rest.equals("/audio") && "playlists".equals(q.get("section"))) {
            StringBuilder b = new StringBuilder();
            if (me != null) for (Playlist p : me.playlists)
                b.append(String.format("<div class=\"audio_pl_item\" data-id=\"%d\" data-owner-id=\"%d\" data-access-hash=\"%s\">"
                        + "<a class=\"audio_pl_title\">%s</a></div>", p.id, me.id, playlistHash(me.id, p.id), esc(p.name)));
            send(x, 200, HTML, page(b.toString()));
        } else if (!rest.equals("/al_audio.php")) {
            notFound(x);
        } else if (me == null) {
            send(x, 200, TEXT, "<!--0<!>0<!>3<!>login");
        } else if ("load_section".equals(q.get("act")) && "playlist".equals(q.get("type"))) {
            long owner = Long.parseLong(q.get("owner_id")), id = Long.parseLong(q.get("playlist_id"));
            User u = user(owner);
            List<Track> list = new ArrayList<>();
            if (u != null && id == -1) list = u.tracks;
            else if (u != null && playlistHash(owner, id).equals(q.get("access_hash")))
                for (Playlist p : u.playlists) if (p.id == id) list = resolve(u.tracks, p.tracks);
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            send(x, 200, TEXT, AL + section("playlist", owner, id, list, offset, base) + "<!><!bool>");
        } else if ("section".equals(q.get("act")) && "search".equals(q.get("section"))) {
            List<Track> found = new ArrayList<>();
            for (User u : data.users) found.addAll(matching(u.tracks, q.getOrDefault("q", "").toLowerCase(Locale.ROOT)));
            send(x, 200, TEXT, AL + section("search", me.id, -1, found, 0, base) + "<!><!bool>");
        } else if ("reload_audio".equals(q.get("act"))) {
            List<Object[]> out = new ArrayList<>();
            for (String ids : q.getOrDefault("ids", "").split(",")) {
                String[] p = ids.split("_");
                User u = p.length == 4 ? user(Long.parseLong(p[0])) : null;
                Track t = u == null ? null : find(u.tracks, Long.parseLong(p[1]));
                if (t == null || !h1(t.owner, t.id).equals(p[2]) || !h2(t.owner, t.id).equals(p[3])) continue;
                String plain = base + "/files/audio/" + t.owner + "_" + t.id + ".mp3";
                out.add(new Object[] {t.id, t.owner, "https://vk.com/mp3/audio_api_unavailable.mp3?extra=" + encode(plain, me.id),
                        esc(t.name), esc(t.artist), duration(t)});
            }
            send(x, 200, TEXT, AL + GSON.toJson(out));
        } else {
            notFound(x);
        }
    }

    /** One page (100 entries from offset) in the load_section form. */
    private static String section(String type, long owner, long id, List<Track> list, int offset, String base) {
        int from = Math.min(Math.max(0, offset), list.size()), to = Math.min(list.size(), from + 100);
        List<Object[]> items = new ArrayList<>();
        for (Track t : list.subList(from, to))
            items.add(new Object[] {t.id, t.owner, "", esc(t.name), esc(t.artist), duration(t), 0, 0, "", 0, 0, "", "",
                    "//" + h1(t.owner, t.id) + "///" + h2(t.owner, t.id),
                    "x," + base + "/files/cover/" + t.owner + "_" + t.id + ".png"});
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("type", type);
        o.put("ownerId", owner);
        o.put("id", id);
        o.put("hasMore", to < list.size());
        o.put("nextOffset", to);
        o.put("list", items);
        return GSON.toJson(o);
    }

    private void api(HttpExchange x, String rest, Map<String, String> q, String base) throws IOException {
        User me = tokens.get(q.getOrDefault("access_token", "")), u = me;
        Map<String, Object> r = new LinkedHashMap<>();
        // Any other method gets a plain 404 here, while VK's API answers HTTP 200 with an error
        // object (code 3, unknown method).
        if (!rest.equals("/method/users.get") && !rest.equals("/method/friends.get")) {
            notFound(x);
            return;
        } else if (me == null) {
            // VK's error object also carries request_params, which is left out here.
            r.put("error_code", 5);
            r.put("error_msg", "User authorization failed");
            r = Collections.singletonMap("error", r);
        } else if (rest.equals("/method/users.get")) {
            // Always the token's own user with fixed fields. VK's users.get returns the users
            // named in user_ids and adds the fields that were asked for.
            r.put("response", Collections.singletonList(person(me, base)));
        } else {
            if (q.containsKey("user_id")) u = user(Long.parseLong(q.get("user_id")));
            List<Object> items = new ArrayList<>();
            // Full person objects are always returned, and count and offset are ignored. VK's
            // friends.get returns bare ids unless fields is given.
            if (u != null) for (long f : u.friends) if (user(f) != null) items.add(person(user(f), base));
            r.put("count", items.size());
            r.put("items", items);
            r = Collections.singletonMap("response", r);
        }
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(r));
    }

    private static Map<String, Object> person(User u, String base) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", u.id);
        o.put("first_name", u.first_name);
        o.put("last_name", u.last_name);
        o.put("photo_200_orig", base + "/files/cover/u" + u.id + ".png");
        return o;
    }

    private void muzofond(HttpExchange x, String rest, String base) throws IOException {
        String[] p = rest.substring(1).split("/", 2);
        List<Track> list = null;
        if (p.length == 2 && p[0].equals("search"))
            list = matching(data.catalogue.tracks, URLDecoder.decode(p[1].replace("+", "%2B"), "UTF-8").toLowerCase(Locale.ROOT));
        else if (p.length == 2 && p[0].equals("collections") && data.catalogue.categories.containsKey(p[1]))
            list = resolve(data.catalogue.tracks, data.catalogue.categories.get(p[1]));
        if (list == null) {
            notFound(x);
            return;
        }
        StringBuilder b = new StringBuilder("<html><body><ul class=\"mainSongs\">");
        for (Track t : list)
            b.append(String.format("<li class=\"item\" data-url=\"%1$s/files/audio/m%2$d.mp3\"><img src=\"%1$s/files/cover/m%2$d.png\">"
                    + "<span class=\"artist\">%3$s</span><span class=\"track\">%4$s</span></li>", base, t.id, esc(t.artist), esc(t.name)));
        send(x, 200, HTML, b.append("</ul></body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static void redirect(HttpExchange x, String location) throws IOException {
        x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(302, -1);
    }

    private static void notFound(HttpExchange x) throws IOException { send(x, 404, TEXT, "not found"); }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    /** A 2x2 solid-colour PNG. */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 4; i++) img.setRGB(i % 2, i / 2, 0x4a76a8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 44-byte WAV header + 1 s of 8-bit mono 8 kHz silence. */
    private static byte[] wav() {
        ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 8000).put("WAVEfmt ".getBytes(UTF_8)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(UTF_8)).putInt(8000);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }
}
