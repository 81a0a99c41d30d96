/*
 * Screen for adding a child record or updating an existing one. On start it posts the user's
 * credentials for the school list, then fills a school spinner and a grade spinner that depends on
 * the chosen school. The user picks a photo from the gallery or camera and scans a barcode, and
 * the form is then posted. If the launching intent carries "child_Data", the fields are prefilled
 * and the same form posts to the update endpoint instead. Replies from either request come back
 * through onResponseLoaded or onErrorLoaded, keyed by the identifier given with each request
 * ("school-list" or "add-child"). Photo and barcode results arrive in onActivityResult and wait in
 * mCurrentPhotoPath and barcode until submit.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.MultipartRequest;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.response.dto.schoollist.Datum;
import com.lantetix.main.school.coomuter.r.response.dto.schoollist.SchoolListResponse;
import com.lantetix.main.school.coomuter.r.scanner.FullScannerActivity;
import com.lantetix.main.school.coomuter.r.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both spinners send their events to this one listener, but onItemSelected only acts on the school
 * spinner; the grade spinner's choice is read only when the form is submitted.
 */
public class AddStudentActivity extends InstabugActivity implements ServerResponse, AdapterView.OnItemSelectedListener {

    RelativeLayout motherLayout, add;
    private Spinner schoolSpinner, gradeSpinner;
    List<String> schoolName;
    ImageView studentPic, titleLogo;
    ImageLoaderHelper imageload;
    private boolean isGallery = false;
    private Context context;
    /**
     * Schools from the last successful school-list reply, in the same order as schoolName, so one
     * school spinner position indexes both lists.
     */
    List<com.lantetix.main.school.coomuter.r.response.dto.schoollist.Datum> dataList;
    public final int CAM_REQUEST = 111;
    public final int RESULT_LOAD_IMAGE = 112;

    EditText name, startIime, endTime;
    /**
     * Parallel to schoolName: index i holds the raw start and end times of school i as the server
     * sent them.
     */
    List<String> startTimeList, endTimeList;
    /**
     * Raw server time strings that are posted back on submit; the two text fields show them only
     * after DateUtil.getDateInTimeZone converts them.
     */
    public String startTimeServer, endTimeServer;
    /**
     * Grade names for each school, keyed by school name; if two schools share a name, the later
     * entry replaces the earlier one.
     */
    Map<String, List<String>> gradeList;
    /**
     * Stays true until the school spinner reports a school whose name differs from
     * previousSchoolName; while it is true, onItemSelected leaves the grade adapter built for the
     * edited child in place.
     */
    boolean firstLaunch;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * File the camera app is asked to write into; onActivityResult decodes the photo from this
     * path.
     */
    private Uri fileUri;
    private static final String IMAGE_DIRECTORY_NAME = "Lantetix-profile";
    /**
     * Child being edited, taken from the intent; it stays null when a new child is being added.
     */
    com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum previousChildData;

    String previousGrade;
    private ProgressDialog pd;
    ImageView logoTittle;
    public final int SUCCESSFUL = 1;
    TextView tittleText, addText;
    private long mLastClickTime = 0;
    private int mLastClickDelay = 500;
    private static final int REQUEST_CAMERA = 1337;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * When these two request codes come back, onActivityResult re-runs the permission check and
     * starts the camera or the gallery picker again.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    private static final int RE_PERMISSION = 122;
    private static final int RESULT_LOAD_IMAGE_GAL = 133;

    /**
     * An empty string means no new photo was chosen; submitRequest uses this to pick between a
     * plain POST and a multipart upload.
     */
    String mCurrentPhotoPath = "";

    /**
     * Must be non-empty before submit can run; it is filled from the scanner result or from the
     * edited child's record.
     */
    String barcode = "";
    /**
     * Both stay empty when adding; a non-empty previousSchoolName switches the school-list
     * handling into reselecting the edited child's school and grade.
     */
    String previousSchoolName = "", previousPhoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_student);
        // Reset on every create, so a newly built screen again keeps the edited child's grade
        // until the user picks another school.
        firstLaunch = true;
        motherLayout = (RelativeLayout) findViewById(R.id.motherLayout);
        schoolSpinner = (Spinner) findViewById(R.id.schollSpinner);
        gradeSpinner = (Spinner) findViewById(R.id.gradeSpinner);
        add = (RelativeLayout) findViewById(R.id.addBtn);
        addText = (TextView) findViewById(R.id.addBtnText);
        studentPic = (ImageView) findViewById(R.id.image);
        name = (EditText) findViewById(R.id.nameText);
        startIime = (EditText) findViewById(R.id.startTime);
        endTime = (EditText) findViewById(R.id.endTime);
        tittleText = (TextView) findViewById(R.id.titleText);
        dataList = new ArrayList<>();
        context = getApplicationContext();
        imageload = new ImageLoaderHelper();
        schoolSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnItemSelectedListener(this);
        schoolSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnItemSelectedListener(this);
        titleLogo = (ImageView) findViewById(R.id.titleLogo);
        logoTittle = (ImageView) findViewById(R.id.titleLogo);
        ImageLoaderHelper.LoadSplashImage(this, ProfileCompletenessChecker.getProgramIcon(this), titleLogo);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in this order, so a missing name is reported before a missing barcode;
                // submitRequest then makes its own checks on the school data.
                if (!FieldValidator.stringNotNull(name.getText().toString())) {
                    showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.child_no_name_error));
                } else if (!FieldValidator.stringNotNull(barcode)) {
                    showAlert(getResources().getString(R.string.alert), getResources().getString(R.string.no_barcode_error));
                } else {
                    submitRequest();
                }
            }
        });
        schoolName = new ArrayList<>();
        gradeList = new HashMap<>();
        startTimeList = new ArrayList<>();
        endTimeList = new ArrayList<>();
        // Edit mode: the same extra is checked again in submitRequest to choose the update
        // endpoint and to add child_id.
        if (getIntent().getSerializableExtra("child_Data") != null) {
            previousChildData = (com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum) getIntent().getSerializableExtra("child_Data");
            Log.e("data ", "" + new Gson().toJson(previousChildData));
            previousSchoolName = previousChildData.getSchoolId().getSchoolName();
            name.setText(previousChildData.getChildName());
            // The raw times are kept so an edit that never touches the school spinner posts back
            // the child's current schedule unchanged.
            startTimeServer = previousChildData.getSchoolId().getStartTime();
            endTimeServer = previousChildData.getSchoolId().getEndTime();
            startIime.setText(DateUtil.getDateInTimeZone(previousChildData.getSchoolId().getStartTime()));
            endTime.setText(DateUtil.getDateInTimeZone(previousChildData.getSchoolId().getEndTime()));
            previousGrade = previousChildData.getSchoolGrade();
            if (FieldValidator.stringNotNull(previousChildData.getChildPhoto())) {
                ImageLoaderHelper.LoadImage(context, previousChildData.getChildPhoto(), studentPic);
            }
            // Taking the stored barcode lets an edit pass the barcode check without a new scan.
            barcode = previousChildData.getChildBarcode();
            previousPhoto = previousChildData.getChildPhoto();
            tittleText.setText(getString(R.string.update_child));
        } else {
            Log.e("data ", " nai ");
            addText.setText(getString(R.string.save_text));
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        motherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });
        // Called last, so previousSchoolName and previousGrade are already set when the
        // school-list reply arrives and the spinners are filled.
        getSchoolList();
    }

    /**
     * resetButton disables the tapped view for TIME ms, which keeps a double tap from opening two
     * dialogs. Item 0 opens the gallery and item 1 the camera. On API 23 and above the permission
     * check runs first. If that check returns false, a permission request is shown and nothing
     * else starts here.
     */
    public void OnImageButtonClick(View view) {
        resetButton(view);
        final CharSequence[] items = {getResources().getString(R.string.option_1), getResources().getString(R.string.option_2)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.image_edit_option_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    isGallery = true;
                    if (Build.VERSION.SDK_INT > 22) {
                        if (checkAndRequestPermissions("gal")) {
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, RESULT_LOAD_IMAGE);
                        }
                    } else {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMAGE);
                    }
                } else if (item == 1) {
                    isGallery = false;
                    if (Build.VERSION.SDK_INT > 22) {
                        if (checkAndRequestPermissions()) {
                            takePicture("Lantetix-car.jpg");
                        }
                    } else {
                        takePicture("Lantetix-profile.jpg");
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Despite their
     * names, externalStorage holds the camera result and locationPermission the storage result.
     * Any missing permissions are requested together under REQUEST_ID_MULTIPLE_PERMISSIONS, and
     * the method returns false.
     */
    private boolean checkAndRequestPermissions() {

        int externalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int locationPermission = ContextCompat
                .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (externalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Gallery variant, selected by passing any string: it requires only WRITE_EXTERNAL_STORAGE,
     * requests it if missing and returns false in that case.
     */
    private boolean checkAndRequestPermissions(String type) {
        int locationPermission = ContextCompat
                .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The camera app gets a timestamped file through EXTRA_OUTPUT, so it writes the full-size
     * image there rather than returning a thumbnail. fileUri is kept for onActivityResult. If no
     * file could be set up, the method returns without starting anything.
     */
    public void takePicture(String name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        // Null comes back when the picture directory cannot be created or the media type is
        // unknown, and callers treat that as no capture.
        File mediaFile = getOutputMediaFile(type);
        if (mediaFile == null) {
            return null;
        }
        return Uri.fromFile(mediaFile);
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Directory creation failing ends the whole chain with null, so takePicture starts no
            // camera.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String dateFormate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + dateFormate + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + dateFormate + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public void submitRequest() {

        // The server-error alert covers four cases: the school list has not loaded, it came back
        // empty, no grade is selected, or the school times are missing. The request needs a school
        // id, a grade and both times.
        if (dataList == null || dataList.isEmpty() || gradeSpinner.getSelectedItem() == null
                || startTimeServer == null || endTimeServer == null) {
            showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message));
            return;
        }
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("child_name", name.getText().toString().trim());
        dataToSend.put("school_grade", gradeSpinner.getSelectedItem().toString());
        dataToSend.put("school_start_time", startTimeServer.trim());
        dataToSend.put("school_end_time", endTimeServer.toString());
        dataToSend.put("user_id", ProfileCompletenessChecker.GetUserId(context));
        // The school id is found by spinner position in dataList, which holds because schoolName,
        // and so the spinner adapter, was built in dataList order.
        dataToSend.put("school_id", dataList.get(schoolSpinner.getSelectedItemPosition()).getId());
        dataToSend.put("child_barcode", barcode);
        dataToSend.put("access_token", ProfileCompletenessChecker.GetAccessToken(context));
        // Four routes: edit or new, each with or without a new photo. A photo goes through
        // MultipartRequest with child_photo set to its file path, and no photo goes through a
        // plain NetworkHelper POST with photo set to "no". All four use the identifier
        // "add-child", so onResponseLoaded handles add and update replies in the same way.
        if (getIntent().getSerializableExtra("child_Data") != null) {
            Log.e("url", "http://203.0.113.10/v7/update-child");
            // An edit with no new photo sends only child_id and the "no" photo flag, with no
            // child_photo field.
            if (mCurrentPhotoPath.equals("")) {
                dataToSend.put("photo", "no");
                dataToSend.put("child_id", previousChildData.getId());
                Log.e("url", "http://203.0.113.10/v7/update-child");
                pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
                networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/update-child", LanteTixConstants.POST,
                        dataToSend, "add-child");
            } else {
                pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                dataToSend.put("photo", "Yes");
                dataToSend.put("child_id", previousChildData.getId());
                dataToSend.put("child_photo", mCurrentPhotoPath);
                MultipartRequest request = new MultipartRequest(this, context);
                request.sendMultiPartRequest(context, "http://203.0.113.10/v7/update-child", LanteTixConstants.POST, dataToSend,
                        "add-child");
            }

        } else if (!mCurrentPhotoPath.equals("")) {
            pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
            dataToSend.put("photo", "Yes");
            dataToSend.put("child_photo", mCurrentPhotoPath);
            MultipartRequest request = new MultipartRequest(this, context);
            request.sendMultiPartRequest(context, "http://203.0.113.10/v7/add-child", LanteTixConstants.POST, dataToSend,
                    "add-child");
        } else {
            pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
            dataToSend.put("photo", "no");
            // For a new child without a photo, child_photo is still sent, as the empty path.
            dataToSend.put("child_photo", mCurrentPhotoPath);
            NetworkHelper networkHelper = new NetworkHelper(this, context);
            networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/add-child", LanteTixConstants.POST,
                    dataToSend, "add-child");
        }
    }

    /**
     * The progress dialog shown here is dismissed by whichever callback answers the "school-list"
     * request.
     */
    public void getSchoolList() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        dataToSend.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/school-list", LanteTixConstants.POST,
                dataToSend, "school-list");
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the call is skipped.
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void OnScanCodeClickClick(View view) {
        // Request code 17 is shared with onClickScanner; the scanned value is read at the end of
        // onActivityResult.
        startActivityForResult(new Intent(AddStudentActivity.this, FullScannerActivity.class), 17);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When the intent carries "no_child", the user goes on to SelectorActivity with CLEAR_TOP set,
     * dropping activities above it, rather than back to the previous screen; without the extra the
     * screen just finishes.
     */
    public void OnBackButtonClick(View view) {
        resetButton(view);
        if (getIntent().getStringExtra("no_child") == null) {
            finish();
        } else {
            Intent intent = new Intent(AddStudentActivity.this, SelectorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same two routes as OnBackButtonClick; for this key,
        // super.onKeyDown is not called.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getIntent().getStringExtra("no_child") == null) {
                finish();
            } else {
                Intent intent = new Intent(AddStudentActivity.this, SelectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponseLoaded(String identifier, String response) {
        // pd is set to null after dismissal so onErrorLoaded's null check skips it; onErrorLoaded
        // itself does not clear the field.
        pd.dismiss();
        pd = null;
        Gson gson = new Gson();
        if (identifier.equals("school-list")) {
            SchoolListResponse schoolListResponse = gson.fromJson(response, SchoolListResponse.class);
            if (schoolListResponse.getStatus().equals("success")) {
                dataList = schoolListResponse.getData();
                Log.e("array size", "" + schoolListResponse.getData().size());
                // Fills the parallel lists in reply order. For example, with schools A and B,
                // schoolName becomes [A, B], startTimeList holds A's then B's start time, and
                // gradeList maps A and B to their grade lists.
                for (int i = 0; i < schoolListResponse.getData().size(); i++) {
                    schoolName.add(schoolListResponse.getData().get(i).getSchoolName());
                    startTimeList.add(schoolListResponse.getData().get(i).getStartTime());
                    endTimeList.add(schoolListResponse.getData().get(i).getEndTime());
                    gradeList.put(schoolListResponse.getData().get(i).getSchoolName(), schoolListResponse.getData().get(i).getGradeList());
                }
                if (schoolListResponse.getData().size() > 0) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, schoolName);
                    dataAdapter.setDropDownViewResource(R.layout.adapter_spinner_item);
                    schoolSpinner.setAdapter(dataAdapter);
                    // When adding, the grade spinner starts with the first school's grades.
                    // Setting the school adapter also fires onItemSelected for position 0: there
                    // the name differs from the empty previousSchoolName, so firstLaunch turns
                    // false and the grade adapter is rebuilt for that school.
                    if (previousSchoolName.equals("")) {
                        ArrayAdapter<String> dataAdapterTwo = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, gradeList.get(schoolName.get(0)));
                        dataAdapterTwo.setDropDownViewResource(R.layout.adapter_spinner_item);
                        gradeSpinner.setAdapter(dataAdapterTwo);
                    }
                }
                // When editing, both spinners are set to the stored values. For example, with
                // schools [A, B], previous school B and B's grades ["1", "2", "3"] with previous
                // grade "3", the school position is 1 and the grade position is 2. The resulting
                // onItemSelected call matches B to previousSchoolName and keeps this grade
                // adapter.
                if (!previousSchoolName.equals("") && schoolName.contains(previousSchoolName)) {
                    int position = schoolName.indexOf(previousSchoolName);
                    int gradePosition = gradeList.get(schoolName.get(position)).indexOf(previousGrade);

                    schoolSpinner.setSelection(position);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, gradeList.get(schoolName.get(position)));
                    dataAdapter.setDropDownViewResource(R.layout.adapter_spinner_item);
                    gradeSpinner.setAdapter(dataAdapter);
                    gradeSpinner.setSelection(gradePosition);
                }
            } else {
                showAlert(getString(R.string.alert), schoolListResponse.getMessage());
            }
        }
        if (identifier.equals("add-child")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status is lower-cased before comparing, so "Success" and "SUCCESS" also
                // count as success.
                if (jsonObject.getString("status").toLowerCase().contentEquals("success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.success));
                    builder.setMessage(jsonObject.getString("message"));
                    // This dialog cannot be cancelled, so the screen closes only through OK, after
                    // the user has seen the server's message.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder.show();
                } else {
                    showAlert(getString(R.string.alert), jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message));
            }
        }
    }

    @Override
    public void onErrorLoaded(String identifier, String error) {
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", identifier);
        // The error is sorted by substring tests on the identifier string. NoConnectionError with
        // "Network is unreachable" shows the no-internet alert, NoConnectionError with "Connection
        // refused" the remote-server alert, AuthFailureError the unauthorized alert, and anything
        // else the generic server alert.
        if (identifier.contains("com.android.volley.NoConnectionError") && identifier.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        } else if (identifier.contains("com.android.volley.NoConnectionError") && identifier.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        } else if (identifier.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancellable, so the alert stays until OK is tapped.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long id) {
        Log.e("positinon ", "" + postion);
        switch (adapterView.getId()) {
            case R.id.schollSpinner:
                Log.e("previousSchoolName ", previousSchoolName);
                // Before the school list arrives the lists are empty, so an early selection event
                // changes nothing.
                if (startTimeList.size() > 0) {
                    Log.e("positinon ", "" + startTimeList.get(postion));
                    // Picking a school replaces the times that will be submitted, including times
                    // prefilled from an edited child.
                    startTimeServer = startTimeList.get(postion);
                    endTimeServer = endTimeList.get(postion);
                    startIime.setText(DateUtil.getDateInTimeZone(startTimeList.get(postion)));
                    endTime.setText(DateUtil.getDateInTimeZone(endTimeList.get(postion)));
                    if (firstLaunch) { // until another school is picked, keep the edited child's grade
                        if (schoolName.get(postion).equals(previousSchoolName)) {
                            break;
                        }
                        firstLaunch = false;
                    }
                    // Reaching this point means another school was picked, or a new child is being
                    // added, so the grade list is replaced with the chosen school's grades.
                    gradeSpinner.setSelection(0);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, gradeList.get(schoolName.get(postion)));
                    dataAdapter.setDropDownViewResource(R.layout.adapter_spinner_item);
                    gradeSpinner.setAdapter(dataAdapter);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at one eighth of the width and height; for example, a 4000 by 3000
                    // photo becomes 500 by 375, which keeps the preview bitmap small.
                    options.inSampleSize = 8;
                    final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(getImageOrientation(fileUri.getPath()));
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    studentPic.setImageBitmap(rotatedBitmap);
                    // The path is recorded only after the decode and rotation succeed. Any
                    // exception along the way, such as a null bitmap, skips this line, and the
                    // photo is not submitted.
                    mCurrentPhotoPath = fileUri.getPath().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ((requestCode == RESULT_LOAD_IMAGE) && (resultCode == Activity.RESULT_OK)
                && (null != data)) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The picker returns a content Uri, so the DATA column is queried to get a file path
            // that BitmapFactory, ExifInterface and the multipart upload can use.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            mCurrentPhotoPath = cursor.getString(columnIndex);
            cursor.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
            // If the chosen file cannot be decoded, the path is cleared so submitRequest falls
            // back to sending no photo.
            if (bitmap == null) {
                mCurrentPhotoPath = "";
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(getImageOrientation(mCurrentPhotoPath));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            studentPic.setImageBitmap(rotatedBitmap);
        } else if (requestCode == REQUEST_APP_SETTINGS) {
            // Coming back from the settings screen, the camera permissions are checked again
            // before the camera is opened.
            if (Build.VERSION.SDK_INT > 22) {
                if (checkAndRequestPermissions()) {
                    takePicture("Lantetix-car.jpg");
                }
            } else {
                takePicture("Lantetix-car.jpg");
            }
        } else if (requestCode == RESULT_LOAD_IMAGE_GAL) {
            if (Build.VERSION.SDK_INT > 22) {
                if (checkAndRequestPermissions("Gal")) {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                }
            } else {
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        }
        // This is a separate if, not part of the chain above, so a scanner result is handled
        // whatever the earlier branches did. Only RESULT_OK replaces barcode with the "code"
        // extra, so cancelling the scanner keeps the previous value.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("code");
            Log.e("result code", result);
            barcode = result;
        }
    }

    /**
     * Turns the EXIF orientation into clockwise degrees for Matrix.postRotate: ROTATE_90 gives 90,
     * ROTATE_180 gives 180 and ROTATE_270 gives 270. Every other value, including mirrored
     * orientations and an unreadable file, gives 0.
     */
    public static int getImageOrientation(String iamgepath) {
        int rotate = 0;
        try {
            File imageFile = new File(iamgepath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
        return rotate;
    }

    /**
     * Same scanner launch as OnScanCodeClickClick, but the tapped view is disabled for TIME ms
     * first.
     */
    public void onClickScanner(View view) {
        resetButton(view);
        Intent i = new Intent(this, FullScannerActivity.class);
        startActivityForResult(i, 17);
    }
    /**
     * Time in milliseconds that resetButton keeps a tapped view disabled.
     */
    long TIME = 1000;
    private void resetButton(final View v) {
        v.setEnabled(false);
        // The Handler is created on the UI thread that runs click handlers, so the re-enable runs
        // on that thread after the delay.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        };
        handler.postDelayed(r, TIME);
    }
}
