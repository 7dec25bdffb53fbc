// Stand-in for AChartEngine (org.achartengine, not served by any registry):
// how a series marks its points (POINT: no mark; DIAMOND: a small diamond).
package org.achartengine.chart;

public enum PointStyle {
    POINT, DIAMOND
}
