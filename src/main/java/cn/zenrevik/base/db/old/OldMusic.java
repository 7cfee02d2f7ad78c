/*
 * Declares an empty Serializable class with no fields or methods.
 */
package cn.zenrevik.base.db.old;

import java.io.Serializable;

public class OldMusic implements Serializable{
}
