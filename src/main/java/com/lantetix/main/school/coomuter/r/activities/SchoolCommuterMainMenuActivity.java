/*
 * Shows the program menu and routes a picked program to its screen. The menu JSON comes from the
 * "data" extra, or from LanteTixStroage.getMenuList when FieldValidator rejects that extra. Gson
 * turns it into programs, the list the MenuListAdaptar rows and the challenge button both index by
 * position. clickOnMenuItem first saves the program through storeProgram, then routes it through
 * openProgram. SelectorActivity reuses these static helpers in the same order, saving before
 * opening, so the next screen can read the new program back.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.lantetix.main.R;
import com.lantetix.main.activities.commuter.CommuterSplashActivity;
import com.lantetix.main.databinding.ActivitySchoolCommuterMainMenuBinding;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.adaptar.MenuListAdaptar;
import com.lantetix.main.school.coomuter.r.response.dto.menu.MenuListResponse;
import com.lantetix.main.school.coomuter.r.response.dto.menu.ProgramInfo;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.activity.VanpoolRiderHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class SchoolCommuterMainMenuActivity extends Activity {
    ActivitySchoolCommuterMainMenuBinding binding;
    /**
     * Stays empty when the JSON is null or has no programs key, so the adapter and the loop below
     * still get a list.
     */
    List<ProgramInfo> programs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_school_commuter_main_menu);
        String data = getIntent().getStringExtra("data");
        if (!FieldValidator.stringNotNull(data)) {
            data = LanteTixStroage.getMenuList();
        }
        // Gson returns null for a null string, which the check below covers; text that is not
        // valid JSON throws here instead.
        MenuListResponse menuList = new Gson().fromJson(data, MenuListResponse.class);
        if (menuList != null && menuList.getPrograms() != null) {
            programs = menuList.getPrograms();
        }
        binding.listView.setAdapter(new MenuListAdaptar(this, programs));
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // the school commuter challenge is the program whose code is "SCC": shown when the menu holds it
        for (int i = 0; i < programs.size(); i++) {
            if ("SCC".equals(programs.get(i).getProgramCode())) {
                // Copied into a final local because the anonymous listener can only capture final
                // variables.
                final int school = i;
                binding.schoolCommuterChallange.setVisibility(View.VISIBLE);
                binding.schoolCommuterChallange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickOnMenuItem(school);
                    }
                });
            }
        }
    }

    public void clickOnMenuItem(int position) {
        // position must be below programs.size(); get throws otherwise.
        ProgramInfo program = programs.get(position);
        storeProgram(this, program);
        openProgram(this, program);
    }

    /** Opens a picked program: the school program's selector, the vanpool's rider screen, else the program's start. */
    static void openProgram(Activity activity, ProgramInfo program) {
        // The constant sits on the left so a null code is simply unequal and falls through to
        // startProgram.
        if ("SCC".equals(program.getProgramCode())) {
            activity.startActivity(new Intent(activity, SelectorActivity.class));
            return;
        }
        if ("VP".equals(program.getProgramCode())) {
            Intent vanpool = new Intent(activity, VanpoolRiderHomeActivity.class);
            // The vanpool screen receives the program id under the key vanpool_id rather than
            // program_id.
            vanpool.putExtra("vanpool_id", program.getId());
            activity.startActivity(vanpool);
            return;
        }
        startProgram(activity, program);
    }

    /** Starts a program through its splash, which opens Home with the program. */
    static void startProgram(Activity activity, ProgramInfo program) {
        Intent intent = new Intent(activity, CommuterSplashActivity.class);
        intent.putExtra("program_id", program.getId());
        activity.startActivity(intent);
    }

    /** Stores the picked program where the program screens read it back (both program-id stores). */
    static void storeProgram(Context context, ProgramInfo program) {
        ProfileCompletenessChecker.setProgramID(program.getId(), context);
        ProfileCompletenessChecker.setProgramIcon(program.getIcon(), context);
        ProfileCompletenessChecker.setProgramTitle(program.getProgramName(), context);
        LanteTixStroage.setProgramId(program.getId());
    }
}
