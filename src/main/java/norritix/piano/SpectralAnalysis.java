/*
 * Computes the discrete Fourier spectrum of real samples with an in-place radix-2 FFT, then turns
 * the complex result into a magnitude and a phase for each bin. Both transform overloads copy the
 * input into a fresh real array and a zeroed imaginary array, so the caller's samples are not
 * changed. They run complexToComplex with sign +1 on those arrays and write into output arrays
 * supplied by the caller, which must be at least as long as the input.
 */
package norritix.piano;

/**
 * Fast Fourier Transform.
 */
class SpectralAnalysis { 
  public static void transform(double real[], double angle[], double mag[]) {
    int pointNum=real.length;
    double x_real[] = new double[ pointNum ];
    double x_imag[] = new double[ pointNum ];
    System.arraycopy(real, 0, x_real, 0, pointNum);
    complexToComplex(1, pointNum, x_real, x_imag);
    /* Compute magnitude */
    for ( int cnt=0; cnt<pointNum; cnt++) {
      // The magnitude is divided by the point count, so each bin carries a 1/N scaling.
      mag[cnt] = Math.sqrt((x_real[cnt]*x_real[cnt] +
                            x_imag[cnt]*x_imag[cnt])) / pointNum;
    }
    /* Compute angle */
    for ( int cnt=0; cnt<pointNum; cnt++)
    {
      // When both parts are zero, the phase is forced to 0, because 0/0 would give NaN through
      // atan. When only the real part is zero, the division gives an infinity and atan returns
      // plus or minus 90 degrees.
      if ((x_imag[cnt] == 0) && (x_real[cnt] == 0))
        angle[cnt]=0.0;
      else
        angle[cnt]=Math.atan(x_imag[cnt]/x_real[cnt]) * 180.0 / Math.PI;
      // atan alone only covers -90..90 degrees, so a negative real part moves the phase by 180
      // degrees into the left half-plane; for example real -1, imaginary 1 gives atan(-1) = -45,
      // then +180 = 135.
      if ((x_real[cnt]<0) && (x_imag[cnt]==0))
        angle[cnt] = 180;
      else if ((x_real[cnt]<0) && (x_imag[cnt]==-0.0))
        angle[cnt] = -180;
      else if ((x_real[cnt]<0) && (x_imag[cnt]>0))
        angle[cnt] += 180.0;
      else if ((x_real[cnt]<0) && (x_imag[cnt]<0))
        angle[cnt] += -180.0;
    }
  }

  /**
   * Gives the same magnitudes as the three-argument overload, without the phase pass.
   */
  public static void transform(double real[], double mag[]) {
    int pointNum=real.length;
    double x_real[] = new double[ pointNum ];
    double x_imag[] = new double[ pointNum ];
    System.arraycopy(real, 0, x_real, 0, pointNum);
    complexToComplex(1, pointNum, x_real, x_imag);
    /* Compute magnitude */
    for ( int cnt=0; cnt<pointNum; cnt++) {
      mag[cnt] = Math.sqrt((x_real[cnt]*x_real[cnt] +
                            x_imag[cnt]*x_imag[cnt])) / pointNum;
    }
  }

/**
 * Fast Fourier Transform.
 * @param sign +1 for direct fft, -1 for inverse fft
 * @param numberof_points number of points for fft
 * @param x_real is an array of size number_points containing the real input points x[0, number_points-1]
 * @param x_imag an array of size number_points containing the imaginary input points x[0, number_points-1]
 */
	public static void complexToComplex(int sign, int numberof_points, double x_real[], double x_imag[]) {
        // The first loop reorders the elements into bit-reversed index order. j follows the
        // bit-reversed counterpart of i, and swapping only when j >= i exchanges each pair exactly
        // once. The index arithmetic presumes that numberof_points is a power of two.
        int i, j, m, stepsize;
		j = 0;
		for (i = 0; i < numberof_points; i++) { // reverse bit
			if (j >= i) {
				double tempr = x_real[j];
				double tempi = x_imag[j];
				x_real[j] = x_real[i];
				x_imag[j] = x_imag[i];
				x_real[i] = tempr;
				x_imag[i] = tempi;
			}
			// The while loop clears set bits of j from the top down and then sets the first clear
			// bit, which adds 1 in reversed bit order; for 8 points, j runs 0,4,2,6,1,5,3,7.
			m = numberof_points/2;
			while (m >= 1 && j >= m) {
				j -= m;
				m /= 2;
			}
			j += m;
		}
		// spectra_treat is the half-length of the sub-transforms being merged (1, 2, 4, ...), and
		// stepsize is their full length. Each pass doubles both values until a single transform of
		// numberof_points remains.
		int spectra_treat = 1;
		stepsize = spectra_treat*2;
		while (spectra_treat < numberof_points) {
			// The twiddle angle step is pi*sign/spectra_treat, so sign only flips the direction of
			// rotation; no 1/N scaling is applied here.
			double deltaangle = Math.PI*sign/spectra_treat;
			for (int spectra_count=0;spectra_count<spectra_treat;spectra_count++) {
				double alpha = deltaangle*spectra_count;
				double wreal=Math.cos(alpha);
				double wimag=Math.sin(alpha);
				for (int sp_pos=spectra_count; sp_pos < numberof_points; sp_pos += stepsize) {
					int sp_pos_ref = sp_pos+spectra_treat;
					// Butterfly: temp is the twiddle w times the element at sp_pos_ref. It is
					// computed before either slot is written, because the lower slot becomes a -
					// w·b and the upper slot a + w·b, both from the original values.
					double tempr = wreal*x_real[sp_pos_ref]-wimag*x_imag[sp_pos_ref];
					double tempi = wimag*x_real[sp_pos_ref]+wreal*x_imag[sp_pos_ref];
					x_real[sp_pos_ref] = x_real[sp_pos]-tempr;
					x_imag[sp_pos_ref] = x_imag[sp_pos]-tempi;
					x_real[sp_pos] += tempr;
					x_imag[sp_pos] += tempi;
				}
			}
			spectra_treat = stepsize;
			stepsize = spectra_treat*2;
		}
	}
}
