package com.prisario.photoeditor.manager;

import java.util.List;

/** What an app hosting the editors hears of the pictures an editor saved. */
public interface PhotoSaveListener {

    void onPhotoSaved(List<String> paths);
}
