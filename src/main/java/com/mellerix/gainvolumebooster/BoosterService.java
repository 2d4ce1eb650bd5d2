/*
 * Keeps a loudness boost running as a foreground service. onCreate reads the shared Settings
 * singleton and, when no enhancer exists, shows a toast about why. It then posts an ongoing
 * low-importance notification that reflects the stored boost state. Last, it either applies the
 * stored boost through Settings or releases the enhancer. onDestroy releases the enhancer and
 * removes the notification, and START_STICKY lets the system recreate the service, which runs
 * onCreate again.
 */
package com.mellerix.gainvolumebooster;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.Descriptor;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ads.control.AdControl;
import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;

public class BoosterService extends Service {

    private SharedPreferencesUtil preferencesUtil;
    private Settings settings;

    public BoosterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start and stop the service.
        return null;
    }

    @Override
    public void onCreate() {
        preferencesUtil = SharedPreferencesUtil.getInstance(this);
        settings = Settings.getInstance();
        // The Settings constructor has already tried to create the enhancer. If the system lists
        // an effect whose uuid matches the loudness enhancer type constant, creation failed for
        // another reason and the user is told to try later; otherwise the device is reported as
        // incompatible.
        if (!settings.LeAvailability()) {
            Boolean loudFound = false;
            Descriptor[] fx = AudioEffect.queryEffects();
            for (Descriptor aFx : fx) {
                if (aFx.uuid.equals(LoudnessEnhancer.EFFECT_TYPE_LOUDNESS_ENHANCER)) {
                    loudFound = true;
                    break;
                }
            }

            if (loudFound) {
                Toast.makeText(this, getString(R.string.try_later), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.incompatible), Toast.LENGTH_SHORT).show();
            }
        }
        // The channel must exist before a notification is posted on Android 8 and later. Creating
        // it again with the same id on each start does not make a duplicate.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "mellerix.gainvolumebooster", NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "mellerix.gainvolumebooster");

        Intent notificationIntent = new Intent(this, BoosterMainDialog.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later require PendingIntent mutability to be stated explicitly.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // For the text, the update notice wins over the boost state. For example, with boost on
        // and a stored progress of 50, the text is the boosted-by string, a space, then "50%".
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(preferencesUtil.boostStatus() ? R.drawable.ic_volume_up_black : R.drawable.ic_volume_mute_black)
                .setContentTitle(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.app_name))
                .setChannelId("mellerix.gainvolumebooster")
                .setOngoing(true)
                .setContentText(
                        AdControl.getInstance(BoosterService.this).isUpdate() ?
                                getString(R.string.new_version_detected) :
                                preferencesUtil.boostStatus() ?
                                        getString(R.string.volume_boosted_by) +
                                                ' ' + preferencesUtil.boostProgress() + '%'
                                        : getString(R.string.notification_boost_off));
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        try {
            // From API 33 the overload that takes the media playback service type is used. Any
            // exception from the foreground start is caught, so the boost step below still runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // Id 1 identifies this notification, and a foreground notification id must not be
                // zero.
                startForeground(1, notification);
            } else {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        } catch (Exception e) {

        }

        // The stored state is applied only after the service is promoted to the foreground.
        if (preferencesUtil.boostStatus()) {
            settings.setBoost(getBaseContext());
        } else {
            settings.destroyLe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        settings.destroyLe();
        BoosterMainDialog.verboseLog("Destroying service");

        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
