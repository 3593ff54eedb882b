/*
 * Marker annotation for types, recorded in class files and inherited by subclasses.
 */
package com.melvoto.whitedwarfapp.util;

@java.lang.annotation.Inherited
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE})
public @interface ProguardKeep {
}
