package com.example.module_homeframework.spovoc_module.Utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays the evaluator's recording (16 kHz, 16 bit, mono PCM), then sends 256 to the handler.
 * An interrupted or released playback sends nothing.
 */
public class MyThread implements Runnable {
    static final int SAMPLE_RATE = 16000;
    private byte[] data;
    private Handler mHandler;
    private AudioTrack audioTrack;
    private volatile boolean released = false;

    public MyThread(byte[] data, Handler handler) {
        this.data = data;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (data != null) {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track;
            synchronized (this) {
                if (released) {
                    return;
                }
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                audioTrack = track;
            }
            int offset = 0;
            while (offset < data.length && !released && !Thread.currentThread().isInterrupted()) {
                int written = track.write(data, offset, Math.min(bufferSize, data.length - offset));
                if (written <= 0) {
                    break;
                }
                offset += written;
            }
            try {
                // what is still in the track's buffer plays out before it is stopped
                Thread.sleep(bufferSize * 1000L / (SAMPLE_RATE * 2));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            boolean stopped = released || Thread.currentThread().isInterrupted();
            release();
            if (stopped) {
                return;
            }
        }
        mHandler.sendEmptyMessage(256);
    }

    public synchronized void release() {
        released = true;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
