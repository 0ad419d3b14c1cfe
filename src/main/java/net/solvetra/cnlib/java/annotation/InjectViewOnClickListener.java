package net.solvetra.cnlib.java.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one View: {@link EMAnnotationParser} makes it the click listener of every
 * view whose id is listed, and the clicked view is passed to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectViewOnClickListener {
    int[] value();
}
