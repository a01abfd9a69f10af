// Stands in for the app's backend server: its state (tenants, users, devices and tokens, groups,
// policies, documents with owner/key/access list/requests/events, mails and attachments, push
// queues, client settings, branding, templates) and every endpoint that the app's request classes
// (com.lordemex.common.api.cloud / keyservice / emailconnector) call. All answers are computed
// from this in-memory state; errors carry {"type","message","code","field"}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;

/**
 * Answers the app's HTTP calls from in-memory state that the constructor seeds: three tenants,
 * their users and groups, and six policies, two templates and three tags per tenant. dispatch is
 * synchronized, so requests run one at a time. It first checks the X-VDS-SSESSION header,
 * reloading session keys from sessions.txt if the id is unknown. It then routes key-service and
 * email-connector paths itself and hands the rest to cloud. Handlers authenticate from the Basic
 * credentials, unsealed with the session when there is one, as a user token, a device token, a
 * KEY/EMC service token or SDK app credentials. Document access comes from the author or the best
 * matching GRANTED grant, then requireAccess checks the time window, time bomb and lock. Document
 * creation and access, state, owner and sent-mail changes raise one shared version counter that
 * sync compares with the caller's syncId. Pushes wait in per-device queues until GET
 * /api/push/queued drains them.
 */
final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long HOUR = 3600_000L;

    // ---------------------------------------------------------------- state

    static final class Tenant {
        String name;
        String helpdeskEmail;
        String shellBgColor;
        boolean canProtect = true;
        boolean enableSecureEmail = true;
        boolean accessControlOnly = false;
        boolean enablePrimaryTenantChange = true;
        long sessionTimeout = 1800;
        final Map<String, JsonObject> policies = new LinkedHashMap<>();
        final Map<String, String> templates = new LinkedHashMap<>();
        /** SDK app credentials of the tenant: appId -> appSecret */
        final Map<String, String> apps = new LinkedHashMap<>();
        /** the tenant's classification tag catalogue (GET /api/tags) */
        final List<JsonObject> tags = new ArrayList<>();
    }

    static final class User {
        String email, password, tenant, role, token;
    }

    static final class Device {
        String id, token, user, accountId, clientDeviceId, name, type, os, osVersion, pushToken;
        final List<String> oldTokens = new ArrayList<>();
        boolean loggedOut;
        final List<JsonObject> push = new ArrayList<>();
    }

    static final class Group {
        String id, name, tenant;
        final List<String> members = new ArrayList<>();
    }

    /** One entry of a document's access list; a pending request is an entry in state REQUESTED. */
    static final class Grant {
        String accessId, type, resourceName, policyId, state, grantor, reqDocName;
        long startTime, endTime, updated;
        boolean enableSharing;
        List<String> sharingPolicies = new ArrayList<>();
    }

    static final class Doc {
        String id, name, hash, author, tenant, securityLevel, state = "PROTECTED", key, mailId, mappingTag;
        long created, version;
        final List<Grant> access = new ArrayList<>();
        final List<JsonObject> events = new ArrayList<>();
        final Map<String, Integer> opens = new LinkedHashMap<>();
        final Map<String, Long> authOk = new LinkedHashMap<>();
    }

    static final class Mail {
        String mailId, mailDocId, threadId, parentMailId, sender, subject, policyId, created, body, bodyFormat;
        boolean draft, sent;
        List<String> to = new ArrayList<>(), cc = new ArrayList<>(), bcc = new ArrayList<>(),
                attachments = new ArrayList<>();
        final List<JsonObject> uploaded = new ArrayList<>();
        final Map<String, byte[]> attachmentData = new LinkedHashMap<>();
    }

    /** Token for the key service (kind KEY) or the email connector (kind EMC). */
    static final class Token {
        String kind, value, device, user, docId, mailId;
        boolean write;
        long expires;
    }

    private final Pki pki;
    private final SecureSessions sessions;
    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "https://127.0.0.1";

    private final Map<String, Tenant> tenants = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** stand-in devices of SDK callers (app credentials acting for a user), not pushed to */
    private final Map<String, Device> appDevices = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<String, Mail> mails = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final List<JsonObject> tenantEvents = new ArrayList<>();
    /** secure session -> tenant of the user or device last authenticated in it: the tenant that asks */
    private final Map<String, String> sessionTenants = new LinkedHashMap<>();
    private long version = 1;

    Backend(Pki pki, SecureSessions sessions, Path dataDir) {
        this.pki = pki;
        this.sessions = sessions;
        this.dataDir = dataDir;
        seed();
    }

    void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** First state: three tenants (one without secure mail), their users, groups, policies and templates. */
    private void seed() {
        Tenant demo = tenant("demo", "#1E5AA8");
        tenant("partner", "#2E7D32");
        tenant("plain", "#5D4037").enableSecureEmail = false;
        addUser("alice@demo.test", "alice-password", "SUPER");
        addUser("bob@demo.test", "bob-password", "USER");
        addUser("carol@demo.test", "carol-password", "USER");
        addUser("dave@partner.test", "dave-password", "USER").tenant = "partner";
        addUser("erin@plain.test", "erin-password", "USER").tenant = "plain";
        group("demo", "Engineering", "alice@demo.test", "bob@demo.test");
        group("demo", "Sales", "carol@demo.test");
        for (Tenant t : tenants.values()) {
            JsonObject def = policy(t, "Default", true);
            def.addProperty("enable_edit", true);
            def.addProperty("disable_auth_on_open", true);
            def.addProperty("enable_copy_paste", "ALLOW");
            def.addProperty("enable_printing", true);
            def.addProperty("enable_offline", true);
            def.addProperty("enable_save_as", true);
            def.addProperty("disable_onetime_use", true);
            def.addProperty("enable_sharing", true);
            JsonObject view = policy(t, "View only", false);
            view.addProperty("disable_auth_on_open", true);
            view.addProperty("enable_copy_paste", "DISALLOW");
            view.addProperty("disable_onetime_use", true);
            JsonObject pw = policy(t, "Password on open", false);
            pw.addProperty("disable_auth_on_open", false);
            pw.addProperty("auth_on_open_setting", "PASSWORD");
            pw.addProperty("auth_on_open_expiry_min", 5);
            pw.addProperty("enable_copy_paste", "ALLOW_PROTECTED");
            pw.addProperty("disable_onetime_use", true);
            JsonObject once = policy(t, "Open once, 1 day", false);
            once.addProperty("disable_auth_on_open", true);
            once.addProperty("disable_onetime_use", false);
            once.addProperty("time_bomb_duration", "86400");
            once.addProperty("time_bomb_option", "ACCESS_TIME");
            JsonObject trusted = policy(t, "Trusted viewer", false);
            trusted.addProperty("disable_auth_on_open", true);
            trusted.addProperty("disable_onetime_use", true);
            trusted.add("trusted_apps", new Gson().toJsonTree(new Map[]{Map.of("name", "Viewer",
                    "packageName", "com.example.viewer", "issuer", "Selsafen Stand-in Backend CA")}));
            JsonObject offlineDay = policy(t, "Offline, 1 day", false);
            offlineDay.addProperty("disable_auth_on_open", true);
            offlineDay.addProperty("disable_onetime_use", true);
            offlineDay.addProperty("enable_offline", true);
            offlineDay.addProperty("time_bomb_duration", "86400");
            offlineDay.addProperty("time_bomb_option", "ACCESS_TIME");
            t.templates.put("shell2.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + t.name + "</title></head><body style=\"background:" + t.shellBgColor
                    + "\"><p>This file is protected by " + t.name
                    + ". Open it with the app to view it.</p></body></html>");
            t.templates.put("offline", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + t.name + " offline sign-in</title></head><body><form id=\"offline\">"
                    + "<input name=\"username\" readonly><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>");
        }
        demo.helpdeskEmail = "helpdesk@demo.test";
        addApp("demo", "demo-sdk-app", "demo-sdk-secret");
        for (Tenant t : tenants.values()) {
            tag(t, "Public", "#2E7D32", null);
            tag(t, "Internal", "#F9A825", "pol-" + t.name + "-1");
            tag(t, "Confidential", "#C62828", "pol-" + t.name + "-2");
        }
    }

    private void tag(Tenant t, String name, String color, String policy) {
        JsonObject o = new JsonObject();
        o.addProperty("tagId", "tag-" + t.name + "-" + (t.tags.size() + 1));
        o.addProperty("name", name);
        o.addProperty("displayText", name.toUpperCase(Locale.ROOT));
        o.addProperty("color", color);
        if (policy != null) o.addProperty("securingPolicy", policy);
        o.addProperty("allowPolicyOverride", policy == null);
        o.add("customProperties", new JsonObject());
        o.addProperty("location", policy == null ? "NONE" : "HEADERANDFOOTER");
        o.addProperty("horizontalAlignment", "CENTER");
        o.addProperty("tenant", t.name);
        t.tags.add(o);
    }

    /** Registers SDK app credentials for a tenant. */
    synchronized void addApp(String tenant, String appId, String appSecret) {
        Tenant t = tenants.get(tenant);
        if (t == null) throw new IllegalArgumentException("Unknown tenant " + tenant);
        t.apps.put(appId, appSecret);
    }

    private Tenant tenant(String name, String color) {
        Tenant t = new Tenant();
        t.name = name;
        t.shellBgColor = color;
        t.helpdeskEmail = "helpdesk@" + name + ".test";
        tenants.put(name, t);
        return t;
    }

    private JsonObject policy(Tenant t, String name, boolean isDefault) {
        JsonObject p = new JsonObject();
        String id = "pol-" + t.name + "-" + (t.policies.size() + 1);
        p.addProperty("id", id);
        p.addProperty("policyId", id);
        p.addProperty("tenantId", t.name);
        p.addProperty("name", name);
        p.addProperty("description", name);
        p.addProperty("isDefault", isDefault);
        p.addProperty("createdBy", "admin@" + t.name + ".test");
        p.addProperty("created", isoDate(System.currentTimeMillis()));
        t.policies.put(id, p);
        return p;
    }

    private void group(String tenant, String name, String... members) {
        Group g = new Group();
        g.id = "grp-" + (groups.size() + 1);
        g.name = name;
        g.tenant = tenant;
        for (String m : members) g.members.add(m);
        groups.put(g.id, g);
    }

    synchronized User addUser(String email, String password, String role) {
        User u = new User();
        u.email = email.toLowerCase(Locale.ROOT);
        u.password = password;
        u.tenant = tenants.keySet().iterator().next();
        u.role = role == null ? "USER" : role;
        users.put(u.email, u);
        return u;
    }

    synchronized String login(String email, String password) {
        User u = email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
        if (u == null || !u.password.equals(password)) return null;
        u.token = newId("ut");
        return u.token;
    }

    // ---------------------------------------------------------------- routing

    private static final Pattern ID = Pattern.compile("[^/]+");

    synchronized Reply dispatch(Call c) throws Fail {
        String sid = c.header("X-VDS-SSESSION");
        if (sid != null && !sid.isEmpty() && !c.path.equals("/api/ssession")) {
            if (!sessions.exists(sid)) sessionsFromDisk();
            if (!sessions.exists(sid))
                throw new Fail(401, "SECURITY", "INVALID_SECURE_SESSION", "Unknown secure session", null);
            c.sid = sid;
        }
        String m = c.method, p = c.path;
        String[] seg = p.substring(1).split("/");
        if (m.equals("POST") && p.equals("/api/ssession")) return handshake(c);
        switch (c.service) {
            case "ks":
                if (m.equals("POST") && p.equals("/api/v3/key/doc")) return createKey(c);
                if (m.equals("POST") && p.equals("/api/v3/key/doc/bulk")) return bulkKeys(c);
                if (m.equals("GET") && seg.length == 5 && p.startsWith("/api/v3/key/doc/")) return getKey(c, seg[4]);
                break;
            case "emc":
                if (m.equals("POST") && p.equals("/api/mail/attachment")) return uploadAttachment(c);
                if (m.equals("POST") && p.equals("/api/mail/send")) return sendMail(c);
                break;
            default:
                return cloud(c, m, p, seg);
        }
        throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "No such endpoint: " + m + " " + p, null);
    }

    private Reply cloud(Call c, String m, String p, String[] seg) {
        if (p.startsWith("/api/settings/sslcert/verasigned")) return signedSslConfig(seg.length > 4 ? seg[4] : "");
        if (m.equals("GET") && p.equals("/res/authinit/index.html")) return loginPage(c.query, null);
        if (m.equals("POST") && p.equals("/res/authinit/login")) return loginSubmit(c);
        switch (m + " " + p) {
            case "GET /api/branding": return branding(c);
            case "GET /api/auth/onevera/tenants": return whitelist(c);
            case "POST /api/auth/token": return authToken(c);
            case "POST /api/auth/req/create": return createAuth(c);
            case "POST /api/v3/dev": return registerDevice(c);
            case "POST /api/v3/dev/token/renew": return renewDevice(c);
            case "PUT /api/v3/dev/update": return updateDeviceDetails(c);
            case "PUT /api/dev/update": return updateDevice(c);
            case "GET /api/settings/client": return clientSettings(c);
            case "GET /api/auth/logout": return logout(c);
            case "GET /api/ps": return policySet(c);
            case "GET /api/tags": return tags(c);
            case "GET /api/group": return groups(c);
            case "GET /api/push/queued": return queuedPush(c);
            case "GET /api/auth/template/offline": return offlineTemplate(c);
            case "POST /api/shell": return shell(c);
            case "POST /api/events": return events(c);
            case "POST /api/v4/doc": return createDoc(c);
            case "GET /api/v4/doc/sync": return sync(c);
            case "POST /api/v3/doc/open": return openDoc(c);
            case "POST /api/doc/access/check": return checkAccess(c);
            case "PUT /api/v2/access": return updateAccess(c);
            case "POST /api/mail": return createMail(c, null, false);
            case "POST /api/v3/doc/view": return mailDetails(c);
            default:
        }
        if (seg.length == 5 && m.equals("GET") && p.startsWith("/api/v3/access/doc/")) return docAccess(c, seg[4]);
        if (seg.length == 4 && m.equals("GET") && p.startsWith("/api/doc/details/")) return docDetails(c, seg[3]);
        if (seg.length == 4 && m.equals("PUT") && p.startsWith("/api/doc/state/")) return docState(c, seg[3]);
        if (seg.length == 3 && m.equals("PUT") && p.startsWith("/api/doc/")) return changeOwner(c, seg[2]);
        if (seg.length == 4 && m.equals("GET") && p.startsWith("/api/access/all/")) return accessList(c, seg[3]);
        if (seg.length == 4 && m.equals("GET") && p.startsWith("/api/ps/doc/")) return docPoliciesForUser(c, seg[3]);
        if (seg.length == 4 && m.equals("PUT") && p.startsWith("/api/access/grant/")) return denyAccess(c, seg[3]);
        if (seg.length == 5 && p.startsWith("/api/access/req/doc/")) {
            if (m.equals("GET")) return pendingRequests(c, seg[4]);
            if (m.equals("POST")) return requestAccess(c, seg[4]);
        }
        if (seg.length == 5 && m.equals("GET") && p.startsWith("/api/v2/access/keytoken/"))
            return refreshKeyToken(c, seg[4]);
        if (seg.length == 4 && m.equals("GET") && p.startsWith("/api/mail/newtokens/")) return refreshMailTokens(c, seg[3]);
        if (seg.length == 4 && m.equals("GET") && p.startsWith("/api/doc/view/")) return mailDocView(c, seg[3]);
        if (seg.length == 4 && m.equals("POST") && p.startsWith("/api/mail/")
                && (seg[3].equals("reply") || seg[3].equals("forward")))
            return createMail(c, seg[2], seg[3].equals("reply"));
        throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "No such endpoint: " + m + " " + p, null);
    }

    // ---------------------------------------------------------------- session, auth helpers

    private Reply handshake(Call c) {
        String pub = str(json(c), "publicKey");
        if (pub == null || pub.isEmpty()) throw bad("publicKey", "publicKey is required");
        try {
            Map<String, String> r = sessions.handshake(pub);
            sessionToDisk(r.get("id"));
            return Reply.json(r);
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw bad("publicKey", "Not a P-256 public key: " + e.getMessage());
        }
    }

    /** Session keys are kept on disk too, so an app that stored its session survives a restart. */
    private void sessionToDisk(String sid) {
        try {
            Files.write(dataDir.resolve("sessions.txt"), (sid + " " + sessions.exportKey(sid) + "\n")
                    .getBytes(StandardCharsets.US_ASCII), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception ignored) {
        }
    }

    private void sessionsFromDisk() {
        try {
            Path f = dataDir.resolve("sessions.txt");
            if (!Files.exists(f)) return;
            for (String line : Files.readAllLines(f)) {
                String[] kv = line.trim().split(" ");
                if (kv.length == 2) sessions.importKey(kv[0], kv[1]);
            }
        } catch (Exception ignored) {
        }
    }

    /** Basic credentials "id:secret" of the request (decrypted with the session when it has one). */
    private String[] credentials(Call c) {
        String v = c.header("X-VDS-AUTH");
        if (v == null) v = c.header("Authorization");
        if (v == null || !v.startsWith("Basic ")) throw unauthorized("Missing credentials");
        String b = v.substring(6).trim();
        if (c.sid != null) {
            String d = sessions.decrypt(c.sid, b);
            if (d == null)
                throw new Fail(401, "SECURITY", "INVALID_SECURE_SESSION", "Credentials not sealed with this session", null);
            b = d.trim();
        }
        String plain;
        try {
            plain = new String(SecureSessions.decodeB64(b), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw unauthorized("Malformed credentials");
        }
        int i = plain.indexOf(':');
        if (i <= 0) throw unauthorized("Malformed credentials");
        return new String[]{plain.substring(0, i), plain.substring(i + 1)};
    }

    private User userAuth(Call c) {
        String[] cr = credentials(c);
        User u = users.get(cr[0].toLowerCase(Locale.ROOT));
        if (u == null || u.token == null || !u.token.equals(cr[1])) {
            if (u != null && u.token == null) throw new Fail(401, "AUTHENTICATION", "TOKEN_EXPIRED", "Signed out", null);
            throw unauthorized("Invalid user credentials");
        }
        if (c.sid != null) sessionTenants.put(c.sid, u.tenant);
        return u;
    }

    private Device deviceAuth(Call c) {
        return deviceAuth(c, false);
    }

    /** afterLogout: a logged-out device's token still reports its events (its logout is one of them). */
    private Device deviceAuth(Call c, boolean afterLogout) {
        String[] cr = credentials(c);
        Device d = devices.get(cr[0]);
        if (d == null && c.header("X-VDS-TENANT") != null) return appDevice(c, cr);
        if (d == null) throw unauthorized("Unknown device");
        if ((d.loggedOut && !afterLogout) || d.oldTokens.contains(cr[1]))
            throw new Fail(401, "AUTHENTICATION", "TOKEN_EXPIRED", "Device token expired", null);
        if (!d.token.equals(cr[1])) throw unauthorized("Invalid device credentials");
        if (c.sid != null) sessionTenants.put(c.sid, userOf(d).tenant);
        return d;
    }

    /** Device and token of a key service or email connector request. */
    private Token serviceAuth(Call c, String kind) {
        String[] cr = credentials(c);
        if (!devices.containsKey(cr[0]) && c.header("X-VDS-TENANT") != null) {
            // an SDK caller: its app credentials stand for a token of the acting user on any document
            Device d = appDevice(c, cr);
            Token t = new Token();
            t.kind = kind;
            t.device = d.id;
            t.user = d.user;
            t.write = true;
            t.expires = System.currentTimeMillis() + HOUR;
            return t;
        }
        Device d = devices.get(cr[0]);
        if (d == null || d.loggedOut) throw unauthorized("Unknown device");
        Token t = tokens.get(cr[1]);
        if (t == null || !t.kind.equals(kind) || !t.device.equals(d.id) || t.expires < System.currentTimeMillis())
            throw unauthorized("Invalid or expired service token");
        return t;
    }

    /** The SDK caller's stand-in device: app credentials of the tenant X-VDS-TENANT acting for X-VDS-USER. */
    private Device appDevice(Call c, String[] cr) {
        Tenant t = tenants.get(c.header("X-VDS-TENANT"));
        if (t == null || !cr[1].equals(t.apps.get(cr[0]))) throw unauthorized("Invalid app credentials");
        String email = c.header("X-VDS-USER");
        User u = email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
        if (u == null || !u.tenant.equals(t.name)) throw unauthorized("Unknown user of tenant " + t.name);
        String id = "app:" + cr[0] + ":" + u.email;
        Device d = appDevices.get(id);
        if (d == null) {
            d = new Device();
            d.id = id;
            d.user = u.email;
            d.accountId = t.name + ":sdk";
            d.token = cr[1];
            appDevices.put(id, d);
        }
        return d;
    }

    private User userOf(Device d) {
        return users.get(d.user);
    }

    private Tenant tenantOf(User u) {
        return tenants.get(u.tenant);
    }

    private String seal(Call c, String value) {
        return c.sid == null ? value : sessions.encrypt(c.sid, value);
    }

    private String unseal(Call c, String value) {
        if (c.sid == null || value == null || value.isEmpty()) return value;
        String d = sessions.decrypt(c.sid, value);
        if (d == null) throw new Fail(401, "SECURITY", "INVALID_SECURE_SESSION", "Value not sealed with this session", null);
        return d;
    }

    // ---------------------------------------------------------------- devices, users, settings

    private Reply authToken(Call c) {
        JsonObject b = json(c);
        String user = str(b, "username");
        String token = login(user, str(b, "password"));
        if (token == null) throw unauthorized("Invalid username or password");
        User u = users.get(user.toLowerCase(Locale.ROOT));
        JsonObject o = new JsonObject();
        o.addProperty("username", u.email);
        o.addProperty("userToken", token);
        o.addProperty("canProtect", tenantOf(u).canProtect);
        return Reply.json(o);
    }

    /** The web sign-in page that AuthActivity shows (serverUrl/res/authinit/index.html?tenantName=..). */
    private Reply loginPage(Map<String, String> q, String error) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title>"
                + "</head><body><h1>Sign in</h1>");
        if (error != null) h.append("<p id=\"error\">").append(esc(error)).append("</p>");
        h.append("<form method=\"post\" action=\"/res/authinit/login\">");
        for (String k : new String[]{"tenantName", "tenantURL", "type", "auth"})
            if (q.get(k) != null)
                h.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(q.get(k))).append("\">");
        String user = q.getOrDefault("username", "");
        h.append("<input name=\"username\" value=\"").append(esc(user)).append("\"")
                .append(q.containsKey("lockUsername") ? " readonly" : "").append(">")
                .append("<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button>")
                .append("</form></body></html>");
        return new Reply(error == null ? 200 : 401, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the password and hands the app its AuthConfig through the selsafen:// redirect. */
    private Reply loginSubmit(Call c) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String kv : c.bodyText().split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            try {
                f.put(java.net.URLDecoder.decode(kv.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String tenant = f.get("tenantName");
        User known = f.get("username") == null ? null : users.get(f.get("username").toLowerCase(Locale.ROOT));
        if (tenant != null && (!tenants.containsKey(tenant) || (known != null && !known.tenant.equals(tenant))))
            return loginPage(f, "Unknown tenant " + tenant + " for this user");
        String token = login(f.get("username"), f.get("password"));
        if (token == null) return loginPage(f, "Wrong user name or password");
        User u = users.get(f.get("username").toLowerCase(Locale.ROOT));
        JsonObject cfg = new JsonObject();
        cfg.addProperty("tenant", f.getOrDefault("tenantName", u.tenant));
        cfg.addProperty("tenantURL", f.getOrDefault("tenantURL", baseUrl));
        cfg.addProperty("username", u.email);
        cfg.addProperty("userId", u.email);
        cfg.addProperty("userRole", u.role);
        cfg.addProperty("userToken", token);
        cfg.addProperty("canProtect", tenantOf(u).canProtect);
        if ("DOC_ACCESS".equals(f.get("type"))) {
            String once = newId("da");
            docAccessTokens.put(once, u.email);
            cfg.addProperty("docAccess1FAToken", once);
            cfg.addProperty("docAccess1FATokenCreated", isoDate(System.currentTimeMillis()));
        }
        String b64 = Base64.getEncoder().encodeToString(cfg.toString().getBytes(StandardCharsets.UTF_8));
        String location;
        try {
            location = "selsafen://auth?config=" + java.net.URLEncoder.encode(b64, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        c.ex.getResponseHeaders().set("Location", location);
        return new Reply(302, "text/html; charset=utf-8", ("<a href=\"" + esc(location) + "\">Continue</a>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** docAccess1FAToken -> user, issued by the sign-in page for a document access check */
    private final Map<String, String> docAccessTokens = new LinkedHashMap<>();

    private final Map<String, String[]> authRequests = new LinkedHashMap<>();

    private Reply createAuth(Call c) {
        JsonObject b = json(c);
        String reqId = newId("ar");
        String secret = newId("as");
        authRequests.put(reqId, new String[]{secret, str(b, "username")});
        JsonObject cfg = new JsonObject();
        cfg.addProperty("authInitURL", baseUrl + "/res/authinit/index.html?reqId=" + reqId);
        JsonArray prov = new JsonArray();
        prov.add("LOCAL");
        cfg.add("providers", prov);
        JsonObject o = new JsonObject();
        o.addProperty("reqId", reqId);
        o.addProperty("provider", "LOCAL");
        o.addProperty("providerURL", baseUrl + "/api/auth/token");
        o.addProperty("authSecret", secret);
        o.add("authConfig", cfg);
        return Reply.json(o);
    }

    private Reply registerDevice(Call c) {
        User u = userAuth(c);
        JsonObject b = json(c);
        Device d = new Device();
        d.id = newId("dev");
        d.token = newId("dt");
        d.user = u.email;
        String host = c.header("Host");
        if (host == null) host = "127.0.0.1";
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) host = host.substring(0, host.lastIndexOf(':'));
        d.accountId = u.tenant + ":" + host.toLowerCase(Locale.ROOT);
        d.clientDeviceId = str(b, "clientDeviceId");
        d.name = str(b, "deviceName");
        d.type = str(b, "type");
        d.os = str(b, "os");
        d.osVersion = str(b, "osVersion");
        d.pushToken = str(b, "pushToken");
        devices.put(d.id, d);
        return deviceReply(c, d);
    }

    /** The device's id and its token, sealed for the caller's session. */
    private Reply deviceReply(Call c, Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", d.id);
        o.addProperty("deviceToken", seal(c, d.token));
        return Reply.json(o);
    }

    private Reply renewDevice(Call c) {
        User u = userAuth(c);
        JsonObject b = json(c);
        Device d = devices.get(str(b, "deviceId"));
        if (d == null || !d.user.equals(u.email))
            throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown device", "deviceId");
        String old = unseal(c, str(b, "deviceToken"));
        if (old == null || !(old.equals(d.token) || d.oldTokens.contains(old)))
            throw unauthorized("Device token does not match");
        d.oldTokens.add(d.token);
        d.token = newId("dt");
        d.loggedOut = false;
        return deviceReply(c, d);
    }

    private Reply updateDeviceDetails(Call c) {
        Device d = deviceAuth(c);
        JsonObject b = json(c);
        d.os = str(b, "os");
        d.osVersion = str(b, "osVersion");
        return Reply.json(new JsonObject());
    }

    private Reply updateDevice(Call c) {
        Device d = deviceAuth(c);
        d.pushToken = str(json(c), "pushToken");
        return Reply.json(new JsonObject());
    }

    private Reply logout(Call c) {
        Device d = deviceAuth(c);
        d.loggedOut = true;
        userOf(d).token = null;
        return Reply.json(new JsonObject());
    }

    private Reply clientSettings(Call c) {
        Device d = deviceAuth(c);
        User u = userOf(d);
        Tenant t = tenantOf(u);
        JsonObject o = new JsonObject();
        o.addProperty("devSessionTimeout", t.sessionTimeout);
        o.addProperty("canProtect", t.canProtect);
        o.addProperty("enableSecureEmail", t.enableSecureEmail);
        o.addProperty("canRequestAccess", true);
        o.addProperty("canRequestAccessSmail", true);
        o.addProperty("helpdeskEmail", t.helpdeskEmail);
        o.addProperty("supportEmail", t.helpdeskEmail);
        o.addProperty("mailEditorUrl", baseUrl + "/res/mail/editor.html");
        o.addProperty("keyServiceUrl", baseUrl + "/ks");
        o.addProperty("smailAccessPointUrl", baseUrl + "/emc");
        o.addProperty("mailSignature", "Sent securely by " + u.email);
        o.addProperty("secureMailSendMode", "CONNECTOR");
        o.addProperty("authProvider", "LOCAL");
        o.addProperty("isPushEnabled", true);
        o.addProperty("enableMobileThirdPartyViewr", false);
        o.addProperty("enablePrimaryTenantChange", t.enablePrimaryTenantChange);
        o.addProperty("enableClientLogout", true);
        o.addProperty("enableAccessControl", t.accessControlOnly);
        JsonObject smtp = new JsonObject();
        smtp.addProperty("smtpServer", "127.0.0.1");
        smtp.addProperty("smtpPort", "0");
        smtp.addProperty("smtpConnectionType", "NONE");
        smtp.addProperty("authType", "NONE");
        o.add("smtpAuthSetting", smtp);
        return Reply.json(o);
    }

    private Reply branding(Call c) {
        Tenant t = tenants.values().iterator().next();
        if (c.header("Authorization") != null || c.header("X-VDS-AUTH") != null) t = tenantOf(userOf(deviceAuth(c)));
        JsonObject o = new JsonObject();
        o.addProperty("shellBgColor", t.shellBgColor);
        return Reply.json(o);
    }

    private Reply whitelist(Call c) {
        JsonArray a = new JsonArray();
        for (Tenant t : tenants.values()) {
            // a tenant's trusted tenants are the others; the asking tenant is known by its session
            if (c.sid != null && t.name.equals(sessionTenants.get(c.sid))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("tenantName", t.name);
            o.addProperty("tenantRootUrl", baseUrl);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("oneveraTenants", a);
        return Reply.json(o);
    }

    private Reply policySet(Call c) {
        Tenant t = tenantOf(userOf(deviceAuth(c)));
        JsonArray a = new JsonArray();
        for (JsonObject p : t.policies.values()) a.add(p.deepCopy());
        return Reply.json(a);
    }

    private Reply tags(Call c) {
        Tenant t = tenantOf(userOf(deviceAuth(c)));
        JsonArray a = new JsonArray();
        for (JsonObject tag : t.tags) {
            JsonObject o = tag.deepCopy();
            o.addProperty("serverUrl", baseUrl);
            a.add(o);
        }
        return Reply.json(a);
    }

    private Reply groups(Call c) {
        User u = userOf(deviceAuth(c));
        JsonArray a = new JsonArray();
        for (Group g : groups.values()) {
            if (!g.tenant.equals(u.tenant)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("memberCount", g.members.size());
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("groups", a);
        return Reply.json(o);
    }

    private Reply queuedPush(Call c) {
        Device d = deviceAuth(c);
        JsonArray a = new JsonArray();
        for (JsonObject m : d.push) a.add(m);
        d.push.clear();
        JsonObject o = new JsonObject();
        o.add("messages", a);
        return Reply.json(o);
    }

    private Reply offlineTemplate(Call c) {
        Tenant t = tenantOf(userOf(deviceAuth(c)));
        return new Reply(200, "text/html; charset=utf-8", t.templates.get("offline").getBytes(StandardCharsets.UTF_8));
    }

    private Reply shell(Call c) {
        Tenant t = tenantOf(userOf(deviceAuth(c)));
        JsonObject b = json(c);
        String name = str(b, "name");
        String tpl = name == null ? null : t.templates.get(name);
        if (tpl == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "No template " + name, "name");
        byte[] data = tpl.getBytes(StandardCharsets.UTF_8);
        if (md5UrlSafe(data).equals(str(b, "hash"))) return new Reply(204, "text/html; charset=utf-8", new byte[0]);
        return new Reply(200, "text/html; charset=utf-8", data);
    }

    private Reply events(Call c) {
        Device d = deviceAuth(c, true);
        JsonElement ev = json(c).get("events");
        if (ev == null || !ev.isJsonArray()) throw bad("events", "events must be an array");
        for (JsonElement e : ev.getAsJsonArray()) {
            if (!e.isJsonObject()) throw bad("events", "each event must be an object");
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("user", d.user);
            o.addProperty("deviceId", d.id);
            Doc doc = docs.get(str(o, "docId"));
            if (doc != null) doc.events.add(o);
            else tenantEvents.add(o);
        }
        return Reply.json(new JsonObject());
    }

    // ---------------------------------------------------------------- documents and access

    /** What one user may do with one document right now (null: nothing). */
    private static final class Access {
        String role;
        JsonObject policy;
        Grant grant;
        boolean enableSharing;
        List<String> sharingPolicies = new ArrayList<>();
    }

    private Doc doc(String id) {
        Doc d = docs.get(id);
        if (d == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown document " + id, "docId");
        return d;
    }

    private boolean matches(Grant g, User u) {
        switch (g.type) {
            case "USER":
                return g.resourceName.equalsIgnoreCase(u.email);
            case "DOMAIN":
                return u.email.endsWith("@" + g.resourceName.toLowerCase(Locale.ROOT));
            case "GROUP":
                for (Group gr : groups.values())
                    if (gr.tenant.equals(u.tenant) && gr.name.equalsIgnoreCase(g.resourceName) && gr.members.contains(u.email))
                        return true;
                return false;
            default:
                return false;
        }
    }

    private Access access(Doc d, User u) {
        Tenant t = tenants.get(d.tenant);
        if (d.author.equals(u.email)) {
            Access a = new Access();
            a.role = "AUTHOR";
            a.policy = defaultPolicy(t);
            a.enableSharing = true;
            a.sharingPolicies.addAll(t.policies.keySet());
            return a;
        }
        Grant best = null;
        for (Grant g : d.access) {
            if (!"GRANTED".equals(g.state) || !matches(g, u)) continue;
            if (best == null || "USER".equals(g.type)) best = g;
        }
        if (best == null) return null;
        Access a = new Access();
        a.role = "SUPER".equals(u.role) && u.tenant.equals(d.tenant) ? "SUPER" : "USER";
        a.grant = best;
        a.policy = t.policies.containsKey(best.policyId) ? t.policies.get(best.policyId) : defaultPolicy(t);
        a.enableSharing = best.enableSharing;
        a.sharingPolicies.addAll(best.sharingPolicies);
        return a;
    }

    private static JsonObject defaultPolicy(Tenant t) {
        for (JsonObject p : t.policies.values()) if (p.get("isDefault").getAsBoolean()) return p;
        return t.policies.values().iterator().next();
    }

    /** The access of u to d, or the error the app expects when it has none or it is not usable now. */
    private Access requireAccess(Doc d, User u) {
        Access a = access(d, u);
        if (a == null) throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "No access to document " + d.id, null);
        if (a.grant != null) {
            long now = System.currentTimeMillis();
            if (a.grant.startTime != 0 && a.grant.startTime > now) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS'Z'", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                throw new Fail(403, "ACCESS", "ACCESS_NOT_STARTED", f.format(new Date(a.grant.startTime)), null);
            }
            if (a.grant.endTime != 0 && a.grant.endTime < now)
                throw new Fail(403, "ACCESS", "ACCESS_EXPIRED", "Access ended", null);
            if (timeBombLeft(d, u, a) == 0L)
                throw new Fail(403, "ACCESS", "ACCESS_EXPIRED", "Access time is used up", null);
            if (d.state.endsWith("LOCKED"))
                throw new Fail(403, "ACCESS", "DOC_LOCKED", "Document is locked", null);
        }
        return a;
    }

    /** Seconds of the policy's time bomb left, -1 when it has none; it runs from the grant or the first open. */
    private long timeBombLeft(Doc d, User u, Access a) {
        String dur = str(a.policy, "time_bomb_duration");
        if (dur == null || dur.isEmpty() || a.grant == null) return -1;
        long seconds = Long.parseLong(dur);
        long start = a.grant.updated;
        if ("ACCESS_TIME".equals(str(a.policy, "time_bomb_option"))) {
            Long first = d.authOk.get("first:" + u.email);
            if (first == null) return seconds;
            start = first;
        }
        return Math.max(0, (start + seconds * 1000 - System.currentTimeMillis()) / 1000);
    }

    private JsonObject policyFor(Tenant t, Access a) {
        JsonObject p = a.policy.deepCopy();
        p.addProperty("role", a.role);
        p.addProperty("enableSharing", a.enableSharing);
        return p;
    }

    private JsonObject docAccessJson(Call c, Doc d, User u, Access a, String keyToken) {
        Tenant t = tenants.get(d.tenant);
        JsonObject o = new JsonObject();
        o.addProperty("docId", d.id);
        o.addProperty("securityLevel", d.securityLevel);
        o.addProperty("startTime", a.grant == null ? 0 : a.grant.startTime);
        o.addProperty("endTime", a.grant == null ? 0 : a.grant.endTime);
        o.addProperty("enableSharing", a.enableSharing);
        o.addProperty("role", a.role);
        o.addProperty("keyServiceToken", keyToken);
        o.add("policies", policyFor(t, a));
        o.addProperty("policiesDate", Long.toString(d.created));
        long left = timeBombLeft(d, u, a);
        if (left >= 0) {
            o.addProperty("remainingTimeBombDurationSeconds", Long.toString(left));
            o.addProperty("timeBombExpiration", policyDate(System.currentTimeMillis() + left * 1000));
        }
        JsonArray sp = new JsonArray();
        for (String id : a.sharingPolicies) if (t.policies.containsKey(id)) sp.add(t.policies.get(id).deepCopy());
        o.add("sharingPolicies", sp);
        return o;
    }

    private Token keyToken(Device dev, String docId, boolean write) {
        Token t = new Token();
        t.kind = "KEY";
        t.value = newId("kt");
        t.device = dev.id;
        t.user = dev.user;
        t.docId = docId;
        t.write = write;
        t.expires = System.currentTimeMillis() + HOUR;
        tokens.put(t.value, t);
        return t;
    }

    private Reply createDoc(Call c) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        Tenant t = tenantOf(u);
        if (!t.canProtect) throw new Fail(403, "ACCESS", "PERMISSION_DENIED", "Protecting is not allowed", null);
        JsonObject b = json(c);
        String name = str(b, "docName");
        if (name == null || name.isEmpty()) throw bad("docName", "docName is required");
        String level = str(b, "securityLevel");
        if (level == null) level = "DLP";
        if (!level.equals("DLP") && !level.equals("ACCESS_CONTROL")) throw bad("securityLevel", "Unknown security level");
        JsonArray list = arr(b, "accessList");
        Doc d = newDoc(u, name, str(b, "docHash"), level);
        applyAccessList(d, u, list, true);
        docs.put(d.id, d);
        JsonObject o = new JsonObject();
        o.addProperty("docId", d.id);
        o.addProperty("id", d.id);
        o.addProperty("docName", d.name);
        o.addProperty("docHash", d.hash);
        o.addProperty("author", d.author);
        o.addProperty("tenantId", d.tenant);
        o.addProperty("keyServiceToken", seal(c, keyToken(dev, d.id, true).value));
        return Reply.json(o);
    }

    private Doc newDoc(User u, String name, String hash, String level) {
        Doc d = new Doc();
        d.id = newId("doc");
        d.name = name;
        d.hash = hash;
        d.author = u.email;
        d.tenant = u.tenant;
        d.securityLevel = level;
        d.created = System.currentTimeMillis();
        d.version = ++version;
        return d;
    }

    /** Applies a GRANT/REVOKE list from the app's AccessList; checks all entries before changing anything. */
    private void applyAccessList(Doc d, User actor, JsonArray list, boolean creating) {
        Tenant t = tenants.get(d.tenant);
        Access mine = creating ? null : access(d, actor);
        boolean manager = creating || d.author.equals(actor.email)
                || ("SUPER".equals(actor.role) && actor.tenant.equals(d.tenant));
        if (!manager && (mine == null || !mine.enableSharing))
            throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Not allowed to share document " + d.id, null);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) throw bad("accessList", "entries must be objects");
            JsonObject o = e.getAsJsonObject();
            String type = str(o, "resourceType"), name = str(o, "resourceName"), action = str(o, "action");
            if (name == null || name.isEmpty()) throw bad("resourceName", "resourceName is required");
            if (!"USER".equals(type) && !"GROUP".equals(type) && !"DOMAIN".equals(type))
                throw bad("resourceType", "Unknown resource type " + type);
            if (!"GRANT".equals(action) && !"REVOKE".equals(action)) throw bad("action", "Unknown action " + action);
            if ("USER".equals(type) && !name.contains("@")) throw bad("resourceName", "Not an email address: " + name);
            if ("GROUP".equals(type) && findGroup(d.tenant, name) == null)
                throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown group " + name, "resourceName");
            String pol = str(o, "policies");
            if (pol != null && !pol.isEmpty() && !t.policies.containsKey(pol))
                throw bad("policies", "Unknown policy " + pol);
            if (!manager && "GRANT".equals(action)) {
                String eff = pol == null || pol.isEmpty() ? defaultPolicy(t).get("policyId").getAsString() : pol;
                if (!mine.sharingPolicies.contains(eff))
                    throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Policy " + eff + " may not be shared", "policies");
            }
            for (JsonElement sp : arr(o, "sharingPolicies"))
                if (!t.policies.containsKey(sp.getAsString())) throw bad("sharingPolicies", "Unknown policy " + sp);
            entries.add(o);
        }
        long now = System.currentTimeMillis();
        for (JsonObject o : entries) {
            String type = str(o, "resourceType"), name = str(o, "resourceName");
            Grant g = null;
            for (Grant x : d.access)
                if (x.type.equals(type) && x.resourceName.equalsIgnoreCase(name)
                        && ("GRANTED".equals(x.state) || "REQUESTED".equals(x.state) || "REVOKED".equals(x.state)))
                    g = x;
            if ("REVOKE".equals(str(o, "action"))) {
                if (g == null || !"GRANTED".equals(g.state)) continue;
                if (!manager && !actor.email.equals(g.grantor))
                    throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Only the grantor may revoke this grant", null);
                g.state = "REVOKED";
                g.updated = now;
                notifyGrantees(d, g, "revoke_access", "revoker", actor.email);
                continue;
            }
            if (g == null) {
                g = new Grant();
                g.accessId = newId("acc");
                g.type = type;
                g.resourceName = "USER".equals(type) ? name.toLowerCase(Locale.ROOT) : name;
                d.access.add(g);
            }
            String pol = str(o, "policies");
            g.policyId = pol == null || pol.isEmpty() ? defaultPolicy(t).get("policyId").getAsString() : pol;
            g.state = "GRANTED";
            g.grantor = actor.email;
            g.startTime = lng(o, "startTime");
            g.endTime = lng(o, "endTime");
            g.enableSharing = o.has("enableSharing") && o.get("enableSharing").getAsBoolean();
            g.sharingPolicies = new ArrayList<>();
            for (JsonElement sp : arr(o, "sharingPolicies")) g.sharingPolicies.add(sp.getAsString());
            g.updated = now;
            if (!creating) notifyGrantees(d, g, "grant_access", "grantor", actor.email);
        }
        d.version = ++version;
    }

    private Group findGroup(String tenant, String name) {
        for (Group g : groups.values()) if (g.tenant.equals(tenant) && g.name.equalsIgnoreCase(name)) return g;
        return null;
    }

    private Reply updateAccess(Call c) {
        User u = userOf(deviceAuth(c));
        JsonObject b = json(c);
        Doc d = doc(str(b, "docId"));
        applyAccessList(d, u, arr(b, "accessList"), false);
        return Reply.json(new JsonObject());
    }

    private Reply accessList(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        Access a = access(d, u);
        boolean manager = d.author.equals(u.email) || ("SUPER".equals(u.role) && u.tenant.equals(d.tenant));
        if (!manager && (a == null || !a.enableSharing))
            throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "No access to the access list of " + docId, null);
        Tenant t = tenants.get(d.tenant);
        JsonArray out = new JsonArray();
        for (Grant g : d.access) {
            JsonObject o = new JsonObject();
            o.addProperty("docId", d.id);
            o.addProperty("accessId", g.accessId);
            o.addProperty("state", g.state);
            o.addProperty("type", g.type);
            o.addProperty("resourceName", g.resourceName);
            if (g.grantor != null) o.addProperty("grantor", g.grantor);
            o.addProperty("startTime", g.startTime);
            o.addProperty("endTime", g.endTime);
            o.addProperty("enableSharing", g.enableSharing);
            JsonObject pol = t.policies.get(g.policyId);
            if (pol != null) o.add("policyDetail", pol.deepCopy());
            JsonArray sp = new JsonArray();
            for (String s : g.sharingPolicies) sp.add(s);
            o.add("sharingPolicies", sp);
            out.add(o);
        }
        return Reply.json(out);
    }

    /** The policy a user (?user=) has on a document, as the owner, an administrator or that user may see it. */
    private Reply docPoliciesForUser(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        String login = c.query.get("user");
        User who = login == null || login.isEmpty() ? u : users.get(login.toLowerCase(Locale.ROOT));
        if (who == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown user " + login, "user");
        boolean manager = d.author.equals(u.email) || ("SUPER".equals(u.role) && u.tenant.equals(d.tenant));
        if (!manager && !who.email.equals(u.email))
            throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "No access to the policies of " + docId, null);
        Access a = requireAccess(d, who);
        return Reply.json(policyFor(tenants.get(d.tenant), a));
    }

    private Reply docAccess(Call c, String docId) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        Doc d = doc(docId);
        Access a = requireAccess(d, u);
        return Reply.json(docAccessJson(c, d, u, a, seal(c, keyToken(dev, d.id, false).value)));
    }

    private Reply openDoc(Call c) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        Doc d = doc(str(json(c), "docId"));
        Access a = requireAccess(d, u);
        int n = d.opens.getOrDefault(u.email, 0) + 1;
        boolean oneTime = a.grant != null && a.policy.has("disable_onetime_use")
                && !a.policy.get("disable_onetime_use").getAsBoolean();
        if (oneTime && n > 1) throw new Fail(403, "ACCESS", "ACCESS_COUNT_EXCEEDED", "Document may be opened once", null);
        d.opens.put(u.email, n);
        d.authOk.putIfAbsent("first:" + u.email, System.currentTimeMillis());
        JsonObject ev = new JsonObject();
        ev.addProperty("action", "OPEN");
        ev.addProperty("docId", d.id);
        ev.addProperty("user", u.email);
        ev.addProperty("deviceId", dev.id);
        ev.addProperty("time", System.currentTimeMillis());
        d.events.add(ev);
        return Reply.json(docAccessJson(c, d, u, a, keyToken(dev, d.id, false).value));
    }

    private Reply checkAccess(Call c) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        JsonObject b = json(c);
        Doc d = doc(str(b, "docId"));
        Access a = requireAccess(d, u);
        String setting = str(a.policy, "auth_on_open_setting");
        boolean needed = a.policy.has("disable_auth_on_open") && !a.policy.get("disable_auth_on_open").getAsBoolean();
        boolean open = !needed;
        if (needed) {
            String pin = unseal(c, str(b, "docAccess1FAToken"));
            long now = System.currentTimeMillis();
            int minutes = a.policy.has("auth_on_open_expiry_min") ? a.policy.get("auth_on_open_expiry_min").getAsInt() : 0;
            Long last = d.authOk.get(u.email);
            if (pin != null && !pin.isEmpty() && (pin.equals(u.password) || u.email.equals(docAccessTokens.get(pin)))) {
                d.authOk.put(u.email, now);
                open = true;
            } else if (last != null && now - last < minutes * 60_000L) {
                open = true;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("open", open);
        o.addProperty("docId", d.id);
        o.addProperty("policyAuthSetting", setting == null ? "NONE" : setting);
        return Reply.json(o);
    }

    private Reply docDetails(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        Access a = access(d, u);
        if (a == null) throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "No access to document " + d.id, null);
        JsonObject o = new JsonObject();
        o.addProperty("policyName", str(a.policy, "name"));
        o.addProperty("state", d.state);
        o.addProperty("author", d.author);
        o.addProperty("docId", d.id);
        o.addProperty("docName", d.name);
        if (d.mappingTag != null) o.addProperty("mappingTag", d.mappingTag);
        return Reply.json(o);
    }

    private Reply docState(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        String state = str(json(c), "state");
        boolean admin = "SUPER".equals(u.role) && u.tenant.equals(d.tenant);
        if (!d.author.equals(u.email) && !admin)
            throw new Fail(403, "ACCESS", "PERMISSION_DENIED", "Only the owner may change the document state", null);
        if (state == null || !(state.equals("PROTECTED") || state.equals("PROTECTOR_LOCKED") || state.equals("ADMIN_LOCKED")))
            throw bad("state", "Unknown state " + state);
        if ((state.equals("ADMIN_LOCKED") || d.state.equals("ADMIN_LOCKED")) && !admin)
            throw new Fail(403, "ACCESS", "PERMISSION_DENIED", "Only an administrator may change an admin lock", "state");
        d.state = state;
        d.version = ++version;
        if (state.endsWith("LOCKED"))
            for (Grant g : d.access) if ("GRANTED".equals(g.state)) notifyGrantees(d, g, "doc_locked", "actor", u.email);
        return Reply.json(new JsonObject());
    }

    private Reply changeOwner(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        JsonObject b = json(c);
        String author = str(b, "author");
        boolean admin = "SUPER".equals(u.role) && u.tenant.equals(d.tenant);
        if (!d.author.equals(u.email) && !admin)
            throw new Fail(403, "ACCESS", "PERMISSION_DENIED", "Only the owner may hand the document over", null);
        if (author == null && b.has("mappingTag")) {   // the SDK's mapping tag of the document
            d.mappingTag = str(b, "mappingTag");
            d.version = ++version;
            JsonObject o = new JsonObject();
            o.addProperty("mappingTag", d.mappingTag);
            return Reply.json(o);
        }
        User next = author == null ? null : users.get(author.toLowerCase(Locale.ROOT));
        if (next == null || !next.tenant.equals(d.tenant))
            throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown user " + author, "author");
        if (!next.email.equals(d.author)) {
            Grant g = new Grant();
            g.accessId = newId("acc");
            g.type = "USER";
            g.resourceName = d.author;
            g.policyId = defaultPolicy(tenants.get(d.tenant)).get("policyId").getAsString();
            g.state = "GRANTED";
            g.grantor = next.email;
            g.enableSharing = true;
            g.updated = System.currentTimeMillis();
            d.access.add(g);
            d.author = next.email;
            d.version = ++version;
        }
        JsonObject o = new JsonObject();
        o.addProperty("author", d.author);
        return Reply.json(o);
    }

    private Reply requestAccess(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        Grant g = null;
        for (Grant x : d.access)
            if ("REQUESTED".equals(x.state) && "USER".equals(x.type) && x.resourceName.equals(u.email)) g = x;
        if (g == null) {
            g = new Grant();
            g.accessId = newId("acc");
            g.type = "USER";
            g.resourceName = u.email;
            g.state = "REQUESTED";
            d.access.add(g);
        }
        g.reqDocName = str(json(c), "docName");
        g.updated = System.currentTimeMillis();
        JsonObject sel = pushBody(d, "request_access");
        sel.addProperty("requestor", u.email);
        sel.addProperty("actor", u.email);
        sel.addProperty("reqDocName", g.reqDocName);
        pushToUser(d.author, sel);
        JsonObject o = new JsonObject();
        o.addProperty("reqId", g.accessId);
        o.addProperty("user", u.email);
        return Reply.json(o);
    }

    private Reply pendingRequests(Call c, String docId) {
        User u = userOf(deviceAuth(c));
        Doc d = doc(docId);
        boolean admin = "SUPER".equals(u.role) && u.tenant.equals(d.tenant);
        if (!d.author.equals(u.email) && !admin)
            throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Only the owner sees requests for " + docId, null);
        JsonArray a = new JsonArray();
        for (Grant g : d.access) {
            if (!"REQUESTED".equals(g.state)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("docId", d.id);
            o.addProperty("resourceName", g.resourceName);
            o.addProperty("docName", d.name);
            o.addProperty("docOpenCount", d.opens.getOrDefault(g.resourceName, 0));
            o.addProperty("lastUpdated", g.updated);
            o.addProperty("accessId", g.accessId);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("pendingRequests", a);
        return Reply.json(o);
    }

    private Reply denyAccess(Call c, String accessId) {
        User u = userOf(deviceAuth(c));
        String state = str(json(c), "state");
        if (!"REVOKED".equals(state)) throw bad("state", "Only REVOKED is accepted");
        for (Doc d : docs.values()) {
            for (Grant g : d.access) {
                if (!g.accessId.equals(accessId)) continue;
                boolean admin = "SUPER".equals(u.role) && u.tenant.equals(d.tenant);
                if (!d.author.equals(u.email) && !admin)
                    throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Only the owner may deny access", null);
                boolean wasGranted = "GRANTED".equals(g.state);
                g.state = "REVOKED";
                g.updated = System.currentTimeMillis();
                d.version = ++version;
                if (wasGranted) notifyGrantees(d, g, "revoke_access", "revoker", u.email);
                return Reply.json(new JsonObject());
            }
        }
        throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown access " + accessId, "accessId");
    }

    private Reply refreshKeyToken(Call c, String docId) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        Doc d = doc(docId);
        boolean readOnly = !"false".equalsIgnoreCase(c.query.get("readOnly"));
        if (readOnly) requireAccess(d, u);
        else if (!d.author.equals(u.email))
            throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Only the owner may write the key of " + docId, null);
        JsonObject o = new JsonObject();
        o.addProperty("keyServiceToken", keyToken(dev, d.id, !readOnly).value);
        return Reply.json(o);
    }

    private Reply sync(Call c) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        long since = 0;
        try {
            since = Long.parseLong(c.query.getOrDefault("syncId", "0"));
        } catch (NumberFormatException ignored) {
        }
        JsonArray list = new JsonArray();
        JsonObject pols = new JsonObject();
        for (Doc d : docs.values()) {
            if (d.version <= since) continue;
            Access a = access(d, u);
            boolean usable = a != null;
            if (usable) {
                try {
                    requireAccess(d, u);
                } catch (Fail f) {
                    usable = false;
                }
            }
            boolean concerned = usable;
            for (Grant g : d.access) concerned |= matches(g, u);
            if (!concerned) continue;
            JsonObject o = new JsonObject();
            o.addProperty("docId", d.id);
            o.addProperty("accessAction", usable ? "ENABLE" : "DISABLE");
            o.addProperty("securityLevel", d.securityLevel);
            o.addProperty("docState", d.state);
            if (usable) {
                String pid = a.policy.get("policyId").getAsString();
                o.addProperty("policies", pid);
                o.addProperty("role", a.role);
                o.addProperty("enableSharing", a.enableSharing);
                JsonArray sp = new JsonArray();
                for (String s : a.sharingPolicies) sp.add(s);
                o.add("sharingPolicies", sp);
                long left = timeBombLeft(d, u, a);
                if (left >= 0) {
                    o.addProperty("remainingTimeBombDurationSeconds", Long.toString(left));
                    o.addProperty("timeBombExpiration", policyDate(System.currentTimeMillis() + left * 1000));
                }
                pols.add(pid, a.policy.deepCopy());
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("docs", list);
        o.addProperty("syncId", Long.toString(version));
        o.addProperty("keyServiceToken", seal(c, keyToken(dev, null, false).value));
        o.add("policies", pols);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- key service

    private static String newKey(SecureRandom r) {
        byte[] k = new byte[32];
        r.nextBytes(k);
        return Base64.getEncoder().encodeToString(k);
    }

    private Reply createKey(Call c) {
        Token t = serviceAuth(c, "KEY");
        String docId = str(json(c), "docId");
        Doc d = doc(docId);
        // an SDK caller's token (not stored, no value) names no document: the owner check below decides
        if (!t.write || (t.value != null && !d.id.equals(t.docId))) throw unauthorized("Token does not allow writing the key of " + docId);
        if (!d.author.equals(t.user)) throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Not the owner of " + docId, null);
        if (d.key == null) d.key = newKey(random);
        JsonObject o = new JsonObject();
        o.addProperty("key", seal(c, d.key));
        o.addProperty("docId", d.id);
        o.addProperty("id", d.id);
        o.addProperty("tenantId", d.tenant);
        o.addProperty("docName", d.name);
        o.addProperty("author", d.author);
        o.addProperty("docHash", d.hash);
        return Reply.json(o);
    }

    private Reply getKey(Call c, String docId) {
        Token t = serviceAuth(c, "KEY");
        Doc d = doc(docId);
        if (t.docId != null && !t.docId.equals(d.id)) throw unauthorized("Token is for another document");
        requireAccess(d, users.get(t.user));
        if (d.key == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "No key for " + docId, "docId");
        JsonObject o = new JsonObject();
        o.addProperty("key", seal(c, d.key));
        o.addProperty("docId", d.id);
        return Reply.json(o);
    }

    private Reply bulkKeys(Call c) {
        Token t = serviceAuth(c, "KEY");
        User u = users.get(t.user);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(json(c), "docIds")) {
            Doc d = docs.get(e.getAsString());
            if (d == null || d.key == null || (t.docId != null && !t.docId.equals(d.id))) continue;
            try {
                requireAccess(d, u);
            } catch (Fail f) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("docId", d.id);
            o.addProperty("key", seal(c, d.key));
            out.add(o);
        }
        return Reply.json(out);
    }

    // ---------------------------------------------------------------- secure mail

    private Reply createMail(Call c, String parentId, boolean reply) {
        Device dev = deviceAuth(c);
        User u = userOf(dev);
        Tenant t = tenantOf(u);
        if (!t.enableSecureEmail) throw new Fail(403, "ACCESS", "PERMISSION_DENIED", "Secure mail is off", null);
        Mail parent = null;
        if (parentId != null) {
            parent = mails.get(parentId);
            if (parent == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown mail " + parentId, "mailId");
            Doc pd = docs.get(parent.mailDocId);
            if (!parent.sender.equals(u.email)) requireAccess(pd, u);
        }
        JsonObject b = json(c);
        String pol = str(b, "policyId");
        if (pol == null || pol.isEmpty()) pol = defaultPolicy(t).get("policyId").getAsString();
        if (!t.policies.containsKey(pol)) throw bad("policyId", "Unknown policy " + pol);
        Mail m = new Mail();
        m.mailId = newId("mail");
        m.sender = u.email;
        String sender = str(b, "sender");
        if (sender != null && !sender.equalsIgnoreCase(u.email)) throw bad("sender", "Sender must be " + u.email);
        m.subject = str(b, "subject");
        m.policyId = pol;
        m.draft = b.has("isDraft") && b.get("isDraft").getAsBoolean();
        m.to = strings(b, "toRecipients");
        m.cc = strings(b, "ccRecipients");
        m.bcc = strings(b, "bccRecipients");
        m.attachments = strings(b, "attachments");
        for (List<String> l : List.of(m.to, m.cc, m.bcc))
            for (String r : l) if (!r.contains("@")) throw bad("toRecipients", "Not an email address: " + r);
        m.parentMailId = parent == null ? null : parent.mailId;
        m.threadId = parent == null ? m.mailId : parent.threadId;
        if (parent != null) // the parent's attachments that the reply/forward keeps (read from the parent, see plain)
            for (JsonObject up : parent.uploaded) if (m.attachments.contains(str(up, "id"))) m.uploaded.add(up);
        m.created = mailDate(System.currentTimeMillis());
        Doc d = newDoc(u, m.subject == null ? m.mailId : m.subject, null, "DLP");
        d.mailId = m.mailId;
        JsonArray list = new JsonArray();
        for (List<String> l : List.of(m.to, m.cc, m.bcc)) {
            for (String r : l) {
                JsonObject g = new JsonObject();
                g.addProperty("resourceName", r);
                g.addProperty("resourceType", "USER");
                g.addProperty("policies", pol);
                g.addProperty("action", "GRANT");
                list.add(g);
            }
        }
        applyAccessList(d, u, list, true);
        docs.put(d.id, d);
        m.mailDocId = d.id;
        mails.put(m.mailId, m);
        return Reply.json(mailJson(c, dev, m, reply));
    }

    private JsonObject mailJson(Call c, Device dev, Mail m, boolean reply) {
        JsonObject sm = new JsonObject();
        sm.addProperty("mailId", m.mailId);
        sm.addProperty("mailDocId", m.mailDocId);
        sm.addProperty("sender", m.sender);
        sm.addProperty("subject", m.subject);
        sm.addProperty("created", m.created);
        sm.add("toRecipients", GSON.toJsonTree(m.to));
        sm.add("ccRecipients", GSON.toJsonTree(m.cc));
        sm.add("bccRecipients", GSON.toJsonTree(m.bcc));
        sm.add("attachments", GSON.toJsonTree(m.attachments));
        sm.addProperty("type", m.parentMailId == null ? "NEW" : reply ? "REPLY" : "FORWARD");
        sm.addProperty("policyId", m.policyId);
        if (m.parentMailId != null) sm.addProperty("parentMailId", m.parentMailId);
        sm.addProperty("threadId", m.threadId);
        Token emc = new Token();
        emc.kind = "EMC";
        emc.value = newId("et");
        emc.device = dev.id;
        emc.user = dev.user;
        emc.mailId = m.mailId;
        emc.expires = System.currentTimeMillis() + HOUR;
        tokens.put(emc.value, emc);
        String key = keyToken(dev, m.mailDocId, true).value;
        JsonObject meta = new JsonObject();
        meta.addProperty("keyServiceToken", seal(c, key));
        meta.addProperty("emcServiceToken", seal(c, emc.value));
        JsonObject o = new JsonObject();
        o.add("secureMail", sm);
        o.add("metadata", meta);
        o.addProperty("keyServiceToken", seal(c, key));
        return o;
    }

    private Reply refreshMailTokens(Call c, String mailId) {
        Device dev = deviceAuth(c);
        Mail m = mails.get(mailId);
        if (m == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Unknown mail " + mailId, "mailId");
        if (!m.sender.equals(dev.user)) throw new Fail(403, "ACCESS", "NO_DOC_ACCESS", "Not the sender of " + mailId, null);
        return Reply.json(mailJson(c, dev, m, false));
    }

    private Reply mailDocView(Call c, String docId) {
        Device dev = deviceAuth(c);
        Doc d = doc(docId);
        requireAccess(d, userOf(dev));
        Mail m = d.mailId == null ? null : mails.get(d.mailId);
        if (m == null) throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", docId + " is not a mail", "docId");
        JsonObject o = new JsonObject();
        o.addProperty("storageServiceURL", baseUrl + "/api/v3/doc/view");
        o.addProperty("storageServiceToken", keyToken(dev, d.id, false).value);
        o.addProperty("docViewServiceToken", keyToken(dev, d.id, false).value);
        o.addProperty("keyServiceToken", keyToken(dev, d.id, false).value);
        o.addProperty("fileName", m.mailId + ".veramail");
        o.addProperty("shareId", m.mailId);
        o.addProperty("mailDocId", d.id);
        o.addProperty("shareFileId", d.id);
        o.addProperty("shareFolderId", m.threadId);
        o.addProperty("type", "MAIL");
        return Reply.json(o);
    }

    private Reply mailDetails(Call c) {
        User u = userAuth(c);
        Map<String, byte[]> parts = multipart(c);
        JsonObject meta = parseObject(text(parts.get("metadata")), "metadata");
        String keyToken = text(parts.get("keyAccessToken"));
        Doc d = doc(str(meta, "mailDocId"));
        Token t = tokens.get(keyToken == null ? "" : keyToken.trim());
        if (t == null || !t.user.equals(u.email) || !d.id.equals(t.docId) || t.expires < System.currentTimeMillis())
            throw unauthorized("keyAccessToken is not valid for " + d.id);
        requireAccess(d, u);
        Mail m = mails.get(d.mailId);
        if (m == null || (!m.sent && !m.sender.equals(u.email)))
            throw new Fail(404, "NOT_FOUND", "OBJECT_NOT_FOUND", "Mail not sent yet", "mailId");
        return Reply.json(mailEntries(d, m));
    }

    /** The sent mails' containers (.veramail) that the email connector delivered to a recipient, oldest first. */
    synchronized List<byte[]> mailbox(String email) {
        List<byte[]> out = new ArrayList<>();
        for (Mail m : mails.values()) {
            if (!m.sent) continue;
            for (List<String> l : List.of(m.to, m.cc, m.bcc)) {
                if (l.stream().anyMatch(email::equalsIgnoreCase)) {
                    JsonObject o = mailEntries(docs.get(m.mailDocId), m);
                    JsonArray infos = JsonParser.parseString(str(o, "attachments.json")).getAsJsonArray();
                    out.add(container(o, docs.get(m.mailDocId), m, infos));
                    break;
                }
            }
        }
        return out;
    }

    /** A mail's container entries (metadata.json, headers.json, body, attachments.json) and its container. */
    private JsonObject mailEntries(Doc d, Mail m) {
        JsonObject headers = new JsonObject(); // as the SDK's mail writer makes them: addresses and recipient objects
        headers.addProperty("from", m.sender);
        headers.add("fromRecipient", recipients(List.of(m.sender)).get(0));
        headers.add("to", GSON.toJsonTree(m.to));
        headers.add("toRecipients", recipients(m.to));
        headers.add("cc", GSON.toJsonTree(m.cc));
        headers.add("ccRecipients", recipients(m.cc));
        headers.addProperty("subject", m.subject);
        headers.addProperty("date", m.created);
        int format = bodyFormat(m.bodyFormat);
        headers.addProperty("bodyFormat", format);
        JsonObject md = new JsonObject();
        md.addProperty("mailId", m.mailId);
        md.addProperty("mailDocId", m.mailDocId);
        md.addProperty("threadId", m.threadId);
        md.addProperty("policyId", m.policyId);
        md.addProperty("bodyFormat", m.bodyFormat);
        md.addProperty("parentMailId", m.parentMailId);
        md.addProperty("tenant", d.tenant);
        md.addProperty("serverUrl", baseUrl);
        JsonObject o = new JsonObject();
        o.addProperty("metadata.json", md.toString());
        o.addProperty("headers.json", headers.toString());
        String bodyName = BODIES[format];
        o.addProperty(bodyName, m.body == null ? "" : m.body);
        JsonArray infos = new JsonArray();
        for (JsonObject up : m.uploaded) {
            String id = str(up, "id");
            JsonObject a = new JsonObject();
            a.addProperty("name", str(up, "name"));
            a.addProperty("zipPath", "attachments/" + id);
            a.addProperty("isEncrypted", false);
            a.addProperty("attachmentId", id);
            a.addProperty("attachmentSize", plain(m, id).length);
            JsonObject doc = protectedDocHeader(plain(m, id)); // a protected document attached as such
            if (doc != null) a.add("secureDocMetadata", doc);
            infos.add(a);
        }
        o.addProperty("attachments.json", infos.toString());
        o.addProperty("container", infos.size() == 0 ? "" : Base64.getEncoder().encodeToString(container(o, d, m, infos)));
        return o;
    }

    /** Recipient objects {displayName, address} of the addresses; the address stands for the name, as the app sends none. */
    private static JsonArray recipients(List<String> addresses) {
        JsonArray out = new JsonArray();
        for (String a : addresses) {
            JsonObject r = new JsonObject();
            r.addProperty("displayName", a);
            r.addProperty("address", a);
            out.add(r);
        }
        return out;
    }

    /** Body entry names by the container's BodyFormat ordinal (html, rtf, text). */
    private static final String[] BODIES = {"body.html", "body.rtf", "body.txt"};

    private static int bodyFormat(String f) {
        if (f == null) return 0;
        switch (f.toUpperCase(Locale.ROOT)) {
            case "1": case "RTF": case "BODYFORMATRTF": return 1;
            case "2": case "TEXT": case "TXT": case "PLAIN": case "BODYFORMATTEXT": return 2;
            default: return 0;
        }
    }

    /** An uploaded attachment as the app sent it: iv(16) || AES-256-CTR under the mail's key; the plain bytes. */
    private static byte[] attachmentPlain(Doc d, byte[] data) {
        if (data == null || d.key == null || data.length < 16) return data == null ? new byte[0] : data;
        try {
            byte[] key = java.util.Arrays.copyOf(Base64.getDecoder().decode(d.key), 32);
            javax.crypto.Cipher ci = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
            ci.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(data, 0, 16));
            return ci.doFinal(data, 16, data.length - 16);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {serverUrl, tenant, docId} of a protected file (the SDK's header: marker, version, chunk, JSON length, JSON), else null. */
    private static JsonObject protectedDocHeader(byte[] p) {
        byte[] marker = {(byte) 0x89, 'V', 'S', 'P', 'F', 0x0D, 0x0A, 0x1A};
        if (p.length < 20 || !java.util.Arrays.equals(java.util.Arrays.copyOf(p, 8), marker)) return null;
        int n = (p[16] & 0xff) | (p[17] & 0xff) << 8 | (p[18] & 0xff) << 16 | (p[19] & 0xff) << 24;
        if (n < 0 || 20 + n > p.length) return null;
        JsonObject h = JsonParser.parseString(new String(p, 20, n, StandardCharsets.UTF_8)).getAsJsonObject(), o = new JsonObject();
        for (String k : new String[]{"serverUrl", "tenant", "docId"}) if (h.has(k)) o.add(k, h.get(k));
        return o;
    }

    /** An attachment's plain bytes: uploaded to this mail, or kept from the mail it replies to or forwards. */
    private byte[] plain(Mail m, String id) {
        if (m.attachmentData.containsKey(id) || m.parentMailId == null) return attachmentPlain(docs.get(m.mailDocId), m.attachmentData.get(id));
        return plain(mails.get(m.parentMailId), id);
    }

    /** The mail container (ZIP) the SDK's SecureMailContainer reads: the same entries, attachments at their zipPath. */
    private byte[] container(JsonObject entries, Doc d, Mail m, JsonArray infos) {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bos)) {
            for (Map.Entry<String, JsonElement> e : entries.entrySet()) {
                if (e.getKey().equals("container")) continue;
                z.putNextEntry(new java.util.zip.ZipEntry(e.getKey()));
                z.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            for (JsonElement e : infos) {
                JsonObject a = e.getAsJsonObject();
                z.putNextEntry(new java.util.zip.ZipEntry(str(a, "zipPath")));
                z.write(plain(m, str(a, "attachmentId")));
                z.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private Reply uploadAttachment(Call c) {
        Token t = serviceAuth(c, "EMC");
        Mail m = mails.get(t.mailId);
        Map<String, byte[]> parts = multipart(c);
        byte[] data = parts.get("attachment");
        if (data == null) throw bad("attachment", "attachment part is required");
        JsonObject info = parseObject(text(parts.get("data")), "data");
        JsonObject a = new JsonObject();
        String id = newId("att");
        a.addProperty("id", id);
        a.addProperty("name", str(info, "name"));
        a.addProperty("size", data.length);
        m.uploaded.add(a);
        m.attachmentData.put(id, data);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return Reply.json(o);
    }

    private Reply sendMail(Call c) {
        Token t = serviceAuth(c, "EMC");
        Mail m = mails.get(t.mailId);
        Map<String, byte[]> parts = multipart(c);
        JsonObject data = parseObject(text(parts.get("data")), "data");
        JsonObject sm = data.has("secureMail") && data.get("secureMail").isJsonObject()
                ? data.getAsJsonObject("secureMail") : new JsonObject();
        if (!m.mailId.equals(str(sm, "mailId"))) throw bad("secureMail", "Token is for mail " + m.mailId);
        String key = unseal(c, str(data, "keyServiceToken"));
        Token kt = key == null ? null : tokens.get(key);
        if (kt == null || !m.mailDocId.equals(kt.docId) || !kt.user.equals(t.user))
            throw unauthorized("keyServiceToken is not valid for mail " + m.mailId);
        if (docs.get(m.mailDocId).key == null)
            throw new Fail(409, "STATE", "KEY_MISSING", "The mail's key was never created", "mailDocId");
        m.body = text(parts.get("body"));
        m.bodyFormat = str(data, "bodyFormat");
        m.sent = true;
        m.draft = false;
        Doc d = docs.get(m.mailDocId);
        d.version = ++version;
        return Reply.json(new JsonObject());
    }

    // ---------------------------------------------------------------- pinning config

    private Reply signedSslConfig(String challenge) {
        try {
            JsonObject cfg = new JsonObject();
            cfg.addProperty("sslpinning", true);
            cfg.add("endpoints", new JsonArray());
            cfg.addProperty("challenge", challenge);
            String config = cfg.toString();
            JsonObject o = new JsonObject();
            o.addProperty("cert", Base64.getEncoder().encodeToString(pki.serverCertPem().getBytes(StandardCharsets.UTF_8)));
            o.addProperty("config", config);
            o.addProperty("signature", Base64.getEncoder().encodeToString(pki.sign(config.getBytes(StandardCharsets.UTF_8))));
            return Reply.json(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- push

    private JsonObject pushBody(Doc d, String type) {
        JsonObject sel = new JsonObject();
        sel.addProperty("type", type);
        sel.addProperty("docId", d.id);
        sel.addProperty("docName", d.name);
        return sel;
    }

    private void notifyGrantees(Doc d, Grant g, String type, String actorField, String actor) {
        JsonObject sel = pushBody(d, type);
        sel.addProperty(actorField, actor);
        sel.addProperty("actor", actor);
        for (User u : users.values()) if (!u.email.equals(actor) && matches(g, u)) pushToUser(u.email, sel);
    }

    private void pushToUser(String email, JsonObject sel) {
        for (Device dev : devices.values()) {
            if (!dev.user.equals(email) || dev.loggedOut) continue;
            JsonObject s = sel.deepCopy();
            s.addProperty("username", email);
            s.addProperty("accountId", dev.accountId);
            s.addProperty("deviceId", dev.id);
            JsonObject aps = new JsonObject();
            aps.addProperty("content-available", 1);
            JsonObject msg = new JsonObject();
            msg.add("aps", aps);
            msg.add("selsafen", s);
            dev.push.add(msg);
        }
    }

    // ---------------------------------------------------------------- small helpers

    private String newId(String prefix) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix).append('-');
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static Fail bad(String field, String message) {
        return new Fail(400, "VALIDATION", "INVALID_FIELD", message, field);
    }

    private static Fail unauthorized(String message) {
        return new Fail(401, "AUTHENTICATION", null, message, null);
    }

    private static JsonObject json(Call c) {
        String s = c.bodyText().trim();
        if (s.isEmpty()) return new JsonObject();
        return parseObject(s, "body");
    }

    private static JsonObject parseObject(String s, String field) {
        try {
            JsonElement e = JsonParser.parseString(s == null ? "" : s);
            if (!e.isJsonObject()) throw bad(field, field + " must be a JSON object");
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw bad(field, field + " is not JSON");
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long lng(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isEmpty()) return 0;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw bad(k, k + " must be epoch milliseconds");
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (!e.isJsonArray()) throw bad(k, k + " must be an array");
        return e.getAsJsonArray();
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsString());
        return out;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** Parts of a multipart/form-data body by name (the app writes the boundary as "BOUNDARY="). */
    private static Map<String, byte[]> multipart(Call c) {
        String ct = c.header("Content-Type");
        Matcher m = ct == null ? null : Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
        if (m == null || !m.find()) throw bad("Content-Type", "multipart/form-data with a boundary expected");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        String delim = "--" + m.group(1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(delim))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher n = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!n.find()) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(n.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static String md5UrlSafe(byte[] data) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String isoDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    private static String policyDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    private static String mailDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }
}
