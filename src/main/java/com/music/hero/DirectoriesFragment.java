/*
 * Keeps the shown folder and two lists, folders then audio files, which startScan refills and
 * mirrors into the adapter in the same order. A list position is therefore a folder index, or a
 * file index once the folder count is subtracted. goBack and folder taps only move the folder and
 * scan again.
 */
package com.music.hero;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folder browser over external storage: the folders and audio files of one folder. A folder tap
 * opens it, a file tap plays the folder's files from that one.
 */
public class DirectoriesFragment extends BrowserFragment implements ScannableFragment {
    /**
     * Read once when the fragment is created; goBack stops at this folder.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private File folder = root;
    private final ArrayList<File> folders = new ArrayList<>();
    private final ArrayList<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows list folders first: with 3 folders, position 5 is files.get(2), and
                // playback starts there.
                if (position < folders.size()) {
                    folder = folders.get(position);
                    startScan();
                } else if (service != null) {
                    // The whole folder's files become the queue, in list order.
                    ArrayList<Song> songs = new ArrayList<>();
                    for (File file : files) {
                        songs.add(songOf(file));
                    }
                    service.load(songs, position - folders.size());
                }
            }
        });
        startScan();
        return listView;
    }

    /**
     * The library's song of the file, or one made from the file when the library lacks it.
     */
    private static Song songOf(File file) {
        // indexOf matches through Song.equals, so the library's entry is returned whenever it
        // equals this one; otherwise the song carries only the path and modified time.
        Song song = new Song(file.getPath(), null, null, null, 0, file.lastModified());
        MediaLibrary library = MediaLibrary.getInstance();
        // The read lock guards the lookup and is released in finally even if the lookup throws.
        library.lock.readLock().lock();
        try {
            int index = library.songs.indexOf(song);
            return index < 0 ? song : library.songs.get(index);
        } finally {
            library.lock.readLock().unlock();
        }
    }

    /**
     * Steps up one folder; at the root of external storage there is nothing further up.
     */
    @Override
    public boolean goBack() {
        if (!folder.equals(root)) {
            folder = folder.getParentFile();
            startScan();
            return true;
        }
        return false;
    }

    /**
     * Lists the shown folder again: its folders, then its audio files, each by name.
     */
    @Override
    public void startScan() {
        folders.clear();
        files.clear();
        // listFiles gives null when the folder cannot be read or is not a directory; the lists
        // then stay empty and no rows show.
        File[] children = folder.listFiles();
        if (children != null) {
            // Files compare by their path, so within one folder they sort by name,
            // case-sensitively.
            Arrays.sort(children);
            for (File child : children) {
                String name = child.getName();
                if (name.startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (MediaLibrary.isAudioFile(name)) {
                    files.add(child);
                }
            }
        }
        // A rescan before onCreateView only refills the lists; onCreateView scans again once the
        // adapter exists.
        if (adapter != null) {
            adapter.clear();
            for (File child : folders) {
                // The trailing slash marks folder rows.
                adapter.add(child.getName() + "/");
            }
            for (File child : files) {
                adapter.add(child.getName());
            }
        }
    }

    @Override
    public void rescan() {
        startScan();
    }
}
