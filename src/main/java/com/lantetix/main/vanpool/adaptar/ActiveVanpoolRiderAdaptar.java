/*
 * Backs the vanpool driver's list of riders, building one row per RiderList entry with a photo, a
 * name line and call, text and location buttons. getView inflates each row and picks one of two
 * looks from the rider's status. It tags every button with its row position so the click listeners
 * can read the rider back from dataList. Call and text buttons open phone apps through the
 * context, while the location button passes the rider id to VanpoolDriverHomeActivity, so the
 * context given must be that activity or the cast throws. As a ServerResponse it closes the
 * progress dialog on any reply and shows an error alert on failure.
 */
package com.lantetix.main.vanpool.adaptar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.vanpool.activity.VanpoolDriverHomeActivity;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.RiderList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActiveVanpoolRiderAdaptar extends BaseAdapter implements ServerResponse{
    View v1;
    String[] instituteName;
    Context context;
    ImageLoaderHelper imageload;
    int total;
    private LayoutInflater inflater=null;
    RelativeLayout relativeLayout;
    Button decline, accept;
    String sector;
    String message;
    private ProgressDialog pd;
    String type;
    List<RiderList> dataList;
    long TIME = 1000; // 1 sec
    int position;
    String[] name;
    String studentGrade[];
    int listcount;
    /**
     * The row count is taken from dataList.size() only here, so if the list later grows or
     * shrinks, getCount keeps the old size until a new adapter is built.
     */
    public ActiveVanpoolRiderAdaptar(Activity context, List<RiderList> dataList) {
        this.dataList =dataList;
        total=dataList.size();
        this.context=context;
        this.listcount=dataList.size();
        imageload=new ImageLoaderHelper();
        inflater = ( LayoutInflater )this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return listcount;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the RiderList; callers wanting the
        // rider must index dataList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onResponseLoaded(String response, String tag) {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onErrorLoaded(String error, String tag) {
        if (pd != null) {
            pd.dismiss();
        }
        // Volley's no-connection failure is recognised by its class name inside the error text;
        // any other error falls through to the generic server message.
        if (error.contains("com.android.volley.NoConnectionError")) {
            showAlert(context.getResources().getString(R.string.error_network_internet_title), context.getResources().getString(R.string.error_network_internet_message));
        } else {
            showAlert(context.getResources().getString(R.string.error_network_server_title), context.getResources().getString(R.string.error_network_server_message));
        }
    }

    @SuppressWarnings("unused")
    private void successAlert(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.success));
        builder.setMessage(str);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a context whose window is gone throws, so the failure is caught and
        // only printed instead of crashing.
        try {
            AlertDialog alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a titled dialog whose single OK button just dismisses it; onErrorLoaded feeds it the
     * network or server strings.
     */
    private void showAlert(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            AlertDialog alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public View getView(final  int pos, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a row is inflated on every call, so each Holder always
        // belongs to this position alone.
        final View rowView=inflater.inflate(R.layout.adapter_active_vanpool_rider, parent, false);
        final Holder holder=new Holder(rowView);
        rowView.setTag(holder);
        // Position tags let the listeners below recover which rider was tapped from the view
        // alone.
        holder.callBtn.setTag(pos);
        holder.status.setText("");
        holder.callBtn.setTag(pos);
        holder.textBtn.setTag(pos);
        holder.locBtn.setTag(pos);

        // Statuses 0 and 2 get the full row with all actions; any other status shows only a joined
        // message, with call and text removed (GONE) and location INVISIBLE so its space is still
        // held.
        if(dataList.get(pos).getStatus() == 0 || dataList.get(pos).getStatus() == 2){
            //set button
            holder.callBtn.setVisibility(View.VISIBLE);
            holder.textBtn.setVisibility(View.VISIBLE);
            holder.locBtn.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            //set user name as first name plus last initial
            String temp = dataList.get(pos).getName();
            // Example: "Ann Lee Cole" splits into ["Ann","Lee","Cole"] and becomes "Ann L."; only
            // the second word is used, a single word such as "Ann" stays whole, and a blank name
            // leaves an empty first part.
            String parts[] = temp.trim().split("\\s+");
            String firstName = parts[0];
            if (parts.length > 1) {
                String lastName = parts[1];
                lastName = lastName.charAt(0)+".";
                firstName += " "+lastName;
            }
            holder.status.setText(" "+firstName);
            //set display image
            showImage(dataList.get(pos).getImage(), holder.pic);
        }else {
            holder.callBtn.setVisibility(View.GONE);
            holder.textBtn.setVisibility(View.GONE);
            holder.locBtn.setVisibility(View.INVISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(dataList.get(pos).getName()+" has joined the vanpool");
            showImage(dataList.get(pos).getImage(), holder.pic);

        }

        holder.callBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tag set above gives the same value as the pos parameter for this row.
                int pos = (int) v.getTag();
                callDriver(dataList.get(pos).getPhone());
            }
        });
        holder.textBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int pos = (int) v.getTag();
                smsDriver(dataList.get(pos).getPhone());
            }
        });

        holder.locBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position= (int) v.getTag();
                ((VanpoolDriverHomeActivity) context).riderLocationRequest(dataList.get(position).getId());
            }
        });

        return rowView;
    }

    /**
     * Looks up the row's five views by id once, right after inflation, and is stored as the row's
     * tag.
     */
    public class Holder {
        ImageView pic;
        TextView status;
        ImageButton callBtn;
        ImageButton textBtn;
        ImageButton locBtn;

        public Holder(View view) {
            status = (TextView) view.findViewById(R.id.joinTittle);
            pic = (ImageView) view.findViewById(R.id.userProfileImage);
            callBtn = (ImageButton) view.findViewById(R.id.callBtn);
            textBtn = (ImageButton) view.findViewById(R.id.textBtn);
            locBtn = (ImageButton) view.findViewById(R.id.locationBtn);

        }
    }

    /**
     * The relative image path is appended to a fixed host and passed through
     * NetworkHelper.serverUrl. A null or empty path, or a null view, skips loading and leaves the
     * view as the layout set it. Picasso shows the default profile drawable while loading and on
     * failure, then fits and center-crops the picture into the view.
     */
    private void showImage(String imageurl, View imageView) {
        try {
            if (imageurl != null && !imageurl.isEmpty() && imageView != null) {
                String strUrl = NetworkHelper.serverUrl("http://203.0.113.10"+imageurl);
                final ImageView iv = (ImageView) imageView;
                Log.e("","image path: "+strUrl);
                Picasso.with(context)
                        .load(strUrl)
                        .placeholder(R.drawable.no_profile_image)
                        .error(R.drawable.no_profile_image)
                        .fit()
                        .centerCrop()
                        .into(iv);
            }
        }catch (Exception e){
            Log.e("",e.getMessage(),e);
        }
    }


    public void callDriver(String phone){
        try{
            // ACTION_CALL starts the call at once rather than opening the dialer, which is why
            // CALL_PHONE must be granted below.
            Intent phoneCall = new Intent(Intent.ACTION_CALL);
            phoneCall.setData(Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // without the call permission the call is skipped
                return;
            }
            context.startActivity(phoneCall);
        }catch (Exception c){

        }
    }

    public void smsDriver(String phone){
        // An ACTION_VIEW intent with an sms: uri opens a messaging app addressed to the number and
        // needs no permission.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"+phone));
        context.startActivity(smsIntent);
    }

    /**
     * Disables the view and enables it again after TIME ms (1000) through a Handler tied to the
     * calling thread's looper, so a second tap within that second is ignored. It must be called on
     * a thread with a Looper, such as the UI thread.
     */
    private void resetButton(final View v1){
        v1.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v1.setEnabled(true);
            }
        }, TIME);

    }
}
