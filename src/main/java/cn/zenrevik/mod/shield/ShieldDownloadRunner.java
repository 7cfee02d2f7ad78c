/*
 * Runnable that performs one shield fetch: it builds the request URL from the base address and the
 * zone flag, downloads it with HttpSession, parses the body with a SAX handler and passes the
 * handler's map to the shield manager. Failures are logged rather than thrown.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.CarModMgr;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches the shield XML from {base}/config/shield and hands the parsed values to the shield
 * manager. A failed fetch leaves the manager unloaded, so every value keeps its default.
 */
public class ShieldDownloadRunner implements Runnable {
    private final boolean isYDZoneGPRSUser;

    public ShieldDownloadRunner(boolean isYDZoneGPRSUser) {
        this.isYDZoneGPRSUser = isYDZoneGPRSUser;
    }

    @Override
    public void run() {
        // The flag becomes ydzone=1 or ydzone=0, so true gives {base}/config/shield?ydzone=1.
        String url = HttpModule.getBaseUrl() + "/config/shield?ydzone=" + (isYDZoneGPRSUser ? 1 : 0);
        HttpResult result = new HttpSession().get(url);
        // A null, unsuccessful or bodiless result stops here, before parsing, so setShieldValue is
        // not called.
        if (result == null || !result.isSuccessful() || result.data == null) {
            KwLog.logWarning("ShieldDownloadRunner", "shield data not loaded: " + url);
            return;
        }
        try {
            ShieldParamHandler handler = new ShieldParamHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new ByteArrayInputStream(result.data), handler);
            // Reached only after a complete parse; a parser exception skips this call.
            CarModMgr.getShieldMgr().setShieldValue(handler.shieldValue);
        } catch (Exception e) {
            KwLog.logError("ShieldDownloadRunner", "shield data parse error: " + e.getMessage());
        }
    }
}
