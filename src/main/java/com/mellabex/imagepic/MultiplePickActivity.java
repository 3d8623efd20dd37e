/*
 * Scans the public camera and pictures folders in onCreate, recursively, into imagePaths. That
 * list backs the grid adapter and is read by the done handler, so a grid position is its index in
 * the list. Each tap is checked against the room left by the app-wide pendingList, and a tap that
 * goes over is unchecked again. Done returns the checked paths in list order; back returns
 * nothing.
 */
package com.mellabex.imagepic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.mellabex.R;
import com.mellabex.TOICitizenReporterApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Answers "mellabex.ACTION_MULTIPLE_PICK": lists the pictures in the device's camera and picture
 * folders and returns the checked paths under "all_path". A report holds at most three images,
 * so no more can be checked than the report still has room for.
 */
public class MultiplePickActivity extends Activity {
    private static final int MAX_IMAGES = 3;
    /**
     * Filled only in onCreate, before the adapter is built.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private GridView imageGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_pick);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        imageGrid = (GridView) findViewById(R.id.image_grid);
        imageGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        imageGrid.setAdapter(new ArrayAdapter<>(this, R.layout.pick_image_item, imagePaths));
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one image pending, room is 2; checking a third item makes the
                // count 3, above 2, so that item is unchecked. With three or more pending, room is
                // zero or less and every check is undone.
                int room = MAX_IMAGES - TOICitizenReporterApp.pendingList.size();
                // Unchecking an already checked item lowers the count and never trips this test.
                if (imageGrid.getCheckedItemCount() > room) {
                    imageGrid.setItemChecked(position, false);
                    Toast.makeText(MultiplePickActivity.this, getString(R.string.image_limit_reached), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The empty label shows when neither folder yielded an image.
        findViewById(R.id.tvempty).setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    // Walking positions in order keeps the result in grid order, not in tap order.
                    if (imageGrid.isItemChecked(i)) {
                        picked.add(imagePaths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("all_path", picked));
                finish();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds the folder's JPEG and PNG files, subfolders included, newest name first.
     */
    private void addImages(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which adds nothing.
        if (files == null) {
            return;
        }
        // Files sort by path and the loop runs backwards, so larger names come first; a
        // subfolder's images are inserted at its place in that order.
        Arrays.sort(files);
        for (int i = files.length - 1; i >= 0; i--) {
            // Lowercased so ".JPG" or ".PNG" match too.
            String name = files[i].getName().toLowerCase();
            if (files[i].isDirectory()) {
                addImages(files[i]);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                imagePaths.add(files[i].getPath());
            }
        }
    }
}
