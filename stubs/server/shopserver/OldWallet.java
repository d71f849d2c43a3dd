// Stand-in for the shop's server: the older generation's wallet and security paths
// (financeMaster account history and recharge cards, pay password and security questions), on the
// users of Shop.java. Seeded from the "wallet" part of shop-data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import shopserver.Shop.ApiError;
import shopserver.Shop.User;
import shopserver.ShopServer.Req;

import static shopserver.Shop.fail;
import static shopserver.Shop.now;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

class OldWallet {

    /** Wrong pay passwords in a row after which the pay password is locked. */
    static final int LOCK_TRIES = 3;
    static final long DAY = 24 * 3600 * 1000L;

    /** A user's account history, security answers, wrong tries and change token. */
    static class Wallet {
        final List<JsonObject> history = new ArrayList<>();
        final Map<String, String> answers = new LinkedHashMap<>(); // questionId -> answer
        int wrongTries;
        String valiToken = "";
        int nextId = 1;
    }

    final Shop shop;
    final Map<String, String> questions = new LinkedHashMap<>(); // questionId -> content
    final Map<String, JsonObject> cards = new HashMap<>(); // card password -> {batchNo, amount, used}
    final Map<Integer, Wallet> wallets = new HashMap<>();

    OldWallet(Shop shop) {
        this.shop = shop;
        JsonObject seed = shop.seed.getAsJsonObject("wallet");
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.put(q.get("questionId").getAsString(), q.get("questionContent").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("used")) c.addProperty("used", false);
            cards.put(c.get("pwd").getAsString(), c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = null;
            for (User x : shop.users.values()) if (x.phone.equals(o.get("phone").getAsString())) u = x;
            Wallet w = wallet(u);
            for (JsonElement a : o.getAsJsonArray("answers")) {
                w.answers.put(a.getAsJsonObject().get("questionId").getAsString(), a.getAsJsonObject().get("answer").getAsString());
            }
            int n = 0;
            for (JsonElement h : o.getAsJsonArray("history")) {
                JsonObject b = h.getAsJsonObject().deepCopy();
                // The seed gives days ago; the minutes keep the seeded order within a day.
                b.addProperty("cTime", String.valueOf(now() - b.remove("daysAgo").getAsLong() * DAY - (n++) * 60_000L));
                addBill(w, b);
            }
        }
    }

    void registerRoutes(OldPaths old, Map<String, Function<Req, JsonObject>> routes) {
        String fm = "financeMaster/finance/";
        old.route(routes, "userMaster/getSecurityQuestions", r -> ok(questionList(new ArrayList<>(questions.keySet()))));
        old.route(routes, fm + "getUserSecretQuestions", this::getUserSecretQuestions);
        old.route(routes, fm + "setSecretQuestion", this::setSecretQuestion);
        old.route(routes, fm + "checkUserSecretAnswer", this::checkUserSecretAnswer);
        old.route(routes, fm + "resetPayPassword", this::resetPayPassword);
        old.route(routes, fm + "resetSecretQuestion", this::resetSecretQuestion);
        old.route(routes, fm + "getUserAccountHisList", this::getUserAccountHisList);
        old.route(routes, fm + "getUserAccountHisDetail", this::getUserAccountHisDetail);
        old.route(routes, fm + "recharge", this::recharge);
    }

    Wallet wallet(User u) {
        return wallets.computeIfAbsent(u.id, id -> new Wallet());
    }

    /** A bill with every field the app reads ("" where the kind has none), newest first. */
    void addBill(Wallet w, JsonObject b) {
        b.addProperty("id", String.valueOf(w.nextId++));
        for (String k : new String[] {"money", "type", "orderType", "orderNo", "orderState", "cTime", "detailName",
                "baseAmount", "percent", "szType", "remark", "consumeName"}) {
            if (!b.has(k)) b.addProperty(k, "");
        }
        w.history.add(b);
        w.history.sort((x, y) -> Long.compare(Long.parseLong(y.get("cTime").getAsString()), Long.parseLong(x.get("cTime").getAsString())));
    }

    // ---------------------------------------------------------------- pay password

    /**
     * Checks a pay password: refused while locked; a wrong one counts, and the third in a row
     * locks it (the refusal's data tells lock "2", else "1", with the count). A right one clears
     * the count and gives the token for a change.
     */
    String checkPayPwd(User u, String pwd) {
        Wallet w = wallet(u);
        if (w.wrongTries >= LOCK_TRIES) throw new ApiError("1", "支付密码已锁定，请通过密保问题找回", lock(w));
        if (!u.payPwd.equals(pwd)) {
            w.wrongTries++;
            throw new ApiError("1", w.wrongTries >= LOCK_TRIES ? "支付密码已锁定，请通过密保问题找回" : "支付密码错误", lock(w));
        }
        w.wrongTries = 0;
        w.valiToken = shop.newToken();
        return w.valiToken;
    }

    private static JsonObject lock(Wallet w) {
        return obj("lock", w.wrongTries >= LOCK_TRIES ? "2" : "1", "wrongCount", String.valueOf(w.wrongTries));
    }

    private static void needPayPwd(String pwd) {
        if (!pwd.matches("\\d{6}")) throw fail("支付密码须为6位数字");
    }

    /** The change token handed out by a passed check, used once. */
    private Wallet needValiToken(Req r) {
        Wallet w = wallet(shop.need(r));
        if (w.valiToken.isEmpty() || !w.valiToken.equals(r.get("valiToken"))) throw fail("验证已失效，请重新验证");
        w.valiToken = "";
        return w;
    }

    JsonObject resetPayPassword(Req r) {
        User u = shop.need(r);
        needPayPwd(r.get("newPwd"));
        Wallet w = needValiToken(r);
        u.payPwd = r.get("newPwd");
        w.wrongTries = 0;
        return ok(null);
    }

    // ---------------------------------------------------------------- security questions

    private JsonArray questionList(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(obj("id", id, "questionId", id, "questionContent", questions.get(id)));
        return a;
    }

    /** Three different known questions, each with an answer, from [{questionId, userAnswer}...]. */
    private Map<String, String> answers(Req r) {
        Map<String, String> answers = new LinkedHashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("answerJsonStr")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String id = a.has("questionId") ? a.get("questionId").getAsString() : "";
                String answer = a.has("userAnswer") ? a.get("userAnswer").getAsString().trim() : "";
                if (questions.containsKey(id) && !answer.isEmpty()) answers.put(id, answer);
            }
        } catch (RuntimeException e) {
            throw fail("参数错误：answerJsonStr");
        }
        if (answers.size() != 3) throw fail("请设置三个不同的密保问题及答案");
        return answers;
    }

    JsonObject getUserSecretQuestions(Req r) {
        Wallet w = wallet(shop.need(r));
        if (w.answers.isEmpty()) throw fail("尚未设置密保问题");
        return ok(questionList(new ArrayList<>(w.answers.keySet())));
    }

    JsonObject setSecretQuestion(Req r) {
        User u = shop.need(r);
        if (!u.payPwd.isEmpty()) throw fail("已设置过支付密码");
        needPayPwd(r.get("payPassword"));
        Map<String, String> answers = answers(r);
        Wallet w = wallet(u);
        w.answers.clear();
        w.answers.putAll(answers);
        u.payPwd = r.get("payPassword");
        return ok(null);
    }

    /** All answers right (trimmed) give the change token, with which the reset lifts a lock. */
    JsonObject checkUserSecretAnswer(Req r) {
        Wallet w = wallet(shop.need(r));
        if (w.answers.isEmpty()) throw fail("尚未设置密保问题");
        Map<String, String> given = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("answerJsonStr")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                given.put(a.get("questionId").getAsString(), a.has("userAnswer") ? a.get("userAnswer").getAsString().trim() : "");
            }
        } catch (RuntimeException e) {
            throw fail("参数错误：answerJsonStr");
        }
        for (Map.Entry<String, String> a : w.answers.entrySet()) {
            if (!a.getValue().equals(given.get(a.getKey()))) throw fail("密保问题答案错误");
        }
        w.valiToken = shop.newToken();
        return ok(obj("valiToken", w.valiToken));
    }

    JsonObject resetSecretQuestion(Req r) {
        shop.need(r);
        Map<String, String> answers = answers(r);
        Wallet w = needValiToken(r);
        w.answers.clear();
        w.answers.putAll(answers);
        return ok(null);
    }

    // ---------------------------------------------------------------- account history

    /**
     * A page of the history, newest first: type "1" income, "2" expense, else all; older than
     * lastLoadTime when given. The reply's lastLoadTime is the page's last time.
     */
    JsonObject getUserAccountHisList(Req r) {
        Wallet w = wallet(shop.need(r));
        String type = r.get("type");
        long before = r.has("lastLoadTime") ? Long.parseLong(r.get("lastLoadTime")) : Long.MAX_VALUE;
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject b : w.history) {
            boolean kind = !("1".equals(type) || "2".equals(type)) || type.equals(b.get("szType").getAsString());
            if (kind && Long.parseLong(b.get("cTime").getAsString()) < before) match.add(b);
        }
        JsonArray page = new JsonArray();
        for (JsonObject b : match.subList(0, Math.min(shop.pageSize, match.size()))) page.add(b);
        JsonObject reply = ok(page);
        reply.addProperty("lastLoadTime", page.size() == 0 ? "" : page.get(page.size() - 1).getAsJsonObject().get("cTime").getAsString());
        reply.addProperty("hasMore", match.size() > shop.pageSize);
        return reply;
    }

    JsonObject getUserAccountHisDetail(Req r) {
        Wallet w = wallet(shop.need(r));
        for (JsonObject b : w.history) if (b.get("id").getAsString().equals(r.get("id"))) return ok(b);
        throw fail("账单不存在");
    }

    /** A recharge card's password credits its amount once, as a bill of type 7; data is the amount. */
    JsonObject recharge(Req r) {
        User u = shop.need(r);
        JsonObject card = cards.get(r.get("rechargePwd").trim());
        if (card == null) throw fail("充值卡密码错误");
        if (card.get("used").getAsBoolean()) throw fail("该充值卡已被使用");
        card.addProperty("used", true);
        double amount = card.get("amount").getAsDouble();
        u.kb = Shop.money(u.kb + amount);
        addBill(wallet(u), obj("type", "7", "szType", "1", "orderType", "1", "remark", "充值卡充值收入",
                "money", OldPaths.amount(amount), "detailName", card.get("batchNo").getAsString(), "cTime", String.valueOf(now())));
        return ok(new JsonPrimitive(OldPaths.amount(amount)));
    }
}
