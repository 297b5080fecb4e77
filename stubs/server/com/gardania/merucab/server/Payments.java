// Local stand-in for the payment backend and gateways: wallets linked per user with balances, wallet OTPs, add-money orders and their gateway pages, saved cards, the default provider.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.GSON;
import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.LocalServer.Unauthorized;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps linked wallets, OTPs, orders and saved cards in memory on this object only, and makes each
 * order's checksum and each wallet token from random bytes, so the gateway pages check a posted
 * checksum only by comparing it with the stored string; Paytm instead computes its checksum hash
 * from the request fields with a merchant key and verifies it against those fields.
 */
final class Payments {
    static final Map<Integer, String> WALLETS = new LinkedHashMap<>();
    static { WALLETS.put(99, "Cash"); WALLETS.put(2, "Paytm"); WALLETS.put(10, "Simpl"); WALLETS.put(4, "Freecharge"); WALLETS.put(1, "MobiKwik"); WALLETS.put(5, "JioMoney"); WALLETS.put(17, "QR Code"); WALLETS.put(18, "UPI"); }
    /** Paid on the spot (cash, the driver's QR code, UPI): always available, never linked. */
    static final Set<Integer> ON_THE_SPOT = Set.of(99, 17, 18);
    static final BigDecimal MAX_TOP_UP = new BigDecimal(10000), SIMPL_LIMIT = new BigDecimal(2000);

    static final long LINK_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
    static final class Wallet { String email, token; long linkedAt; BigDecimal balance = BigDecimal.ZERO; }
    static final class Card { int id; String number, network, type, bank; }
    static final class Otp { String code; int tries; }
    static final class Order { String id, mobile, token, checksum, state = "OPEN", txnId = "", msg = ""; int provider; BigDecimal amount; }
    static final class Holder { final Map<Integer, Wallet> wallets = new HashMap<>(); final List<Card> cards = new ArrayList<>(), mobikwikCards = new ArrayList<>(); int defaultProvider = 99; }

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    /** The key MobiKwik's top-up page hands out (zaakpay.js) and decrypts the posted card fields with. */
    private final String zaakpayKey = hex(8);
    static final Map<String, String> BANKS = Map.of("HDF", "HDFC Bank", "ICI", "ICICI Bank", "SBI", "State Bank of India");
    private final Map<String, Holder> holders = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> acks = new ArrayList<>();
    private int nextCard = 101, nextOrder = 1;
    private long clockOffset;

    Payments(LocalServer server) { this.server = server; }

    synchronized String otpFor(String mobile, int provider) { Otp o = otps.get(mobile + "/" + provider); return o == null ? null : o.code; }

    synchronized String balanceOf(String mobile, int provider) { Wallet w = holder(mobile).wallets.get(provider); return w == null ? null : w.balance.toPlainString(); }

    synchronized int defaultOf(String mobile) { return holder(mobile).defaultProvider; }

    /** What the number's linked wallet of this provider can pay now: its balance, Simpl's limit less its dues; null when not linked (cash, QR, UPI, cards). */
    synchronized BigDecimal available(String mobile, int provider) {
        billSimplRides(mobile);
        Wallet w = holder(mobile).wallets.get(provider);
        return w == null ? null : provider == 10 ? SIMPL_LIMIT.subtract(w.balance) : w.balance;
    }

    /** Pays a fare from the number's linked wallet of this provider (Simpl: added to its dues); false when the wallet cannot pay it. Other providers are paid outside a wallet. */
    synchronized boolean pay(String mobile, int provider, long fare) {
        BigDecimal a = available(mobile, provider), amount = BigDecimal.valueOf(fare);
        if (a == null) return true;
        if (a.compareTo(amount) < 0) return false;
        Wallet w = holder(mobile).wallets.get(provider);
        w.balance = provider == 10 ? w.balance.add(amount) : w.balance.subtract(amount);
        return true;
    }

    synchronized void advance(long seconds) { clockOffset += seconds * 1000; }

    private long now() { return System.currentTimeMillis() + clockOffset; }

    /** A wallet's link (its provider token) lasts LINK_LIFETIME_MS; after that the user signs in to it again. */
    private boolean expired(Wallet w) { return now() - w.linkedAt > LINK_LIFETIME_MS; }

    synchronized List<String> acknowledgements() { return new ArrayList<>(acks); }

    private Holder holder(String mobile) { return holders.computeIfAbsent(mobile, m -> new Holder()); }

    /** The number a call acts for: it must come with the auth token issued to that number. */
    private String owner(Req r, String mobile) {
        String token = r.header("Authorization", "Oauthtoken");
        if (mobile.isEmpty()) mobile = r.header("Mobile", "Mobilenumber");
        if (token.isEmpty() || !token.equals(server.accounts.tokenFor(mobile))) throw new Unauthorized("Auth token not issued to " + mobile);
        return mobile;
    }

    private static Map<String, Object> status(String mobile, Object provider, boolean ok, String code, String description) {
        return map("MessageCode", code, "MobileNo", mobile, "ProviderId", provider, "Status", ok ? "Success" : "Fail", "StatusCode", code, "StatusDescription", description);
    }

    private static int intOf(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; } }

    // GET WalletStatusV2?MobileNo=&requestType=
    synchronized Reply walletStatus(Req r) {
        String mobile = owner(r, r.params().getOrDefault("MobileNo", ""));
        billSimplRides(mobile);
        Holder h = holder(mobile);
        String email = server.accounts.emailOf(mobile);
        List<Object> wallets = new ArrayList<>();
        WALLETS.forEach((id, name) -> {
            Wallet w = h.wallets.get(id);
            String code = ON_THE_SPOT.contains(id) || w != null ? "55" : "52";
            wallets.add(map("ProviderId", id, "ProviderName", name, "MessageCode", code, "Status", "Success", "StatusCode", code,
                    "StatusDescription", code.equals("55") ? "Linked" : "Not linked", "Offer", "", "OfferDesc", "",
                    "EmailId", w != null ? w.email : email, "DefaultProvider", h.defaultProvider == id));
        });
        List<Object> cards = new ArrayList<>();
        for (Card c : h.cards)
            cards.add(map("EmailId", email, "MobileNo", mobile, "ProviderId", c.id, "ProviderName", "Card", "CardType", c.type, "Offer", "", "OfferDesc", "",
                    "DefaultProvider", h.defaultProvider == c.id, "Network", c.network, "BankName", c.bank, "CardNumber", c.number));
        return json(map("Status", "Success", "StatusCode", "200", "EnableAuthCard", true,
                "AuthCardInfo", "A refundable charge of Rs 1 verifies a new card.", "Wallets", wallets, "AuthCards", cards));
    }

    // POST CheckBalance {MobileNo, ProviderId}
    synchronized Reply checkBalance(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        int pid = intOf(r.json("ProviderId"));
        billSimplRides(mobile);
        Wallet w = holder(mobile).wallets.get(pid);
        if (w == null) return json(with(status(mobile, pid, false, "32", "Wallet not linked, please sign up"), "Amount", "null"));
        if (expired(w)) return json(with(status(mobile, pid, false, "31", "Wallet session expired, please sign in again"), "Amount", "null"));
        Map<String, Object> m = with(status(mobile, pid, true, "35", "Balance fetched"), "Amount", w.balance.toPlainString());
        if (pid == 10 && w.balance.signum() > 0) m.put("RedirectionUrl", "http://" + r.headers.getFirst("Host") + "/mobile/Gateway/Simpl?orderid=" + order(mobile, 10, w, w.balance).id);
        return json(m);
    }

    private static Map<String, Object> with(Map<String, Object> m, String k, Object v) { m.put(k, v); return m; }

    // POST OTPGeneration {MobileNo, EmailId (MobiKwik: none), Name, ProviderId}
    synchronized Reply otpGeneration(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        int pid = intOf(r.json("ProviderId"));
        if (ON_THE_SPOT.contains(pid) || pid == 10 || !WALLETS.containsKey(pid)) return json(status(mobile, pid, false, "25", "Unknown wallet provider"));
        // without an EmailId (MobiKwik sends none) the OTP goes out for the account's e-mail
        String email = r.json("EmailId").isEmpty() ? server.accounts.emailOf(mobile) : r.json("EmailId");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return json(status(mobile, pid, false, "23", "Please enter a valid email address"));
        Otp o = new Otp();
        // Freecharge and Jio Money send 4-digit OTPs (their OTP fields hold 4), the others 6
        o.code = pid == 4 || pid == 5 ? String.format(Locale.US, "%04d", random.nextInt(10000)) : String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(mobile + "/" + pid, o);
        return json(status(mobile, pid, true, "24", "OTP sent to " + mobile));
    }

    // POST Register {ProviderId, EmailId, WalletEmailId, Name, Otp, MobileNo}
    synchronized Reply register(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        int pid = intOf(r.json("ProviderId"));
        String key = mobile + "/" + pid, email = r.json("WalletEmailId").isEmpty() ? r.json("EmailId") : r.json("WalletEmailId");
        Otp o = otps.get(key);
        Map<String, Object> reply;
        if (o == null) reply = status(mobile, pid, false, "16", "Please request an OTP first");
        else if (!o.code.equals(r.json("Otp").trim())) {
            reply = status(mobile, pid, false, "17", "Invalid OTP");
            if (++o.tries >= 3) otps.remove(key);
        } else {
            otps.remove(key);
            Wallet w = holder(mobile).wallets.computeIfAbsent(pid, p -> new Wallet());
            w.email = email;
            w.token = hex(16);
            w.linkedAt = now();
            reply = status(mobile, pid, true, "15", "Wallet linked");
        }
        reply.put("EmailId", email);
        return json(reply);
    }

    // GET AddMoney?MobileNo=&ProviderId=&Amount=&EmailId=
    synchronized Reply addMoney(Req r) {
        String mobile = owner(r, r.params().getOrDefault("MobileNo", ""));
        int pid = intOf(r.params().getOrDefault("ProviderId", ""));
        Wallet w = holder(mobile).wallets.get(pid);
        BigDecimal amount;
        try { amount = new BigDecimal(r.params().getOrDefault("Amount", "")); } catch (Exception e) { amount = BigDecimal.ZERO; }
        if (w == null) return json(status(mobile, pid, false, "32", "Wallet not linked, please sign up"));
        if (expired(w)) return json(status(mobile, pid, false, "31", "Wallet session expired, please sign in again"));
        if (amount.signum() <= 0 || amount.compareTo(MAX_TOP_UP) > 0) return json(status(mobile, pid, false, "77", "Please enter an amount between 1 and " + MAX_TOP_UP));
        Order o = order(mobile, pid, w, amount);
        String host = "http://" + r.headers.getFirst("Host") + "/mobile/";
        Map<String, Object> m = status(mobile, pid, true, "76", "Order created");
        m.putAll(map("OrderId", o.id, "Amount", amount.toPlainString(), "EmailId", w.email, "Checksum", o.checksum, "MerchantId", "MERU" + pid,
                "MerchantName", "CityRide Cabs"));
        if (pid == 2) m.putAll(map("REQUEST_TYPE", "ADD_MONEY", "CUST_ID", mobile, "MID", "MERU2", "TXN_AMOUNT", amount.toPlainString(),
                "CHANNEL_ID", "WAP", "INDUSTRY_TYPE_ID", "Retail", "WEBSITE", "CityRideWAP", "THEME", "merchant", "URL", host + "Gateway/Paytm",
                "CALLBACK_URL", "http://closewindowpaytym/", "SSO_TOKEN", w.token, "CHECKSUMHASH", o.checksum));
        if (pid == 4) m.put("PaymentParams", GSON.toJson(map("callbackUrl", "http://closewindowpaytym/", "channel", "ANDROID", "checksum", o.checksum,
                "loginToken", w.token, "merchantId", "MERU4", "metadata", o.id)));
        if (pid == 5) m.put("PaymentData", "extRef=" + o.id + "&amount=" + amount.toPlainString() + "&checksum=" + o.checksum + "&token=" + w.token
                + "&returnUrl=" + enc("http://closewindowpaytym/"));
        return json(m);
    }

    private Order order(String mobile, int pid, Wallet w, BigDecimal amount) {
        Order o = new Order();
        o.id = "ORD" + (nextOrder++) + hex(3).toUpperCase(Locale.US);
        o.mobile = mobile; o.provider = pid; o.amount = amount; o.token = w.token;
        o.checksum = hex(16);
        orders.put(o.id, o);
        return o;
    }

    // Gateway/Paytm (GET with the order's fields), Gateway/Freecharge, Gateway/Jio and Gateway/MobiKwik (POSTed forms): the payment page, a form posting them back
    synchronized Reply gatewayPage(Req r) {
        String kind = r.path.substring(r.path.lastIndexOf('/') + 1);
        Map<String, String> p = r.method.equals("POST") ? r.form() : r.params();
        if (p.containsKey("action")) return kind.equals("MobiKwik") ? mobikwikPay(p) : gatewayPay(kind, p);
        String[] k = GATEWAY_FIELDS.get(kind);
        Order o = orders.get(p.getOrDefault(k[0], ""));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Add money</title></head><body><h1>Add Rs ")
                .append(esc(p.getOrDefault(k[1], ""))).append(" to your ").append(kind).append(" wallet</h1><p>Order ").append(esc(p.getOrDefault(k[0], "")))
                .append(o == null ? " is unknown" : "").append("</p><form method=\"post\" action=\"/mobile/Gateway/").append(kind).append("\">");
        p.forEach((key, v) -> html.append("<input type=\"hidden\" name=\"").append(esc(key)).append("\" value=\"").append(esc(v)).append("\">"));
        html.append("<button name=\"action\" value=\"pay\">Pay</button><button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString());
    }

    /** Per gateway: the posted names of the order id, amount, checksum, wallet token and callback URL. */
    static final Map<String, String[]> GATEWAY_FIELDS = Map.of(
            "Paytm", new String[]{"ORDER_ID", "TXN_AMOUNT", "CHECKSUMHASH", "SSO_TOKEN", "CALLBACK_URL"},
            "Freecharge", new String[]{"metadata", "amount", "checksum", "loginToken", "callbackUrl"},
            "Jio", new String[]{"extRef", "amount", "checksum", "token", "returnUrl"},
            "MobiKwik", new String[]{"orderid", "amount", "checksum", "mid", ""});

    /** The posted payment form: paid only when it names an open order of this wallet, with its amount, checksum and the wallet's token. */
    private Reply gatewayPay(String kind, Map<String, String> f) {
        String[] k = GATEWAY_FIELDS.get(kind);
        Order o = orders.get(f.getOrDefault(k[0], ""));
        String code, msg;
        if (o == null) { code = "334"; msg = "Invalid Order ID"; }
        else if (!o.state.equals("OPEN")) { code = "325"; msg = "Duplicate order id"; }
        else if ("cancel".equals(f.get("action"))) { code = "141"; msg = "User has not completed transaction."; o.state = "CANCELLED"; }
        else if (!o.checksum.equals(f.get(k[2])) || !o.token.equals(f.get(k[3])) || (f.containsKey("MOBILE_NO") && !o.mobile.equals(f.get("MOBILE_NO")))) { code = "330"; msg = "Checksum or token mismatch"; o.state = "FAILED"; }
        else if (!sameAmount(o.amount, f.get(k[1]))) { code = "227"; msg = "Amount does not match the order"; o.state = "FAILED"; }
        else {
            Wallet w = holder(o.mobile).wallets.get(o.provider);
            if (w == null || !o.token.equals(w.token)) { code = "330"; msg = "Wallet no longer linked"; o.state = "FAILED"; }
            else { w.balance = w.balance.add(o.amount); o.state = "PAID"; code = "01"; msg = "Txn Success"; }
        }
        boolean paid = code.equals("01");
        if (o != null) o.txnId = paid ? "TXN" + hex(6) : "";
        Map<String, Object> result;
        if (kind.equals("Freecharge")) {
            Wallet w = o == null ? null : holder(o.mobile).wallets.get(o.provider);
            result = map("walletBalance", w == null ? "" : w.balance.toPlainString(), "errorCode", paid ? "" : code, "errorMessage", paid ? "" : msg,
                    "status", paid ? "COMPLETED" : "FAILED", "checksum", f.getOrDefault(k[2], ""), "metadata", f.getOrDefault(k[0], ""));
        } else if (kind.equals("Jio")) {
            result = map("response", (paid ? "SUCCESS|" : "FAILURE|") + msg + "|" + (o == null ? "" : o.txnId), "returnUrl", f.getOrDefault(k[4], ""),
                    "extRef", f.getOrDefault(k[0], ""), "mercSite", "CityRide", "cardref", "", "hasconfee", "N");
        } else {
            result = map("MID", f.getOrDefault("MID", ""), "ORDERID", f.getOrDefault(k[0], ""), "TXNAMOUNT", f.getOrDefault(k[1], ""),
                    "CURRENCY", "INR", "TXNID", o == null ? "" : o.txnId, "STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE", "RESPCODE", code, "RESPMSG", msg,
                    "GATEWAYNAME", "WALLET", "PAYMENTMODE", "PPI");
        }
        String callback = f.getOrDefault(k[4], "");
        return redirect((callback.isEmpty() ? "http://closewindowpaytym/" : callback) + URLEncoder.encode(GSON.toJson(result), StandardCharsets.UTF_8));
    }

    /** The posted MobiKwik top-up (paymenttype SC saved card, CC/DC new card, NB net banking): paid when it matches its open order and the card or bank is valid; ends at its result page. */
    private Reply mobikwikPay(Map<String, String> f) {
        Order o = orders.get(f.getOrDefault("orderid", ""));
        Holder h = o == null ? null : holder(o.mobile);
        Wallet w = h == null ? null : h.wallets.get(1);
        String type = f.getOrDefault("paymenttype", ""), error = null, number = decrypt(f.get("ccnumber"));
        int month = intOf(decrypt(f.get("expmonth"))), year = intOf(decrypt(f.get("expyear")));
        if (o == null || o.provider != 1 || !o.state.equals("OPEN")) return redirect("mobilePaymentResponse.do?orderid=" + enc(f.getOrDefault("orderid", "")));
        if ("cancel".equals(f.get("action"))) error = "User cancelled the transaction";
        else if (!o.checksum.equals(f.get("checksum")) || !o.mobile.equals(f.get("cell")) || !"MERU1".equals(f.get("mid"))) error = "Checksum mismatch";
        else if (!sameAmount(o.amount, f.get("amount"))) error = "Amount does not match the order";
        else if (w == null || !o.token.equals(w.token)) error = "Wallet no longer linked";
        else if (type.equals("NB")) { if (!BANKS.containsKey(f.getOrDefault("bankname", ""))) error = "Please choose a bank"; }
        else if (type.equals("SC") && h.mobikwikCards.stream().noneMatch(c -> String.valueOf(c.id).equals(f.get("cardId")))) error = "Saved card not found";
        else if (!type.equals("SC") && !type.matches("CC|DC")) error = "Unknown payment type";
        else if (!type.equals("SC") && (!number.matches("\\d{12,19}") || !luhn(number))) error = "Invalid card number";
        else if (!type.equals("SC") && (month < 1 || month > 12 || year < 2000 || YearMonth.of(year, month).isBefore(YearMonth.now()))) error = "Card has expired or the expiry date is invalid";
        else if (!decrypt(f.get("cvv")).matches("\\d{3,4}")) error = "Invalid CVV";
        else if (!type.equals("SC") && "true".equals(f.get("saveCard"))) {
            Card c = new Card();
            c.id = nextCard++;
            c.number = "XXXX XXXX XXXX " + number.substring(number.length() - 4);
            h.mobikwikCards.add(c);
        }
        if (error == null) { w.balance = w.balance.add(o.amount); o.state = "PAID"; o.txnId = "MK" + hex(6); }
        else { o.state = "FAILED"; o.msg = error; }
        return redirect("mobilePaymentResponse.do?orderid=" + enc(o.id));
    }

    /** A card field as MobiKwik's page encrypted it with zaakpayKey (each character's code plus the key's, comma-separated); "" when it is not one. */
    private String decrypt(String s) {
        StringBuilder out = new StringBuilder();
        try {
            String[] p = s.split(",");
            for (int i = 0; i < p.length; i++) out.append((char) (Integer.parseInt(p[i].trim()) - zaakpayKey.charAt(i % zaakpayKey.length())));
        } catch (Exception e) { return ""; }
        return out.toString();
    }

    // GET Gateway/mobilePaymentResponse.do?orderid=: the top-up's outcome in the elements the app's web view reads
    synchronized Reply mobikwikResult(Req r) {
        Order o = orders.get(r.params().getOrDefault("orderid", ""));
        boolean paid = o != null && o.state.equals("PAID");
        String body = "<status>" + (paid ? "SUCCESS" : "FAILURE") + "</status><txid>" + (o == null ? "" : o.txnId) + "</txid>"
                + (paid ? "<amount>" + o.amount.toPlainString() + "</amount>" : "<errorMsg>" + esc(o == null ? "Invalid Order ID" : o.msg) + "</errorMsg>");
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body>" + body + "</body></html>");
    }

    // GET zaakpay.js: the page's encryption key; GET paymentmappings: the banks net banking can pay from
    Reply zaakpayKey(Req r) { return new Reply(200, "application/javascript", "var key = '" + zaakpayKey + "';\n"); }

    Reply bankList(Req r) {
        List<String> banks = new ArrayList<>();
        BANKS.forEach((code, name) -> banks.add(code + "|" + name));
        return json(map("failure", false, "data", List.of(map("netBankingMappings", banks))));
    }

    // POST FetchCards {MobileNo, ProviderId}: the MobiKwik cards saved at earlier top-ups
    synchronized Reply fetchCards(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        Holder h = holder(mobile);
        Wallet w = h.wallets.get(1);
        String code = w == null ? "42" : expired(w) ? "41" : h.mobikwikCards.isEmpty() ? "47" : "46";
        List<Object> cards = new ArrayList<>();
        for (Card c : code.equals("46") ? h.mobikwikCards : List.<Card>of()) cards.add(map("CardId", String.valueOf(c.id), "CardNumber", c.number));
        return json(with(status(mobile, 1, code.equals("46"), code, code.equals("46") ? "Cards fetched" : code.equals("47") ? "No saved cards"
                : code.equals("41") ? "Wallet session expired, please sign in again" : "Wallet not linked, please sign up"), "Cards", cards));
    }

    // POST DeleteCard {MobileNo, ProviderId, CardId}
    synchronized Reply deleteMobikwikCard(Req r) {
        String mobile = owner(r, r.json("MobileNo")), id = r.json("CardId");
        Holder h = holder(mobile);
        Wallet w = h.wallets.get(1);
        boolean gone = w != null && !expired(w) && h.mobikwikCards.removeIf(c -> String.valueOf(c.id).equals(id));
        String code = w == null ? "82" : expired(w) ? "81" : gone ? "86" : "83";
        return json(with(status(mobile, 1, gone, code, gone ? "Card deleted" : code.equals("83") ? "Card not found" : "Please sign in to the wallet again"), "CardId", id));
    }

    /** Rides paid with Simpl pay-later that have ended since: their fares are added to the number's Simpl dues (Simpl linked). */
    private void billSimplRides(String mobile) {
        long fares = server.trips.endedSimplFares(mobile);
        Wallet w = holder(mobile).wallets.get(10);
        if (fares > 0 && w != null) w.balance = w.balance.add(BigDecimal.valueOf(fares));
    }

    // POST Gateway/Simpl/ZeroClickToken (form phone, email, zero_click_token): Simpl tells the merchant of a zero-click token it granted; Simpl is linked for that user
    synchronized Reply simplToken(Req r) {
        String mobile = r.form("phone"), token = r.form("zero_click_token"), email = server.accounts.emailOf(mobile);
        if (token.isEmpty() || email.isEmpty() || !email.equalsIgnoreCase(r.form("email")))
            return json(400, map("status", "FAILED", "message", "No such user"));
        Wallet w = holder(mobile).wallets.computeIfAbsent(10, p -> new Wallet());
        w.token = token;
        w.linkedAt = now();
        w.email = email;
        return json(map("status", "SUCCESS"));
    }

    // POST Gateway/Simpl?orderid= (form phone, email): Simpl's dues page, opened by the Simpl SDK at the RedirectionUrl of a Simpl balance; settles that user's dues
    synchronized Reply simplDues(Req r) {
        Order o = orders.get(r.params().getOrDefault("orderid", ""));
        Wallet w = o == null ? null : holder(o.mobile).wallets.get(10);
        String error = o == null || o.provider != 10 ? "Invalid Order ID" : !o.state.equals("OPEN") ? "Dues already settled"
                : !o.mobile.equals(r.form("phone")) ? "This link belongs to another user" : w == null || w.balance.compareTo(o.amount) < 0 ? "Dues have changed" : null;
        if (error != null) return json(400, map("status", "FAILED", "message", error));
        w.balance = w.balance.subtract(o.amount);
        o.state = "PAID";
        o.txnId = "SIMPL" + hex(6);
        return json(map("status", "SUCCESS", "transaction_id", o.txnId, "amount", o.amount.toPlainString()));
    }

    private static boolean sameAmount(BigDecimal a, String b) { try { return a.compareTo(new BigDecimal(b)) == 0; } catch (Exception e) { return false; } }

    // POST Acknowledge {MobileNo, ProviderId, OrderId, Status, Reason, TransactionID, ...}
    synchronized Reply acknowledge(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        Order o = orders.get(r.json("OrderId"));
        boolean ok = o != null && o.mobile.equals(mobile) && o.state.equals("PAID") == r.json("Status").matches("TXN_SUCCESS|SUCCESSFUL|SUCCESS");
        if (ok) acks.add(o.id + " " + r.json("Status"));
        return json(status(mobile, r.json("ProviderId"), ok, ok ? "85" : "84", ok ? "Acknowledged" : "Order or status does not match"));
    }

    // POST mobile/Wallet/v1/Balance {MobileNo, requestType} (DefaultWalletBalanceParser): the number's default payment, a linked wallet (what it can pay), a saved card,
    // else cash (99, balance 0: paid on the spot)
    synchronized Reply balance(Req r) {
        String mobile = r.json("MobileNo");
        if (!mobile.matches("\\d{10}")) return json(map("Status", "Fail", "StatusCode", 400, "Message", "Invalid mobile number"));
        Holder h = holder(mobile);
        Card card = h.cards.stream().filter(c -> c.id == h.defaultProvider).findFirst().orElse(null);
        BigDecimal balance = available(mobile, h.defaultProvider);
        int id = card != null || balance != null ? h.defaultProvider : 99;
        Map<String, Object> info = map("ProviderId", id, "ProviderName", card != null ? card.number : WALLETS.get(id), "Balance", balance == null ? 0 : balance,
                "ExtraBlockPercentage", 0, "ProviderType", card != null ? "card" : balance != null ? "wallet" : "cash");
        if (card != null) info.put("Network", card.network);
        return json(map("Status", "Success", "StatusCode", 200, "Info", info));
    }

    // POST UpdateProvider {MobileNo, ProviderId}
    synchronized Reply updateProvider(Req r) {
        String mobile = owner(r, r.json("MobileNo"));
        int pid = intOf(r.json("ProviderId"));
        Holder h = holder(mobile);
        boolean own = ON_THE_SPOT.contains(pid) || h.wallets.containsKey(pid) || h.cards.stream().anyMatch(c -> c.id == pid);
        if (own) h.defaultProvider = pid;
        return json(status(mobile, pid, own, own ? "66" : "67", own ? "Default payment mode updated" : "Payment mode not linked"));
    }

    // POST MeruPaymentApp/v1/deleteCard {CardId}
    synchronized Reply deleteCard(Req r) {
        Holder h = holder(owner(r, ""));
        int id = intOf(r.json("CardId"));
        Card card = h.cards.stream().filter(c -> c.id == id).findFirst().orElse(null);
        if (card == null) return json(map("StatusCode", 100, "StatusMessage", "Card not found"));
        if (h.defaultProvider == id) return json(map("StatusCode", 100, "StatusMessage", "Your default card cannot be removed"));
        h.cards.remove(card);
        return json(map("StatusCode", 200, "StatusMessage", "Success"));
    }

    // POST MeruPaymentWeb/RazorAddCard (form fullname, email, apprequestid, Authorization, Mobile, ...): the card page
    synchronized Reply addCardPage(Req r) {
        String mobile = r.form("Mobile"), token = r.form("Authorization");
        if (token.isEmpty() || !token.equals(server.accounts.tokenFor(mobile))) return redirect("https://closewindow/Unauthorised?message=Session+expired");
        String html = "<!DOCTYPE html><html><head><title>Add card</title></head><body><h1>Add a card for " + esc(r.form("fullname")) + "</h1>"
                + "<form method=\"post\" action=\"/mobile/MeruPaymentWeb/RazorAddCard/Save\">"
                + "<input type=\"hidden\" name=\"Mobile\" value=\"" + esc(mobile) + "\"><input type=\"hidden\" name=\"Authorization\" value=\"" + esc(token) + "\">"
                + "<input type=\"hidden\" name=\"apprequestid\" value=\"" + esc(r.form("apprequestid")) + "\">"
                + "<input name=\"card_number\"><input name=\"expiry_month\"><input name=\"expiry_year\"><input name=\"cvv\"><input name=\"bank\">"
                + "<button name=\"action\" value=\"save\">Save</button><button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    // POST MeruPaymentWeb/RazorAddCard/Save: saves the card when its number, expiry and CVV are valid
    synchronized Reply addCardSave(Req r) {
        String mobile = r.form("Mobile"), token = r.form("Authorization");
        if (token.isEmpty() || !token.equals(server.accounts.tokenFor(mobile))) return redirect("https://closewindow/Unauthorised?message=Session+expired");
        if ("cancel".equals(r.form("action"))) return redirect("https://closewindow/cancelled?message=" + enc("Card not added"));
        String number = r.form("card_number").replaceAll("[\\s-]", "");
        int month = intOf(r.form("expiry_month")), year = intOf(r.form("expiry_year"));
        if (year >= 0 && year < 100) year += 2000;
        String error = null;
        if (!number.matches("\\d{12,19}") || !luhn(number)) error = "Invalid card number";
        else if (month < 1 || month > 12 || year < 0 || YearMonth.of(year, month).isBefore(YearMonth.now())) error = "Card has expired or the expiry date is invalid";
        else if (!r.form("cvv").matches("\\d{3,4}")) error = "Invalid CVV";
        if (error != null) return redirect("https://closewindow/failed?message=" + enc(error));
        Card c = new Card();
        c.id = nextCard++;
        c.number = "XXXX XXXX XXXX " + number.substring(number.length() - 4);
        c.network = number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard" : "RuPay";
        c.type = number.startsWith("4") ? "credit" : "debit";
        c.bank = r.form("bank").isEmpty() ? "null" : r.form("bank");
        holder(mobile).cards.add(c);
        return redirect("https://closewindow/success?message=" + enc("Card added successfully") + "&mpid=" + c.id);
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Reply redirect(String location) {
        Reply r = new Reply(302, "text/html; charset=utf-8", "<a href=\"" + esc(location) + "\">Continue</a>");
        r.headers.put("Location", location);
        return r;
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
}
