/*
 * Gathers Android helpers that hold no mutable state: network, screen and location checks, setting
 * fonts across a view tree, app signature fingerprints, and building dialogs and email intents.
 * The dialog helpers assume the activity also implements DialogQuenue and hand each built dialog
 * to its dialogManager instead of showing it. The one exception is createLocationServiceDialog,
 * which returns its dialog to the caller. The email helpers first write content to a file, then
 * share it through the FileProvider authority com.welnonex.android.files. sendMail attaches the
 * table.html that savetoFile writes, so savetoFile must run first for the attachment to hold
 * current text.
 */
package com.welnonex.android.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.ui.activity.DialogQuenue
import com.welnonex.android.ui.dialog.Dialog
import com.welnonex.android.ui.dialog.DialogFragment
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.math.BigInteger
import java.security.MessageDigest

object GridPointUtils {
    private val user: String?=null
    /**
     * Public string keys for coordinate and direction-mode values. The two DIALOG_MARK tags name
     * the confirmation dialogs that showMarkAsHomeDialog queues, so code that receives a dialog
     * result can tell which choice it confirms.
     */
    val USER_CURRENT_LAT:String="user_current_lat"
    val USER_CURRENT_LONG:String="user_current_long"
    val DESTINATION_LAT:String="destination_lat"
    val DESTINATION_LONG:String="destination_long"
    val DIRECTIONS_MODE:String="directions_mode"
    val DIALOG_MARK_DEFAULT = "mark_site_default"
    val DIALOG_MARK_NOT_DEFAULT = "mark_site_not_default"
    private val PREF = "PREFS"
    /**
     * Preference key under which showRtdWarningDialog records that the warning has been shown.
     */
    private val WARNING = "WARNING"
    /**
     * Returns true while a network is connected or still connecting; with no active network,
     * activeNetworkInfo is null and the result is false.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }


    /**
     * Returns whether the device has a tablet screen size
     */
    fun isTablet(context: Context): Boolean {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits, and 4 and 3 are the framework's xlarge
        // and large size classes, so normal and small screens give false.
        val xlarge = (context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == 4
        val large = (context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == 3
        return xlarge || large
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Builds an HTML send intent whose body is the rendered Spanned text and whose attachment is
     * MyFiles/table.html on external storage, the file savetoFile writes, then lets the user pick
     * an app from a chooser.
     */
    fun sendMail(context: Context, subj: String, text: String) {
        val fullMessage = Html.fromHtml(text)
        val aEmailIntent = Intent(Intent.ACTION_SEND)
        aEmailIntent.type = "text/html"
        val aEmailList = arrayOf("")
        aEmailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList)
        aEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subj)
        aEmailIntent.putExtra(Intent.EXTRA_TEXT, fullMessage)
        val extStore = Environment.getExternalStorageDirectory()
        // A file: URI cannot leave the app, so the file is shared through the FileProvider.
        val uri = FileProvider.getUriForFile(context, "com.welnonex.android.files", File(extStore.absolutePath + "/MyFiles/" + "table.html"))
        aEmailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Through this flag the receiving app gets temporary read access to the content URI.
        aEmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(Intent.createChooser(aEmailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates MyFiles under external storage if it is absent and overwrites table.html with the
     * text. Failures are printed, not thrown, so the caller cannot tell whether the write
     * succeeded.
     */
    fun savetoFile(text: String) {
        try {
            val extStore = Environment.getExternalStorageDirectory()
            val myPath = extStore.absolutePath + "/MyFiles"
            val myDir = File(myPath)
            myDir.mkdirs()
            val file = File(myDir, "table.html")
            val fOut = FileOutputStream(file)
            val myOutWriter = OutputStreamWriter(fOut)
            try {
                myOutWriter.write(text)
                myOutWriter.flush()
            } finally {
                // Closing in finally releases the stream even if write or flush throws.
                myOutWriter.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * @return null if encounters any problems
     */
    fun getCertificateFingerprint(ctx: Context?, packageName: String): List<String>? {
        // Returns one SHA-1 fingerprint as uppercase hex per signature, in the order the package
        // manager lists them. A null context, unknown package, null package manager or any
        // exception yields null instead of throwing.
        if (ctx != null) {
            return try {
                if (ctx.packageManager != null) {
                    val pis: PackageInfo
                    try {
                        pis = ctx.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    } catch (nnf: PackageManager.NameNotFoundException) {
                        return null
                    }
                    val sigs = ArrayList<String>()
                    for (sig in pis.signatures) {
                        // A new digest per signature keeps each fingerprint independent of the
                        // earlier ones.
                        val md = MessageDigest.getInstance("SHA")
                        md.update(sig.toByteArray())
                        sigs.add(toHex(md.digest()))
                    }
                    sigs.toList()
                } else null
            } catch (e: Exception) {
                null
            }
        } else return null
    }

    /**
     * Convert an array of bytes to a hexadecimal string
     */
    private fun toHex(bytes: ByteArray): String {
        // Signum 1 keeps the value non-negative even when the first byte has its high bit set. The
        // width is two hex digits per byte, so leading zeros survive: bytes 0x0A 0xFF give %04X
        // and 0AFF, and a 20-byte digest gives 40 characters.
        val bi = BigInteger(1, bytes)
        return String.format("%0" + (bytes.size shl 1) + "X", bi)
    }

    /**
     * @return -1 if not found
     */
    fun searchArray(array: IntArray, forValue: Int): Int {
        // Linear scan that returns the first match; searching 7 in [4, 7, 7] gives 1, and an empty
        // array returns -1 at once.
        run {
            var i = 0
            val len = array.size
            while (i < len) {
                if (array[i] == forValue) return i
                i++
            }
        }
        return -1
    }

    /**
     * Show dialog asking to mark site as default / not default when the user clicks home site checkbox.
     *
     * @param activity
     * @param view
     */
        fun showMarkAsHomeDialog(activity: AppCompatActivity?, view: View) {
            // Does nothing without an activity. Otherwise view must be a non-null CheckBox and the
            // activity must implement DialogQuenue, or the cast fails.
            if(activity==null) return
        val markSiteAsDefault = view as CheckBox?
        if (markSiteAsDefault!!.isChecked) {
            markSiteAsDefault.isChecked = false
            val fragment: ConfirmationDialogFragment = ConfirmationDialogFragment()
            val args = Bundle()
            args.putString(ConfirmationDialogFragment.PARAM_MESSAGE, activity.getString(R.string.mark_site_default))
            args.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, activity.getString(android.R.string.ok))
            args.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, activity.getString(android.R.string.cancel))
            fragment.arguments=args;

            fragment.isCancelable=false

            (activity as DialogQuenue).dialogManager.addFragmentDialog(fragment as DialogFragment, activity.supportFragmentManager, DIALOG_MARK_DEFAULT )

        } else {
            // A box that was just unchecked is set back to checked, and the not-default
            // confirmation is queued under DIALOG_MARK_NOT_DEFAULT.
            markSiteAsDefault.isChecked = true
            val fragment: ConfirmationDialogFragment = ConfirmationDialogFragment()
            val args = Bundle()
            args.putString(ConfirmationDialogFragment.PARAM_MESSAGE, activity.getString(R.string.mark_site_not_default))
            args.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, activity.getString(android.R.string.ok))
            args.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, activity.getString(android.R.string.cancel))
            fragment.arguments=args;
            fragment.isCancelable=false

            (activity as DialogQuenue).dialogManager.addFragmentDialog(fragment as DialogFragment, activity.supportFragmentManager, DIALOG_MARK_NOT_DEFAULT )
        }
    }

    /**
     * Creates and shows RTD warning dialog if it has not been shown yet.
     */
    fun showRtdWarningDialog(activity: Activity?, onClickListener: View.OnClickListener?) {
            if(activity==null) return
        // The shown flag lives in the private "pref" file. Once it is set, later calls skip the
        // dialog and call the listener straight away with a null view.
        val prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE)
        val warningShown = prefs.getBoolean(WARNING, false)
        if (warningShown) {
            onClickListener?.onClick(null)
            return
        }
        val dialog = Dialog(activity)
        // The flag is committed before the dialog is queued, so the warning is offered only once
        // even if the app stops before the user presses OK.
        prefs.edit().putBoolean(WARNING, true).commit()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.gridpoint_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val txtMessage = dialog.findViewById<TextView>(R.id.txt_msg)
        txtMessage.setText(R.string.rtd_warning_msg)
        txtMessage.setPadding(15, 15, 15, 0)
        val title = dialog.findViewById<View>(R.id.txt_title)
        title.visibility = View.GONE
        val okButton = dialog.findViewById<View>(R.id.dismissButton)
        // OK is the only way out because the dialog is not cancelable. It dismisses the dialog,
        // then continues through the same listener call as the already-shown path.
        okButton.setOnClickListener { v: View? ->
            dialog.dismiss()
            onClickListener?.onClick(null)
        }
        if (isTablet(activity)) {
            // On tablets the window is fixed at 600 pixels wide instead of its default width.
            dialog.window!!.setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.setCancelable(false)
        (activity as DialogQuenue).dialogManager.addDialog(dialog)
    }

    /**
     * @return dialog telling the user that location services are needed, with a button to open the settings.
     */
    fun createLocationServiceDialog(activity: Activity): Dialog {
        // Only builds the dialog; the caller decides when to show it.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.gridpoint_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val txtMessage = dialog.findViewById<TextView>(R.id.txt_msg)
        txtMessage.setText(R.string.location_service_msg)
        txtMessage.setTypeface(Typeface.DEFAULT)
        txtMessage.setPadding(15, 15, 15, 0)
        val title = dialog.findViewById<View>(R.id.txt_title)
        title.visibility = View.GONE
        val close = dialog.findViewById<View>(R.id.dismissButton)
        // Close cancels, so any cancel listener the caller sets runs. Settings dismisses and opens
        // the system settings screen with request code 0, which comes back to the activity's
        // onActivityResult.
        close.setOnClickListener { v: View? -> dialog.cancel() }
        val settings = dialog.findViewById<View>(R.id.settingsButton)
        settings.setOnClickListener { v: View? ->
            dialog.dismiss()
            activity.startActivityForResult(Intent(Settings.ACTION_SETTINGS), 0)
        }
        settings.visibility = View.VISIBLE
        if (isTablet(activity)) {
            dialog.window!!.setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled. Each check has
     * its own try, so an exception from one provider counts as disabled without hiding the other.
     */
    fun isLocationTurnedOn(context: Context): Boolean {
        val lm = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        return gps_enabled || network_enabled
    }

    /**
     * Рекурсивная функция для установки шрифта на View и его дочерние элементы
     *
     * @param v View
     */
    fun overrideFonts(v: View) {
        // Walks the view tree depth first and gives every text view FONT_REGULAR. Each call
        // catches its own exceptions, so a failure in one child subtree still lets its siblings be
        // processed.
        try {
            if (v is ViewGroup) {
                run {
                    var i = 0
                    val vgCnt = v.childCount
                    while (i < vgCnt) {
                        val child = v.getChildAt(i)
                        overrideFonts(child)
                        i++
                    }
                }
            } else if (v is TextView) {
                v.typeface = GridPointApplication.FONT_REGULAR
            } else if (v is Button) {
                v.typeface = GridPointApplication.FONT_REGULAR
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Non-recursive counterpart of overrideFonts: only the given view gets FONT_REGULAR, and views
     * of other kinds are left unchanged.
     */
    fun applyRegularFont(view: View) {
        if (view is TextView) {
            view.typeface = GridPointApplication.FONT_REGULAR
        } else if (view is Button) {
            view.typeface = GridPointApplication.FONT_REGULAR
        }
    }


    /**
     * Snapshots the view as a PNG, stores it as prefix-millis.png in the app's external export
     * directory, and opens a send intent with it attached. I/O failures propagate to the caller.
     */
    @Throws(IOException::class)
    fun exportViewByEmail(viewToExport: View, subject : String, filePrefix : String ,body: String? = null){
        val appContext = viewToExport.context
        var fos: OutputStream? = null

        try {
            // Uses the view's current laid-out size. A view not yet measured has zero width or
            // height, which Bitmap.createBitmap rejects with an IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(viewToExport.width, viewToExport.height, Bitmap.Config.ARGB_8888)
            viewToExport.draw(Canvas(bitmap))

            // The !! throws when external storage is unavailable and the directory is null.
            val path = appContext.getExternalFilesDir("export")!!
            if (!path.exists()) path.mkdirs()

            // The timestamp keeps repeated exports from overwriting each other; prefix chart at
            // time 123 gives chart-123.png.
            val filename = String.format("%s-%d.png",filePrefix, System.currentTimeMillis())
            val file = File(path, filename)

            fos = BufferedOutputStream(FileOutputStream(file))

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

            // The authority has to match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            val authority = "com.welnonex.android.files"
            val contentUri = FileProvider.getUriForFile(appContext, authority, file)

            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                data = Uri.parse("mailto:")
                // NEW_TASK lets the intent start from the view's context even when that context is
                // not an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_SUBJECT, subject)

                // When a body is given, apps get it both as HTML and as rendered text, for those
                // that read only plain text.
                if (body != null){
                    putExtra(Intent.EXTRA_HTML_TEXT, body)
                    putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body))
                }
                type = "image/png"
            }
            appContext.startActivity(emailIntent)
        } finally {
            if (fos != null)
                try {
                    fos.close()
                } catch (e: IOException) {
                }
        }
    }

    /**
     * Same flow as exportViewByEmail but for an HTML string. The string is written as
     * report-millis.html and shared as message/rfc822 so that email apps are offered; I/O errors
     * propagate to the caller.
     */
    @Throws(IOException::class)
    fun exportHtmlByEmail(appContext: Context, html: String, subject : String){
        var fos: OutputStream? = null

        try {
            val path = appContext.getExternalFilesDir("export")!!
            if (!path.exists()) path.mkdirs()

            val filename = String.format("%s-%d.html","report", System.currentTimeMillis())
            val file = File(path, filename)

            fos = BufferedOutputStream(FileOutputStream(file))

            // toByteArray encodes the string as UTF-8.
            fos.write(html.toByteArray())
            fos.flush()
            fos.close()

            val authority = "com.welnonex.android.files"
            val contentUri = FileProvider.getUriForFile(appContext, authority, file)

            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                data = Uri.parse("mailto:")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_SUBJECT, subject)

                type = "message/rfc822"
            }
            appContext.startActivity(emailIntent)
        } finally {
            if (fos != null)
                try {
                    fos.close()
                } catch (e: IOException) {
                }
        }
    }

}
