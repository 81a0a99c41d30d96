/*
 * Turns an image path into a server URL and hands it to the Universal Image Loader singleton,
 * which shows it in a view; one method only returns that URL as a string. Paths without "http" get
 * the fixed server prefix, and the result always goes through NetworkHelper.serverUrl. Each
 * display method builds its own display options and a loader configuration that uses
 * RFImageDecoder. It then initializes the shared ImageLoader with that configuration and calls
 * displayImage. The display methods differ only in placeholder images, target view type, the
 * emptiness check and whether the URL is logged.
 */
package com.lantetix.main.rfhelper.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lantetix.main.R;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.RFImageDecoder;
import com.lantetix.main.rfhelper.validator.FieldValidator;

import de.hdodenhof.circleimageview.CircleImageView;

public class ImageLoaderHelper {


    /**
     * IMGPATH must be non-null, since contentEquals is called on it before any other check. Both
     * tests are true only for the empty string, and for that string nothing is loaded and the view
     * keeps whatever it showed.
     */
    public static void LoadImage(Context context, String IMGPATH, ImageView img) {
        if (!IMGPATH.contentEquals("") && !IMGPATH.isEmpty()) {
            String FILE_SERVER_URL = IMGPATH;

            // This tests contains, not startsWith. Any path with "https" or "http" anywhere in it
            // is used as is. Everything else gets the fixed http server prefix,
            // so "/u/a.jpg" becomes that prefix followed by "/u/a.jpg".
            if (!IMGPATH.contains("https") && !IMGPATH.contains("http")) {
                FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
            }
            Log.e("FILE_SERVER_URL ", FILE_SERVER_URL);
            // Caches each image in memory and on disk and clears the view before loading. Decoding
            // as RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. no_image_big
            // covers the empty-URI, failed and loading states.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.no_image_big)
                    .showImageOnFail(R.drawable.no_image_big).showImageOnLoading(R.drawable.no_image_big)
                    .build();

            // The same options become the configuration's defaults, and RFImageDecoder(true) is
            // set as the decoder for images this loader decodes. A new configuration is built on
            // every call.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions).imageDecoder(new RFImageDecoder(true))
                    .writeDebugLogs().build();


            // The singleton needs a configuration before displayImage can run, so init is called
            // here on every request.
            ImageLoader.getInstance().init(configuration);

            // The options are passed again explicitly, so this request uses them whatever the
            // loader's default options are.
            ImageLoader.getInstance().displayImage(NetworkHelper.serverUrl(FILE_SERVER_URL), img,
                    defaultOptions
            );
        }
    }


    /**
     * Same steps as LoadImage, with the result shown in a CircleImageView.
     */
    public static void LoadImageCircle(Context context, String IMGPATH, CircleImageView img) {
        if (!IMGPATH.contentEquals("") && !IMGPATH.isEmpty()) {
            String FILE_SERVER_URL = IMGPATH;

            if (!IMGPATH.contains("https") && !IMGPATH.contains("http")) {
                FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
            }
            Log.e("FILE_SERVER_URL ", FILE_SERVER_URL);
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.no_image_big)
                    .showImageOnFail(R.drawable.no_image_big).showImageOnLoading(R.drawable.no_image_big)
                    .build();

            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions).imageDecoder(new RFImageDecoder(true))
                    .writeDebugLogs().build();


            ImageLoader.getInstance().init(configuration);

            ImageLoader.getInstance().displayImage(NetworkHelper.serverUrl(FILE_SERVER_URL), img,
                    defaultOptions
            );
        }
    }


    /**
     * Same path handling and caching as LoadImage, but with no placeholder images and no URL
     * logging. The view stays cleared by resetViewBeforeLoading until the image arrives.
     */
    public static void LoadSplashImage(Context context, String IMGPATH, ImageView img) {
        if (!IMGPATH.contentEquals("") && !IMGPATH.isEmpty()) {
            String FILE_SERVER_URL = IMGPATH;

            if (!IMGPATH.contains("https") && !IMGPATH.contains("http")) {
                FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
            }
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions).imageDecoder(new RFImageDecoder(true))
                    .writeDebugLogs().build();


            ImageLoader.getInstance().init(configuration);

            ImageLoader.getInstance().displayImage(NetworkHelper.serverUrl(FILE_SERVER_URL), img,
                    defaultOptions
            );
        }
    }


    /**
     * Returns the URL the display methods would load, without loading it. For example, "/u/a.jpg"
     * yields serverUrl applied to the prefix plus "/u/a.jpg". For an empty path the empty string
     * is passed to NetworkHelper.serverUrl and its result is returned.
     */
    public static String LoadSplashImageUrl(Context context, String IMGPATH) {
        String FILE_SERVER_URL = "";
        if (!IMGPATH.contentEquals("") && !IMGPATH.isEmpty()) {
            FILE_SERVER_URL = IMGPATH;

            if (!IMGPATH.contains("https") && !IMGPATH.contains("http")) {
                FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
            }
        }

        return NetworkHelper.serverUrl(FILE_SERVER_URL);
    }


    /**
     * Loads a profile picture with no_profile_image as the placeholder. The gate here is
     * FieldValidator.stringNotNull rather than the empty-string test the other loaders use.
     */
    public static void LoadProfileImage(Context context, String IMGPATH, ImageView img) {
        if (!IMGPATH.contains("https")) {
            String FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
        }
        if (FieldValidator.stringNotNull(IMGPATH)) {
            String FILE_SERVER_URL = IMGPATH;

            // Like the other loaders, this keeps any path containing "http", so plain http URLs are
            // not prefixed.
            if (!IMGPATH.contains("https") && !IMGPATH.contains("http")) {
                FILE_SERVER_URL = "http://203.0.113.10" + IMGPATH;
            }
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.no_profile_image)
                    .showImageOnFail(R.drawable.no_profile_image).showImageOnLoading(R.drawable.no_profile_image)
                    .build();

            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions).imageDecoder(new RFImageDecoder(true))
                    .writeDebugLogs().build();


            ImageLoader.getInstance().init(configuration);

            ImageLoader.getInstance().displayImage(NetworkHelper.serverUrl(FILE_SERVER_URL), img,
                    defaultOptions
            );
        }
    }
}
