/*
 * Empty bean type with no fields or methods of its own.
 */
package cn.zenrevik.mod.list.cloud.bean;

public class CheckResult {
}
