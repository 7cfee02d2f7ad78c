// Stand-in for the XPM frame-rate monitor library's callback (interface_.IFrameRateCallBack).
package interface_;

public interface IFrameRateCallBack {
    void onFrameRate(int frameRate);
}
