// Stands in for the app's backend, for development and tests: the handlers of every path the app calls.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.State.Group;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.State.str;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/** Request fields and answer beans follow the app's callers (DataManager, DiscoverInfoManager, ContactsData ...). */
final class Api {
    static final String I = "/smp_interfaces/", GS = "/smp_groundservice/", WEB = "/interfaces/";

    private Api() {
    }

    static void register() {
        // account
        route(I + "user/new/login", Api::login);
        route(I + "user/loginByFace", Api::loginByFace);
        route(I + "user/registerFace", Api::registerFace);
        route(I + "user/bindDevice", Api::bindDevice);
        route(I + "user/getFaceSetting", r -> ok(obj("faceEnable", code(r).faceEnable)));
        route(I + "user/updateFaceSetting", Api::updateFaceSetting);
        route(I + "user/validateUser", r -> ok(code(r).valid));
        route(I + "user/modifyPassord", Api::modifyPassword);
        route(I + "user/getIsAcceptBanner", r -> ok(code(r).acceptBanner));
        route(I + "user/saveAcceptBanner", Api::saveAcceptBanner);
        route(I + "user/genUserToken", r -> ok("web_" + st().code(code(r)) + "_" + r.need("appCode") + "_" + System.nanoTime() % 100000));
        route(I + "user/uploadIcon", Api::uploadIcon);
        route(I + "user/updatePhone", Api::updatePhone);
        route(GS + "api/base/user/checkUser", r -> ok(obj("data", code(r).hcc)));
        // chat groups
        route(I + "createGroupRs/getGroupByLikeName", Api::searchGroups);
        route(I + "createGroupRs/getGroupMap", r -> ok(details(st().groupsOf(staffId(r)))));
        route(I + "createGroupRs/joinGroup", Api::joinGroup);
        route(I + "createGroupRs/joinGroupBatch", Api::joinGroupBatch);
        route(I + "createGroupRs/quitGroup", Api::quitGroup);
        route(I + "chatGroupStaffRs/getGroupStaff", r -> ok(memberList(st().group(r.need("groupId")))));
        route(I + "chatGroup/getChatGroupInfo", Api::groupInfo);
        route(I + "chatGroup/saveChatGroupAnnounce", Api::saveAnnounce);
        route(I + "chatGroup/queryF2fGroup", Api::queryF2f);
        route(I + "chatGroup/joinGroupByF2f", Api::joinF2f);
        route(I + "chatGroup/exitF2fGroup", Api::exitF2f);
        route(I + "dayFlightRs/getDayFlight", Api::dayFlight);
        route(I + "taskChatGroup/getTaskGroupsLikeName", r -> ok(groundGroups(r, false)));
        route(I + "taskChatGroup/getTaskGroupsByStaff", r -> ok(groundGroups(r, true)));
        route(GS + "api/taskGroup/getGroupBase", r -> ok(obj("baseList", st().bases)));
        // messages, voice, meetings
        route(I + "messageRS/getAllMsgType", Api::msgTypes);
        route(I + "user/saveIgnoreMsgType", Api::saveIgnore);
        route(I + "messageRS/feedbackMcMsg", Api::mcFeedback);
        route(I + "voice/dealVoice", r -> { code(r); r.need("words"); return ok(null); });
        route(I + "zoomRS/verifyMeeting", r -> { r.need("meetingId"); return ok(null); });
        route(I + "sloganRS/getSlogan", r -> ok(st().slogan));
        // discover
        route(I + "discover/index", r -> { code(r); return ok(st().categories); });
        route(I + "discover/getBanners", r -> { code(r); return ok(st().banners); });
        route(I + "discover/isForceUp", Api::forceUp);
        route(I + "discover/updateModelNew", Api::moduleZip);
        route(I + "face/recognize", Api::faceRecognize);
        route(I + "discover/updateModel", r -> ok(obj("modelId", r.need("modelId"), "modelVersion", str(module(r.need("modelId")), "modelVersion"))));
        // contacts sync
        route(I + "deptRS/deptListNew", r -> ok(st().departments));
        route(I + "staffInfoRS/getStaffPageNew_V2", Api::staffPage);
        // More tab (MoreInfoManager)
        route(I + "retroaction/getRetroactionList", Api::feedbackList);
        route(I + "retroaction/insertRetroaction", Api::feedbackInsert);
        route(I + "version/featureNew", Api::featureNew);
        route(I + "version/checkUpdate", Api::checkUpdate);
        // web login (IWebService)
        route(WEB + "webChat/loginFromApp", r -> webChat(r, true));
        route(WEB + "webChat/queryOnline", r -> ok(code(r).webOnline));
        route(WEB + "webChat/forceLogout", r -> webChat(r, false));
        // files and pages
        route(I + "uploadfile/*", Api::file);
        route(I + "h5/*", Api::page);
    }

    static State st() {
        return StubServer.state();
    }

    static User code(Req r) {
        return st().userByCode(r.need("psncode"));
    }

    static String staffId(Req r) {
        String id = r.need("staffId");
        st().needStaff(id);
        return id;
    }

    static int num(Req r, String key, int min) {
        String v = r.need(key);
        if (!v.matches("\\d{1,6}") || Integer.parseInt(v) < min) throw new Fail(key + " must be a number from " + min);
        return Integer.parseInt(v);
    }

    /** A "1" / "0" field ("true" / "false" too). */
    static String flag(Req r, String key) {
        String v = r.need(key);
        if (!v.matches("[01]|true|false")) throw new Fail(key + " must be 1 or 0");
        return v.equals("1") || v.equals("true") ? "1" : "0";
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.G.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- account

    /** BaseUserInfo of a user: staff fields plus the account's; token is the IM token. */
    static JsonObject userInfo(User u, String fromSystem) {
        JsonObject s = st().staff(u.staffId);
        JsonObject o = obj("loginId", u.loginId, "userId", u.staffId, "userName", str(s, "staffName"), "fromSystem", fromSystem,
                "empid", u.empid, "token", State.imToken(u), "jobcode", u.jobcode, "fstLvlDept", u.fstLvlDept,
                "fstLvlDeptId", u.fstLvlDeptId, "station", u.station, "isCHSpring", u.isCHSpring);
        for (String k : Arrays.asList("staffId", "staffCode", "staffName", "sex", "icon", "phone", "telephone", "email")) o.addProperty(k, str(s, k));
        return o;
    }

    /** The account of the login id (or employee id: FaceRegisterActivity logs in with it) in the system ("hr" / "cas"), when the password is right. */
    static User account(String name, String system, String password) {
        User u = st().userByLogin(name);
        for (User e : st().users) if (u == null && name.equals(e.empid)) u = e;
        if (u == null || !u.passwords.containsKey(system)) throw new Fail("unknown " + system + " account " + name);
        if (!u.passwords.get(system).equals(password)) throw new Fail("wrong password");
        return u;
    }

    static Object login(Req r) {
        String system = r.need("fromSystem");
        return ok(userInfo(account(r.need("userName"), system, r.need("password")), system));
    }

    static Object loginByFace(Req r) {
        // The face picture only has to be present and is never looked at, so the account is found
        // by its bound device alone, unlike a real face login, which compares the face.
        r.file("faceFile");
        String device = r.need("deviceId");
        for (User u : st().users) {
            if (!device.equals(u.device)) continue;
            if (!u.faceRegistered) throw new Fail("300002", "no face registered");
            if (!u.faceEnable) throw new Fail("300003", "face login is turned off");
            return ok(userInfo(u, u.passwords.keySet().iterator().next()));
        }
        throw new Fail("300005", "this device is not bound to an account");
    }

    static void bind(User u, String device) {
        for (User o : st().users) if (device.equals(o.device)) o.device = null;
        u.device = device;
    }

    static Object registerFace(Req r) {
        // The picture only has to be present and is not kept, so registering just sets a flag and
        // binds the device, where a face service keeps the face to compare against later.
        r.file("faceFile");
        String device = r.need("deviceId");
        User u = st().userByAnyId(r.need("psncode"));
        u.faceRegistered = true;
        bind(u, device);
        return ok(null);
    }

    static Object bindDevice(Req r) {
        String device = r.need("deviceId");
        User u = code(r);
        if (!u.faceRegistered) throw new Fail("300002", "no face registered");
        bind(u, device);
        return ok(null);
    }

    static Object updateFaceSetting(Req r) {
        User u = code(r);
        boolean on = flag(r, "faceEnable").equals("1");
        if (on && !u.faceRegistered) throw new Fail("300002", "no face registered");
        u.faceEnable = on;
        return ok(null);
    }

    static Object modifyPassword(Req r) {
        String system = r.need("fromSystem"), neu = r.need("newPassword");
        User u = account(r.need("username"), system, r.need("oldPassword"));
        if (!neu.equals(r.need("repeatPassword"))) throw new Fail("the new passwords differ");
        u.passwords.put(system, neu);
        return ok(null);
    }

    static Object saveAcceptBanner(Req r) {
        code(r).acceptBanner = flag(r, "isAcceptBanner");
        return ok(null);
    }

    static Object uploadIcon(Req r) {
        String id = staffId(r);
        Part image = null;
        for (Part p : r.parts.values()) if (p.filename != null && p.data.length > 0) image = p;
        if (image == null) throw new Fail("missing image file");
        String ext = image.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String icon = id + "_" + System.currentTimeMillis() + ext;
        st().uploads.put("photo/b_" + icon, image.data);
        JsonObject s = st().staff(id);
        s.addProperty("icon", icon);
        s.addProperty("modifiedTime", State.now());
        return ok(obj("filePath", icon, "userId", id));
    }

    static Object updatePhone(Req r) {
        JsonObject s = st().needStaff(r.need("staffId"));
        String phone = r.s("phone"), tel = r.s("telephone"), email = r.s("email");
        if (phone == null && tel == null && email == null) throw new Fail("missing field phone, telephone or email");
        if (phone != null && !phone.matches("\\d{11}")) throw new Fail("the phone number must have 11 digits");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("not an e-mail address");
        if (tel != null && tel.trim().isEmpty()) throw new Fail("missing field telephone");
        if (phone != null) s.addProperty("phone", phone);
        if (tel != null) s.addProperty("telephone", tel);
        if (email != null) s.addProperty("email", email);
        s.addProperty("modifiedTime", State.now());
        return ok(null);
    }

    // ---- groups

    /** GroupBeanDetail. */
    static List<JsonObject> details(List<Group> groups) {
        List<JsonObject> out = new ArrayList<>();
        for (Group g : groups) {
            out.add(obj("chatGroupId", g.chatGroupId, "chatGroupName", g.chatGroupName, "chatGroupType", g.chatGroupType,
                    "flightTime", g.flightTime, "chatGroupIcon", g.chatGroupIcon));
        }
        return out;
    }

    /** GroupInfoBean / BaseGroupInfoBean. */
    static List<JsonObject> memberList(Group g) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : g.members) out.add(obj("staffId", id, "staffName", str(st().staff(id), "staffName")));
        return out;
    }

    /** Groups of the type whose name holds the text and which the staff has not joined. */
    static Object searchGroups(Req r) {
        String id = staffId(r), name = r.s("chatGroupName"), type = r.need("chatGroupType");
        if (!type.matches("\\d+")) throw new Fail("bad chatGroupType " + type);
        String like = name == null ? "" : name.toLowerCase();
        List<Group> found = new ArrayList<>();
        for (Group g : st().groups) {
            if (!g.f2f() && g.chatGroupType == Integer.parseInt(type) && !g.members.contains(id)
                    && g.chatGroupName.toLowerCase().contains(like)) found.add(g);
        }
        return ok(details(found));
    }

    static Object joinGroup(Req r) {
        String id = staffId(r);
        Group g = st().group(r.need("chatGroupId"));
        if (!g.members.contains(id)) g.members.add(id);
        return ok(null);
    }

    static Object joinGroupBatch(Req r) {
        String id = staffId(r);
        Group g = st().group(r.need("chatGroupId"));
        if (!g.members.contains(id)) throw new Fail("you are not a member of " + g.chatGroupName);
        List<String> add = new ArrayList<>();
        for (String s : r.need("listStaffId").split(",")) {
            if (s.trim().isEmpty()) continue;
            st().needStaff(s.trim());
            add.add(s.trim());
        }
        if (add.isEmpty()) throw new Fail("missing field listStaffId");
        for (String s : add) if (!g.members.contains(s)) g.members.add(s);
        return ok(null);
    }

    static Object quitGroup(Req r) {
        String id = staffId(r);
        Group g = st().group(r.need("chatGroupId"));
        if (!g.members.remove(id)) throw new Fail("not a member of " + g.chatGroupName);
        return ok(null);
    }

    /** ChatGroupInfoBean; the announcement goes URL-encoded (the app URL-decodes it). */
    static Object groupInfo(Req r) throws IOException {
        Group g = st().group(r.need("groupId"));
        return ok(obj("chatGroupId", g.chatGroupId, "chatGroupName", g.chatGroupName,
                "announce", URLEncoder.encode(g.announce, "UTF-8"), "groupStaffList", memberList(g)));
    }

    static Object saveAnnounce(Req r) {
        Group g = st().group(r.need("chatGroupId"));
        User u = code(r);
        String text = r.s("announce");
        if (text == null) throw new Fail("missing field announce");
        if (!u.staffId.equals(g.owner)) throw new Fail("only the group owner can change the announcement");
        g.announce = text;
        return ok(null);
    }

    static Group f2f(String id) {
        Group g = st().group(id);
        if (!g.f2f()) throw new Fail("not a face-to-face group " + id);
        return g;
    }

    /** F2FResultBean of the face-to-face group of the number entered; the first query of a number makes its group. */
    static Object queryF2f(Req r) {
        String id = staffId(r), number = r.need("number");
        Group found = null;
        for (Group g : st().groups) if (g.f2f() && number.equals(g.number)) found = g;
        if (found == null) {
            found = new Group();
            found.chatGroupId = "g-f2f-" + number + "-" + System.nanoTime() % 100000;
            found.chatGroupName = "Face to face " + number;
            found.chatGroupType = 3;
            found.number = number;
            found.owner = id;
            st().groups.add(found);
        }
        return ok(obj("groupId", found.chatGroupId, "groupName", found.chatGroupName, "staffList", memberList(found)));
    }

    static Object joinF2f(Req r) {
        String id = staffId(r);
        Group g = f2f(r.need("groupId"));
        if (!g.members.contains(id)) g.members.add(id);
        return ok(null);
    }

    static Object exitF2f(Req r) {
        String id = staffId(r);
        Group g = f2f(r.need("groupId"));
        if (!g.members.remove(id)) throw new Fail("not a member of " + g.chatGroupName);
        if (g.members.isEmpty()) st().groups.remove(g);
        return ok(null);
    }

    /** FlightTopNoticeBean of a flight or ground group; no data when the group has no flight. */
    static Object dayFlight(Req r) {
        Group g = st().group(r.need("chatGroupId"));
        if (g.flight == null) return ok(null);
        JsonObject o = g.flight.deepCopy();
        o.addProperty("chatGroupId", g.chatGroupId);
        return ok(o);
    }

    /** GroundGroupBean list of the base (all bases when none is sent), joined or not by the staff. */
    static List<JsonObject> groundGroups(Req r, boolean joined) {
        String id = joined ? staffId(r) : r.s("staffId");
        String base = r.s("base");
        List<JsonObject> out = new ArrayList<>();
        for (Group g : st().groups) {
            boolean in = id != null && g.members.contains(id);
            if (g.chatGroupType != 2 || in != joined || (base != null && !base.isEmpty() && !base.equals(str(g.task, "base")))) continue;
            JsonObject o = g.task == null ? new JsonObject() : g.task.deepCopy();
            o.addProperty("chatGroupId", g.chatGroupId);
            o.addProperty("chatGroupName", g.chatGroupName);
            o.addProperty("isInGroup", in ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    // ---- messages

    /** SpecialMessageBean list with the user's ignore flags. */
    static Object msgTypes(Req r) {
        User u = code(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st().msgTypes) {
            JsonObject o = t.deepCopy();
            o.addProperty("isIgnore", u.ignoredMsgTypes.contains(str(t, "typeCode")) ? "1" : "0");
            out.add(o);
        }
        return ok(out);
    }

    static Object saveIgnore(Req r) {
        User u = code(r);
        String types = r.s("msgTypes");
        if (types == null) throw new Fail("missing field msgTypes");
        List<String> codes = new ArrayList<>();
        for (String c : types.split(",")) {
            if (c.trim().isEmpty()) continue;
            boolean known = false;
            for (JsonObject t : st().msgTypes) known |= str(t, "typeCode").equals(c.trim());
            if (!known) throw new Fail("unknown message type " + c);
            codes.add(c.trim());
        }
        u.ignoredMsgTypes.clear();
        u.ignoredMsgTypes.addAll(codes);
        return ok(null);
    }

    /** Sign-up (type 0) or query (type 1, with content) on a notice; once per user and message. */
    static Object mcFeedback(Req r) {
        User u = code(r);
        String type = flag(r, "type"), msgId = r.need("msgId");
        r.need("msgType");
        if (type.equals("1")) r.need("content");
        if (!st().mcFeedback.add(st().code(u) + "|" + msgId)) throw new Fail("不能重复提交反馈消息"); // text the app compares
        return ok(null);
    }

    // ---- discover

    static JsonObject module(String modelId) {
        for (JsonObject m : st().modules) if (str(m, "modelId").equals(modelId)) return m;
        throw new Fail("unknown module " + modelId);
    }

    /** ModelInfoVersion list: isForceUp "1" for a module marked forceUp whose local version is not the current one. */
    static Object forceUp(Req r) {
        if (r.json == null || !r.json.has("moduleVersionInfos") || !r.json.get("moduleVersionInfos").isJsonArray()) {
            throw new Fail(r.undecryptable ? "cannot decrypt data" : "missing field moduleVersionInfos");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("moduleVersionInfos")) {
            JsonObject in = e.getAsJsonObject(), m = module(str(in, "moduleId"));
            boolean force = "1".equals(str(m, "forceUp")) && !str(m, "modelVersion").equals(str(in, "localVersion"));
            out.add(obj("moduleId", str(in, "moduleId"), "localVersion", str(in, "localVersion"), "isForceUp", force ? "1" : "0"));
        }
        return ok(out);
    }

    /** The module's zip, built from its file entries; HTTP 404 with a failure when the request is wrong. */
    static Object moduleZip(Req r) throws IOException {
        JsonObject m;
        try {
            m = module(r.need("modelId"));
        } catch (Fail f) {
            return new Raw(404, "application/json;charset=UTF-8", StubServer.G.toJson(StubServer.fail(f)).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (Map.Entry<String, JsonElement> f : m.getAsJsonObject("files").entrySet()) {
                z.putNextEntry(new ZipEntry(f.getKey()));
                z.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return new Raw(200, "application/zip", b.toByteArray());
    }

    /**
     * FaceRecoUtils (multipart personId + image): the face service's own answer, {code, data:{ismatch}} (code 0 when
     * the request is right): a person whose face is registered matches.
     */
    static Object faceRecognize(Req r) {
        try {
            // Only the presence of the image part is checked, so any picture matches a person
            // whose face is registered, while a face service compares the face itself.
            r.file("image");
            return obj("code", 0, "data", obj("ismatch", st().userByAnyId(r.need("personId")).faceRegistered));
        } catch (Fail f) {
            return obj("code", 1, "message", f.getMessage());
        }
    }

    // ---- contacts

    /** StaffResponseData: staff changed after modifiedTime (all when empty), `limit` from `start`. */
    static Object staffPage(Req r) {
        String since = r.s("modifiedTime");
        int start = num(r, "start", 0), limit = num(r, "limit", 1);
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject s : st().staff) if (since == null || str(s, "modifiedTime").compareTo(since) > 0) changed.add(s);
        List<JsonObject> page = changed.subList(Math.min(start, changed.size()), Math.min(start + limit, changed.size()));
        return ok(obj("pageCount", (changed.size() + limit - 1) / limit, "staffInfos", page));
    }

    // ---- More tab

    /** SuggestionResponseBean: the user's feedback, newest first. */
    static Object feedbackList(Req r) {
        User u = code(r);
        int page = num(r, "page", 1), size = num(r, "pageCount", 1);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : st().feedback) if (str(f, "psnCode").equals(st().code(u))) mine.add(f);
        int from = Math.min((page - 1) * size, mine.size());
        return ok(obj("retroactionList", mine.subList(from, Math.min(from + size, mine.size())), "totalPage", (mine.size() + size - 1) / size));
    }

    static Object feedbackInsert(Req r) {
        User u = st().userByCode(r.need("enterLogin"));
        String content = r.need("content");
        st().feedback.add(0, obj("psnCode", st().code(u), "content", content, "enterTime", State.now(), "version", r.s("version"),
                "replyUserid", "", "replyUserName", "", "replyContent", "", "replyTime", ""));
        return ok(null);
    }

    static Object featureNew(Req r) {
        String v = r.need("version");
        String notes = st().whatsNew.get(v);
        if (notes == null) throw new Fail("no release notes for version " + v);
        return ok(obj("content", notes));
    }

    /** UpdateDataBean of the newest Android client (clientType "1"); no data when the caller's versionCode is that one or newer. */
    static Object checkUpdate(Req r) {
        if (!r.need("clientType").equals("1")) throw new Fail("unknown clientType " + r.s("clientType"));
        int version = num(r, "versionCode", 1);
        return ok(st().update.get("versionCode").getAsInt() > version ? st().update : null);
    }

    // ---- web chat

    /** Web chat on or off for the user; the app hears of it as an "SMP:NtfMsg" notice (opType imlogin / appforceimlogout). */
    static Object webChat(Req r, boolean on) {
        User u = code(r);
        if (on) u.webSid = r.need("sid");
        u.webOnline = on;
        ImRelay.push("system", "PRIVATE", u.staffId, "SMP:NtfMsg", obj("opType", on ? "imlogin" : "appforceimlogout").toString(), 0);
        return ok(null);
    }

    // ---- files

    /** Uploaded bytes, else a generated picture (solid colour PNG), manual (one-page PDF) or installer package (.apk). */
    static Object file(Req r) throws IOException {
        String name = r.path.substring((I + "uploadfile/").length());
        Integer failure = st().fileFailures.get(name);
        if (failure != null && failure > 0) return new Raw(failure, "text/html", ("<html><body>" + failure + "</body></html>").getBytes(StandardCharsets.UTF_8));
        byte[] up = st().uploads.get(name);
        if (up != null) return new Raw(200, name.endsWith(".png") ? "image/png" : "image/jpeg", up);
        if (name.endsWith(".pdf")) {
            Raw manual = new Raw(200, "application/pdf", pdf(name.substring(name.lastIndexOf('/') + 1)));
            manual.cut = failure != null;
            return manual;
        }
        if (name.endsWith(".apk")) return new Raw(200, "application/vnd.android.package-archive", apk());
        int w = name.contains("banner") ? 640 : name.contains("slogan") ? 108 : 96;
        int h = name.contains("banner") ? 240 : name.contains("slogan") ? 192 : 96;
        return new Raw(200, "image/png", png(w, h, 0x404040 | (name.hashCode() & 0xbfbfbf)));
    }

    static Object page(Req r) {
        String html = st().pages.get(r.path.substring((I + "h5/").length()));
        if (html == null) return new Raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** An installer package stand-in: a zip holding an empty AndroidManifest.xml. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.closeEntry();
        }
        return b.toByteArray();
    }

    static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[^A-Za-z0-9 ._-]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
