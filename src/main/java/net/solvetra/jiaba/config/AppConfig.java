/*
 * Declares a public class with no declared fields or methods.
 */
package net.solvetra.jiaba.config;

public class AppConfig {
}
