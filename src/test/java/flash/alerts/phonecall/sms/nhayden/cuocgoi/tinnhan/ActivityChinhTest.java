/*
 * Robolectric tests drive ActivityChinh through its buttons, menu, lifecycle and exit paths. They
 * check the camera flash mode, started intents, dialogs, the stored choice and interstitial shows.
 * The static helpers set the SIM country before the activity is built, read or strip the flash of
 * camera 0, and trap System.exit so that an exit can be asserted; CuocGoiReceiveTest reuses
 * flashMode and noFlash. A dialog button's listener runs only once the main looper is idled, so
 * exit checks wrap idle rather than the click.
 */
package flash.alerts.phonecall.sms.nhayden.cuocgoi.tinnhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityChinhTest {
    /**
     * Counts show calls made through the subclass installed by countShows. JUnit builds a new test
     * instance per test, so the count starts at zero each time.
     */
    private int shown;

    /** Starts the activity as the launcher would, with the SIM of the given country. */
    static ActivityChinh start(String simCountry) {
        // The country must be set before setup runs, because the invite decision is already made
        // when setup returns.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(ActivityChinh.class).setup().get();
    }

    static void idle() {
        // Runs messages already queued on the main looper, such as a dialog button's click,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String flashMode() {
        // Robolectric keeps one set of parameters for camera 0, shared by every open.
        return Camera.open().getParameters().getFlashMode();
    }

    /** Makes camera 0 one without a flash: no flash mode and none supported. */
    static void noFlash() {
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // With no arguments the supported list is empty. setParameters writes it into the shared
        // camera 0 parameters, so the activity's later open sees it.
        shadowOf(params).setSupportedFlashModes();
        camera.setParameters(params);
    }

    /** True when the action ends the app through System.exit, which is trapped here. */
    static boolean endsApp(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so the finally block may put the old manager back.
        // Only checkExit refuses, which turns System.exit into a SecurityException. Any
        // SecurityException the action throws is counted as an exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    private void countShows(ActivityChinh activity) {
        // The activity shows through the mInterstitialAd field, so its shows reach this subclass.
        // The base show still runs, clearing loaded and firing onAdClosed at once.
        activity.mInterstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown++;
                super.show();
            }
        };
        activity.LoadQuangCaoTrungGian();
    }

    @Test
    public void startShowsButtonsBannerAndLoadsInterstitial() {
        ActivityChinh activity = start("");
        int[] buttons = {R.id.btnTesDenPin, R.id.btnTestDenFlash, R.id.btnTatBatFlashLight, R.id.btnPro, R.id.btnExit};
        for (int id : buttons) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // show clears loaded, so still being loaded afterwards means onAdClosed asked for the next
        // ad.
        assertTrue(activity.mInterstitialAd.isLoaded());
        activity.mInterstitialAd.show();
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void torchTurnsOnThenOffAndShowsInterstitial() {
        // Built through the controller rather than start, so the test can pause, stop, start and
        // resume it.
        ActivityController<ActivityChinh> controller = Robolectric.buildActivity(ActivityChinh.class).setup();
        ActivityChinh activity = controller.get();
        countShows(activity);
        Button torch = activity.findViewById(R.id.btnTesDenPin);

        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertEquals("Flashlight OFF", torch.getText().toString());

        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // Stopping must release the camera. Resuming must open a new one and put the torch back
        // on, because the button still reads OFF.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.start().resume();
        Camera reopened = ReflectionHelpers.getField(activity, "camera");
        assertFalse(shadowOf(reopened).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals("Flashlight ON", torch.getText().toString());
        // One interstitial is shown over the on and off clicks together.
        assertEquals(1, shown);
    }

    @Test
    public void torchWithoutFlashSetsNoMode() {
        noFlash();
        ActivityChinh activity = start("");
        activity.findViewById(R.id.btnTesDenPin).performClick();
        // Without supported flash modes no mode is set at all, so the mode reads null rather than
        // off.
        assertNull(flashMode());
    }

    @Test
    public void blinkTestTogglesThirtyTicksThenReleasesCamera() {
        ActivityChinh activity = start("");
        countShows(activity);
        activity.findViewById(R.id.btnTestDenFlash).performClick();

        // At 50 ms a tick, 100 ms into thirty ticks leaves intProcess at 28 (30 minus 2), with the
        // torch on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(28, activity.intProcess);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        // The 28 ticks left need 1400 ms, and 29 ticks plus 10 ms runs past that. Afterwards the
        // light is off, the camera is released and the field is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29 * 50 + 10));
        assertEquals(0, activity.intProcess);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(activity, "camera"));
        assertEquals(1, shown);
    }

    @Test
    public void alertsDialogStoresThePickedChoice() {
        ActivityChinh activity = start("");
        activity.findViewById(R.id.btnTatBatFlashLight).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flash Alerts On/Off", shadowOf(dialog).getTitle().toString());
        // Item 0 is checked while nothing is stored yet.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        // Picking item 1 stores its index, using one name for both the file and the key, and
        // closes the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, activity.getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE)
                .getInt("flashlight.nhayden.moitinh", 0));
        assertFalse(dialog.isShowing());

        // btnPro opens a list dialog that reads the stored index back, so item 1 is now checked.
        activity.findViewById(R.id.btnPro).performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    private String menuLink(String simCountry, String title) {
        ActivityChinh activity = start(simCountry);
        // Cleared so that the start invite, shown for offered countries, cannot pass for the
        // menu's dialog.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // The positive listener runs only during idle, and only after that is the started intent
        // there to read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuInvitesToUcWhereOfferedElseToGuitar() {
        // An offered country gets the invite title and the UC market link; any other gets the
        // second title and link.
        assertTrue(menuLink("vn", "Miễn phí cho bạn!").startsWith("market://details?id=com.UCMobile.intl&"));
        assertTrue(menuLink("fr", "Tro choi Am nhac dan Guitar!").startsWith("market://details?id=vig.game.guitar"));
    }

    @Test
    public void startAndExitWithoutUcOffer() {
        final ActivityChinh activity = start("us");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no offer, back and btnExit both end the app directly, with no dialog in between.
        assertTrue(endsApp(activity::onBackPressed));
        assertTrue(endsApp(() -> activity.findViewById(R.id.btnExit).performClick()));
    }

    @Test
    public void startAndExitThroughUcInvitation() {
        final ActivityChinh activity = start("vn");
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Miễn phí cho bạn!", shadowOf(atStart).getTitle().toString());
        // Lúc khác at start closes the dialog without ending the app.
        atStart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(endsApp(ActivityChinhTest::idle));

        // Back with an offer shows a new invite instead of exiting, and that invite's Thoát button
        // then ends the app.
        assertFalse(endsApp(activity::onBackPressed));
        AlertDialog atExit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(atStart, atExit);
        atExit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(endsApp(ActivityChinhTest::idle));

        activity.findViewById(R.id.btnExit).performClick();
        // Accepting at exit starts the market intent before ending, so the intent is recorded even
        // though the exit is trapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(endsApp(ActivityChinhTest::idle));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.UCMobile.intl"));
    }
}
