/*
 * Three collection actions, each returning an upper-case action string from getAction: "ADD" to
 * add, "DEL" to delete and "CHECK" to query.
 */
package cn.zenrevik.open;

public enum VinylCollectAction {
    Add {
        @Override
        public String getAction() {
            return "ADD";
        }
    }, Del {
        @Override
        public String getAction() {
            return "DEL";
        }
    }, Check {
        @Override
        public String getAction() {
            return "CHECK";
        }
    };

    public abstract String getAction();
}
