/*
 * Runs one action chosen by tag against a target and a payload that are fixed at construction.
 * Most branches cast target to an activity, or to a holder that points to one, and cast payload to
 * a bitmap, file, path, uri, list or intent, so each tag must be paired with the right types or
 * the cast throws ClassCastException. Several branches chain together: one does the work and then
 * posts a new instance with another tag, passing itself as target, so that the follow-up can reach
 * both the original target and the original payload. Any tag outside 0 to 28 reaches the default
 * branch, which decodes an image picked through an Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.obletix.MemeGenerator.R;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.export.ui.ExportActivityUnified;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.util.ArrayList;

public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the branch of run; values 0 to 28 have their own cases, and every other value,
     * negatives included, takes the default branch.
     */
    public final int tag;
    /**
     * Object the chosen branch acts on; the type it is cast to depends on tag, and for tags 9 and
     * 23 it is another UiTaskRunnable.
     */
    public final Object target;
    public final Object payload;


    public UiTaskRunnable(Runnable r, File file, String value, int tag) {
        this.

                tag = tag;
        this.

                target = r;
        this.

                payload = value;

    }

    public UiTaskRunnable(int tag, Object target, Object payload) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = tag;
        // Declared outside the switch so that the catch blocks of tag 11 can delete whatever file
        // had been chosen before the failure.
        File file = null;
        switch (i) {
            case 0: {
                DispatchRunnable3 targetC = (DispatchRunnable3) target;
                EffectsActivity c = (EffectsActivity) targetC.owner;
                Bitmap bitmap = (Bitmap) payload;
                c.imageView.setImageBitmap(bitmap);
                // The old preview is recycled before the field is replaced, so it must not be
                // drawn again; previousBitmap is then pointed at originalBitmap.
                c.previewBitmap.recycle();
                c.previewBitmap = bitmap;
                c.previousBitmap = c.originalBitmap;
            }

            break;
            case 1: {
                Uri uri = Uri.fromFile((File) payload);
                EffectsActivity c = ((EffectDoneRunnable) target).activity;
                // Builds the share intent with meme id -1 and a fixed name; tag 15 instead passes
                // the real meme id and its encoded name.
                Intent intent = FileCopier.buildIntent(c.activity, uri, c.isPicker, c.noBorder, -1, "ZomboMeme", c.shareSource);
                FileCopier.launchIntent(c.activity, intent);
            }

            break;
            case 2: {
                MultiTypeHolder holder = (MultiTypeHolder) target;
                EffectsActivity c = (EffectsActivity) holder.owner;
                String path = (String) payload;
                // Progress is shown on the calling thread before the effect job with tag 1 starts
                // on a new thread.
                c.showProgress();
                new Thread(new EffectsTaskRunnable(c, path, 1)).start();
            }

            break;
            case 3: {
                String path = (String) payload;
                // Requests garbage collection and posts EffectDoneRunnable tag 5 to the UI thread
                // before any sharing starts.
                System.gc();
                EffectsActivity c = ((EffectDoneRunnable) target).activity;
                c.runOnUiThread(new EffectDoneRunnable(c, 5));
                // shareTarget 1 is the generic route: picker mode returns the image to the caller,
                // otherwise a chooser opens. Values 2 to 5 each send to one fixed package, and any
                // other value does nothing.
                int shareTarget = c.shareTarget;
                if (shareTarget != 1) {
                    if (shareTarget == 2) {
                        ActivityUtils.shareWithPackage(c.activity, path, "com.facebook.katana");
                    } else if (shareTarget == 3) {
                        ActivityUtils.shareWithPackage(c.activity, path, "com.instagram.android");
                    } else if (shareTarget == 4) {
                        ActivityUtils.shareWithPackage(c.activity, path, "com.facebook.orca");
                    } else if (shareTarget == 5) {
                        ActivityUtils.shareWithPackage(c.activity, path, "com.twitter.android");
                    }
                } else if (c.isPicker) {
                    ImageUtils.setResultImageAndFinish(c.activity, path);
                } else {
                    ActivityUtils.shareWithChooser(c.activity, path);
                }
            }
            break;
            case 4: {
                ExportActivityEmpty c = ((ExportEmptyHolder) target).activity;
                // EffectsActivity callback tag 3 is queued on the UI thread first; the report text
                // is then built and shown with mode 1 when isForHelp is set, and mode 2 otherwise.
                c.runOnUi(new ExportCallback(c, 3));
                String text = ((ExportSource) payload).buildReport(c.activity);
                AppHelper2.showImportReport(c.activity, text, c.isForHelp ? 1 : 2);
            }
            break;
            case 5: {
                Activity c = ((ExportCallback) target).activity;
                Intent intent = new Intent();
                Uri uri = (Uri) payload;
                // A null uri ends in RESULT_CANCELED with an empty intent; in both cases the
                // activity finishes afterwards.
                if (uri != null) {
                    intent.setData(uri);
                    // The read grant lets the caller read the returned uri.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    c.setResult(Activity.RESULT_OK, intent);
                } else {
                    c.setResult(Activity.RESULT_CANCELED, intent);
                }
                c.finish();
            }

            break;
            case 6: {
                ExportActivityUnified targetC = (ExportActivityUnified) target;
                // The export runs synchronously and its result is stored before two UI runnables
                // are queued in order: ExportUnifiedCallback tag 2, then DispatchRunnable tag 29
                // holding this instance.
                targetC.exportResult = AppHelper2.exportMemes(targetC.activity, (ExportSettings) payload);
                targetC.runOnUi(new ExportUnifiedCallback(targetC, 2));
                targetC.runOnUi(new DispatchRunnable(this, 29));
            }

            break;
            case 7: {
                ExportActivityUnified c = ((ExportHolder) target).activity;
                c.runOnUi(new ExportUnifiedCallback(c, 2));
                String text = ((ExportSource) payload).buildReport(c.activity);
                AppHelper2.showImportReport(c.activity, text, 0);
            }

            break;
            case 8: {
                // remove the draw listener
                ConfigManager c = ConfigManager.getInstance();
                // Checks the thread first, because the steps below change the view tree observer.
                ThreadUtils.assertMainThread();
                // Sets the drawn flag, marks the tracker finished, removes the payload listener
                // from the view, and then clears the tracker's listener list.
                c.drawn.set(true);
                ((DrawListenerHolder) target).tracker.finished = true;
                ((DrawListenerHolder) target).view.getViewTreeObserver().removeOnDrawListener((DrawListenerHolder) payload);
                ((DrawListenerHolder) target).tracker.listeners.clear();
            }

            break;
            case 9: {
                // Posted by tag 10 with itself as target, so targetC.target is the font editor
                // activity and targetC.payload is the font to scroll to.
                UiTaskRunnable targetC = (UiTaskRunnable) target;
                FontEditorActivityV2 c = (FontEditorActivityV2) targetC.target;
                c.fontList.clear();
                c.fontList.addAll((ArrayList<CustomFontInfo>) payload);
                // add empty space
                for (int emptyI = 0; emptyI < c.emptyItemCount; emptyI++) {
                    // Each placeholder has an empty name, a null second argument and -1, and is
                    // flagged isPlaceholder; emptyItemCount of them are appended after the real
                    // fonts.
                    CustomFontInfo cf = new CustomFontInfo("", null, -1);
                    cf.isPlaceholder = true;
                    c.fontList.add(cf);
                }
                c.adapter.notifyDataSetChanged();
                if (c.fontList != null && c.emptyView != null) {
                    // Placeholders are always appended, so a size no larger than emptyItemCount
                    // means there are no real fonts. For example, with emptyItemCount 2 and no
                    // fonts the size is 2, so the empty view is shown and the list is hidden.
                    if (c.fontList.size() <= c.emptyItemCount) {
                        c.emptyView.setVisibility(View.VISIBLE);
                        c.recyclerView.setVisibility(View.GONE);

                    } else {
                        c.emptyView.setVisibility(View.GONE);
                        c.recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                if (c.fontList.size() > 0) {
                    CustomFontInfo cf1 = (CustomFontInfo) targetC.payload;
                    if (cf1 != null) {
                        // indexOf relies on CustomFontInfo equality; a result of -1 means the font
                        // is not in the list, and no scroll happens.
                        int pos = c.fontList.indexOf(cf1);
                        if (pos >= 0) {
                            c.recyclerView.j0(pos);
                        }
                    }
                }
            }

                break;
            case 10: {
                FontEditorActivityV2 c = (FontEditorActivityV2) target;
                // Loads the font list and hides progress, then posts tag 9 with this instance as
                // target so that tag 9 can reach this run's target and payload.
                ArrayList<CustomFontInfo> itemList = AppHelper2.getCustomFonts(c.activity);
                FontEditorActivityV2.hideProgress(c);
                c.activity.runOnUiThread(new UiTaskRunnable(9, this, itemList));
            }

            break;
            case 11: {
                Uri uri = (Uri) payload;
                FontEditorActivityV2 c = (FontEditorActivityV2) target;
                try {
                    String fileName = FileCopier.resolveFileName(uri, c.activity);
                    fileName = AppHelper2.stripFontExtension(fileName);
                    File hdImageDir = ImageUtils.customFontsDir(c.activity);
                    file = new File(hdImageDir, fileName);
                    // When a file with that name already exists, a unique name is made from the
                    // current font names and the file path is rebuilt.
                    if (file.exists()) {
                        fileName = AppHelper2.makeUniqueName(fileName, FontEditorActivityV2.getFontNames(c));
                        file = new File(hdImageDir, fileName);
                    }
                    FileCopier.copyToFile(uri, file, c.activity, 52428800L);
                    // Typeface.createFromFile throws on data it cannot read, which lands in the
                    // general catch, where the copied file is deleted.
                    Typeface font = Typeface.createFromFile(file);
                    // The UI update is posted only while the activity is not destroyed.
                    if (!c.destroyed) {
                        c.activity.runOnUiThread(new CategoryLayoutRunnable(c, font, file, fileName, 3));
                    }
                } catch (FileTooLargeException e) {
                    // delete partial file
                    FontEditorActivityV2.hideProgress(c);
                    e.printStackTrace();
                    // A file that is too large posts FontEditorHolder tag 0, while every other
                    // failure calls showImportError.
                    if (!c.destroyed) {
                        c.activity.runOnUiThread(new FontEditorHolder(c, 0));
                    }
                    // file is still null when the failure happened before a target path was built,
                    // and then nothing is deleted; errors raised while deleting are only printed.
                    if (file != null) {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // delete partial file
                    FontEditorActivityV2.hideProgress(c);
                    e.printStackTrace();
                    c.showImportError();
                    if (file != null) {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
                break;
            case 12: {
                GeneratorActivity c = (GeneratorActivity) target;
                ArrayList itemsSel = (ArrayList) payload;
                // The selected items are applied, then refreshStickers(true) and invalidate make
                // the view redraw with them.
                c.memeView.setStickerForEditableMemes(itemsSel);
                c.memeView.refreshStickers(true);
                c.memeView.invalidate();
            }
            break;
            case 13: {
                String path = ((File) payload).getAbsolutePath();
                GeneratorActivity c = ((ActivityHolder) target).activity;
                // Reopens the generator on the image file as a custom meme with no captions,
                // carrying over the export scale, the border flag and the serialized share source.
                Intent intent = new Intent(c.activity, GeneratorActivity.class);
                intent.putExtra("custom", true);
                intent.putExtra("path", path);
                intent.putExtra("exportScale", c.exportScale);
                intent.putExtra("EXTRA_NO_CAPTIONS", true);
                intent.putExtra("EXTRA_NO_BORDER", c.noBorder);
                intent.putExtra("share_source", ErrorReporter.serialize(c.shareSource));
                // In picker mode the result comes back through CODE_PICKER; otherwise the new
                // screen starts and this one finishes.
                if (c.isPicker) {
                    intent.putExtra("isPicker", true);
                    c.startActivityForResult(intent, FileSharer.CODE_PICKER);
                } else {
                    c.startActivity(intent);
                    c.activity.finish();
                }
            }
            break;
            case 14: {
                GeneratorActivity c = ((ActivityHolder) target).activity;
                // The rotation angle is read from the meme view and passed to the editor, which
                // opens with request code 2002.
                int rt = c.memeView.getRotateAngle();
                String path = ((File) payload).getAbsolutePath();
                FileStorage.openImageForEditing(c.activity, path, false, false, rt, true, 2002);
            }
            break;
            case 15: {
                GeneratorActivity c = ((ActivityHolder) target).activity;
                MemeItem item = c.memeItem;
                int memeId = item.id;
                String fileName = Base642.encodeName(item.getName());
                // Custom memes use a fixed share name, and all others use the item name encoded by
                // Base642.
                String memeName = c.isCustom ? "ZomboMeme" : fileName;
                Uri uri = Uri.fromFile((File) payload);
                Intent intent = FileCopier.buildIntent(c.activity, uri, c.isPicker, c.noBorder, memeId, memeName, c.shareSource);
                FileCopier.launchIntent(c.activity, intent);
            }
            break;
            case 16: {
                String path = ((File) payload).getAbsolutePath();
                GeneratorActivity c = ((ActivityHolder) target).activity;
                // Hands the image path to EffectsActivity along with the meme id, the picker and
                // border flags and the share source; picker mode waits for a result under
                // CODE_PICKER.
                Intent intentEffect = new Intent(c.activity, EffectsActivity.class);
                intentEffect.putExtra("path", path);
                intentEffect.putExtra("meme_fav_id", c.memeItem.id);
                intentEffect.putExtra("isPicker", c.isPicker);
                intentEffect.putExtra("EXTRA_NO_BORDER", c.noBorder);
                intentEffect.putExtra("share_source", ErrorReporter.serialize(c.shareSource));
                if (c.isPicker) {
                    c.activity.startActivityForResult(intentEffect, FileSharer.CODE_PICKER);
                } else {
                    c.activity.startActivity(intentEffect);
                }
            }
            break;
            case 17: {
                GeneratorActivity c = ((ButtonHolder) target).activity;
                String path = (String) payload;
                // A null path means no file is available to share, so a long toast is shown
                // instead.
                if (path != null) {
                    GeneratorActivity.share(c, path, ((ButtonHolder) target).mode);
                } else {
                    Toast.makeText(c.activity, R.string.somethingWrong, Toast.LENGTH_LONG).show();
                }
            }
            break;
            case 18: {
                GeneratorActivity c = ((ButtonHolder) target).activity;
                String path = (String) payload;
                // Same handling as tag 17, with the share mode taken from the holder.
                if (path != null) {
                    GeneratorActivity.share(c, path, ((ButtonHolder) target).mode);
                } else {
                    Toast.makeText(c.activity, R.string.somethingWrong, Toast.LENGTH_LONG).show();
                }
            }
            break;
            case 19: {
                GeneratorActivity c = ((GeneratorCallbackHolder) target).activity;
                String path = (String) payload;
                boolean isInstagram = ((GeneratorCallbackHolder) target).flag;
                // onImageSaved receives the holder's flag; tags 19 and 20 pass false as the last
                // argument, and tag 21 passes true.
                c.onImageSaved(path, isInstagram, false);
            }
            break;
            case 20: {
                GeneratorActivity c = ((GeneratorCallbackHolder) target).activity;
                String path = (String) payload;
                boolean isMessanger = ((GeneratorCallbackHolder) target).flag;
                c.onImageSaved(path, isMessanger, false);
            }
            break;
            case 21: {
                GeneratorActivity c = ((GeneratorCallbackHolder) target).activity;
                String path = (String) payload;
                boolean isFacebook = ((GeneratorCallbackHolder) target).flag;
                c.onImageSaved(path, isFacebook, true);
            }
            break;
            case 22: {
                GeneratorActivity c = ((CaptionHolder) target).activity;
                Bitmap bitmap = (Bitmap) payload;
                // The id of the new sticker is selected after the redraw has been requested.
                long id = c.memeView.addSticker(bitmap, true);
                c.memeView.invalidate();
                c.selectSticker(id);
            }
            break;
            case 23: {
                UiTaskRunnable outer = (UiTaskRunnable) target;
                // Posted by tag 24 with itself as target, so outer.target is the generator
                // activity.
                GeneratorActivity c = (GeneratorActivity) outer.target;
                Bitmap bitmap = (Bitmap) payload;
                long id = c.memeView.addSticker(bitmap, true);
                c.memeView.invalidate();
                c.selectSticker(id);
            }
            break;
            case 24: {
                GeneratorActivity c = (GeneratorActivity) target;
                Bitmap bitmap = null;
                // The size passed to the loaders is 512, reduced to 256 when getBufferMultiplier
                // returns 1 or less.
                int longer = 512;
                if (CommonUtils.getBufferMultiplier() <= 1) {
                    longer = 256;
                }
                Callback2 bgTaskcallback = (Callback2) payload;
                // isCustom picks loadCustomBitmap or loadBitmap; the result goes to the UI thread
                // as tag 23.
                if (bgTaskcallback.isCustom) {
                    bitmap = bgTaskcallback.loadCustomBitmap(longer, c.activity);
                } else {
                    bitmap = bgTaskcallback.loadBitmap(longer, c.activity);
                }
                c.runOnUi(new UiTaskRunnable(23, this, bitmap));
            }
            break;
        case 25: {
            Uri uri = Uri.fromFile((File) payload);
            // Starts an activity for result with the file's uri under request code 2001.
            FileCopier.startActivityForResultWithUri(((ActivityHolder) target).activity.activity, uri, 2001);
        }
            break;
        case 26: {
            GeneratorActivity c = ((ActivityHolder) target).activity;

            // The crop cache is prepared before the crop options and intent are built.
            ActivityUtils2.prepareCropCache(c.activity);

            Uri uriCrop = Uri.fromFile((File) payload);

            CropOptions cropOption =  new  CropOptions();

            cropOption.touchMode = TouchMode.ON;
        cropOption.shapeType = CropShapeType.RECTANGLE;
        cropOption.fixAspectRatio = false;
        cropOption.maxZoom = 2;
        cropOption.showGuidelines = true;

        cropOption.scaleType = ScaleType.CENTER_INSIDE;
        cropOption.outputFormat = Bitmap.CompressFormat.PNG;

        cropOption.toolbarColor = c.getResources().getColor(R.color.actionBarRdeca);

        cropOption.borderWidth = -1;


        Activity ca = c.activity;
        cropOption.normalize();
        cropOption.normalize();

        Intent intent = new Intent();
        intent.setClass(ca, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // The source uri and the options travel inside a nested bundle under
        // CROP_IMAGE_EXTRA_BUNDLE, and the result comes back under the library's
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uriCrop);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOption);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        intent.putExtra("ZOMBO_CROP_USE", 0);

        ca.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
     break;
     case 27: {
         String path = (String) payload;
         // Requests garbage collection and dismisses progress; picker mode then returns the image
         // to the caller, and otherwise it is shared through an intent.
         System.gc();
         GeneratorActivity c = ((ActivityHolder) target).activity;
         GeneratorActivity.dismissProgress(c);
         if (c.isPicker) {
             ImageUtils.setResultImageAndFinish(c.activity, path);
         } else {
             ActivityUtils.shareWithIntent(c.activity, path);
         }
     }
     break;
     case 28: {
         GeneratorActivity c = ((PreviewHolder) target).activity;
         String path = (String) payload;
         Paint paint = new Paint();
         // Progress is shown before CaptionHolder tag 4 starts on a new thread with the path.
         c.showProgress();
         new Thread(new CaptionHolder(c, path, 4)).start();
     }
     break;
     default:{
         GeneratorActivity c = (GeneratorActivity) target;
         // Default branch: the image path is taken from the data uri of the returned Intent.
         Intent imageReturnedIntent = (Intent) payload;
         Bitmap yourSelectedImage = null;
         Uri selectedImage = imageReturnedIntent.getData();
         String path = selectedImage.getPath();

         try {
             int sampleSize = 1;
             // Decodes at sample size 1, that is, without downscaling.
             yourSelectedImage = IntentHelper.decodeSampledFile(sampleSize, path);
             // A null bitmap clears loading, calls finishLoading and returns early; on success or
             // on an exception, finishLoading runs once after the try.
             if (yourSelectedImage == null) {
                 c.setLoading(false);
                 c.finishLoading();
                 return;
             } else {
                 LayoutSettings lp = LayoutSettings.getInstance(false);
                 Bitmap shownImage = yourSelectedImage;
                 // The rounded copy is used only for display when the layout settings ask for it;
                 // the unrounded bitmap is passed along as well.
                 if (lp.roundedCorners) {
                     shownImage = ImageUtils.roundCorners(yourSelectedImage);
                 }
                 c.runOnUi(new CategoryLayoutRunnable(this, shownImage, path, yourSelectedImage, 4));
             }


         } catch (Exception e) {
             // An exception only clears the loading flag and then falls through to finishLoading.
             e.printStackTrace();
             c.setLoading(false);
         }
         c.finishLoading();
     }
}
}
}
