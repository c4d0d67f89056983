/*
 * Colors that ZGrid accepts for its toolbar title.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

public enum ZColor {

    BLACK, WHITE

}
