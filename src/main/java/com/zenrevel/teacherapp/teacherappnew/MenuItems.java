package com.zenrevel.teacherapp.teacherappnew;

/**
 * One entry of the home menu list.
 */
class MenuItems {

    String menu_name;

    public String getMenu_name() {
        return menu_name;
    }
}
