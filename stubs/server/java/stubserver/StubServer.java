/*
 * Stand-in for the app's backend (every ApiService path, answering HttpResult {code, msg, retval}) and for the
 * Tencent map WebService calls (/ws/place/v1/search, /ws/coord/v1/translate). State lives in memory, loaded
 * from the seed /stubserver/seed.json at each start. This file: HTTP, request parsing, envelope, shared helpers.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through one synchronized handler: query, form and multipart fields are
 * merged with the first value kept, then the path is tried against seeded files, seeded HTML
 * pages, map calls under ws/, and last the api routes, which need a matching MD5 sign and get
 * their result wrapped in a code 1000 envelope with "@/" paths rewritten to the request's host.
 */
public class StubServer {
  interface H { Object run(Req r) throws Exception; }

  static class Fail extends RuntimeException {
    final int code;
    Fail(int code, String msg) { super(msg); this.code = code; }
  }

  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
  final JsonObject db;
  final Map<String, H> routes = new HashMap<>();
  final Map<String, byte[]> files = new HashMap<>();
  final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
  int seq = 1000;
  private final HttpServer http;

  private StubServer(int port) throws IOException {
    db = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"),
        StandardCharsets.UTF_8)).getAsJsonObject();
    for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet())
      files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    Api.register(this);
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static StubServer start(int port) {
    try {
      return new StubServer(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); }

  public static void main(String[] args) {
    StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/");
  }

  /** One request: its fields (first value of a name wins), the uploaded file, the Host it was sent to. */
  class Req {
    final Map<String, String> p = new HashMap<>();
    String host, fileName;
    byte[] file;

    String s(String k) {
      String v = p.get(k);
      return v == null ? "" : v.trim();
    }

    String need(String k, String msg) {
      String v = s(k);
      if (v.isEmpty()) throw bad(msg);
      return v;
    }

    int i(String k, int d) {
      try {
        return Integer.parseInt(s(k));
      } catch (NumberFormatException e) {
        return d;
      }
    }

    JsonObject user() {
      String id = tokens.get(s("token"));
      JsonObject u = id == null ? null : find("users", "id", id);
      if (u == null) throw new Fail(1103, "登录已失效，请重新登录");
      return u;
    }

    JsonObject userOrNull() { return tokens.containsKey(s("token")) ? user() : null; }
  }

  void get(String path, H h) { routes.put("GET api/" + path, h); }

  void post(String path, H h) { routes.put("POST api/" + path, h); }

  private synchronized void handle(HttpExchange x) throws IOException {
    String path = x.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
    int status = 200;
    byte[] out;
    try {
      Req r = new Req();
      r.host = x.getRequestHeaders().getFirst("Host");
      form(x.getRequestURI().getRawQuery(), r);
      byte[] body = read(x.getRequestBody());
      String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
      if (ct.startsWith("multipart/")) multipart(body, ct, r);
      else form(new String(body, StandardCharsets.UTF_8), r);
      JsonElement page = db.getAsJsonObject("pages").get(path);
      if (files.containsKey(path)) {
        out = files.get(path);
        type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
      } else if (page != null) {
        out = page.getAsString().getBytes(StandardCharsets.UTF_8);
        type = "text/html; charset=utf-8";
      } else if (path.startsWith("ws/")) {
        out = GSON.toJson(Api.tencent(this, path, r)).getBytes(StandardCharsets.UTF_8);
      } else {
        H h = routes.get(x.getRequestMethod() + " " + path);
        JsonObject env;
        if (h == null) {
          status = 404;
          env = o("code", 404, "msg", "接口不存在");
        } else if (!md5(r.s("user_id") + r.s("token") + r.s("timestamp")).equals(r.s("sign"))) {
          env = o("code", 1001, "msg", "签名错误");
        } else {
          try {
            env = o("code", 1000, "msg", "success", "retval", fix(GSON.toJsonTree(h.run(r)), "http://" + r.host + "/"));
          } catch (Fail f) {
            env = o("code", f.code, "msg", f.getMessage());
          }
        }
        out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      e.printStackTrace();
      status = 500;
      out = GSON.toJson(o("code", 500, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8);
    }
    x.getResponseHeaders().set("Content-Type", type);
    x.getResponseHeaders().set("Cache-Control", "no-store");
    x.sendResponseHeaders(status, out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  /** The app signs each request with MD5(user_id + token + timestamp), in lowercase hex. */
  static String md5(String text) throws Exception {
    StringBuilder b = new StringBuilder();
    for (byte d : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
      b.append(String.format("%02x", d));
    return b.toString();
  }

  static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }

  static void form(String q, Req r) throws UnsupportedEncodingException {
    if (q == null || q.isEmpty()) return;
    for (String kv : q.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) r.p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
    }
  }

  static void multipart(byte[] b, String ct, Req r) {
    String bd = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), s = new String(b, StandardCharsets.ISO_8859_1);
    for (int i = s.indexOf(bd); i >= 0 && !s.startsWith("--", i + bd.length()); ) {
      int h = s.indexOf("\r\n\r\n", i), next = s.indexOf(bd, h);
      if (h < 0 || next < 0) break;
      String head = s.substring(i + bd.length(), h), name = attr(head, "name"), fn = attr(head, "filename");
      byte[] part = Arrays.copyOfRange(b, h + 4, next - 2);
      if (fn != null) {
        r.fileName = fn;
        r.file = part;
      } else if (name != null) r.p.putIfAbsent(name, new String(part, StandardCharsets.UTF_8));
      i = next;
    }
  }

  static String attr(String head, String k) {
    Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
    return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
  }

  /** Copies an answer, turning "@/x" (a path on this server, e.g. an upload) into http://host/x. */
  static JsonElement fix(JsonElement e, String base) {
    if (e.isJsonObject()) {
      JsonObject c = new JsonObject();
      for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) c.add(m.getKey(), fix(m.getValue(), base));
      return c;
    }
    if (e.isJsonArray()) {
      JsonArray c = new JsonArray();
      for (JsonElement m : e.getAsJsonArray()) c.add(fix(m, base));
      return c;
    }
    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@/"))
      return new JsonPrimitive(base + e.getAsString().substring(2));
    return e;
  }

  // ---- helpers shared by the handlers ----

  static Fail bad(String msg) { return new Fail(1001, msg); }

  /** A JSON object of key, value pairs; a null value is left out (answers write only deliberate nulls). */
  static JsonObject o(Object... kv) {
    JsonObject j = new JsonObject();
    for (int i = 0; i < kv.length; i += 2)
      if (kv[i + 1] != null) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
    return j;
  }

  static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static double num(String v) {
    Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(v);
    return m.find() ? Double.parseDouble(m.group()) : 0;
  }

  static JsonObject pick(JsonObject src, String... keys) {
    JsonObject j = new JsonObject();
    for (String k : keys) if (src.has(k)) j.add(k, src.get(k).deepCopy());
    return j;
  }

  static Predicate<JsonObject> owned(JsonObject u) {
    String id = str(u, "id");
    return x -> str(x, "user_id").equals(id);
  }

  static long now() { return System.currentTimeMillis() / 1000; }

  static String mask(String m) { return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m; }

  /** An image reference as the app sends it back (a key or a full URL) kept as "@/uploads/…". */
  static String img(String v) {
    int i = v.indexOf("uploads/");
    return i >= 0 ? "@/" + v.substring(i) : v;
  }

  static JsonArray jsonList(String v, String msg) {
    try {
      JsonArray a = JsonParser.parseString(v).getAsJsonArray();
      if (a.size() > 0) return a;
    } catch (RuntimeException ignored) {
    }
    throw bad(msg);
  }

  boolean uploaded(String v) { return files.containsKey(img(v).substring(2)); }

  int nid() { return ++seq; }

  JsonArray a(String name) {
    if (!db.has(name)) db.add(name, new JsonArray());
    return db.getAsJsonArray(name);
  }

  List<JsonObject> list(String name, Predicate<JsonObject> f) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a(name)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
    return l;
  }

  JsonObject find(String name, String field, String v) {
    List<JsonObject> l = list(name, x -> str(x, field).equals(v));
    return l.isEmpty() ? null : l.get(0);
  }

  int remove(String name, Predicate<JsonObject> f) {
    JsonArray a = a(name);
    int n = 0;
    for (int i = a.size() - 1; i >= 0; i--) if (f.test(a.get(i).getAsJsonObject())) {
      a.remove(i);
      n++;
    }
    return n;
  }

  static List<JsonObject> newest(List<JsonObject> l) {
    Collections.reverse(l);
    l.sort((x, y) -> Double.compare(num(str(y, "add_time")), num(str(x, "add_time"))));
    return l;
  }

  /** {data, has, total} for the request's page (1-based) of l. */
  JsonObject page(Req r, List<JsonObject> l) {
    int n = db.get("page_size").getAsInt(), from = Math.min(l.size(), (Math.max(1, r.i("page", 1)) - 1) * n), to = Math.min(l.size(), from + n);
    JsonArray d = new JsonArray();
    for (JsonObject x : l.subList(from, to)) d.add(x);
    return o("data", d, "has", to < l.size(), "total", l.size());
  }
}
