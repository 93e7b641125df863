package com.lorrarix.smartadapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.txz.VoiceCoreStandIn;
import com.lorrarix.util.AppLogicUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app on a head unit under Robolectric: App (created from the manifest) starts as on the
 * device, and the voice core it binds is the stand-in {@link #core}. Everything runs on the main
 * looper; {@link #idle()} lets it run.
 *
 * <pre>
 * HeadUnit unit = HeadUnit.start();      // init handshake done
 * unit.core.wakeup("...");               // what the core sends after hearing speech
 * unit.idle();                           // the app handles it
 * unit.core.last("txz.sdk.start")        // what the app sent to the core
 * </pre>
 */
public final class HeadUnit {
    public static final ComponentName CORE_SERVICE =
            new ComponentName(VoiceCoreStandIn.PACKAGE, RemoteInvoker.SERVICE_CLASS);

    public final VoiceCoreStandIn core = new VoiceCoreStandIn();

    private HeadUnit() {
    }

    /**
     * Binds the stand-in as the core, creates the app's TXZService for the core to call back,
     * and runs App's start until the init handshake is done. Call it at the start of a test.
     */
    public static HeadUnit start() {
        // A test before this one in the same JVM left the SDK's singletons initialised: end that
        // session the way the app ends it, and start afresh as a new process would, with this
        // test's Application (AppLogicUtil keeps the first one it was given).
        TxzWakeUpAidlManager.getInstance().exit();
        RemoteInvoker.resetForTest(Looper.getMainLooper());
        try {
            Field application = AppLogicUtil.class.getDeclaredField("mApplication");
            application.setAccessible(true);
            application.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }

        HeadUnit unit = new HeadUnit();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(CORE_SERVICE), CORE_SERVICE, unit.core);
        // attached before create(), which already runs what the main looper holds
        ServiceController<TXZService> service = Robolectric.buildService(TXZService.class);
        unit.core.attachApp(service.get().onBind(new Intent()));
        service.create();
        unit.idle();
        return unit;
    }

    /**
     * Runs what falls due on the main looper within the next second. Never idle without a bound:
     * App's init loop posts itself again every 8 s.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
