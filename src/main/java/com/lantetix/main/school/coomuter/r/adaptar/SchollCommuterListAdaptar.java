/*
 * Lists programs as a banner and a button each, and a program whose code is "SCC" gets two more
 * buttons. Each tapped button is disabled for one second and the row position is passed to
 * SelectorActivity. The program button calls clickOnMenuItem, and the two extra ones call
 * clickOnHichSchool and clickOnParent, so the adapter must be built with that activity. Rows are
 * recycled through a Holder kept in each row's tag. onErrorLoaded shows an alert whose OK can
 * finish the activity with RESULT_OK.
 */
package com.lantetix.main.school.coomuter.r.adaptar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.school.coomuter.r.activities.SelectorActivity;
import com.lantetix.main.school.coomuter.r.response.dto.menu.ProgramInfo;

import java.util.List;

public class SchollCommuterListAdaptar extends BaseAdapter implements ServerResponse {
    String sector;

    /**
     * One second in milliseconds, the time each tapped button stays disabled.
     */
    long TIME = 1 * 1000;

    int total;
    Button accept, decline;
    int position;
    RelativeLayout relativeLayout;
    private LayoutInflater inflater = null;
    Activity context;
    View v1;
    String[] name;
    private ProgressDialog pd;
    String type;
    int listcount;
    List<ProgramInfo> programInfo;
    String[] instituteName;
    String[] studentGrade;
    ImageLoaderHelper imageload;
    String message;

    public SchollCommuterListAdaptar(Activity a, List<ProgramInfo> programInfo) {


        this.programInfo = programInfo;
        // Read once at construction: getCount uses listcount and showAlert tests total == 0, so
        // later changes to the list are not seen.
        total = programInfo.size();


        this.context = a;
        this.listcount = programInfo.size();
        imageload = new ImageLoaderHelper();
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return listcount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the ProgramInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onResponseLoaded(String requestname, String response) {
    }

    /**
     * Closes any progress dialog, then shows the no-internet message when the first argument holds
     * the NoConnectionError class name, else the server message.
     */
    @Override
    public void onErrorLoaded(String requestname, String message) {
        if (pd != null) {
            pd.dismiss();
        }
        if (requestname.contains("com.android.volley.NoConnectionError")) {
            showAlert(context.getResources().getString(R.string.error_network_internet_title), context.getResources().getString(R.string.error_network_internet_message));
        } else {
            showAlert(context.getResources().getString(R.string.error_network_server_title), context.getResources().getString(R.string.error_network_server_message));
        }
    }

    /**
     * On OK the activity finishes with RESULT_OK if the list was empty, or if sector is "accept"
     * and the title equals the success text; otherwise only the dialog closes.
     */
    private void showAlert(final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (total == 0) {
                    Intent intent = new Intent();
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
                if ("accept".equals(sector)) {
                    if (title.contentEquals(context.getString(R.string.success))) {
                        Intent intent = new Intent();
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                }

            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder;
        // A row is inflated only when there is none to reuse; a reused row brings back its Holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_school_commuter_menu, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.menuButton.setTag(position);
        // a reused row shows its own program: its name on its button, the school's two buttons on the school row alone
        holder.menuButton.setText(programInfo.get(position).getProgramName());
        // The match is exact and case-sensitive. For example, a row at position 2 with code "SCC"
        // shows both extra buttons tagged 2, and a tap on the parent button calls
        // clickOnParent(2). If that row is later reused for another program, both buttons are
        // hidden again.
        if (programInfo.get(position).getProgramCode().equals("SCC")) {
            holder.highSchoolStudent.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.VISIBLE);
            // Only visible buttons get a fresh tag; hidden ones keep an older tag but cannot be
            // tapped while GONE.
            holder.parent.setTag(position);
            holder.highSchoolStudent.setTag(position);
        } else {
            holder.highSchoolStudent.setVisibility(View.GONE);
            holder.parent.setVisibility(View.GONE);
        }

        // The splash image is loaded on every bind, so a reused row shows the new program's
        // banner.
        ImageLoaderHelper.LoadImage(context, programInfo.get(position).getSplash(), holder.bannerView);

        // New listeners are made on each bind. Each one reads the position from the button's tag
        // at tap time rather than capturing it.
        View.OnClickListener highSchoolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // block repeated taps until TIME has passed
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);

                    }
                }, TIME);

                // The tag is the Integer set above, unboxed to the row the button now shows.
                int position = (int) v.getTag();
                ((SelectorActivity) context).clickOnHichSchool(position);

            }
        };

        holder.highSchoolStudent.setOnClickListener(highSchoolClickListener);

        View.OnClickListener parentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Same one-second block as the listener above, so a double tap cannot call
                // clickOnParent twice.
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);

                    }
                }, TIME);

                int position = (int) v.getTag();
                ((SelectorActivity) context).clickOnParent(position);
            }
        };

        holder.parent.setOnClickListener(parentClickListener);
        // The program button on every row, SCC or not, goes to clickOnMenuItem with its position.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);

                    }
                }, TIME);

                int position = (int) v.getTag();
                ((SelectorActivity) context).clickOnMenuItem(position);
            }
        });


        return convertView;
    }


    /**
     * Holds the row's program button, banner and the two SCC buttons, found once when the row is
     * inflated.
     */
    public class Holder {
        Button highSchoolStudent, parent, menuButton;
        ImageView bannerView;

        public Holder(View v) {

            menuButton = (Button) v.findViewById(R.id.button);
            bannerView = (ImageView) v.findViewById(R.id.bannerView);
            highSchoolStudent = (Button) v.findViewById(R.id.highSchoolStudent);
            parent = (Button) v.findViewById(R.id.middleSchoolParent);

        }
    }
}
