// Stand-in for the stackblur library's Java blur (com.enrique.stackblur.JavaBlurProcess): Mario
// Klingemann's stack blur, a horizontal then a vertical pass, on a copy of the bitmap.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class JavaBlurProcess {

    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int r = Math.max(1, (int) radius);
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, w, h, r, true);
        blurPass(pixels, w, h, r, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One pass of the stack blur, along rows (horizontal) or columns. Alpha is kept. */
    private static void blurPass(int[] pixels, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int div = radius * 2 + 1;
        int sumDiv = (radius + 1) * (radius + 1);
        int[][] stack = new int[div][3];
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            int sumR = 0, sumG = 0, sumB = 0;
            int inR = 0, inG = 0, inB = 0;
            int outR = 0, outG = 0, outB = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = line[Math.min(length - 1, Math.max(i, 0))];
                int[] s = stack[i + radius];
                s[0] = (p >> 16) & 0xff;
                s[1] = (p >> 8) & 0xff;
                s[2] = p & 0xff;
                int weight = radius + 1 - Math.abs(i);
                sumR += s[0] * weight;
                sumG += s[1] * weight;
                sumB += s[2] * weight;
                if (i > 0) {
                    inR += s[0];
                    inG += s[1];
                    inB += s[2];
                } else {
                    outR += s[0];
                    outG += s[1];
                    outB += s[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < length; x++) {
                int alpha = line[x] & 0xff000000;
                int value = alpha | ((sumR / sumDiv) << 16) | ((sumG / sumDiv) << 8) | (sumB / sumDiv);
                pixels[horizontal ? l * w + x : x * w + l] = value;

                sumR -= outR;
                sumG -= outG;
                sumB -= outB;

                int[] s = stack[(stackPointer - radius + div) % div];
                outR -= s[0];
                outG -= s[1];
                outB -= s[2];

                int p = line[Math.min(x + radius + 1, length - 1)];
                s[0] = (p >> 16) & 0xff;
                s[1] = (p >> 8) & 0xff;
                s[2] = p & 0xff;
                inR += s[0];
                inG += s[1];
                inB += s[2];
                sumR += inR;
                sumG += inG;
                sumB += inB;

                stackPointer = (stackPointer + 1) % div;
                s = stack[stackPointer];
                outR += s[0];
                outG += s[1];
                outB += s[2];
                inR -= s[0];
                inG -= s[1];
                inB -= s[2];
            }
        }
    }
}
