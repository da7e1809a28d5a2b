/*
 * Turns a stored result image into a watermarked JPEG copy and sends it to the gallery, a chosen
 * app, the Facebook share dialog or the system chooser. Each entry point first calls
 * addWatermarkToImage, which writes a new file under the cache directory. That file is then
 * wrapped in a FileProvider content URI, which the receiving app or the MediaStore copy reads
 * from. App-specific sharing looks up SharedContentApps by action and records analytics. When the
 * app is missing or fails to start, it falls back to the chooser and, failing that, to a toast.
 */
package com.telnozo.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.provider.MediaStore
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.FileProvider
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.telnozo.ai.R
import com.telnozo.model.ShareAction
import com.telnozo.model.ShareMenuItem
import com.telnozo.utils.isPackageInstalled
import com.telnozo.utils.mimeTypeOf
import com.telnozo.utils.showToast
import java.io.File
import java.io.FileOutputStream

@Suppress("DEPRECATION")
object ShareManager {

    /**
     * Builds the share menu in a fixed order, Download first and Delete last; in doShareAction,
     * Delete falls into the else branch.
     */
    fun getShareActionItems(context: Context) = listOf(
        ShareMenuItem(
            action = ShareAction.Download,
            text = context.getString(R.string.share_download),
            icon = R.drawable.ic_save,
        ),
        ShareMenuItem(
            action = ShareAction.Instagram,
            text = context.getString(R.string.share_instagram),
            icon = R.drawable.ic_instagram,
        ),
        ShareMenuItem(
            action = ShareAction.TikTok,
            text = context.getString(R.string.share_tiktok),
            icon = R.drawable.ic_tiktok,
        ),
        ShareMenuItem(
            action = ShareAction.WhatsApp,
            text = context.getString(R.string.share_whatsapp),
            icon = R.drawable.ic_whatsapp,
        ),
        ShareMenuItem(
            action = ShareAction.Facebook,
            text = context.getString(R.string.share_facebook),
            icon = R.drawable.ic_facebook,
        ),
        ShareMenuItem(
            action = ShareAction.Native,
            text = context.getString(R.string.share_more),
            icon = R.drawable.ic_share,
        ),
        ShareMenuItem(
            action = ShareAction.Delete,
            text = context.getString(R.string.delete_project),
            icon = R.drawable.ic_delete,
        ),
    )

    /**
     * Watermarking runs before the branch is chosen, so an undecodable resultImagePath makes every
     * action return silently.
     */
    fun doShareAction(
        shareAction: ShareAction,
        activity: Activity,
        resultImagePath: String,
        baseImagePath: String,
    ) {
        val context = activity

        val imageFile = addWatermarkToImage(
            context = context,
            imagePath = resultImagePath,
            watermarkText = activity.getString(R.string.watermark),
        ) ?: return

        // The authority must match the FileProvider declared for the app, and the cache subfolder
        // used by addWatermarkToImage must be among its exposed paths, or getUriForFile throws.
        val watermarkedUri = FileProvider.getUriForFile(
            context, "com.telnozo.clothes.provider", imageFile
        )

        when (shareAction) {
            ShareAction.Download -> {
                // Only the second insert shows a toast, and only when the first save succeeded.
                val resultSaved = insertImageIntoGallery(context, watermarkedUri)
                // The base image is saved without a watermark, straight from baseImagePath, so it
                // too must sit under a path the provider exposes.
                val baseImageUri = FileProvider.getUriForFile(
                    context,
                    "com.telnozo.clothes.provider",
                    File(baseImagePath),
                )
                insertImageIntoGallery(context, baseImageUri, showSuccessToast = resultSaved.isSuccess)
            }

            ShareAction.Instagram -> internalShareToApp(context, shareAction, watermarkedUri)
            ShareAction.TikTok -> internalShareToApp(context, shareAction, watermarkedUri)
            ShareAction.WhatsApp -> internalShareToApp(context, shareAction, watermarkedUri)
            ShareAction.Facebook -> shareToFacebook(activity, watermarkedUri)
            ShareAction.Native -> context.shareChooserIntent(watermarkedUri)
            else -> {} // no op.
        }
    }

    /**
     * Shares the watermarked image to the target of shareAction through doShareAction (which reads
     * the base image only for Download). A missing image does nothing.
     */
    fun shareImage(activity: Activity, imagePath: String?, shareAction: ShareAction = ShareAction.Native) {
        doShareAction(shareAction, activity, imagePath ?: return, baseImagePath = "")
    }

    /**
     * Saves the watermarked image to the gallery and shows the saved toast. A missing or
     * undecodable image does nothing.
     */
    fun saveImage(activity: Activity, imagePath: String?) {
        val imageFile = addWatermarkToImage(
            context = activity,
            imagePath = imagePath ?: return,
            watermarkText = activity.getString(R.string.watermark),
        ) ?: return
        insertImageIntoGallery(
            activity,
            FileProvider.getUriForFile(activity, "com.telnozo.clothes.provider", imageFile),
            showSuccessToast = true,
        )
    }

    private fun internalShareToApp(
        context: Context,
        shareAction: ShareAction,
        watermarkedUri: Uri,
    ) {
        // Only actions with a SharedContentApps entry are handled; any other action returns
        // without feedback.
        val sharedApp = SharedContentApps.entries.firstOrNull {
            it.shareAction == shareAction
        } ?: return

        val result = shareTargetApps(
            context = context,
            app = sharedApp,
            uriFile = watermarkedUri,
        )

        // Fall back to the system chooser when the target app can't be used
        val recovered = result.recoverCatching {
            // Runs only when shareTargetApps failed, either because the package is not installed
            // or because startActivity threw; if the chooser throws here too, recovered becomes a
            // failure.
            AnalyticsManager.register("Share - App Missing", "App Missing" to sharedApp.shareMissingMetricEvent)
            context.shareChooserIntent(watermarkedUri)
        }

        recovered.onFailure {
            // The toast names the enum constant of the action, for example WhatsApp, formatted
            // into the app_not_found string.
            val msg = context.getString(R.string.app_not_found, sharedApp.shareAction.name)
            context.showToast(msg, Toast.LENGTH_LONG)
        }
    }

    private fun shareToFacebook(activity: Activity, uriFile: Uri) {
        val photo = SharePhoto.Builder()
            .setImageUrl(uriFile)
            .build()

        val content = SharePhotoContent.Builder().addPhoto(photo).build()

        // If the SDK can't present photo content, the same URI goes to the generic chooser
        // instead.
        if (ShareDialog.canShow(SharePhotoContent::class.java)) {
            ShareDialog(activity).show(content)
        } else {
            activity.shareChooserIntent(uriFile)
        }
    }

    private fun shareTargetApps(
        context: Context,
        app: SharedContentApps,
        uriFile: Uri,
    ): Result<Unit> {
        // The touched event is recorded before the install check, so it counts taps even when the
        // app is missing.
        AnalyticsManager.register(app.shareMetricEvent)

        val isInstalled = context.isPackageInstalled(app.packageName)
        if (!isInstalled) {
            // An ActivityNotFoundException stands for the missing-app case, so the caller's
            // recoverCatching handles it like a failed launch.
            return Result.failure(ActivityNotFoundException())
        }

        return runCatching {
            context.shareToAppIntent(uriFile, app.packageName)
        }
    }

    private fun createShareIntent(uriFile: Uri, mimeType: String): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            // Assigning flags replaces any others; the read grant lets the receiver open the
            // content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(uriFile, mimeType)
            // The URI is set both as data and as EXTRA_STREAM, so receivers that read either one
            // find the image.
            putExtra(Intent.EXTRA_STREAM, uriFile)
        }
    }

    private fun Context.shareToAppIntent(uriFile: Uri, packageName: String) {
        // Falls back to image/jpeg when the type can't be resolved, which matches the JPEG written
        // by addWatermarkToImage.
        val intent = createShareIntent(uriFile, mimeTypeOf(uriFile) ?: "image/jpeg")
        // Restricting the package sends the intent straight to that app; startActivity throws
        // ActivityNotFoundException if the app has no matching activity.
        intent.setPackage(packageName)
        startActivity(intent)
    }

    private fun Context.shareChooserIntent(uriFile: Uri) {
        val intent = createShareIntent(uriFile, mimeTypeOf(uriFile) ?: "image/jpeg")
        startActivity(Intent.createChooser(intent, getString(R.string.common_share)))
    }

    private fun insertImageIntoGallery(
        context: Context,
        uri: Uri,
        showSuccessToast: Boolean = false,
    ): Result<Uri> {
        val contentResolver = context.contentResolver

        val contentValues = ContentValues().apply {
            // One timestamp feeds all fields: for example, 1700000000123 ms gives the name
            // 1700000000123.jpg, DATE_ADDED 1700000000 in seconds and DATE_TAKEN in milliseconds.
            val currentTimeMillis = System.currentTimeMillis()
            put(MediaStore.Images.Media.TITLE, "$currentTimeMillis.jpg")
            put(MediaStore.Images.Media.DISPLAY_NAME, "$currentTimeMillis.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000)
            put(MediaStore.Images.Media.DATE_TAKEN, currentTimeMillis)
        }

        return kotlin.runCatching {
            // A null row URI, a null stream hit by !! and an I/O error all become a failed Result
            // instead of propagating.
            val newUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw Exception("No se pudo insertar en la galería")
            // The destination row is opened before the source, and use closes both streams even
            // when the copy throws.
            contentResolver.openOutputStream(newUri)!!.use { output ->
                contentResolver.openInputStream(uri)!!.use { input ->
                    input.copyTo(output)
                }
            }
            newUri
        }.onSuccess {
            // The toast appears only after the copy has finished; a failure prints the stack trace
            // and shows nothing.
            if (showSuccessToast) {
                Toast.makeText(context, context.getString(R.string.saved_image), Toast.LENGTH_SHORT).show()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    private fun addWatermarkToImage(
        context: Context,
        imagePath: String,
        watermarkText: String,
        textSizeSp: Float = 20f,
        paddingDp: Float = 14f
    ): File? {
        // A missing or undecodable file yields null, which callers use to stop quietly.
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return null
        // Canvas needs a mutable bitmap, so the pixels are copied into a new mutable ARGB_8888
        // bitmap.
        val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        
        val canvas = Canvas(mutableBitmap)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // Converts sp to pixels with the device metrics, so the default 20 sp becomes 60 px on
            // a display scaling by 3.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSizeSp,
                context.resources.displayMetrics
            )
            // Alpha is set after color because setting color also sets alpha to 255 and would undo
            // it.
            alpha = 153 // 60% opaque
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            paddingDp,
            context.resources.displayMetrics
        )

        val x = padding
        // y is the text baseline: with 14 dp = 42 px and a 1000 px tall image, the text starts 42
        // px from the left and rests on y = 958, and descenders may drop below it.
        val y = mutableBitmap.height - padding

        canvas.drawText(watermarkText, x, y, paint)

        // mkdirs does nothing when the folder already exists.
        val file = File(context.cacheDir, "shared_watermark").apply { mkdirs() }
        // The millisecond timestamp gives calls made at different moments separate files, so an
        // earlier copy isn't overwritten.
        val outputFile = File(file, "image_with_watermark_${System.currentTimeMillis()}.jpg")

        // JPEG at quality 95 drops the alpha channel; use closes the stream before the file is
        // returned.
        FileOutputStream(outputFile).use { out ->
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
        }

        return outputFile
    }

    /**
     * Maps each app-specific action to the package that shareTargetApps checks and targets, and to
     * the two analytics labels it records.
     */
    enum class SharedContentApps(
        val packageName: String,
        val shareAction: ShareAction,
        val shareMetricEvent: String,
        val shareMissingMetricEvent: String,
    ) {
        Whatsapp(
            packageName = "com.whatsapp",
            shareAction = ShareAction.WhatsApp,
            shareMetricEvent = "Share - Whatsapp Touched",
            shareMissingMetricEvent = "whatsapp",
        ),

        Facebook(
            packageName = "com.facebook.katana",
            shareAction = ShareAction.Facebook,
            shareMetricEvent = "Share - Facebook Touched",
            shareMissingMetricEvent = "facebook",
        ),

        Instagram(
            packageName = "com.instagram.android",
            shareAction = ShareAction.Instagram,
            shareMetricEvent = "Share - Instagram Touched",
            shareMissingMetricEvent = "instagram",
        ),

        Tiktok(
            packageName = "com.zhiliaoapp.musically",
            shareAction = ShareAction.TikTok,
            shareMetricEvent = "Share - TikTok Touched",
            shareMissingMetricEvent = "tiktok",
        )
    }
}
