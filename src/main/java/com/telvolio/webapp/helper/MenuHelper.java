package com.telvolio.webapp.helper;

/**
 * Left-menu helper slot kept by LeftMenuFragment; the fragment builds and runs its menu itself, so this has no
 * members.
 */
public class MenuHelper {
}
