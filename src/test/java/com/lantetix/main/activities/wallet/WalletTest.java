/*
 * Runs refills and withdrawals end to end: the wallet screen, the refill pager and the withdrawal
 * screens run under Robolectric, while their calls go to the backend returned by AppHost.server(),
 * whose State holds each user's balance. setUp gives one user a 40.00 deposit and the other none
 * and no saved card. tearDown clears both tokens, resets the charge flag and points the app back
 * at that backend. WalletApi.paid decides whether a charge goes through, so tests expecting a
 * charge set it first. Balances are checked in State and on the wallet screen after a pause and
 * resume.
 */
package com.lantetix.main.activities.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.fragments.wallet.RifillFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import backend.BackendServer;
import backend.State;
import backend.WalletApi;

import static com.lantetix.main.activities.HomeActivityTest.loggedIn;
import static com.lantetix.main.activities.HomeActivityTest.message;
import static com.lantetix.main.activities.HomeActivityTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: refills and withdrawals through the real screens against the stand-in's balance. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The backend whose State the tests seed before each run and read balances from afterwards.
     */
    BackendServer server;
    Application app;
    State.User alice, bob;

    @Before
    public void setUp() {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        alice = server.state.user("101", null);
        bob = server.state.user("102", null);
        // Reset before every test, so a charge or withdrawal in one test does not carry into the
        // next.
        alice.deposit = new BigDecimal("40.00");
        bob.deposit = BigDecimal.ZERO;
        // An empty card number means no saved card, so this user's refill has to go through the
        // card page.
        bob.cardNo = "";
    }

    @After
    public void tearDown() {
        alice.accessToken = "";
        bob.accessToken = "";
        // Charges are declined by default, which aDeclinedChargeShowsItsRefusalAndLeavesTheBalance
        // relies on by never setting the flag.
        WalletApi.paid = false;
        AppHost.server(); // points the app back at the stand-in
    }

    /** The refill pager, opened from the wallet screen as a user would. */
    private Activity refill(ActivityController<WalletInfoActivity> wallet) {
        // The tap only records a started intent. nextStarted waits up to 1000 ms for it, and
        // launch then creates the pager.
        wallet.get().findViewById(R.id.refillButton).performClick();
        Activity refill = AppHost.launch(AppHost.nextStarted(1000)).get();
        // A condition that is already true, with no timeout, just runs the pending work once, so
        // the pager's fragments are attached before page() looks for them.
        AppHost.runUntil(() -> true, 0);
        return refill;
    }

    /**
     * Looks for the attached pager fragment with the given page number; in these tests page 0 is
     * the amount and page 1 the card form. Fails the test if no attached fragment has that number,
     * for example before the pager has created that page.
     */
    private static View page(Activity refill, int number) {
        for (Fragment f : ((RifillActivity) refill).getSupportFragmentManager().getFragments()) {
            if (((RifillFragment) f).getPageNumber() == number) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + number);
    }

    /**
     * Waits up to 5000 ms until the shown alert's message equals the text, failing otherwise.
     * Returns that alert so a test can press its buttons.
     */
    private static AlertDialog alertSaying(String text) {
        assertTrue(AppHost.runUntil(() -> shownAlert() != null && message(shownAlert()).equals(text), 5000));
        return shownAlert();
    }

    @Test
    public void refillFromTheSavedCardRaisesTheBalance() {
        WalletApi.paid = true;
        loggedIn(server, "alice@example.com", "alice123");
        ActivityController<WalletInfoActivity> wallet = AppHost.launch(new Intent(app, WalletInfoActivity.class));
        assertTrue(AppHost.visibleTexts(wallet.get()).contains("40.00 CAD"));
        Activity refill = refill(wallet);
        View amount = page(refill, 0);
        // Picks the fixed 25 amount and ticks the card box on the amount page; Next then charges
        // without this test ever opening the card page.
        amount.findViewById(R.id.doller25).performClick();
        amount.findViewById(R.id.saveCardCheckBox).performClick();
        amount.findViewById(R.id.walletNextBtntn).performClick();
        alertSaying(app.getString(R.string.refill_success)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> true, 0);

        // 40.00 plus 25 gives 65.00. BigDecimal.equals also compares scale, so the stored balance
        // must keep two decimals.
        assertEquals(new BigDecimal("65.00"), alice.deposit);
        assertTrue(refill.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refill).getResultCode());
        // The new balance is returned to the wallet screen as a string extra.
        assertEquals("65.00", shadowOf(refill).getResultIntent().getStringExtra("deposit"));
        // After pause and resume, the wallet screen must show the new balance.
        wallet.pause().resume();
        assertTrue(AppHost.visibleTexts(wallet.get()).contains("65.00 CAD"));
    }

    @Test
    public void refillWithANewCardSavesTheCard() {
        WalletApi.paid = true;
        loggedIn(server, "bob@example.com", "bob123");
        ActivityController<WalletInfoActivity> wallet = AppHost.launch(new Intent(app, WalletInfoActivity.class));
        Activity refill = refill(wallet);
        View amount = page(refill, 0);
        amount.findViewById(R.id.enterYourUnits).performClick();
        ((EditText) amount.findViewById(R.id.enterYourUnits)).setText("30");
        amount.findViewById(R.id.walletNextBtntn).performClick();
        // With a typed amount, Next moves the pager to page 1, the card form, which is read only
        // after this idle pass.
        AppHost.runUntil(() -> true, 0);
        View card = page(refill, 1);
        ((EditText) card.findViewById(R.id.cardName)).setText("Bob Tremblay");
        ((EditText) card.findViewById(R.id.cardNumber)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.cvv)).setText("123");
        ((Spinner) card.findViewById(R.id.yearSpn)).setSelection(1); // next year: the card is valid
        ((CheckBox) card.findViewById(R.id.saveCardCheckBox)).setChecked(true);
        card.findViewById(R.id.submitBtn).performClick();
        alertSaying(app.getString(R.string.refill_success));

        // compareTo ignores scale, so 30 matches whether the backend stores 30 or 30.00.
        assertEquals(0, new BigDecimal("30").compareTo(bob.deposit));
        // Only the last four digits are kept; the rest are masked with asterisks.
        assertEquals("************1111", bob.cardNo);
        wallet.pause().resume();
        assertTrue(AppHost.visibleTexts(wallet.get()).contains(app.getString(R.string.wallet_saved_card, "************1111")));
    }

    @Test
    public void aDeclinedChargeShowsItsRefusalAndLeavesTheBalance() {
        loggedIn(server, "alice@example.com", "alice123");
        ActivityController<WalletInfoActivity> wallet = AppHost.launch(new Intent(app, WalletInfoActivity.class));
        Activity refill = refill(wallet);
        View amount = page(refill, 0);
        amount.findViewById(R.id.doller25).performClick();
        amount.findViewById(R.id.saveCardCheckBox).performClick();
        amount.findViewById(R.id.walletNextBtntn).performClick();
        // WalletApi.paid is left false here, so the charge is refused, its message shown, and the
        // balance kept.
        alertSaying("Your card was declined. Nothing was charged.");

        assertEquals(new BigDecimal("40.00"), alice.deposit);
        wallet.pause().resume();
        assertTrue(AppHost.visibleTexts(wallet.get()).contains("40.00 CAD"));
    }

    @Test
    public void refillWithTheServerDownShowsTheServerAlert() {
        loggedIn(server, "alice@example.com", "alice123");
        Activity refill = refill(AppHost.launch(new Intent(app, WalletInfoActivity.class)));
        View amount = page(refill, 0);
        amount.findViewById(R.id.doller25).performClick();
        amount.findViewById(R.id.saveCardCheckBox).performClick();
        // Set just before Next, so the charge request goes to a port with nothing listening; the
        // AppHost.server() call in tearDown restores the address.
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        amount.findViewById(R.id.walletNextBtntn).performClick();
        assertTrue(AppHost.runUntil(() -> shownAlert() != null, 5000));
        // A failed connection shows the app's own remote-server message rather than text from a
        // server.
        assertEquals(app.getString(R.string.error_remote_server_message), message(shownAlert()));
    }

    @Test
    public void bankTransferOfTenLowersTheBalance() {
        loggedIn(server, "alice@example.com", "alice123");
        Activity method = AppHost.launch(new Intent(app, SelectTransferMethodActivity.class)).get();
        method.findViewById(R.id.bankTransferBtn).performClick();
        // The bank form is launched from the intent the method screen started; the instanceof
        // check proves the bank button led there.
        Activity bank = AppHost.launch(AppHost.nextStarted(1000)).get();
        assertTrue(bank instanceof BankTransferActivity);
        ((EditText) bank.findViewById(R.id.transferAmoun)).setText("10");
        ((EditText) bank.findViewById(R.id.accountName)).setText("Alice Martin");
        ((EditText) bank.findViewById(R.id.accountNumber)).setText("1234567");
        ((EditText) bank.findViewById(R.id.bankNumber)).setText("003");
        ((EditText) bank.findViewById(R.id.transitNumber)).setText("12345");
        bank.findViewById(R.id.submitBtn).performClick();
        alertSaying("Your transfer of $10 to your bank account has been requested.");
        // 40.00 minus 10 leaves 30.00, which the bank screen also returns as its deposit extra.
        assertEquals(new BigDecimal("30.00"), alice.deposit);
        assertEquals("30.00", shadowOf(bank).getResultIntent().getStringExtra("deposit"));
    }

    @Test
    public void paypalTransferAboveTheBalanceIsRefusedWithTheServersMessage() {
        loggedIn(server, "alice@example.com", "alice123");
        Activity method = AppHost.launch(new Intent(app, SelectTransferMethodActivity.class)).get();
        method.findViewById(R.id.paypalTransferBtn).performClick();
        Activity paypal = AppHost.launch(AppHost.nextStarted(1000)).get();
        ((EditText) paypal.findViewById(R.id.amount)).setText("100");
        ((EditText) paypal.findViewById(R.id.paypalEmail)).setText("alice@example.com");
        paypal.findViewById(R.id.submitBtn).performClick();
        // 100 is above the 40.00 balance, so the server refuses with its own message and the
        // balance does not change.
        alertSaying("You can't withdraw more than your balance of $40.00.");
        assertEquals(new BigDecimal("40.00"), alice.deposit);
    }
}
