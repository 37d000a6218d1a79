/*
 * Stores a code string under the storage roots and reports success only if reading it back gives
 * the same text, because the write swallows its own errors.
 */
package com.example.mylibrary.Tool;

//验证码文件
public class ChengjiManager {

    // Keeps the client-made code in <root>/checkcode, then answers on the main thread.
    public static void postCode(String code, HttpRequestCenter.httpCenterCallBack callBack) {
        FileUtils.writeStringFilePath(code, "/checkcode");
        boolean saved = code.equals(FileUtils.readLocal("/checkcode"));
        HttpRequestCenter.answer(callBack, saved ? null : "WriteFailed", code);
    }
}
