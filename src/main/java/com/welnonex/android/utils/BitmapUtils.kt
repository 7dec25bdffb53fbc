package com.welnonex.android.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object BitmapUtils {

    private val TAG = "BitmapUtils"

    /**
     * Calculates an inSampleSize from the decoded bounds in [options]
     * as the smaller of the rounded height and width ratios, or 1 if
     * the image already fits the requested size.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        Log.d(TAG, "options.outHeight=$height")
        Log.d(TAG, "options.outWidth=$width")
        var inSampleSize = 1

        // Example: a 4000x3000 image with a 1000x1000 request gives heightRatio 3 and widthRatio
        // 4, so 3 is returned.
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight)
            val widthRatio = Math.round(width.toFloat() / reqWidth)

            // The smaller ratio is used, so neither axis is shrunk more than the less oversized
            // axis needs.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }

        return inSampleSize
    }

    /**
     * <p>
     * Calculate an inSampleSize for use in a
     * [BitmapFactory.Options] object when decoding
     * bitmaps using the decode.* methods from
     * [BitmapFactory]. This implementation calculates
     * the closest inSampleSize that will result in the final decoded
     * bitmap having a width and height equal to or larger than the
     * requested width and height. This implementation does not ensure
     * a power of 2 is returned for inSampleSize which can be faster when
     * decoding but results in a larger bitmap which needs to be scaled to
     * the desired dimensions.
    </p> *
     * <P>
     * A requested width or height of 0 is treated as 1.
     * And if both of the actual width and height are 0,
     * the extracted data will be measured by its length instead
     * of width and height.
    </P> *
     *
     * @param options   An options object with out* params already populated
     * (run through a decode.* method with inJustDecodeBounds==true
     * @param length byte size of inputStream or 0 if not available
     * @param reqWidth  The requested width of the resulting bitmap, 0 is treated as 1
     * @param reqHeight The requested height of the resulting bitmap, 0 is treated as 1
     * @return The value to be used for inSampleSize
     */
    fun calculateInSampleSize(options: BitmapFactory.Options,
                              length: Int, reqWidth: Int, reqHeight: Int): Int {
        var reqWidth = reqWidth
        // Zero requests become 1 so the divisions below never divide by zero.
        val reqHeight = if (reqHeight == 0) 1 else reqHeight
        if (reqWidth == 0)
            reqWidth = 1
        var inSampleSize = 1

        // Zero bounds mean the bounds decode yielded no dimensions, so the byte length stands in
        // for pixel count.
        if (options.outHeight != 0 && options.outWidth != 0) {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth

            if (height > reqHeight || width > reqWidth) {

                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            }
        } else {
            // Example: a length of 400000 with a 100x100 request gives ratio 40. The loop doubles
            // 1 through 32 and stops because 64 is not below 40, so the result is 32. A ratio of 1
            // or less leaves 1.
            val ratio = length / (reqWidth * reqHeight)
            if (ratio > 1) {
                while (inSampleSize * 2 < ratio) {
                    inSampleSize *= 2
                }
            }
        }

        return inSampleSize
    }

    /**
     * <P>
     * As usual, if both width and height are 0 or less,
     * it is not used to calculate the inSampleSize and
     * the size of the shrunk bitmap is not guaranteed unless the bitmap
     * is small enough.
    </P> *
     */
    fun decodeSampledBitmapFromResource(res: Resources, resId: Int,
                                        reqWidth: Int, reqHeight: Int): Bitmap {

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // If neither dimension is positive, no sampling is applied and the full-size image is
        // decoded.
        if (reqHeight > 0 || reqWidth > 0) {
            val isShrinkRequired = true
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = isShrinkRequired
            BitmapFactory.decodeResource(res, resId, options)

            // Calculate inSampleSize
            options.inSampleSize =
                    calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeResource(res, resId, options)
    }

    @Throws(IOException::class)
    fun decodeSampledBitmapFromStream(inputStream: InputStream, reqWidth: Int, reqHeight: Int): Bitmap {


        // First decode with setting inJustDecodeBounds true to check dimensions
        val options = BitmapFactory.Options()
        // inputStream cannot be used twice
        // So, repack the stream into a byte array
        val bytes = readFully(inputStream)
        // The same byte array feeds both decodes, because the stream can only be read once.
        if (reqHeight > 0 || reqWidth > 0) {
            val shouldShrink = true
            options.inJustDecodeBounds = shouldShrink
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, bytes.size, reqWidth, reqHeight)

            // Finally decode the new bitmap
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    @Throws(IOException::class)
    fun readFully(input: InputStream): ByteArray {
        // Reads in 8 KB chunks until read returns -1. The stream is left open for the caller to
        // close.
        val buffer = ByteArray(8192)
        var bytesRead: Int
        val output = ByteArrayOutputStream()
        bytesRead = input.read(buffer)
        while (bytesRead != -1) {
            output.write(buffer, 0, bytesRead)
            bytesRead = input.read(buffer)
        }
        return output.toByteArray()
    }

    fun bitmapFromDrawable(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable)
            // This returns the drawable's own bitmap instance, not a copy.
            return drawable.bitmap

        // Needs a positive intrinsic width and height. createBitmap throws for the -1 some
        // drawables report.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds span the whole canvas so the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
