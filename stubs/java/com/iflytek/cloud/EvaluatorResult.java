// Stand-in for the iFlytek MSC SDK (not served by any registry): an evaluation result (XML).
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String result;

    public EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
