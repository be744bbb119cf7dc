package app.landadex.manager.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.activity.result.contract.ActivityResultContract

class RequestManageStorageContract(
    private val forceLaunch: Boolean = false,
) : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String) =
        allFilesAccessSettingsIntent(context)

    /**
     * If this method returns a non-null [SynchronousResult],
     * the contract isn't launched and the SynchronousResult is returned as is,
     * otherwise the contract is launched.
     *
     * A contract can override this method to avoid launching an unnecessary
     * activity in case the activity can return a result without actually being launched.
     */
    override fun getSynchronousResult(
        context: Context,
        input: String
    ) = if (forceLaunch)
        null
    else
        if (Environment.isExternalStorageManager())
            SynchronousResult(true)
        else
            null

    override fun parseResult(resultCode: Int, intent: Intent?) =
        Environment.isExternalStorageManager()
}
