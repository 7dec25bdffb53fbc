/*
 * Shows a fullscreen dialog listing a site's commissioning files and opens a tapped file in an
 * external viewer. On creation it binds a RecyclerView to dataList, registers on the activity's
 * bus and asks the shared SiteLocationViewModel for the files of the site_id argument. Each
 * fileList update replaces dataList and refreshes the adapter. isListEmpty turning true shows a
 * toast and closes the dialog. Tapping an item with image data decodes it into a freshly emptied
 * report directory and hands it to a viewer through a FileProvider URI.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.R
import com.welnonex.android.api.dto.CommissioningFile
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.adapter.CommissioningFileAdapter
import com.welnonex.android.ui.dialog.DialogFragment

import java.io.File
import java.io.FileOutputStream
import java.util.Base64

/**
 * Dialog to list all the commissioning report and images
 */
class SiteCommissioningFileDialogFragment : DialogFragment(), CommissioningFileAdapter.OnFileItemClickCallback {
    
    private var reportList: RecyclerView? = null
    private var commissioningFileAdapter: CommissioningFileAdapter? = null
    private var layoutView: View? = null
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    val dataList = ArrayList<CommissioningFile>()
    private var mCloseButton: TextView? = null
    /**
     * Set in onCreateDialog; null before that.
     */
    var model: SiteLocationViewModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)

        layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_commissioning_file, null)
        dialog.setContentView(layoutView!!)
        reportList = layoutView!!.findViewById(R.id.report_list)
        mCloseButton = layoutView!!.findViewById(R.id.close_button)


        dialog.setCancelable(true)

        val layoutManager = LinearLayoutManager(activity)
        reportList!!.layoutManager = layoutManager
        reportList!!.setHasFixedSize(true)
        reportList!!.itemAnimator = DefaultItemAnimator()
        // Cleared before the adapter is built, so rows from an earlier creation of this dialog do
        // not reappear.
        dataList.clear()
        commissioningFileAdapter = CommissioningFileAdapter(dataList, this)
        reportList!!.adapter = commissioningFileAdapter

        mCloseButton?.setOnClickListener { dismiss() }

        (activity as BaseActivity).bus.register(this)

        // A missing bundle and a missing key both yield site id 0.
        val siteId = arguments?.getLong("site_id") ?: 0
        model =
            SiteLocationViewModel.obtainInstance(activity as BaseLoggedInActivity)
        // Reset before loading, because LiveData hands a new observer its current value; a
        // leftover true would otherwise close the dialog at once.
        model!!.isListEmpty.value = false
        model!!.getCommissioningList(siteId)


        // Observers are bound to this fragment's lifecycle, so they stop receiving updates once it
        // is destroyed.
        model!!.fileList.observe(this, Observer {

            Log.d("reportList","ListAvailable=" + it.size)
            dataList.clear()
            dataList.addAll(it)
            commissioningFileAdapter!!.notifyDataSetChanged()
        })

        model!!.isListEmpty.observe(this, Observer {
            if (it) {
                // The toast uses layoutView's context, so it is still shown after dismiss closes
                // the dialog.
                showCustomToast(getString(R.string.no_file_found), layoutView!!)
                dismiss()
            }
        })
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as BaseActivity).bus.unregister(this)
    }

    /**
     * Children are deleted before their directory, because deleting a directory only succeeds when
     * it is empty.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles())
                deleteRecursive(child)
        fileOrDirectory.delete()
    }

    override fun onFileViewClick(item: CommissioningFile) {
        // Items without image data do nothing when tapped.
        if (item.image != null) {

            val directory = context!!.getExternalFilesDir("report")
            if (directory?.exists() == false) {
                directory.mkdirs()
            }
            // The whole report directory is wiped and recreated on every view, so only the most
            // recently opened file stays on disk.
            deleteRecursive(directory!!)
            directory.mkdirs()
            val file = File(directory.path + "/" + item.fileName)

            try {
                // A fileName with path parts such as "../" would resolve outside the report
                // directory; such items are logged and skipped.
                if (!file.canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
                    Log.w("reportList", "Ignoring file outside report directory")
                    return
                }
                // The decoded bytes are written before the viewer intent is built, and use closes
                // the stream when the block ends or throws.
                FileOutputStream(file).use { stream ->
                    val decoder: Base64.Decoder = Base64.getDecoder();
                    val decodedData: ByteArray = decoder.decode(item.image);
                    stream.write(decodedData)
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uri = FileProvider.getUriForFile(
                        context!!,
                        context!!.applicationContext.packageName + ".files",
                        file
                    )

                    intent.setDataAndType(uri, item.fileType)
                    // NO_HISTORY keeps the viewer off the back stack, and the read grant lets the
                    // receiving app open the content URI.
                    intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)

                }
            } catch (e: Exception) {
                // Any failure here, whether bad Base64, a failed write or no app for the file
                // type, ends in the no-viewer toast.
                e.printStackTrace()
                showCustomToast(getString(R.string.no_viewer_found), layoutView!!)
            }

        }
    }

    companion object {
        fun newInstance(activity: BaseActivity): SiteCommissioningFileDialogFragment {
            return SiteCommissioningFileDialogFragment()
        }
    }

    /**
     * Puts the message into the custom toast layout and shows it as a long toast at the bottom of
     * the screen, using the given view's context.
     */
    private fun showCustomToast(message: String, view: View) {

        val layout = layoutInflater.inflate(
            R.layout.custom_toast_layout,
            view.findViewById(R.id.toast_layout_root)
        )

        // set text to Toast TextView
        val text = layout.findViewById<TextView>(R.id.tv_custom_text)
        text.text = message
        val toast = Toast(view.context)
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

}
