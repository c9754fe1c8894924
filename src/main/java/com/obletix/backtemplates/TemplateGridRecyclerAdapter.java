/*
 * Binds a list of background templates into grid cells and, on tap, turns the chosen template into
 * a PNG file and opens GeneratorActivity with that file's path. Each cell shows its thumbnail from
 * the shared BitmapMemoryCache, or loads it on a new thread. Because cells are recycled while
 * loads are running, the holder's lastThreadId names the newest loader, and only that loader's
 * result is shown and cached. Tapped image templates are decoded from assets, doubled in size when
 * the HQ setting is on, and saved. Other templates are rendered from their background color on a
 * worker thread and saved the same way. The isPicker extra from the host activity's intent decides
 * how the generator is launched.
 */
package com.obletix.backtemplates;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.data.BackTemplate;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.FileHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TemplateGridRecyclerAdapter extends RecyclerView.Adapter<TemplateGridRecyclerViewHolder> {

    /**
     * Held by reference, not copied: the fragment clears and refills this same list and then calls
     * notifyDataSetChanged.
     */
    private final List<BackTemplate> templateList;

    private final Activity activity;
    private final BitmapMemoryCache bitmapMemoryCache;
    /**
     * Read once, so a later change to the activity's intent has no effect on this adapter.
     */
    private final boolean isPicker;

    public TemplateGridRecyclerAdapter(List<BackTemplate> templateList, Activity activity){
        this.templateList = templateList;
        this.activity = activity;
        this.bitmapMemoryCache = BitmapMemoryCache.getInstance();
        this.isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
    }


    @Override
    public TemplateGridRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root element are not applied.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.template_grid_item_v2, null);
        return new TemplateGridRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TemplateGridRecyclerViewHolder holder, int position) {
        final BackTemplate template = templateList.get(position);
        if(template != null){

            // Hidden until a bitmap is set, so a recycled cell never briefly shows the previous
            // template's image.
            holder.iconTemplate.setVisibility(View.INVISIBLE);

            Bitmap bitmap = bitmapMemoryCache.getBitmapFromMemCache(template.getCacheName());
            if(bitmap != null){
                holder.iconTemplate.setImageBitmap(bitmap);
                holder.iconTemplate.setVisibility(View.VISIBLE);
                // Thread IDs are always positive, so 0 invalidates any loader still running for
                // this holder's earlier position.
                holder.lastThreadId = 0;

            }else{

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This ID is compared against holder.lastThreadId before posting and again
                        // on the UI thread.
                        final long myId = Thread.currentThread().getId();
                        final Bitmap previewSlikice = template.getThumbail(activity);
                        //Load the bitmap to the placeholder on the UI thread


                        if((holder.lastThreadId == myId)) {


                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    //Add it to memory cache
                                    if((holder.lastThreadId == myId)) {

                                        holder.iconTemplate.setImageBitmap(previewSlikice);
                                        holder.iconTemplate.setVisibility(View.VISIBLE);
                                        bitmapMemoryCache.addBitmapToMemoryCache(template.getCacheName(), previewSlikice);

                                    }
                                }//run
                            });//runOnUiThread
                        }
                    }
                });

                // Set before start(), which gives a happens-before edge, so the new thread sees
                // its own ID here.
                holder.lastThreadId = t.getId();

                t.start();
            }

            holder.iconTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if(template.isImage) {
                        try {


                        // The asset's name is the template's fileName inside the templates assets
                        // folder.
                        String assetPath = WorkPaths.getTemplateAssetsFolderName() + "/" + template.fileName;
                        final InputStream ims = activity.getResources().getAssets().open(assetPath);
                        Bitmap bitmapResult = BitmapFactory.decodeStream(ims);
                        ims.close();

                            String saveFolderPath = WorkPaths.getTemplateColorCache(activity);

                            File saveFolder = new File(saveFolderPath);
                            saveFolder.mkdirs();
                            // The folder is pruned through FileHelper before each new write.
                            FileHelper.deleteOldFilesInDir(saveFolder);

                            // The millisecond timestamp gives each tap's output file a distinct,
                            // sortable name.
                            String saveName = TextHelper.makeSortableTimeStampMilis() + ".png";

                            // HQ doubles both sides, for example 500x300 becomes 1000x600. The
                            // original is recycled once the resized copy exists.
                            if(SettingsHelper.getRenderHq(activity)){
                                Bitmap resized = ImageHelper.getResizedBitmap(bitmapResult, bitmapResult.getWidth() * 2, bitmapResult.getHeight() * 2);
                                bitmapResult.recycle();
                                bitmapResult = resized;
                            }

                            File file = new File(saveFolderPath, saveName);
                            FileOutputStream stream = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality value 90 is ignored by compress.
                                bitmapResult.compress(Bitmap.CompressFormat.PNG, 90, stream);
                            } finally {
                                stream.close();
                            }
                            final String localPath = file.getAbsolutePath();

                            // The click handler already runs on the UI thread, so runOnUiThread
                            // calls goToGenerator immediately, before the recycle below.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    goToGenerator(localPath);

                                }
                            });

                            // Only the saved file's path goes forward, so the bitmap can be freed
                            // here.
                            bitmapResult.recycle();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }else{


                        // Color templates are rendered and written on a worker thread. Any
                        // Exception, not just IOException, is caught and logged, and the generator
                        // is not opened.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                        String saveFolderPath = WorkPaths.getTemplateColorCache(activity);

                        File saveFolder = new File(saveFolderPath);
                        saveFolder.mkdirs();
                        FileHelper.deleteOldFilesInDir(saveFolder);

                        String saveName = TextHelper.makeSortableTimeStampMilis() + ".png";

                        Bitmap bitmapResult = template.getBackgroundColor(activity);

                        File file = new File(saveFolderPath, saveName);
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            bitmapResult.compress(Bitmap.CompressFormat.PNG, 90, stream);
                        } finally {
                            stream.close();
                        }
                        final String localPath = file.getAbsolutePath();

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Queued to the UI thread, so it may run after the recycle below;
                                // it only needs the path.
                                goToGenerator(localPath);

                            }
                        });

                        bitmapResult.recycle();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        t.start();

                    }

                }
            });
        }
    }

    /**
     * Passes custom=true and the file path. In picker mode the generator is started for a result
     * with FileSharer.CODE_PICKER, so its result returns to this activity. Otherwise the intent
     * goes to MainActHelper.launchIntentOrStoreForAd.
     */
    private void goToGenerator(String path){
        final Intent i = new Intent(activity, GeneratorActivity.class);
        i.putExtra("custom", true);
        i.putExtra("path", path);
        if(isPicker) {
            i.putExtra("isPicker", true);
            activity.startActivityForResult(i, FileSharer.CODE_PICKER);
        }else {
            MainActHelper.launchIntentOrStoreForAd(activity, i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(this.templateList != null)
            return this.templateList.size();
        return 0;
    }
}
