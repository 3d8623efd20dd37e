/*
 * Lists the user's saved submissions from HistoryStore and acts on them. loadHistory parses the
 * stored JSON "history" array into HistoryBean entries, at most the first 15, and hands them to a
 * HistoryAdapter. Opening an entry launches a photo viewer, a video or audio player, or the text
 * view, depending on its type. Deleting asks for confirmation, then rewrites the stored array
 * without that entry while keeping the entries past the loaded ones. Back navigation follows the
 * "back" extra of the launching intent.
 */
package com.mellabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellabex.adapter.HistoryAdapter;
import com.mellabex.imagepic.PhotoZoomActivity;
import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.HistoryBean;
import com.mellabex.utils.HistoryStore;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalHistory extends BaseActivity implements  CustomList.DeleteListener,CustomList.ReadMoreListener,CustomList.ItemClickListener{

    /**
     * Assigned at the end of onCreate and used by the click, read-more and delete handlers, which
     * run after onCreate returns.
     */
    Context context;
    Intent launchIntent;

    /**
     * Holds the loaded entries in stored order. Adapter positions index into it, and removeItem
     * relies on it holding the leading entries of the stored array.
     */
    ArrayList<HistoryBean>history=new ArrayList<>();
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private TextView emptyView;

    private  Unbinder unbinder;

    private void openTextSubmission(int position) {
        Intent textIntent = new Intent(context, UploadedNews.class);
        textIntent.putExtra("KEY_DATA",history.get(position));
        context.startActivity(textIntent);
    }

    @Override
    public void onDelete(int position) {
        confirmDelete(position);

    }

    /**
     * Checks the path exactly as given. A path that does not exist, including an empty one, yields
     * false.
     */
    public boolean fileExists(String fPath) {
        File file = new File(fPath);
        return file.exists();
    }

    @Override
    public void onReadMore(int position) {

        // Opens the same text view as a row click on a Text entry, passing the whole HistoryBean
        // under KEY_DATA.
        Intent textIntent = new Intent(context, UploadedNews.class);
        textIntent.putExtra("KEY_DATA",history.get(position));
        context.startActivity(textIntent);

    }

    @Override
    public void onItemClick(int position) {

        // Type strings are compared exactly. An entry of any other type does nothing on click.
        if(history.get(position).getType().equals("Photo")){

            // The primary path must name an existing file and must be neither empty nor the text
            // "null"; otherwise a file-not-found toast is shown.
            if (fileExists(history.get(position).getPath()) && !TextUtils.isEmpty(history.get(position).getPath())
                    && !(history.get(position).getPath().equalsIgnoreCase("null"))) {

                Intent intent = new Intent(LocalHistory.this, PhotoZoomActivity.class);
                ArrayList<String> allPath = new ArrayList<>();

                allPath.add(history.get(position).getPath());
                // Extra images are added only when set and not "null". For example, path1 "null"
                // and path2 set give a list of two paths: path, then path2.
                if (!TextUtils.isEmpty(history.get(position).getPath1()) && !(history.get(position).getPath1().equalsIgnoreCase("null"))) {
                    allPath.add(history.get(position).getPath1());
                }
                if (!TextUtils.isEmpty(history.get(position).getPath2()) && !(history.get(position).getPath2().equalsIgnoreCase("null"))) {
                    allPath.add(history.get(position).getPath2());
                }
                intent.putExtra("all_path", allPath);
                intent.putExtra("position", 0);
                startActivity(intent);
            } else {
                Toast.makeText(context, getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();
                return;
                }


        }else if(history.get(position).getType().equals("Video")){

            // Video and audio open as a file URI with a wildcard MIME type, which leaves the
            // choice of player to the system. A missing file shows the toast instead.
            if (fileExists(history.get(position).getPath())) {

                Intent myIntent = new Intent();
                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                myIntent.setDataAndType(Uri.parse("file://" + history.get(position).getPath()), "video/*");
                startActivity(myIntent);

            } else {
                Toast.makeText(context, getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();
                return;
            }


        }else if(history.get(position).getType().equals("Audio")){

            if (fileExists(history.get(position).getPath())) {
                Intent myIntent = new Intent();
                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                myIntent.setDataAndType(Uri.parse("file://" + history.get(position).getPath()), "audio/*");
                startActivity(myIntent);
            } else {
                Toast.makeText(context, getString(R.string.file_not_found_warn), Toast.LENGTH_LONG).show();
                return;
            }




        }else if(history.get(position).getType().equals("Text")){
            openTextSubmission(position);
        }


    }


    /**
     * The dialog is not cancelable, so it stays until Yes or No is pressed. Only Yes deletes.
     */
    public void confirmDelete(final int position){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.warn_delete_submisssion));
        alert.setCancelable(false);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                removeItem(position);
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }

    /**
     * Deletes the item and rewrites the whole stored history from what is left, including the
     * entries beyond the loaded ones.
     */
    public void removeItem(int position){



        Log.e("Historylist",history.toString());
        // Removal shifts the later loaded entries down by one, so the array rebuilt below keeps
        // stored order.
        history.remove(position);
        Log.e("size"," "+history.size());


        try {
            JSONArray array = new JSONArray();
            // Re-encodes each remaining loaded entry under the same keys loadHistory reads,
            // including the "tittle" spelling.
            for (int i = 0; i < history.size(); i++) {

                JSONObject json = new JSONObject();
                json.put("type", history.get(i).getType());
                json.put("category", history.get(i).getCategory());
                json.put("tittle", history.get(i).getTitle());
                json.put("story", history.get(i).getStory());
                json.put("path",  history.get(i).getPath());
                json.put("path1",  history.get(i).getPath1());
                json.put("path2",  history.get(i).getPath2());
                json.put("date",  history.get(i).getDate());
                json.put("time",  history.get(i).getTime());
                json.put("thumbnail",  history.get(i).getThumbnail());
                json.put("videoDuration",  history.get(i).getVideoDuration());

                array.put(json);
            }

            // Entries past the 15 loaded ones follow unchanged.
            JSONArray stored = new JSONObject(HistoryStore.readHistory(LocalHistory.this)).getJSONArray("history");
            // Example: with 20 stored and 15 loaded, removal leaves 14 here, so i runs from 15 to
            // 19 and copies the five unloaded entries. With fewer than 15 stored, i starts at the
            // old stored length and nothing is copied.
            for (int i = history.size() + 1; i < stored.length(); i++) {
                array.put(stored.getJSONObject(i));
            }

            JSONObject historyObj = new JSONObject();
            historyObj.put("history", array);
            // The saved text replaces the whole stored history. A new adapter over the shortened
            // list is then attached so the rows match.
            HistoryStore.saveHistory(historyObj.toString(), LocalHistory.this);
            recyclerView.setAdapter(new HistoryAdapter(history,this));

            Log.e("new"," "+HistoryStore.readHistory(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public void loadHistory(){

        // A null read means nothing has been stored, so the empty view is shown instead of the
        // list.
        if(HistoryStore.readHistory(this)!=null) {

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            String history_str = HistoryStore.readHistory(this);
            try {
                JSONObject historyObj = new JSONObject(history_str);
                JSONArray history_array = historyObj.getJSONArray("history");

                int tot = history_array.length();
                // Caps the count at 15. For example, 40 stored entries give 15 rows.
                if(tot > 15)tot =15;
                for (int i = 0; i < tot; ++i) {
                    HistoryBean historyBean = new HistoryBean();
                    JSONObject entry = history_array.getJSONObject(i);
                    // These seven keys are required, and getString throws when one is absent. That
                    // ends the loop and shows the error dialog. The four keys below are optional
                    // and stay unset when missing.
                    historyBean.setType(entry.getString("type"));
                    historyBean.setCategory(entry.getString("category"));
                    historyBean.setTitle(entry.getString("tittle"));
                    historyBean.setStory(entry.getString("story"));
                    historyBean.setDate(entry.getString("date"));
                    historyBean.setTime(entry.getString("time"));
                    historyBean.setPath(entry.getString("path"));

                    if(entry.has("path1")){
                        historyBean.setPath1(entry.getString("path1"));
                    }
                    if(entry.has("path2")) {
                        historyBean.setPath2(entry.getString("path2"));
                    }
                    if(entry.has("thumbnail")) {
                        historyBean.setThumbnail(entry.getString("thumbnail"));
                    }
                    if(entry.has("videoDuration")) {
                        historyBean.setVideoDuration(entry.getString("videoDuration"));
                    }

                    // Appended in stored order, so list index i matches stored index i.
                    this.history.add(historyBean);
                }
                // Replaces the empty adapter set in onCreate with one over the filled list.
                recyclerView.setAdapter(new HistoryAdapter(history,this));
            } catch (JSONException e) {
                DialogHelper.showDialog(this, getString(R.string.app_name), getString(R.string.error_unable_to_display_submissions));

                e.printStackTrace();
            }
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    //handle back press
    public void handleBack() {
        try {
            launchIntent = getIntent();
            // "other" returns to OptionScreen and clears the activities above it. "setting" opens
            // the settings screen with back set to "option". Both finish this activity, and any
            // other value takes the default back behaviour. Any exception goes to the settings
            // screen with clear-top.
            String result = launchIntent.getStringExtra("back");
            Log.w("BACKCHECK", result);
            if (result != null) {
                if (result.equalsIgnoreCase("other")) {
                    Intent intent_menu = new Intent(this, OptionScreen.class);
                    intent_menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_menu);
                    finish();
                } else if (result.equalsIgnoreCase("setting")) {
                    Intent settings = new Intent(this, SettingsRedesignScreen.class);
                    settings.putExtra("back", "option");
                    startActivity(settings);
                    finish();
                } else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent settings = new Intent(this, SettingsRedesignScreen.class);
            settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(settings);
            finish();
        }
    }

    /**
     * The generated binder attaches this to the back_button view, so the on-screen button and the
     * system back key both reach handleBack.
     */
    @OnClick
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localhistory_layout);
        // Binding runs first, and the generated binder requires back_button to exist in this
        // layout.
        unbinder= ButterKnife.bind(this);

        recyclerView=(RecyclerView)findViewById(R.id.lvlocalhistory);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // An adapter over the still-empty list is attached first; loadHistory then replaces it.
        adapter=new HistoryAdapter(history,this);
        recyclerView.setAdapter(adapter);

        emptyView=(TextView)findViewById(R.id.tvempty);
        // emptyView is found before this call because loadHistory toggles its visibility.
        loadHistory();


        context=this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the back button listener that ButterKnife.bind set.
        unbinder.unbind();
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("android_MySubmission Screen");
    }
}
