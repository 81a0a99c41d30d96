/*
 * Stands in for the backend's wallet calls: refills from the saved card (/v7/refill-profile-wallet),
 * from a new card that is saved (/v7/create-profile-wallet) or not (/v7/refill-card-wallet), and
 * withdrawals to a bank account or PayPal (/v7/wallet-redeem). The balance and saved card are the
 * user's in State. A refusal is {"status":"error","data":{"message":...}}, where the wallet screens
 * read it. Card charges are a billing service: once the request's checks pass, this plain stand-in
 * declines every charge, unless `paid` is set, which only code among the tests does.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.Map;

public class WalletApi {

    /** False: every card charge is declined. Set only by code among the tests. */
    public static boolean paid;

    public static void register(BackendServer server) {
        server.route("/v7/refill-profile-wallet", p -> refill(server.state, p, false, false));
        server.route("/v7/create-profile-wallet", p -> refill(server.state, p, true, true));
        server.route("/v7/refill-card-wallet", p -> refill(server.state, p, true, false));
        server.route("/v7/wallet-redeem", p -> redeem(server.state, p));
    }

    /** user_id, access_token, wallet_id, amount; with a new card also credit_card_name, credit_card_no, expiry_month, expiry_year (2 digits), cvd. */
    static String refill(State state, Map<String, String> p, boolean newCard, boolean saveCard) {
        State.User u = owner(state, p);
        BigDecimal amount = amount(p.get("amount"));
        String number = p.get("credit_card_no") == null ? "" : p.get("credit_card_no").replaceAll("[ -]", "");
        if (u == null) {
            return refused("Please log in again.");
        } else if (amount == null) {
            return refused("Please enter an amount above zero.");
        } else if (!newCard && u.cardNo.isEmpty()) {
            return refused("You have no saved card. Please enter a card.");
        } else if (newCard && (UserApi.blank(p.get("credit_card_name")) || !number.matches("\\d{12,19}"))) {
            return refused("Please enter the name and number of a valid card.");
        } else if (newCard && !String.valueOf(p.get("cvd")).matches("\\d{3,4}")) {
            return refused("Please enter the card's 3 or 4 digit security code.");
        } else if (newCard && expired(p.get("expiry_month"), p.get("expiry_year"))) {
            return refused("This card has expired.");
        } else if (!paid) {
            return refused("Your card was declined. Nothing was charged.");
        }
        if (saveCard) {
            u.cardNo = "*".repeat(number.length() - 4) + number.substring(number.length() - 4);
        }
        u.deposit = u.deposit.add(amount);
        return wallet(u, "$" + amount.toPlainString() + " has been added to your wallet.");
    }

    /** user_id, access_token, wallet_id, amount, and paypal_email or bank_account_no + bank_account_name (+ bank_id/bank_transit or routing_number). */
    static String redeem(State state, Map<String, String> p) {
        State.User u = owner(state, p);
        BigDecimal amount = amount(p.get("amount"));
        boolean paypal = !UserApi.blank(p.get("paypal_email"));
        if (u == null) {
            return refused("Please log in again.");
        } else if (amount == null) {
            return refused("Please enter an amount above zero.");
        } else if (amount.compareTo(u.deposit) > 0) {
            return refused("You can't withdraw more than your balance of $" + UserApi.walletInfo(u).get("user_deposit").getAsString() + ".");
        } else if (!paypal && (UserApi.blank(p.get("bank_account_no")) || UserApi.blank(p.get("bank_account_name")))) {
            return refused("Please enter the bank account's name and number.");
        }
        u.deposit = u.deposit.subtract(amount);
        return wallet(u, "Your transfer of $" + amount.toPlainString() + " to " + (paypal ? p.get("paypal_email") : "your bank account") + " has been requested.");
    }

    /** The caller, when the token is good and wallet_id is the caller's wallet; null otherwise. */
    private static State.User owner(State state, Map<String, String> p) {
        State.User u = state.signedIn(p);
        return u != null && !u.walletId.isEmpty() && u.walletId.equals(p.get("wallet_id")) ? u : null;
    }

    /** A positive amount with at most 2 decimals; null otherwise. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean expired(String month, String year) {
        try {
            return YearMonth.of(2000 + Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static String wallet(State.User u, String message) {
        JsonObject reply = BackendServer.reply("success", message);
        reply.add("walletInfo", UserApi.walletInfo(u));
        return reply.toString();
    }

    private static String refused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("data", UserApi.obj("message", message));
        return reply.toString();
    }
}
