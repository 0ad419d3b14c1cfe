/*
 * Holds one public static, non-final int request code set to 10001.
 */
package net.solvetra.jiaba.qupai_config.common;

public class RequestCode {

	public static int RECORDE_SHOW = 10001;
}
