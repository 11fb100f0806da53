package com.lib.audiocommunicate.filter;

/**
 * Windowed-sinc FIR filter built around the centre of the lowHz to highHz band, assuming a 44100
 * Hz sample rate.
 */
public class BandPassFilter implements Filter{
	
	public static final double  PI = 3.1415926;

	/**
	 * Defaults of 8000 to 10000 Hz are used by the no-argument constructor.
	 */
	private int lowHz = 8000;
	private int highHz = 10000;
	
	// Discrete-time angular frequency.
	double lowOmega;
	double highOmega;
	double centerOmega = 0;
	
	// The number of filter coefficients. This should be odd.
	int taps = 0;
	
	// The filter coefficients. We need one coefficient for each tap.
	double coefficients[];
	
	// The delay line of samples. We need one sample for each tap.
	double delayLine[];

	
	public BandPassFilter(){
		init();
	}
	
	public BandPassFilter(int lowHz, int highHz){
		this.lowHz = lowHz;
		this.highHz = highHz;
		init();
	}
	
	// Normalized sinc function
	private double sinc(double x){
		// sin(x)/x is 0/0 at zero, so the limit value 1 is returned.
		if(0 ==x) return 1;
		return Math.sin(PI*x) /(PI*x);
	}
	
	// Calculate the windowed-sinc FIR filter coefficients.
	private void designFir(int taps,double omega, double coefficients[]){
		int n=0;
		
		//indexed from -taps/2 to taps/2
		for(n=-(taps-1)/2; n<=(taps-1)/2; n++){
			// Ideal low-pass impulse response with cutoff omega, centred on the middle tap.
			coefficients[n+(taps-1)/2] = omega / PI * sinc(omega / PI * n);	
		}
		// Apply a Hamming window to the ideal coefficients
		// (out[] indexed from 0 to taps-1)
		for(n=-(taps-1)/2; n<=(taps-1)/2; n++){			
			// Hamming taper; at n equal to plus or minus (taps-1)/2 the cosine is -1, so the end
			// weights are 0.08.
			coefficients[n+(taps-1)/2] *= 0.54 +	0.46 * Math.cos(2*PI*(n) /(taps-1));
		}
	}
	
	private void shiftSample(double newSample,int taps,  double delayLine[]) {
		// Oldest sample sits at index 0 and the newest at taps-1; each call costs taps copies.
		for(int i=0; i < taps-1; i++) {
			delayLine[i] = delayLine[i+1];
		}
		delayLine[taps-1] = newSample;
	}
	
	private double convolve(double coefficients[], int taps, double delayLine[]) {
		double result = 0.0;
		// delayLine is reversed against coefficients, so coefficient 0 meets the newest sample.
		for(int i=0; i < taps; i++)
			result += coefficients[i] * delayLine[taps-1-i]; 
				
		return result;
	}

	
	private void init(){
		// Example: 8000 Hz gives 2*PI*8000/44100, about 1.1398 rad per sample.
		lowOmega = 2 * PI * lowHz/44100;
		highOmega = 2 * PI * highHz /44100;
		// The coefficients are designed with this midpoint as the cutoff.
		centerOmega = (highOmega+lowOmega)/2;

		// Number of taps for a Hamming window: 3.3 * 2 * PI / transition width, rounded
	  taps = (int)(20.73451116 / (highOmega-lowOmega) + 0.5);  
	
		//  # taps must be odd
		if (taps % 2 == 0) { taps++;}

		// With the defaults the width is about 0.285 rad, so taps is about 73, which is already
		// odd.
		coefficients = new double[taps];
        // The delay line of samples. We need one sample for each tap.
        delayLine = new double[taps];
		// If lowHz equals highHz the width is zero and taps cannot be computed meaningfully, so
		// callers must pass a nonzero band.
		designFir(taps, centerOmega, coefficients);		
	
	}
	 
	@Override
	public double process(double input) {
             // The delay line is shifted before convolving, so the current input takes part in
             // this output.
             shiftSample(input,taps, delayLine);
            return convolve(coefficients, taps, delayLine);
	}
}
