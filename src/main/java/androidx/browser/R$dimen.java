/*
 * Integer identifiers for dimension resources, one public static final int per resource name, with
 * no behavior beyond these constants; code refers to them by field name.
 */
package androidx.browser;

public final class R$dimen
{
	/**
	 * These are compile-time constants, so any class that reads one has the number copied into it
	 * when compiled, and editing a value here does not change code already compiled against the
	 * old number.
	 */
	public static final int compat_button_padding_vertical_material = 2131165293;
	public static final int compat_button_padding_horizontal_material = 2131165292;
	public static final int compat_button_inset_horizontal_material = 2131165290;
	public static final int compat_button_inset_vertical_material = 2131165291;
	public static final int compat_control_corner_material = 2131165294;
	public static final int compat_notification_large_icon_max_width = 2131165296;
	public static final int compat_notification_large_icon_max_height = 2131165295;
	public static final int notification_action_text_size = 2131165414;
	public static final int notification_big_circle_margin = 2131165415;
	public static final int notification_content_margin_start = 2131165416;
	public static final int notification_large_icon_height = 2131165417;
	public static final int notification_large_icon_width = 2131165418;
	public static final int notification_main_column_padding_top = 2131165419;
	public static final int notification_media_narrow_margin = 2131165420;
	public static final int notification_right_icon_size = 2131165421;
	public static final int notification_right_side_padding_top = 2131165422;
	public static final int notification_small_icon_background_padding = 2131165423;
	public static final int notification_small_icon_size_as_large = 2131165424;
	public static final int notification_subtext_size = 2131165425;
	public static final int notification_top_pad = 2131165426;
	public static final int notification_top_pad_large_text = 2131165427;
	public static final int notification_action_icon_size = 2131165413;
	/**
	 * The same inlining applies to these last entries as to every other field in this class.
	 */
	public static final int browser_actions_context_menu_max_width = 2131165266;
	public static final int browser_actions_context_menu_min_padding = 2131165267;
}
