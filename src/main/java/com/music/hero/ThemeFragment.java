/*
 * Lets the user pick one of ThemeAdapter's themes from a single horizontally scrolling row and
 * applies it at once. onCreateView sizes a GridView to hold every cell in one row inside a
 * HorizontalScrollView. It then calls applyTheme(-1) to show the stored theme and posts a message
 * so scrollHandler centres that cell. A tap passes the position to applyTheme, which saves it
 * under theme_pref, redraws the page background and preview, and moves the adapter's tick.
 * currentTheme is shared by applyTheme and the handler.
 */
package com.music.hero;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

public final class ThemeFragment extends Fragment {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private int currentTheme;

    private Bitmap background = null;
    private LinearLayout bgLayout;

    private ImageView midBgView;

    private HorizontalScrollView scrollView;
    private GridView gridView;
    private ThemeAdapter adapter;

    /**
     * With -1, this re-applies the stored theme without writing anything. With a position equal to
     * the stored one, it returns before touching any view. Otherwise it commits the new index and
     * redraws.
     */
    private void applyTheme(int selectPosition) {
        // The stored index is re-read on each call, so prefs rather than the field decides whether
        // a tap is a repeat.
        currentTheme = prefs.getInt("theme_pref", 2);

        if (selectPosition != -1) {
            if (currentTheme == selectPosition) {
                return;
            }

            currentTheme = selectPosition;

            editor.putInt("theme_pref", currentTheme);
            editor.commit();
        }

        // API levels above 19 go through ThemeHelper with the background field. Older levels set
        // the drawable resource directly on the layout.
        if (Build.VERSION.SDK_INT > 19) {
            ThemeHelper.applyBackground(getActivity(), background, bgLayout, ThemeAdapter.themeBackgrounds[currentTheme]);
        }
        else {
            bgLayout.setBackgroundResource(ThemeAdapter.themeBackgrounds[currentTheme]);
        }

        // The same background drawable is also loaded into the preview image in the middle of the
        // page.
        ImageLoader.with(getActivity())
                .load(Integer.valueOf(ThemeAdapter.themeBackgrounds[currentTheme]))
                .into(midBgView);

        adapter.selectedIndex = currentTheme;
        // Invalidating makes the grid rebuild its cells, so getView redraws the tick at the new
        // index.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment. Only the
     * message -1 is acted on.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == -1) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float density = metrics.density;

                // With density 2.0, a cell is 172 px wide and the gap is 30 px.
                int cellWidth = (int) (86 * density);
                int gap = (int) (15 * density);
                // Centers the current theme's cell on screen
                int scrollWidth = (int) ((gap + cellWidth) * currentTheme + cellWidth * 1.0f / 2 - metrics.widthPixels * 1.0f / 2 + gridView.getPaddingLeft());
                // For theme 2 on a 1080 px screen with no padding: 202*2 + 86 - 540 = -50.
                // smoothScrollTo clamps a negative offset to 0, so the first cells leave the row
                // at its start.
                scrollView.smoothScrollTo(scrollWidth, 0);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_theme, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        currentTheme = prefs.getInt("theme_pref", 2);

        bgLayout = (LinearLayout) view.findViewById(R.id.layoutThemeBg);

        ImageView backView = (ImageView) view.findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gotham-medium.otf");
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setTypeface(typeface);

        midBgView = (ImageView) view.findViewById(R.id.ivMidBg);

        ImageView midFgView = (ImageView) view.findViewById(R.id.ivMidFg);
        midFgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        scrollView = (HorizontalScrollView) view.findViewById(R.id.hsvThemeBg);
        gridView = (GridView) view.findViewById(R.id.gvThemeBg);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // The adapter outlives the view; a view made again gets the same adapter and setup.
        if (adapter == null) {
            adapter = new ThemeAdapter(getContext());
        }

        int actualCount = adapter.getCount();

        int cellWidth = (int)(86 * density);
        int gap = (int)(15 * density);
        // One row of cells takes n widths, n-1 gaps and the grid padding. With 15 cells at density
        // 2, that is 15*172 + 14*30 = 3000 px before padding.
        int totalWidth = actualCount * cellWidth + gap * (actualCount - 1) + gridView.getPaddingLeft() + gridView.getPaddingRight();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // applyTheme runs first and may return early. The scroll below still runs, so
                // tapping the current theme recentres it.
                applyTheme(position);

                // Centers the tapped cell on screen
                int scrollWidth = (int) ((cellWidth + gap) * position + cellWidth * 1.0f / 2 - metrics.widthPixels * 1.0f / 2 + gridView.getPaddingLeft());
                scrollView.smoothScrollTo(scrollWidth, 0);
            }
        };

        // The fixed total width gives the HorizontalScrollView content wider than the screen to
        // scroll.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth(cellWidth);
        gridView.setGravity(Gravity.CENTER);
        // NO_STRETCH keeps every column exactly cellWidth wide, so both scroll formulas match the
        // drawn cells.
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per theme puts every cell in a single row.
        gridView.setNumColumns(actualCount);
        gridView.setHorizontalSpacing(gap);
        gridView.setOnItemClickListener(listener);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Shows the saved theme without writing it and sets the adapter's tick.
        applyTheme(-1);

        // Posting defers the centring to a later turn of the main loop, after onCreateView has
        // returned its view.
        scrollHandler.sendEmptyMessage(-1);

        return view;
    }
}
