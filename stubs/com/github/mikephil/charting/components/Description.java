// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the parts this app uses, drawn with the Android canvas.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
