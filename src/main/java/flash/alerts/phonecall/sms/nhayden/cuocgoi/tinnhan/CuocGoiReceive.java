/*
 * Blinks the camera flash when an incoming call starts ringing, if the stored choice allows it.
 * onReceive reads the call state from the intent extras. On RINGING it checks the int stored under
 * "flashlight.nhayden.moitinh", where 0 means on and is also the default. NhayDenFlashKhiCoCuocGoi
 * then checks for a flash, opens the camera, sets the counter to 50 and starts NhayDenFlash_Call.
 * That method posts a runnable every 50 ms that toggles the light and finally releases the camera.
 * The camera, params and counter are fields of this receiver, so the pending runnables keep using
 * this object after onReceive returns.
 */
package flash.alerts.phonecall.sms.nhayden.cuocgoi.tinnhan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.List;

public class CuocGoiReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        mcontext_chinh = context;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            // Only the ringing state starts a blink; other call states are ignored.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                SharedPreferences pre;
                pre=context.getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE);
                int ison = pre.getInt("flashlight.nhayden.moitinh", 0);
                // 0 is the "Turn On" index from the activity's dialog. A missing key also reads as
                // 0, so alerts stay on until "Turn Off" is chosen.
                if (ison==0) {
                    NhayDenFlashKhiCoCuocGoi();
                }
            }
        }
    }

    // Nhay den - ON/OFF
    private Camera camera;
    private boolean hasFlash;
    Camera.Parameters params;
    int intProcess=5;
    Context mcontext_chinh;

    public boolean FlashAlert_hasFlash() {
        // First check if device is supporting flashlight or not
        if (camera==null)
        {
            FlashAlert_getCamera();
        }

        if (camera != null)
        {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getFlashMode() == null)
                return false;

            // if device support camera flash?
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                    || supportedFlashModes.size() == 1
                    && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))
                return false;
        }
        return true;
    }

    void NhayDenFlashKhiCoCuocGoi() {
        // The flash check runs first, and it opens the camera as it checks. The null test after it
        // opens the camera only if that check left it null.
        hasFlash = FlashAlert_hasFlash();
        if (camera== null){
            FlashAlert_getCamera();
        }

        // Trace from 50: 49 (off), 48 (on), down to 0 (on), then −1 stops the run. That gives 51
        // ticks of 50 ms, about 2.55 s, with 25 on phases.
        intProcess=50;
        NhayDenFlash_Call();
    }

    void NhayDenFlash_Call() {
        // A Handler with no arguments binds to the current thread's looper. onReceive runs on the
        // main thread, so every tick runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Toggle the flash on each tick until the counter runs out
                intProcess--;
                if (intProcess<0)
                {
                    intProcess=0;
                    TatDenFlash_turnOffFlash();
                    // Releasing the camera at the end lets the camera app or the activity open it
                    // again.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                } else
                {
                    if (intProcess%2==0) {
                        BatDenFlash_turnOnFlash();
                    } else
                    {
                        TatDenFlash_turnOffFlash();
                    }

                    NhayDenFlash_Call();
                }
            }
        }, 50L);

    }

    // get the camera
    private void FlashAlert_getCamera() {
        // When Camera.open throws, the error is swallowed and camera stays null. The on and off
        // calls then do nothing for this ring.
        camera = null; // set to null every time

        try {
            camera = Camera.open();
            params = camera.getParameters();
        } catch (RuntimeException e) {
        }


    }

    // Turning On flash
    private void BatDenFlash_turnOnFlash() {
        // No reopen here. Once the camera is released, the on and off calls do nothing until
        // FlashAlert_getCamera runs again. Without a flash they do nothing at all.
        if (hasFlash && camera != null && params != null) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
        }

    }

    // Turning Off flash
    private void TatDenFlash_turnOffFlash() {
        // Off follows the same guards as on: without a flash, an open camera and parameters, it
        // does nothing.
        if (hasFlash && camera != null && params != null) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
        }


    }
}
