/*
 * A flash-alert app's main screen. It has a torch toggle, a test blink, a dialog that stores
 * whether call flash alerts are on, an exit path, banner and interstitial ads, and a settings-menu
 * promotion chosen by SIM country. onCreate wires all of this, and the buttons then drive it. The
 * camera field is shared by the torch button, the blink loop and onStart/onStop. The on and off
 * helpers reopen the camera when it is null, while onStop and the end of the blink loop release
 * it. The on/off choice is stored as an int index under the key "flashlight.nhayden.moitinh" in
 * the preference file of the same name, which CuocGoiReceive reads when a call rings.
 */
package flash.alerts.phonecall.sms.nhayden.cuocgoi.tinnhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

public class ActivityChinh extends Activity {
    AdView adView;
    SharedPreferences pre;
    SharedPreferences.Editor editor;
    /**
     * Index of the checked item in the on/off dialog: 0 is "Turn On" and 1 is "Turn Off".
     * displayFormatDialog reloads it from preferences before showing the dialog, so the starting 1
     * is never shown.
     */
    int bien_currentFormatOnOff=1;

    int intensity = 1;
    /**
     * Set in onCreate to true only when the SIM country is in HoTroUC's list and the UC package is
     * absent. It picks which of the two promotion dialogs the settings item shows.
     */
    Boolean b_HoTroUCBrowser=true;

    InterstitialAd mInterstitialAd;

    // Nhay den - ON/OFF
    private Camera camera;
    private boolean hasFlash;
    Camera.Parameters params;
    /**
     * True while the torch button has the light on, also while the screen is hidden and the light
     * waits for onStart; decides what the next press does.
     */
    Boolean batden=false;
    /**
     * Blink ticks left for FlashLight_NhayDenFlash_Call. FlashLightAlertsNew sets it to 30 before
     * each test run.
     */
    int intProcess=5;

    @Override
    public void onBackPressed() {
        // Back goes to the same handler as the exit button. super is not called, so the default
        // finish does not happen here.
        EdulikeExit();
    }

    public void ThoatUngDung() {
        // System.exit ends the whole process at once, so no further lifecycle callbacks run.
        System.exit(0);
    }

    // ===========================================================
    // Check UC
    // ===========================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
            {
                // The flag fixed in onCreate chooses between the UC Browser offer and the guitar
                // game offer. Both open a store listing through ACTION_VIEW on a market: URI, and
                // "later"/"No" just closes the dialog.
                if (b_HoTroUCBrowser == true) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle("Miễn phí cho bạn!")
                            .setMessage("Nhận ứng dụng UC Browser trình duyệt tốt nhất cho di động")
                            .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    int intRan = new Random().nextInt(2);
                                    Log.d("checkchia", "checkchia:" + intRan);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3DREFERRER_ID_UC"));
                                    startActivity(intent);

                                }

                            })
                            .setNegativeButton("Lúc khác", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            })
                            .show();
                } else {

                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle("Tro choi Am nhac dan Guitar!")
                            .setMessage("Choi dan Ghi-ta tren di dong")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vig.game.guitar.sing.hoc.dan.ghita&referrer=utm_source%3DREFERRER_ID_GUITAR"));
                                    startActivity(intent);

                                }

                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            })
                            .show();
                }

            } break;
            default:
                break;
        }

        // True is returned for every item, including unknown ids, so the selection always counts
        // as handled.
        return true;
    }


    String getCountryCode() {
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        // Uppercases the SIM's ISO country code, so "vn" becomes "VN" before HoTroUC compares it.
        return countryCode.toUpperCase();
    }

    Boolean HoTroUC() {
        String countryCode = getCountryCode().toUpperCase();
        countryCode = countryCode.trim().toUpperCase();
        Log.d("ContryCode", "ContryCode:" + countryCode);

        // The code is trimmed and uppercased, then tested with contains against each two-letter
        // code. For example, "vn" becomes "VN" and matches, while "US" matches none and gives
        // false.
        if ( countryCode.contains("VN") || countryCode.contains("RU") || countryCode.contains("IN") || countryCode.contains("PK") ||
                countryCode.contains("BD") || countryCode.contains("MY") || countryCode.contains("LK") || countryCode.contains("SG") ||
                countryCode.contains("NG") || countryCode.contains("DZ") || countryCode.contains("NP") || countryCode.contains("ZA") ||
                countryCode.contains("OM") || countryCode.contains("EG") || countryCode.contains("QA") || countryCode.contains("BR") ||
                countryCode.contains("AR") || countryCode.contains("GT") || countryCode.contains("CO") || countryCode.contains("BO") ||
                countryCode.contains("SV") || countryCode.contains("MX") || countryCode.contains("KZ") || countryCode.contains("BY") ||
                countryCode.contains("UZ") || countryCode.contains("TH") || countryCode.contains("KR") || countryCode.contains("TR") ||
                countryCode.contains("GH") || countryCode.contains("KW"))
        {
            return true;
        }
        return false;
    }

    public  boolean isAppInstalledUC() {
        String uri = "com.UCMobile.intl";
        return isAppInstalled(this,uri);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed; the catch
     * turns that into false.
     */
    public  boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getApplicationInfo(uri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // ===========================================================
    // Quang cao TRUNG GIAN
    // ===========================================================

    void LoadQuangCaoTrungGian() {
        requestNewInterstitial();
    }

    /**
     * Builds a fresh request for the interstitial. The listener in onCreate calls this again after
     * each close, so another ad is loading for the next show.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }



    /**
     * Lights the torch again if the button left it on when the screen was left.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // batden stays true across onStop, which released the camera, so the torch is relit here
        // through the on helper, which reopens the camera.
        if (batden) {
            BatDenFlash_turnOnFlash();
        }
    }

    /**
     * Releases the camera while the screen is hidden, so other apps can open it.
     */
    @Override
    protected void onStop() {
        // The camera is released and nulled before super.onStop, so the next on or off call opens
        // it afresh.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onStop();
    }

    // ===========================================================
    // ONCREAT
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the ad setup and before setContentView.
        MoiChaoDungUCDauApp();


        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // After each close a new interstitial is requested, so the torch-off press and the end of
        // the blink loop can show one again once it has loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        LoadQuangCaoTrungGian();

        // Computed once here, before the menu can be used, so onOptionsItemSelected always sees
        // its final value.
        b_HoTroUCBrowser = HoTroUC()==true && isAppInstalledUC()==false;
        setContentView(R.layout.activity_main);
        adView = this.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pre = getSharedPreferences("shake.to.unlock.free", Context.MODE_PRIVATE);


        pre = getSharedPreferences("shake.to.unlock.phone", Context.MODE_PRIVATE);

        final Button objButtonFlashLight = findViewById(R.id.btnTesDenPin);
        objButtonFlashLight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The first press checks for a flash and lights the torch; the next press turns it
                // off and shows the interstitial if one has loaded.
                if (batden==false) {
                    // hasFlash must be set before the on helper runs, because that helper does
                    // nothing while hasFlash is false. hasFlashLight also opens the camera.
                    hasFlash = hasFlashLight();
                    BatDenFlash_turnOnFlash();
                    batden=true;
                    objButtonFlashLight.setText("Flashlight OFF");
                } else
                {
                    objButtonFlashLight.setText("Flashlight ON");
                    TatDenFlash_turnOffFlash();
                    batden=false;

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

            }
        });

        // This button and btnPro both open the same on/off dialog.
        Button objButtonOnOff = findViewById(R.id.btnTatBatFlashLight);
        objButtonOnOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                displayFormatDialog();
            }
        });

        Button objPro = findViewById(R.id.btnPro);
        objPro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                displayFormatDialog();

            }
        });

        Button objButtonTestFlash = findViewById(R.id.btnTestDenFlash);
        objButtonTestFlash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FlashLightAlertsNew();
            }
        });

        Button buttonThoat = findViewById(R.id.btnExit);
        buttonThoat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EdulikeExit();
            }
        });
    }

    /**
     * A short test of the call-alert blink: about 1.5 s of toggling, with the camera released at
     * the end.
     */
    void FlashLightAlertsNew() {

        Log.d("test", "test1");
        hasFlash = hasFlashLight();

        Log.d("test", "test2");
        if (camera== null){
            Log.d("test", "test3");
            getCamera_FlashLightAlert();
        }

        // Trace from 30: the first tick makes 29 (odd, off), then 28 (even, on), and so on down to
        // 0 (on). The next tick reaches −1 and stops, giving 31 ticks of 50 ms, about 1.55 s, with
        // 15 on phases.
        intProcess=30;
        FlashLight_NhayDenFlash_Call();



    }


    /**
     * Opens the camera when it is null, then reads its flash modes. When no camera could be
     * opened, it returns true.
     */
    public boolean hasFlashLight() {
        // First check if device is supporting flashlight or not
        if (camera==null)
        {
            getCamera_FlashLightAlert();
        }

        if (camera != null)
        {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getFlashMode() == null)
                return false;

             // if device support camera flash?
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            // && binds tighter than ||, so a list holding only "off" gives false. For example,
            // ["off"] gives false, while ["off", "torch"] gives true.
            if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                    || supportedFlashModes.size() == 1
                    && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))
                return false;
        }
        return true;
    }

    void FlashLight_NhayDenFlash_Call() {
        Log.d("test", "test4");

        // The Handler is bound to the calling thread's looper, the main thread here. Each tick
        // posts the next one by calling this method again, so one run leaves a single pending
        // runnable at any time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Toggle the flash on each tick until the counter runs out
                intProcess--;
                // Counter used up: turn the light off and release the camera so it can be opened
                // again, then show the interstitial if one is ready.
                if (intProcess<0)
                {
                    // The counter is pinned at 0, so later ticks cannot leave it negative.
                    intProcess=0;
                    TatDenFlash_turnOffFlash();
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else
                {
                    // Even counts light the flash and odd counts darken it, so the light
                    // alternates every 50 ms.
                    if (intProcess%2==0) {
                        BatDenFlash_turnOnFlash();
                    } else
                    {
                        TatDenFlash_turnOffFlash();
                    }

                    FlashLight_NhayDenFlash_Call();
                }
            }
        }, 50L);

    }



    // get the camera
    private void getCamera_FlashLightAlert() {
        // When Camera.open throws a RuntimeException, the catch swallows it and camera stays null.
        // The on and off helpers then skip their work.
        camera = null; // set to null every time

        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }

    }

    // Turning On flash
    private void BatDenFlash_turnOnFlash() {
        // Reopens the camera if the blink loop, onStop or a failed open left it null.
        if (camera == null) {
            getCamera_FlashLightAlert();
        }

        // params is set only by a successful open. Parameters are read again each time before the
        // flash mode changes. Without a flash nothing is set.
        if (hasFlash && camera != null && params != null) {
            // Parameters are fetched again before changing the flash mode, so the mode set last
            // time is not carried over.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
        }

    }

    // Turning Off flash
    private void TatDenFlash_turnOffFlash() {
        // Like the on helper, this reopens a released camera. A later off call therefore holds the
        // camera again until onStop or the end of the blink loop releases it.
        if (camera == null) {
            getCamera_FlashLightAlert();
        }

        if (hasFlash && camera != null && params != null) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
        }


    }

    public void hearShake() {

    }
    /**
     * Shows a single-choice dialog with the stored index checked. The index defaults to 0 ("Turn
     * On"), so a fresh install shows alerts as on, which matches the receiver's default.
     */
    private void displayFormatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] formats = new String[] {"Turn On", "Turn Off"};

        pre=getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE);
        editor=pre.edit();


        bien_currentFormatOnOff= pre.getInt("flashlight.nhayden.moitinh", 0);

        builder.setTitle("Flash Alerts On/Off").setSingleChoiceItems(formats,
                bien_currentFormatOnOff, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pre = getSharedPreferences("flashlight.nhayden.moitinh", Context.MODE_PRIVATE);
                        editor = pre.edit();
                        // commit writes at once, and the receiver reads this key on the next
                        // ringing broadcast. dialog.dismiss closes the dialog after a single
                        // choice.
                        editor.putInt("flashlight.nhayden.moitinh", which).commit();

                        bien_currentFormatOnOff = which;

                        dialog.dismiss();
                    }
                }).show();

    }
    /**
     * Both the Back key and the exit button route through here.
     */
    public void EdulikeExit() {
        new Specialapp().CheckNewAppClose(this);
    }

    public void MoiChaoDungUCDauApp() {
        new Specialapp().CheckNewApp(this);
    }
}
