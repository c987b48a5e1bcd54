/*
 * Robolectric tests cover the phone-state broadcast. A ringing state makes the camera torch blink
 * on the main looper for a fixed run of 50 ms ticks. Other states, a stored choice of 1, or a
 * camera without flash modes leave the torch unlit. Each broadcast goes to the application, and
 * flashModeAfter reads the shared camera 0 parameters through ActivityChinhTest.flashMode.
 */
package flash.alerts.phonecall.sms.nhayden.cuocgoi.tinnhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CuocGoiReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the phone-state broadcast and advances the looper by the given ticks of 50 ms. */
    private String flashModeAfter(String state, int ticks) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state sends no extra, which lights nothing. The blink test uses such broadcasts
        // only to move time on.
        if (state != null) {
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        }
        app.sendBroadcast(intent);
        // The extra 10 ms lets a tick that falls due exactly at the boundary run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ticks * 50 + 10));
        return ActivityChinhTest.flashMode();
    }

    @Test
    public void ringingBlinksFiftyTicksThenStops() {
        // The ticks add up to 2+1+1+47 = 51, just past fifty. The mode flips each tick, and
        // nothing is left scheduled afterwards.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModeAfter(TelephonyManager.EXTRA_STATE_RINGING, 2));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashModeAfter(null, 1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModeAfter(null, 1));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashModeAfter(null, 47));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void otherStatesAndTurnedOffAlertsLeaveTheLightAlone() {
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModeAfter(null, 2));
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModeAfter(TelephonyManager.EXTRA_STATE_IDLE, 2));
        // A stored choice of 1 turns the alerts off, so ringing leaves the torch alone.
        app.getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE).edit()
                .putInt("flashlight.nhayden.moitinh", 1).commit();
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModeAfter(TelephonyManager.EXTRA_STATE_RINGING, 2));

        ActivityChinhTest.noFlash();
        app.getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE).edit()
                .putInt("flashlight.nhayden.moitinh", 0).commit();
        // Choice 0 turns the alerts back on, but a camera without flash modes gets no mode set.
        assertNull(flashModeAfter(TelephonyManager.EXTRA_STATE_RINGING, 2));
    }
}
