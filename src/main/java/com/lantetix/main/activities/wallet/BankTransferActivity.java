/*
 * Collects a wallet withdrawal to a bank account and sends it to the server as a POST redeem
 * request. onCreate reads the stored currency once. That value picks the cheque image and which
 * bank fields are shown: transit and bank number for CAD, routing number otherwise. On submit, the
 * input text and the stored user id, wallet id and access token are copied into fields and
 * validated for that currency. callServerApi then sends them all. Replies come back through the
 * ServerResponse callbacks, which dismiss the progress dialog. On success the returned wallet is
 * stored, the new deposit becomes the activity result, and the screen closes once the user taps
 * OK.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Implements ServerResponse so the redeem request can report its reply or failure back to this
 * activity, which is passed as the listener.
 */
public class BankTransferActivity extends InstabugActivity implements ServerResponse {
    EditText tranferAmount,accName,accNum,bankNum,transitNum,routeNum;
    Button submit;
    RelativeLayout hideKeyboard;
    LinearLayout transitLayout, routeLayout,bankNumLayout;
    ImageView chequeImage;
    /**
     * Snapshots of the inputs taken on each submit. callServerApi reads these fields rather than
     * the views, so they must be filled before it runs. The fields of the currency not in use are
     * set to empty strings first.
     */
    String strAmount,strAccName,strAccNumber,strBankNum,strTransitNum,strRouteNum;
    /**
     * Session values re-read from the stored profile on every submit. Validation rejects the
     * request while any of them is blank.
     */
    String user_id,wallet_id,access_token;
    /**
     * Read once in onCreate and used for the layout, the cheque image and the validation branch.
     * Only the exact text CAD selects the Canadian path; any other value takes the US path.
     */
    private String currency;
    /**
     * Null until the first request is sent, which is why both callbacks check it before
     * dismissing.
     */
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before the views are set up because the cheque image and the field visibility below
        // both depend on it.
        currency= ProfileCompletenessChecker.GetCurrency(BankTransferActivity.this);

        setContentView(R.layout.activity_bank_transfer_layout);
        hideKeyboard = (RelativeLayout)findViewById(R.id.topLayout);
        // Touching the background hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so normal touch handling still runs.
        hideKeyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        submit = (Button)findViewById(R.id.submitBtn);

        transitLayout = (LinearLayout)findViewById(R.id.trnNumber);
        routeLayout = (LinearLayout)findViewById(R.id.routeNumber);
        bankNumLayout = (LinearLayout)findViewById(R.id.bnkNumber);


        chequeImage = (ImageView)findViewById(R.id.chequeImage);

        // set cheque image according to country
        if(currency.contentEquals("CAD")){
            chequeImage.setImageResource(R.drawable.ca_bank_cheque);
        }else{
            chequeImage.setImageResource(R.drawable.us_bank_cheque);
        }
        tranferAmount = (EditText)findViewById(R.id.transferAmoun);
        accName = (EditText)findViewById(R.id.accountName);
        accNum = (EditText)findViewById(R.id.accountNumber);
        bankNum = (EditText)findViewById(R.id.bankNumber);
        transitNum = (EditText)findViewById(R.id.transitNumber);
        routeNum = (EditText)findViewById(R.id.routingNumber);

        // show the bank fields that fit the user's currency
        if(currency.contentEquals("CAD")){
            transitLayout.setVisibility(View.VISIBLE);
            routeLayout.setVisibility(View.GONE);


        }else{
            transitLayout.setVisibility(View.GONE);
            bankNumLayout.setVisibility(View.GONE);
            routeLayout.setVisibility(View.VISIBLE);





        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raw text is taken as typed; any length or format rules are applied in the
                // currency branches below.
                strAmount = tranferAmount.getText().toString();
                strAccName = accName.getText().toString();
                strAccNumber = accNum.getText().toString();
                strBankNum = bankNum.getText().toString();
                strTransitNum = transitNum.getText().toString();
                strRouteNum = routeNum.getText().toString();

                // get user id, wallet id , access token and validate
                access_token = ProfileCompletenessChecker.GetAccessToken(BankTransferActivity.this).toString();
                user_id = ProfileCompletenessChecker.GetUserId(BankTransferActivity.this).toString();
                wallet_id = ProfileCompletenessChecker.GetWalletId(BankTransferActivity.this).toString();



                // Clearing the routing number means a value typed into the hidden US field is sent
                // as an empty string.
                if(currency.contentEquals("CAD")){
                    strRouteNum = "";
                    // The amount must be non-blank, contain no minus sign, and not consist only of
                    // zeros. matches needs the whole string to fit [0]+, so 0 and 000 are rejected
                    // while 0.00 and 00.5 pass. Account name and number, bank number, transit
                    // number and the three session values must all be non-blank.
                    if (FieldValidator.stringNotNull(strAmount) && !strAmount.contains("-") && FieldValidator.stringNotNull(strAccNumber) &&
                            !strAmount.matches("[0]+") && FieldValidator.stringNotNull(strAccName)
                                    && FieldValidator.stringNotNull(strBankNum) && FieldValidator.stringNotNull(strTransitNum)
                                    && FieldValidator.stringNotNull(wallet_id) && FieldValidator.stringNotNull(access_token)
                                    && FieldValidator.stringNotNull(user_id)) {

                        callServerApi();

                    } else {

                        // Only the first failing check produces an alert, in this order: wallet,
                        // session, then amount (blank, minus, all zeros), then account name,
                        // account number, bank number, transit. For example, a blank wallet id
                        // together with a blank amount reports only the wallet.
                        if (!FieldValidator.stringNotNull(wallet_id)) {
                            // wallet not activated
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.wallet_info_blank));
                        } else

                        if (!FieldValidator.stringNotNull(user_id) || !FieldValidator.stringNotNull(access_token)) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.user_info_blank));
                        } else if (!FieldValidator.stringNotNull(strAmount)) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.amount_blank_alert));
                        } else if (strAmount.contains("-")) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.amount_blank_alert_minus));
                        } else if (strAmount.matches("[0]+")) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.amount_blank_alert_zero));
                        } else if (!FieldValidator.stringNotNull(strAccName)) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.accname_blank_alert));
                        } else if (!FieldValidator.stringNotNull(strAccNumber)) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.accnum_blank_alert));
                        } else if (!FieldValidator.stringNotNull(strBankNum)) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.banknum_blank_alert));
                        } else if (!FieldValidator.stringNotNull(strTransitNum)) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.transit_num_blank));
                        }


                    }

                }

                else
                {
                    // usdollor

                    strTransitNum="";
                    // Transit and bank number are blanked so values left in the hidden Canadian
                    // fields are sent as empty strings.
                    strBankNum="";
                    Log.e("sector: ","usd");



                    // Adds length rules on top of the blank checks. The routing number must be
                    // exactly 9 characters and the account number 6 to 17 inclusive. For example,
                    // routing 12345678 (8 characters) fails while 123456789 passes. Characters are
                    // counted, not digits.
                    if (FieldValidator.stringNotNull(strAmount) && FieldValidator.stringNotNull(strAccNumber) && !strAmount.contains("-")

                            && !strAmount.matches("[0]+") && FieldValidator.stringNotNull(strAccName)
                            && FieldValidator.stringNotNull(strRouteNum) && FieldValidator.stringNotNull(wallet_id)
                            && FieldValidator.stringNotNull(access_token) && FieldValidator.stringNotNull(user_id)
                            && strRouteNum.length()==9 && strAccNumber.length()>=6 && strAccNumber.length()<=17) {

                        callServerApi();
                        Log.e("validation: ","all good");

                    } else {
                        Log.e("validation: ","error");


                        // Same first-failure order as the CAD path, except that account number
                        // comes before account name. The account-number alert covers both blank
                        // and out-of-range length, and the routing alert covers both blank and a
                        // length other than 9.
                        if (!FieldValidator.stringNotNull(wallet_id)) {
                            // wallet not activated
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.wallet_info_blank));
                        } else

                        if (!FieldValidator.stringNotNull(user_id) || !FieldValidator.stringNotNull(access_token)) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.user_info_blank));
                        } else if (!FieldValidator.stringNotNull(strAmount)) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.amount_blank_alert));
                        } else if (strAmount.contains("-")) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.amount_blank_alert_minus));
                        } else if (strAmount.matches("[0]+")) {
                            showAlert(getResources().getString(R.string.alert),getResources().getString(R.string.amount_blank_alert_zero));
                        } else if (!FieldValidator.stringNotNull(strAccNumber) || strAccNumber.length()<6 || strAccNumber.length()>17) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.accnum_usd_blank_alert));
                        } else if (!FieldValidator.stringNotNull(strAccName)) {
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.accname_blank_alert));
                        } else if (!FieldValidator.stringNotNull(strRouteNum) || strRouteNum.length()!=9){
                            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.route_num_short));
                        }



                    }
                }



            }
        });



    }


    /**
     * send wallet redeem request
     */
    public void callServerApi() {

        // pass params to server
        pd = ProgressDialog.show(BankTransferActivity.this, getString(R.string.progress_please_wait),getString(R.string.progress_loading));
        // All ten keys are always sent. Fields of the currency not in use go as the empty strings
        // set during validation.
        Map<String, String> params = new HashMap<String, String>();
        // The currency is read again from the stored profile here, and a blank value is sent as
        // USD.
        String currencycode= ProfileCompletenessChecker.GetCurrency(getApplicationContext());
        if (!FieldValidator.stringNotNull(currencycode)) {
            currencycode = "USD";
        }
        params.put("currency", currencycode);
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("wallet_id", wallet_id);
        params.put("bank_account_no",strAccNumber);
        params.put("bank_account_name",strAccName);
        params.put("bank_id",strBankNum);
        params.put("bank_transit",strTransitNum);
        params.put("routing_number",strRouteNum);
        params.put("amount", strAmount);


        NetworkHelper networkHelper = new NetworkHelper(this,this.getBaseContext());
        // POSTs to the wallet redeem endpoint with this activity as the listener, so the reply
        // arrives in onResponseLoaded or onErrorLoaded.
        networkHelper.getDataFromServer(this,"http://203.0.113.10/v7/wallet-redeem", LanteTixConstants.POST, params,"");
    }


    /**
     * on server response loaded
     * @param requestTag 		request tag for get url
     * @param response 			server response
     */
    @Override
    public void onResponseLoaded(String requestTag, String response) {

        // Fallback text, shown when the body cannot be parsed or carries no message of its own.
        String message = getString(R.string.error_network_server_message);
        if (pd != null)
            pd.dismiss();

        try {
            JSONObject json = new JSONObject(response);
            // A missing status key throws JSONException and shows the fallback. The comparison is
            // case-insensitive, so Success also counts.
            String strStatus = json.getString("status").toLowerCase();
            if (strStatus.contentEquals("success")) {

                // Parses the body a second time. parseJSON repeats the status check and reads the
                // success fields.
                parseJSON(new JSONObject(response));
            }else {
                if (json.has("message"))
                    message = json.getString("message");
                // A data.message replaces any top-level message. If data is missing its message,
                // the exception goes to the catch, which shows whatever message was already set:
                // the top-level one if present, otherwise the fallback.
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
     * @param error 		error message
     * @param requestTag 	request tag
     */
    @Override
    public void onErrorLoaded(String error, String requestTag) {
        // Dismissed first so the progress dialog never remains on top of the alert that follows.
        if (pd != null)
            pd.dismiss();
        Log.e("Error", error);



        // Classifies the failure by substrings of its text. A Volley NoConnectionError with an
        // unreachable network means no internet; the same error with a refused connection means
        // the server is down. AuthFailureError means unauthorized, and anything else gets the
        // generic server alert. Checks run in order, so the first match wins.
        if ( error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable")) {

            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));

        } else if ( error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused")) {

            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));

        }else if ( error.contains("com.android.volley.AuthFailureError")) {

            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));

        }
        else
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));


    }





    /**
     * Modal alert that only OK can close, since it is not cancelable by back or outside touch. It
     * leaves the screen open, unlike showAlertAndFinish.
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        });

        builder.show();



    }

    /**
     * Parses  server response
     *
     * @param jsonObject 	server response
     */
    private void parseJSON(JSONObject jsonObject) {

        // Any exception here is only logged and no alert is shown, for example a missing message,
        // walletInfo or user_deposit. The progress dialog is already dismissed by then.
        try {
            if (jsonObject.getString("status").toLowerCase().equals("success")) {

                String message = jsonObject.getString("message");

                JSONObject walletObj = jsonObject.getJSONObject("walletInfo");
                // The wallet is stored before user_deposit is read, so the stored profile is
                // updated even if that read then throws.
                ProfileCompletenessChecker.SetWalletInfo(walletObj.toString(),BankTransferActivity.this);
                Intent i = new Intent();
                // The caller receives the new deposit under the extra key deposit, together with
                // RESULT_OK.
                i.putExtra("deposit",walletObj.getString("user_deposit").toString());
                setResult(Activity.RESULT_OK,i);

                // The result is set now, but the activity only finishes once the user taps OK.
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
     * Like showAlert, but tapping OK also finishes the activity, delivering any result set in
     * parseJSON to the caller.
     */
    private void showAlertAndFinish(String title, String message)	{

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                BankTransferActivity.this.finish();

            }
        });

        builder.show();
    }

    /**
     * on back button click
     * @param v 	view
     */
    public void OnBackButtonClick(View v) {

        // Unless parseJSON has already set RESULT_OK, the caller gets the default canceled result.
        finish();

    }

    public void hideKeyboard(View view) {
        // Uses the touched view's window token to hide the soft keyboard; flag 0 adds no extra
        // hide conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }








}
