package com.obdario.yhhd.client.common;

import com.theartofdev.edmodo.cropper.CropImageActivity;

/**
 * The app's crop screen, started by BaseCameraActivity and BaseCameraFragment. It is the cropper's
 * screen as it is, declared under the app's own package.
 */
public class ImageCropActivity extends CropImageActivity {
}
