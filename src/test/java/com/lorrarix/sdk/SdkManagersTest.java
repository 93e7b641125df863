/*
 * Each test starts a HeadUnit, makes one SDK manager call, runs the main looper with idle(), and
 * reads what unit.core last received under that command name. The checks are on the wire payload
 * the core receives, not on the manager's own state.
 */
package com.lorrarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrarix.sdk.bean.INav;
import com.lorrarix.smartadapter.HeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * SDK managers' calls that the app itself does not make, with the voice core stand-in bound.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {

    @Test
    public void aRemoteNavToolIsSentAsItsWireValue() {
        HeadUnit unit = HeadUnit.start();

        // The callback's own answer is never used here; only the act of setting a remote tool is
        // checked.
        TXZNavManager.getInstance().setRemoteNavTool((planType, navInfo) -> true);
        unit.idle();

        // The payload is the enum's numeric value written as a decimal string.
        assertEquals(String.valueOf(TXZNavManager.NavToolType.REMOTE_MAP.getValue()),
                unit.core.last("txz.nav.setNavTool").payload);
    }

    @Test
    public void appsAddedBeforeAnySyncAreSentAsAdded() throws Exception {
        HeadUnit unit = HeadUnit.start();
        // as in a process where syncRemoteAppInfo has not run yet
        Field appInfos = TxzAppManager.class.getDeclaredField("appInfos");
        appInfos.setAccessible(true);
        // Clearing the private field by reflection brings the singleton back to its state before
        // any sync, which is the case this test covers.
        appInfos.set(TxzAppManager.getInstance(), null);
        TxzAppManager.AppInfo maps = new TxzAppManager.AppInfo();
        maps.strAppName = "Maps";
        maps.strPackageName = "com.example.maps";

        TxzAppManager.getInstance().addAppInfo(new TxzAppManager.AppInfo[]{maps});
        unit.idle();

        // Checks a fragment of the JSON payload, so the field order and other fields do not
        // matter.
        assertTrue(unit.core.last("txz.app.addApp").payload.contains("\"strPackageName\":\"com.example.maps\""));
    }
}
