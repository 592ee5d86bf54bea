/*
 * Adds picture input to BaseActivity. showCameraDialog records a caller key and offers gallery or
 * camera, and each path first asks for runtime permissions before starting an external activity.
 * onActivityResult hands the chosen image to CropImage with ImageCropActivity: the picked URI for
 * the gallery, or the temp file the camera wrote. On a successful crop it calls doIamageBitmap
 * with the cropped path, its file name and the stored key. key and mTempFile carry state across
 * these asynchronous round trips, so one request should finish before the next starts.
 */
package com.obdario.yhhd.client.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.obdario.yhhd.client.config.SdcardConfig;
import com.obdario.yhhd.client.dialogfragment.BottomDialogFragment;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

/**
 * 相机相关基类
 */
public abstract class BaseCameraActivity<V, P extends BasePresenter<V>> extends BaseActivity<V, P> {
    /**
     * Matched in onActivityResult alongside CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE to tell
     * gallery, camera and crop results apart.
     */
    private static final int REQUEST_CODE_GALLERY = 1005;
    private static final int REQUEST_CODE_CAMERA = 1006;
    /**
     * Opaque value from the caller, handed back unchanged to doIamageBitmap.
     */
    private int key;
    /**
     * Set when the camera starts and read when its result arrives; after a crop it points at the
     * cropped file.
     */
    private File mTempFile;
    /**
     * Position 0 picks from the gallery and 1 takes a photo; 2 matches neither branch in the
     * listener, so nothing runs.
     */
    private String[] mStringItems = {"从相册选择", "拍照", "取消"};

    /**
     * 显示相机Dialog
     */
    public void showCameraDialog(int key) {
        this.key = key;
        mDialogFactory.showBottomListDialog(mStringItems, true, new BottomDialogFragment.ListDialogListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    pickPhoto();
                } else if (position == 1) {
                    takePhoto();
                }
            }
        });
    }

    private void pickPhoto() {
        //6.0权限禁忌
        RxPermissions rxPermissions = new RxPermissions(this);
        // Proceeds only when the emitted flag and a direct permission check both report the
        // permission granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Will always be true if the API level is lower than 23.
                if (aBoolean && ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pickGallery();
                }
            }
        });
    }

    private void takePhoto() {
        //6.0权限禁忌
        RxPermissions rxPermissions = new RxPermissions(this);
        // Both permissions are requested together, and each is checked again before the camera
        // starts.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean && ActivityCompat.checkSelfPermission(BaseCameraActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(BaseCameraActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    takeCamera();
                }
            }
        });
    }

    private boolean ismExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        // Returns true only when the state is MEDIA_MOUNTED.
        if(Environment.MEDIA_MOUNTED.equals(state)){
            return true;
        }
        return false ;
    }

    private void pickGallery() {
        if(ismExternalStorageWriteable() == false){
            showToast("SD卡不存在,无法访问相册!");
            return ;
        }
        //从相册选择
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    private void takeCamera() {
        if(ismExternalStorageWriteable() == false){
            showToast("SD卡不存在,无法拍照!");
            return ;
        }
        //拍照
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mTempFile = new File(SdcardConfig.PHOTO_FOLDER,getPhotoFileName());
        // The camera app writes the image into this file, which is why the result branch below
        // reads mTempFile instead of the returned Intent.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
        startActivityForResult(cameraintent, REQUEST_CODE_CAMERA);
    }


    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name is an underscore, an eight-digit date, an underscore and a six-digit 24-hour
        // time, then .jpg; two photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY){
                // A gallery result without data has no image URI to crop.
                if (data == null) {
                    return;
                }
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMultiTouchEnabled(true)
                        .start(this, ImageCropActivity.class);
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                CropImage.activity(Uri.fromFile(mTempFile))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMultiTouchEnabled(true)
                        .start(this, ImageCropActivity.class);
            }
        }
        // Kept outside the RESULT_OK block so that a crop error code still reaches the error
        // branch.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped output replaces the camera temp file, and its name is passed on with
                // the path.
                mTempFile = new File(result.getUri().getPath());
                doIamageBitmap(result.getUri().getPath(),mTempFile.getName(),key);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast("剪裁失败!");
            }
        }
    }
    public abstract void doIamageBitmap(String imagePath,String filename, int key);
}
