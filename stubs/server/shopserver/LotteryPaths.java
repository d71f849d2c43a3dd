// Stand-in for the shop's server: the older generation's raffle and lottery paths (the small-money
// roulette, lottery codes and wins, prize shows, draw records, local activities), kept per user
// on the users of Shop.java. Seed: the "lottery" section of shop-data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import shopserver.Shop.User;
import shopserver.ShopServer.Req;

import static shopserver.Shop.fail;
import static shopserver.Shop.now;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

class LotteryPaths {

    static final long HOUR = 3_600_000L;

    /** One small-money draw chance, from a payment at a merchant; drawn once. */
    static class Chance {
        String chanceNo, smallMoney, merchantName;
        long createTime, lotteryTime;
        boolean drawn, won;
    }

    /** One lottery code of an order, with its results in each prize group. */
    static class Code {
        String codeId, orderNo, lotteryNo;
        long orderTime;
        JsonArray groups;
    }

    /** One prize show: a win shown with a text and pictures. */
    static class Show {
        long createTime;
        String userPhone, winningNo, winningTime, prizeInfo, prizePic, messageContent, pics;
    }

    static class Player {
        List<Chance> chances = new ArrayList<>();
        List<Code> codes = new ArrayList<>();
    }

    final Shop shop;
    final JsonObject seed;
    final Map<Integer, Player> players = new HashMap<>();
    final List<Show> shows = new ArrayList<>();
    final Map<String, Set<Integer>> joined = new HashMap<>(); // activity id -> users who joined
    int nextChance = 1, nextExchangeCode = 1;

    LotteryPaths(Shop shop) {
        this.shop = shop;
        seed = shop.seed.getAsJsonObject("lottery");
        JsonObject users = seed.getAsJsonObject("users");
        for (User u : shop.users.values()) {
            if (!users.has(u.phone)) continue;
            JsonObject s = users.getAsJsonObject(u.phone);
            Player p = player(u);
            for (JsonElement e : s.getAsJsonArray("chances")) {
                JsonObject o = e.getAsJsonObject();
                chance(p, o.get("smallMoney").getAsString(), o.get("merchantName").getAsString(),
                        now() - o.get("hoursAgo").getAsLong() * HOUR);
            }
            for (JsonElement e : s.getAsJsonArray("codes")) {
                JsonObject o = e.getAsJsonObject();
                Code c = new Code();
                c.codeId = o.get("codeId").getAsString();
                c.orderNo = o.get("orderNo").getAsString();
                c.lotteryNo = o.get("lotteryNo").getAsString();
                c.orderTime = now() - o.get("hoursAgo").getAsLong() * HOUR;
                c.groups = o.getAsJsonArray("groups");
                p.codes.add(c);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("shows")) {
            JsonObject o = e.getAsJsonObject();
            Show s = new Show();
            s.createTime = now() - o.get("hoursAgo").getAsLong() * HOUR;
            s.userPhone = o.get("userPhone").getAsString();
            s.winningNo = o.get("winningNo").getAsString();
            s.winningTime = o.get("winningTime").getAsString();
            s.prizeInfo = o.get("prizeInfo").getAsString();
            s.prizePic = o.get("prizePic").getAsString();
            s.messageContent = o.get("messageContent").getAsString();
            s.pics = o.get("pics").getAsString();
            shows.add(s);
        }
        shows.sort((a, b) -> Long.compare(b.createTime, a.createTime));
    }

    /** Registers each path through add, which gives it the older reply's envelope. */
    void registerRoutes(BiConsumer<String, Function<Req, JsonObject>> add) {
        String om = "orderMaster/order/", lm = "lotteryMaster/";
        add.accept(om + "getSmallLotteryOptions", this::getSmallLotteryOptions);
        add.accept(om + "unLotteryCount", this::unLotteryCount);
        add.accept(om + "smallMoneyLottery", this::smallMoneyLottery);
        add.accept(om + "getSmallMoneyHistory", this::getSmallMoneyHistory);
        add.accept(om + "getListBySmallMoney", this::getListBySmallMoney);
        add.accept(lm + "getSscOpenRecordList", this::getSscOpenRecordList);
        add.accept(lm + "lottery/getLotteryCodeList", this::getLotteryCodeList);
        add.accept(lm + "lottery/getLotteryInfoByCode", this::getLotteryInfoByCode);
        add.accept(lm + "lottery/getUserWinRecords", this::getUserWinRecords);
        add.accept(lm + "lottery/getWinningDetails", this::getWinningDetails);
        add.accept(lm + "getUserShowList", this::getUserShowList);
        add.accept(lm + "lottery/showLotteryOrder", this::showLotteryOrder);
        add.accept("userMaster/uploadFile", this::uploadFile);
        add.accept("userMaster/getActivityList", this::getActivityList);
        add.accept("userMaster/user/joinActivity", this::joinActivity);
    }

    Player player(User u) {
        return players.computeIfAbsent(u.id, k -> new Player());
    }

    Chance chance(Player p, String smallMoney, String merchantName, long time) {
        Chance c = new Chance();
        c.chanceNo = String.format("C%06d", nextChance++);
        c.smallMoney = smallMoney;
        c.merchantName = merchantName;
        c.createTime = time;
        p.chances.add(c);
        return c;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /**
     * A page of items newest first, after the loadLastTime cursor when one is sent: the reply
     * carries the cursor of its last item as lastLoadTime and whether more follow as hasMore.
     */
    JsonObject page(Req r, List<Long> times, List<JsonObject> items) {
        long cursor = r.has("loadLastTime") ? Long.parseLong(r.get("loadLastTime")) : Long.MAX_VALUE;
        JsonArray data = new JsonArray();
        String last = "";
        int i = 0;
        for (; i < items.size() && data.size() < shop.pageSize; i++) {
            if (times.get(i) < cursor) {
                data.add(items.get(i));
                last = String.valueOf(times.get(i));
            }
        }
        boolean more = false;
        for (; i < items.size(); i++) more |= times.get(i) < cursor;
        JsonObject reply = ok(data);
        reply.addProperty("lastLoadTime", last);
        reply.addProperty("hasMore", more);
        return reply;
    }

    // ---------------------------------------------------------------- the small-money roulette

    JsonArray options() {
        return seed.getAsJsonObject("raffle").getAsJsonArray("options");
    }

    JsonObject getSmallLotteryOptions(Req r) {
        Player p = player(shop.need(r));
        JsonArray beans = new JsonArray();
        for (JsonElement e : options()) {
            JsonObject o = e.getAsJsonObject();
            beans.add(obj("optionName", o.get("optionName").getAsString(), "rewardInfo", o.get("rewardInfo").getAsString()));
        }
        int left = 0;
        for (Chance c : p.chances) if (!c.drawn) left++;
        return ok(obj("lotteryNum", String.valueOf(left), "optionBeans", beans));
    }

    /** Each amount of the roulette with the user's chances of it not yet drawn. */
    JsonObject unLotteryCount(Req r) {
        Player p = player(shop.need(r));
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonObject("raffle").getAsJsonArray("amounts")) {
            int left = 0;
            for (Chance c : p.chances) if (!c.drawn && c.smallMoney.equals(e.getAsString())) left++;
            data.add(obj("smallMoney", e.getAsString(), "unLotteryCount", String.valueOf(left)));
        }
        return ok(data);
    }

    /**
     * Draws the oldest undrawn chance of the amount: a random pick over the options. A coin prize
     * goes to the user's balance; a prize with an exchange code gets a fresh code.
     */
    JsonObject smallMoneyLottery(Req r) {
        User u = shop.need(r);
        Chance chance = null;
        for (Chance c : player(u).chances) {
            if (!c.drawn && c.smallMoney.equals(r.get("smallMoney")) && (chance == null || c.createTime < chance.createTime)) chance = c;
        }
        if (chance == null) throw fail("该金额没有抽奖机会了");
        JsonObject option = options().get(shop.random.nextInt(options().size())).getAsJsonObject();
        chance.drawn = true;
        chance.lotteryTime = now();
        String level = option.get("winningLevel").getAsString();
        chance.won = !"-1".equals(level);
        JsonObject result = obj("lotteryNotice", option.get("lotteryNotice").getAsString(),
                "winningLevel", level, "winningType", option.get("winningType").getAsString());
        for (String k : new String[]{"prizeAmount", "prizeName", "price", "prizeIcon"}) {
            if (option.has(k)) result.addProperty(k, option.get(k).getAsString());
        }
        if ("1".equals(option.get("winningType").getAsString())) u.kb += option.get("prizeAmount").getAsDouble();
        if ("3".equals(option.get("winningType").getAsString())) result.addProperty("exchangeCode", String.format("EX%08d", nextExchangeCode++));
        JsonObject share = seed.getAsJsonObject("raffle").getAsJsonObject("share");
        result.addProperty("shareTitle", share.get("shareTitle").getAsString());
        result.addProperty("shareContent", option.get("lotteryNotice").getAsString());
        result.addProperty("shareUrl", share.get("shareUrl").getAsString() + chance.chanceNo);
        result.addProperty("sharePic", share.get("sharePic").getAsString());
        return ok(result);
    }

    /** The user's drawn chances, latest draw first. */
    JsonObject getSmallMoneyHistory(Req r) {
        List<Chance> drawn = new ArrayList<>();
        for (Chance c : player(shop.need(r)).chances) if (c.drawn) drawn.add(c);
        drawn.sort((a, b) -> Long.compare(b.lotteryTime, a.lotteryTime));
        List<Long> times = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        for (Chance c : drawn) {
            times.add(c.lotteryTime);
            items.add(obj("chanceNo", c.chanceNo, "cTime", String.valueOf(c.createTime), "lotteryState", c.won ? "1" : "0",
                    "lotteryTime", String.valueOf(c.lotteryTime), "merchantName", c.merchantName, "smallMoney", c.smallMoney));
        }
        return page(r, times, items);
    }

    /** The payments that gave the user chances, of one amount when smallMoney is sent, newest first. */
    JsonObject getListBySmallMoney(Req r) {
        List<Chance> all = new ArrayList<>();
        for (Chance c : player(shop.need(r)).chances) {
            if (!r.has("smallMoney") || c.smallMoney.equals(r.get("smallMoney"))) all.add(c);
        }
        all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Long> times = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        for (Chance c : all) {
            times.add(c.createTime);
            items.add(obj("chanceNo", c.chanceNo, "cTime", String.valueOf(c.createTime), "merchantName", c.merchantName, "smallMoney", c.smallMoney));
        }
        return page(r, times, items);
    }

    // ---------------------------------------------------------------- lottery codes, draws and wins

    /** The periodic draws, latest first. */
    JsonObject getSscOpenRecordList(Req r) {
        List<Long> times = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("draws")) {
            JsonObject o = e.getAsJsonObject();
            long t = now() - o.get("hoursAgo").getAsLong() * HOUR;
            times.add(t);
            items.add(obj("sscPeriodNo", o.get("sscPeriodNo").getAsString(), "sscNum", o.get("sscNum").getAsString(),
                    "sscOpenTime", time(t), "openTimestamp", String.valueOf(t), "openGroupsSum", o.get("openGroupsSum").getAsString(),
                    "winOrdersSum", o.get("winOrdersSum").getAsString(), "highestGroup", o.get("highestGroup").getAsString()));
        }
        return page(r, times, items);
    }

    JsonObject getLotteryCodeList(Req r) {
        List<Code> codes = new ArrayList<>(player(shop.need(r)).codes);
        codes.sort((a, b) -> Long.compare(b.orderTime, a.orderTime));
        List<Long> times = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        for (Code c : codes) {
            times.add(c.orderTime);
            items.add(obj("codeId", c.codeId, "orderNo", c.orderNo, "lotteryNo", c.lotteryNo, "orderTime", String.valueOf(c.orderTime)));
        }
        return page(r, times, items);
    }

    /** One of the user's codes with its result in each group. */
    JsonObject getLotteryInfoByCode(Req r) {
        String no = r.get("lotteryCode").trim();
        if (no.isEmpty()) throw fail("请输入抽奖码");
        for (Code c : player(shop.need(r)).codes) {
            if (c.lotteryNo.equals(no)) {
                return ok(obj("lotteryCode", c.lotteryNo, "orderNo", c.orderNo, "createTime", String.valueOf(c.orderTime),
                        "lotteryInfos", c.groups));
            }
        }
        throw fail("没有找到该抽奖码");
    }

    /** A win: a group in which one of the user's codes won; its record id is the code's id and the group's place. */
    static class Win {
        Code code;
        JsonObject group;
        String recordId;
    }

    List<Win> wins(User u) {
        List<Win> wins = new ArrayList<>();
        for (Code c : player(u).codes) {
            for (int i = 0; i < c.groups.size(); i++) {
                JsonObject g = c.groups.get(i).getAsJsonObject();
                if ("1".equals(g.get("winState").getAsString())) {
                    Win w = new Win();
                    w.code = c;
                    w.group = g;
                    w.recordId = c.codeId + "-" + i;
                    wins.add(w);
                }
            }
        }
        return wins;
    }

    static String prizeInfo(JsonObject g) {
        return "1".equals(g.get("winType").getAsString()) ? g.get("kbAmount").getAsString() + "K币" : g.get("prizeName").getAsString();
    }

    /** The user's wins; type 1, the only kind kept, is every win. */
    JsonObject getUserWinRecords(Req r) {
        JsonArray data = new JsonArray();
        for (Win w : wins(shop.need(r))) {
            data.add(obj("recordId", w.recordId, "groupName", w.group.get("groupName").getAsString(), "prizeInfo", prizeInfo(w.group),
                    "winLotteryNo", w.code.lotteryNo, "winTime", w.group.get("lastCodeTime").getAsString()));
        }
        return ok(data);
    }

    JsonObject getWinningDetails(Req r) {
        for (Win w : wins(shop.need(r))) {
            if (w.recordId.equals(r.get("recordId"))) {
                JsonObject g = w.group;
                JsonObject d = obj("recordId", w.recordId, "createTime", String.valueOf(w.code.orderTime), "orderId", w.code.orderNo,
                        "winTime", g.get("lastCodeTime").getAsString(), "winType", g.get("winType").getAsString(),
                        "kbAmount", g.get("kbAmount").getAsString(), "prizeName", g.get("prizeName").getAsString(),
                        "prizePrice", g.has("prizePrice") ? g.get("prizePrice").getAsString() : "",
                        "prizeIcon", g.has("prizeIcon") ? g.get("prizeIcon").getAsString() : "");
                JsonObject share = seed.getAsJsonObject("raffle").getAsJsonObject("share");
                d.addProperty("shareTitle", share.get("shareTitle").getAsString());
                d.addProperty("shareContent", g.get("groupName").getAsString() + " " + prizeInfo(g));
                d.addProperty("shareUrl", share.get("shareUrl").getAsString() + w.recordId);
                d.addProperty("sharePic", share.get("sharePic").getAsString());
                return ok(d);
            }
        }
        throw fail("中奖记录不存在");
    }

    // ---------------------------------------------------------------- prize shows

    JsonObject getUserShowList(Req r) {
        shop.need(r);
        List<Long> times = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        for (Show s : shows) {
            times.add(s.createTime);
            items.add(obj("cTime", String.valueOf(s.createTime), "userPhone", s.userPhone, "winningNo", s.winningNo,
                    "winningTime", s.winningTime, "prizeInfo", s.prizeInfo, "prizePic", s.prizePic,
                    "messageContent", s.messageContent, "pics", s.pics));
        }
        return page(r, times, items);
    }

    /** Shows one of the user's wins, by its code, with a text and the uploaded pictures. */
    JsonObject showLotteryOrder(Req r) {
        User u = shop.need(r);
        if (r.get("messageContent").trim().isEmpty()) throw fail("请输入晒单内容");
        for (Win w : wins(u)) {
            if (w.code.lotteryNo.equals(r.get("lotteryNo"))) {
                Show s = new Show();
                s.createTime = now();
                s.userPhone = u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
                s.winningNo = w.code.lotteryNo;
                s.winningTime = w.group.get("lastCodeTime").getAsString();
                s.prizeInfo = prizeInfo(w.group);
                s.prizePic = w.group.has("prizeIcon") ? w.group.get("prizeIcon").getAsString() : "";
                s.messageContent = r.get("messageContent");
                s.pics = r.get("pics");
                shows.add(0, s);
                return ok(null);
            }
        }
        throw fail("请选择中奖号码");
    }

    /** Keeps the uploaded file; the reply's data is its path on the file host. */
    JsonObject uploadFile(Req r) {
        shop.need(r);
        if (r.uploads().isEmpty()) throw fail("请选择文件");
        return ok(new com.google.gson.JsonPrimitive(shop.saveUpload("show", r.uploads().get(0))));
    }

    // ---------------------------------------------------------------- local activities

    /** The activities of a city. */
    JsonObject getActivityList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("cityId").getAsString().equals(r.get("cityId"))) data.add(e);
        }
        return ok(data);
    }

    /** The user joins the activity; the reply is what a share of it carries. */
    JsonObject joinActivity(Req r) {
        User u = shop.need(r);
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(r.get("activityId"))) {
                joined.computeIfAbsent(r.get("activityId"), k -> new LinkedHashSet<>()).add(u.id);
                return ok(obj("shareTitle", a.get("activityName").getAsString(), "shareText", a.get("activityIntro").getAsString(),
                        "shareIcon", a.get("coverPic").getAsString(), "shareUrl", a.get("activityUrl").getAsString()));
            }
        }
        throw fail("活动不存在");
    }
}
