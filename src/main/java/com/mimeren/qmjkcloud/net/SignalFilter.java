/*
 * Smooths vital-sign readings with static five-sample median filters and counts runs of readings
 * outside user-set alarm ranges. Each filter method replaces an out-of-range reading with the
 * previous one and stores the result in its own static ring buffer at count modulo 5. From the
 * sixth stored sample on, it returns the buffer's median instead of the reading. The buffers are
 * shared by all callers, so initBuffers must run before any filter call and resetBuffers restarts
 * every window at once; the filters synchronize on the class. Instance methods use alarm ranges
 * read from UserPrefs in the constructor, plus one run list per sign.
 */
package com.mimeren.qmjkcloud.net;

import android.content.Context;
import android.util.Log;

import com.mimeren.qmjkcloud.keys.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class SignalFilter
{
    private static final String TAG = SignalFilter.class.getSimpleName();

    // The sample count of the filter window
    private static final int windowSize = 5;

    // Marker values treated as missing samples
    private static final int unsetInt = -1;
    private static final float unsetFloat = -1f;

    private static final int maxRate = 200;    // The maximum rate
    private static final int minRate = 20;    // The minimum rate

    /**
     * With pulseOffset 0 the pulse filter keeps 75 to 100 inclusive and swaps anything else for
     * the previous value.
     */
    private static final int maxPulse = 100;

    private static final int minPulse = 75;

    /**
     * Temperature readings from 40 to 110 inclusive pass unchanged while tempOffset is 0.
     */
    private static final int maxTemperature = 110;
    private static final int minTemperature = 40;

    /**
     * Level readings must lie in 80 to 200 inclusive and also differ from the previous reading by
     * at most 20.
     */
    private static final int maxLevel = 200;
    private static final int minLevel = 80;

    private static final int maxPercent = 100;

    /**
     * All offsets are 0; pulse, temperature and level subtract theirs from both bounds, so raising
     * one shifts that range down.
     */
    private static final int pulseOffset = 0;
    private static final int maxRespiration = 60;
    private static final int tempOffset = 0;
    private static final int levelOffset = 0;
    private static final int humidityOffset = 0;
    private static final int offsetP = 0;
    private static final int respirationOffset = 0;

    // The arrays to hold sorted samples within the sample window
    private static int[] heartRateBuffer;
    /**
     * Each count is the number of samples stored in its window since the last reset; count %
     * windowSize is the next slot, and only a count of 5 or more turns on median output.
     */
    private static int heartRateCount = 0;
    private static int[] pulseBuffer;
    private static int pulseCount = 0;
    private static float[] levelBuffer;
    private static int levelCount = 0;
    private static float[] tempBuffer;
    private static int tempCount = 0;
    private static float[] humidityBuffer;
    private static int humidityCount = 0;
    private static int[] respirationBuffer;
    private static int respirationCount = 0;
    /**
     * The alarm bounds are copied from UserPrefs once in the constructor, so later preference
     * changes apply only to a new instance.
     */
    private int oxygenAlarmMin, oxygenAlarmMax;
    private int rateAlarmMin, rateAlarmMax;
    private int lowPressureAlarmMin, lowPressureAlarmMax;
    private int highPressureAlarmMin, highPressureAlarmMax;
    private Context context;
    /**
     * Each list holds the current run of consecutive out-of-range values for one sign; only its
     * size is read.
     */
    private List<Integer> oxygenSamples;
    private List<Integer> rateSamples;
    private List<Integer> lowPressureSamples;
    private List<Integer>
            highPressureSamples;

    public SignalFilter(Context context) {
        this.context = context;
        oxygenAlarmMin = UserPrefs.init(context).getOxygenAlarmMin();
        oxygenAlarmMax = UserPrefs.init(context).getOxygenAlarmMax();
        rateAlarmMin = UserPrefs.init(context).getRateAlarmMin();
        rateAlarmMax = UserPrefs.init(context).getRateAlarmMax();
        lowPressureAlarmMin = UserPrefs.init(context).getLowAlarmMin();
        lowPressureAlarmMax = UserPrefs.init(context).getLowAlarmMax();
        highPressureAlarmMin = UserPrefs.init(context).getHighAlarmMin();
        highPressureAlarmMax = UserPrefs.init(context).getHighAlarmMax();
        oxygenSamples = new ArrayList<Integer>();
        rateSamples = new ArrayList<Integer>();
        lowPressureSamples = new ArrayList<Integer>();
        highPressureSamples = new ArrayList<Integer>();

    }

    /**
     * Allocates every window filled with zeros; filter calls made before this throw
     * NullPointerException. Calling it again does not reset the counts, so pair it with
     * resetBuffers.
     */
    public static void initBuffers() {
        levelBuffer = new float[windowSize];
        tempBuffer = new float[windowSize];
        heartRateBuffer = new
                int[windowSize];
        // The buffer for pulse rate
        pulseBuffer = new int[windowSize];
        // Humidity
        humidityBuffer = new float[windowSize];
        respirationBuffer = new int[windowSize];
    }

    /**
     * Only the counts are reset; old values stay in the arrays but cannot reach a median, since
     * counts 0 to 4 overwrite all five slots before median output resumes.
     */
    public static void resetBuffers() {
        // reset count
        pulseCount = 0;
        humidityCount = 0;
        heartRateCount = 0;
        levelCount = 0;
        tempCount = 0;
        respirationCount = 0;
    }

    // Replaces an out-of-range value by the previous one and, once the window is full, returns its median
    public static synchronized int filterHeartRate(int value, int prevValue) {
        int result = value;
        // When either the reading or the previous value is 0 or negative, the reading is returned
        // as is and nothing is stored or counted.
        if (prevValue > 0 && value > 0) {
            if (value > maxRate || value < minRate) {
                // Example: with previous 72 and reading 250, the reading exceeds maxRate, so 72 is
                // stored in its place.
                result = prevValue;
            }
            if (result == 0) { result = prevValue; }
            heartRateBuffer[heartRateCount % windowSize] = result;
            // Median output begins only after the sixth stored sample.
            if (heartRateCount > windowSize - 1) {
                int curValue;
                // Sorts the window in descending order in place, so slot 2 holds the median of
                // five: {80, 75, 90, 72, 78} sorts to {90, 80, 78, 75, 72} and yields 78. Because
                // the sort reorders the ring, the next write replaces whatever value sorted into
                // that slot, not the oldest one.
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (heartRateBuffer[i] < heartRateBuffer[j]) {
                            curValue = heartRateBuffer[i];
                            heartRateBuffer[i] = heartRateBuffer[j];
                            heartRateBuffer[j] = curValue;
                        }
                    }
                }
                for (int i = 0; i < windowSize; i++) {
                    Log.i(TAG, "sorted rates[ "
                            + i
                            + "]= "
                            + heartRateBuffer[i]);
                }
                result = heartRateBuffer[2];
            }
            heartRateCount++;
        }
        // Until the window is full, the checked reading itself is returned, so the first five
        // outputs are not smoothed.
        return result;
    }

    public static synchronized int filterPulseRate(int value, int prevValue) {
        int result = value;
        if (prevValue > 0 && value > 0) {
            if (value > maxPulse - pulseOffset || value < minPulse - pulseOffset) {
                result = prevValue;
            }
            if (result == 0) { result = prevValue; }
            pulseBuffer[pulseCount % windowSize] = result;
            if (pulseCount > windowSize - 1) {
                int curValue;
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (pulseBuffer[i] < pulseBuffer[j]) {
                            curValue = pulseBuffer[i];
                            pulseBuffer[i] = pulseBuffer[j];
                            pulseBuffer[j] = curValue;
                        }
                    }
                }
                result = pulseBuffer[2];
            }
            pulseCount++;
        }
        return result;
    }

    public static synchronized float filterTemperature(float value, float prevValue) {
        float result = value;
        if (prevValue > 0 && value > 0) {
            if (value > maxTemperature - tempOffset || value < minTemperature - tempOffset) {
                result = prevValue;
            }
            tempBuffer[tempCount % windowSize] = result;
            if (tempCount > windowSize - 1) {
                float curTempValue;
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (tempBuffer[i] < tempBuffer[j]) {
                            curTempValue = tempBuffer[i];
                            tempBuffer[i] = tempBuffer[j];
                            tempBuffer[j] = curTempValue;
                        }
                    }
                }
                result = tempBuffer[2];
            }
            tempCount++;
        }
        return result;
    }

    public static synchronized float filterLevel(float value, float prevValue) {
        float result = value;
        if (prevValue > 0 && value > 0) {
            if (value > maxLevel - levelOffset || value < minLevel - levelOffset) {
                result = prevValue;
            } else {
                // Example: previous 120 and reading 145 are both in range, but the jump of 25
                // exceeds 20, so 120 is stored instead.
                if (Math.abs(value - prevValue) > 20) {
                    result = prevValue;
                }
            }
            levelBuffer[levelCount % windowSize] = result;
            if (levelCount > windowSize - 1) {
                float curValue;
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (levelBuffer[i] < levelBuffer[j]) {
                            curValue = levelBuffer[i];
                            levelBuffer[i] = levelBuffer[j];
                            levelBuffer[j] = curValue;
                        }
                    }
                }
                result = levelBuffer[2];
            }
            levelCount++;
        }
        return result;
    }

    public static synchronized float filterHumidity(float value, float prevValue) {

        float result = value;
        if (prevValue > 0 && value > 0) {
            // With humidityOffset 0, readings up to 100 inclusive are kept; anything above is
            // replaced by the previous value.
            if (value > maxPercent - humidityOffset || value < humidityOffset) {
                result = prevValue;
            }
            if (value == unsetFloat) {
                result = prevValue;
            }
            humidityBuffer[humidityCount % windowSize] = result;
            if (humidityCount > windowSize - 1) {
                float curValue;
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (humidityBuffer[i] < humidityBuffer[j]) {
                            curValue = humidityBuffer[i];
                            humidityBuffer[i] = humidityBuffer[j];
                            humidityBuffer[j] = curValue;
                        }
                    }
                }
                result = humidityBuffer[2];
            }
            humidityCount++;
        }
        return result;
    }

    public static synchronized int filterRespiration(int value, int prevValue) {
        int result = value;
        if (prevValue > 0 && value > 0) {
            // Accepts 1 to 60 while respirationOffset is 0.
            if (value > maxRespiration - respirationOffset || value < respirationOffset) {
                result = prevValue;
            }
            if (value == unsetFloat) {
                result = prevValue;
            }
            respirationBuffer[respirationCount % windowSize] = result;
            if (respirationCount > windowSize - 1) {
                int curValue;
                for (int i = 0; i < windowSize; i++) {
                    for (int j = i + 1; j < windowSize; j++) {
                        if (respirationBuffer[i] < respirationBuffer[j]) {
                            curValue = respirationBuffer[i];
                            respirationBuffer[i] = respirationBuffer[j];
                            respirationBuffer[j] = curValue;
                        }
                    }
                }
                result = respirationBuffer[2];
            }
            respirationCount++;
        }
        return result;
    }


    // Returns true once ten consecutive values lie outside the configured range
    public boolean accumulateOxygen(int value, int prevValue) {
        // The range check is exclusive, so oxygenAlarmMin and oxygenAlarmMax count as in range.
        if (value > 0 && (value < oxygenAlarmMin || value > oxygenAlarmMax)) {
            // Every out-of-range reading extends the run; a reading of 0 or below, or any in-range
            // one, falls to the else branch and clears it.
            oxygenSamples.add(value);
            // The list is not cleared on reaching 10, so each further out-of-range reading keeps
            // returning true until an in-range one arrives. Example: nine readings of 85 under a
            // minimum of 90 return false, and the tenth returns true.
            if (oxygenSamples.size() >= 10) {
                return true;
            }
        } else {
            if (oxygenSamples.size() > 0) { oxygenSamples.clear(); }
            return false;
        }
        return false;
    }

    /**
     * Same run counting as accumulateOxygen, against the rate alarm range.
     */
    public boolean accumulateRate(int value, int prevValue) {
        if (value > 0 && (value < rateAlarmMin || value > rateAlarmMax)) {
            rateSamples.add(value);
            if (rateSamples.size() >= 10) {
                return true;
            }
        } else {
            if (rateSamples.size() > 0) { rateSamples.clear(); }
            return false;
        }
        return false;
    }

    /**
     * Same run counting, against the low-pressure alarm range.
     */
    public boolean accumulateLowPressure(int value, int prevValue) {

        if (value > 0 && (value < lowPressureAlarmMin || value > lowPressureAlarmMax)) {
            lowPressureSamples.add(value);
            if (lowPressureSamples.size() >= 10) {
                return true;
            }
        } else {
            if (lowPressureSamples.size() > 0) { lowPressureSamples.clear(); }
            return false;
        }
        return false;
    }

    /**
     * Same run counting, against the high-pressure alarm range.
     */
    public boolean accumulateHighPressure(int value, int prevValue) {
        if (value > 0 && (value < highPressureAlarmMin || value > highPressureAlarmMax)) {
            highPressureSamples.add(value);
            if (highPressureSamples.size() >= 10) {
                return true;
            }
        } else {
            if (highPressureSamples.size() > 0) { highPressureSamples.clear(); }
            return false;
        }
        return false;
    }
}
