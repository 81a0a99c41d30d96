/*
 * Keeps one shared, mutable Datum and one MenuListResponse in static fields, each created empty
 * when the class loads.
 */
package com.lantetix.main.school.coomuter.r.util;

import com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum;
import com.lantetix.main.school.coomuter.r.response.dto.menu.MenuListResponse;

public class SchoolCommuterConstant {

    public static Datum chaildData= new Datum();
    public static  MenuListResponse menuList= new MenuListResponse();


}
