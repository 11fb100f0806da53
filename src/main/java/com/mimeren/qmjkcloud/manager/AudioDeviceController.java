package com.mimeren.qmjkcloud.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.lib.audiocommunicate.Command;
import com.lib.audiocommunicate.CommunicationManager;
import com.lib.audiocommunicate.ResultListener;
import com.lib.audiocommunicate.ScoredRange;
import com.lib.audiocommunicate.Status;

/**
 * The audio-jack device: watches headset plug/unplug, reads the device ID through
 * CommunicationManager when a device with a microphone line is plugged in, and runs the TEST
 * stream while measuring. Port events go to the AudioPortEventListener.
 */
class AudioDeviceController implements ResultListener {
    // READ_ID has no timeout of its own; the ID read counts as failed after this many ms.
    private static final int READ_ID_TIMEOUT = 5000;
    /**
     * Passed with the TEST command. No watchdog is posted for it here.
     */
    private static final int TEST_TIMEOUT = 5000;

    /**
     * release() clears this, so the next getInstance builds a fresh controller that needs init()
     * and setPortListener again.
     */
    private static AudioDeviceController instance;

    private Context context;
    private AudioManager audioManager;
    private AudioPortEventListener portListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so reads outside the receiver's thread see plug, unplug and ID changes without
     * locking.
     */
    private volatile boolean connected = false;
    private volatile String deviceId;

    static AudioDeviceController getInstance() {
        if (instance == null) {
            instance = new AudioDeviceController();
        }
        return instance;
    }

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG gives state 1 when plugged and microphone 1 when the plug has a
            // mic line. Headphones without a mic take the unplug path.
            if (intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1) {
                connected = true;
                // Plug-in is reported first, then the ID read starts, and then the watchdog is
                // posted with the same 5000 ms.
                portListener.onDevicePlugIn();
                CommunicationManager.getInstance().startCommunication();
                portListener.onReadIdStarted();
                CommunicationManager.getInstance().startWork(Command.READ_ID, READ_ID_TIMEOUT);
                handler.postDelayed(readIdTimeout, READ_ID_TIMEOUT);
            } else if (connected) {
                connected = false;
                // Clearing the ID turns isAvailable false, so a replug must read the ID again.
                deviceId = null;
                // The pending watchdog is removed so it cannot fire for the device just unplugged.
                handler.removeCallbacks(readIdTimeout);
                CommunicationManager.getInstance().stopCommunication();
                portListener.onDevicePlugOut();
                portListener.onIdle();
            }
        }
    };

    private final Runnable readIdTimeout = new Runnable() {
        @Override
        public void run() {
            // A successful read within 5 s sets deviceId, and then no timeout is reported.
            if (connected && deviceId == null) {
                portListener.onReadIdTimeout();
            }
        }
    };

    void init(Context context) {
        // The application context is kept so that the singleton and its receiver hold no Activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        CommunicationManager.getInstance().setResultListener(this);
        // This broadcast is sticky. Registering delivers the current plug state at once, so a
        // device already in the jack is handled.
        this.context.registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    void setPortListener(AudioPortEventListener portListener) {
        this.portListener = portListener;
    }

    /** A device with a microphone line is in the jack. */
    boolean isConnected() {
        return connected;
    }

    /** The music volume is at its maximum, as the device needs. */
    boolean isReady() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** The device answered the ID read. */
    boolean isAvailable() {
        return deviceId != null;
    }

    String getDeviceId() {
        return deviceId;
    }

    void startMeasure() {
        // A successful ID read stops the link, so it is started again here.
        CommunicationManager.getInstance().startCommunication();
        CommunicationManager.getInstance().startWork(Command.TEST, TEST_TIMEOUT);
    }

    void stopMeasure() {
        // Only the command changes to NONE. The link stays started.
        CommunicationManager.getInstance().startWork(Command.NONE, 0);
    }

    /** Drops the last level, so a stale value does not count as a signal. */
    void clearData() {
        CommunicationManager.getInstance().setVoltage(0);
    }

    void release() {
        // Needs init() first, since context is null until then.
        context.unregisterReceiver(headsetReceiver);
        handler.removeCallbacks(readIdTimeout);
        CommunicationManager.getInstance().stopCommunication();
        CommunicationManager.getInstance().setResultListener(null);
        portListener = null;
        deviceId = null;
        connected = false;
        instance = null;
    }

    @Override
    public void onReadIdResult(Status status, String message) {
        // Only SUCCESS stores the ID. Any other status leaves deviceId null, and the watchdog then
        // reports the timeout.
        if (status == Status.SUCCESS) {
            deviceId = message;
            // deviceId is set first, so isAvailable is already true inside this callback.
            portListener.onDeviceIdRead();
        }
    }

    @Override
    public void onData(ScoredRange message) {
    }

    @Override
    public void onVoltageResult(ScoredRange scoredRange) {
    }

    @Override
    public void onWriteIdResult(Status status, int errorCode) {
    }
}
