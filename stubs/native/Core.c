/*
 * Stand-in for the native library "Core" (libCore.so) that com.lib.audiocommunicate.IOximeterCore
 * loads with System.loadLibrary("Core"); the real library is not part of the project.
 * It implements every native method IOximeterCore declares. It keeps the red and infrared samples
 * given through putData (the last CAP) and computes its outputs plainly from them:
 *   original = samples as given; dc = moving average over 1 s; ac = original - dc;
 *   first = moving average of ac over 5 samples; second = moving average of first over 5 samples.
 *   Pulses are taken between the peaks of the first ir buffer: heart rate from their spacing;
 *   R = (amp/dc red) / (amp/dc ir) with amp = peak - foot; SpO2 = k * (A + B*R + C*R^2);
 *   PI = 100 * amp/dc of ir; PWTT = rise time foot->peak in ms; AWX = fall time / rise time;
 *   wave width = width at half height in ms; slopeU = steepest rise / height per s; K = (mean -
 *   foot) / (peak - foot); SD1 = Poincare SD1 of the peak intervals in ms; pressures from PWTT by
 *   the formulas of CommunicationManager.estimateBpHigh (no profile) and estimateSecondary;
 *   breath rate from the rises of the ir dc averaged over one pulse period.
 * setCoefficient(k) sets the SpO2 factor k, (k, h) also a heart-rate factor h, (A, B, C) the
 * curve; reset clears the samples and keeps the coefficients.
 * Samples are taken to come at FS per second (audio TEST frames, BLE raw frames).
 * State: 0 while fewer than MIN_SAMPLES samples are in since reset, 1 once enough are in; the
 * computed outputs are 0 before that.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define FS 100           /* samples per second */
#define CAP 1500         /* samples kept: the last 15 s */
#define DC_WIN FS        /* dc = moving average over 1 s */
#define F_WIN 5          /* first / second = moving averages over 5 samples */
#define MIN_SAMPLES (4 * FS)
#define MAX_PEAKS 128
#define PEAK_GAP (FS * 3 / 10)  /* peaks at least 0.3 s apart */
#define RED 0
#define IR 1

enum { ORIG, DC, AC, FIRST, SECOND, NBUF };
static double buf[NBUF][2][CAP];
static int len;        /* samples held */
static long total;     /* samples put since reset */
static double coefA = 110, coefB = -25, coefC = 0, kSpo2 = 1, kHr = 1;

typedef struct {
	double r, spo2, pi, pwtt, awx, width, slope, sd1, k, sys, dia;
	int hr, br;
} Result;

static double mean_back(const double *b, int end, int w) {
	int s = end - w + 1, i;
	double sum = 0;
	if (s < 0) s = 0;
	for (i = s; i <= end; i++) sum += b[i];
	return sum / (end - s + 1);
}

static void put(double red, double ir) {
	double v[2];
	int k, c;
	v[RED] = red;
	v[IR] = ir;
	if (len == CAP) {
		for (k = 0; k < NBUF; k++)
			for (c = 0; c < 2; c++) memmove(buf[k][c], buf[k][c] + 1, (CAP - 1) * sizeof(double));
		len--;
	}
	for (c = 0; c < 2; c++) {
		buf[ORIG][c][len] = v[c];
		buf[DC][c][len] = mean_back(buf[ORIG][c], len, DC_WIN);
		buf[AC][c][len] = v[c] - buf[DC][c][len];
		buf[FIRST][c][len] = mean_back(buf[AC][c], len, F_WIN);
		buf[SECOND][c][len] = mean_back(buf[FIRST][c], len, F_WIN);
	}
	len++;
	total++;
}

/* first index past the dc warm-up still held in the buffers */
static int start_index(void) {
	long warm = DC_WIN - (total - len);
	return warm > 0 ? (int) warm : 0;
}

static Result analyse(void) {
	Result r;
	int begin = start_index(), i, j, c, npeaks = 0, peak[MAX_PEAKS];
	double amp[2] = {0, 0}, dc[2] = {0, 0}, rise[MAX_PEAKS], max_rise = 0, *x = buf[FIRST][IR];
	memset(&r, 0, sizeof r);
	if (total < MIN_SAMPLES) return r;
	/* pulse peaks of the first ir buffer: maxima of their +-0.3 s neighbourhood whose rise over
	 * the 0.6 s before them is at least half the largest such rise */
	for (i = begin + PEAK_GAP; i + PEAK_GAP < len && npeaks < MAX_PEAKS; i++) {
		double lo = x[i];
		for (j = i - 2 * PEAK_GAP; j < i + PEAK_GAP; j++) {
			if (j < begin) continue;
			if (j > i - PEAK_GAP && x[j] > x[i]) break;
			if (j < i && x[j] < lo) lo = x[j];
		}
		if (j < i + PEAK_GAP || (npeaks > 0 && i - peak[npeaks - 1] < PEAK_GAP)) continue;
		peak[npeaks] = i;
		rise[npeaks++] = x[i] - lo;
		if (x[i] - lo > max_rise) max_rise = x[i] - lo;
	}
	for (i = j = 0; i < npeaks; i++) if (rise[i] > 0 && rise[i] >= max_rise / 2) peak[j++] = peak[i];
	npeaks = j;
	if (npeaks < 2) return r;
	r.hr = (int) lround(kHr * 60.0 * FS * (npeaks - 1) / (peak[npeaks - 1] - peak[0]));
	/* per pulse (peak to peak): foot = lowest point, amplitude = peak - foot */
	for (j = 1; j < npeaks; j++) {
		int foot = peak[j - 1], lo, hi;
		double height, seg_sum = 0, steepest = 0;
		for (c = 0; c < 2; c++) {
			double *y = buf[FIRST][c], m = y[peak[j]];
			for (i = peak[j - 1]; i < peak[j]; i++) if (y[i] < m) m = y[i];
			amp[c] += y[peak[j]] - m;
			dc[c] += fabs(buf[DC][c][peak[j]]);
		}
		for (i = peak[j - 1]; i < peak[j]; i++) if (x[i] < x[foot]) foot = i;
		height = x[peak[j]] - x[foot];
		r.pwtt += (peak[j] - foot) * 1000.0 / FS;
		r.awx += (double) (foot - peak[j - 1]) / (peak[j] - foot);
		for (lo = peak[j]; lo > foot && x[lo] > x[foot] + height / 2; lo--) ;
		for (hi = peak[j]; hi < len - 1 && x[hi] > x[foot] + height / 2; hi++) ;
		r.width += (hi - lo) * 1000.0 / FS;
		for (i = foot + 1; i <= peak[j]; i++) if (x[i] - x[i - 1] > steepest) steepest = x[i] - x[i - 1];
		if (height > 0) r.slope += steepest * FS / height;
		for (i = peak[j - 1]; i < peak[j]; i++) seg_sum += x[i];
		if (x[peak[j - 1]] > x[foot]) r.k += (seg_sum / (peak[j] - peak[j - 1]) - x[foot]) / (x[peak[j - 1]] - x[foot]);
		if (j >= 2) {
			double diff = (double) (peak[j] - 2 * peak[j - 1] + peak[j - 2]) * 1000.0 / FS;
			r.sd1 += diff * diff;
		}
	}
	r.pwtt /= npeaks - 1;
	r.awx /= npeaks - 1;
	r.width /= npeaks - 1;
	r.slope /= npeaks - 1;
	r.k /= npeaks - 1;
	if (npeaks >= 3) r.sd1 = sqrt(r.sd1 / (npeaks - 2) / 2);
	if (amp[IR] > 0 && dc[RED] > 0 && dc[IR] > 0) {
		r.r = (amp[RED] / dc[RED]) / (amp[IR] / dc[IR]);
		r.spo2 = kSpo2 * (coefA + coefB * r.r + coefC * r.r * r.r);
		if (r.spo2 > 100) r.spo2 = 100;
		if (r.spo2 < 0) r.spo2 = 0;
		r.pi = 100 * amp[IR] / dc[IR];
	}
	r.sys = 207.678 - 0.466 * r.pwtt;
	r.dia = 0.56908 * r.sys + 5.39439;
	/* breath: the ir dc averaged over one pulse period (which removes the pulse ripple); each
	 * rise from below to above its mean by a quarter of its range is a breath, if that range is
	 * at least 5 % of the pulse amplitude */
	{
		int period = (peak[npeaks - 1] - peak[0]) / (npeaks - 1), breaths = 0, low = 0, first = 0, last = 0;
		double dc_avg[CAP], hi = -HUGE_VAL, lo = HUGE_VAL, mean = 0;
		for (i = begin; i < len; i++) {
			dc_avg[i] = mean_back(buf[DC][IR] + begin, i - begin, period);
			mean += dc_avg[i] / (len - begin);
			if (dc_avg[i] > hi) hi = dc_avg[i];
			if (dc_avg[i] < lo) lo = dc_avg[i];
		}
		if (hi - lo >= 0.05 * amp[IR] / (npeaks - 1)) {
			for (i = begin; i < len; i++) {
				if (dc_avg[i] < mean - (hi - lo) / 4) low = 1;
				else if (low && dc_avg[i] > mean + (hi - lo) / 4) {
					low = 0;
					if (breaths++ == 0) first = i;
					last = i;
				}
			}
			if (breaths >= 2) r.br = (int) lround(60.0 * FS * (breaths - 1) / (last - first));
		}
	}
	return r;
}

static jboolean copy_out(JNIEnv *env, jdoubleArray dst, jint start, jint n, const double *src) {
	if (dst == NULL || start < 0 || n < 0 || start + n > len || (*env)->GetArrayLength(env, dst) < start + n)
		return JNI_FALSE;
	(*env)->SetDoubleArrayRegion(env, dst, start, n, src + start);
	return JNI_TRUE;
}

#define JN(name) JNICALL Java_com_lib_audiocommunicate_IOximeterCore_native_1##name

JNIEXPORT void JN(put_1data__DD)(JNIEnv *env, jobject o, jdouble red, jdouble ir) {
	put(red, ir);
}

JNIEXPORT void JN(put_1data___3D_3DI)(JNIEnv *env, jobject o, jdoubleArray reds, jdoubleArray irs, jint n) {
	jdouble *rd = (*env)->GetDoubleArrayElements(env, reds, NULL);
	jdouble *id = (*env)->GetDoubleArrayElements(env, irs, NULL);
	int i;
	for (i = 0; i < n; i++) put(rd[i], id[i]);
	(*env)->ReleaseDoubleArrayElements(env, reds, rd, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, irs, id, JNI_ABORT);
}

JNIEXPORT void JN(set_1coefficient__D)(JNIEnv *env, jobject o, jdouble spo2) {
	kSpo2 = spo2;
}

JNIEXPORT void JN(set_1coefficient__DD)(JNIEnv *env, jobject o, jdouble spo2, jdouble heartRate) {
	kSpo2 = spo2;
	kHr = heartRate;
}

JNIEXPORT void JN(set_1coefficient__DDD)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) {
	coefA = a;
	coefB = b;
	coefC = c;
}

JNIEXPORT jdouble JN(get_1coefficient_1a)(JNIEnv *env, jobject o) { return coefA; }
JNIEXPORT jdouble JN(get_1coefficient_1b)(JNIEnv *env, jobject o) { return coefB; }
JNIEXPORT jdouble JN(get_1coefficient_1c)(JNIEnv *env, jobject o) { return coefC; }

JNIEXPORT jint JN(get_1state)(JNIEnv *env, jobject o) { return total >= MIN_SAMPLES ? 1 : 0; }

/* clears the samples; the coefficients stay */
JNIEXPORT void JN(reset)(JNIEnv *env, jobject o) {
	len = 0;
	total = 0;
}

#define RESULT(type, name, field) \
	JNIEXPORT type JN(name)(JNIEnv *env, jobject o) { return (type) analyse().field; }
RESULT(jdouble, get_1r, r)
RESULT(jdouble, get_1pwtt, pwtt)
RESULT(jdouble, get_1awx, awx)
RESULT(jdouble, get_1wave_1width, width)
RESULT(jdouble, get_1slopeU, slope)
RESULT(jdouble, get_1SD1, sd1)
RESULT(jdouble, get_1K, k)
RESULT(jdouble, get_1spo2, spo2)
RESULT(jint, get_1heart_1rate, hr)
RESULT(jdouble, get_1pi_1ir, pi)
RESULT(jint, get_1breathe_1rate, br)
RESULT(jdouble, get_1systolicPressure, sys)
RESULT(jdouble, get_1diastolicPressure, dia)

#define BUFFER(name, kind, ch) \
	JNIEXPORT jboolean JN(get_1##name##_1data)(JNIEnv *env, jobject o, jdoubleArray dst, jint start, jint n) \
	{ return copy_out(env, dst, start, n, buf[kind][ch]); } \
	JNIEXPORT jdouble JN(get_1##name##_1at)(JNIEnv *env, jobject o, jint i) \
	{ return i >= 0 && i < len ? buf[kind][ch][i] : 0; } \
	JNIEXPORT jint JN(get_1##name##_1len)(JNIEnv *env, jobject o) { return len; }
BUFFER(original_1ir, ORIG, IR)
BUFFER(original_1red, ORIG, RED)
BUFFER(first_1ir, FIRST, IR)
BUFFER(first_1red, FIRST, RED)
BUFFER(second_1ir, SECOND, IR)
BUFFER(second_1red, SECOND, RED)
BUFFER(ac_1ir, AC, IR)
BUFFER(ac_1red, AC, RED)
BUFFER(dc_1ir, DC, IR)
BUFFER(dc_1red, DC, RED)
