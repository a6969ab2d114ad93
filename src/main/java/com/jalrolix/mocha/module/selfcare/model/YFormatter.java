/*
 * Formats chart values for an MPAndroidChart bar chart, one unit style per service type. Axis
 * labels and most bar labels are rounded to two decimals and given a unit suffix. Call bars
 * instead show minutes and seconds. The service type and the GB/MB flag can be changed after
 * construction, and the next label formatted uses the new values.
 */
package com.jalrolix.mocha.module.selfcare.model;

import app.util.Logger;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class YFormatter extends ValueFormatter {
    private ServiceType serviceType;

    private boolean isGBFormat;
    private NumberFormat nf;
    private DecimalFormat df2;

    public YFormatter(ServiceType serviceType) {
        super();
        this.serviceType = serviceType;
        // With the JAPAN locale the output uses comma grouping and a dot decimal mark. The default
        // number instance shows at most three fraction digits.
        nf = NumberFormat.getNumberInstance(Locale.JAPAN);
        nf.setGroupingUsed(true);
        df2 = new DecimalFormat("#,###,###,###.##");
    }

    /**
     * Rounds half up to two decimals by scaling by 100. For example, 1.236 becomes 123.6, then
     * 124, then 1.24. It then picks the suffix from serviceType. Any exception, including a null
     * serviceType, is logged and yields an empty string.
     */
    private String convertValueToYFormat(float value) {
        double val= new Double (value);
        val = val * 100;
        long lVal;
        float res;
        try {
            lVal = Math.round(val);
            res = (float) (lVal / 100.00);

        }catch (Exception e){
            Logger.error("Debug Y format",e.getMessage());
            return "";
        }
        try {
            if (serviceType.equals(ServiceType.DATA)) {
                if (isGBFormat) {
                    return nf.format(res) + " GB";
                }
                return nf.format(res) + " MB";
            } else if (serviceType.equals(ServiceType.CALL)) {
                // Both branches give the same " mins" suffix whatever the value.
                if (res > 2) {
                    return nf.format(res) + " mins";
                } else {
                    return nf.format(res) + " mins";
                }
            } else if (serviceType.equals(ServiceType.SMS)){
                // SMS counts are rounded up to whole numbers with no unit, so 2.01 shows as "3".
                return nf.format((int)Math.ceil (res)) ;

            }else {
                // Every other type, including RECHARGE, gets the " Fbu" suffix.
                return nf.format(res) + " Fbu" ;
            }
        } catch (Exception e) {
            Logger.error("Debug Y format",e.getMessage());

        }
        return "";
    }

    /**
     * Treats the value as minutes. For 2.5: secs = 150, mins = 2, secs = 30, giving "2m30s". The
     * leftover seconds are truncated, not rounded.
     */
    private String formatBarLabelCall(float value) {
        float secs = value * 60;
        int mins = (int)((secs) / 60);
        secs -= mins * 60;
        return nf.format(mins) + "m" + (int) secs + "s" ;
    }

    private String formatData(float value) {
        return df2.format(value);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return convertValueToYFormat(value);
    }

    /**
     * Only CALL bars use the minutes-and-seconds form. All other types share the axis format.
     */
    @Override
    public String getBarLabel(BarEntry barEntry) {
        if (serviceType.equals(ServiceType.CALL)) {
            return formatBarLabelCall(barEntry.getY());
        }
        return convertValueToYFormat(barEntry.getY());
    }

    /**
     * Read only in the DATA branch, where it picks " GB" instead of " MB".
     */
    public void setGBFormat(boolean GBFormat) {
        this.isGBFormat = GBFormat;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }
}
