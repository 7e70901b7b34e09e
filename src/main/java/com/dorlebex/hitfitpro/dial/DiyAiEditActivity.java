/*
 * Shows one photo so the user can refine it, then sends it off for AI watch-face generation. The
 * photo's path arrives in the launching intent's "data" bundle. onCreate styles and wires the
 * buttons, decodes the photo upright from its EXIF orientation and gives the bitmap to
 * DiyImageSelectView. Add and delete act on that view. Generate shows a loading dialog and asks
 * the view for results. A non-empty result list is sent as JSON under "dataList" to
 * DialAIListActivity, and this screen closes. Retry reopens DiyAIActivity.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import exif.ExifReader;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.view.DiyImageSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.io.File;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DiyAiEditActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mBack;

    public TextView mTopBg;
    public TextView mGenerate;
    public TextView mRetry;
    public ImageView mDelete, mAdd;
    public DiyImageSelectView mSelectView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_ai_edit);
        mSelectView = findViewByIds(R.id.view_select);
        mBack = findViewByIds(R.id.iv_back);
        mBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        mTopBg = findViewByIds(R.id.view_bg_top);
        mDelete = findViewByIds(R.id.iv_delete);
        mAdd = findViewByIds(R.id.iv_add);
        mAdd.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        mGenerate = findViewByIds(R.id.tv_generate);
        mRetry = findViewByIds(R.id.tv_retry);
        mTopBg.setBackgroundColor(SkinCompatResources.getColor(this, R.color.color_black));
        mBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // The generate and retry buttons get the same shape, with 22dp converted to pixels as the
        // second argument. They differ only in the skin colour passed last.
        mGenerate.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(this,
                22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        mRetry.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(this,
                22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.color_white)));
        mBack.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mGenerate.setOnClickListener(this);
        mRetry.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        // finish() does not stop onCreate, so the null check below is what keeps the decoding code
        // from running without a bundle.
        if (data == null) {
            finish();
        }
        if (data != null) {
            // The bundle must carry the image path under the "filePath" key.
            String rawablePath = data.getString("filePath");

            File file = new File(rawablePath);
            // Gives 0, 90, 180 or 270, so a photo without a rotation tag is decoded as is.
            int degree = readPictureDegree(rawablePath);
            Bitmap bitmap1;
            if (degree == 0) {
                bitmap1 = BitmapFactory
                        .decodeFile(file.getAbsolutePath());

            } else {
                Matrix matrix = new Matrix();
                // The matrix only rotates. createBitmap then builds a new bitmap, swapping width
                // and height for 90 or 270, so a 4000x3000 image rotated 90 becomes 3000x4000.
                // Passing true smooths the resampling.
                matrix.postRotate(degree);
                bitmap1 = BitmapFactory
                        .decodeFile(file.getAbsolutePath());
                bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0,
                        bitmap1.getWidth(),
                        bitmap1.getHeight(), matrix, true);
            }

            mSelectView.setBitmap(bitmap1);

        }
    }

    /**
     * Maps the EXIF orientation tag read by ExifReader to clockwise degrees. Only the three plain
     * rotation values produce a non-zero result. Normal, mirrored or transposed orientations give
     * 0, and so does any exception while reading, which is only printed.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifReader reader = new ExifReader(path);

            int orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_add) {
            mSelectView.addImage();
        } else if (view.getId() == R.id.iv_delete) {
            mSelectView.deleteImage();
        } else if (view.getId() == R.id.tv_generate) {
            // The loading dialog stays up until the callback below dismisses it.
            if (mSelectView != null) {
                showLoadingDialog();
                mSelectView.generate(new DiyImageSelectView.OnDataCallBack() {
                    @Override
                    public void onDataCallBack(List data) {
                        Log.d(TAG, "onDataCallBack: ");
                        // The result is posted through the activity's handler before touching
                        // dialogs or starting activities.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                                // On a null or empty result the dialog is dismissed and the user
                                // stays on this screen with no further message.
                                if (data == null || data.size() == 0) {
                                    return;
                                }
                                Log.d(TAG, "onDataCallBack: " + new Gson().toJson(data));
                                Intent intent = new Intent(DiyAiEditActivity.this, DialAIListActivity.class);
                                Log.d(TAG, "run: dataList " + data);
                                // The list goes to the next screen as a Gson JSON string rather
                                // than as objects, so the receiver must parse "dataList".
                                intent.putExtra("dataList", new Gson().toJson(data));
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                });
            }
        } else if (view.getId() == R.id.tv_retry) {
            // Retry starts a new DiyAIActivity and closes this edit screen instead of going back.
            startActivity(new Intent(this, DiyAIActivity.class));
            finish();
        }
    }
}
