/*
 * Holds int id constants named for the default orientation, style, position and fade timing
 * settings of several indicators.
 */
package app.indicator.ids;

public final class IndicatorStyleIds {
  public static final int default_circle_indicator_orientation = 0x7f09000a;

  public static final int default_title_indicator_footer_indicator_style = 0x7f09000b;

  public static final int default_title_indicator_line_position = 0x7f09000c;

  public static final int default_underline_indicator_fade_delay = 0x7f09000d;

  public static final int default_underline_indicator_fade_length = 0x7f09000e;
}
