/*
 * Feeds the side menu list from three parallel static lists built once per process: row keys, icon
 * drawables and title strings. A title of 0 marks a divider row. getView picks a divider or menu
 * layout by that title, loads the icon, and bolds the row whose key matches setSelectedKey. It
 * also shows a red dot on three entries until a stored flag says they were opened. The free music
 * row exists only on API 21 and up, and that same check guards all three lists so their positions
 * line up.
 */
package com.music.hero;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;
import java.util.List;

final class MenuAdapter extends BaseAdapter {

    /**
     * Row keys by position, read by getItem and by the bold check; divider rows hold an empty key.
     */
    private static final List<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Drawable per row; its size is the row count returned by getCount, so it must stay the same
     * length as the other two lists.
     */
    private static List<Integer> iconResIds;
    /**
     * String resource per row, or 0 for a divider; getItemViewType and getView both branch on that
     * 0.
     */
    private static List<Integer> titleResIds;
    ArrayMap<String, Fragment> fragments;
    private Context context;
    private LayoutInflater inflater;
    private String selectedKey;
    private Typeface typeface;

    MenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        fragments = new ArrayMap<>(menuItems.size());
        // Loaded once per adapter from the app's assets and reused for every title row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/gotham-medium.otf");
    }

    /**
     * The key is compared with each row's key, so "music" bolds the music row;
     * notifyDataSetChanged redraws the old and new rows.
     */
    final void setSelectedKey(String key) {
        selectedKey = key;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return iconResIds.size();
    }

    @Override
    public final Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // Divider rows and menu rows come from different layouts, so each is recycled only as its
    // own kind.
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is a divider row and 0 a menu row. With the static order on API 21 and up,
        // positions 2 and 7 are dividers; below 21 they are 1 and 6.
        return titleResIds.get(position).intValue() == 0 ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view here can only come from cell_line, because the view type keeps the two
        // layouts apart, so the lookup of ivLine finds an ImageView.
        if (titleResIds.get(position).intValue() == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_line, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.ivLine)).setImageResource(iconResIds.get(position));
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_menu, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            ImageView redDot = (ImageView) convertView.findViewById(R.id.ivRedDot);

            // Icons load through ImageLoader by resource id, unlike divider rows, which set the
            // drawable directly.
            ImageLoader.with(context).load(iconResIds.get(position)).into(icon);

            TextView textView = (TextView) convertView.findViewById(R.id.tvName);
            textView.setText(context.getText(titleResIds.get(position)));

            // Only the row whose key equals selectedKey is bold; a null key leaves every row
            // normal.
            if (TextUtils.equals(selectedKey, menuItems.get(position).key)) {
                textView.setTypeface(typeface, Typeface.BOLD);
            } else {
                textView.setTypeface(typeface, Typeface.NORMAL);
            }

            // Sets the static context that the flag reads below use, so it has to run before them.
            new AppContextHolder(context);
            // The red dot stays until the matching entry has been opened once
            if ((titleResIds.get(position).intValue() == R.string.menu_themes)
                    && (!AppUtils.getBoolean(AppContextHolder.appContext, "KEY_THEME_PRESSED", false)))
                redDot.setVisibility(View.VISIBLE);
            else if ((titleResIds.get(position).intValue() == R.string.menu_more_our_apps)
                    && (!AppUtils.getBoolean(AppContextHolder.appContext, "KEY_MORE_PRESSED", false)))
                redDot.setVisibility(View.VISIBLE);
            else if ((titleResIds.get(position).intValue() == R.string.free_music)
                    && (!AppUtils.getBoolean(AppContextHolder.appContext, "KEY_FREE_MUSIC_PRESSED", false)))
                redDot.setVisibility(View.VISIBLE);
            else
                redDot.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }

    static {
        // The order here is the menu order. Each add below must have a matching add in the icon
        // and title lists at the same place, including the API 21 check.
        menuItems.add(new MenuItem2("music", 0));
        if (Build.VERSION.SDK_INT >= 21) {
            menuItems.add(new MenuItem2("free_music", 1));
        }
        menuItems.add(new MenuItem2("", 3));
        menuItems.add(new MenuItem2("themes", 1));
        menuItems.add(new MenuItem2("equalizer", 1));
        menuItems.add(new MenuItem2("scan_music", 1));
        menuItems.add(new MenuItem2("sleep", 1));
        menuItems.add(new MenuItem2("", 3));
        menuItems.add(new MenuItem2("more_our_apps", 1));
        menuItems.add(new MenuItem2("privacy_policy", 1));

        iconResIds = new ArrayList<>();
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_music));
        if (Build.VERSION.SDK_INT >= 21) {
            iconResIds.add(Integer.valueOf(R.drawable.menu_icon_free_music));
        }

        iconResIds.add(Integer.valueOf(R.drawable.menu_line));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_themes));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_equalizer));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_scan_music));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_sleep));
        iconResIds.add(Integer.valueOf(R.drawable.menu_line));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_more_our_apps));
        iconResIds.add(Integer.valueOf(R.drawable.menu_icon_privacy_policy));

        titleResIds = new ArrayList<>();
        titleResIds.add(Integer.valueOf(R.string.menu_audio));
        if (Build.VERSION.SDK_INT >= 21) {
            titleResIds.add(Integer.valueOf(R.string.free_music));
        }
        titleResIds.add(Integer.valueOf(0));
        titleResIds.add(Integer.valueOf(R.string.menu_themes));
        titleResIds.add(Integer.valueOf(R.string.menu_equalizer));
        titleResIds.add(Integer.valueOf(R.string.menu_scan_music));
        titleResIds.add(Integer.valueOf(R.string.menu_sleep));
        titleResIds.add(Integer.valueOf(0));
        titleResIds.add(Integer.valueOf(R.string.menu_more_our_apps));
        titleResIds.add(Integer.valueOf(R.string.menu_privacy_policy));
    }

    /**
     * The key and kind for one row; getItem returns this object for a position.
     */
    static final class MenuItem2 {
        public String key;
        public int kind;

        MenuItem2(String key, int kind) {
            this.key = key;
            this.kind = kind;
        }
    }
}
