package com.lantetix.main.activities.wallet;

import android.os.Bundle;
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
}
