/*
 * Shows the stored wallet balance with its currency and the saved card, and launches the refill
 * and withdrawal screens from layout onClick handlers. Both values are read in onResume, so
 * changes stored while another screen was open appear when the user returns.
 */
package com.lantetix.main.activities.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet: balance and saved card as stored at login and by each refill or withdrawal; refill
 * opens the refill pager, withdraw the choice of bank or PayPal transfer.
 */
public class WalletInfoActivity extends InstabugActivity {
    /**
     * Request code for the refill screen. This class has no onActivityResult, so the refill
     * outcome shows up only through the re-read in onResume.
     */
    static final int REFILL = 1;
    TextView depositText, cardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallet_info);
        depositText = (TextView) findViewById(R.id.depositText);
        cardText = (TextView) findViewById(R.id.cardText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // every refill and withdrawal stores the new walletInfo, so it is read again here
        String deposit = "0.00";
        try {
            deposit = new JSONObject(getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString(ProfileCompletenessChecker.WALLET_INFO, "")).getString("user_deposit");
        } catch (JSONException e) {
            Log.e("wallet", e.toString());
        }
        String currency = ProfileCompletenessChecker.GetCurrency(this);
        // Falls back to "USD" when FieldValidator.stringNotNull rejects the stored currency,
        // giving for example "0.00 USD".
        depositText.setText(deposit + " " + (FieldValidator.stringNotNull(currency) ? currency : "USD"));
        String card = ProfileCompletenessChecker.getCardNumber(this);
        // With a stored card, the wallet_saved_card format string is filled with its value;
        // otherwise a fixed no-card message is shown.
        cardText.setText(FieldValidator.stringNotNull(card) ? getString(R.string.wallet_saved_card, card) : getString(R.string.wallet_no_saved_card));
    }

    public void OnRefillClick(View v) {
        startActivityForResult(new Intent(WalletInfoActivity.this, RifillActivity.class), REFILL);
    }

    public void OnWithdrawClick(View v) {
        startActivity(new Intent(WalletInfoActivity.this, SelectTransferMethodActivity.class));
    }

    public void OnBackButtonClick(View v) {
        finish();
    }
}
