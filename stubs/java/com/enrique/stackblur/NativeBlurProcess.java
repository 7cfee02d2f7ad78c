// Stand-in for the stackblur library's native blur (com.enrique.stackblur.NativeBlurProcess). The
// native library is not had: it hands on to the Java stack blur.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class NativeBlurProcess {

    public static Bitmap blur(Bitmap original, float radius) {
        return new JavaBlurProcess().blur(original, radius);
    }
}
