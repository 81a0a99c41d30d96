/*
 * Shows one of two wallet refill pages inside a ViewPager, chosen by the page number: page 1 takes
 * card details, and any other page picks an amount. The amount page either charges the stored card
 * at once or saves the amount under "amount" in the "rifill" SharedPreferences and moves the pager
 * forward; the card page reads that value back when it is submitted. Both routes post a form map
 * through NetworkHelper with this fragment as the ServerResponse callback. A success reply stores
 * the wallet info, sets a result on the activity and finishes it from a dialog, while errors only
 * raise alerts.
 */
package com.lantetix.main.fragments.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per pager page; the page number in its arguments picks the layout and which of the
 * fields below get bound.
 */
public class RifillFragment extends Fragment implements ServerResponse {

    /**
     * Read from the arguments in onCreate; 1 selects the card entry layout, any other value
     * selects the amount layout.
     */
    private int mPageNumber;
    /**
     * Static, so the handlers, getItem and showAlertAndFinish act on whichever activity and pager
     * were stored last, not on this instance's own host.
     */
    static Activity activity;
    static ViewPager viewPager;
    public static final String ARG_PAGE = "page";

    /**
     * activity and viewPager are static, so every instance shares the ones from the latest create
     * or onCreateView call. Touch handling, paging and the finishing dialog all depend on them being set.
     */
    public static RifillFragment create(int pageNumber, Context context) {
        RifillFragment fragment = new RifillFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        activity = (Activity) context;
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);

        return fragment;
    }

    /**
     * Empty public constructor lets the framework recreate the fragment, with the arguments Bundle
     * restored so onCreate can read the page number again.
     */
    public RifillFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by create; a fragment built without them has no Bundle to read
        // here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    /**
     * Only the views of the inflated layout are bound, so fields of the other layout stay null for
     * this instance, e.g. saveCard is null on the amount page.
     */
    Spinner month, year;
    EditText cardName, cardNumber, CVV, amount;
    CheckBox saveCard, use_OtherCard, use_saveCard;
    List spinnerYear;
    private RadioButton radiopriceButton;
    /**
     * money holds the amount to charge as text; the amount page sets it from presets or the typed
     * field, and the card page reloads it from preferences.
     */
    String money, saveCardFlag;
    String access_token, user_id;
    RelativeLayout hideKeyboard;
    /**
     * Snapshot of the card form taken by submitAddCard and read by callServerApi when it builds
     * the request.
     */
    String strMonth, strYear, strCardName, strCardNumber, wallet_id, strCVV;
    String tempValue;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Refreshes the static references on every inflate so the handlers reach the current
        // activity after it is recreated.
        activity = getActivity();
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);

        if (mPageNumber == 1) {

            final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_add_save_card_layout,
                    container, false);
            // Returning false from the listener leaves the touch unconsumed so child views still
            // receive it.
            hideKeyboard = (RelativeLayout) rootView.findViewById(R.id.stopLayout);
            hideKeyboard.setOnTouchListener(new View.OnTouchListener() {

                //hides soft keyboard on touching anywhere on layout
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus is null when no view has focus; the catch absorbs the
                        // resulting exception and the touch carries on.
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            Button submitButton = (Button) rootView.findViewById(R.id.submitBtn);

            month = (Spinner) rootView.findViewById(R.id.monthSpn);
            year = (Spinner) rootView.findViewById(R.id.yearSpn);
            cardName = (EditText) rootView.findViewById(R.id.cardName);
            cardNumber = (EditText) rootView.findViewById(R.id.cardNumber);
            CVV = (EditText) rootView.findViewById(R.id.cvv);
            saveCard = (CheckBox) rootView.findViewById(R.id.saveCardCheckBox);
            // With a card number already stored, the option to save this card is hidden.
            String cardNumberWallet = ProfileCompletenessChecker.getCardNumber(getContext());
            if (FieldValidator.stringNotNull(cardNumberWallet)) {
                saveCard.setVisibility(View.GONE);
            }

            spinnerYear = new ArrayList();
            // Fills the year list before the adapter wraps it, so the spinner opens with all
            // entries.
            spinnervalue();

            ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    spinnerYear);
            adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            year.setAdapter(adapterYear);

            year.setAdapter(adapterYear);
            // Keeps strYear in step with the selection; submitAddCard rereads the selected item
            // anyway.
            year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    strYear = parent.getItemAtPosition(position)
                            .toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The amount page wrote the chosen amount under "amount"; with nothing saved,
                    // money becomes an empty amount.
                    SharedPreferences pref = getContext().getSharedPreferences("rifill", Context.MODE_PRIVATE); // 0 - for private mode
                    money=pref.getString("amount","");
                    submitAddCard();

                }
            });

            return rootView;

        } else {


            // Amount selection page: preset radio buttons, a free amount field and the stored or
            // other card choices.
            final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_refill_amount, container, false);
            hideKeyboard = (RelativeLayout) rootView.findViewById(R.id.stopLayout);
            hideKeyboard.setOnTouchListener(new View.OnTouchListener() {

                //hides soft keyboard on touching anywhere on layout
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });

            final Button next = (Button) rootView.findViewById(R.id.walletNextBtntn);
            amount = (EditText) rootView.findViewById(R.id.enterYourUnits);
            final RadioGroup pricegroup = (RadioGroup) rootView.findViewById(R.id.priceRadioBtn);
            use_OtherCard = (CheckBox) rootView.findViewById(R.id.otherCardCheckBox);
            use_saveCard = (CheckBox) rootView.findViewById(R.id.saveCardCheckBox);

            // Starting value; Next only uses money directly when a radio button is checked, and
            // the check listener overwrites it on each change.
            money = "25";

            amount.setSelected(false);
            // Tapping the field hands control to the typed amount: money is emptied and the
            // presets unchecked until Next reads the field.
            amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    money = "";
                    Log.e("ff", money);
                    amount.setSelected(true);
                    pricegroup.clearCheck();

                }
            });

            String cardNumberWallet = ProfileCompletenessChecker.getCardNumber(getContext());

            // Without a stored card both card choices are hidden, and Next falls through to the
            // branch that saves the amount and pages forward.
            if (!FieldValidator.stringNotNull(cardNumberWallet)) {
                use_saveCard.setVisibility(View.GONE);
                use_OtherCard.setVisibility(View.GONE);
            }

            // The two checkboxes exclude each other: checking one unchecks the other. The button
            // reads Submit only while the saved card would be charged directly.
            use_saveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (((CheckBox) v).isChecked()) {
                        use_OtherCard.setChecked(false);
                        next.setText(getString(R.string.submit));

                    } else {
                        next.setText(getString(R.string.wallet_next));
                    }
                }
            });

            use_OtherCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (((CheckBox) v).isChecked()) {
                        use_saveCard.setChecked(false);
                        next.setText(getString(R.string.wallet_next));

                    } else {
                        next.setText(getString(R.string.wallet_next));
                    }
                }
            });


            // Each preset clears the typed amount; a checkedId of -1, as reported when the group
            // is cleared, matches no case and leaves money unchanged.
            pricegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    amount.setText("");
                    amount.setSelected(false);
                    switch (checkedId) {
                        case R.id.doller25:
                            money = "25";
                            break;
                        case R.id.doller50:
                            money = "50";
                            break;
                        case R.id.doller100:
                            money = "100";
                            break;
                    }
                    Log.e("refill radio", money);

                }
            });

            // amt is resolved first. With no radio checked it is the typed text, which also
            // becomes money; with a radio checked it is the preset. Example: preset 50 checked and
            // field "70" gives amt "50"; no preset and field "70" gives money and amt "70".
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amt = "";
                    if (pricegroup.getCheckedRadioButtonId() == -1 && FieldValidator.stringNotNull(amount.getText().toString())) {
                        money = amount.getText().toString();
                        amt = money;
                    }

                    if (pricegroup.getCheckedRadioButtonId() == -1) {
                        amt = amt;
                    } else {
                        amt = money;
                    }
                    Log.e("money", money);
                    Log.e("pricegroup", " " + pricegroup.getCheckedRadioButtonId());
                    // An empty amt, such as no preset and a blank field, only raises the blank
                    // amount alert.
                    if (FieldValidator.stringNotNull(amt)) {

                        // These branches are independent: with a stored card and neither box
                        // checked, a valid amount starts no request and no page change.
                        if (use_saveCard.isChecked()) {
                            callServerApiForSaveCard();
                        }
                        if (use_OtherCard.isChecked()) {
                            SharedPreferences pref = getContext().getSharedPreferences("rifill", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Persisted so the card page, a separate instance, can read it on
                            // submit; commit writes synchronously, before the pager switches.
                            editor.putString("amount", money);
                            editor.commit();
                            // Moves to the page index one past the current one, with smooth
                            // scrolling.
                            viewPager.setCurrentItem(getItem(+1), true);
                        }

                        String cardNumberWallet = ProfileCompletenessChecker.getCardNumber(getContext());
                        if (!FieldValidator.stringNotNull(cardNumberWallet)) {
                            SharedPreferences pref = getContext().getSharedPreferences("rifill", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("amount", money);
                            editor.commit();
                            viewPager.setCurrentItem(getItem(+1), true);
                        }


                    } else {
                        showAlert(getResources().getString(R.string.title_action_required), getResources().getString(R.string.amount_blank_alert));

                    }


                }
            });
            return rootView;

        }


    }

    /**
     * Appends fifteen four-digit years as strings, starting with the current one: for current year
     * Y the list runs Y to Y+14. It appends, so it expects a freshly created list.
     */
    void spinnervalue() {
        int val = Calendar.getInstance().get(Calendar.YEAR);

        for (int i = 0; i < 15; i++) {
            spinnerYear.add(String.valueOf(val));
            val++;
        }


    }
    /**
     * Offset from the pager's current index; callers pass +1 for the next page.
     */
    private int getItem(int i) {

        return viewPager.getCurrentItem() + i;
    }
    public int getPageNumber() {

        return mPageNumber;
    }

    private ProgressDialog pd;

    /**
     * Charges the stored card. The amount field is used only when money is empty, since the Next
     * handler has already chosen between the preset and the typed amount.
     */
    public void callServerApiForSaveCard() {
        // Dismissed by onResponseLoaded or onErrorLoaded once the request ends.
        pd = ProgressDialog.show(getContext(), getString(R.string.progress_please_wait), getString(R.string.progress_loading));


        // Identity and token come from stored profile data, not from this page's views.
        wallet_id = ProfileCompletenessChecker.GetWalletId(getContext()).toString();
        access_token = ProfileCompletenessChecker.GetAccessToken(getContext()).toString();
        user_id = ProfileCompletenessChecker.GetUserId(getContext()).toString();


        String serverUrl = "https://203.0.113.10/v7/refill-profile-wallet";
        int requestMethod = LanteTixConstants.POST;


        //get Data from UI
        Map<String, String> mapData = new HashMap<>();
        // A blank stored currency falls back to "USD" below.
        String currency = ProfileCompletenessChecker.GetCurrency(getContext());
        if (!FieldValidator.stringNotNull(money) && FieldValidator.stringNotNull(amount.getText().toString())) {
            money = amount.getText().toString();

        }
        currency = FieldValidator.stringNotNull(currency) == true ? currency : "USD";
        mapData.put("currency", currency);

        mapData.put("user_id", user_id);
        mapData.put("access_token", access_token);
        mapData.put("wallet_id", wallet_id);

        mapData.put("amount", money);

        //Call the volley task
        NetworkHelper networkHelper = new NetworkHelper(this, getContext());
        // The "save-card" tag routes the reply to the matching branch of onResponseLoaded.
        networkHelper.getDataFromServer(getContext(), serverUrl, requestMethod, mapData, "save-card");
    }


    /**
     * Posts the entered card with the amount. Checking saveCard picks the endpoint that creates a
     * profile wallet; otherwise the card only funds this refill. It relies on submitAddCard having
     * filled the card fields and ids first, and it sends an empty tag.
     */
    public void callServerApi() //volley call
    {
        //show progress
        pd = ProgressDialog.show(getContext(), getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        String serverUrl = "";
        if (saveCard.isChecked())
            serverUrl = "https://203.0.113.10/v7/create-profile-wallet";
        else
            serverUrl = "https://203.0.113.10/v7/refill-card-wallet";

        int requestMethod = LanteTixConstants.POST;


        //get Data from UI
        Map<String, String> mapData = new HashMap<>();
        String currency = ProfileCompletenessChecker.GetCurrency(getContext());
        // Same "USD" fallback as the saved card request.
        currency = FieldValidator.stringNotNull(currency) == true ? currency : "USD";
        mapData.put("currency", currency);

        mapData.put("user_id", user_id);
        mapData.put("access_token", access_token);
        mapData.put("wallet_id", wallet_id);
        mapData.put("credit_card_name", strCardName);
        mapData.put("credit_card_no", strCardNumber);
        mapData.put("amount", money);
        mapData.put("expiry_month", strMonth);
        // Keeps characters 2 and 3 of the four-digit spinner year, so only its last two digits are
        // sent.
        mapData.put("expiry_year", strYear.substring(2,4));
        mapData.put("cvd", strCVV);

        //Call the volley task
        NetworkHelper networkHelper = new NetworkHelper(this, getContext());
        networkHelper.getDataFromServer(getContext(), serverUrl, requestMethod, mapData,"");

    }


    /**
     * Checks wallet id, user id, card number and CVV in that order and alerts on the first blank
     * one. The final branch also requires month, year and access token, and only then sends the
     * request; otherwise a generic validation alert is shown.
     */
    public void submitAddCard() {
        //Get Values from UI
        strMonth = month.getSelectedItem().toString();
        strYear = year.getSelectedItem().toString();
        strCVV = CVV.getText().toString();
        strCardName = cardName.getText().toString();
        strCardNumber = cardNumber.getText().toString();
        wallet_id = ProfileCompletenessChecker.GetWalletId(getContext()).toString();
        access_token = ProfileCompletenessChecker.GetAccessToken(getContext()).toString();
        user_id = ProfileCompletenessChecker.GetUserId(getContext()).toString();


        // validate Entered values
        if (!FieldValidator.stringNotNull(wallet_id)) {
            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.wallet_info_blank));
        } else if (!FieldValidator.stringNotNull(user_id)) {
            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.user_info_blank));
        } else if (!FieldValidator.stringNotNull(strCardNumber)) {
            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.card_number_blank));
        } else if (!FieldValidator.stringNotNull(strCVV)) {
            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.cvv_blank_alert));
        }
        else if (FieldValidator.stringNotNull(strMonth) && FieldValidator.stringNotNull(strYear) && FieldValidator.stringNotNull(strCVV) && FieldValidator.stringNotNull(wallet_id) && FieldValidator.stringNotNull(access_token) && FieldValidator.stringNotNull(user_id)) {
            callServerApi();
        } else {
            showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.home_form_validation_error_location_field));
        }
    }

    /*
     Callback Methods of ServerResponse Interface
     */
    @Override
    public void onResponseLoaded(String endTag, String data) {
        if (!isAdded()) { // the screen was closed or turned while the call ran
            return;
        }
        // Used when the reply cannot be parsed or lacks a field both branches read.
        String errorMessage = getString(R.string.error_network_server_message);

        // The progress dialog closes before any alert, whichever status the reply carries.
        if (pd != null) pd.dismiss();

        // Both branches handle the reply the same way. Success is matched ignoring case, but
        // "error" only in exact lowercase, and any other status shows nothing.
        if (endTag.contains("save-card")) {
            /*for save card*/
            try {
                JSONObject jsonObjectSave = new JSONObject(data);
                String status = jsonObjectSave.getString("status");
                if (status.toLowerCase().contentEquals("success")) {
                    // parseJSON reparses the body and checks the status again on its own.
                    parseJSON(new JSONObject(data));
                }

                if (status.contentEquals("error")) {
                    JSONObject object = new JSONObject(data);
                    // An error reply must carry its text at data.message; otherwise the
                    // JSONException path shows the generic server error.
                    JSONObject errorData = object.getJSONObject("data");
                    showAlert(getString(R.string.error), errorData.getString("message"));

                }


            } catch (JSONException e) {
                showAlert(getString(R.string.error), errorMessage);
            }

        } else {

            try {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                if (status.toLowerCase().contentEquals("success")) {
                    parseJSON(new JSONObject(data));
                }

                if (status.contentEquals("error")) {
                    JSONObject object = new JSONObject(data);
                    JSONObject errorData = object.getJSONObject("data");
                    showAlert(getString(R.string.error), errorData.getString("message"));

                }

            } catch (JSONException e) {
                showAlert(getString(R.string.error), errorMessage);
            }


        }

    }

    /**
     * Maps Volley error text to a dialog: NoConnectionError with "Network is unreachable" means no
     * internet, with "Connection refused" means the server is down, AuthFailureError means
     * unauthorized, and anything else is a generic server error.
     */
    @Override
    public void onErrorLoaded(String errorMessage, String endTag) {
        String alertTitle;
        String alertMessage;
        // The dialog is dismissed before the attachment check, so it closes even when no alert can
        // be shown.
        if (pd != null) pd.dismiss();
        if (!isAdded()) {
            return;
        }
        Log.e("Error", errorMessage);
        if (errorMessage.contains("com.android.volley.NoConnectionError") && errorMessage.contains("Network is unreachable")) {
            alertTitle = getResources().getString(R.string.error_network_internet_title);
            alertMessage = getResources().getString(R.string.error_network_internet_message);
        } else if (errorMessage.contains("com.android.volley.NoConnectionError") && errorMessage.contains("Connection refused")) {
            alertTitle = getResources().getString(R.string.error_remote_server_title);
            alertMessage = getResources().getString(R.string.error_remote_server_message);
        } else if (errorMessage.contains("com.android.volley.AuthFailureError")) {
            alertTitle = getResources().getString(R.string.Unauthorized);
            alertMessage = getResources().getString(R.string.Unauthorized_message);
        } else {
            alertTitle = getResources().getString(R.string.error_network_server_title);
            alertMessage = getResources().getString(R.string.error_network_server_message);
        }
        showAlert(alertTitle, alertMessage);

    }

    /**
     * Non-cancelable alert built on getContext, so callers check isAdded first; OK only dismisses
     * it.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);

        alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    /* Methods for JSON Parsing */
    private void showAlertAndFinish(String title, String message) {
        // Built on the static activity rather than getContext, and pressing OK finishes that
        // activity, ending the refill flow with whatever result was set.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);

        alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        alertBuilder.show();
    }

    /**
     * On success, stores the walletInfo object, returns the card number and deposit to the caller
     * through setResult, and finishes. Any exception, such as a missing walletInfo field, is only
     * printed, so the user may see the first success alert without the activity finishing.
     */
    private void parseJSON(JSONObject serverResponse) {

        try {
            String message;
            // Get status of request
            String status = serverResponse.getString("status");
            if (status.toLowerCase().equals("success")) {
                showAlert(getResources().getString(R.string.success), getResources().getString(R.string.add_amount_success));
                JSONObject walletInfoObj = serverResponse.getJSONObject("walletInfo");

                // Stored as a JSON string through the profile helper so other screens can read the
                // updated wallet.
                ProfileCompletenessChecker.SetWalletInfo(walletInfoObj.toString(), getContext());

                Intent intent = new Intent();
                intent.putExtra("card", walletInfoObj.getString("credit_card_no"));
                intent.putExtra("deposit", walletInfoObj.getString("user_deposit"));
                // The result must be set before the finishing dialog's OK calls finish, or the
                // caller would not receive these extras.
                activity.setResult(Activity.RESULT_OK, intent);
                // Appears over the success alert already shown; both are non-cancelable, and only
                // this one finishes the activity.
                showAlertAndFinish(getString(R.string.success), getString(R.string.refill_success));

            } else {
                message = serverResponse.getString("message");
                showAlert(getString(R.string.error), message);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
