package com.lib.audiocommunicate;

/**
 * Thin Java facade over the native "Core" library; every method forwards unchanged to its native
 * counterpart (except the signal statistics, computed here from the original ir buffer), so all
 * state, validation and buffer handling live in native code.
 */
public class IOximeterCore {
    static {
        // Runs once when the class is first loaded; if the library is missing this throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("Core");
    }

    /**
     * 添加数据
     * @param redLed 红色led数据
     * @param IrLed 红外led数据
     */
    public void putData(double redLed, double IrLed) {
        // Adds one red and one infrared sample pair to the native core in a single call.
        native_put_data(redLed, IrLed);
    }

    /**
     * 添加一组数据
     * @param redLeds red led组数据的开始地址
     * @param IrLeds ir led组数据的开始地址
     * @param length 数据长度
     */
    public void putData(double[] redLeds, double[] IrLeds, int length) {
        // Passes whole arrays in one native call; the third argument is the number of entries to
        // take from each array, and both arrays are expected to hold at least that many.
        native_put_data(redLeds, IrLeds, length);
    }

    /**
     * 获取参数R
     * @return 返回R参数值
     */
    public double getR() {
        // Reads a value last computed by the native core; nothing is computed on the Java side.
        return native_get_r();
    }
    /**
     * 获取pwtt
     * @return 返回PWTT参数值
     */
    public double getPwtt() {
        return native_get_pwtt();
    }
    /**
     * 获取awx
     * @return 返回awx参数值
     */
    public double getAwx() {
        return native_get_awx();
    }
    /**
     * 获取waveWidth
     * @return 返回waveWidth参数值
     */
    public double getWaveWidth() {
        return native_get_wave_width();
    }

    /**
     * slopeU
     * @return 返回slopeU参数值
     */
    public double getSlopeU() {
        return native_get_slopeU();
    }

    /**
     * SD1
     * @return 返回SD1参数值
     */
    public double getSD1() {
        return native_get_SD1();
    }

    /**
     * K
     * @return 返回K参数值
     */
    public double getK() {
        return native_get_K();
    }

    /**
     * spo2
     * @return 返回spo2参数值
     */
    public double getSpo2() {
        // Returns the value as produced by native code after the calibration coefficients set
        // through setCoefficient.
        return native_get_spo2();
    }

    /**
     * heartRate
     * @return 返回heartRate参数值
     */
    public int getHeartRate() {
        return native_get_heart_rate();
    }

    /**
     * 设置校准系数
     * @param spo2heartRate spo2系数
     */
    public void setCoefficient(double spo2heartRate) {
        // Three overloads take one, two or three coefficients; which native state each one changes
        // is decided in the native code.
        native_set_coefficient(spo2heartRate);
    }

    /**
     * 设置校准系数
     * @param spo2 spo2系数
     * @param heartRate 心率系数
     */
    public void setCoefficient(double spo2, double heartRate) {
        native_set_coefficient(spo2, heartRate);
    }

    /**
     * 设置校准系数
     * @param a A系数
     * @param b B系数
     * @param c C系数
     */
    public void setCoefficient(double a, double b, double c) {
        native_set_coefficient(a, b, c);
    }

    /**
     * 获取A系数
     * @return A系数值
     */
    public double getCoefficientA() {
        // Reads back the A coefficient held by the native core, for example after the
        // three-argument setCoefficient.
        return native_get_coefficient_a();
    }

    /**
     * 获取B系数
     * @return B系数值
     */
    public double getCoefficientB() {
        return native_get_coefficient_b();
    }

    /**
     * 获取C系数
     * @return C系数值
     */
    public double getCoefficientC() {
        return native_get_coefficient_c();
    }

    /**
     * 获取piIr值
     * @return piIR值
     */
    public double getPiIr() {
        return native_get_pi_ir();
    }

    /**
     * 获取呼吸率
     * @return 呼吸率
     */
    public int getBreatheRate() {
        return native_get_breathe_rate();
    }

    /**
     * 获取收缩压
     * @return 收缩压
     */
    public double getSystolicPressure() {
        return native_get_systolicPressure();
    }

    /**
     * 获取舒张压
     * @return 舒张压
     */
    public double getDiastolicPressure() {
        return native_get_diastolicPressure();
    }

    /**
     * 获取状态
     * @return 状态
     */
    public int getState() {
        // The meaning of the returned state codes is defined only by the native library.
        return native_get_state();
    }

    /**
     * 核心复位
     */
    public void reset() {
        // Resets the native core's state; values read before the reset should not be mixed with
        // values read after it.
        native_reset();
    }

    /**
     * 获取original ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getOriginalIrData(double[] dst, int start, int len) {
        // The native code fills dst starting at position start for len entries and returns false
        // when it could not copy; dst must be large enough for start+len.
        return native_get_original_ir_data(dst, start, len);
    }

    /**
     * 获取original red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getOriginalRedData(double[] dst, int start, int len) {
        return native_get_original_red_data(dst, start, len);
    }

    /**
     * 获取first ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getFirstIrData(double[] dst, int start, int len) {
        // The first, second, ac and dc getters follow the same dst, start, len contract as
        // getOriginalIrData.
        return native_get_first_ir_data(dst, start, len);
    }
    /**
     * 获取first red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getFirstRedData(double[] dst, int start, int len) {
        return native_get_first_red_data(dst, start, len);
    }

    /**
     * 获取second ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getSecondIrData(double[] dst, int start, int len) {
        return native_get_second_ir_data(dst, start, len);
    }
    /**
     * 获取second red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getSecondRedData(double[] dst, int start, int len) {
        return native_get_second_red_data(dst, start, len);
    }

    /**
     * 获取ac ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getAcIrData(double[] dst, int start, int len) {
        return native_get_ac_ir_data(dst, start, len);
    }

    /**
     * 获取ac red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getAcRedData(double[] dst, int start, int len) {
        return native_get_ac_red_data(dst, start, len);
    }

    /**
     * 获取dc ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getDcIrData(double[] dst, int start, int len) {
        return native_get_dc_ir_data(dst, start, len);
    }
    /**
     * 获取dc red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public boolean getDcRedData(double[] dst, int start, int len) {
        return native_get_dc_red_data(dst, start, len);
    }

    //get data at index
    /**
     * 获取index位置的数据
     * @param index
     *            数据位置
     * @return
     * index位置的数据
     */
    public double getOriginalIrAt(int index) {
        // Reads one entry of a native buffer; valid indices are bounded by the matching get...Len
        // value.
        return native_get_original_ir_at(index);
    }

    public double getOriginalRedAt(int index) {
        return native_get_original_red_at(index);
    }


    public double getFirstIrAt(int index) {
        return native_get_first_ir_at(index);
    }

    public double getFirstRedAt(int index) {
        return native_get_first_red_at(index);
    }

    public double getSecondIrAt(int index) {
        return native_get_second_ir_at(index);
    }

    public double getSecondRedAt(int index) {
        return native_get_second_red_at(index);
    }

    public double getAcIrAt(int index) {
        return native_get_ac_ir_at(index);
    }

    public double getAcRedAt(int index) {
        return native_get_ac_red_at(index);
    }

    public double getDcIrAt(int index) {
        return native_get_dc_ir_at(index);
    }

    public double getDcRedAt(int index) {
        return native_get_dc_red_at(index);
    }

    //get buffer length
    /**
     * 获取数据缓冲区的长度
     * @return
     * 返回对应数据缓冲区的长度
     *
     */
    public int getOriginalIrLen() {
        // Gives the current length of the matching native buffer, for use as the bound on index
        // and len arguments.
        return native_get_original_ir_len();
    }

    public int getOriginalRedLen() {
        return native_get_original_red_len();
    }

    public int getFirstIrLen() {
        return native_get_first_ir_len();
    }

    public int getFirstRedLen() {
        return native_get_first_red_len();
    }

    public int getSecondIrLen() {
        return native_get_second_ir_len();
    }

    public int getSecondRedLen() {
        return native_get_second_red_len();
    }

    public int getAcIrLen() {
        return native_get_ac_ir_len();
    }

    public int getAcRedLen() {
        return native_get_ac_red_len();
    }

    public int getDcIrLen() {
        return native_get_dc_ir_len();
    }

    public int getDcRedLen() {
        return native_get_dc_red_len();
    }

    /**
     * 信号电平：最新的original ir数据
     */
    public double getSignalLevel() {
        return getOriginalIrAt(getOriginalIrLen() - 1);
    }

    /**
     * 样本数：original ir缓冲区长度
     */
    public int getSampleCount() {
        return getOriginalIrLen();
    }

    /**
     * original ir缓冲区的均值
     */
    public double getSignalMean() {
        int len = getOriginalIrLen();
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += getOriginalIrAt(i);
        }
        return sum / len;
    }

    /**
     * original ir缓冲区的标准差
     */
    public double getSignalDeviation() {
        int len = getOriginalIrLen();
        double mean = getSignalMean();
        double sum = 0;
        for (int i = 0; i < len; i++) {
            double d = getOriginalIrAt(i) - mean;
            sum += d * d;
        }
        return Math.sqrt(sum / len);
    }

    /**
     * 添加数据
     * @param redLed 红色led数据
     * @param IrLed 红外led数据
     */
    public native void native_put_data(double redLed, double IrLed);

    /**
     * 添加一组数据
     * @param redLeds red led组数据的开始地址
     * @param IrLeds ir led组数据的开始地址
     * @param length 数据长度
     */
    public native void native_put_data(double[] redLeds, double[] IrLeds, int length);

    /**
     * 获取参数R
     * @return 返回R参数值
     */
    public native double native_get_r();
    /**
     * 获取pwtt
     * @return 返回PWTT参数值
     */
    public native double native_get_pwtt();
    /**
     * 获取awx
     * @return 返回awx参数值
     */
    public native double native_get_awx();
    /**
     * 获取waveWidth
     * @return 返回waveWidth参数值
     */
    public native double native_get_wave_width();

    /**
     * slopeU
     * @return 返回slopeU参数值
     */
    public native double native_get_slopeU();

    /**
     * SD1
     * @return 返回SD1参数值
     */
    public native double native_get_SD1();

    /**
     * K
     * @return 返回K参数值
     */
    public native double native_get_K();

    /**
     * spo2
     * @return 返回spo2参数值
     */
    public native double native_get_spo2();

    /**
     * heartRate
     * @return 返回heartRate参数值
     */
    public native int native_get_heart_rate();

    /**
     * 设置校准系数
     * @param spo2HeartRate spo2系数
     */
    public native void native_set_coefficient(double spo2HeartRate);

    /**
     * 设置校准系数
     * @param spo2 spo2系数
     * @param heartRate 心率系数
     */
    public native void native_set_coefficient(double spo2, double heartRate);

    /**
     * 设置校准系数
     * @param a A系数
     * @param b B系数
     * @param c C系数
     */
    public native void native_set_coefficient(double a, double b, double c);

    /**
     * 获取A系数
     * @return A系数值
     */
    public native double native_get_coefficient_a();

    /**
     * 获取B系数
     * @return B系数值
     */
    public native double native_get_coefficient_b();

    /**
     * 获取C系数
     * @return C系数值
     */
    public native double native_get_coefficient_c();

    /**
     * 获取状态
     * @return 状态
     */
    public native int native_get_state();

    /**
     * 核心复位
     */
    public native void native_reset();

    /**
     * 获取pi值
     * @return pi值
     */
    public native double native_get_pi_ir();

    /**
     * 获取呼吸率
     * @return 呼吸率
     */
    public native int native_get_breathe_rate();

    /**
     * 获取收缩压
     * @return 收缩压
     */
    public native double native_get_systolicPressure();

    /**
     * 获取舒张压
     * @return 舒张压
     */
    public native double native_get_diastolicPressure();

    /**
     * 获取original ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_original_ir_data(double[] dst, final int start, final int len);

    /**
     * 获取original red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_original_red_data(double[] dst, final int start, final int len);

    /**
     * 获取first ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_first_ir_data(double[] dst, final int start, final int len);
    /**
     * 获取first red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_first_red_data(double[] dst, final int start, final int len);

    /**
     * 获取second ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_second_ir_data(double[] dst, final int start, final int len);
    /**
     * 获取second red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_second_red_data(double[] dst, final int start, final int len);

    /**
     * 获取ac ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_ac_ir_data(double[] dst, final int start, final int len);

    /**
     * 获取ac red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_ac_red_data(double[] dst, final int start, final int len);

    /**
     * 获取dc ir Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_dc_ir_data(double[] dst, final int start, final int len);
    /**
     * 获取dc red Data
     * @param dst
     *            放置数据的数组
     * @param start
     *            放置的起始位置
     * @param len
     *            放置的数据列表长度
     * @return true:成功复制start-start+len-1到dst数组。 false：未成功
     * */
    public native boolean native_get_dc_red_data(double[] dst, final int start, final int len);

    //get data at index
    /**
     * 获取index位置的数据
     * @param index
     *            数据位置
     * @return
     * index位置的数据
     */
    public native double native_get_original_ir_at(final int index);

    /**
     * Like native_get_original_ir_at, each of these reads one entry from the buffer its name
     * refers to.
     */
    public native double native_get_original_red_at(final int index);


    public native double native_get_first_ir_at(final int index);

    public native double native_get_first_red_at(final int index);

    public native double native_get_second_ir_at(final int index);

    public native double native_get_second_red_at(final int index);

    public native double native_get_ac_ir_at(final int index);

    public native double native_get_ac_red_at(final int index);

    public native double native_get_dc_ir_at(final int index);

    public native double native_get_dc_red_at(final int index);

    //get buffer length
    /**
     * 获取数据缓冲区的长度
     * @return
     * 返回对应数据缓冲区的长度
     *
     */
    public native int native_get_original_ir_len();

    /**
     * Like native_get_original_ir_len, each of these returns the length of the buffer its name
     * refers to.
     */
    public native int native_get_original_red_len();

    public native int native_get_first_ir_len();

    public native int native_get_first_red_len();

    public native int native_get_second_ir_len();

    public native int native_get_second_red_len();

    public native int native_get_ac_ir_len();

    public native int native_get_ac_red_len();

    public native int native_get_dc_ir_len();

    public native int native_get_dc_red_len();
}
