package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;

public abstract class BitDecoder {

    public abstract void decode(short[] samples, int start, int length, CircularBuffer<short[]> frames);
    private static final String TAG = BitDecoder.class.getName();
    protected static boolean DEBUG = true;

    /**
     * Packs every second bit of each group of 20 signal bits into one code value
     * and adds the codes to the target.
     * @param signalBits
     * @param start
     * @param end
     * @param target
     */
    protected synchronized void decodeBits(CircularBuffer<Byte> signalBits, int start, int end, CircularBuffer<short[]> target){
        if(!isReady(signalBits, start, end)) return;
        // One code for each 20 signal bits, rounded up: end 45 gives 3 codes.
        short[] valueBytes=new short[(int) Math.ceil(end/20.0)];
        for(int n=0; n<(int) Math.ceil(end/20.0); n++){
            int bitLimit=Math.min((n+1)*20, end);
            int bitCount=0;//bit position in n byte
            // Uses odd positions only. Positions where b%10==9 are skipped, which leaves up to 8
            // bits per code, LSB first.
            for(int b=n*20+1; b<bitLimit; b+=2){
                if(b%10==9) continue;
                if(signalBits.get(b)==1)
                    valueBytes[n]|=(1<<bitCount++);
                else bitCount++;
            }
        }   
        if(DEBUG){
            StringBuffer sb=new StringBuffer();
            for(int i=0; i<valueBytes.length; i++)
                sb.append(" "+valueBytes[i]);
            Log.d(TAG, sb.toString());
        }
        target.add(valueBytes);
    }

    /**
     * Hook for subclasses; the default always accepts the input.
     */
    protected boolean isReady(CircularBuffer<Byte> signalBits, int start, int end){
        return true;
    }
}
