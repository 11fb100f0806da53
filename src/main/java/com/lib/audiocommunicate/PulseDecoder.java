/*
 * Decodes bits from audio samples by counting runs of consecutive same-sign samples. A run of 2 to
 * 7 samples of one sign, confirmed by at least 2 samples of the other sign, opens a frame; a run
 * longer than 11 closes it and flushes the bits collected so far. Inside a frame, one bit is taken
 * each time the frame counter reaches 7, by comparing the sign at that point with the sign
 * recorded at counter 2. decodeBits packs every 8 bits into one short and appends the array to the
 * frames buffer supplied by AudioCapture.dispatch. Counters, the frame flag and the bits persist
 * across decode calls, so a frame can span several recorded blocks.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;

/**
 * 根据采样信号正负交替的长度解码出比特，再每8个比特组装成一个short值。
 */
public class PulseDecoder extends BitDecoder {
    static {
        // Keeps the hex dump in decodeBits off once this class loads.
        DEBUG = false;
    }
    private static final String TAG = PulseDecoder.class.getName();

    /**
     * Run counts carry over between decode calls, so a run split across two recorded blocks is
     * counted as one run.
     */
    private int positiveRun = 0;//记录正值的连续次数
    private int negativeRun = 0;//记录负值的连续次数
    private final int baseValue = 0;//基准值，用于判断正负
    private int frameLength = 0;//帧长度计数器
    private boolean inFrame = false;//是否在帧内的标志
    private CircularBuffer<Byte> bits = new CircularBuffer<Byte>(1000);//用于存储解码后的比特


    /**
     * Sign of the sample that opened the frame, taken when frameLength is 2; it is compared with
     * the sign at frameLength 7 to choose the bit.
     */
    private double referenceSign = 0;
    /**
     * Previous sample's sign, also kept across calls; a flip after frameLength 7 sets the counter
     * back to 1.
     */
    private double lastSign = 0;






    /**
     * 根据当前样本和其相邻样本的正负关系来判断和记录正负交替的长度。
     *
     * 当一个帧的开始检测到后，逐个样本地累积比特。
     *
     * 当检测到帧的结束，将累积的比特数组通过 decodeBits() 方法解码。
     */
    @Override
    public void decode(short[] samples, int start, int length, CircularBuffer<short[]> frames) {
        // The array is sized to the highest index used, start + length.
        short[] signs = new short[start + length];
        short sign = 0;
        boolean bit = false;

        for (int i = start; i < start + length; i++) {
            signs[i] = sign = signAt(i, samples);
            if (inFrame) {
                frameLength++;
            }

            if (sign < baseValue) {
                //negative  小于base为负，且negativeRun递增
                negativeRun++;
                // A negative run of two confirms the polarity change. A positive run of 2 to 7
                // before it opens a frame, while one longer than 11 is treated as a gap: it
                // flushes any bits gathered and closes the frame.
                if (negativeRun >= 2) {// 若大于等于二次

                    if (positiveRun >= 2 && positiveRun <= 7) {
                        if (!inFrame) {// 检测到帧的起始
                            inFrame = true;
                            // Counting starts at the run length, which is 2 on first confirmation,
                            // so the reference sign is taken on this very sample.
                            frameLength = negativeRun;
                        }
                    } else if (positiveRun > 11) {//是否大于11 重置帧
                        if (inFrame && bits.size() > 0) {
                            decodeBits(bits, 0, bits.size(), frames);
                            bits.clear();
                        }
                        inFrame = false;
                        frameLength = 0;
                    }
                    positiveRun = 0;
                }

            } else if (sign > baseValue) {
                positiveRun++;
                // 是否至少两次
                if (positiveRun >= 2) {

                    if (negativeRun >= 2 && negativeRun <= 7) {
                        if (!inFrame) {
                            inFrame = true;
                            frameLength = positiveRun;
                        }
                    } else if (negativeRun > 11) {
                        if (inFrame && bits.size() > 0) {
                            decodeBits(bits, 0, bits.size(), frames);
                            bits.clear();
                        }
                        inFrame = false;
                        frameLength = 0;
                    }

                    negativeRun = 0;
                }
            }

            bit = false;

            if (inFrame && frameLength == 2) {//记录帧内的第一个符号

                referenceSign = sign;

            } else if (inFrame && frameLength == 7) {//判断数据

                // A sum of magnitude 2 means the sign matches the reference; a differing sign
                // gives 1. A matching sign gives 1 only when the next raw sample crosses or
                // touches zero (or this is the last sample) and 2 or 3 of the following six
                // samples have the opposite sign. crossCount starts at -1, so 2 opposite samples
                // give 1 and 3 give 2.
                if (Math.abs(sign + referenceSign) == 2) {
                    if (!(i < samples.length - 1) || samples[i] *samples[i+1] <=0) {
                        // 前后符号应该不一样
                        int crossCount = -1;
                        for(int j=i+1; j<=i+6 && j < samples.length; j++){
                            if(samples[j] * sign < 0){
                                crossCount++;
                            }
                        }
                        if(crossCount > 0 && crossCount<=2){
                            bits.add((byte) 1);
                            bit =true;
                        } else{
                            bits.add((byte) 0);
                        }
                    }else{
                        bits.add((byte) 0);
                    }

                } else {
                    bits.add((byte) 1);
                }

            }

            // Past the sampling point, a sign flip restarts the counter at 1 unless this sample
            // produced a 1 through the cross-count test; the next check caps the counter so it
            // never runs past 11.
            if ( (frameLength > 7 &&(sign + lastSign == 0)) && ! bit )
            {
                frameLength = 1;
            }

            if (frameLength > 11) {
                frameLength = 1;
            }

            lastSign = sign;
        }
        android.util.Log.i(TAG, "framsize= " + bits.size());
        StringBuilder tmp = new StringBuilder();
        for (int i = 0 ; i < bits.size() ; i++) tmp.append(bits.get(i));
        android.util.Log.d(TAG, " frame =  " + tmp.toString());
    }

    @Override
    protected synchronized void decodeBits(CircularBuffer<Byte> bits, int start, int end, CircularBuffer<short[]> frames) {
        // isReady, from BitDecoder, decides whether the range is decoded at all.
        if (!isReady(bits, start, end)) {
            return;
        }
        // One short per full 8 bits, least significant bit first: bits 1,0,1,0,0,0,0,0 give 5, and
        // 13 bits give one value with the last 5 ignored.
        short[] values = new short[end / 8];
        int exp = 0;
        int stop = 8;
        for (int i = 0; i < (end / 8); i++) {
            exp = 0;
            stop = Math.min((i + 1) * 8, end);
            for (int b = i * 8; b < stop; b++) {
                if(bits.get(b) == 1){
                    values[i] |= 1 << exp++;//给values[i]按位或上1左移exp位的值，然后将结果再赋值给values[i]。
                }else{
                    exp++;
                }

            }

        }

        if (DEBUG) {
            StringBuffer debugValues = new StringBuffer();

            for (int i = 0; i < values.length; i++) {
                debugValues.append(" 0x" + Integer.toHexString(values[i]));
            }

            Log.d(TAG, debugValues.toString());
        }


        // The whole array becomes one entry in frames, which AudioCapture.dispatch counts against
        // its threshold.
        frames.add(values);//增加进去的是每8个比特解码后的short类型的值
    }


    /**
     * 检查样本是否为正或负，作为音频样本的初步解码步骤。
     * @param index 样本下标
     * @param buffer 样本数组
     * @return 1 为正，-1 为负
     */
    private short signAt(int index, short[] buffer) {
        short sign = 0;

        // At either end of the array the sample's own sign is used. Elsewhere, two neighbours on
        // the same side of zero override the sample, so -5, 3, -2 gives -1 for the middle. A zero
        // sample counts as -1.
        if (index == 0 || index == buffer.length - 1) {
            sign = (short) (buffer[index] > baseValue ? 1 : -1);//大于0值为1，否则为-1
        } else if (buffer[index - 1] > baseValue  && buffer[index + 1] > baseValue) {
            sign = 1;
        } else if (buffer[index - 1] < baseValue && buffer[index + 1] < baseValue) {
            sign = -1;
        } else {

            sign = (short) (buffer[index] > baseValue ? 1 :  -1);
        }

        return sign;
    }


}
