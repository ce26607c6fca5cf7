/*
 * Shows the library in a ViewPager of four ListViews, each with its own PageAdapter whose load
 * rebuilds the rows. The songs, artists and albums pages copy MediaLibrary's songs under its read
 * lock and sort them; the playlists page reads PlaylistDatabase. Reloads come from AppEventBus
 * events, from flags left by the multi-select screens and playlist dialogs, from sort changes and
 * from turning to the playlists page. While setActive(false) is in force, reloads are deferred and
 * later replayed as one full refresh. Taps start playback through service or open the playlist
 * edit screen, and a long tap on the songs page opens the delete screen.
 */
package com.music.hero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.music.multi.MultiDeleteActivity;
import com.music.multi.MultiPlaylistActivity;
import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Four pages: songs, artists, albums, playlists. The songs page is sorted by name, length or date;
 * the other pages group it by name.
 */
public class MusicFragment extends PlaybackServiceFragment implements RefreshableFragment, SortableFragment,
        AppEventBus.Listener {
    static final int PAGE_SONGS = 0, PAGE_ARTISTS = 1, PAGE_ALBUMS = 2, PAGE_PLAYLISTS = 3;
    private static final int[] PAGE_TITLES = {R.string.page_songs, R.string.page_artists,
            R.string.page_albums, R.string.page_playlists};
    public ViewPager viewPager;
    private final PageAdapter[] pages = new PageAdapter[4];
    /**
     * Indexed by the PAGE_ constants; the pager hands these same views to its pages.
     */
    final ListView[] lists = new ListView[4];
    private int sortId = R.id.ml_menu_sortby_name;
    /**
     * 0 is ascending and 1 descending; sortBy flips it.
     */
    private int sortDirection = 0;
    private boolean active = true;
    /**
     * A refresh asked for while inactive; done when the fragment is active again.
     */
    private boolean refreshPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy; until onCreateView has built the adapters, reload
        // finds pages empty and does nothing.
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.layout_music, container, false);
        for (int i = 0; i < 4; i++) {
            pages[i] = new PageAdapter(i);
            // The pager's themed context gives the rows its text colours.
            lists[i] = new ListView(viewPager.getContext());
            lists[i].setAdapter(pages[i]);
            lists[i].setOnItemClickListener(pages[i]);
            // Each page is filled right away, before the pager attaches it.
            pages[i].load();
        }
        lists[PAGE_SONGS].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), MultiDeleteActivity.class);
                // All rows of the songs page share one sorted list, so row 0's list is the whole
                // page.
                intent.putParcelableArrayListExtra("KEY_MULTI_LIST", pages[PAGE_SONGS].rows.get(0).songs);
                startActivity(intent);
                return true;
            }
        });
        // A limit of 3 keeps all four pages attached, so the lists stay in place while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The player changes playlists while another page shows; the Playlists page is read again when turned to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_PLAYLISTS) {
                    reload(PAGE_PLAYLISTS);
                }
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                // The views already exist in lists; the pager only attaches them here and detaches
                // them in destroyItem.
                pager.addView(lists[position]);
                return lists[position];
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        return viewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The multi-select screens and the playlist dialogs leave these set when they changed
        // songs or playlists; they are read once.
        boolean changed = MultiDeleteActivity.deleteDone || MultiPlaylistActivity.playlistSaved
                || PlaylistDialogs.songsAdded;
        MultiDeleteActivity.deleteDone = false;
        MultiPlaylistActivity.playlistSaved = false;
        PlaylistDialogs.songsAdded = false;
        if (changed) {
            refresh();
        }
    }

    /**
     * The library posts itself when a scan or load has ended; a delete posts SelectedSongsEvent.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof MediaLibrary || event instanceof SelectedSongsEvent) {
            refresh();
        }
    }

    /**
     * Reloads only the page on screen; nothing happens before onCreateView has set viewPager.
     */
    public void refreshCurrentPage() {
        if (viewPager != null) {
            reload(viewPager.getCurrentItem());
        }
    }

    @Override
    public void refresh() {
        for (int i = 0; i < 4; i++) {
            reload(i);
        }
    }

    private void reload(int page) {
        // While inactive, a reload of even a single page is remembered as a full refresh for
        // setActive to run.
        if (!active) {
            refreshPending = true;
        } else if (pages[page] != null) {
            pages[page].load();
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // The pending work is always a full refresh, however many reloads were deferred.
        if (active && refreshPending) {
            refreshPending = false;
            refresh();
        }
    }

    @Override
    public int getSortDirection() {
        return sortDirection;
    }

    @Override
    public void sortBy(int menuItemId) {
        // Picking the current sort again flips the direction, and any other sort starts ascending.
        // For example, name gives 0, name again gives 1, name once more gives 0, and then date
        // gives 0.
        sortDirection = menuItemId == sortId ? 1 - sortDirection : 0;
        sortId = menuItemId;
        // The other pages keep their groups in name order regardless; their songs follow the new
        // order only at their next reload.
        if (pages[PAGE_SONGS] != null) {
            pages[PAGE_SONGS].load();
        }
    }

    /**
     * The library's songs in the chosen order.
     */
    private ArrayList<Song> sortedSongs() {
        MediaLibrary library = MediaLibrary.getInstance();
        ArrayList<Song> songs;
        library.lock.readLock().lock();
        try {
            // The copy is made under the read lock, so sorting needs no lock and a publish cannot
            // change the list midway.
            songs = new ArrayList<>(library.songs);
        } finally {
            library.lock.readLock().unlock();
        }
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song a, Song b) {
                int order;
                if (sortId == R.id.ml_menu_sortby_length) {
                    order = Long.compare(a.length, b.length);
                } else if (sortId == R.id.ml_menu_sortby_date) {
                    order = Long.compare(a.date, b.date);
                } else {
                    order = a.getTitle().compareToIgnoreCase(b.getTitle());
                }
                // Negating the comparison gives descending order when sortDirection is 1.
                return sortDirection == 1 ? -order : order;
            }
        });
        return songs;
    }

    /**
     * A row: a song of the songs page, or an artist, album or playlist with its songs.
     */
    private static final class Row {
        final String title;
        final String subtitle;
        final ArrayList<Song> songs;

        Row(String title, String subtitle, ArrayList<Song> songs) {
            this.title = title;
            this.subtitle = subtitle;
            this.songs = songs;
        }
    }

    private final class PageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        final int page;
        /**
         * On the songs page every row holds the whole page's list.
         */
        final List<Row> rows = new ArrayList<>();

        PageAdapter(int page) {
            this.page = page;
        }

        void load() {
            rows.clear();
            // The playlists page does not use the library, so it skips the copy and sort.
            ArrayList<Song> songs = page == PAGE_PLAYLISTS ? null : sortedSongs();
            if (page == PAGE_PLAYLISTS) {
                for (Map.Entry<String, ArrayList<Song>> entry : PlaylistDatabase.getPlaylists(getActivity()).entrySet()) {
                    rows.add(new Row(entry.getKey(), count(entry.getValue()), entry.getValue()));
                }
            } else if (page == PAGE_SONGS) {
                for (Song song : songs) {
                    // Every row gets the same list, so a tap can play the whole page from the
                    // tapped index.
                    rows.add(new Row(song.getTitle(), name(song.artist), songs));
                }
            } else {
                // Case-insensitive keys merge "ABBA" and "abba" into one group, titled by the
                // spelling met first in the sorted songs. Empty and missing tags all fall under
                // the unknown string.
                TreeMap<String, ArrayList<Song>> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Song song : songs) {
                    String key = name(page == PAGE_ARTISTS ? song.artist : song.album);
                    if (!groups.containsKey(key)) {
                        groups.put(key, new ArrayList<Song>());
                    }
                    groups.get(key).add(song);
                }
                for (Map.Entry<String, ArrayList<Song>> entry : groups.entrySet()) {
                    rows.add(new Row(entry.getKey(), count(entry.getValue()), entry.getValue()));
                }
            }
            notifyDataSetChanged();
        }

        private String name(String tag) {
            return tag == null || tag.isEmpty() ? getString(R.string.page_unknown) : tag;
        }

        private String count(ArrayList<Song> songs) {
            // songs.size() is passed twice: once to choose the plural form and once as the format
            // argument.
            return getResources().getQuantityString(R.plurals.page_song_count, songs.size(), songs.size());
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and both texts are overwritten on every call.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(rows.get(position).title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(rows.get(position).subtitle);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Row row = rows.get(position);
            if (page == PAGE_PLAYLISTS) {
                Intent intent = new Intent(getActivity(), MultiPlaylistActivity.class);
                intent.putExtra("KEY_MULTI_TITLE", row.title);
                intent.putParcelableArrayListExtra("KEY_MULTI_LIST", row.songs);
                startActivity(intent);
            } else if (service != null) {
                // The songs page starts at the tapped song in the shared list; an artist or album
                // starts at its first song. With service null, the tap does nothing.
                service.load(row.songs, page == PAGE_SONGS ? position : 0);
            }
        }
    }
}
