package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's auth server (auth.example: direct_login, google, facebook, twitter,
 * migrate_code, bind, unbind) and passport server (jppassport.publisher.example: add_server,
 * game_verify). Accounts live in memory: a guest account per loginId, SNS accounts by the id their
 * token names, and a migration code and password per account. Answers {result, msg, data}; a
 * request without its sign or key fields gets result 0, an SNS login of an unbound SNS account
 * result 0 with ERROR_CODE "1".
 */
class AuthPassport {
    private static final String[][] SNS = {{"google", "GP", "idToken", "."}, {"fb", "FB", "accessToken", "."},
            {"tw", "TW", "authToken", "-"}};
    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private int nextUid = 100001;

    private static class Account {
        String uid;
        String loginToken = UUID.randomUUID().toString();
        String migrateCode;
        String migratePw;
        final Map<String, String> sns = new HashMap<>();
    }

    static void addTo(StandInServer server) {
        AuthPassport auth = new AuthPassport();
        server.route("auth.example/direct_login", exchange -> auth.answer(exchange, "direct_login"));
        server.route("auth.example/migrate_code", exchange -> auth.answer(exchange, "migrate_code"));
        server.route("auth.example/google", exchange -> auth.answer(exchange, "google"));
        server.route("auth.example/facebook", exchange -> auth.answer(exchange, "fb"));
        server.route("auth.example/twitter", exchange -> auth.answer(exchange, "tw"));
        server.route("auth.example/bind", exchange -> auth.answer(exchange, "bind"));
        server.route("auth.example/unbind", exchange -> auth.answer(exchange, "unbind"));
        server.route("jppassport.publisher.example/add_server", exchange -> auth.answer(exchange, "add_server"));
        server.route("jppassport.publisher.example/game_verify", exchange -> auth.answer(exchange, "game_verify"));
    }

    private void answer(HttpExchange exchange, String action) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        Map<String, Object> answer;
        synchronized (this) {
            answer = params.getOrDefault("sign", "").isEmpty() ? fail("sign is required", null) : handle(action, params);
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private Map<String, Object> handle(String action, Map<String, String> p) {
        switch (action) {
            case "direct_login":
                return login(p.get("loginId"), "mac:" + p.get("loginId"));
            case "migrate_code":
                for (Account account : byUid.values()) {
                    if (account.migrateCode.equals(p.get("code")) && account.migratePw.equals(p.get("pw"))) {
                        byKey.put("mac:" + p.get("loginId"), account);
                        return ok(data(account), "login succeeded");
                    }
                }
                return fail("wrong migration code or password", null);
            case "add_server":
                return isEmpty(p, "loginName", "gameServerId") ? fail("loginName and gameServerId are required", null)
                        : ok(pick(p, "loginName", "gameServerId", "roleId", "roleName"), "server reported");
            case "game_verify":
                return isEmpty(p, "gameId") ? fail("gameId is required", null) : ok(pick(p, "gameId"), "verified", "version", "1.0");
            case "bind":
            case "unbind":
                return bind(action.equals("bind"), p);
            default:
                String[] sns = sns(action);
                String id = snsId(sns, p);
                if (id == null) {
                    return fail(sns[2] + " is required", null);
                }
                Account account = byKey.get(action + ":" + id);
                return account == null ? fail("this account is not bound to a game account", "1") : ok(data(account), "login succeeded");
        }
    }

    private Map<String, Object> login(String loginId, String key) {
        if (loginId == null || loginId.isEmpty()) {
            return fail("loginId is required", null);
        }
        Account account = byKey.get(key);
        if (account == null) {
            account = new Account();
            account.uid = String.valueOf(nextUid++);
            account.migrateCode = "M" + account.uid;
            account.migratePw = String.valueOf(Math.abs(loginId.hashCode()) % 1000000);
            byKey.put(key, account);
            byUid.put(account.uid, account);
        }
        return ok(data(account), "login succeeded");
    }

    private Map<String, Object> bind(boolean bind, Map<String, String> p) {
        Account account = byUid.get(p.get("uid"));
        String[] sns = sns(p.getOrDefault("type", ""));
        if (account == null || !account.loginToken.equals(p.get("loginToken"))) {
            return fail("not logged in", null);
        }
        if (sns == null) {
            return fail("unknown type", null);
        }
        Map<String, String> data = data(account);
        if (bind) {
            String id = snsId(sns, p);
            if (id == null) {
                return fail(sns[2] + " is required", null);
            }
            if (byKey.containsKey(sns[0] + ":" + id)) {
                return fail("this SNS account is already bound", null);
            }
            byKey.put(sns[0] + ":" + id, account);
            account.sns.put(sns[0], id);
        } else {
            byKey.remove(sns[0] + ":" + account.sns.remove(sns[0]));
            data.put("ISLOGOUT", sns[0].equals(p.get("loginType")) ? "1" : "0");
        }
        data.putAll(data(account));
        return ok(data, bind ? "bound" : "unbound");
    }

    private static String[] sns(String type) {
        for (String[] sns : SNS) {
            if (sns[0].equals(type)) {
                return sns;
            }
        }
        return null;
    }

    /** The SNS user id that the credential names (the stand-in SDKs put it first). */
    private static String snsId(String[] sns, Map<String, String> p) {
        String token = p.getOrDefault(sns[2], "");
        int end = token.indexOf(sns[3]);
        return end <= 0 ? null : token.substring(0, end);
    }

    private Map<String, String> data(Account account) {
        Map<String, String> data = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        data.put("UID", account.uid);
        data.put("TIMESTAMP", time);
        data.put("LOGIN_ACCOUNT", "kp" + account.uid);
        data.put("GAME_TOKEN", Integer.toHexString((account.uid + time + account.loginToken).hashCode()));
        data.put("LOGIN_TOKEN", account.loginToken);
        data.put("ZONE", "jp");
        data.put("WELCOME_MSG", "MVFN:kp" + account.uid);
        data.put("MIGRATE_CODE", account.migrateCode);
        data.put("MIGRATE_PW", account.migratePw);
        for (String[] sns : SNS) {
            String id = account.sns.get(sns[0]);
            data.put("IS_BIND_" + sns[1], id == null ? "0" : "1");
            data.put(sns[1] + "_NAME", id == null ? "" : sns[0] + "_" + id);
            data.put(sns[1] + "_ACCOUNT", id == null ? "" : id);
        }
        return data;
    }

    private static boolean isEmpty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.getOrDefault(key, "").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : keys) {
            data.put(key, p.getOrDefault(key, ""));
        }
        return data;
    }

    private static Map<String, Object> ok(Map<String, String> data, String msg, String... extra) {
        for (int i = 0; i + 1 < extra.length; i += 2) {
            data.put(extra[i], extra[i + 1]);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 1);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(String msg, String errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        answer.put("msg", msg);
        if (errorCode != null) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("ERROR_CODE", errorCode);
            answer.put("data", data);
        }
        return answer;
    }
}
