/*
 * Declares an empty class with no fields or methods.
 */
package cn.zenrevik.statistics;

public class LoginStatisticsUtils {
}
