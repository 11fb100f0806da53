/*
 * Handles frame buffers only while the manager's state is TEST. Each four-value frame is combined
 * into two readings, high byte shifted by 8 plus low byte. The first reading becomes
 * engine.voltage, and both readings are fed to oximeterCore when it exists. engine.mode then picks
 * which pair to display, and the result goes to waveformSink, which also marks that a result was
 * received.
 */
package com.lib.audiocommunicate;

import com.lib.audiocommunicate.buffer.CircularBuffer;

//主要用于将采集到的音频信号进行数据格式转换,以及电压值的计算，然后通过外部接口将数据传递给外部使用

class WaveformProcessor implements BufferListener {

    final CommunicationManager engine;

    WaveformProcessor(CommunicationManager engine) {
        this.engine = engine;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> samples) {

        //判断是否处于检测状态，如果不是，则return
        if (engine.state != Command.TEST) {
            return;
        }

        short[] values = null;

        for (int i = 0; i < samples.size(); i++) {
            values = samples.get(i);
            // Only four-value frames carry a reading; null entries and frames of any other length
            // are skipped.
            if(values == null || values.length != 4) {
                continue;
            }
            // Channels other than 1 and 2 leave both readings at 0.
            double[] traceValues = new double[2];

            //对四个值进行组合，生成两个电压值
            switch (engine.channel) {

                case 1:
                    // For values {0x34, 0x12, 0x78, 0x01}: traceValues[1] = (1 << 8) + 0x78 = 376
                    // and traceValues[0] = (0x12 << 8) + 0x34 = 4660.
                    traceValues[1] = (values[3] << 8) + values[2];
                    traceValues[0] = (values[1] << 8) + values[0];

                    break;

                case 2:
                    if (engine.carrierFrequency == 15000) {
                        // At 15000 Hz two 12-bit readings are packed into three values, and
                        // values[2] supplies both high nibbles. For {0x10, 0x20, 0xAB, x}:
                        // traceValues[1] = (0xB << 8) + 0x20 = 2848 and traceValues[0] = (0xA <<
                        // 8) + 0x10 = 2576.
                        traceValues[1] = (values[2] % (int)Math.pow(2,4)  << 8) + values[1];
                        traceValues[0] = (values[2] >> 4  << 8) + values[0];
                        break;
                    }

                    traceValues[1] = (values[3] << 8) + values[2];
                    traceValues[0] = (values[1]  << 8) + values[0];
                    break;
            }

            // If no mode case matches, the local pair stays the raw pair: first from
            // traceValues[1], second from traceValues[0]; the server pair is always raw.
            double localFirstValue = traceValues[1];
            double localSecondValue = traceValues[0];

            double serverFirstValue = traceValues[1];
            double serverSecondValue = traceValues[0];

            //电压值
            engine.voltage = (int) traceValues[1];
            if (engine.oximeterCore != null) {
                engine.oximeterCore.putData(traceValues[1], traceValues[0]);
            }

            switch (engine.mode) {

                case 1:
                    localFirstValue = traceValues[1];
                    localSecondValue = localFirstValue;
                    break;

                case 2:
                    localSecondValue = traceValues[0];
                    localFirstValue = localSecondValue;
                    break;

                // Modes 3 to 9 read the latest entries from oximeterCore without a null check, so
                // they need it to be set.
                case 3:
                    localSecondValue = engine.oximeterCore
                            .getOriginalIrAt(engine.oximeterCore.getOriginalIrLen() - 1);
                    localFirstValue = engine.oximeterCore
                            .getAcRedAt(engine.oximeterCore.getAcRedLen() - 1);
                    break;

                case 4:
                    localFirstValue = engine.oximeterCore
                            .getDcRedAt(engine.oximeterCore.getDcRedLen() - 1);
                    localSecondValue = localFirstValue;
                    break;

                case 5:
                    localSecondValue = engine.oximeterCore
                            .getDcIrAt(engine.oximeterCore.getDcIrLen() - 1);
                    localFirstValue = localSecondValue;
                    break;

                case 6:
                    localFirstValue = engine.oximeterCore
                            .getDcRedAt(engine.oximeterCore.getDcRedLen() - 1);
                    localSecondValue = engine.oximeterCore
                            .getDcIrAt(engine.oximeterCore.getDcIrLen() - 1);
                    break;

                case 7:
                    localFirstValue = engine.oximeterCore
                            .getAcRedAt(engine.oximeterCore.getAcRedLen() - 1);
                    localSecondValue = localFirstValue;
                    break;

                case 8:
                    localSecondValue = engine.oximeterCore
                            .getAcIrAt(engine.oximeterCore.getAcIrLen() - 1);
                    localFirstValue = localSecondValue;
                    break;

                case 9:
                    localFirstValue = engine.oximeterCore
                            .getAcRedAt(engine.oximeterCore.getAcRedLen() - 1);
                    localSecondValue = engine.oximeterCore
                            .getAcIrAt(engine.oximeterCore.getAcIrLen() - 1);
                    break;

            }

            // The sink gets the mode-chosen pair, the raw fourth value and the raw pair.
            // resultReceived is set only when a sink exists, and setting it also ends
            // TimeoutWatchdog's wait.
            if (engine.waveformSink != null) {
                engine.waveformSink.onValues(new double[]{
                        localFirstValue, localSecondValue, values[3],serverFirstValue,serverSecondValue});

                if (!engine.resultReceived) {
                    engine.resultReceived = true;
                }
            }
        }
    }
}
