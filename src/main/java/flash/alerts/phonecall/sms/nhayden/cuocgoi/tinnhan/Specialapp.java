/*
 * Specialapp shows an invite dialog only when CoMoiUC allows it, at start through CheckNewApp and
 * at exit through CheckNewAppClose. Both paths build the same dialog in MoiChaoUC. Its thoat flag
 * picks the negative label and decides whether each button ends the app through
 * ActivityChinh.ThoatUngDung.
 */
package flash.alerts.phonecall.sms.nhayden.cuocgoi.tinnhan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Invites the user to UC Browser where it is offered (SIM country listed in HoTroUC, not
 * installed): at the app's start, and at its exit, where each button then ends the app.
 */
public class Specialapp {

    public void CheckNewApp(ActivityChinh activity) {
        if (CoMoiUC(activity)) {
            MoiChaoUC(activity, false);
        }
    }

    /**
     * With no offer the app ends at once. With an offer, ending waits for a button press, so a
     * dialog dismissed any other way leaves the app running.
     */
    public void CheckNewAppClose(ActivityChinh activity) {
        if (CoMoiUC(activity)) {
            MoiChaoUC(activity, true);
        } else {
            activity.ThoatUngDung();
        }
    }

    /**
     * Both checks are read from the activity on each call, so an install made between start and
     * exit is seen at exit.
     */
    private boolean CoMoiUC(ActivityChinh activity) {
        return activity.HoTroUC() && !activity.isAppInstalledUC();
    }

    private void MoiChaoUC(final ActivityChinh activity, final boolean thoat) {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon)
                .setTitle("Miễn phí cho bạn!")
                .setMessage("Nhận ứng dụng UC Browser trình duyệt tốt nhất cho di động")
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The market intent is started before ThoatUngDung, so the request to open
                        // it is already made when the app ends.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3DREFERRER_ID_UC")));
                        if (thoat) {
                            activity.ThoatUngDung();
                        }
                    }
                })
                .setNegativeButton(thoat ? "Thoát" : "Lúc khác", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (thoat) {
                            activity.ThoatUngDung();
                        }
                    }
                })
                .show();
    }
}
