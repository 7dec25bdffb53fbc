// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the legend (one colored square and label per data set) and its settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
