/* Stand-in for Fast Android Networking's request priority; requests here run in the order sent. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM, HIGH
}
