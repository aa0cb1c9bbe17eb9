/*
 * Stand-in backend handlers: every ApiService path (passport, index, catalog, per-user data, mall) and the
 * Tencent map WebService answers, working on the in-memory state of StubServer.
 */
package stubserver;

import com.google.gson.*;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class Api {
  private Api() {
  }

  static void register(StubServer S) {
    for (JsonObject c : S.list("companies", c -> true))
      for (String k : ("approval_date before_name business_scope city company_id company_name county credit_code email identification_number incorporation_date industry "
          + "insured_number legal_representative operation_status organization_code other_email other_telephone paidin_capital province register_address register_number "
          + "registered_capital report_address telephone type website").split(" "))
        if (!c.has(k)) c.addProperty(k, "");
    passport(S);
    catalog(S);
    user(S);
    mall(S);
  }

  // ---- accounts ----

  static String mobile(StubServer.Req r) {
    String m = r.need("mobile", "请输入手机号");
    if (!m.matches("1\\d{10}")) throw bad("手机号格式不正确");
    return m;
  }

  static String passwd(StubServer.Req r, String k) {
    String p = r.need(k, "请输入密码");
    if (p.length() < 6) throw bad("密码长度不能少于6位");
    return p;
  }

  static void code(StubServer S, StubServer.Req r, String m, String... types) {
    String c = r.need("code", "请输入验证码");
    for (String t : types) if (c.equals(S.codes.get(t + ":" + m))) {
      S.codes.remove(t + ":" + m);
      return;
    }
    throw bad("验证码错误");
  }

  static JsonObject inviter(StubServer S, String code) {
    JsonObject i = code.isEmpty() ? null : S.find("users", "invite_code", code);
    if (!code.isEmpty() && i == null) throw bad("邀请码不存在");
    return i;
  }

  static JsonObject newUser(StubServer S, String m, String pw, String nick, JsonObject inviter) {
    String code;
    do code = Long.toString(Math.abs(new Random().nextLong()) % 2176782336L, 36).toUpperCase(); while (S.find("users", "invite_code", code) != null);
    JsonObject u = o("id", S.nid(), "mobile", m, "passwd", pw, "nickname", nick, "logo", "", "invite_code", code,
        "inviter", inviter == null ? 0 : inviter.get("id").getAsInt(), "is_vip", 0, "expire_time", "", "surplus", 0, "add_time", now());
    S.a("users").add(u);
    return u;
  }

  static JsonObject login(StubServer S, JsonObject u) {
    String t = UUID.randomUUID().toString().replace("-", ""), id = str(u, "id");
    S.tokens.put(t, id);
    return o("user_id", id, "token", t, "jim", o("username", "user" + id, "password", "jim" + id));
  }

  static JsonObject wechat(StubServer S, StubServer.Req r) {
    String id = r.need("open_id", "微信授权失败"), at = r.need("access_token", "微信授权失败");
    JsonObject w = S.find("wechat", "open_id", id);
    if (w == null) S.a("wechat").add(w = o("open_id", id, "nickname", r.s("nickname"), "user_id", ""));
    w.addProperty("access_token", at);
    return w;
  }

  static int vip(JsonObject u) {
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    return "1".equals(str(u, "is_vip")) && str(u, "expire_time").compareTo(today) >= 0 ? 1 : 0;
  }

  static void passport(StubServer S) {
    S.post("passport/sendMsg", r -> {
      String t = r.s("type"), m = mobile(r);
      if (!Arrays.asList("register", "forget", "binding").contains(t)) throw bad("参数错误");
      boolean has = S.find("users", "mobile", m) != null;
      if (t.equals("register") && has) throw bad("该手机号已注册");
      if (t.equals("forget") && !has) throw bad("该手机号未注册");
      String c = String.format("%06d", new Random().nextInt(1000000));
      S.codes.put(t + ":" + m, c);
      System.out.println("[stub sms] " + m + " " + t + " code: " + c);
      return true;
    });
    S.post("passport/register", r -> {
      String m = mobile(r), pw = passwd(r, "passwd");
      JsonObject inv = inviter(S, r.s("invite_code"));
      if (S.find("users", "mobile", m) != null) throw bad("该手机号已注册");
      code(S, r, m, "register");
      newUser(S, m, pw, "", inv);
      return true;
    });
    S.post("passport/login", r -> {
      JsonObject u = S.find("users", "mobile", mobile(r));
      String pw = r.need("passwd", "请输入密码");
      if (u == null) throw bad("该手机号未注册");
      if (!pw.equals(str(u, "passwd"))) throw bad("密码错误");
      return login(S, u);
    });
    S.post("passport/forget", r -> {
      String m = mobile(r), pw = passwd(r, "passwd");
      JsonObject u = S.find("users", "mobile", m);
      if (u == null) throw bad("该手机号未注册");
      code(S, r, m, "forget");
      u.addProperty("passwd", pw);
      return true;
    });
    S.post("passport/checkAccessToken", r -> {
      JsonObject u = S.find("users", "id", str(wechat(S, r), "user_id"));
      if (u == null) throw new Fail(1155, "该微信未绑定账号，请先绑定");
      return login(S, u);
    });
    S.post("passport/binding", r -> {
      JsonObject w = wechat(S, r);
      String m = mobile(r);
      JsonObject u = S.find("users", "mobile", m);
      if (!r.s("type").isEmpty() && !r.s("type").equals("wechat")) throw bad("不支持的绑定类型");
      if (!str(w, "user_id").isEmpty() && S.find("users", "id", str(w, "user_id")) != null) throw bad("该微信已绑定其他账号");
      String pw = null;
      JsonObject inv = null;
      if (r.s("is_register").equals("1")) {
        if (u == null) throw bad("该手机号未注册");
      } else {
        if (u != null) throw bad("该手机号已注册");
        pw = passwd(r, "passwd");
        inv = inviter(S, r.s("invite_code"));
      }
      code(S, r, m, "binding", "register");
      if (u == null) u = newUser(S, m, pw, r.s("nickname").isEmpty() ? str(w, "nickname") : r.s("nickname"), inv);
      w.addProperty("user_id", str(u, "id"));
      return login(S, u);
    });
    S.get("passport/destruction", r -> {
      String id = str(r.user(), "id");
      S.remove("users", u -> str(u, "id").equals(id));
      S.tokens.values().removeIf(id::equals);
      for (JsonObject w : S.list("wechat", w -> str(w, "user_id").equals(id))) w.addProperty("user_id", "");
      return true;
    });
    S.post("passport/setPasswd", r -> {
      JsonObject u = r.user();
      String old = r.need("old_password", "请输入原密码"), pw = passwd(r, "password");
      if (!pw.equals(r.s("confirm_password"))) throw bad("两次输入的密码不一致");
      if (!old.equals(str(u, "passwd"))) throw bad("原密码错误");
      u.addProperty("passwd", pw);
      return true;
    });
  }

  // ---- what the app only reads ----

  static final Map<String, String> FIELD = new HashMap<>();

  static {
    FIELD.put("person", "legal_representative");
    FIELD.put("address", "register_address");
    FIELD.put("scope", "business_scope");
  }

  /** True when v is empty/"0" or the record's id list (or id) holds v. */
  static boolean in(JsonObject o, String k, String v) {
    if (v.isEmpty() || v.equals("0")) return true;
    JsonElement e = o == null ? null : o.get(k);
    return e != null && (e.isJsonArray() ? e.getAsJsonArray().contains(new JsonPrimitive(v)) : e.getAsString().equals(v));
  }

  static JsonElement seed(StubServer S, String k) { return S.db.get(k); }

  static JsonObject byKey(StubServer S, String k, String id, String msg) {
    JsonElement e = S.db.getAsJsonObject(k).get(id);
    if (e == null) throw bad(msg);
    return e.getAsJsonObject();
  }

  static void catalog(StubServer S) {
    S.get("index/index", r -> seed(S, "home"));
    S.get("index/version", r -> {
      JsonObject v = S.db.getAsJsonObject("version").deepCopy();
      String[] a = str(v, "version").split("\\."), b = r.s("version").split("\\.");
      int c = 0;
      for (int i = 0; c == 0 && i < Math.max(a.length, b.length); i++)
        c = Double.compare(i < a.length ? num(a[i]) : 0, i < b.length ? num(b[i]) : 0);
      v.addProperty("news", c > 0 ? 1 : 0);
      if (c < 0) v.addProperty("verify", 1); // a version newer than the published one is still under the store's review
      return v;
    });
    S.get("index/customer", r -> seed(S, "customer"));
    S.get("index/notice", r -> byKey(S, "notice_text", r.s("type"), "参数错误"));
    S.get("help/index", r -> S.page(r, S.list("help", x -> true)));
    S.get("notice/index", r -> S.page(r, newest(S.list("notices", x -> true))));
    S.get("vip/index", r -> seed(S, "vip"));
    S.post("vip/payment", r -> {
      JsonObject u = r.user(), p = null;
      for (String k : new String[]{"normal", "enterprise"})
        for (JsonElement e : S.db.getAsJsonObject("vip").getAsJsonArray(k)) if (str(e.getAsJsonObject(), "id").equals(r.s("id"))) p = e.getAsJsonObject();
      if (p == null) throw bad("请选择会员套餐");
      String type = r.need("type", "请选择支付方式"), sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + S.nid();
      int q = str(p, "type").equals("enterprise") ? Math.max(1, r.i("quantity", 1)) : 1;
      double off = 100;
      for (JsonElement d : p.getAsJsonArray("discount_list")) if (q >= d.getAsJsonObject().get("number").getAsInt()) off = num(str(d.getAsJsonObject(), "discount"));
      String amount = String.format("%.2f", num(str(p, "money")) * q * off / 100);
      // the order stays unpaid: no payment service answers here
      S.a("vip_orders").add(o("order_sn", sn, "user_id", str(u, "id"), "vip_id", str(p, "id"), "quantity", q, "amount", amount, "pay_type", type, "status", "unpaid", "vip_code", r.s("vip_code"), "add_time", now()));
      if (type.equals("wechat"))
        return o("appid", "wx_stub_app", "partnerid", "1900000109", "prepayid", "wx" + sn, "package", "Sign=WXPay", "noncestr", StubServer.md5(sn), "timestamp", now(), "sign", StubServer.md5(sn + amount));
      if (type.equals("alipay"))
        return "app_id=stub_app&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(GSON.toJson(o("out_trade_no", sn, "total_amount", amount, "subject", str(p, "name"))), "UTF-8") + "&sign=" + StubServer.md5(sn + amount);
      throw bad("请选择支付方式");
    });
    S.get("v2/douyin/index", r -> seed(S, "douyin"));
    S.get("v2/douyin/detail", r -> byKey(S, "douyin_detail", r.s("id"), "内容不存在").get("text"));

    S.get("company/index", r -> seed(S, "company_index"));
    S.get("v2/condition/all", r -> o("data", seed(S, "conditions")));
    S.get("v2/company/search", r -> {
      String kw = r.s("keywords"), f = FIELD.containsKey(r.s("searchfield")) ? FIELD.get(r.s("searchfield")) : "company_name";
      List<JsonObject> l = S.list("companies", c -> str(c, f).contains(kw) && in(c, "area_ids", r.s("area"))
          && in(c, "industry_ids", r.s("industry")) && str(c, "province").contains(r.s("province")) && str(c, "city").contains(r.s("city"))
          && S.list("conditions", g -> true).stream().allMatch(g -> in(c.getAsJsonObject("tags"), g.keySet().iterator().next(), r.s(g.keySet().iterator().next()))));
      int ord = r.i("order", 0);
      Comparator<JsonObject> cmp = ord <= 2 ? Comparator.comparing(c -> str(c, "incorporation_date")) : Comparator.comparingDouble(c -> num(str(c, "registered_capital")));
      if (ord > 0) l.sort(ord % 2 == 1 ? cmp.reversed() : cmp);
      return S.page(r, l);
    });
    S.get("company/detail", r -> {
      JsonObject c = S.find("companies", "company_id", r.need("company_id", "参数错误"));
      if (c == null) throw bad("企业不存在");
      c = c.deepCopy();
      JsonArray mails = new JsonArray();
      for (String m : str(c, "email").split(";")) if (!m.isEmpty()) mails.add(m);
      c.add("email", mails);
      c.addProperty("area", str(c, "province") + str(c, "city") + str(c, "county"));
      return c;
    });

    S.get("gather/network", r -> seed(S, "network"));
    S.get("gather/script", r -> byKey(S, "scripts", r.s("type"), "暂不支持该站点"));
    S.get("gather/wscapp", r -> {
      String kw = r.need("keywords", "请输入关键词"), area = r.need("area", "请选择地区");
      return S.page(r, S.list("huicong", h -> (str(h, "company_name") + str(h, "business")).contains(kw) && str(h, "area").contains(area)));
    });
    S.get("nearby/mobile", r -> {
      String area = r.need("area_code", "请选择地区"), code = r.need("code", "请选择号码前三位");
      List<String> l = new ArrayList<>();
      for (JsonObject p : S.list("mobile_prefixes", p -> str(p, "area_id").equals(area)))
        for (JsonElement e : p.getAsJsonArray("prefix")) if (e.getAsString().startsWith(code)) l.add(e.getAsString());
      if (l.isEmpty()) throw bad("该地区暂无此号段");
      return l;
    });

    S.get("expand/category", r -> seed(S, "business_category"));
    S.get("expand/accurate", r -> S.page(r, S.list("business_leads", b -> in(b, "cate_id", r.s("cate_id")) && in(b, "area_ids", r.s("area_id")))
        .stream().map(b -> {
          JsonObject c = b.deepCopy();
          c.addProperty("mobile_str", mask(str(b, "mobile")));
          return c;
        }).collect(Collectors.toList())));
    S.get("expand/user", r -> o("total_number", String.valueOf(S.a("expand_users").size()),
        "new_number", String.valueOf(S.list("expand_users", x -> num(str(x, "add_time")) > now() - 7 * 86400).size())));
    S.get("expand/userList", r -> {
      String g = r.s("gender"), job = r.s("job");
      return S.page(r, S.list("expand_users", x -> in(x, "area_ids", r.s("city")) && (!g.matches("[01]") || str(x, "gender").equals(g))
          && (job.isEmpty() || job.equals("不限") || str(x, "job").equals(job))));
    });
    S.get("expand/rank", r -> {
      List<JsonObject> l = S.list("ranks", x -> true);
      l.sort(Comparator.comparingDouble(x -> num(str(x, "add_time"))));
      return r.s("type").equals("top") ? l.subList(0, Math.min(3, l.size())) : S.page(r, l.subList(Math.min(3, l.size()), l.size()));
    });

    S.get("lockCustomer/index", r -> seed(S, "lock_index"));
    S.get("lockCustomer/data", r -> S.page(r, S.list("lock_items", x -> in(x, "cate_id", r.s("cate_id")))));
    S.get("lockCustomer/share", r -> {
      JsonObject x = S.find("lock_items", "id", r.s("id"));
      if (x == null) throw bad("内容不存在");
      return x.get("share");
    });

    S.get("school/category", r -> seed(S, "school_category"));
    S.get("school/index", r -> S.page(r, newest(S.list("articles", x -> in(x, "cate_id", r.s("cate_id"))))));
    S.get("school/friends", r -> S.page(r, newest(S.list("friends", x -> true))));
    S.get("school/article", r -> {
      JsonObject x = r.s("id").isEmpty() ? byKey(S, "school_pages", r.s("type"), "文章不存在") : S.find("articles", "id", r.s("id"));
      if (x == null) throw bad("文章不存在");
      return pick(x, "title", "description");
    });
    S.get("school/introduce", r -> {
      JsonObject x = S.find("introduces", "id", r.s("id"));
      if (x == null) throw bad("内容不存在");
      return x;
    });

    S.get("video/category", r -> seed(S, "video_category"));
    S.get("video/index", r -> {
      JsonObject u = r.userOrNull();
      return S.page(r, S.list("videos", v -> in(v, "cate_id", r.s("cate_id"))).stream().map(v -> {
        JsonObject c = pick(v, "images", "desc", "digg", "share", "src", "title", "video_id");
        c.addProperty("is_digg", u != null && in(v, "diggers", str(u, "id")) ? 1 : 0);
        return c;
      }).collect(Collectors.toList()));
    });
    S.post("video/digg", r -> {
      String uid = str(r.user(), "id");
      JsonObject v = S.find("videos", "video_id", r.s("video_id"));
      if (v == null) throw bad("视频不存在");
      JsonArray d = v.getAsJsonArray("diggers");
      boolean had = d.remove(new JsonPrimitive(uid)), like = r.s("is_digg").equals("1");
      if (like) d.add(uid);
      v.addProperty("digg", v.get("digg").getAsInt() + (like ? 1 : 0) - (had ? 1 : 0));
      return true;
    });
    S.get("center/join", r -> seed(S, "join"));
  }

  // ---- per-user data ----

  static JsonObject own(StubServer S, String arr, String idField, String id, JsonObject u, String msg) {
    JsonObject x = S.find(arr, idField, id);
    if (x == null || !str(x, "user_id").equals(str(u, "id"))) throw bad(msg);
    return x;
  }

  static String area(StubServer S, String id) {
    JsonObject areas = S.db.getAsJsonObject("areas");
    if (!areas.has(id)) throw bad("请选择正确的地区");
    String n = "";
    for (String a = id; areas.has(a); a = areas.getAsJsonArray(a).get(1).getAsString())
      n = areas.getAsJsonArray(a).get(0).getAsString() + (n.isEmpty() ? "" : " " + n);
    return n;
  }

  static JsonArray rows(String data) {
    JsonArray out = new JsonArray();
    for (JsonElement e : jsonList(data, "暂无可保存的数据")) {
      if (e.isJsonArray()) out.add(e);
      else {
        JsonArray row = new JsonArray();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
          if (!m.getValue().isJsonPrimitive() || !m.getValue().getAsJsonPrimitive().isBoolean()) row.add(m.getValue());
        out.add(row);
      }
    }
    return out;
  }

  static int sum(StubServer S, JsonObject u, String types) {
    return S.list("sources", x -> owned(u).test(x) && types.contains(str(x, "type"))).stream().mapToInt(x -> x.get("number").getAsInt()).sum();
  }

  static JsonObject card(JsonObject u) {
    JsonObject c = u.has("card") ? u.getAsJsonObject("card").deepCopy() : o("nickname", str(u, "nickname"), "logo", str(u, "logo"), "external_mobile", str(u, "mobile"));
    for (String k : new String[]{"area", "business", "company_name", "external_mobile", "introduction", "job", "nickname", "wechat"})
      if (!c.has(k)) c.addProperty(k, "");
    // a picture the user never uploaded is null, as the card editor reads it
    for (String k : new String[]{"logo", "qrcode"}) if (str(c, k).isEmpty()) c.add(k, JsonNull.INSTANCE);
    return c;
  }

  static void user(StubServer S) {
    S.get("index/isVip", r -> o("vip", o("has", vip(r.user()), "icon", S.db.getAsJsonObject("mine").get("vip_icon"))));
    S.get("center/index", r -> {
      JsonObject u = r.user(), m = S.db.getAsJsonObject("mine");
      return o("bottom", m.get("bottom"), "capsule", m.get("capsule"), "tool", m.get("tool"), "system", m.get("system"),
          "collect", o("text", "采集客源", "value", String.valueOf(sum(S, u, "12"))),
          "search", o("text", "附近客源", "value", String.valueOf(sum(S, u, "3"))),
          "company", o("text", "企业客源", "value", String.valueOf(sum(S, u, "4"))),
          "expire_time", vip(u) == 1 ? str(u, "expire_time") : "", "is_vip", vip(u), "visiting_card", u.has("card") ? 1 : 0,
          "logo", str(u, "logo"), "mobile", str(u, "mobile"), "nickname", str(u, "nickname"), "invite_code", str(u, "invite_code"),
          "vip", o("has", vip(u), "icon", m.get("vip_icon")));
    });
    S.post("center/setting", r -> {
      JsonObject u = r.user();
      u.addProperty("nickname", r.need("nickname", "请输入昵称"));
      if (!r.s("logo").isEmpty()) u.addProperty("logo", img(r.s("logo")));
      return true;
    });
    S.get("center/visiting", r -> card(r.user()));
    S.post("center/visiting", r -> {
      JsonObject u = r.user(), c = new JsonObject();
      r.need("nickname", "请输入姓名");
      r.need("external_mobile", "请输入手机号");
      for (String k : new String[]{"logo", "nickname", "external_mobile", "wechat", "job", "area", "introduction", "company_name", "business", "qrcode"})
        c.addProperty(k, !k.equals("logo") && !k.equals("qrcode") ? r.s(k) : r.s(k).isEmpty() ? str(card(u), k) : img(r.s(k)));
      u.add("card", c);
      return true;
    });
    S.get("center/share", r -> {
      JsonObject u = r.user(), c = card(u);
      if (!u.has("card")) throw bad("请先完善名片");
      List<JsonObject> v = newest(S.list("card_views", owned(u)));
      JsonArray logos = new JsonArray();
      for (JsonObject x : v.subList(0, Math.min(5, v.size()))) logos.add(x.get("logo"));
      c.addProperty("id", u.get("id").getAsInt());
      c.add("view", o("data", logos, "text", v.isEmpty() ? Collections.singletonList("暂无访客") : Arrays.asList("最近", String.valueOf(v.size()), "人看过你的名片"), "number", v.size()));
      c.add("course", S.db.get("card_course"));
      c.add("share", o("title", str(c, "nickname") + "的名片", "text", str(c, "company_name") + " " + str(c, "business"), "images", str(c, "logo"),
          "link", "@/card?visit_id=" + str(u, "id")));
      return c;
    });
    S.post("center/join", r -> {
      JsonObject u = r.user();
      S.a("joins").add(o("user_id", str(u, "id"), "name", r.need("name", "请输入姓名"), "mobile", mobile(r), "wechat", r.need("wechat", "请输入微信号"), "add_time", now()));
      return true;
    });
    S.post("feedback/post", r -> {
      JsonObject u = r.user();
      S.a("feedback").add(o("user_id", str(u, "id"), "content", r.need("content", "请输入反馈内容"), "email", r.s("email"), "nickname", r.s("nickname"), "add_time", now()));
      return true;
    });
    S.post("share/post", r -> {
      JsonObject u = r.user(), f = S.find("friends", "id", r.s("id")), v = S.find("videos", "video_id", r.s("id"));
      String t = r.s("type").isEmpty() ? "article" : r.s("type");
      if (t.equals("friends") && f != null) f.addProperty("share_count", f.get("share_count").getAsInt() + 1);
      if (t.equals("video") && v != null) v.addProperty("share", v.get("share").getAsInt() + 1);
      S.a("shares").add(o("user_id", str(u, "id"), "type", t, "id", r.s("id"), "add_time", now()));
      return true;
    });

    S.get("search/index", r -> {
      JsonObject u = r.user();
      String t = r.s("type");
      return S.page(r, newest(S.list("sources", x -> owned(u).test(x) && in(x, "type", t)))
          .stream().map(x -> pick(x, "add_time", "id", "keywords", "number", "type")).collect(Collectors.toList()));
    });
    S.get("search/detail", r -> own(S, "sources", "id", r.s("id"), r.user(), "记录不存在").get("data"));
    S.get("search/delete", r -> {
      own(S, "sources", "id", r.s("id"), r.user(), "记录不存在");
      return S.remove("sources", x -> str(x, "id").equals(r.s("id"))) > 0;
    });
    S.get("search/batchDelete", r -> {
      if (S.remove("sources", owned(r.user())) == 0) throw bad("暂无可清除的记录");
      return true;
    });
    S.post("search/update", r -> {
      JsonObject x = own(S, "sources", "id", r.s("id"), r.user(), "记录不存在");
      // an empty list is a valid update: every row was taken
      JsonArray d = r.s("data").replace(" ", "").equals("[]") ? new JsonArray() : rows(r.s("data"));
      x.add("data", d);
      x.addProperty("number", d.size());
      return true;
    });
    S.post("search/add", r -> {
      JsonObject u = r.user();
      String t = r.s("type");
      if (!t.matches("[1-4]")) throw bad("参数错误");
      JsonArray d = rows(r.s("data"));
      S.a("sources").add(o("id", S.nid(), "user_id", str(u, "id"), "keywords", r.s("keywords"), "number", d.size(), "type", Integer.parseInt(t), "add_time", now(), "data", d));
      return true;
    });

    for (String k : new String[]{"demand", "supply"}) {
      String items = k + "s", cats = k + "_category";
      S.get(k + "/index", r -> {
        List<JsonObject> l = S.list(items, x -> true);
        l.sort((x, y) -> y.get("views").getAsInt() - x.get("views").getAsInt());
        return o("category", seed(S, cats), "hot", l.subList(0, Math.min(4, l.size())));
      });
      S.get("v2/" + k + "/index", r -> S.page(r, newest(S.list(items, x -> true))));
      S.get(k + "/category", r -> seed(S, cats));
      S.get(k + "/lists", r -> S.page(r, newest(S.list(items, x -> in(x, "cate_id", r.s("cate_id"))
          && (str(x, "title") + str(x, "desc")).contains(r.s("keywords"))))));
      S.get(k + "/my", r -> S.page(r, newest(S.list(items, owned(r.user())))));
      S.get(k + "/detail", r -> {
        JsonObject x = S.find(items, "id", r.s("id"));
        if (x == null) throw bad("信息不存在");
        x.addProperty("views", x.get("views").getAsInt() + 1);
        return x;
      });
      S.post(k + "/add", r -> {
        JsonObject u = r.user();
        JsonObject c = null;
        for (JsonElement e : S.db.getAsJsonArray(cats)) if (str(e.getAsJsonObject(), "cate_id").equals(r.s("cate_id"))) c = e.getAsJsonObject();
        if (c == null) throw bad("请选择分类");
        S.a(items).add(o("id", String.valueOf(S.nid()), "user_id", str(u, "id"), "cate_id", str(c, "cate_id"), "cate_name", str(c, "cate_name"),
            "title", r.need("title", "请输入标题"), "contacts", r.need("contacts", "请输入联系人"), "mobile", r.need("mobile", "请输入联系电话"),
            "desc", r.need("desc", "请输入描述"), "images", img(r.need("images", "请上传图片")), "views", 0, "add_time", now()));
        return true;
      });
      S.post(k + "/del", r -> {
        String uid = str(r.user(), "id");
        List<String> ids = Arrays.asList(r.s("id").split(","));
        if (S.remove(items, x -> str(x, "user_id").equals(uid) && ids.contains(str(x, "id"))) == 0) throw bad("信息不存在");
        return true;
      });
    }

    S.get("expand/add", r -> {
      JsonObject x = S.find("ranks", "user_id", str(r.user(), "id"));
      if (x == null) return new JsonObject();
      JsonObject c = pick(x, "city", "gender", "job", "logo", "mobile", "notice", "real_name", "wechat");
      c.add("source_logo", x.get("logo"));
      return c;
    });
    S.post("expand/add", r -> {
      JsonObject u = r.user(), x = S.find("ranks", "user_id", str(u, "id"));
      String logo = img(r.need("logo", "请上传头像")), name = r.need("real_name", "请输入昵称"), m = mobile(r), wx = r.need("wechat", "请输入微信号");
      if (!r.s("gender").matches("[012]")) throw bad("请选择性别");
      String city = r.need("city", "请选择城市");
      if (x == null) S.a("ranks").add(x = o("id", S.nid(), "user_id", str(u, "id"), "add_time", now()));
      for (Object[] kv : new Object[][]{{"logo", logo}, {"real_name", name}, {"mobile", m}, {"wechat", wx}, {"gender", r.i("gender", 0)},
          {"notice", r.s("notice")}, {"job", r.s("job")}, {"city", city}})
        x.add((String) kv[0], GSON.toJsonTree(kv[1]));
      return true;
    });

    S.get("message/index", r -> o("surplus", r.user().get("surplus")));
    S.get("message/template", r -> S.page(r, newest(S.list("templates", owned(r.user())))));
    S.post("message/addTemplate", r -> {
      JsonObject u = r.user();
      S.a("templates").add(o("template_id", S.nid(), "user_id", str(u, "id"), "content", r.need("content", "请输入模板内容"), "add_time", now()));
      return true;
    });
    S.post("message/editTemplate", r -> {
      JsonObject x = own(S, "templates", "template_id", r.s("template_id"), r.user(), "模板不存在");
      x.addProperty("content", r.need("content", "请输入模板内容"));
      return true;
    });
    S.post("message/deleteTemplate", r -> {
      own(S, "templates", "template_id", r.s("template_id"), r.user(), "模板不存在");
      return S.remove("templates", x -> str(x, "template_id").equals(r.s("template_id"))) > 0;
    });
    S.post("message/send", r -> {
      JsonObject u = r.user(), t = own(S, "templates", "template_id", r.s("template_id"), u, "请选择短信模板");
      List<String> to = new ArrayList<>();
      if (!r.s("mobile").isEmpty()) for (JsonElement e : jsonList(r.s("mobile"), "没有可发送的号码")) to.add(e.getAsString());
      else {
        int n = r.i("number", 0);
        String cate = r.need("cate_id", "请选择发送的行业"), area = r.need("area_id", "请选择发送的城市");
        if (n <= 0) throw bad("请选择发送条数");
        for (JsonObject b : S.list("business_leads", b -> in(b, "cate_id", cate) && in(b, "area_ids", area)))
          if (to.size() < n) to.add(str(b, "mobile"));
        if (to.isEmpty()) throw bad("该行业和城市暂无可发送的号码");
      }
      if (u.get("surplus").getAsInt() < to.size()) throw bad("短信余额不足");
      u.addProperty("surplus", u.get("surplus").getAsInt() - to.size());
      for (String m : to) System.out.println("[stub sms] to " + m + ": " + str(t, "content"));
      S.a("sends").add(o("user_id", str(u, "id"), "template_id", str(t, "template_id"), "mobiles", to, "add_time", now()));
      return true;
    });

    S.get("team/index", r -> {
      String id = str(r.user(), "id");
      List<JsonObject> l = S.list("users", x -> str(x, "inviter").equals(id));
      return o("title", o("register", o("text", "邀请注册", "value", l.size()), "vip", o("text", "开通会员", "value", l.stream().filter(x -> vip(x) == 1).count())));
    });
    S.get("team/sub", r -> {
      String id = str(r.user(), "id");
      List<JsonObject> l = S.list("users", x -> str(x, "inviter").equals(id));
      if (r.i("level", 0) > 0) {
        Set<String> ids = l.stream().map(x -> str(x, "id")).collect(Collectors.toSet());
        l = S.list("users", x -> ids.contains(str(x, "inviter")));
      }
      return S.page(r, newest(l).stream().map(x -> o("logo", str(x, "logo"), "nickname", str(x, "nickname"), "mobile", mask(str(x, "mobile")),
          "user_id", x.get("id"), "is_vip", vip(x), "add_time", x.get("add_time"))).collect(Collectors.toList()));
    });
    S.get("team/invite", r -> {
      String code = str(r.user(), "invite_code");
      return o("code", code, "images", seed(S, "invite_images"), "qrcode", "@/register?invite_code=" + code);
    });

    S.get("lockCustomer/my", r -> {
      JsonObject u = r.user();
      List<JsonObject> v = S.list("lock_views", owned(u));
      long day = now() - now() % 86400;
      return Arrays.asList(o("text", "今日访客", "value", v.stream().filter(x -> num(str(x, "view_time")) >= day).count()),
          o("text", "累计访客", "value", v.size()), o("text", "累计分享", "value", S.list("shares", owned(u)).size()));
    });
    S.get("lockCustomer/myView", r -> {
      List<JsonObject> v = S.list("lock_views", owned(r.user()));
      v.sort((x, y) -> Double.compare(num(str(y, "view_time")), num(str(x, "view_time"))));
      return S.page(r, v);
    });

    S.get("address/index", r -> {
      List<JsonObject> l = S.list("addresses", owned(r.user()));
      l.sort(Comparator.comparing(x -> !str(x, "is_default").equals("1")));
      return l;
    });
    S.post("address/add", r -> address(S, r, null));
    S.post("address/edit", r -> address(S, r, own(S, "addresses", "address_id", r.s("addr_id"), r.user(), "地址不存在")));
    S.post("address/delete", r -> {
      own(S, "addresses", "address_id", r.s("addr_id"), r.user(), "地址不存在");
      return S.remove("addresses", x -> str(x, "address_id").equals(r.s("addr_id"))) > 0;
    });

    S.get("uploader/index", r -> o("type", r.need("type", "参数错误"), "size", 5 << 20, "ext", Arrays.asList("jpg", "jpeg", "png", "gif")));
    S.post("uploader/index", r -> {
      r.user();
      String t = r.need("type", "参数错误");
      if (r.file == null || r.file.length == 0) throw bad("请选择文件");
      String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.') + 1).toLowerCase() : "bin";
      String name = t.replaceAll("\\W", "") + "_" + S.nid() + "." + ext, key = "@/uploads/" + name;
      S.files.put("uploads/" + name, r.file);
      return o("file_key", key, "file_name", name, "file_path", key, "file_size", r.file.length, "file_type", ext, "old_name", r.fileName, "source_path", key);
    });
  }

  static boolean address(StubServer S, StubServer.Req r, JsonObject x) {
    JsonObject u = r.user();
    String c = r.need("consignee", "请输入收货人姓名"), m = mobile(r), id = r.need("area_id", "请选择所在地区"), name = area(S, id), d = r.need("detail", "请输入详细地址");
    String uid = str(u, "id"), def = r.s("is_default").equals("1") || S.list("addresses", a -> str(a, "user_id").equals(uid)).isEmpty() ? "1" : "0";
    if (def.equals("1")) for (JsonObject a : S.list("addresses", a -> str(a, "user_id").equals(uid))) a.addProperty("is_default", "0");
    if (x == null) S.a("addresses").add(x = o("address_id", String.valueOf(S.nid()), "user_id", uid));
    for (String[] kv : new String[][]{{"consignee", c}, {"mobile", m}, {"area_id", id}, {"detail", d}, {"area_name", name}, {"merge_name", name + " " + d}, {"is_default", def}})
      x.addProperty(kv[0], kv[1]);
    return true;
  }

  // ---- shop, goods, orders ----

  static JsonObject store(StubServer S, JsonObject u) {
    JsonObject s = S.find("stores", "user_id", str(u, "id"));
    if (s != null && str(s, "status").equals("wait") && now() - s.get("add_time").getAsLong() >= S.db.get("audit_seconds").getAsLong()) {
      boolean ok = true;
      for (String k : new String[]{"logo", "license", "idcard_emblem", "idcard_head"}) ok &= S.uploaded(str(s, k));
      s.addProperty("status", ok ? "pass" : "reject");
      s.addProperty("message", ok ? "" : "证件照片无效，请重新上传");
    }
    return s;
  }

  static JsonObject myStore(StubServer S, StubServer.Req r) {
    JsonObject s = store(S, r.user());
    if (s == null || !str(s, "status").equals("pass")) throw bad("请先开通店铺");
    return s;
  }

  static JsonArray images(JsonObject g, String k, boolean pair) {
    JsonArray out = new JsonArray();
    for (JsonElement e : g.getAsJsonArray(k)) out.add(pair ? o("path", e, "source", e) : e);
    return out;
  }

  static JsonObject goodsItem(JsonObject g) {
    JsonObject c = pick(g, "goods_id", "goods_name", "market", "price", "description");
    c.add("goods_images", images(g, "goods_images", true));
    c.add("desc_images", images(g, "desc_images", true));
    return c;
  }

  static List<JsonObject> goods(StubServer S, String storeId) {
    return newest(S.list("goods", g -> str(g, "store_id").equals(storeId)));
  }

  static JsonObject order(StubServer S, StubServer.Req r, int from, int to) {
    JsonObject o = S.find("orders", "order_id", r.s("order_id"));
    if (o == null || !str(o, "store_id").equals(str(myStore(S, r), "store_id"))) throw bad("订单不存在");
    if (o.get("status").getAsInt() != from) throw bad("订单状态已变更");
    o.addProperty("status", to);
    return o;
  }

  static void saveGoods(StubServer S, StubServer.Req r, JsonObject g) {
    String name = r.need("goods_name", "请输入商品名称"), price = r.need("price", "请输入商品价格");
    if (!price.matches("\\d+(\\.\\d{1,2})?")) throw bad("请输入正确的价格");
    JsonArray gi = new JsonArray(), di = new JsonArray();
    for (JsonElement e : jsonList(r.s("goods_images"), "请上传商品图片")) gi.add(img(e.getAsString()));
    if (!r.s("desc_images").isEmpty() && !r.s("desc_images").equals("[]")) for (JsonElement e : jsonList(r.s("desc_images"), "参数错误")) di.add(img(e.getAsString()));
    for (Object[] kv : new Object[][]{{"goods_name", name}, {"price", price}, {"market", r.s("market")}, {"description", r.s("description")}, {"goods_images", gi}, {"desc_images", di}})
      g.add((String) kv[0], GSON.toJsonTree(kv[1]));
  }

  static void mall(StubServer S) {
    S.get("mall/index", r -> o("banner", seed(S, "mall_banner")));
    S.get("mall/category", r -> seed(S, "mall_category"));
    S.get("mall/apply", r -> {
      JsonObject s = store(S, r.user());
      return o("action", seed(S, "mall_action"), "auth", s == null ? new JsonObject() : pick(s, "mobile", "status", "store_name", "message"));
    });
    S.post("mall/apply", r -> {
      JsonObject u = r.user(), s = store(S, u);
      if (s != null && str(s, "status").equals("wait")) throw bad("申请正在审核中");
      if (s != null && str(s, "status").equals("pass")) throw bad("店铺已开通");
      String[][] need = {{"store_name", "请输入店铺名称"}, {"logo", "请上传店铺logo"}, {"cate_id", "请选择主营类目"}, {"address", "请输入店铺地址"},
          {"license", "请上传营业执照"}, {"real_name", "请输入真实姓名"}, {"mobile", "请输入手机号"}, {"idcard_emblem", "请上传身份证国徽面"}, {"idcard_head", "请上传身份证人像面"}};
      JsonObject n = o("store_id", s == null ? String.valueOf(S.nid()) : str(s, "store_id"), "user_id", str(u, "id"), "status", "wait", "message", "", "add_time", now());
      for (String[] k : need) n.addProperty(k[0], k[0].matches("logo|license|idcard_.*") ? img(r.need(k[0], k[1])) : r.need(k[0], k[1]));
      mobile(r);
      if (S.list("mall_category", c -> true).stream().noneMatch(c -> str(c, "cate_id").equals(r.s("cate_id")))) throw bad("请选择主营类目");
      for (String k : new String[]{"longitude", "latitude", "location_text"}) n.addProperty(k, r.s(k));
      S.remove("stores", owned(u));
      S.a("stores").add(n);
      return true;
    });
    S.get("mall/goods", r -> S.page(r, newest(S.list("goods", g -> {
      JsonObject s = S.find("stores", "store_id", str(g, "store_id"));
      return s != null && str(s, "status").equals("pass") && str(g, "goods_name").contains(r.s("keyword"));
    })).stream().map(g -> {
      JsonObject c = pick(g, "goods_id", "goods_name", "price", "market");
      c.add("images", g.get("goods_images"));
      return c;
    }).collect(Collectors.toList())));
    S.get("mall/detail", r -> {
      JsonObject g = S.find("goods", "goods_id", r.s("goods_id"));
      if (g == null) throw bad("商品不存在");
      JsonObject c = pick(g, "goods_images", "desc_images", "goods_name", "price", "market", "description");
      c.addProperty("store_id", str(g, "store_id"));
      return c;
    });
    S.get("mall/storeInfo", r -> {
      JsonObject s = S.find("stores", "store_id", r.s("store_id"));
      if (s == null) throw bad("店铺不存在");
      return o("logo", str(s, "logo"), "store_name", str(s, "store_name"), "mobile", str(s, "mobile"), "count", goods(S, str(s, "store_id")).size());
    });
    S.get("mall/storeGoods", r -> {
      List<JsonObject> l = goods(S, r.s("store_id"));
      String[] sort = r.s("sort").split("_");
      String f = sort[0].equals("number") ? "number" : sort[0].equals("price") ? "price" : "add_time";
      if (sort.length == 2) l.sort((x, y) -> Double.compare(num(str(x, f)), num(str(y, f))) * (sort[1].equals("desc") ? -1 : 1));
      return S.page(r, l.stream().map(Api::goodsItem).collect(Collectors.toList()));
    });
    S.get("myGoods/index", r -> {
      JsonObject s = store(S, r.user());
      return S.page(r, s == null || !str(s, "status").equals("pass") ? new ArrayList<JsonObject>() : goods(S, str(s, "store_id")).stream().map(Api::goodsItem).collect(Collectors.toList()));
    });
    S.post("myGoods/add", r -> {
      JsonObject g = o("goods_id", S.nid(), "store_id", str(myStore(S, r), "store_id"), "number", 0, "add_time", now());
      saveGoods(S, r, g);
      S.a("goods").add(g);
      return true;
    });
    S.post("myGoods/edit", r -> {
      JsonObject g = S.find("goods", "goods_id", r.s("goods_id"));
      if (g == null || !str(g, "store_id").equals(str(myStore(S, r), "store_id"))) throw bad("商品不存在");
      saveGoods(S, r, g);
      return true;
    });
    S.post("myGoods/delete", r -> {
      String sid = str(myStore(S, r), "store_id");
      if (S.remove("goods", g -> str(g, "goods_id").equals(r.s("goods_id")) && str(g, "store_id").equals(sid)) == 0) throw bad("商品不存在");
      return true;
    });
    S.post("mall/order", r -> {
      JsonObject u = r.user(), g = S.find("goods", "goods_id", r.s("goods_id"));
      if (g == null) throw bad("商品不存在");
      int q = r.i("quantity", 0);
      if (q < 1) throw bad("请选择购买数量");
      JsonObject a = own(S, "addresses", "address_id", r.s("address_id"), u, "请选择收货地址");
      String amount = String.format("%.2f", num(str(g, "price")) * q);
      int id = S.nid();
      S.a("orders").add(o("order_id", id, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "user_id", str(u, "id"),
          "store_id", str(g, "store_id"), "status", 100, "add_time", now(), "goods_amount", amount, "goods_quantity", q,
          "goods", Collections.singletonList(o("goods_id", g.get("goods_id"), "goods_name", str(g, "goods_name"), "goods_images", g.getAsJsonArray("goods_images").get(0),
              "price", str(g, "price"), "quantity", q, "goods_amount", amount)),
          "extm_info", o("consignee", str(a, "consignee"), "mobile", str(a, "mobile"), "location_text", str(a, "area_name"), "address", str(a, "detail"))));
      g.addProperty("number", g.get("number").getAsInt() + q);
      return true;
    });
    S.get("mall/userOrder", r -> S.page(r, newest(S.list("orders", owned(r.user())))));
    S.get("mall/storeOrder", r -> {
      String sid = str(myStore(S, r), "store_id");
      int st = Arrays.asList("payment", "shipped", "finished").indexOf(r.s("type"));
      if (st < 0) throw bad("参数错误");
      return S.page(r, newest(S.list("orders", x -> str(x, "store_id").equals(sid) && x.get("status").getAsInt() == 100 + st)));
    });
    S.post("mall/shipped", r -> order(S, r, 100, 101) != null);
    S.post("mall/confirm", r -> order(S, r, 101, 102) != null);
  }

  // ---- Tencent map WebService ----

  static JsonObject tencent(StubServer S, String path, StubServer.Req r) {
    // Any non-empty key is accepted here, whereas the real Tencent map WebService checks the key
    // against the ones registered with it and answers an unknown key with an error status.
    if (r.s("key").isEmpty()) return o("status", 311, "message", "key格式错误");
    if (path.equals("ws/coord/v1/translate")) {
      JsonArray out = new JsonArray();
      for (String p : r.s("locations").split(";")) {
        String[] ll = p.split(",");
        if (ll.length != 2) return o("status", 310, "message", "请求参数信息有误");
        double lat = num(ll[0]), lng = num(ll[1]);
        // Only type 3 is transformed. For every other type, such as 1 for GPS points, the
        // coordinates come back exactly as sent, while the real translate service converts each
        // supported type into its own coordinate system.
        if (r.s("type").equals("3")) {
          double x = lng - 0.0065, y = lat - 0.006, z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180),
              t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
          lat = z * Math.sin(t);
          lng = z * Math.cos(t);
        }
        out.add(o("lat", lat, "lng", lng));
      }
      return o("status", 0, "message", "转换成功", "locations", out);
    }
    if (!path.equals("ws/place/v1/search")) return o("status", 404, "message", "not found");
    String kw = r.s("keyword"), b = r.s("boundary");
    // Only region(...) and nearby(...) boundaries are served. The real place search also takes a
    // rectangle(...) boundary, which gets status 310 here.
    if (kw.isEmpty() || !b.matches("(region|nearby)\\(.+\\)")) return o("status", 310, "message", "请求参数信息有误");
    String[] arg = b.substring(b.indexOf('(') + 1, b.length() - 1).split(",");
    List<JsonObject> l = S.list("places", p -> {
      if (!(str(p, "title") + str(p, "category")).contains(kw)) return false;
      JsonObject loc = p.getAsJsonObject("location");
      if (b.startsWith("region")) {
        JsonObject ad = p.getAsJsonObject("ad_info");
        // Only the first region argument is read. The real API's auto_extend flag after the region
        // name, which can widen the search beyond that region, is ignored here.
        String want = arg[0].replaceAll("[市省]$", "");
        return !want.isEmpty() && (str(ad, "district").contains(want) || str(ad, "city").contains(want) || str(ad, "province").contains(want));
      }
      double la1 = Math.toRadians(num(arg[0])), la2 = Math.toRadians(loc.get("lat").getAsDouble()), dl = Math.toRadians(loc.get("lng").getAsDouble() - num(arg[1]));
      double d = 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
      return arg.length > 2 && d <= num(arg[2]);
    });
    int size = Math.max(1, Math.min(20, r.i("page_size", 10))), from = Math.min(l.size(), (Math.max(1, r.i("page_index", 1)) - 1) * size);
    return o("status", 0, "message", "query ok", "count", l.size(), "request_id", UUID.randomUUID().toString(),
        "data", l.subList(from, Math.min(l.size(), from + size)), "cluster", new JsonArray());
  }
}
