/*
 * Runs as a foreground service that listens for one settings broadcast and applies each message to
 * the device barcode scanner through ScanManager. On creation it probes the scanner, registers the
 * receiver and posts its notification, and on destruction it unregisters the receiver. Each intent
 * carries an int key plus either an int or a string value. Keys from -20 to -10 drive scanner
 * power, decoding, output mode, trigger mode and trigger lock, and any other key is written as a
 * scanner parameter. Scanner support is kept in isSupport and rechecked before every broadcast.
 */
package com.obrovik.usdk.profile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class BCSetScanService extends Service {
    private final String TAG = getClass().getSimpleName();
    /**
     * Only intents with this action are registered for and handled, and their values are read from
     * the three extra names below.
     */
    private final String ACTION = "com.android.broadcast.uscanner.settings";

    private final String keyInt = "keyInt";
    private final String valueInt = "valueInt";
    private final String valueStr = "valueStr";

    private ScanManager mScanManager;

    /**
     * Becomes true once getScannerState returns without throwing, and every broadcast is ignored
     * while it stays false.
     */
    private boolean isSupport = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Probing before registering lets the first broadcast usually find isSupport already set,
        // though the receiver probes again if it is not.
        initScanManager();
        registerReceiver(true);
        startForeground();
    }

    private void initScanManager() {
        try {
            mScanManager = new ScanManager();
            // The result is unused: the call only matters if it throws, which leaves isSupport
            // false on devices where the scanner cannot be reached.
            mScanManager.getScannerState();
            isSupport = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isSupport = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(false);
    }

    private void registerReceiver(boolean register) {
        if (register) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);
            registerReceiver(mReceiver, intentFilter);
        } else {
            unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scanner that failed the first probe is probed again here, so later broadcasts can
            // still succeed.
            checkIsSupport();
            if (!isSupport) {
                return;
            }
            if (intent != null) {
                contentParsing(intent);
            }
        }
    };

    private void contentParsing(Intent intent) {
        try {
            if (intent.getAction().equals(ACTION)) {
                int key = 0;
                Object intValue = 0;
                String strValue = null;
                try {
                    // getIntExtra returns -1 when an extra is absent, so -1 stands for a missing
                    // key or int value.
                    key = intent.getIntExtra(keyInt, -1);
                    intValue = intent.getIntExtra(valueInt, -1);
                    strValue = intent.getStringExtra(valueStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onReceive  key \uff1a " + key + "   intValue == " + intValue + "     strValue:" + strValue);
                // The int value wins when both are present: valueInt 1 with valueStr "x" takes the
                // int path. The string is used only when valueInt is absent or -1, and an empty or
                // absent string applies nothing, so -1 itself can never be sent as an int value.
                if ((int) intValue != -1) {
                    dealSet(key, intValue);
                } else if (!TextUtils.isEmpty(strValue)) {
                    dealSet(key, strValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Is_Support Check whether the device is supported
     */
    private void checkIsSupport() {
        try {
            if (mScanManager == null) {
                mScanManager = new ScanManager();
            }
            // Once support is established the probe is skipped, so a scanner that fails later is
            // not detected here.
            if (!isSupport) {
                mScanManager.getScannerState();
                isSupport = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isSupport = false;
        }
    }

    /**
     * For control keys the value is cast to int, so a String sent with such a key throws
     * ClassCastException, which is caught below and nothing is applied. For example, key -13 with
     * value 1 sets the CONTINUOUS trigger mode.
     */
    private void dealSet(int key, Object value) {
        if (mScanManager != null) {
            try {
                // keys -20..-10 are control commands, everything else is a scanner parameter
                if (key >= -20 && key <= KeyType.engine_key) {
                    int set_int = (int) value;
                    if (key == KeyType.engine_key) {
                        if (set_int == 0) {
                            mScanManager.closeScanner();
                        } else {
                            mScanManager.openScanner();
                        }
                    } else if (key == KeyType.decode_key) {
                        if (set_int == 0) {
                            mScanManager.stopDecode();
                        } else {
                            mScanManager.startDecode();
                        }
                    } else if (key == KeyType.output_mode_key) {
                        // The int is passed through unchanged, with no range check here.
                        mScanManager.switchOutputMode(set_int);
                    } else if (key == KeyType.trigger_mode_key) {
                        //set_int 0 pulse, 1continuous, 2 host
                        if (set_int == 0) {
                            mScanManager.setTriggerMode(Triggering.PULSE);
                        } else if (set_int == 1) {
                            mScanManager.setTriggerMode(Triggering.CONTINUOUS);
                        } else if (set_int == 2) {
                            // Values other than 0, 1 and 2 leave the trigger mode unchanged.
                            mScanManager.setTriggerMode(Triggering.HOST);
                        }

                    } else if (key == KeyType.lock_trigger_key) {
                        if (set_int == 0) { // Lock
                            // 0 locks and 1 unlocks the trigger, and any other value does nothing.
                            mScanManager.lockTrigger();
                        } else if (set_int == 1) {
                            mScanManager.unlockTrigger();
                        }
                    }
                } else
                    if (value instanceof String) {
                        // Any key outside -20..-10 is forwarded as a one-element array: key 200
                        // with "abc" calls setParameterString({200}, {"abc"}).
                        String set_string = (String) value;
                        // setString
                        mScanManager.setParameterString(new int[]{key}, new String[]{set_string});
                    } else if (value instanceof Integer) {
                        int set_int = (int) value;
                        // setInts
                        mScanManager.setParameterInts(new int[]{key}, new int[]{set_int});
                    }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the superclass default, so restart behaviour after the process is killed is
        // whatever Service provides.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Notification channels are required from Android O onward, and older versions use the
        // builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("my_channel", "Channel readable", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, "my_channel");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentTitle("BCSetService").setContentText("BCSetService is running")
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher_background)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_background));
        // The id passed to startForeground must not be zero, and reusing 1 on each start replaces
        // the same notification.
        startForeground(1, builder.build());
    }

    /**
     * Control key values checked by dealSet. Keys -15 to -20 fall inside its control range but
     * match none of these, so they do nothing.
     */
    public class KeyType {
        public static final int engine_key = -10;
        public static final int decode_key = -11;
        public static final int output_mode_key = -12;
        public static final int trigger_mode_key = -13;
        public static final int lock_trigger_key = -14;
    }

}
