// Stand-in for the iFlytek MSC SDK (not served by any registry): an engine error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /**
     * Carries only a message; the SDK's SpeechError also carries a numeric error code.
     */
    public SpeechError(String message) {
        super(message);
    }
}
