/*
 * Drives the school commuting screens under Robolectric against the in-process BackendServer and
 * its SchoolApi: the program menu and selector, adding and editing children with scanned barcodes
 * and photos, the Go button, trip planning through the place pickers, and the unfinished-commute
 * question. setUp gives user 101 the token "tok" both on the server and in the stored profile, so
 * the screens act as that logged-in user; tearDown undoes the token, children, trips and stored
 * commute. Helpers seed data straight through server.call, build list rows from adapters, hand
 * activity results back by hand, and wait for dialogs with runUntil, because server answers arrive
 * asynchronously.
 */
package com.lantetix.main.school.coomuter.r;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.activities.UserLoginActivity;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.AddStudentActivity;
import com.lantetix.main.school.coomuter.r.activities.AddedChildrenActivity;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;
import com.lantetix.main.activities.commuter.CommuterTrackActivity;
import com.lantetix.main.activities.locationlist.SearchLocationActivity;
import com.lantetix.main.school.coomuter.r.activities.SchoolCommuterMainMenuActivity;
import com.lantetix.main.school.coomuter.r.activities.SchoolCommuterTransitListActivity;
import com.lantetix.main.school.coomuter.r.activities.SchoolHomeActivity;
import com.lantetix.main.school.coomuter.r.activities.SelectorActivity;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.ChildListResponse;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum;
import com.lantetix.main.school.coomuter.r.scanner.FullScannerActivity;
import com.lantetix.main.school.coomuter.r.util.SchoolCommuterConstant;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.activity.VanpoolRiderHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.SchoolApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school jobs through their screens against the backend stand-in: menu, selector, children, scanning, Go. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCommuteTest {
    BackendServer server;
    /**
     * Exposes the children, trips and schools collections that the school endpoints read and
     * write; the tests inspect and reset them directly.
     */
    SchoolApi school;

    @Before
    public void setUp() {
        server = AppHost.server();
        school = SchoolApi.of(server);
        // Authenticated calls need the server token and the stored profile's access_token to
        // match. childListWithAWrongTokenShowsTheServersMessage changes only the server side to
        // get a refusal.
        server.state.user("101", null).accessToken = "tok";
        // commit() rather than apply() writes synchronously, so the profile is stored before the
        // first screen launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"first_name\":\"Alice\",\"access_token\":\"tok\"}").commit();
    }

    @After
    public void tearDown() {
        server.state.user("101", null).accessToken = "";
        // Cleared so that counts such as the single row awaited in
        // goCreatesTheSchoolTripThenCompletesItsReturn, and the first trip read from school.trips,
        // belong to the current test.
        school.children.clear();
        school.trips.clear();
        // Without this, a stored commute would make tapping a route raise the unfinished-commute
        // question in later tests.
        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(RuntimeEnvironment.getApplication());
    }

    /** The device's media scanner, which a camera intent with a file output asks for a content URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static so the test can read the path after the app's own call; this is the file the
         * photo must be written to. It keeps its value across tests until overwritten.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // The URI ends in the file name's hash, so each distinct file name gets its own URI.
            // The remaining provider methods do nothing and answer null or 0.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(arg).getName().hashCode()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An explicit intent on the application context, used to launch a screen directly rather than
     * through its usual caller.
     */
    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** A child of Alice's, added through the stand-in; returned as the child list gives it. */
    Datum addChild(String name, String grade, String barcode) {
        // Posts straight to the server, bypassing AddStudentActivity, with school 202 and no
        // photo; the same map then requests the child list.
        Map<String, String> p = new HashMap<>();
        p.put("user_id", "101");
        p.put("access_token", "tok");
        p.put("child_name", name);
        p.put("school_grade", grade);
        p.put("school_id", "202");
        p.put("child_barcode", barcode);
        p.put("photo", "no");
        assertTrue(server.call("/v7/add-child", p).contains("success"));
        ChildListResponse list = new Gson().fromJson(server.call("/v7/child-list", p), ChildListResponse.class);
        // Takes the last entry, so it relies on the list putting the newest child last; with
        // tearDown emptying children, that is the one just added.
        return list.getData().get(list.getData().size() - 1);
    }

    /** The unfinished-commute question, asked when a route is tapped while a commute is stored. */
    private AlertDialog unfinishedQuestion() {
        SchoolCommuterTransitListActivity transits = transitList(addChild("Emma", "Grade 7", "EM-1001"));
        // Stores an open commute with id 77. Its summary "8:00am - 8:20am" is later checked as the
        // tracking screen's transit_summary. Its first two positions are the To and From places
        // that transitList picked, in that order.
        ProfileCompletenessChecker.setCurrentCommuterTripInfo(transits, "45.4255,-75.6921", "45.4236,-75.7009", "77", "open", "", "", "1 km",
                "1000", "-75.7009,45.4236", "-75.6921,45.4255", "8:00am - 8:20am", "5", "", "", "");
        routesShown(transits).performItemClick(null, 0, 0);
        // The question may follow a progress dialog; alertAfter skips that and waits up to one
        // second.
        return alertAfter(1000);
    }

    static AlertDialog alertAfter(long millis) {
        // ProgressDialog extends AlertDialog, so without the instanceof check a showing "Please
        // wait" would be returned instead of the question or message.
        AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), millis);
        // The runUntil result is ignored. On timeout this still returns the latest dialog,
        // possibly null or hidden, and the caller's assertion on its message fails instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static View row(ListView list, int position) {
        // Builds a new row from the adapter with no convertView, not the row on screen. Its click
        // listeners come from the same adapter, so clicking it acts on that list item.
        return list.getAdapter().getView(position, null, list);
    }

    /** The program menu as the splash opens it for Alice in Ottawa, its list stored as the splash stores it. */
    public static Intent programMenu(BackendServer server) {
        Map<String, String> verify = new HashMap<>();
        // Longitude comes first here, the same server form used for latLngServer in transitList.
        verify.put("location", "-75.6972,45.4215");
        verify.put("device", "android");
        verify.put("user_id", "101");
        Intent menuIntent = intent(SchoolCommuterMainMenuActivity.class).putExtra("data", server.call("/v7/verify-location", verify));
        // Both the extra and the stored menu list carry the same raw verify-location response.
        LanteTixStroage.setMenuList(menuIntent.getStringExtra("data"));
        return menuIntent;
    }

    @Test
    public void schoolProgramOpensTheSelectorWhosePicksOpenTheirHomes() {
        SchoolCommuterMainMenuActivity menu = AppHost.<SchoolCommuterMainMenuActivity>launch(programMenu(server)).get();
        ListView programs = (ListView) menu.findViewById(R.id.listView);

        row(programs, 1).findViewById(R.id.button).performClick(); // the vanpool program: its rider screen
        Intent start = AppHost.nextStarted(1000);
        assertEquals(VanpoolRiderHomeActivity.class.getName(), AppHost.target(start));
        // The vanpool row passes its program's vanpool id along as a string extra.
        assertEquals("2", start.getStringExtra("vanpool_id"));

        menu.findViewById(R.id.schoolCommuterChallange).performClick(); // the school program
        assertEquals(SelectorActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        // The program id must land in both stores; LanteTixStroage and ProfileCompletenessChecker
        // are asserted separately.
        assertEquals("1", LanteTixStroage.getProgramId());
        assertEquals("1", ProfileCompletenessChecker.getProgramID(menu));

        SelectorActivity selector = AppHost.<SelectorActivity>launch(intent(SelectorActivity.class)).get();
        row((ListView) selector.findViewById(R.id.listView), 1).findViewById(R.id.button).performClick(); // the vanpool row, as on the menu
        assertEquals(VanpoolRiderHomeActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        View schoolRow = row((ListView) selector.findViewById(R.id.listView), 0);
        // Checked before clicking because performClick runs the listener even on a hidden view;
        // this confirms the user could actually reach it.
        assertEquals(View.VISIBLE, schoolRow.findViewById(R.id.middleSchoolParent).getVisibility());
        schoolRow.findViewById(R.id.middleSchoolParent).performClick();
        assertEquals(AddedChildrenActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        schoolRow.findViewById(R.id.highSchoolStudent).performClick();
        Intent high = AppHost.nextStarted(1000);
        assertEquals(HIghSchoolHomeActivity.class.getName(), AppHost.target(high));

        HIghSchoolHomeActivity home = AppHost.<HIghSchoolHomeActivity>launch(high).get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        home.findViewById(R.id.drawerButton).performClick();
        // Gives the drawer's open animation one second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the slide, as drawing would run it
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        ListView drawerList = (ListView) home.findViewById(R.id.drawerList);
        // Position 4 must be the log-out entry; clicking it goes to the login screen and clears
        // the state that isUserLogin reports.
        assertEquals(home.getString(R.string.drawer_log_out), drawerList.getItemAtPosition(4));
        drawerList.performItemClick(null, 4, 4);
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        assertFalse(ProfileCompletenessChecker.isUserLogin(home));
    }

    /** Starts the scanner as the tapped view does, types the code there, and hands its result back. */
    static void scan(AddStudentActivity student, int viewId, String code) {
        student.findViewById(viewId).performClick();
        // Robolectric records startActivityForResult instead of running it, so the scanner is
        // launched by hand from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(student).getNextStartedActivityForResult();
        assertEquals(FullScannerActivity.class.getName(), AppHost.target(asked.intent));
        FullScannerActivity scanner = AppHost.<FullScannerActivity>launch(asked.intent).get();
        ((EditText) scanner.findViewById(R.id.codeText)).setText(code);
        scanner.findViewById(R.id.acceptButton).performClick();
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and data back as onActivityResult would get them;
        // without this the barcode never reaches the student screen.
        shadowOf(student).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void addsAChildWithScannedBarcodeAndPhoto() throws Exception {
        AddStudentActivity student = AppHost.<AddStudentActivity>launch(intent(AddStudentActivity.class)).get();
        Spinner schools = (Spinner) student.findViewById(R.id.schollSpinner);
        // The school list loads from the server asynchronously; two entries are awaited before
        // index 1 is selected.
        assertTrue(AppHost.runUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2, 5000));
        schools.setSelection(1, false);
        // A condition that is never true just runs the loop for 200 ms, letting the work triggered
        // by the school selection finish before a grade is picked.
        AppHost.runUntil(() -> false, 200);
        ((Spinner) student.findViewById(R.id.gradeSpinner)).setSelection(1, false);
        ((EditText) student.findViewById(R.id.nameText)).setText("Emma");
        // Grade index 1 is selected above, and the server later records it as "Grade 8".
        scan(student, R.id.scanIcon, "EM-1001");

        // Registers MediaScanner under the media authority, so the app's request for a content URI
        // for the photo file reaches it.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        // Granted up front so tapping the image goes straight to the photo choices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        student.findViewById(R.id.image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // take a photo
        Intent camera = shadowOf(student).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(MediaScanner.scanned); // where the picture goes
        // Writes a real 40 by 30 JPEG so there is an image file to upload; the child's photo is
        // then stored under /uploads/ with the same file name.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty intent: the picture is already at the file path.
        shadowOf(student).receiveResult(camera, Activity.RESULT_OK, new Intent());

        student.findViewById(R.id.addBtn).performClick();
        AlertDialog done = alertAfter(5000);
        assertEquals("Emma is added.", message(done));
        // The only child on the server, since tearDown empties the collection between tests.
        SchoolApi.Child child = school.children.values().iterator().next();
        assertEquals("EM-1001", child.childBarcode);
        assertEquals("Grade 8", child.schoolGrade);
        assertEquals("/uploads/" + photo.getName(), child.childPhoto);
    }

    @Test
    public void addWithoutBarcodeIsRefusedOnTheScreen() {
        AddStudentActivity student = AppHost.<AddStudentActivity>launch(intent(AddStudentActivity.class)).get();
        Spinner schools = (Spinner) student.findViewById(R.id.schollSpinner);
        // Only the adapter is awaited; no school, grade or barcode is chosen, and the missing
        // barcode is the error the screen reports.
        assertTrue(AppHost.runUntil(() -> schools.getAdapter() != null, 5000));
        ((EditText) student.findViewById(R.id.nameText)).setText("Emma");
        student.findViewById(R.id.addBtn).performClick();
        assertEquals(student.getString(R.string.no_barcode_error), message(alertAfter(1000)));
        // The refusal happens on the screen, so nothing reaches the server's children.
        assertTrue(school.children.isEmpty());
    }

    @Test
    public void editKeepsTheStoredGradeAndUpdatesTheChild() {
        Datum emma = addChild("Emma", "Grade 8", "EM-1001");
        AddStudentActivity student = AppHost.<AddStudentActivity>launch(intent(AddStudentActivity.class).putExtra("child_Data", emma)).get();
        Spinner grades = (Spinner) student.findViewById(R.id.gradeSpinner);
        assertTrue(AppHost.runUntil(() -> grades.getAdapter() != null, 5000));
        // The grade list arrives asynchronously and the stored grade is selected after it, so 300
        // ms more run before the selection is read.
        AppHost.runUntil(() -> false, 300);
        assertEquals("Grade 8", grades.getSelectedItem());
        ((EditText) student.findViewById(R.id.nameText)).setText("Emma Rose");
        student.findViewById(R.id.addBtn).performClick();
        assertEquals("Emma Rose is updated.", message(alertAfter(5000)));
        // Looked up by the child's id: the edit updates the existing child, keeping Grade 8 and
        // changing only the name.
        assertEquals("Grade 8", school.children.get(emma.getId()).schoolGrade);
        assertEquals("Emma Rose", school.children.get(emma.getId()).childName);
    }

    @Test
    public void editOpensForAChildWhoseSchoolIsNoLongerListed() {
        Datum emma = addChild("Emma", "Grade 8", "EM-1001");
        SchoolApi.School maple = school.schools.remove(1); // her school has left the program since
        try {
            AddStudentActivity student = AppHost.<AddStudentActivity>launch(intent(AddStudentActivity.class).putExtra("child_Data", emma)).get();
            Spinner grades = (Spinner) student.findViewById(R.id.gradeSpinner);
            assertTrue(AppHost.runUntil(() -> grades.getAdapter() != null, 5000));
            assertEquals("Emma", ((EditText) student.findViewById(R.id.nameText)).getText().toString());
        } finally {
            // Restored at the same index because addsAChildWithScannedBarcodeAndPhoto waits for
            // exactly two schools.
            school.schools.add(1, maple);
        }
    }

    @Test
    public void goCreatesTheSchoolTripThenCompletesItsReturn() {
        Datum emma = addChild("Emma", "Grade 7", "EM-1001");
        AddedChildrenActivity children = AppHost.<AddedChildrenActivity>launch(intent(AddedChildrenActivity.class)).get();
        ListView list = (ListView) children.findViewById(R.id.listView);
        // Exactly one row is expected, since only one child exists.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        assertTrue(AppHost.visibleTexts(children).contains("Emma"));

        row(list, 0).findViewById(R.id.goBtn).performClick();
        // With no trip for today yet, Go opens the planning screen.
        assertEquals(SchoolHomeActivity.class.getName(), AppHost.target(AppHost.nextStarted(5000)));

        Map<String, String> trip = new HashMap<>();
        trip.put("user_id", "101");
        trip.put("access_token", "tok");
        trip.put("child_id", emma.getId());
        trip.put("school_id", "202");
        trip.put("child_barcode", "EM-1001");
        trip.put("program_id", "1");
        trip.put("start_location", "-75.69,45.42");
        trip.put("end_location", "-75.70,45.40");
        trip.put("transport_type", "7");
        trip.put("transit_name", "Carpool with the Martins");
        // The effective date is today in dd-MM-yyyy form, so the trip counts for the next Go.
        trip.put("effective_date", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
        assertTrue(server.call("/v7/create-scc-trip", trip).contains("success"));
        // Program 1 is stored as current before the next Go, matching the trip's program_id.
        LanteTixStroage.setProgramId("1");

        row(list, 0).findViewById(R.id.goBtn).performClick();
        assertEquals("Emma is back from school. Thank you, Alice!", message(alertAfter(5000)));
        // With today's trip in place, Go marks the first stored trip's return as completed.
        assertTrue(school.trips.values().iterator().next().returnCompleted);
        // Clears the recorded dialogs; the previous message is still showing, and alertAfter would
        // otherwise return it at once.
        ShadowAlertDialog.reset();
        row(list, 0).findViewById(R.id.goBtn).performClick(); // nothing left today
        assertEquals("Emma's school trips for today are complete.", message(alertAfter(5000)));
    }

    /** The school trip home for the child, both ends picked as the place pickers answer. */
    SchoolCommuterTransitListActivity transitList(Datum child) {
        // The child goes into the static SchoolCommuterConstant.chaildData before the home screen
        // is launched, and program 1 into both stores.
        SchoolCommuterConstant.chaildData = child;
        LanteTixStroage.setProgramId("1");
        ProfileCompletenessChecker.setProgramID("1", RuntimeEnvironment.getApplication());
        SchoolHomeActivity home = AppHost.<SchoolHomeActivity>launch(intent(SchoolHomeActivity.class)).get();
        // Each place has a title, a lat,lng pair for the map and a lng,lat pair for the server;
        // From is first and To second.
        String[][] places = {{"Parliament Hill", "45.4236,-75.7009", "-75.7009,45.4236"}, {"Rideau Centre", "45.4255,-75.6921", "-75.6921,45.4255"}};
        int[] fields = {R.id.fromField, R.id.toField};
        for (int i = 0; i < 2; i++) {
            home.findViewById(fields[i]).performClick();
            // Each field starts the place search for a result; the answer is fed back with title,
            // address and both coordinate forms as extras.
            Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(SearchLocationActivity.class.getName(), AppHost.target(asked));
            shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("title", places[i][0])
                    .putExtra("address", places[i][0]).putExtra("latLng", places[i][1]).putExtra("latLngServer", places[i][2]));
        }
        home.findViewById(R.id.transitBtn).performClick();
        Intent next = AppHost.nextStarted(1000);
        // The To place's server form travels on as end_location, which shows it is the lng,lat
        // value that is forwarded.
        assertEquals("-75.6921,45.4255", next.getStringExtra("end_location"));
        // Empties the recorded starts so the caller's later nextStarted sees only starts made
        // after this point.
        while (AppHost.nextStarted(0) != null) { // the pickers' starts, answered above
        }
        return AppHost.<SchoolCommuterTransitListActivity>launch(next).get();
    }

    @Test
    public void customTransitCreatesTheSchoolTrip() {
        Datum emma = addChild("Emma", "Grade 7", "EM-1001");
        SchoolCommuterTransitListActivity transits = transitList(emma);
        Spinner spinner = (Spinner) transits.findViewById(R.id.transitSpinner);
        // Three transit choices are awaited; index 2 is the custom one, saved as "Walking school
        // bus".
        assertTrue(AppHost.runUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3, 5000));
        spinner.setSelection(2, false); // as a pick in the dropdown: one selection event
        AlertDialog done = alertAfter(5000);
        assertEquals("Emma's school trip is saved.", message(done));
        // Confirming the message returns to the children list.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(AddedChildrenActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        SchoolApi.SchoolTrip trip = school.trips.values().iterator().next();
        assertEquals("Walking school bus", trip.fields.get("transit_name"));
        // The trip's end title is the To place picked in transitList.
        assertEquals("Rideau Centre", trip.fields.get("end_location_title"));
    }

    static ListView routesShown(SchoolCommuterTransitListActivity transits) {
        ListView routes = transits.getListView();
        // Called directly with null to load the route list without any tap.
        transits.showGoogleTransitList(null);
        // Routes load asynchronously; at least one row must appear.
        assertTrue(AppHost.runUntil(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0, 5000));
        return routes;
    }

    @Test
    public void googleRouteSavesACommuterTripWithoutDuplicatedRows() {
        SchoolCommuterTransitListActivity transits = transitList(addChild("Emma", "Grade 7", "EM-1001"));
        int once = routesShown(transits).getAdapter().getCount();
        ListView routes = routesShown(transits);
        // Loading the routes a second time must leave the same number of rows, not twice as many.
        assertEquals(once, routes.getAdapter().getCount());
        routes.performItemClick(null, 0, 0);
        assertEquals(AddedChildrenActivity.class.getName(), AppHost.target(AppHost.nextStarted(5000)));
        // The newest program trip on the server is the one saved by the tap; it records transport
        // type 5 and the From place's title.
        State.ProgramTrip trip = server.state.programTrips.get(server.state.programTrips.size() - 1);
        assertEquals("5", trip.transportType);
        assertEquals("Parliament Hill", trip.startTitle);
    }

    @Test
    public void keepingAnUnfinishedTripTracksItWithItsSummary() {
        AlertDialog unfinished = unfinishedQuestion();
        unfinished.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Keep
        Intent track = AppHost.nextStarted(1000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(track));
        // The summary stored by unfinishedQuestion is handed on to the tracking screen.
        assertEquals("8:00am - 8:20am", track.getStringExtra("transit_summary"));
        // No progress dialog may still be showing once tracking starts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing()); // the wait is over
        }
    }

    @Test
    public void backOnTheUnfinishedTripQuestionLeavesItOpenOverTheWait() {
        AlertDialog unfinished = unfinishedQuestion();
        unfinished.onBackPressed();
        assertTrue(unfinished.isShowing()); // closed, it would leave "Please wait" up with no way out
    }

    @Test
    public void childListWithAWrongTokenShowsTheServersMessage() {
        // Only the server's token changes. The stored profile still sends tok, so the child list
        // request is refused and the screen shows the server's message.
        server.state.user("101", null).accessToken = "other";
        AddedChildrenActivity children = AppHost.<AddedChildrenActivity>launch(intent(AddedChildrenActivity.class)).get();
        assertTrue(message(alertAfter(5000)).contains("log in again"));
    }
}
