// Stands in for the RongCloud IM service, for development and tests: the message relay that stubs/rong's client talks to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.State.Group;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Keeps, per user (staffId), an inbox of numbered messages and the user's conversations, plus the discussions, and
 * copies each message into the inbox of everyone it is for: the target user (PRIVATE), the group's members as State
 * knows them (GROUP), the discussion's members (DISCUSSION), and always the sender. Clients poll /im/sync for what is
 * new. Everything here is dropped when StubServer.reset() loads a new State.
 *
 * <p>Protocol: GET or POST to /im/..., fields as query parameters or multipart parts (never a part named "data"),
 * answers are the server's usual {isSuccess, message, errorCode, data}; on failure errorCode names the
 * RongIMClient.ErrorCode the client reports. Every call but push and file carries the user's IM token (the "token"
 * of the login answer). Types are PRIVATE, GROUP, DISCUSSION. A message is
 * {id, type, target, sender, objectName, content, flag, sentTime, receivedTime}: id counts up in the owner's inbox,
 * target is seen from the owner (the other user in a private chat), content is the MessageContent's encoded JSON,
 * flag is the @MessageTag flag (bit 1 stored in the conversation, bit 2 counted as unread). A conversation is
 * {type, target, title, top, notify, unread, draft, latest}. Answers that change conversations carry
 * {cv, conversations}: the user's whole list and its version.
 * <pre>
 * connect    token                                  -> {userId, session, delivered}; a new session ends the old one
 * sync       token session since cv                 -> {messages (id > since, at most 200), more, seq[, cv, conversations]}
 *                                                      (KICKED_OFFLINE when another client connected since,
 *                                                      NOT_CONNECTED when the server has no session: after a reset)
 * disconnect token session                          -> ends the session
 * send       token type target objectName content flag -> {message: the sender's copy, cv, conversations}
 * conversation token op type target [value]         -> op top (value true/false), notify (NOTIFY/DO_NOT_DISTURB),
 *                                                      draft (value text), read (value: up to this time in ms, else
 *                                                      all), remove, get -> {conversation, cv, conversations}
 * discussion token op ...                           -> op create name members(a,b,..) | get id | add id members |
 *                                                      rename id name | quit id -> {discussion} (a non-member may only
 *                                                      add itself, as the app's QR code does); changes are told to the
 *                                                      members as RC:DizNtf messages
 * upload     token file (multipart)                 -> {path: "file/N/name"}, served by GET /im/file/N/name
 * push       from type target objectName content [flag] -> a message from any sender id (a staff id, or e.g. "system"
 *                                                      for notices), for the backend and tests; flag defaults to 3
 * </pre>
 */
final class ImRelay {
    static final String P = "/im/";
    static final int KEEP = 500, PAGE = 200, MAX_FILE = 10 << 20;

    private static State owner;
    private static Data data;

    private ImRelay() {
    }

    static final class Msg {
        int id, flag;
        String type, target, sender, objectName, content;
        long sentTime, receivedTime;
    }

    static final class Conv {
        String type, target, notify = "NOTIFY", draft = "";
        boolean top;
        int unread;
        Msg latest;
    }

    static final class Box {
        String owner, session;
        int seq, delivered, cv = 1;
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
    }

    static final class Disc {
        String id, name, creator;
        final List<String> members = new ArrayList<>();
    }

    static final class Data {
        final Map<String, Box> boxes = new HashMap<>();
        final Map<String, Disc> discs = new LinkedHashMap<>();
        final List<byte[]> files = new ArrayList<>();
        int discSeq;
    }

    static void register() {
        route(P + "connect", ImRelay::connect);
        route(P + "sync", ImRelay::sync);
        route(P + "disconnect", r -> {
            Box b = me(r);
            if (r.need("session").equals(b.session)) b.session = null;
            return ok(null);
        });
        route(P + "send", r -> {
            Box b = me(r);
            Msg m = deliver(b.owner, r.need("type"), r.need("target"), r.need("objectName"), r.need("content"), flag(r.s("flag")));
            JsonObject o = convs(b);
            o.add("message", json(m));
            return ok(o);
        });
        route(P + "conversation", ImRelay::conversation);
        route(P + "discussion", ImRelay::discussion);
        route(P + "upload", ImRelay::upload);
        route(P + "file/*", ImRelay::file);
        route(P + "push", r -> ok(json(deliver(r.need("from"), r.need("type"), r.need("target"), r.need("objectName"),
                r.need("content"), flag(r.s("flag"))))));
    }

    /**
     * For the backend's own handlers: sends a message as `from`, as /im/push does; e.g. the web-chat login notice
     * push("system", "PRIVATE", staffId, "SMP:NtfMsg", "{\"opType\":\"imlogin\"}", 0).
     */
    static Msg push(String from, String type, String target, String objectName, String content, int flag) {
        synchronized (StubServer.class) {
            return deliver(from, type, target, objectName, content, flag);
        }
    }

    private static Data d() {
        State s = StubServer.state();
        if (s != owner) {
            owner = s;
            data = new Data();
        }
        return data;
    }

    private static Box box(String staffId) {
        return d().boxes.computeIfAbsent(staffId, k -> {
            Box b = new Box();
            b.owner = k;
            return b;
        });
    }

    private static Box me(Req r) {
        User u = StubServer.state().userByImToken(r.need("token"));
        if (u == null) throw new Fail("TOKEN_INCORRECT", "unknown IM token");
        return box(u.staffId);
    }

    private static int flag(String s) {
        return s == null || s.isEmpty() ? 3 : Integer.parseInt(s);
    }

    private static int num(Req r, String key) {
        String s = r.s(key);
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail("PARAMETER_ERROR", "bad " + key + " " + s);
        }
    }

    private static String type(String t) {
        if (!Arrays.asList("PRIVATE", "GROUP", "DISCUSSION").contains(t)) throw new Fail("PARAMETER_ERROR", "bad type " + t);
        return t;
    }

    // ---- connection

    private static Object connect(Req r) {
        Box b = me(r);
        b.session = UUID.randomUUID().toString();
        JsonObject o = new JsonObject();
        o.addProperty("userId", b.owner);
        o.addProperty("session", b.session);
        o.addProperty("delivered", b.delivered);
        return ok(o);
    }

    private static Object sync(Req r) {
        Box b = me(r);
        if (b.session == null) throw new Fail("NOT_CONNECTED", "no session: connect first");
        if (!b.session.equals(r.need("session"))) throw new Fail("KICKED_OFFLINE", "the user connected from another client");
        int since = num(r, "since");
        JsonArray out = new JsonArray();
        int last = since;
        boolean more = false;
        for (Msg m : b.msgs) {
            if (m.id <= since) continue;
            if (out.size() == PAGE) {
                more = true;
                break;
            }
            out.add(json(m));
            last = m.id;
        }
        b.delivered = Math.max(b.delivered, last);
        JsonObject o = num(r, "cv") == b.cv ? new JsonObject() : convs(b);
        o.add("messages", out);
        o.addProperty("more", more);
        o.addProperty("seq", b.seq);
        return ok(o);
    }

    // ---- messages

    /** Stores one copy per receiver and one for the sender (any id: push may send as e.g. "system"); returns the sender's copy. */
    private static Msg deliver(String from, String type, String target, String objectName, String content, int flag) {
        State st = StubServer.state();
        Set<String> to = new LinkedHashSet<>();
        to.add(from);
        switch (type(type)) {
            case "PRIVATE":
                st.needStaff(target);
                to.add(target);
                break;
            case "GROUP":
                Group g = st.group(target);
                if (!g.members.contains(from)) throw new Fail("NOT_IN_GROUP", from + " is not in group " + target);
                to.addAll(g.members);
                break;
            default:
                Disc disc = disc(target);
                if (!disc.members.contains(from)) throw new Fail("NOT_IN_DISCUSSION", from + " is not in discussion " + target);
                to.addAll(disc.members);
        }
        long now = System.currentTimeMillis();
        Msg mine = null;
        for (String id : to) {
            Box b = box(id);
            Msg m = new Msg();
            m.id = ++b.seq;
            m.flag = flag;
            m.type = type;
            m.target = type.equals("PRIVATE") && !id.equals(from) ? from : target;
            m.sender = from;
            m.objectName = objectName;
            m.content = content;
            m.sentTime = now;
            m.receivedTime = now;
            b.msgs.add(m);
            if (b.msgs.size() > KEEP) b.msgs.remove(0);
            if ((flag & 1) != 0) {
                Conv c = conv(b, type, m.target);
                c.latest = m;
                if ((flag & 2) != 0 && !id.equals(from)) c.unread++;
                b.cv++;
            }
            if (id.equals(from)) mine = m;
        }
        return mine;
    }

    private static Conv conv(Box b, String type, String target) {
        return b.convs.computeIfAbsent(type + ":" + target, k -> {
            Conv c = new Conv();
            c.type = type;
            c.target = target;
            return c;
        });
    }

    private static Object conversation(Req r) {
        Box b = me(r);
        String type = type(r.need("type")), target = r.need("target"), op = r.need("op");
        String key = type + ":" + target;
        switch (op) {
            case "top":
                conv(b, type, target).top = Boolean.parseBoolean(r.need("value"));
                break;
            case "notify":
                String v = r.need("value");
                if (!v.equals("NOTIFY") && !v.equals("DO_NOT_DISTURB")) throw new Fail("PARAMETER_ERROR", "bad status " + v);
                conv(b, type, target).notify = v;
                break;
            case "draft":
                String text = r.s("value");
                if (text != null && !text.isEmpty() || b.convs.containsKey(key)) conv(b, type, target).draft = text == null ? "" : text;
                break;
            case "read": // value: read up to this time (ms), else everything
                Conv c = b.convs.get(key);
                if (c == null) break;
                String ts = r.s("value");
                long upTo = ts == null || ts.isEmpty() ? Long.MAX_VALUE : Long.parseLong(ts);
                int left = 0;
                for (Msg m : b.msgs) {
                    if (m.type.equals(type) && m.target.equals(target) && (m.flag & 2) != 0 && !m.sender.equals(b.owner) && m.sentTime > upTo) left++;
                }
                c.unread = Math.min(c.unread, left);
                break;
            case "remove":
                b.convs.remove(key);
                break;
            case "get":
                break;
            default:
                throw new Fail("PARAMETER_ERROR", "bad op " + op);
        }
        if (!op.equals("get")) b.cv++;
        JsonObject o = convs(b);
        Conv c = b.convs.get(key);
        if (c != null) o.add("conversation", json(c));
        return ok(o);
    }

    // ---- discussions

    private static Disc disc(String id) {
        Disc disc = d().discs.get(id);
        if (disc == null) throw new Fail("NOT_IN_DISCUSSION", "unknown discussion " + id);
        return disc;
    }

    private static List<String> ids(Req r) {
        List<String> out = new ArrayList<>();
        for (String s : r.need("members").split(",")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            StubServer.state().needStaff(s);
            if (!out.contains(s)) out.add(s);
        }
        return out;
    }

    private static Object discussion(Req r) {
        Box b = me(r);
        String op = r.need("op");
        Disc disc;
        if (op.equals("create")) {
            disc = new Disc();
            disc.id = "discussion-" + (++d().discSeq);
            disc.name = r.need("name");
            disc.creator = b.owner;
            disc.members.add(b.owner);
            for (String s : ids(r)) if (!disc.members.contains(s)) disc.members.add(s);
            d().discs.put(disc.id, disc);
            tell(disc, b.owner, 1, disc.members);
        } else {
            disc = disc(r.need("id"));
            boolean in = disc.members.contains(b.owner);
            boolean selfJoin = op.equals("add") && ids(r).equals(java.util.Collections.singletonList(b.owner)); // by QR code
            if (!in && !selfJoin && !op.equals("get")) throw new Fail("NOT_IN_DISCUSSION", b.owner + " is not in discussion " + disc.id);
            switch (op) {
                case "get":
                    break;
                case "add":
                    List<String> added = new ArrayList<>();
                    for (String s : ids(r)) if (!disc.members.contains(s)) added.add(s);
                    disc.members.addAll(added);
                    if (!added.isEmpty()) tell(disc, b.owner, 1, added);
                    break;
                case "rename":
                    disc.name = r.need("name");
                    tell(disc, b.owner, 3, null);
                    break;
                case "quit":
                    tell(disc, b.owner, 2, null);
                    disc.members.remove(b.owner);
                    if (disc.members.isEmpty()) d().discs.remove(disc.id);
                    break;
                default:
                    throw new Fail("PARAMETER_ERROR", "bad op " + op);
            }
        }
        JsonObject o = new JsonObject();
        JsonObject dj = new JsonObject();
        dj.addProperty("id", disc.id);
        dj.addProperty("name", disc.name);
        dj.addProperty("creator", disc.creator);
        dj.add("members", StubServer.G.toJsonTree(disc.members));
        o.add("discussion", dj);
        return ok(o);
    }

    /** A DiscussionNotificationMessage: type 1 added (or created), 2 quit, 3 renamed. */
    private static void tell(Disc disc, String operator, int type, List<String> members) {
        JsonObject ext = new JsonObject();
        JsonObject self = new JsonObject();
        self.addProperty("name", disc.name);
        ext.add("id" + disc.id, self);
        JsonObject op = new JsonObject();
        op.addProperty("name", State.str(StubServer.state().staff(operator), "staffName"));
        ext.add("id" + operator, op);
        ext.addProperty("name", disc.name);
        if (members != null) ext.add("members", StubServer.G.toJsonTree(members));
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("operator", operator);
        content.addProperty("extension", ext.toString());
        deliver(operator, "DISCUSSION", disc.id, "RC:DizNtf", content.toString(), 1);
    }

    // ---- files

    private static Object upload(Req r) {
        me(r);
        Part p = r.parts.get("file");
        if (p == null || p.data.length == 0) throw new Fail("PARAMETER_ERROR", "missing file");
        if (p.data.length > MAX_FILE) throw new Fail("PARAMETER_ERROR", "file over " + MAX_FILE + " bytes");
        List<byte[]> files = d().files;
        files.add(p.data);
        String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^\\w.-]", "_");
        JsonObject o = new JsonObject();
        o.addProperty("path", "file/" + files.size() + "/" + name);
        return ok(o);
    }

    private static Object file(Req r) {
        String[] parts = r.path.substring((P + "file/").length()).split("/", 2);
        List<byte[]> files = d().files;
        int n;
        try {
            n = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1 || n > files.size()) return new Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String type = parts.length > 1 ? URLConnection.guessContentTypeFromName(parts[1]) : null;
        return new Raw(200, type == null ? "application/octet-stream" : type, files.get(n - 1));
    }

    // ---- JSON

    private static JsonObject json(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("type", m.type);
        o.addProperty("target", m.target);
        o.addProperty("sender", m.sender);
        o.addProperty("objectName", m.objectName);
        o.addProperty("content", m.content);
        o.addProperty("flag", m.flag);
        o.addProperty("sentTime", m.sentTime);
        o.addProperty("receivedTime", m.receivedTime);
        return o;
    }

    private static JsonObject json(Conv c) {
        State st = StubServer.state();
        String title = "";
        if (c.type.equals("PRIVATE")) {
            title = State.str(st.staff(c.target), "staffName");
        } else if (c.type.equals("GROUP")) {
            for (Group g : st.groups) if (g.chatGroupId.equals(c.target)) title = g.chatGroupName;
        } else if (d().discs.containsKey(c.target)) {
            title = d().discs.get(c.target).name;
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", c.type);
        o.addProperty("target", c.target);
        o.addProperty("title", title);
        o.addProperty("top", c.top);
        o.addProperty("notify", c.notify);
        o.addProperty("unread", c.unread);
        o.addProperty("draft", c.draft);
        if (c.latest != null) o.add("latest", json(c.latest));
        return o;
    }

    private static JsonObject convs(Box b) {
        JsonArray a = new JsonArray();
        for (Conv c : b.convs.values()) a.add(json(c));
        JsonObject o = new JsonObject();
        o.addProperty("cv", b.cv);
        o.add("conversations", a);
        return o;
    }
}
