/*
 * Holds one Android menu resource identifier, 2131492865, named menu_viewer.
 */
package uk.co.torbeto.gwepubviewer;

public final class MenuResources {
    public static final int menu_viewer = 2131492865;
}
