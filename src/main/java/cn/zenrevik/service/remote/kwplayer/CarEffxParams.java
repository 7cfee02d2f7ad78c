/*
 * Holds one car audio-effect setting as public mutable fields: ten EQ band gains, speaker count,
 * low- and high-frequency speaker compensation modes with their 0/1 constants, bass, clarity,
 * surround, image enhancement and rear volume. Surround and image enhancement start at 100 and
 * rear volume starts at 50, and toString prints every field, with the gain array printed through
 * Arrays.toString.
 */
package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.mod.audioeffect.CarEffect;

import java.util.Arrays;

public class CarEffxParams extends CarEffect {
    /**
     * An instance field, not static, so every object carries its own copy; the gain array below is
     * sized from it when the object is created, giving 10 slots.
     */
    public final int CAREFFX_EQ_BANDS = 10;				//EQ带宽个数
    public int[] nEQBandsGain = new int[CAREFFX_EQ_BANDS];	//保存EQ各带宽的增益,10个
    public int nSpeakerCount;				//喇叭数量
    public int nLFreqSpkCompMode;			//低频喇叭补偿模式:
    public static final int kLFreqSpkCompMode_Normal   =	0;	//正常
    public static final int kLFreqSpkCompMode_Modified =	1;	//开关打开

    public int nHFreqSpkCompMode;			//高频喇叭补偿模式:
    public static final int kHFreqSpkCompMode_Normal   =	0;
    public static final int kHFreqSpkCompMode_Modified =	1;

    public int nBassGain;					//重低音
    public int nClarity;					//清晰度
    public int n360Surround = 100;				//360环绕
    public int nImageEnhance = 100;			//图像增强
    /**
     * REAR_VOLUME_DEFAULT is a compile-time constant, so this reference to a field declared
     * further down still yields 50, not 0.
     */
    public int nRearvolume = REAR_VOLUME_DEFAULT;				//后置音量
    public static final int REAR_VOLUME_DEFAULT = 50;

    @Override
    public String toString() {
        return "CarEffxParams{" +
                "CAREFFX_EQ_BANDS=" + CAREFFX_EQ_BANDS +
                ", nEQBandsGain=" + Arrays.toString(nEQBandsGain) +
                ", nSpeakerCount=" + nSpeakerCount +
                ", nLFreqSpkCompMode=" + nLFreqSpkCompMode +
                ", nHFreqSpkCompMode=" + nHFreqSpkCompMode +
                ", nBassGain=" + nBassGain +
                ", nClarity=" + nClarity +
                ", n360Surround=" + n360Surround +
                ", nImageEnhance=" + nImageEnhance +
                ", nRearvolume=" + nRearvolume +
                '}';
    }
}
