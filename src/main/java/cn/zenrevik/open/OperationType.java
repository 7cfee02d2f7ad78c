/*
 * Two like operations, each returning its op string from getOp: "click_like" to add and
 * "cancel_like" to remove.
 */
package cn.zenrevik.open;

public enum OperationType {
    Add {
        @Override
        public String getOp() {
            return "click_like";
        }
    }, Delete {
        @Override
        public String getOp() {
            return "cancel_like";
        }
    };

    public abstract String getOp();
}
