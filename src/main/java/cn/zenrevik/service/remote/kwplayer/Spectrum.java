package cn.zenrevik.service.remote.kwplayer;

/**
 * Receives the player's FFT data: pairs of values (real, imaginary) per channel.
 */
public interface Spectrum {
    void onFFXData(double[] dataLeft, double[] dataRight);
}
