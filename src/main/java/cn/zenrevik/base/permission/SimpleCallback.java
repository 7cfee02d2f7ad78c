/*
 * onSuccess means every permission was granted; onFail gets the denied permissions and grant
 * codes.
 */
package cn.zenrevik.base.permission;

/**
 * Result of Permission.requestPermissions.
 */
public interface SimpleCallback {
    void onSuccess(int requestCode);

    void onFail(int requestCode, String[] deniedPermissions, int[] grantResults);
}
