/*
 * Menu screen that opens either the bank or the PayPal withdrawal screen. Each button starts its
 * screen with startActivity, which sends no result back here, so the deposit result those screens
 * set is not read by this screen.
 */
package com.lantetix.main.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;

public class SelectTransferMethodActivity extends InstabugActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_select_transfer_method_layout);
    }

    public void OnBankTransferClick(View v) {
        startActivity(new Intent(SelectTransferMethodActivity.this, BankTransferActivity.class));
    }

    public void OnPaypalTransferClick(View v) {
        startActivity(new Intent(SelectTransferMethodActivity.this, PaypalTransferActivity.class));
    }
}
