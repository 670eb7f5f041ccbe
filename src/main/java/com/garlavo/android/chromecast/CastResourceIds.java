/*
 * Mirrors the cast library's resource ids from the app's generated R class into nested holders
 * grouped by resource type: view ids, strings, layouts, menus, drawables, attributes, styles and
 * styleables. Library code refers to these constants instead of to R, so all its resource
 * references go through one place and take the ids the app's resource build assigned. Each field
 * is only an alias for an R field. Renaming or removing a resource in the app therefore breaks
 * compilation here, not lookups at run time.
 */
package com.garlavo.android.chromecast;

import com.bt.btsport.boxoffice.R;

/**
 * The resources the cast library uses, taken from the app's R (one aapt run holds them all).
 */
public final class CastResourceIds {

    /**
     * View ids looked up in the cast layouts. Each must be defined by some app resource for R.id
     * to have it, or this class does not compile.
     */
    public static final class CastIds {
        public static final int mr_control_title = R.id.mr_control_title;
        public static final int mr_control_subtitle = R.id.mr_control_subtitle;
        public static final int m_connection_panel = R.id.m_connection_panel;
        public static final int m_controller_cast_btn_panel = R.id.m_controller_cast_btn_panel;
        public static final int cast_controller_loading_view = R.id.cast_controller_loading_view;
        public static final int cast_position = R.id.cast_position;
        public static final int cast_duration = R.id.cast_duration;
        public static final int cast_seek_bar = R.id.cast_seek_bar;
        public static final int cast_controller_center_container = R.id.cast_controller_center_container;
        public static final int cast_controller_center_collapsed_container = R.id.cast_controller_center_collapsed_container;
        public static final int cast_play = R.id.cast_play;
        public static final int cast_play_collapsed = R.id.cast_play_collapsed;
        public static final int cast_rewind = R.id.cast_rewind;
        public static final int cast_rewind_live = R.id.cast_rewind_live;
        public static final int cast_forward = R.id.cast_forward;
        public static final int cast_to_live = R.id.cast_to_live;
        public static final int cast_closed_caption = R.id.cast_closed_caption;
        public static final int cast_controller_center_view = R.id.cast_controller_center_view;
        public static final int cast_connection_panel = R.id.cast_connection_panel;
        public static final int cast_connection_content_view = R.id.cast_connection_content_view;
        public static final int cast_connection_mini_view = R.id.cast_connection_mini_view;
        public static final int cast_loading_view = R.id.cast_loading_view;
        public static final int cast_connection_normal_root = R.id.cast_connection_normal_root;
        public static final int cast_connection_normal_image = R.id.cast_connection_normal_image;
        public static final int cast_connection_normal_name = R.id.cast_connection_normal_name;
        public static final int cast_connection_normal_desc = R.id.cast_connection_normal_desc;
        public static final int cast_connection_team_root = R.id.cast_connection_team_root;
        public static final int cast_connection_team_left_img = R.id.cast_connection_team_left_img;
        public static final int cast_connection_team_left_name = R.id.cast_connection_team_left_name;
        public static final int cast_connection_team_right_img = R.id.cast_connection_team_right_img;
        public static final int cast_connection_team_right_name = R.id.cast_connection_team_right_name;
        public static final int cast_connection_team_vs = R.id.cast_connection_team_vs;
        public static final int cast_casting_to_text = R.id.cast_casting_to_text;
        public static final int cast_connection_tab_to_panel = R.id.cast_connection_tab_to_panel;
        public static final int cast_tab_to_cast = R.id.cast_tab_to_cast;
        public static final int cast_btn_add_to_playlist_img = R.id.cast_btn_add_to_playlist_img;
        public static final int cast_btn_play_now_img = R.id.cast_btn_play_now_img;
        public static final int cast_btn_play_next_img = R.id.cast_btn_play_next_img;
        public static final int cast_action_show_queue = R.id.cast_action_show_queue;
        public static final int title_view = R.id.title_view;
        public static final int casting_to_view = R.id.casting_to_view;
        public static final int start_text = R.id.start_text;
        public static final int button_closed_captions = R.id.button_closed_captions;
        public static final int container = R.id.container;
        public static final int empty = R.id.empty;
        public static final int appbar = R.id.appbar;
    }

    /**
     * String ids passed to CastManager.getString, which resolves them through CastLocalizer
     * against the app context. For example, nl_cast_castbutton titles the cast menu item.
     */
    public static final class CastStrings {
        public static final int nl_cast_stopcasting = R.string.nl_cast_stopcasting;
        public static final int nl_cast_controller_castingscreen = R.string.nl_cast_controller_castingscreen;
        public static final int nl_cast_controller_nomediaselected = R.string.nl_cast_controller_nomediaselected;
        public static final int nl_cast_controller_noinfoavailable = R.string.nl_cast_controller_noinfoavailable;
        public static final int nl_cast_queue = R.string.nl_cast_queue;
        public static final int nl_cast_queueempty = R.string.nl_cast_queueempty;
        public static final int nl_cast_castingto = R.string.nl_cast_castingto;
        public static final int nl_cast_tabtocast = R.string.nl_cast_tabtocast;
        public static final int nl_cast_vs = R.string.nl_cast_vs;
        public static final int nl_cast_addedtoqueue = R.string.nl_cast_addedtoqueue;
        public static final int nl_cast_queueplaynow = R.string.nl_cast_queueplaynow;
        public static final int nl_cast_queueplaynext = R.string.nl_cast_queueplaynext;
        public static final int nl_cast_castbutton = R.string.nl_cast_castbutton;
    }

    /**
     * Layout ids for the queue screen and the cast toolbar, inflated by resource id.
     */
    public static final class CastLayouts {
        public static final int cast_queue_activity = R.layout.cast_queue_activity;
        public static final int cast_toolbar = R.layout.cast_toolbar;
    }

    /**
     * Menu resource ids for the playlist screen and the expanded controller's options menu.
     */
    public static final class CastMenus {
        public static final int menu_cast_playlist = R.menu.menu_cast_playlist;
        public static final int menu_cast_expanded_controller = R.menu.menu_cast_expanded_controller;
    }

    /**
     * Drawable ids taken unchanged from R for use by the cast views.
     */
    public static final class CastDrawables {
        public static final int mr_button_dark = R.drawable.mr_button_dark;
        public static final int cast_album_art_placeholder = R.drawable.cast_album_art_placeholder;
        public static final int cast_icon_controller_dialog_team_placeholder = R.drawable.cast_icon_controller_dialog_team_placeholder;
    }

    /**
     * A theme attribute, resolved through the current theme when a view looks up its style.
     */
    public static final class CastAttrs {
        public static final int castMiniControllerStyle = R.attr.castMiniControllerStyle;
    }

    /**
     * Style ids applied by resource id, including the theme used for cast screens.
     */
    public static final class CastStyles {
        public static final int CastMiniController = R.style.CastMiniController;
        public static final int CastTheme = R.style.CastTheme;
    }

    /**
     * Styleables come in pairs. The int array lists the attributes to pass to
     * obtainStyledAttributes, and each int is an index into the returned TypedArray, so both must
     * come from the same R.
     */
    public static final class CastStyleables {
        public static final int[] CastMiniController = R.styleable.CastMiniController;
        /**
         * Index of castSubtitleTextAppearance in the CastMiniController array, valid only for a
         * TypedArray obtained with that array.
         */
        public static final int CastMiniController_castSubtitleTextAppearance = R.styleable.CastMiniController_castSubtitleTextAppearance;
        public static final int[] CastControllerLoadingView = R.styleable.CastControllerLoadingView;
        /**
         * Index of android:color in the CastControllerLoadingView array; the android_ prefix marks
         * a platform attribute reused by this styleable.
         */
        public static final int CastControllerLoadingView_android_color = R.styleable.CastControllerLoadingView_android_color;
    }
}
