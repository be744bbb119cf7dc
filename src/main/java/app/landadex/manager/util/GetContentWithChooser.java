/*
 * Launches a titled chooser over an ACTION_GET_CONTENT request for openable content of the given
 * MIME types, and returns the picked Uri or null.
 */
package app.landadex.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GetContentWithChooser extends ActivityResultContract<String[], Uri> {
    public final String chooserTitle;

    public GetContentWithChooser(@NonNull String chooserTitle) {
        this.chooserTitle = chooserTitle;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String[] input) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(input.length == 1 ? input[0] : "*/*");
        if (input.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, input);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, chooserTitle);
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled pick or an absent intent yields null.
        return (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;
    }
}
