/*
 * Collects a wallet withdrawal to a PayPal email and sends it to the server as a POST redeem
 * request. The submit button checks only that amount and email are non-blank. callServerApi then
 * shows a progress dialog, reads the stored user id, wallet id, access token and currency, and
 * posts them together with the inputs. Replies come back through onResponseLoaded or
 * onErrorLoaded, which dismiss the dialog. On success the returned wallet is stored, the new
 * deposit becomes the activity result, and the screen closes after OK.
 */
package com.lantetix.main.activities.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypalTransferActivity extends InstabugActivity  implements ServerResponse {
    EditText amount, email;
    Button submit;
    RelativeLayout hideKeyboard;
    /**
     * Snapshots of the inputs taken on each submit; callServerApi reads these rather than the
     * views.
     */
    String strAmount, strEmail;
    /**
     * Filled from the stored profile inside callServerApi, just before the parameters are built.
     */
    String user_id, wallet_id, access_token;
    /**
     * Null until the first request is sent, hence the null checks before dismissing.
     */
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_paypal_transfer_layout);
        hideKeyboard = (RelativeLayout) findViewById(R.id.topLayout);
        // Hides the keyboard on background touches. Returning false lets the touch continue
        // through normal handling.
        hideKeyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        submit = (Button) findViewById(R.id.submitBtn);
        amount = (EditText) findViewById(R.id.amount);
        email = (EditText) findViewById(R.id.paypalEmail);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strAmount = amount.getText().toString();
                strEmail = email.getText().toString();


                // Only blankness is checked, amount first. A blank amount with a blank email
                // therefore reports just the amount.
                if (!FieldValidator.stringNotNull(strAmount)) {

                    showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.amount_blank_alert));
                } else if (!FieldValidator.stringNotNull(strEmail)) {
                    showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.error_no_email));


                } else {

                    // Reached only when both inputs are non-blank.
                    callServerApi();


                }

            }
        });


    }





    public void OnBackButtonClick(View v)
    {
        finish();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * send wallet redeem request
     */
    public void callServerApi() {
        // Shown before any session values are read. It stays up until one of the callbacks
        // dismisses it.
        pd = ProgressDialog.show(PaypalTransferActivity.this, getString(R.string.progress_please_wait),getString(R.string.progress_loading));

        // get user id, wallet id , access token
        access_token = ProfileCompletenessChecker.GetAccessToken(PaypalTransferActivity.this).toString();
        user_id = ProfileCompletenessChecker.GetUserId(PaypalTransferActivity.this).toString();
        wallet_id = ProfileCompletenessChecker.GetWalletId(PaypalTransferActivity.this).toString();

        // pass params to server
        Map<String, String> params = new HashMap<String, String>();
        // A blank stored currency is sent as USD.
        String currencycode= ProfileCompletenessChecker.GetCurrency(getApplicationContext());
        if (!FieldValidator.stringNotNull(currencycode)) {
            currencycode = "USD";
        }
        // Six parameters; none of the bank fields are sent.
        params.put("currency", currencycode);
        params.put("user_id", user_id);
        params.put("wallet_id", wallet_id);
        params.put("access_token", access_token);
        params.put("paypal_email", strEmail);
        params.put("amount", strAmount);


        NetworkHelper networkHelper = new NetworkHelper(this,this.getBaseContext());
        // Same redeem endpoint as the bank screen; this activity is the listener that receives the
        // reply.
        networkHelper.getDataFromServer(this,"http://203.0.113.10/v7/wallet-redeem", LanteTixConstants.POST, params,"");

    }


    /**
     * on server response loaded
     *
     * @param requestTag request tag for get url
     * @param response   server response
     */
    @Override
    public void onResponseLoaded(String requestTag, String response) {
        // Fallback text for unparseable bodies and error replies without a message.
        String message = getString(R.string.error_network_server_message);
        if (pd != null)
            pd.dismiss();

        try {
            JSONObject json = new JSONObject(response);
            // A missing status key throws into the catch. The status is compared
            // case-insensitively.
            String strStatus = json.getString("status").toLowerCase();
            if (strStatus.contentEquals("success")) {

                parseJSON(new JSONObject(response));
            } else {
                if (json.has("message"))
                    message = json.getString("message");
                // data.message overrides the top-level message. A data object without a message
                // throws, and the catch then shows the message already set.
                if (json.has("data"))
                    message = json.getJSONObject("data").getString("message");
                showAlert(getString(R.string.error), message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showAlert(getString(R.string.error), message);
        }


    }


    /**
     * on server error loaded
     *
     * @param error      error message
     * @param requestTag request tag
     */
    @Override
    public void onErrorLoaded(String error, String requestTag) {
        if (pd != null)
            pd.dismiss();

        Log.e("Error", error);
        // Substring matching on the error text, first match wins: no network, refused connection,
        // authentication failure, otherwise the generic server alert.
        if (error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable")) {

            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));

        } else if (error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused")) {

            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));

        } else if (error.contains("com.android.volley.AuthFailureError")) {

            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));

        } else
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));


    }

    /**
     * Not cancelable, so the user must tap OK. The screen stays open afterwards.
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        });

        builder.show();


    }

    /**
     * Parses  server response
     *
     * @param jsonObject server response
     */
    private void parseJSON(JSONObject jsonObject) {

        // Any exception, such as a missing walletInfo or user_deposit, is only logged, and no
        // alert appears.
        try {
            if (jsonObject.getString("status").toLowerCase().equals("success")) {

                String message = jsonObject.getString("message");

                JSONObject walletObj = jsonObject.getJSONObject("walletInfo");
                ProfileCompletenessChecker.SetWalletInfo(walletObj.toString(), PaypalTransferActivity.this);
                Intent i = new Intent();
                // The caller reads the new deposit from the deposit extra with RESULT_OK.
                i.putExtra("deposit", walletObj.getString("user_deposit").toString());
                setResult(Activity.RESULT_OK, i);

                showAlertAndFinish(getString(R.string.success), message);

            } else {


                String message = jsonObject.getString("message");

                showAlert(getString(R.string.error), message);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Tapping OK dismisses the dialog and finishes, returning the result set in parseJSON.
     */
    private void showAlertAndFinish(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                PaypalTransferActivity.this.finish();

            }
        });

        builder.show();
    }





}
