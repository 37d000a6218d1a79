/*
 * Shows a short toast with the given text, first cancelling the previously shown one so rapid
 * calls replace it instead of waiting behind it.
 */
package com.example.mylibrary.Tool;

import android.widget.Toast;

public class ToastUtils {


    private static Toast myToast;


    public static void toast(String text){
        if (myToast!=null) {//第一个为空，第二个以后不为空

            myToast.cancel();//隐藏第一个
            //执行第二个
            myToast=Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT);

        } else {

            //第一个进入
            myToast=Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT);

        }
        myToast.show();
    }

}
