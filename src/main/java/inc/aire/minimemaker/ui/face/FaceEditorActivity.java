/*
 * Screen that lets the user crop the editor's current image to an oval face area and write it
 * back. onCreate binds the views, then setupFaceUi loads the shared EditorImageHolder bitmap into
 * both preview views, shows the crop view and wires the title bar buttons. Confirming from the
 * title bar or a tool button saves the oval crop into the holder and returns RESULT_OK with the
 * launching intent. Back deletes a temporary file and returns RESULT_CANCELED. EditorImageHolder
 * is the state shared with the screen that opened this one.
 */
package inc.aire.minimemaker.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.ui.TouchView;
import inc.aire.minimemaker.ui.gallery.image_editor.EditorImageHolder;

import java.io.File;

/**
 * 이미지 편집 메인 화면 - 얼굴인식
 */

public class FaceEditorActivity extends BaseActivity {

    /**
     * Path of a temporary file; deleteTempFile removes it and onActivityResult returns it as the
     * face_result_path extra.
     */
    String imagePath;

    private Bitmap previewBitmap;           // 미리보기 bitmap
    private Bitmap cutBitmap;           // 잘라 붙이기 bitmap
    private Bitmap minimeBitmap;        // 미니미 만들기 bitmap

    @BindView(R.id.preview_layout)
    ViewGroup previewLayout;        // overl시 미리보기 이미지.

    @BindView(R.id.minime_preview_layout)
    ViewGroup minimePreviewLayout;      // 미니미 만들기 preveiw 영역

    @BindView(R.id.cut_preview_layout)
    ViewGroup cutPreviewLayout;       // 잘라 붙이기 preview 영역

    @BindView(R.id.minime_preview)
    TouchView minimeImageView;     // 미니미 만들기 preview 이미지

    @BindView(R.id.cut_preview)
    CropImageView cropImageView;     // 잘라 붙이기 crop view

    private Bitmap croppedBitmap;
    private ImageView ovalView;

    /**
     * Any flag other than modeOff shows the crop view and hides the minime view, and only modeOff
     * does the reverse; setupFaceUi passes modeOn.
     */
    private void showPreview(int modeFlag) {
        if (modeFlag == StickerLists.ModeFlags.modeOff) {
            minimePreviewLayout.setVisibility(View.VISIBLE);
            cutPreviewLayout.setVisibility(View.GONE);
        } else {
            minimePreviewLayout.setVisibility(View.GONE);
            cutPreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {


        initPlaceholder();
        // 상단 메뉴 초기화
        setupFaceUi();
    }

    private void initPlaceholder() {

    }

    private void setupFaceUi() {

        titleBar.setTitleRes(R.string.image_crop_face_title);
        ovalView = findViewById(R.id.oval_view);



        if (getIntent() != null) {
            // With auto zoom off, the image keeps its scale while the oval crop window is moved or
            // resized.
            cropImageView.setAutoZoomEnabled(false);
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            cropImageView.setFixedAspectRatio(true);


            cropImageView.setImageBitmap(EditorImageHolder.getInstance().getCurrentBitmap());
            minimeImageView.setImageBitmap(EditorImageHolder.getInstance().getCurrentBitmap());
        }

        showPreview(StickerLists.ModeFlags.modeOn);


        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);


        // 얼굴 확인
        titleBar.rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish();
            }
        });

        // 얼굴 취소
        titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 자른 이미지를 oval 로 변환하여 저장.
     *
     * @return 결과값.
     */
    private boolean saveCroppedImage() {
        // Returns false without touching the holder when the crop view is not bound, when the
        // minime preview is showing, or when the oval conversion yields null; the toasts appear
        // only if StickerLists.enabled.
        if (cropImageView == null) {
            if (StickerLists.enabled) {
                Toast.makeText(FaceEditorActivity.this, "저장 에러", Toast.LENGTH_SHORT).show();

            }
            return false;
        }

        if (minimePreviewLayout.getVisibility() == View.VISIBLE) {
            if (StickerLists.enabled) {
                Toast.makeText(FaceEditorActivity.this, "구현 예정", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            // getCroppedImage gives the area under the crop window and toOvalBitmap masks it to an
            // oval. The result replaces the holder's current bitmap, so a caller reading the
            // holder after RESULT_OK gets the cropped image.
            croppedBitmap = com.theartofdev.edmodo.cropper.CropImage
                    .toOvalBitmap(cropImageView.getCroppedImage());

            if (croppedBitmap == null) {
                if (StickerLists.enabled) {
                    Toast.makeText(FaceEditorActivity.this, "저장 에러", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        EditorImageHolder.getInstance().setCurrentBitmap(croppedBitmap);

        return true;
    }


    /**
     * 임시로 만든 파일을 삭제.
     */
    private void deleteTempFile() {
        // Does nothing when imagePath is null or the file is already gone; after deleting, the
        // media scanner broadcast for the file URI updates the media index.
        if (imagePath != null) {
            File tempFile = new File(imagePath);
            if (tempFile.exists()) {
                tempFile.delete();
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + imagePath)));
            }
        }
    }


    /**
     * 자른 이미지를 저장하고 성공하면 액티비티 종료.
     */
    private void confirmAndFinish() {
        // The caller's intent is returned as the result data, so any next_tool extra put by a tool
        // button travels back with it; on failure the screen stays open.
        boolean success = saveCroppedImage();
        if (!success) {
            return;
        }

        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 104 is the only one handled: success returns imagePath to this screen's
        // caller, and any other result cancels through onBackPressed, which also deletes the temp
        // file.
        switch (requestCode) {
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    getIntent().putExtra("face_result_path", imagePath);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    onBackPressed();
                }
                break;

            default:
                break;
        }
    }

    /*=======================================================================
     *                 BaseActivity 구현
     *=======================================================================*/
    @Override
    public void onBackPressed() {
        deleteTempFile();

        // The canceled result is set before super.onBackPressed finishes the activity, so the
        // caller receives it.
        setResult(Activity.RESULT_CANCELED, null);
        super.onBackPressed();
    }

    /**
     * On a saved crop the hub opens the next editor task that the result names; if saving fails,
     * this screen stays.
     */
    public void onClickImageBrightness(View view) {
        // The extra stays on the intent even if saving fails, so a later successful confirm from
        // the title bar returns the same next_tool value.
        getIntent().putExtra("next_tool", 107);
        confirmAndFinish();
    }

    public void onClickImageCrop(View view) {
        getIntent().putExtra("next_tool", 106);
        confirmAndFinish();
    }

    public void onClickImageFace(View view) {

    }

    public void onClickImageFilter(View view) {
        getIntent().putExtra("next_tool", 109);
        confirmAndFinish();

    }

    public void onClickImageRotate(View view) {
        getIntent().putExtra("next_tool", 108);
        confirmAndFinish();
    }


    /*=======================================================================
    *                 Life Cycle
    *=======================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind looks up the annotated views in it, and
        // initViews then relies on those bound fields.
        setContentView(R.layout.face_editor_layout);
        ButterKnife.bind(this);

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // croppedBitmap is not recycled here; it is the same object stored in EditorImageHolder,
        // so recycling it would invalidate the holder's image.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        if (cutBitmap != null) {
            cutBitmap.recycle();
            cutBitmap = null;
        }

        if (minimeBitmap != null) {
            minimeBitmap.recycle();
            minimeBitmap = null;
        }
    }
}
