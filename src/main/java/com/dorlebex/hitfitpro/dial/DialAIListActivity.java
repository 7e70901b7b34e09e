/*
 * Lists AI-generated watch-face styles for a colour passed in the intent and sends the chosen one
 * to the watch. onCreate parses the "dataList" JSON into HsbColor values, and fetchAIDialInfo
 * requests styles for the first colour on a background thread. setDialItems turns the response
 * into per-style layer lists in dialItems and queues the style zips in DialCacheManager; the grid
 * adapter refreshes when that queue succeeds. generateDial composes two images from the selected
 * style's layers, saves them to cache, finds the bin file next to the layers and hands the paths
 * to DialDfuManager. Each failure path in the fetch and download flow dismisses the loading dialog
 * through the handler.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.adapter.DiyAiAdapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dial.cache.DialCacheManager;
import app.dial.cache.DialCallback;
import app.dial.cache.DialLayerItem;
import app.dial.cache.DialTask;

import app.ble.callback.TwoIntCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.entity.DialStyleEntity;
import com.dorlebex.hitfitpro.dial.entity.HsbColor;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.AIDialInfoItem;

import api.DialHistoryRequester;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class DialAIListActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public DiyAiAdapter adapter;

    /**
     * Same list instance the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<DialStyleEntity> dialItems = new ArrayList<>();
    /**
     * Created in onCreate; it resolves unzip folders, downloads the queued zips and composes layer
     * bitmaps.
     */
    public DialCacheManager dialHelper;
    public TextView generateButton;
    public TextView retryButton;

    /**
     * Works on the adapter's selected style. The parent folder of that style's first layer is
     * treated as the unzipped style folder.
     */
    private void generateDial() {
        try {
            int selectedPosition = adapter.getSelectedPosition();
            File assetFile = new File(dialItems.get(selectedPosition).getLayers().get(0).getPath());
            File parentDir = assetFile.getParentFile();
            String binPath = "";
            // When several names contain "bin", the last one listed wins; with none, binPath stays
            // an empty string.
            for (File file : parentDir.listFiles()) {
                if (file.getName().contains("bin")) {
                    binPath = file.getAbsolutePath();
                }
            }
            List<DialLayerItem> mData = new ArrayList<>();
            // the last layer is used as the thumbnail and left out of the preview image
            String thumb = dialItems.get(selectedPosition).getLayers().get(dialItems.get(selectedPosition).getLayers().size() - 1).getPath();
            // mData copies every layer and then drops the last, so file1 shows the style without
            // the thumbnail layer and file2 shows all of it.
            mData.addAll(dialItems.get(selectedPosition).getLayers());
            mData.remove(mData.size() - 1);
            File cacheDir = new File(getCacheDir(), "dial_ai_temp");
            if (!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            // The second name adds 1 to the same clock reading, for example 1000_temp.png and
            // 1001_temp.png, so the two files differ even within one millisecond.
            File file1 = new File(cacheDir,System.currentTimeMillis()+"_temp.png");
            File file2 = new File(cacheDir,System.currentTimeMillis()+1+"_temp.png");
            Bitmap previewBitmap = dialHelper.composeBitmap(mData, false);
            saveBitmap(previewBitmap, file1);
            previewBitmap = dialHelper.composeBitmap(dialItems.get(selectedPosition).getLayers(), false);
            saveBitmap(previewBitmap, file2);
            DialDfuManager.getInstance().startAiDiyDialog(
                    true
                    , file1.getAbsolutePath(), file2.getAbsolutePath()
                    , binPath, thumb,false,this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds dialItems from the server items, one style per item, and queues one download per
     * item. A null list only dismisses the loading dialog and changes nothing else.
     */
    public final void setDialItems(List<AIDialInfoItem> data2) {
        if (data2 == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadDialog();
                }
            });
            return;
        }
        // One download task per server item, in the same order as dialItems.
        List<DialTask> list = new ArrayList<>();
        dialItems.clear();
        for (int i = 0; i < data2.size(); i++) {
            DialStyleEntity dialStyleEntity = new DialStyleEntity();
            List<DialLayerItem> colors = buildColorItems(data2.get(i));
            DialTask dialTask = new DialTask();
            // Each task takes its path from the item's zip URL and its url from the item's zip
            // MD5.
            dialTask.setPath(data2.get(i).getZipUrl());
            dialTask.setUrl(data2.get(i).getZipMd5());
            list.add(dialTask);
            dialStyleEntity.setLayers(colors);
            dialItems.add(dialStyleEntity);
        }

        // moves the fifth entry one place back
        if (dialItems.size() > 6) {
            // With seven styles A to G, E is removed from index 4 and reinserted at index 5,
            // giving A B C D F E G.
            DialStyleEntity data = dialItems.remove(4);
            dialItems.add(5, data);
        }
        // When there are tasks, the loading dialog stays up until the queue reports back; only
        // success refreshes the grid, since the layer files exist only after download.
        if (list.size() > 0)
            dialHelper.setQueue(list, new DialCallback() {
                @Override
                public void onFail() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        else
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadDialog();
                }
            });

    }

    /**
     * Turns one server item into layers by reading the "color" array of the first object in its
     * URL-decoded JSON data. Layer i gets id "pc", colour "wc" and as path the file i.png inside
     * the unzip folder named after the zip file. For example, three entries map to 0.png, 1.png and 2.png. A
     * parse error stops the loop and returns the layers built so far, possibly none.
     */
    public final List<DialLayerItem> buildColorItems(AIDialInfoItem aiDialInfoItem) {
        List<DialLayerItem> dialLayerItems = new ArrayList<>();
        try {
            // The data string is URL-decoded first; the layers come from the first object's
            // "color" array only.
            JSONArray data1s = new JSONArray(URLDecoder.decode(aiDialInfoItem.getData()));
            JSONArray data1 = data1s.getJSONObject(0).getJSONArray("color");
            for (int i = 0; i < data1.length(); i++) {
                DialLayerItem dialLayerItem = new DialLayerItem();
                // The folder is derived from the zip file name without its extension, so each
                // style's files sit in their own unzip folder.
                String parent = dialHelper.getUnzipFilePath(dialHelper.getFileNameWithoutExtension(aiDialInfoItem.getZipUrl()));
                String path = new File(parent, "/" + i + ".png").getAbsolutePath();
                dialLayerItem.setPath(path);
                JSONObject jsonObject = data1.getJSONObject(i);
                String id = jsonObject.getString("pc");
                String iconUrl = jsonObject.getString("wc");
                dialLayerItem.setId(id);
                dialLayerItem.setHexColor(iconUrl);
                dialLayerItems.add(dialLayerItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialLayerItems;

    }

    /**
     * Does nothing, not even the loading dialog, when the colour list is empty.
     */
    public final void fetchAIDialInfo(List<HsbColor> data) {
        if (data.size() > 0) {
            showLoadingDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo != null) {
                        DialHistoryRequester dialHistoryRequester = new DialHistoryRequester();
                        // Only the first colour is sent: hue cast to int, saturation and
                        // brightness scaled by 100 and truncated, so S 0.456 becomes 45.
                        dialHistoryRequester.requestHistory(currentDeviceInfo.getSdkId(), currentDeviceInfo.getScreenId(), 1,
                                (int) data.get(0).getH(),
                                (int) (data.get(0).getS()*100),
                                (int) (data.get(0).getB()*100), new HttpBaseUtils.OnResponseListenerBase() {
                            @Override
                            public void onFail(Object obj) {
                                Log.d(TAG, "onFail: ");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadDialog();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                List<AIDialInfoItem> data2 = ((AIDialInfo) obj).getData2();
                                Log.d(TAG, "onSuccess: ");
                                // Called on the response thread; setDialItems posts all of its UI
                                // work through the handler and copes with a null list.
                                setDialItems(data2);
                            }
                        });
                    } else {
                        // Without current device info no request is made and only the loading
                        // dialog is dismissed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {
        // The retry button and the back arrow both simply close the screen.
        if (view.getId() == R.id.tv_retry) {
            finish();
        } else if (view.getId() == R.id.tv_generate) {
            generateDial();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialHelper = new DialCacheManager();
        addContentView(R.layout.activity_dial_ailist);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(skin.support.content.res.SkinCompatResources.getColor(this, com.dorlebex.hitfitpro.R.color.theme_text_color));
        generateButton = (TextView) findViewByIds(R.id.tv_generate);
        retryButton = (TextView) findViewByIds(R.id.tv_retry);
        generateButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        retryButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.btn_bg_gray)));
        generateButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Malformed JSON in the extra closes the activity before any request starts.
        String stringExtra = getIntent().getStringExtra("dataList");
        Type type = new TypeToken<List<HsbColor>>() {
        }.getType();
        List<HsbColor> data;
        try {
            data = new Gson().fromJson(stringExtra, type);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        // The request is started before the adapter exists; adapter updates happen only in posted
        // runnables.
        fetchAIDialInfo(data);

        adapter = (new DiyAiAdapter(this,
                this.dialItems, new TwoIntCallback() {
            @Override
            public void onCallBacK(int t, int t1) {
                // The second callback value is taken as the tapped position and becomes the
                // selection generateDial uses.
                adapter.setSelectedPosition(t1);
            }
        }));

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialHelper.onQueueEmpty();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into the given file; failures are printed and not
     * reported to the caller.
     */
    public void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
