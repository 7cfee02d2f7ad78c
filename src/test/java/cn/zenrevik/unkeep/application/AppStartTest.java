/*
 * Checks what remains after Robolectric has created KwApp. Both static getters must return that
 * one instance, the crash handler and network state must be set, and MainService must have been
 * started. Settings must read back and the download directory must exist. Further tests check that
 * SDK start-up waits for privacy consent, and that an uncaught exception is saved to a file.
 */
package cn.zenrevik.unkeep.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.MainService;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process start: Android creates KwApp, whose onCreate runs AppDelegate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public Server server = new Server();

    @Test
    public void kwAppStartsAndAppDelegatePreparesSettingsDirectoriesAndServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KwApp);
        assertSame(app, KwApp.getApp());
        assertSame(app, App.getInstance());

        // The handler's class is matched by name prefix, so any nested or anonymous class of
        // AppDelegate passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(AppDelegate.class.getName()));
        assertTrue(NetworkStateUtil.isConnected());
        // The shadow application only records service starts, and the first one queued must be
        // MainService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());

        ConfMgr.setIntValue("appconfig", "volume", 7, false);
        assertEquals(7, ConfMgr.getIntValue("appconfig", "volume", 0));
        // A cache song count of 100 is the setting read on a fresh start.
        assertEquals(100, ModMgr.getSettingMgr().getCacheSongCount());
        assertTrue(new File(DirUtils.getDirectory(DirUtils.DOWNLOAD)).isDirectory());
    }

    @Test
    public void onlineStartWaitsForConsentAndSendsNoStartLogWithoutVin() {
        KwApp app = KwApp.getApp();
        // Consent starts out false, and calling initAppSdk with false does not set it; only true
        // does.
        assertFalse(app.isAppPrivacyAgreed());
        app.initAppSdk(false);
        assertFalse(app.isAppPrivacyAgreed());

        app.initAppSdk(true);
        assertTrue(app.isAppPrivacyAgreed());
        assertFalse(app.isSetCarVinCode());
        // Even after consent, with no VIN set, no start or install event reaches the server's log.
        assertTrue(server.server.logs().stream().noneMatch(l -> l.startsWith("ACT:APP_START") || l.startsWith("ACT:APP_INSTALL")));
    }

    @Test
    public void uncaughtExceptionIsKeptAsCrashLogForTheNextRun() throws Exception {
        // The default handler is called directly, so the crash path runs on the test thread. The
        // file it saves must hold the exception's class and message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File saved = new File(KwApp.getApp().getFilesDir(), "offline_log.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
    }
}
