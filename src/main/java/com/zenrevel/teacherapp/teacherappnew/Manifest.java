/*
 * Exposes a single permission-name string constant through the nested permission class.
 */
package com.zenrevel.teacherapp.teacherappnew;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mmiserp.teacher.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
