/*
 * Holds int id constants named for the default flags of circle, line, title and underline
 * indicators, numbered consecutively.
 */
package app.indicator.ids;

public final class IndicatorIntegerIds {
  public static final int default_circle_indicator_centered = 0x7f040004;

  public static final int default_circle_indicator_snap = 0x7f040005;

  public static final int default_line_indicator_centered = 0x7f040006;

  public static final int default_title_indicator_selected_bold = 0x7f040007;

  public static final int default_underline_indicator_fades = 0x7f040008;
}
