// Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): a shared image.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    /**
     * The bitmap is dropped, unlike the SDK's object, which keeps its image data.
     */
    public WXImageObject(Bitmap bitmap) {
    }
}
