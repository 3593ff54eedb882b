/*
 * Two nesting levels for chapter rows: top-level entries and anything nested.
 */
package uk.co.torbeto.gwepubviewer.contents;

enum ChapterLevel {SUBCHAPTER,CHAPTER}
