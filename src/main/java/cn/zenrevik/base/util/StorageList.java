/*
 * Empty class; it declares no members and holds no state.
 */
package cn.zenrevik.base.util;

public class StorageList {

}
