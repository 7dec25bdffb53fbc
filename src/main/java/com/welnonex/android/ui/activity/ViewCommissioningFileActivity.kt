/*
 * Displays an image file from the app's external "report" directory, named by the "file_name"
 * string inside the "bundle" extra that startActivity attaches. The file is turned into a content
 * URI through the FileProvider authority made of the package name plus ".files" and set on the
 * image view. A missing or blank name leaves the view empty, and the back button just finishes the
 * activity.
 */
package com.welnonex.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.welnonex.android.R
import com.welnonex.android.databinding.ActivityViewCommissioningFileBinding
import java.io.File

class ViewCommissioningFileActivity : BaseLoggedInActivity() {
    private lateinit var binding: ActivityViewCommissioningFileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_commissioning_file)

        val imageName = intent.getBundleExtra("bundle")?.getString("file_name", "") ?: ""
        if(imageName.isNotBlank()){
            val imageFile = File(this.getExternalFilesDir("report")!!.path + "/" + imageName)
            val contentUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".files", imageFile)
            binding.ivFile.setImageURI(contentUri)
        }

        binding.actionbarBack.setOnClickListener {
            finish()
        }
    }

    companion object{
        /**
         * The bundle is optional; when it is left out, the screen opens with no image.
         */
        fun startActivity(activity: Activity, bundle: Bundle? = null){
            val i = Intent(activity, ViewCommissioningFileActivity::class.java)
            bundle?.let { i.putExtra("bundle", it) }
            activity.startActivity(i)
        }
    }
}
