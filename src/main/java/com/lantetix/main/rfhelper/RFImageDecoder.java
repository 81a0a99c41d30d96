package com.lantetix.main.rfhelper;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image decoder that ImageLoaderHelper gives Universal Image Loader; loggingEnabled logs each
 * decode.
 */
public class RFImageDecoder extends BaseImageDecoder {

    public RFImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
