/*
 * Builds the profile menu screen: a drawer button, a version label, and rows that open the user,
 * driver, car and wallet profiles and the terms and privacy pages. All rows share one click
 * handler, onClick, which checks login state through ProfileCompletenessChecker on each tap. The
 * four profile rows open their activity only when the user is logged in, and otherwise call
 * showLoginAlert. Terms and privacy open either way. The alert either sends the user to the login
 * screen or simply closes. The context that onClick needs is captured in onCreateView, so the view
 * must be created before any row can be clicked.
 */
package com.lantetix.main.fragments.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.EncryptKey.AESencrp;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.UserLoginActivity;
import com.lantetix.main.activities.profile.car.CarProfileActivity;
import com.lantetix.main.activities.profile.driver.DriverProfileActivity;
import com.lantetix.main.activities.profile.user.UserProfileActivity;
import com.lantetix.main.activities.utils.PrivacyPolicyActivity;
import com.lantetix.main.activities.utils.TermsConditionActivity;
import com.lantetix.main.activities.wallet.WalletInfoActivity;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;

public class ProfileMenuFragment extends Fragment implements View.OnClickListener{
    /**
     * Application context set in onCreateView and passed to the login check in onClick; it stays
     * null until the view has been created.
     */
    Context context;
    private RelativeLayout carBtn;
    private RelativeLayout driverBtn;
    private RelativeLayout profileBtn;
    private RelativeLayout walletBtn;
    private TextView termsCondition;
    private TextView privacy;
    private TextView text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profile_menu_layout, null);

        ImageButton drawerButton = (ImageButton)view.findViewById(R.id.drawerButton);
        // Opens the drawer on whichever of the two home activities hosts the fragment; with any
        // other host the tap does nothing.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getActivity() instanceof HomeActivity){
                    //open drawer
                    ((HomeActivity) getActivity()).openDrawer();

                }
                if(getActivity() instanceof HIghSchoolHomeActivity){

                    ((HIghSchoolHomeActivity) getActivity()).openDrawer();
                }

            }
        });



        // Stored for onClick; this is the application-wide context, not the activity.
        context  = getActivity().getApplicationContext();



        // Appends a fixed number to the localized label, so a resource reading "Version" gives
        // "Version: 4.9".
        String versionText = getString(R.string.version)+": 4.9";
        TextView textView = (TextView)view.findViewById(R.id.versionText);
        textView.setText(versionText);
        profileBtn = (RelativeLayout) view.findViewById(R.id.profileBtn);
        driverBtn = (RelativeLayout) view.findViewById(R.id.driverBtn);
        carBtn = (RelativeLayout) view.findViewById(R.id.carBtn);
        walletBtn = (RelativeLayout) view.findViewById(R.id.walletBtn);
        termsCondition = (TextView) view.findViewById(R.id.termsCondition);
        privacy = (TextView) view.findViewById(R.id.privacy);

        // One listener serves all six rows, and onClick tells them apart by view id.
        profileBtn.setOnClickListener(this);
        driverBtn.setOnClickListener(this);
        carBtn.setOnClickListener(this);
        walletBtn.setOnClickListener(this);
        termsCondition.setOnClickListener(this);
        privacy.setOnClickListener(this);

        // Any exception here is only printed, so building the view always carries on.
        try {
            Log.e("key key key ", "-+-" + AESencrp.encrypt("alex morgan"));
            Log.e("key key key ", "-+-" + AESencrp.decrypt(AESencrp.encrypt("alex morgan")));
        }catch (Exception e){e.printStackTrace();}


        // The "key" argument is optional; any exception while showing it is printed and swallowed,
        // so the view is still returned.
        if(getArguments() != null){
            try {
                String tab = getArguments().getString("key");
                text.setText("Current Tab is: "+tab);
            }
            catch (Exception e){e.printStackTrace();}

        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Read fresh on every tap, so logging in elsewhere takes effect without recreating the
        // fragment.
        boolean isUserLoggedIn = ProfileCompletenessChecker.isUserLogin(context);

        switch (v.getId())
        {

            // The four profile rows follow one pattern: they start their activity when logged in
            // and show the login alert otherwise.
            case R.id.profileBtn:
                if (isUserLoggedIn) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    startActivity(intent);
                } else {
                    showLoginAlert();
                }
                break;
            case R.id.driverBtn:
                if (isUserLoggedIn) {
                    Intent i = new Intent(getActivity(), DriverProfileActivity.class);
                    startActivity(i);
                } else {
                    showLoginAlert();
                }
                break;
            case R.id.carBtn:
                if (isUserLoggedIn) {
                    Intent i = new Intent(getActivity(), CarProfileActivity.class);
                    startActivity(i);
                } else {
                    showLoginAlert();
                }
                break;

            case R.id.walletBtn:
                if (isUserLoggedIn) {
                    Intent i = new Intent(getActivity(), WalletInfoActivity.class);
                    startActivity(i);
                } else {
                    showLoginAlert();
                }
                break;
            // Terms and privacy are reachable without logging in.
            case R.id.termsCondition:
                Intent i  = new Intent(getActivity(),TermsConditionActivity.class);
                startActivity(i);
                break;
            case R.id.privacy:
                Intent j  = new Intent(getActivity(),PrivacyPolicyActivity.class);
                startActivity(j);

        }
    }
    /**
     * Builds a dialog that cannot be cancelled, so neither the back key nor a tap outside closes
     * it; the user has to pick login or cancel.
     */
    public void showLoginAlert(){

            // Kept final because both button listeners below refer to it to dismiss it.
            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getResources().getString(R.string.error_home_login_title));
            alertDialog.setMessage(getResources().getString(R.string.error_home_login_message));

            alertDialog.setCancelable(false);

            // setButton sets the positive button; it dismisses the dialog first and then starts
            // the login screen.
            alertDialog.setButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    alertDialog.dismiss();
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }
            });
            // setButton2 sets the negative button, which only dismisses the dialog.
            alertDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

    }
}
