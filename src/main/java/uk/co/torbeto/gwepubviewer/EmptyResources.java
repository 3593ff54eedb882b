/*
 * Declares a final class with no members, so it exposes no constants.
 */
package uk.co.torbeto.gwepubviewer;

public final class EmptyResources {
}
