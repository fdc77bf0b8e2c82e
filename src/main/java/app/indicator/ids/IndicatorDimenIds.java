/*
 * Holds int constants named for the default sizes of circle, line and title indicators. Each is a
 * fixed id, and the values run consecutively in the order the fields are declared.
 */
package app.indicator.ids;

/**
 * Final class of static constants only, so nothing in it needs an instance.
 */
public final class IndicatorDimenIds {
  /**
   * The circle, line and title groups follow one another with no gap between them, so this first
   * value is the lowest in the class.
   */
  public static final int default_circle_indicator_radius = 0x7f060065;

  public static final int default_circle_indicator_stroke_width = 0x7f060066;

  public static final int default_line_indicator_gap_width = 0x7f060067;

  public static final int default_line_indicator_line_width = 0x7f060068;

  public static final int default_line_indicator_stroke_width = 0x7f060069;

  public static final int default_title_indicator_clip_padding = 0x7f06006a;

  public static final int default_title_indicator_footer_indicator_height = 0x7f06006b;

  public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f06006c;

  public static final int default_title_indicator_footer_line_height = 0x7f06006d;

  public static final int default_title_indicator_footer_padding = 0x7f06006e;

  public static final int default_title_indicator_text_size = 0x7f06006f;

  public static final int default_title_indicator_title_padding = 0x7f060070;

  public static final int default_title_indicator_top_padding = 0x7f060071;
}
