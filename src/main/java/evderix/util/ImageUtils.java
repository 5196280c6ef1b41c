/*
 * Prepares default background images and scans image bytes for a metadata marker.
 * setDefaultBackground crops and scales a bundled asset, and for most types a matching depth
 * asset, to a size stored in the default shared preferences, then writes JPEG files into the app's
 * external files directory unless the image file already exists. hasExtendedXmp reads a whole
 * stream and reports whether an extended-XMP marker appears in it. Both methods are static and
 * share only the debug flag.
 */
package evderix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageUtils {
    /**
     * Runs synchronously and can block the calling thread for about 40 seconds while external
     * storage is not mounted.
     */
    @SuppressLint(value = "NewApi")
    public static void setDefaultBackground(Context context, int type) {
        Bitmap bitmap = null;
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultWidth = shpref.getInt("portraitWidth", -1);
        int defaultHeight = shpref.getInt("portraitHeight", -1);
        // A dimension still at the default of -1 leaves nothing to size against, so the method
        // returns before touching storage.
        if (defaultWidth == -1 || defaultHeight == -1) {
            return;
        }
        // Wait up to 40 seconds for the external storage to be mounted
        boolean timedOut = false;
        int waitCount = 0;
        // Polls once a second. An interrupted sleep skips the increment and so does not count
        // toward the 40, and after a time-out the method still goes on and tries to write.
        while (!Environment.getExternalStorageState().equals("mounted") && !timedOut) {
            try {
                Thread.sleep(1000L);
                if (++waitCount >= 40)
                    timedOut = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (ImageUtils.debug) {
            String message = "read height/width as:  width: " + defaultWidth + " height: " + defaultHeight;
        }
        File outputFile = new File(context.getExternalFilesDir(null), "/defaultBackgroundImage" + type + ".jpg");
        Bitmap beforeScale = null;
        Bitmap scaledBitmap = null;
        // An existing output file stops the whole generation, including the depth file, so only
        // the final cleanup runs.
        if (!outputFile.exists()) {
            if (ImageUtils.debug) {
                String message = "Resizing default Image data " + type;
            }
            try {
                InputStream ins = context.getAssets().open("data/stockimages/defaultBackgroundImage" + type + ".jpg");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDither = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
                    opts.inPreferQualityOverSpeed = true;
                beforeScale = BitmapFactory.decodeStream(ins, null, opts);
                // Crop the centre of the image to the stored aspect ratio
                float aspectRatio = (float)defaultWidth / (float)defaultHeight;
                int beforeWidth = (int)((float)beforeScale.getHeight() * aspectRatio);
                int beforeHeight = beforeScale.getHeight();
                if (beforeHeight > beforeScale.getHeight())
                    beforeHeight = beforeScale.getHeight();
                // A crop too wide for the asset is limited to the asset's width, and the height
                // follows from the ratio, e.g. an 800x1500 asset gives 800 by 1422.
                if (beforeWidth > beforeScale.getWidth()) {
                    beforeWidth = beforeScale.getWidth();
                    beforeHeight = (int)((float)beforeWidth * (1.0F / aspectRatio));
                }
                // The offsets centre the crop, e.g. (2000-843)/2 = 578 across and 0 down, or 0
                // across and (1500-1422)/2 = 39 down.
                bitmap = Bitmap.createBitmap(beforeScale, (beforeScale.getWidth() - beforeWidth) / 2, (beforeScale.getHeight() - beforeHeight) / 2, beforeWidth, beforeHeight);
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, defaultWidth, defaultHeight, true);
                int quality = 92;
                try {
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write only shows a toast, and the depth pass still runs afterwards.
                    Toast.makeText(context, "Cannot write to SD card", Toast.LENGTH_LONG).show();
                }
                if (ins != null)
                    ins.close();
                // Each bitmap is recycled and set to null so the final cleanup does not recycle it
                // twice, since the depth pass reuses these variables.
                if (beforeScale != null) {
                    beforeScale.recycle();
                    beforeScale = null;
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                    scaledBitmap = null;
                }
                System.gc();
                // No depth image is generated for types 4 and 5
                if (type != 4 && type != 5) {
                    File depthFile = new File(context.getExternalFilesDir(null), "/defaultBackgroundDepth" + type + ".jpg");
                    InputStream depthIns = context.getAssets().open("data/stockimages/defaultBackgroundDepth" + type + ".jpg");
                    opts = new BitmapFactory.Options();
                    opts.inDither = false;
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
                        opts.inPreferQualityOverSpeed = true;
                    beforeScale = BitmapFactory.decodeStream(depthIns, null, opts);
                    depthIns.close();
                    // Reuses the crop rectangle computed from the colour image, so the depth asset
                    // must be at least that large. Otherwise createBitmap throws
                    // IllegalArgumentException, which this method does not catch.
                    bitmap = Bitmap.createBitmap(beforeScale, (beforeScale.getWidth() - beforeWidth) / 2, (beforeScale.getHeight() - beforeHeight) / 2, beforeWidth, beforeHeight);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, defaultWidth, defaultHeight, true);
                    try {
                        FileOutputStream fos = new FileOutputStream(depthFile);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Cannot write to SD card", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (IOException e) {
                // Any read failure, including a missing asset, ends generation with a short toast.
                // Bitmaps already decoded are released by the cleanup below.
                e.printStackTrace();
                Toast.makeText(context, "Cannot read included image", Toast.LENGTH_SHORT).show();
            }
        }
        // Releases whatever the depth pass or an interrupted pass left behind.
        if (beforeScale != null)
            beforeScale.recycle();
        if (bitmap != null)
            bitmap.recycle();
        if (scaledBitmap != null)
            scaledBitmap.recycle();
        System.gc();
    }

    /**
     * Buffers the entire stream in memory before searching, so memory use grows with the input
     * size.
     */
    public static boolean hasExtendedXmp(InputStream in) {
        BufferedInputStream stream = new BufferedInputStream(in, 8192);
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int c = 0;
        try {
            // A read error stops the copy, and the bytes read so far are still searched.
            while (-1 != (c = stream.read(buffer))) {
                ous.write(buffer, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bufByte = ous.toByteArray();
        String ass = "";
        try {
            // ISO-8859-1 maps each byte to exactly one character, so binary image data decodes
            // without loss or failure.
            ass = new String(bufByte, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Matches the literal text xmpNote:HasExtendedXMP=" followed by exactly 32 characters
        // other than line breaks and a closing quote. A shorter value does not match.
        Pattern pat = Pattern.compile("xmpNote:HasExtendedXMP=\\\"(.{32})\\\"");
        Matcher mat = pat.matcher(ass);
        boolean foundExtended = mat.find();
        try {
            // Closing the buffered wrapper also closes the caller's stream.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return foundExtended;
    }

    /**
     * While false, the debug blocks in setDefaultBackground do nothing.
     */
    private static boolean debug = false;
}
