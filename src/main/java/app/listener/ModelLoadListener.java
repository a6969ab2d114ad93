/*
 * Reports a loaded BackgroundInfo, or an error carrying an ImageObject instead.
 */
package app.listener;

import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.database.model.memorytemplate.ImageObject;

public interface ModelLoadListener {
    void onModelLoaded(BackgroundInfo modelItem);

    void onModelError(ImageObject item);
}
