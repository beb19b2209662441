/*
 * Stand-in for the app server's account endpoints (part of the HTTP API in app.api.ApiUrls): msg_code,
 * login, pwd_login, reporter_login, phone_verify, regedit and account/detail, plus the file upload
 * (ApiUrls.uploadUrl, pointed here by the app.uploadUrl property) whose files it serves back.
 * Users are seed.json's "users"; a registration adds one. An SMS code is issued per phone and kept until
 * a login or registration uses it; only that code is accepted.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.findUser;
import static stubserver.StubServer.login;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.server;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class AccountApi {

    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** The SMS code last issued to each phone. */
    public static final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by the name in their address: the bytes. */
    public static final Map<String, byte[]> uploads = new HashMap<>();
    static final Random random = new Random();
    static int nextUser = 3001;

    static void register() {
        route("/api/v1/msg_code", r -> {
            String phone = r.get("phone", "");
            if (!PHONE.matcher(phone).matches()) return fail(400, "手机号格式不正确");
            String code = String.valueOf(100000 + random.nextInt(900000));
            synchronized (codes) {
                codes.put(phone, code);
            }
            return ok(new JsonObject());
        });
        route("/api/v1/login", r -> {
            String phone = r.get("phone", "");
            if (!codeMatches(phone, r.get("verify_code", ""))) return fail(400, "验证码错误");
            JsonObject user = findUser("phone", phone);
            if (user == null) return fail(400, "该手机号未注册");
            useCode(phone);
            return loggedIn(user);
        });
        route("/api/v1/pwd_login", r -> {
            JsonObject user = findUser("phone", r.get("phone", ""));
            if (user == null || !user.get("password").getAsString().equals(r.get("password", ""))) {
                return fail(400, "手机号或密码错误");
            }
            return loggedIn(user);
        });
        route("/api/v1/reporter_login", r -> {
            JsonObject user = findUser("reporter_code", r.get("reporter_code", ""));
            if (user == null || !user.get("password").getAsString().equals(r.get("password", ""))
                    || !user.get("user_name").getAsString().equals(r.get("user_name", ""))) {
                return fail(400, "记者号、姓名或密码错误");
            }
            return loggedIn(user);
        });
        route("/api/v1/phone_verify", r -> {
            String phone = r.get("phone", "");
            if (!codeMatches(phone, r.get("verify_code", ""))) return fail(400, "验证码错误");
            if (findUser("phone", phone) != null) return fail(400, "该手机号已注册");
            JsonObject body = ok(new JsonObject());
            body.addProperty("msg", "验证成功");
            return body;
        });
        route("/api/v1/regedit", r -> {
            String phone = r.get("phone", "");
            if (!codeMatches(phone, r.get("verify_code", ""))) return fail(400, "验证码错误");
            if (findUser("phone", phone) != null) return fail(400, "该手机号已注册");
            String password = r.get("password", "");
            if (password.length() < 6) return fail(400, "密码不能少于6位");
            JsonObject user = new JsonObject();
            synchronized (AccountApi.class) {
                user.addProperty("tid", "u-" + nextUser++);
            }
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            // A reporter's registration (type 2) waits for review: an ordinary user (role 1, auth 0) until then.
            user.addProperty("role", 1);
            user.addProperty("type", r.getInt("type", 1));
            user.addProperty("user_name", r.get("user_name", phone));
            user.addProperty("company_name", r.get("company", ""));
            user.addProperty("position", r.get("position", ""));
            user.addProperty("city", r.get("city", ""));
            user.addProperty("labels", r.get("labels", ""));
            for (String img : new String[]{"reporter_img", "business_z_img", "business_f_img"}) {
                user.addProperty(img, r.get(img, ""));
            }
            user.addProperty("head_img", "");
            user.addProperty("auth", 0);
            user.addProperty("status", 1);
            synchronized (data) {
                data.getAsJsonArray("users").add(user);
            }
            useCode(phone);
            return loggedIn(user);
        });
        // DELETE account: the logged-in user's account is removed (a reporter whose application was refused).
        route("/api/v1/account", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            synchronized (data) {
                data.getAsJsonArray("users").remove(user);
            }
            return ok(null);
        });
        route("/api/v1/account/detail", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonObject detail = user.deepCopy();
            detail.remove("password");
            return ok(detail);
        });
        route("/api/admin/upload", r -> {
            Object[] file = r.files.get("file");
            if (file == null) return fail(400, "没有文件");
            String name;
            synchronized (uploads) {
                name = (uploads.size() + 1) + "-" + ((String) file[0]).replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(name, (byte[]) file[1]);
            }
            // The reply is the upload itself (UpImageBean), not wrapped in data.
            JsonObject body = ok(new JsonObject());
            body.remove("data");
            body.addProperty("name", name);
            body.addProperty("url", StubServer.address("/api/admin/files/" + name));
            body.addProperty("eTag", Integer.toHexString(java.util.Arrays.hashCode((byte[]) file[1])));
            return body;
        });
        server.createContext("/api/admin/files/", ex -> {
            byte[] bytes;
            synchronized (uploads) {
                bytes = uploads.get(ex.getRequestURI().getPath().substring("/api/admin/files/".length()));
            }
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
            ex.close();
        });
    }

    static boolean codeMatches(String phone, String code) {
        synchronized (codes) {
            return !code.isEmpty() && code.equals(codes.get(phone));
        }
    }

    static void useCode(String phone) {
        synchronized (codes) {
            codes.remove(phone);
        }
    }

    /** The login reply: the new token as data and the user's role as data_ext. */
    static JsonObject loggedIn(JsonObject user) {
        JsonObject body = ok(new JsonPrimitive(login(user)));
        body.addProperty("data_ext", user.get("role").getAsInt());
        return body;
    }
}
