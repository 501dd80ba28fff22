// Stands in for the app's backend, for development and tests: the replacement server's in-memory state.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Everything the server knows, read from the seed file (stubs/server/data.json, or -Dstubserver.data).
 * Handlers read and change it while holding the StubServer class lock; StubServer.reset() loads it anew.
 * Staff, departments and the other records the app reads as they are stay JSON objects; users and groups,
 * which the handlers change, are classes.
 */
public class State {

    /** An account; its name, code, phone and icon live in the staff record with the same staffId. */
    public static class User {
        public String loginId, staffId, empid, station, jobcode, fstLvlDept, fstLvlDeptId, device, webSid;
        public Map<String, String> passwords = new HashMap<>(); // fromSystem ("hr" / "cas") -> password
        public boolean valid = true, isCHSpring, hcc, faceRegistered, faceEnable, webOnline;
        public String acceptBanner = "1";
        public Set<String> ignoredMsgTypes = new TreeSet<>();
    }

    /** A chat group: type 0 flight, 1 user, 2 ground task, 3 face-to-face; members are staffIds. */
    public static class Group {
        public String chatGroupId, chatGroupName, owner, flightTime = "", chatGroupIcon = "", announce = "";
        public int chatGroupType;
        public String number; // face-to-face: the number its members entered
        public List<String> members = new ArrayList<>();
        public JsonObject flight, task; // pinned flight notice; ground-task fields (type 2)

        public boolean f2f() {
            return chatGroupType == 3;
        }
    }

    public List<JsonObject> departments, staff, msgTypes, categories, banners, modules, bases, feedback;
    public List<User> users;
    public List<Group> groups;
    public JsonObject slogan, update; // launcher ad; newest client (version/checkUpdate)
    public Map<String, String> whatsNew, pages;
    public transient Map<String, byte[]> uploads = new HashMap<>(); // path under uploadfile/ -> bytes
    public transient Set<String> mcFeedback = new HashSet<>();      // psncode|msgId already answered
    public transient Map<String, Integer> fileFailures = new HashMap<>(); // path under uploadfile/ -> status to answer instead (0: the answer breaks off halfway)

    static State load() {
        String file = System.getProperty("stubserver.data", "stubs/server/data.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return StubServer.G.fromJson(r, State.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    public JsonObject staff(String staffId) {
        for (JsonObject s : staff) if (str(s, "staffId").equals(staffId)) return s;
        return null;
    }

    public JsonObject needStaff(String staffId) {
        JsonObject s = staff(staffId);
        if (s == null) throw new StubServer.Fail("unknown staff " + staffId);
        return s;
    }

    public String code(User u) {
        return str(staff(u.staffId), "staffCode");
    }

    /** The user whose staff code is the given psncode; failure when there is none. */
    public User userByCode(String code) {
        for (User u : users) if (code.equals(code(u))) return u;
        throw new StubServer.Fail("unknown user " + code);
    }

    /** Matches a staff code, login id or employee id (the face screens send any of them). */
    public User userByAnyId(String id) {
        for (User u : users) if (id.equals(code(u)) || id.equals(u.loginId) || id.equals(u.empid)) return u;
        throw new StubServer.Fail("unknown user " + id);
    }

    public User userByLogin(String loginId) {
        for (User u : users) if (u.loginId.equalsIgnoreCase(loginId)) return u;
        return null;
    }

    public User userByStaffId(String staffId) {
        for (User u : users) if (u.staffId.equals(staffId)) return u;
        return null;
    }

    /** The IM token handed out at login: fixed per user, so it survives reset() and restarts. */
    public static String imToken(User u) {
        return "im_" + u.staffId + "_" + Integer.toHexString((u.staffId + "#im").hashCode());
    }

    public User userByImToken(String token) {
        for (User u : users) if (imToken(u).equals(token)) return u;
        return null;
    }

    public Group group(String id) {
        for (Group g : groups) if (g.chatGroupId.equals(id)) return g;
        throw new StubServer.Fail("unknown group " + id);
    }

    public List<Group> groupsOf(String staffId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups) if (g.members.contains(staffId)) out.add(g);
        return out;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
