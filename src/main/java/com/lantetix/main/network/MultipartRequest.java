/*
 * Builds a multipart/form-data body for one of several fixed request kinds, sends it with Volley,
 * and reports the outcome to a ServerResponse listener along with the sector string that chose the
 * kind. sendMultiPartRequest first calls buildMultipartEntity, which adds text fields to the
 * shared builder and, for most sectors, a downscaled JPEG image. The queued StringRequest then
 * serializes that builder in getBody and declares the matching boundary in getHeaders. Several
 * image branches rotate the pixels by the EXIF angle from getImageOrientation before re-encoding.
 * cropImage is a standalone helper that the request path does not call.
 */
package com.lantetix.main.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantetix.main.interfaces.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest {

    protected Context c;
    /**
     * This builder is shared by every call on the instance, and parts are only ever added to it,
     * never cleared, so a second request from the same object also carries the first request's
     * parts. getBody calls build() on it, so the body holds whatever has been added by the time
     * Volley asks for it.
     */
    private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    String sector = "";
    /**
     * Receives onResponseLoaded or onErrorLoaded from the Volley listeners, which Volley delivers
     * on the main thread.
     */
    protected ServerResponse serverResponse;
    public MultipartEntity entity = new MultipartEntity();

    public MultipartRequest(ServerResponse serverResponse, Context context) {
        this.serverResponse = serverResponse;
        this.c = context;
    }

    /**
     * The method value goes straight to Volley as its request method code, and url is resolved
     * through NetworkHelper.serverUrl. params must hold every key the chosen sector reads. The
     * image decoding and compression in buildMultipartEntity run synchronously on the calling
     * thread before anything is queued.
     */
    public void sendMultiPartRequest(Context context, String url, Integer method, final Map<String, String> params, final String sector) {
        // This must run before the request is queued, because getBody only serializes mBuilder and
        // never reads params itself; a sector that matches no branch adds nothing.
        buildMultipartEntity(params, sector);

        // Each call starts its own RequestQueue from the context argument; the stored field c is
        // not used here.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(method, NetworkHelper.serverUrl(url),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The sector is echoed back so that one listener can tell which of several
                        // requests answered.
                        serverResponse.onResponseLoaded(sector, response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("errorString: ", error.toString());
                // The error text is the VolleyError's toString. The argument order here is error
                // first and sector second, the reverse of the success callback.
                serverResponse.onErrorLoaded(error.toString(), sector);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                // Volley's base getHeaders returns Collections.emptyMap(), which is immutable, so
                // it is swapped for a HashMap before any put.
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                // The value boundary=xx must equal the setBoundary value used in
                // buildMultipartEntity, or the parts in the body cannot be split apart.
                headers.put("Content-Type", "multipart/form-data; boundary=xx");

                return headers;
            }

            // The body is the multipart content assembled by buildMultipartEntity
            @Override
            public byte[] getBody() throws AuthFailureError {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // build() runs afresh on each getBody call, so each attempt, including the retry,
                // serializes the same accumulated parts again.
                try {
                    mBuilder.build().writeTo(bos);
                } catch (IOException e) {
                    VolleyLog.e("IOException writing to ByteArrayOutputStream");
                }
                // If writing fails, the bytes written so far are still returned, which may be an
                // empty body.
                return bos.toByteArray();
            }

        };

        // The timeout starts at 50000 ms with one retry. With Volley's default backoff multiplier
        // of 1, the retry's timeout grows to 50000 + 50000 × 1 = 100000 ms, so a request can take
        // about 150 s before the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Cuts a region centred on the source and then halves it. The x offset and region width use
     * newHeight, while the y offset and region height use newWidth. For a 1000×800 source with
     * newHeight 400 and newWidth 300: x = 500 − 200 = 300, y = 400 − 150 = 250, a 400×300 region
     * is taken, and the 0.5 scale yields about 200×150. The region must fit inside the source, or
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap cropImage(Bitmap source, int newHeight, int newWidth) {

        if (source.getWidth() >= source.getHeight()) {

            Matrix matrix = new Matrix();

            matrix.postScale(0.5f, 0.5f);

            return Bitmap.createBitmap(source, source.getWidth() / 2 - newHeight / 2, source.getHeight() / 2 - newWidth / 2, newHeight, newWidth, matrix, true);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            return Bitmap.createBitmap(source, source.getWidth() / 2 - newHeight / 2, source.getHeight() / 2 - newWidth / 2, newHeight, newWidth, matrix, true);
        }

    }

    /**
     * Reads the EXIF orientation tag of the file at imagePath and returns the clockwise degrees
     * needed to show the image upright: 0, 90, 180 or 270. If the file cannot be read, the
     * IOException is printed and 0 is returned.
     */
    public static int getImageOrientation(String imagePath){
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to an angle. Normal, undefined, missing, mirrored
            // and transposed values all leave rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return  rotate;
    }

    /**
     * Chooses parts by an exact, case-sensitive match on sector. The ifs are independent, so only
     * the one matching branch adds parts, and an unknown sector adds none. Each branch sets
     * browser-compatible lax mode, boundary xx and UTF-8 on mBuilder before adding parts. Parts
     * appear in the body in the order of the addPart calls.
     */
    private void buildMultipartEntity(Map<String, String> params, String sector) {

        if(sector.contentEquals("commuter-Feedback")) {

            // For this sector, photo holds a file path and must be present, because new File(null)
            // throws NullPointerException.
            String fileToUpload = params.get("photo");

            File file = new File(params.get("photo"));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 4 keeps one pixel in four along each axis, so a 4000×3000 photo
            // decodes as 1000×750, which is one sixteenth of the pixels.
            options.inSampleSize = 4;

            // decodeFile returns null when the path is not a decodable image, and the
            // bm.getWidth() call below needs a bitmap.
            Bitmap bm = BitmapFactory.decodeFile(fileToUpload, options);

            Matrix matrix = new Matrix();
            int angle = getImageOrientation(fileToUpload);
            matrix.postRotate(angle);
            // Rotating by the EXIF angle fixes the orientation in the pixels themselves, because
            // Bitmap.compress writes no EXIF tag. For example, a 90 degree angle turns a 1000×750
            // bitmap into 750×1000.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // The JPEG is written at quality 80. The part keeps the original file's name from
            // file.getName() even though its bytes are the re-encoded image.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bao);
            byte[] byte_arr = bao.toByteArray();

            ContentBody fileBody = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());

            // Each of these keys must be present with a non-null value; only review below is
            // optional.
            StringBody user_id = new StringBody(params.get("user_id"), ContentType.TEXT_PLAIN);
            StringBody access_token = new StringBody(params.get("access_token"), ContentType.TEXT_PLAIN);
            StringBody program_trip_id = new StringBody(params.get("program_trip_id"), ContentType.TEXT_PLAIN);
            StringBody rating = new StringBody(params.get("rating"), ContentType.TEXT_PLAIN);
            StringBody transit_name = new StringBody(params.get("transit_name"), ContentType.TEXT_PLAIN);
            StringBody photo_status = new StringBody(params.get("photo_status"), ContentType.TEXT_PLAIN);

            // Lax mode with boundary xx must match the Content-Type header built in getHeaders.
            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            // review is optional: a missing key and a null value both skip it, and when present it
            // is the first part in the body.
            if (params.get("review") != null) {
                StringBody reviewBody = new StringBody(params.get("review"), ContentType.TEXT_PLAIN);
                mBuilder.addPart("review", reviewBody);
            }

            mBuilder.addPart("user_id", user_id);
            mBuilder.addPart("access_token", access_token);
            mBuilder.addPart("program_trip_id", program_trip_id);
            mBuilder.addPart("rating", rating);
            mBuilder.addPart("transit_name", transit_name);
            mBuilder.addPart("photo_status", photo_status);

            // The image part goes last, after all the text fields.
            mBuilder.addPart("photo", fileBody);
        }

        if (sector.contentEquals("profile")) {

            // avatar is the image's file path; the separate photo key is sent below only as a text
            // field and is never read as a file.
            String fileToUpload = params.get("avatar");

            File file = new File(params.get("avatar"));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;

            Bitmap bm = BitmapFactory.decodeFile(fileToUpload, options);

            Matrix matrix = new Matrix();
            int angle = getImageOrientation(fileToUpload);
            matrix.postRotate(angle);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bao);
            byte[] byte_arr = bao.toByteArray();

            ContentBody fileBody = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());

            StringBody user_id = new StringBody(params.get("user_id"), ContentType.TEXT_PLAIN);
            StringBody access_token = new StringBody(params.get("access_token"), ContentType.TEXT_PLAIN);
            StringBody first_name = new StringBody(params.get("first_name"), ContentType.TEXT_PLAIN);
            StringBody last_name = new StringBody(params.get("last_name"), ContentType.TEXT_PLAIN);
            StringBody phone = new StringBody(params.get("phone"), ContentType.TEXT_PLAIN);
            StringBody age_group = new StringBody(params.get("age_group"), ContentType.TEXT_PLAIN);
            StringBody gender = new StringBody(params.get("gender"), ContentType.TEXT_PLAIN);
            StringBody photo = new StringBody(params.get("photo"), ContentType.TEXT_PLAIN);
            StringBody companyId = new StringBody(params.get("company_id"), ContentType.TEXT_PLAIN);
            StringBody companyName = new StringBody(params.get("company_name"), ContentType.TEXT_PLAIN);
            StringBody measurement_unit = new StringBody(params.get("measurement_unit"), ContentType.TEXT_PLAIN);

            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            mBuilder.addPart("user_id", user_id);
            mBuilder.addPart("access_token", access_token);
            mBuilder.addPart("first_name", first_name);
            mBuilder.addPart("last_name", last_name);
            mBuilder.addPart("measurement_unit", measurement_unit);
            mBuilder.addPart("phone", phone);
            mBuilder.addPart("age_group", age_group);
            mBuilder.addPart("gender", gender);
            mBuilder.addPart("company_id", companyId);
            mBuilder.addPart("company_name", companyName);
            mBuilder.addPart("photo", photo);

            mBuilder.addPart("avatar", fileBody);
        }

        // Unlike the other image branches, this one opens the file through a FileInputStream and
        // applies no EXIF rotation, so the picture is sent in its stored orientation.
        if (sector.contentEquals("car-profile")) {

                File file = new File(params.get("car_image"));
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inSampleSize = 4;

                // All of this sector's parts, text fields included, are added inside the try. If
                // the file is missing, the exception is printed and the sector contributes no
                // parts at all.
                try {
                    Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                    byte[] byte_arr = bao.toByteArray();

                    ContentBody fileBody = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());

                    StringBody user_id = new StringBody(params.get("user_id"), ContentType.TEXT_PLAIN);
                    StringBody access_token = new StringBody(params.get("access_token"), ContentType.TEXT_PLAIN);
                    StringBody car_model = new StringBody(params.get("car_model"), ContentType.TEXT_PLAIN);
                    StringBody car_color = new StringBody(params.get("car_color"), ContentType.TEXT_PLAIN);
                    StringBody car_photo = new StringBody(params.get("car_photo"), ContentType.TEXT_PLAIN);
                    StringBody plate_no = new StringBody(params.get("plate_no"), ContentType.TEXT_PLAIN);

                    mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

                    mBuilder.addPart("user_id", user_id);
                    mBuilder.addPart("access_token", access_token);
                    mBuilder.addPart("car_model", car_model);
                    mBuilder.addPart("car_color", car_color);
                    mBuilder.addPart("plate_no", plate_no);
                    mBuilder.addPart("car_photo", car_photo);

                    mBuilder.addPart("car_image", fileBody);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
        }

        // The text fields are always added. A licence image is added only when its flag is set to
        // yes, and licence_image_front or licence_image_back must then hold a readable file path.
        if (sector.contentEquals("update-driver-info")) {

            StringBody user_id = new StringBody(params.get("user_id"), ContentType.TEXT_PLAIN);
            StringBody access_token = new StringBody(params.get("access_token"), ContentType.TEXT_PLAIN);
            StringBody driving_licence_no = new StringBody(params.get("driving_licence_no"), ContentType.TEXT_PLAIN);
            StringBody transponder_id = new StringBody(params.get("transponder_id"), ContentType.TEXT_PLAIN);
            StringBody licence_photo_back = new StringBody(params.get("licence_photo_back"), ContentType.TEXT_PLAIN);
            StringBody licence_photo_front = new StringBody(params.get("licence_photo_front"), ContentType.TEXT_PLAIN);

            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            mBuilder.addPart("user_id", user_id);
            mBuilder.addPart("access_token", access_token);
            mBuilder.addPart("driving_licence_no", driving_licence_no);
            mBuilder.addPart("transponder_id", transponder_id);
            mBuilder.addPart("licence_photo_back", licence_photo_back);
            mBuilder.addPart("licence_photo_front", licence_photo_front);

            // Both flags must be non-null here. The outer test compares lowercased values, but
            // each inner test compares the raw value, so an image is attached only when its flag
            // is exactly lowercase yes.
            if (params.get("licence_photo_front").toLowerCase().contentEquals("yes") || params.get("licence_photo_back").toLowerCase().contentEquals("yes")) {

                // One try covers both images: if the front file is missing, the back image is
                // skipped too, though the text parts above are already in the builder.
                try {
                    if(params.get("licence_photo_front").contentEquals("yes")) {

                        File file = new File(params.get("licence_image_front"));
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inSampleSize = 4;

                        Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        // Licence images are compressed at quality 100 with no rotation, against
                        // 70 or 80 in the other image branches.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        byte[] byte_arr = bao.toByteArray();

                        ContentBody licenceImageFront = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());
                        mBuilder.addPart("licence_image_front", licenceImageFront);
                    }

                    if (params.get("licence_photo_back").contentEquals("yes")) {
                        File backFile = new File(params.get("licence_image_back"));
                        BitmapFactory.Options backOptions = new BitmapFactory.Options();
                        backOptions.inSampleSize = 4;

                        Bitmap backBitmap = BitmapFactory.decodeStream(new FileInputStream(backFile), null, backOptions);
                        ByteArrayOutputStream backBytesOut = new ByteArrayOutputStream();
                        backBitmap.compress(Bitmap.CompressFormat.JPEG, 100, backBytesOut);
                        byte[] backBytes = backBytesOut.toByteArray();

                        ContentBody licenceImageBack = new ByteArrayBody(backBytes, ContentType.create("image/jpeg"), backFile.getName());

                        mBuilder.addPart("licence_image_back", licenceImageBack);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Registration variant of profile: it reads no user_id or access_token and re-encodes the
        // avatar at quality 70. Every key read below, including the facebook and twitter ones,
        // must be present with a non-null value.
        if(sector.contentEquals("profile-register")) {

            String fileToUpload = params.get("avatar");

            File file = new File(params.get("avatar"));

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(fileToUpload, options);

            Matrix matrix = new Matrix();
            int angle = getImageOrientation(fileToUpload);
            matrix.postRotate(angle);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bao);
            byte[] byte_arr = bao.toByteArray();

            ContentBody fileBody = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());

            StringBody email = new StringBody(params.get("email"), ContentType.TEXT_PLAIN);
            StringBody password = new StringBody(params.get("password"), ContentType.TEXT_PLAIN);
            StringBody gender = new StringBody(params.get("gender"), ContentType.TEXT_PLAIN);
            StringBody age_group = new StringBody(params.get("age_group"), ContentType.TEXT_PLAIN);
            StringBody phone = new StringBody(params.get("phone"), ContentType.TEXT_PLAIN);
            StringBody city = new StringBody(params.get("city"), ContentType.TEXT_PLAIN);
            StringBody country = new StringBody(params.get("country"), ContentType.TEXT_PLAIN);
            StringBody currency = new StringBody(params.get("currency"), ContentType.TEXT_PLAIN);
            StringBody photo = new StringBody(params.get("photo"), ContentType.TEXT_PLAIN);
            StringBody first_name = new StringBody(params.get("first_name"), ContentType.TEXT_PLAIN);
            StringBody last_name = new StringBody(params.get("last_name"), ContentType.TEXT_PLAIN);
            StringBody measurement_unit = new StringBody(params.get("measurement_unit"), ContentType.TEXT_PLAIN);
            StringBody gcm_token = new StringBody(params.get("gcm_token"), ContentType.TEXT_PLAIN);
            StringBody facebook_id = new StringBody(params.get("facebook_id"), ContentType.TEXT_PLAIN);
            StringBody facebook_access_token = new StringBody(params.get("facebook_access_token"), ContentType.TEXT_PLAIN);
            StringBody twitter_user_id = new StringBody(params.get("twitter_user_id"), ContentType.TEXT_PLAIN);
            StringBody twitter_oauth_token = new StringBody(params.get("twitter_oauth_token"), ContentType.TEXT_PLAIN);
            StringBody twitter_oauth_token_secret = new StringBody(params.get("twitter_oauth_token_secret"), ContentType.TEXT_PLAIN);
            StringBody company_id = new StringBody(params.get("company_id"), ContentType.TEXT_PLAIN);
            StringBody company_name = new StringBody(params.get("company_name"), ContentType.TEXT_PLAIN);
            StringBody fcm_token = new StringBody(params.get("fcm_token"), ContentType.TEXT_PLAIN);

            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            mBuilder.addPart("email", email);
            mBuilder.addPart("password", password);
            mBuilder.addPart("gender", gender);
            mBuilder.addPart("age_group", age_group);
            mBuilder.addPart("phone", phone);
            mBuilder.addPart("city", city);
            mBuilder.addPart("country", country);
            mBuilder.addPart("measurement_unit", measurement_unit);
            mBuilder.addPart("company_id", company_id);
            mBuilder.addPart("company_name", company_name);
            mBuilder.addPart("currency", currency);
            mBuilder.addPart("photo", photo);
            mBuilder.addPart("first_name", first_name);
            mBuilder.addPart("last_name", last_name);
            mBuilder.addPart("gcm_token", gcm_token);
            mBuilder.addPart("fcm_token", fcm_token);
            mBuilder.addPart("facebook_id", facebook_id);
            mBuilder.addPart("facebook_access_token", facebook_access_token);
            mBuilder.addPart("twitter_user_id", twitter_user_id);
            mBuilder.addPart("twitter_oauth_token", twitter_oauth_token);
            mBuilder.addPart("twitter_oauth_token_secret", twitter_oauth_token_secret);

            mBuilder.addPart("avatar", fileBody);
        }

        // child_photo is the image's file path; the photo key is sent only as text.
        if(sector.contentEquals("add-child")) {

            String fileToUpload = params.get("child_photo");

            File file = new File(params.get("child_photo"));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;

            Bitmap bm = BitmapFactory.decodeFile(fileToUpload, options);

            Matrix matrix = new Matrix();
            int angle = getImageOrientation(fileToUpload);
            matrix.postRotate(angle);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bao);
            byte[] byte_arr = bao.toByteArray();

            ContentBody fileBody = new ByteArrayBody(byte_arr, ContentType.create("image/jpeg"), file.getName());

            StringBody user_id = new StringBody(params.get("user_id"), ContentType.TEXT_PLAIN);
            StringBody access_token = new StringBody(params.get("access_token"), ContentType.TEXT_PLAIN);
            StringBody child_name = new StringBody(params.get("child_name"), ContentType.TEXT_PLAIN);
            StringBody school_grade = new StringBody(params.get("school_grade"), ContentType.TEXT_PLAIN);
            StringBody school_start_time = new StringBody(params.get("school_start_time"), ContentType.TEXT_PLAIN);
            StringBody school_end_time = new StringBody(params.get("school_end_time"), ContentType.TEXT_PLAIN);
            StringBody child_barcode = new StringBody(params.get("child_barcode"), ContentType.TEXT_PLAIN);
            StringBody school_id = new StringBody(params.get("school_id"), ContentType.TEXT_PLAIN);
            StringBody photo = new StringBody(params.get("photo"), ContentType.TEXT_PLAIN);

            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            mBuilder.addPart("user_id", user_id);
            // child_id is optional and is tested with containsKey, so the key must either be
            // absent or carry a non-null value. When present, it sits right after user_id in the
            // body.
            if (params.containsKey("child_id")) {
                StringBody child_id = new StringBody(params.get("child_id"), ContentType.TEXT_PLAIN);
                mBuilder.addPart("child_id", child_id);
            }
            mBuilder.addPart("access_token", access_token);
            mBuilder.addPart("child_name", child_name);
            mBuilder.addPart("school_grade", school_grade);
            mBuilder.addPart("school_start_time", school_start_time);
            mBuilder.addPart("school_end_time", school_end_time);
            mBuilder.addPart("child_barcode", child_barcode);
            mBuilder.addPart("school_id", school_id);
            mBuilder.addPart("photo", photo);

            mBuilder.addPart("child_photo", fileBody);
        }
    }
}
