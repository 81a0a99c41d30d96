package com.lantetix.main.school.coomuter.r.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lantetix.main.R;
import com.lantetix.main.rfhelper.validator.FieldValidator;

/**
 * Reads a child's barcode and returns it to the caller as the String extra "code". The camera is a
 * device this build has none of: the code printed under the barcode is typed in instead.
 */
public class FullScannerActivity extends Activity {
    EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_scanner);
        codeText = (EditText) findViewById(R.id.codeText);
    }

    public void OnAcceptClick(View view) {
        String code = codeText.getText().toString().trim();
        if (!FieldValidator.stringNotNull(code)) {
            codeText.setError(getString(R.string.no_barcode_error));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("code", code));
        finish();
    }
}
