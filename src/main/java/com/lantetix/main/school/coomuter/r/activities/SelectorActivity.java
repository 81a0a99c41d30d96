/*
 * Reads the menu only from storage and parses it with Gson into programs, which every click
 * handler indexes by row position. Each of the three handlers first saves the chosen program
 * through SchoolCommuterMainMenuActivity.storeProgram, then starts the next screen, so that screen
 * reads the new program. clickOnMenuItem departs from the main menu's routing in one case: an SCC
 * row goes straight to startProgram, because openProgram would open this same screen again.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.lantetix.main.R;
import com.lantetix.main.databinding.ActivitySelectSelectorBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.adaptar.SchollCommuterListAdaptar;
import com.lantetix.main.school.coomuter.r.response.dto.menu.MenuListResponse;
import com.lantetix.main.school.coomuter.r.response.dto.menu.ProgramInfo;
import com.lantetix.main.storage.LanteTixStroage;

import java.util.ArrayList;
import java.util.List;

/**
 * The school program's screen: the stored program menu, where the school row opens the
 * high-school student's home or the parent's children, and each row's button starts its program
 * (the vanpool's opens its rider screen, as the program menu does).
 */
public class SelectorActivity extends Activity {
    ActivitySelectSelectorBinding binding;
    /**
     * Stays empty when the stored menu is null or has no programs, so the adapter still gets a
     * list.
     */
    List<ProgramInfo> programs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_selector);
        MenuListResponse menuList = new Gson().fromJson(LanteTixStroage.getMenuList(), MenuListResponse.class);
        if (menuList != null && menuList.getPrograms() != null) {
            programs = menuList.getPrograms();
        }
        binding.listView.setAdapter(new SchollCommuterListAdaptar(this, programs));
        // Shows the icon of the program saved last, which is read before any row here is picked.
        ImageLoaderHelper.LoadSplashImage(this, ProfileCompletenessChecker.getProgramIcon(this), binding.titleLogo);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * position must be a valid index into programs; the high-school home gets no extras and relies
     * on the program stored just before.
     */
    public void clickOnHichSchool(int position) {
        SchoolCommuterMainMenuActivity.storeProgram(this, programs.get(position));
        startActivity(new Intent(SelectorActivity.this, HIghSchoolHomeActivity.class));
    }

    /**
     * Same order as clickOnHichSchool: store the program, then open the children screen with no
     * extras.
     */
    public void clickOnParent(int position) {
        SchoolCommuterMainMenuActivity.storeProgram(this, programs.get(position));
        startActivity(new Intent(SelectorActivity.this, AddedChildrenActivity.class));
    }

    public void clickOnMenuItem(int position) {
        ProgramInfo program = programs.get(position);
        SchoolCommuterMainMenuActivity.storeProgram(this, program);
        if ("SCC".equals(program.getProgramCode())) { // this screen is the school program's: its row starts the program
            SchoolCommuterMainMenuActivity.startProgram(this, program);
            return;
        }
        // Any other code follows the main menu's routing: VP opens the vanpool rider screen, and
        // every remaining code opens its splash.
        SchoolCommuterMainMenuActivity.openProgram(this, program);
    }
}
