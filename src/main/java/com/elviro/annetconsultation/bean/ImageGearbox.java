/*
 * Tracks recent image transfer speeds and turns them into a quality factor for image requests.
 * AddSpeed writes samples into a 20-slot ring buffer. GetAverSpeed averages the positive samples
 * and falls back to 512 when there are none, and GetQuality maps that average onto fixed steps
 * chosen by image version and modality. GetQuality2 also uses the last load time and data size
 * stored by SetLastLoadTime and returns a value clamped to 0.001–1.0. AddSpeed and GetAverSpeed
 * lock on this instance while they touch the buffer.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/******************************************************************************* 
 * 类: ImageGearbox 
 * 功能: 影像传输自动调速到毫秒级 
 ******************************************************************************/

public class ImageGearbox implements Serializable {
    // 最近20次的速度进行记录
    private float Speed[];

    /**
     * Next slot to write in Speed; it wraps back to 0 after 20, so the buffer holds only the most
     * recent 20 samples.
     */
    private int nPos;
    private final int nRecord = 20;

    /**
     * Set by SetLastLoadTime and read by GetQuality2, which can also overwrite it with a computed
     * time when the stored one is below its threshold.
     */
    private float fLastLoadTime;
    private float fLastLoadDataSize;

    // 均速512k以上表示当前处在良好的状态
    private final float fDefineSpeed = 512.0f;

    /**
     * 构造函数
     */
    public ImageGearbox() {

        nPos = 0;
        Speed = new float[nRecord];
        fLastLoadTime = 0.0f;
        fLastLoadDataSize = 0.0f;

        // Zero marks an empty slot; GetAverSpeed skips non-positive entries, so these slots never
        // pull the average down.
        for (int i = 0; i < nRecord; i++)
            Speed[i] = 0.0f;
    }

    // 设置上一次加载的数据
    public void SetLastLoadTime(float time, float dataSize) {
        fLastLoadTime = time;
        fLastLoadDataSize = dataSize;
    }

    /**
     * 记录速度
     *
     * @param speed 传输字节/传输时间
     */
    public void AddSpeed(float speed) {
        synchronized (this) {
            // Wraps the write index: after the 20th sample nPos is 20 and becomes 0, so the oldest
            // sample is overwritten next.
            if (nPos >= 20)
                nPos = nPos - 20;

            Speed[nPos] = speed;
            nPos++;
        }
    }

    /**
     * 获取平均速度，没有记录时返回默认速度
     */
    public float GetAverSpeed() {
        synchronized (this) {
            float fSpeed = 0.0f;
            int nCount = 0;

            for (int i = 0; i < nRecord; i++) {
                // Only positive speeds count, so unfilled slots and any zero or negative sample
                // are left out; for example, samples 600 and 400 with 18 empty slots average to
                // 500.
                if (Speed[i] > 0.0f) {
                    fSpeed += Speed[i];
                    nCount++;
                }
            }
            // With no positive sample the default 512 is returned; GetQuality does not count that
            // as above 512, so it sits just under the top step.
            fSpeed = ((nCount > 0) ? (fSpeed / nCount) : fDefineSpeed);

            return fSpeed;
        }
    }

    /**
     * 获取当前品质因子
     *
     * @param verType    ImageVersion 当前影像版本
     * @param totalFrame 总共多少幅
     * @param fps        播放速度(毫秒)
     * @param verGroup   把版本分组
     * @param strModa    图像模式DX,CR,MR,CT...
     * @return float : 0.0~1.0 之间
     */
    public float GetQuality(int verType, int totalFrame, int fps, int verGroup, String strModa) {
        // 获取当前速度
        float fSpeed = GetAverSpeed();
        float Q;
        // Version 1 uses modality-specific tables; any other version uses a coarser four-step
        // table, and strModa must be non-null when verType is 1.
        if (verType == 1) {
            // DX and CR use a table shifted upward: full quality needs more than 640, while other
            // modalities reach 1.0 above 512. For example, an average of 500 gives 0.55 for DX but
            // 0.85 for CT.
            if ((strModa.compareTo("DX") == 0 || strModa.compareTo("CR") == 0)) {
                if (fSpeed > 640.0f) {
                    Q = 1.0f;
                } else if (fSpeed > 512.0f) {
                    Q = 0.85f;
                } else if (fSpeed > 384.0f) {
                    Q = 0.55f;
                } else if (fSpeed > 256.0f) {
                    Q = 0.35f;
                } else if (fSpeed > 192.0f) {
                    Q = 0.25f;
                } else if (fSpeed > 128.0f) {
                    Q = 0.2f;
                } else if (fSpeed > 64.0f) {
                    Q = 0.15f;
                } else {
                    // 最差的网络
                    Q = 0.1f;
                }
            } else {
                if (fSpeed > 512.0f) {
                    Q = 1.0f;
                } else if (fSpeed > 384.0f) {
                    Q = 0.85f;
                } else if (fSpeed > 256.0f) {
                    Q = 0.55f;
                } else if (fSpeed > 128.0f) {
                    Q = 0.25f;
                } else if (fSpeed > 64.0f) {
                    Q = 0.05f;
                } else if (fSpeed > 32.0f) {
                    Q = 0.03f;
                } else {
                    // 最差的网络
                    Q = 0.01f;
                }
            }
        } else {
            // For example, with no samples the default 512 is not above 512, so the result is
            // 0.85.
            if (fSpeed > 512.0f) {
                Q = 1.0f;
            } else if (fSpeed > 384.0f) {
                Q = 0.85f;
            } else if (fSpeed > 256.0f) {
                Q = 0.65f;
            } else {
                Q = 0.5f;
            }
        }
        return Q;
    }

    /**
     * 获取当前品质因子(基于自动调档到毫秒的速度)
     *
     * @param verType        ImageVersion 当前影像版本
     * @param msFrameEplapse 总共多少幅
     * @param verGroup       把版本分组
     * @param strModa        图像模式DX,CR,MR,CT...
     * @return float : 0.001~1.0 之间
     */
    public float GetQuality2(int verType, int msFrameEplapse, float verGroup, String strModa) {
        // 获取当前速度
        float fSpeed = GetAverSpeed();
        // Starts at -1 so that, when no load has been recorded (time or size still 0), the clamp
        // below returns the minimum 0.001.
        float Q = -1;
        float defautMS = fLastLoadTime;
        if (defautMS != 0 && fLastLoadDataSize != 0) {
            if (verType == 1) {
                // For version 1, CT and MR skip the calculation and get full quality once the
                // average is above 512.
                if (fSpeed > 512 && (strModa.compareTo("CT") == 0 || strModa.compareTo("MR") == 0)) {
                    return 1.0f;
                }
                // 表明有加载过才做减档
                defautMS = 80.0f;
                // A load faster than 80 ms is replaced by (speed / 512 + 1) * 80 and written back
                // into fLastLoadTime; for example, speed 256 gives 1.5 * 80 = 120 ms, which later
                // calls then also see.
                if (fLastLoadTime < defautMS)
                    fLastLoadTime = ((fSpeed / 512.0f + 1) * 80.0f);
                // Scales data size against the 80 ms target: size 6, group 10 and time 120 give 80
                // * 6 / (10 * 120) = 0.4. With a positive size and a verGroup of 0, the quotient
                // is infinite and the clamp turns it into 1.0.
                Q = (80.0f * fLastLoadDataSize) / (verGroup * fLastLoadTime);
            } else {
                if (fSpeed > 512) {
                    return 1.0f;
                }
                // 表明有加载过才做减档
                defautMS = 100.0f;
                // Same rule with a 100 ms threshold; it is reached only when the average speed is
                // at most 512.
                if (fLastLoadTime < defautMS)
                    fLastLoadTime = ((fSpeed / 512.0f + 1) * 100.0f);
                Q = (100.0f * fLastLoadDataSize) / (verGroup * fLastLoadTime);
            }
        }
        // Clamps into 0.001–1.0, so any negative or tiny result becomes 0.001 and anything larger
        // than 1 becomes 1.0.
        if (Q < 0.001f) {
            Q = 0.001f;
        } else {
            if (Q > 1.0f)
                Q = 1.0f;
        }
        return Q;
    }
}
